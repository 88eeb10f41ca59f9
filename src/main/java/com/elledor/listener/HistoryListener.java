package com.elledor.listener;

import com.elledor.model.HistoryBean;

// Tells a history screen to refresh after a row action.
public interface HistoryListener {
    void onHistory(HistoryBean bean);
}
