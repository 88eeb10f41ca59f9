// Stand-in for the co.infinum:goldfinger fingerprint library: the app only declares a field of it.
package co.infinum.goldfinger;

public interface Goldfinger {
}
