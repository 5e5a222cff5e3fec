/*
 * Base of the rows shown by ListItemAdapter. The adapter calls attach when it takes a row, getView
 * to draw it, and getModel's id to filter it. getData returns the model unless a subclass
 * overrides it.
 */
package com.elmetia.core;

import android.view.View;

/**
 * A row of a ListItemAdapter: makes its own view and knows the adapter it is in.
 */
public abstract class ListItem {
    private ListItemAdapter adapter;

    /**
     * A recycled convertView comes from a row of the same class. While the list flings, rows skip
     * image downloads.
     */
    public abstract View getView(View convertView, boolean fling);

    public abstract ItemModel getModel();

    public Object getData() {
        return getModel();
    }

    public void attach(ListItemAdapter adapter) {
        this.adapter = adapter;
    }

    public ListItemAdapter getAdapter() {
        return adapter;
    }
}
