/*
 * Shows a list of ListItem rows, optionally narrowed to the rows whose model id equals a filter.
 * Every count, item and view call works out the shown rows again from the backing list, so changes
 * to the list or to the filter appear once refresh makes the view redraw. Each row learns its
 * adapter through attach. The fling flag is passed down so that rows can skip image loads while
 * the list scrolls fast.
 */
package com.elmetia.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elmetia.res.R;

import java.util.ArrayList;

/**
 * Adapter over a list of rows. It holds the caller's list itself, so rows a page adds to that list
 * show after refresh. The view it is made for can give it back with from().
 */
public class ListItemAdapter extends BaseAdapter {
    private ArrayList<ListItem> items;
    private final ArrayList<Class<?>> rowTypes = new ArrayList<Class<?>>();
    private boolean fling;
    private String filter;

    public ListItemAdapter(Activity activity, View view, ArrayList<ListItem> items) {
        setItems(items);
        // The adapter is stored as a tag on the view, so code that holds only the view can get it
        // back with from().
        view.setTag(R.id.friend_source_adapter, this);
    }

    /**
     * The adapter last made for this view, or null.
     */
    public static ListItemAdapter from(View view) {
        return (ListItemAdapter) view.getTag(R.id.friend_source_adapter);
    }

    public void setItems(ArrayList<ListItem> items) {
        // A null list is replaced by a new empty one, so later add, insert and clear calls never
        // meet null; a non-null list is kept as it is.
        this.items = items == null ? new ArrayList<ListItem>() : items;
        for (ListItem item : this.items) {
            item.attach(this);
        }
    }

    public void addItems(ArrayList<ListItem> more) {
        for (ListItem item : more) {
            item.attach(this);
            items.add(item);
        }
    }

    /**
     * Puts a row first.
     */
    public void insert(ListItem item) {
        item.attach(this);
        items.add(0, item);
    }

    public void removeItem(ListItem item) {
        // A row that is not in the list leaves the list unchanged.
        items.remove(item);
    }

    public void clear() {
        items.clear();
    }

    /**
     * Only the rows whose entity has this id show; null or "" shows every row.
     */
    public void setFilter(String filter) {
        // The shown rows are worked out again on every adapter call, so the new filter shows on
        // the next refresh.
        this.filter = filter;
    }

    private ArrayList<ListItem> shown() {
        if (filter == null || filter.length() == 0) {
            return items;
        }
        // With a filter set, a new list is built on every call. Filter "7" over rows with ids 7, 8
        // and 7 shows the first and the third row.
        ArrayList<ListItem> shown = new ArrayList<ListItem>();
        for (ListItem item : items) {
            if (filter.equals(item.getModel().getId())) {
                shown.add(item);
            }
        }
        return shown;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * When a fling ends, the rows are drawn again to load the images they skipped.
     */
    public void setFling(boolean fling) {
        // Only a change from true to false redraws; starting a fling, or setting the same value
        // again, does not.
        boolean ended = this.fling && !fling;
        this.fling = fling;
        if (ended) {
            refresh();
        }
    }

    @Override
    public int getCount() {
        return shown().size();
    }

    @Override
    public Object getItem(int position) {
        return shown().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position among the shown rows, so it changes when rows are inserted,
        // removed or filtered out.
        return position;
    }

    /**
     * Rows of one class share recycled views. Classes past the first 8 seen are not recycled.
     */
    @Override
    public int getItemViewType(int position) {
        Class<?> type = shown().get(position).getClass();
        // A class gets the next free index the first time it is seen, for up to 8 classes. The
        // ninth distinct class finds no slot, indexOf returns -1, and its rows get
        // IGNORE_ITEM_VIEW_TYPE, so they are given no recycled view.
        if (!rowTypes.contains(type) && rowTypes.size() < getViewTypeCount()) {
            rowTypes.add(type);
        }
        int index = rowTypes.indexOf(type);
        return index < 0 ? IGNORE_ITEM_VIEW_TYPE : index;
    }

    @Override
    public int getViewTypeCount() {
        // The same 8 bounds rowTypes, so the indexes that getItemViewType returns stay within 0 to
        // 7.
        return 8;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows get the adapter's current fling flag, so the redraw after setFling(false) lets them
        // load their images.
        return shown().get(position).getView(convertView, fling);
    }
}
