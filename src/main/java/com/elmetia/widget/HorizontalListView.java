/*
 * A Gallery with every item kept opaque, and adapter access typed as ListItemAdapter and
 * ListAdapter.
 */
package com.elmetia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;
import android.widget.ListAdapter;

import com.elmetia.core.ListItemAdapter;

/**
 * A list that scrolls sideways (photos, games); rows are clicked like a list's.
 */
@SuppressWarnings("deprecation")
public class HorizontalListView extends Gallery {

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Gallery dims the items beside the selected one by default; 1.0 keeps them all fully
        // opaque.
        setUnselectedAlpha(1.0f);
    }

    public void bindAdapter(ListItemAdapter adapter) {
        setAdapter(adapter);
    }

    public ListAdapter getListAdapter() {
        // This casts whatever adapter is set, and gives null when none is set.
        return (ListAdapter) getAdapter();
    }
}
