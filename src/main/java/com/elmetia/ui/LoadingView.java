/*
 * kt_loading is inflated once, and that one view moves between parents. show detaches it from any
 * other parent before attaching it to the given one, and dismiss detaches it.
 */
package com.elmetia.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetia.res.R;

/**
 * A spinner over a page's content that also keeps touches from reaching it.
 */
public class LoadingView {
    private View view;

    public void show(ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kt_loading, parent, false);
        }
        // This is skipped when the view is already under parent, so repeated show calls add it
        // only once.
        if (view.getParent() != parent) {
            dismiss();
            parent.addView(view);
        }
    }

    public void dismiss() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
