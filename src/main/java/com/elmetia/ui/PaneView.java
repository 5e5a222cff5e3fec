/*
 * This is a LinearLayout with only the inflation constructor, so it is made from layout XML.
 * PaneOwner is how the host receives the pane's view.
 */
package com.elmetia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The community pane over the game (layout kt_pane): the section row above root_content, where
 * the pages show.
 */
public class PaneView extends LinearLayout {

    /**
     * What hosts a pane view.
     */
    public interface PaneOwner {
        void setKTPane(View paneView);
    }

    public PaneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
