/*
 * Binds an SnsAuth to a friend_select_item row: the SNS avatar and nickname, an "invited" label
 * and a three-state checkbox. A tap moves the auth between modes 0 and 1 and adds or removes it in
 * the static selectedItems list. It then enables the page's send button while that list is
 * non-empty and refreshes the adapter.
 */
package com.elmetia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetia.core.AppContext;
import com.elmetia.core.ItemModel;
import com.elmetia.core.ListItem;
import com.elmetia.entity.SnsAuth;
import com.elmetia.manager.AvatarManager;
import com.elmetia.page.SnsFriendPage;
import com.elmetia.res.R;
import com.elmetia.tools.ImageLoadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * An SNS friend to invite. Mode 0 unselected, 1 selected (in selectedItems, shared by all rows),
 * 2 invited (shown as such, no longer selectable).
 */
public class SnsFriendItem extends ListItem {
    /**
     * Static, so it outlives the rows and pages and holds every selected auth until one is
     * removed.
     */
    public static List<SnsAuth> selectedItems = new ArrayList<SnsAuth>();

    private final SnsAuth auth;
    private final SnsFriendPage page;
    private final ImageLoadTask imageLoader;

    public SnsFriendItem(SnsAuth auth, SnsFriendPage page) {
        this.auth = auth;
        this.page = page;
        imageLoader = new ImageLoadTask(this, AvatarManager.getImageCache());
        imageLoader.setPlaceholder(R.drawable.default_avatar);
    }

    @Override
    public View getView(View convertView, boolean fling) {
        View v = convertView != null ? convertView
                : LayoutInflater.from(AppContext.getContext()).inflate(R.layout.friend_select_item, null);
        ImageView avatar = (ImageView) v.findViewById(R.id.friend_select_avatar);
        String avatarUrl = auth.getSnsUser().getAvatarUrl();
        imageLoader.load(avatarUrl, avatar, !fling);
        ((TextView) v.findViewById(R.id.friend_select_name)).setText(auth.getSnsUser().getNickname());
        TextView status = (TextView) v.findViewById(R.id.friend_select_status);
        status.setText(R.string.sns_friend_invited);
        // The status text is set every time and only its visibility changes: the label shows for
        // mode 2 alone.
        status.setVisibility(auth.getMode() == 2 ? View.VISIBLE : View.GONE);
        ((ImageView) v.findViewById(R.id.friend_select_check)).setImageResource(auth.getMode() == 2
                ? R.drawable.checkbox_disabled : auth.getMode() == 1 ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked);
        // Mode 2 rows get a null listener, which also clears a listener a recycled row still had.
        v.setOnClickListener(auth.getMode() == 2 ? null : new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any mode other than 1 becomes 1 and is added to the shared list.
                if (auth.getMode() == 1) {
                    auth.setMode(0);
                    selectedItems.remove(auth);
                } else {
                    auth.setMode(1);
                    selectedItems.add(auth);
                }
                page.setSendButtonEnabled(selectedItems.size() > 0);
                getAdapter().refresh();
            }
        });
        return v;
    }

    @Override
    public ItemModel getModel() {
        return auth;
    }
}
