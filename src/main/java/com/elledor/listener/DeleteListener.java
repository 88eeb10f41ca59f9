package com.elledor.listener;

// Tells a list screen that an item was deleted or changed.
public interface DeleteListener {
    void onDelete(String id, String status, String message);
}
