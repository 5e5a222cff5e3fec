/*
 * ACTION_DOWN sets alpha to 0.6, and UP or CANCEL set it back to 1; other actions, such as MOVE,
 * leave it.
 */
package com.elmetia.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dims a view while it is pressed. The touch is not consumed, so clicks still happen.
 */
public class TouchFeedbackListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(0.6f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1f);
                break;
        }
        // The view's own onTouchEvent still runs after this.
        return false;
    }
}
