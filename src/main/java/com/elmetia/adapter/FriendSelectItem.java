/*
 * Draws one row of a multi-select friend list and keeps the selection. The friend's level serves
 * as the state: 0 is unchecked, 1 is checked, and 2 is disabled with the status text shown.
 * Tapping an enabled row flips the level, adds the friend to or removes it from the static
 * selectedFriends list, and tells the UserSearchPage whether posting is enabled. The adapter is
 * then refreshed so every row is rebound. Tapping the avatar opens the friend's profile page
 * instead.
 */
package com.elmetia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmetia.core.AppContext;
import com.elmetia.core.ItemModel;
import com.elmetia.core.ListItem;
import com.elmetia.entity.UserModel;
import com.elmetia.entity.UserProfile;
import com.elmetia.manager.AvatarManager;
import com.elmetia.page.UserProfilePage;
import com.elmetia.page.UserSearchPage;
import com.elmetia.res.R;
import com.elmetia.tools.ImageCache;
import com.elmetia.tools.ImageLoadTask;
import com.elmetia.widget.TouchFeedbackListener;

import java.util.ArrayList;

public class FriendSelectItem extends ListItem {

    protected class ViewHolder {
        ImageView avatar;
        TextView name;
        ImageView check;
        RelativeLayout row;
        TextView status;
    }

    protected final UserProfile friend;
    private ImageLoadTask imageLoader;
    /**
     * Static, so it is shared by every instance and outlives any single list. Nothing in this
     * class clears it. Entries are added on check and removed on uncheck, and remove matches by
     * equals.
     */
    public static ArrayList<UserProfile> selectedFriends = new ArrayList<UserProfile>();
    private final UserSearchPage callback;

    public FriendSelectItem(UserSearchPage callback, UserProfile friend) {
        this.callback = callback;
        this.friend = friend;
        AvatarManager.init();
        ImageCache imageCache = AvatarManager.getImageCache();
        this.imageLoader = new ImageLoadTask(this, imageCache);
        this.imageLoader.setPlaceholder(R.drawable.default_avatar);
    }

    private ViewHolder createHolder(View v) {
        ViewHolder h = new ViewHolder();
        h.avatar = (ImageView) v.findViewById(R.id.friend_select_avatar);
        h.name = (TextView) v.findViewById(R.id.friend_select_name);
        h.check = (ImageView) v.findViewById(R.id.friend_select_check);
        // The checkbox is forced visible once per new holder. Its image is set later, in
        // bindClick.
        h.check.setVisibility(View.VISIBLE);
        h.row = (RelativeLayout) v.findViewById(R.id.friend_select_row);
        h.row.setOnTouchListener(new TouchFeedbackListener());
        h.status = (TextView) v.findViewById(R.id.friend_select_status);

        return h;
    }

    /**
     * Rebinds on every getView, since the listeners and checkbox image depend on the friend's
     * level at that moment.
     */
    private void bindClick(final ViewHolder h) {

        h.avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Builds a UserModel carrying only the user id, which is enough for
                // UserProfilePage to open the profile.
                UserModel user = new UserModel();
                user.userId = friend.getUserId();
                UserProfilePage profile = new UserProfilePage(true, user);
                callback.goNextPage(profile);
            }
        });

        // Level 0 is unchecked. A tap moves it to 1, so after the refresh this row is rebound by
        // the level-1 branch and the next tap unchecks it.
        if (friend.getLevel() == 0) {
            h.check.setImageResource(R.drawable.checkbox_unchecked);
            h.status.setVisibility(View.GONE);

            h.row.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The image is updated at once, before the refresh redraws the row from the
                    // new level.
                    h.check.setImageResource(R.drawable.checkbox_checked);
                    friend.setLevel(1);
                    selectedFriends.add(friend);
                    // Posting is enabled while at least one friend is selected. For example,
                    // checking one friend gives size 1 and enables it, and unchecking that friend
                    // gives size 0 and disables it.
                    callback.setPostEnabled(selectedFriends.size() > 0);
                    getAdapter().refresh();
                }
            });
        } else if (friend.getLevel() == 1) {
            h.check.setImageResource(R.drawable.checkbox_checked);
            h.status.setVisibility(View.GONE);
            h.row.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    h.check.setImageResource(R.drawable.checkbox_unchecked);
                    friend.setLevel(0);
                    selectedFriends.remove(friend);
                    callback.setPostEnabled(selectedFriends.size() > 0);
                    getAdapter().refresh();
                }
            });
        } else if (friend.getLevel() == 2) {
            // Level 2 shows the disabled box and the status text, and removes the row listener so
            // taps do nothing.
            h.check.setImageResource(R.drawable.checkbox_disabled);
            h.status.setVisibility(View.VISIBLE);
            h.row.setOnClickListener(null);
        }
    }

    private void bindData(ViewHolder h, boolean fling) {
        if (friend == null || h == null) {
            return;
        }

        // A null or empty head URL falls back to the default drawable. Otherwise a 60 by 60
        // resized URL is loaded, deferred to the loader with !fling as its third argument.
        if (friend.getHeadUrl() != null && !"".equals(friend.getHeadUrl())) {
            int avatarSize = 60;
            String headUrl = ImageLoadTask.resizedUrl(friend.getHeadUrl(), avatarSize, avatarSize);
            imageLoader.load(headUrl, h.avatar, !fling);
        } else {
            h.avatar.setImageResource(R.drawable.default_avatar);
        }

        h.name.setText(friend.getNickName());

    }

    @Override
    public View getView(View convertView, boolean fling) {

        View v = null;
        ViewHolder holder;
        if (null == convertView) {
            v = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.friend_select_item,
                    null);
            holder = createHolder(v);
            v.setTag(holder);
        } else {
            // Reused views must come from friend_select_item, or this cast fails.
            holder = (FriendSelectItem.ViewHolder) convertView.getTag();
            v = convertView;
        }

        bindData(holder, fling);
        bindClick(holder);

        return v;
    }

    @Override
    public ItemModel getModel() {
        // No model is exposed; the selection lives in selectedFriends and each profile's level.
        return null;
    }

}
