// Stands in for the FloatingSlideUpSheet library (JitPack only): a floating menu that expands
// into a panel over the slide content; expanded shows the panel, collapsed the menu.
package id.rizmaulana.floatingslideupsheet.view;

import android.app.Activity;
import android.view.View;

public class FloatingSlideUpBuilder {
    private final Activity activity;
    private final View content;
    private View menu, panel;
    private int radiusDp;

    public FloatingSlideUpBuilder(Activity activity, View content) {
        this.activity = activity;
        this.content = content;
    }

    public FloatingSlideUpBuilder setFloatingMenuRadiusInDp(int radiusDp) {
        this.radiusDp = radiusDp;
        return this;
    }

    public FloatingSlideUpBuilder setFloatingMenu(View menu) {
        this.menu = menu;
        return this;
    }

    public FloatingSlideUpBuilder setPanel(View panel) {
        this.panel = panel;
        return this;
    }

    public FloatingSlideUpBuilder build() {
        return this;
    }

    public void expandBottomSheet() {
        menu.setVisibility(View.GONE);
        panel.setVisibility(View.VISIBLE);
    }

    public void collapseBottomSheet() {
        panel.setVisibility(View.GONE);
        menu.setVisibility(View.VISIBLE);
    }
}
