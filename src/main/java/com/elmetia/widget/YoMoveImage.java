/*
 * A drag is tracked by raw screen Y from ACTION_DOWN. The view moves with translationY, fades with
 * distance, and reports each step to MoveListener. On lift or cancel it always snaps back to rest,
 * then reports either onClose or a final onMove(1).
 */
package com.elmetia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An image that follows a vertical drag. Released far enough (CLOSE_DISTANCE_DP) it asks to be
 * closed; released nearer, it springs back.
 */
public class YoMoveImage extends ImageView {

    public interface MoveListener {
        void onClose();

        /**
         * The image's opacity while it moves, from 1 at rest down to 0 at twice the close distance.
         */
        void onMove(float alpha);
    }

    /**
     * This is converted to pixels by display density: at density 2 it is 160 px.
     */
    private static final int CLOSE_DISTANCE_DP = 80;
    private MoveListener moveListener;
    private float downY;

    public YoMoveImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMoveListener(MoveListener listener) {
        moveListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This is computed before the switch; on ACTION_DOWN it uses the previous downY and is
        // discarded.
        float dy = event.getRawY() - downY;
        float closeDistance = CLOSE_DISTANCE_DP * getResources().getDisplayMetrics().density;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setTranslationY(dy);
                // Alpha falls linearly with distance in either direction: at density 2, a dy of
                // 160 gives 0.5, and 320 or more gives 0.
                float alpha = Math.max(0f, 1f - Math.abs(dy) / (2 * closeDistance));
                setAlpha(alpha);
                if (moveListener != null) {
                    moveListener.onMove(alpha);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setTranslationY(0);
                setAlpha(1f);
                if (moveListener != null) {
                    // Only a lift at or past the close distance closes; CANCEL always springs
                    // back.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) >= closeDistance) {
                        moveListener.onClose();
                    } else {
                        moveListener.onMove(1f);
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
