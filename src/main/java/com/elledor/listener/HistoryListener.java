package com.elledor.listener;

import com.elledor.model.HistoryBean;

// Tells a history screen to refresh after a row action.
public interface HistoryListener {
    void onHistory(HistoryBean bean);

    // A row asks its screen to reload its list.
    void onRefershlist(String type, String message, HistoryBean bean);
}
