/*
 * Callback receiving an entered PIN plus two further string values.
 */
package com.elledor.secure;

public interface EnterPinListener {

    public void currentPin(String getpincode, String getpayMode, String getpayMer);

}
