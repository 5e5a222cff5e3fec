/*
 * Binds a PushMessage to a msg_box_item row inflated from the message page's container context.
 * The title is bold while status is "0", the unread state. A tap opens the message's download URL
 * with ACTION_VIEW through the current page activity when the message has one.
 */
package com.elmetia.adapter;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elmetia.core.ItemModel;
import com.elmetia.core.ListItem;
import com.elmetia.entity.PushMessage;
import com.elmetia.page.BasePage;
import com.elmetia.page.MsgBoxListPage;
import com.elmetia.res.R;

/**
 * A message of the message box: its title (bold while unread) and text; a tap opens its link.
 */
public class MsgBoxItem extends ListItem {
    private final PushMessage message;
    private final MsgBoxListPage page;

    public MsgBoxItem(PushMessage message, MsgBoxListPage page) {
        this.message = message;
        this.page = page;
    }

    @Override
    public View getView(View convertView, boolean fling) {
        View v = convertView != null ? convertView
                : LayoutInflater.from(page.getContainer().getContext()).inflate(R.layout.msg_box_item, null);
        TextView title = (TextView) v.findViewById(R.id.msg_box_item_title);
        title.setText(message.title);
        // Calling equals on the literal means a null status gives normal weight instead of an
        // exception. Any value other than "0" also gives normal weight.
        title.setTypeface(null, "0".equals(message.status) ? Typeface.BOLD : Typeface.NORMAL);
        ((TextView) v.findViewById(R.id.msg_box_item_content)).setText(message.content);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Messages with no link ignore the tap.
                if (!TextUtils.isEmpty(message.downloadUrl)) {
                    BasePage.currentActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(message.downloadUrl)));
                }
            }
        });
        return v;
    }

    @Override
    public ItemModel getModel() {
        return message;
    }
}
