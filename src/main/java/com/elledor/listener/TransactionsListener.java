package com.elledor.listener;

// Tells a DMR transactions list to refresh.
public interface TransactionsListener {
    void onTransactions(String status, String message, String id);
}
