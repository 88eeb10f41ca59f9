package com.elledor.plan.planlistener;

// Returns a plan picked on a plans screen.
public interface SelectListener {
    void onSelect(String title, String desc, String id);
}
