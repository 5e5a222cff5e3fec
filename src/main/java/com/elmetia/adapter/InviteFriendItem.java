/*
 * Binds a UserProfile to a friend_select_item row with a 60x60 avatar, nickname and checkbox. The
 * profile's level serves as the selection flag. A tap flips it, tells InviteSelectPage to add or
 * remove the user, and refreshes the adapter so the rows redraw their checkboxes.
 */
package com.elmetia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetia.core.AppContext;
import com.elmetia.core.ItemModel;
import com.elmetia.core.ListItem;
import com.elmetia.entity.UserProfile;
import com.elmetia.manager.AvatarManager;
import com.elmetia.page.InviteSelectPage;
import com.elmetia.res.R;
import com.elmetia.tools.ImageLoadTask;

/**
 * A player to send a friend request to: a tap selects or unselects it on the page (level 1 =
 * selected).
 */
public class InviteFriendItem extends ListItem {
    private final InviteSelectPage page;
    private final UserProfile user;
    private final ImageLoadTask imageLoader;

    public InviteFriendItem(InviteSelectPage page, UserProfile user) {
        this.page = page;
        this.user = user;
        imageLoader = new ImageLoadTask(this, AvatarManager.getImageCache());
        imageLoader.setPlaceholder(R.drawable.default_avatar);
    }

    @Override
    public View getView(View convertView, boolean fling) {
        View v = convertView != null ? convertView
                : LayoutInflater.from(AppContext.getContext()).inflate(R.layout.friend_select_item, null);
        ImageView avatar = (ImageView) v.findViewById(R.id.friend_select_avatar);
        imageLoader.load(ImageLoadTask.resizedUrl(user.getHeadUrl(), 60, 60), avatar, !fling);
        ((TextView) v.findViewById(R.id.friend_select_name)).setText(user.getNickName());
        ((ImageView) v.findViewById(R.id.friend_select_check)).setImageResource(
                user.getLevel() == 1 ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked);
        // The listener is replaced on each bind so that a recycled row toggles this row's user and
        // not the one it showed before.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user.getLevel() == 1) {
                    user.setLevel(0);
                    page.removeSelected(user);
                } else {
                    user.setLevel(1);
                    page.addSelected(user);
                }
                // Without the refresh the checkbox would keep showing the old level until the row
                // is bound again.
                getAdapter().refresh();
            }
        });
        return v;
    }

    @Override
    public ItemModel getModel() {
        return user;
    }
}
