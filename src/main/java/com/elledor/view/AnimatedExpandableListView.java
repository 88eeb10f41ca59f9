/*
 * Adds fade animations to group expansion and collapse. Expanding marks a group in the adapter, so
 * the final getChildView fades in each child it binds for that group. Collapsing fades out the
 * child rows already on screen and collapses the group once the fade ends. The view and its nested
 * adapter share only animateGroup, which the view sets and the adapter clears after binding the
 * group's last child.
 */
package com.elledor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose groups open and close with a short animation. Its adapter must
 * extend AnimatedExpandableListAdapter and supply the children through getRealChildView and
 * getRealChildrenCount.
 */
public class AnimatedExpandableListView extends ExpandableListView {
    private static final int ANIMATION_DURATION = 300;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Expands the group; its children fade in as they are laid out. */
    public boolean expandGroupWithAnimation(int groupPos) {
        AnimatedExpandableListAdapter adapter = (AnimatedExpandableListAdapter) getExpandableListAdapter();
        // Set before expandGroup so the child bindings it triggers already see the mark.
        adapter.animateGroup = groupPos;
        return expandGroup(groupPos, true);
    }

    /** Collapses the group after fading out its visible children. */
    public boolean collapseGroupWithAnimation(final int groupPos) {
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(ANIMATION_DURATION);
        long packed = getPackedPositionForGroup(groupPos);
        // Gives the index of the group's row among the visible child views. For example, flat
        // position 5 with first visible position 3 gives 2, so its children start at index 3.
        // Math.max starts the loop at 0 when the group row has scrolled above the top.
        int first = getFlatListPosition(packed) - getFirstVisiblePosition();
        for (int i = Math.max(first + 1, 0); i < getChildCount(); i++) {
            // Stops at the first row that is not a child, which is the next group, so only this
            // group's rows fade.
            if (getPackedPositionType(getExpandableListPosition(getFirstVisiblePosition() + i)) != PACKED_POSITION_TYPE_CHILD) {
                break;
            }
            getChildAt(i).startAnimation(fade);
        }
        // Collapsing waits ANIMATION_DURATION so the fade can finish before the rows go away; the
        // method returns true without waiting.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                collapseGroup(groupPos);
            }
        }, ANIMATION_DURATION);
        return true;
    }

    public abstract static class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
        private int animateGroup = -1;

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            if (groupPosition == animateGroup) {
                AlphaAnimation fade = new AlphaAnimation(0f, 1f);
                fade.setDuration(ANIMATION_DURATION);
                view.startAnimation(fade);
                if (isLastChild) {
                    // Clearing the mark after the last child keeps children bound later, for
                    // example by scrolling, from fading in again.
                    animateGroup = -1;
                }
            }
            return view;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }
    }
}
