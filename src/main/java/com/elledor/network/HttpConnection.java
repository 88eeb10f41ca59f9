/*
 * Declares an empty public class with no fields or methods.
 */
package com.elledor.network;

public class HttpConnection {
}
