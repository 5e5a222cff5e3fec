package com.elmetia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;
import android.widget.ListAdapter;

import com.elmetia.core.FriendSourceAdapter;

/**
 * A row of items that scrolls sideways, filled from a FriendSourceAdapter.
 */
@SuppressWarnings("deprecation")
public class HorizontalListView extends Gallery {

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindAdapter(FriendSourceAdapter adapter) {
        setAdapter(adapter);
    }

    public ListAdapter getListAdapter() {
        return (ListAdapter) getAdapter();
    }
}
