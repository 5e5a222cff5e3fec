/*
 * A Gallery whose unselected-item alpha setter turns negative values into fully opaque.
 */
package com.elmetia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A horizontal strip that shows one item centred at a time (the hot topics).
 */
@SuppressWarnings("deprecation")
public class YoGallery extends Gallery {

    public YoGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The alpha of the items beside the selected one; a negative value leaves them opaque.
     */
    public void setUnselectedItemAlpha(float alpha) {
        // -1 gives 1.0, while 0 and up pass through unchanged, so 0.5 stays 0.5.
        setUnselectedAlpha(alpha < 0 ? 1.0f : alpha);
    }
}
