/*
 * There is one ImageView child per page, and setCount rebuilds them. Every setter reapplies the
 * drawables through update, so the resources, count and selection may be set in any order.
 */
package com.elmetia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of dots, one per page, the selected page's dot drawn apart.
 */
public class PageIndicator extends LinearLayout {
    private int normalRes;
    private int selectedRes;
    private int spacing;
    private int selected;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setNormalRes(int resId) {
        normalRes = resId;
        update();
    }

    public void setSelectedRes(int resId) {
        selectedRes = resId;
        update();
    }

    public void setSpacing(int pixels) {
        spacing = pixels;
        // Only the left margin changes, and the first dot gets none, so a spacing of 8 puts 8 px
        // between each pair of dots.
        for (int i = 0; i < getChildCount(); i++) {
            ((LayoutParams) getChildAt(i).getLayoutParams()).setMargins(i == 0 ? 0 : spacing, 0, 0, 0);
        }
        requestLayout();
    }

    public void setCount(int count) {
        removeAllViews();
        for (int i = 0; i < count; i++) {
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(i == 0 ? 0 : spacing, 0, 0, 0);
            addView(new ImageView(getContext()), lp);
        }
        // A new count always selects page 0.
        selected = 0;
        update();
    }

    public void setSelected(int index) {
        selected = index;
        update();
    }

    private void update() {
        for (int i = 0; i < getChildCount(); i++) {
            // An index outside 0 to count-1 selects no dot. A resource of 0 leaves that dot's
            // drawable as it was, so it stays blank until setNormalRes.
            int res = i == selected ? selectedRes : normalRes;
            if (res != 0) {
                ((ImageView) getChildAt(i)).setImageResource(res);
            }
        }
    }
}
