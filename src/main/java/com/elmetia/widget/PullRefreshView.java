/*
 * The head is child 0, above the content at child 1, and a negative top padding equal to its
 * height hides it. onInterceptTouchEvent takes over a downward drag only while the content is at
 * its top. onTouchEvent then turns half the drag into head padding and moves between PULL and
 * RELEASE. Lifting the finger in RELEASE switches to REFRESHING and calls onStart. Touches are
 * ignored until stopRefreshing or resetState returns to IDLE.
 */
package com.elmetia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetia.res.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds a scrolling view (its one child in the layout) under a hidden head. Pulling the content
 * down from its top shows the head; released past the head's height, the view refreshes: the
 * listener's onStart runs and the head shows loading until stopRefreshing. A disabled view does
 * not pull.
 */
public class PullRefreshView extends LinearLayout {

    public interface RefreshListener {
        /**
         * A pull asked for a refresh. Pages without a pull-refresh view never get it.
         */
        default void onStart() {
        }
    }

    /**
     * REFRESHING blocks all pulling. RELEASE means the head is fully shown and lifting the finger
     * will refresh.
     */
    private static final int IDLE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
    private RefreshListener refreshListener;
    private View head;
    private int headHeight;
    private int state = IDLE;
    private float downY;

    public PullRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        head = LayoutInflater.from(getContext()).inflate(R.layout.lanvotec_pull_refreshview_head, this, false);
        // A spec of 0 is UNSPECIFIED, so the head reports its natural height before any layout.
        head.measure(0, 0);
        headHeight = head.getMeasuredHeight();
        // Index 0 puts the head above the content, which becomes child 1 for the scroll check.
        addView(head, 0);
        resetState();
    }

    public void setRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Hides the head and notes the time of this refresh.
     */
    public void stopRefreshing() {
        String time = new SimpleDateFormat(getContext().getString(R.string.lanvotec_commons_datetime)).format(new Date());
        ((TextView) head.findViewById(R.id.lanvotec_pull_refreshview_time))
                .setText(getContext().getString(R.string.lanvotec_pull_refresh_updateat, time));
        resetState();
    }

    public void resetState() {
        setState(IDLE, -headHeight);
    }

    private void setState(int newState, int headTop) {
        state = newState;
        head.setPadding(0, headTop, 0, 0);
        head.findViewById(R.id.lanvotec_pull_refreshview_image).setVisibility(newState == REFRESHING ? View.GONE : View.VISIBLE);
        head.findViewById(R.id.lanvotec_pull_refreshview_progress).setVisibility(newState == REFRESHING ? View.VISIBLE : View.GONE);
        int text = newState == REFRESHING ? R.string.lanvotec_pull_refresh_loading
                : newState == RELEASE ? R.string.lanvotec_pull_refresh_loosenfresh : R.string.lanvotec_pull_refresh_pullrefresh;
        ((TextView) head.findViewById(R.id.lanvotec_pull_refreshview_text)).setText(text);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With fewer than two children, there is no content below the head to check.
        if (!isEnabled() || state == REFRESHING || getChildCount() < 2) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            // This only records the start point; the touch goes on to the content.
            return false;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE
                && event.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                && !getChildAt(1).canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || state == REFRESHING) {
            return false;
        }
        // Half the drag moves the head. With headHeight 60, a 150 px drag gives offset 75, RELEASE
        // and top padding 15. An 80 px drag gives offset 40, PULL and padding -20.
        int offset = (int) Math.max(0, (event.getY() - downY) / 2);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setState(offset >= headHeight ? RELEASE : PULL, offset - headHeight);
                return true;
            case MotionEvent.ACTION_UP:
                // A refresh starts only if the last move reached the head's full height; a shorter
                // pull springs back.
                if (state == RELEASE) {
                    setState(REFRESHING, 0);
                    if (refreshListener != null) {
                        refreshListener.onStart();
                    }
                } else {
                    resetState();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                resetState();
                return true;
        }
        return true;
    }
}
