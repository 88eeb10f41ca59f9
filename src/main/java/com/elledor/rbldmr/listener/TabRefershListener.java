/*
 * Declares the callback used to refresh a tab for a given customer number and sender name.
 */
package com.elledor.rbldmr.listener;

public interface TabRefershListener {
    void onTabRefersh(int tabPosition, String customerNumber, String senderName);
}
