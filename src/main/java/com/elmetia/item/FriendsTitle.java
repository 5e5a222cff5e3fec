/*
 * A list row showing a fixed heading: getView reuses the view it is handed or inflates the heading
 * layout, then writes the title into it. The row carries no model, so getModel gives null.
 */
package com.elmetia.item;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elmetia.core.AppContext;
import com.elmetia.core.ItemModel;
import com.elmetia.core.ListItem;
import com.elmetia.res.R;

/**
 * Heading row over a group of friends.
 */
public class FriendsTitle extends ListItem {
    private final String title;

    public FriendsTitle(String title) {
        this.title = title;
    }

    @Override
    public View getView(View convertView, boolean fling) {
        // A recycled view must come from this same layout, since the text view is looked up in it
        // by id.
        View v = convertView != null ? convertView
                : LayoutInflater.from(AppContext.getContext()).inflate(R.layout.friends_title, null);
        ((TextView) v.findViewById(R.id.friends_title_text)).setText(title);
        return v;
    }

    @Override
    public ItemModel getModel() {
        return null;
    }
}
