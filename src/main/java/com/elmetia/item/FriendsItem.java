/*
 * A list row for one friend's UserProfile. Each getView reuses or inflates friends_item, asks the
 * row's ImageLoadTask for a 60 by 60 avatar that loads only when the list is not flinging, and
 * sets the nickname. It also installs a click that opens UserProfilePage for a UserModel carrying
 * only the friend's id. getModel returns the profile, so ListItemAdapter's filter matches this row
 * by the profile's id.
 */
package com.elmetia.item;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetia.core.AppContext;
import com.elmetia.core.ItemModel;
import com.elmetia.core.ListItem;
import com.elmetia.entity.UserModel;
import com.elmetia.entity.UserProfile;
import com.elmetia.manager.AvatarManager;
import com.elmetia.page.FriendsPage;
import com.elmetia.page.UserProfilePage;
import com.elmetia.res.R;
import com.elmetia.tools.ImageLoadTask;
import com.elmetia.widget.TouchFeedbackListener;

/**
 * A friend: avatar and nickname; a tap opens the friend's profile.
 */
public class FriendsItem extends ListItem {
    private final FriendsPage page;
    private final UserProfile friend;
    private final ImageLoadTask imageLoader;

    public FriendsItem(FriendsPage page, UserProfile friend) {
        this.page = page;
        this.friend = friend;
        // One loader per row, built once and reused on every getView, over AvatarManager's shared
        // image cache.
        imageLoader = new ImageLoadTask(this, AvatarManager.getImageCache());
        imageLoader.setPlaceholder(R.drawable.default_avatar);
    }

    @Override
    public View getView(View convertView, boolean fling) {
        // A recycled view comes from a row of this same class, so it has the friends_item ids
        // looked up below.
        View v = convertView != null ? convertView
                : LayoutInflater.from(AppContext.getContext()).inflate(R.layout.friends_item, null);
        ImageView avatar = (ImageView) v.findViewById(R.id.friends_item_avatar);
        // !fling tells the loader whether to load now. After a fling ends, the adapter redraws and
        // this line runs again with true.
        imageLoader.load(ImageLoadTask.resizedUrl(friend.getHeadUrl(), 60, 60), avatar, !fling);
        ((TextView) v.findViewById(R.id.friends_item_name)).setText(friend.getNickName());
        // The listeners are set again on every bind and replace those of the view's previous row,
        // so a recycled view opens the right friend.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only userId is filled in the UserModel handed to the profile page.
                UserModel user = new UserModel();
                user.userId = friend.getUserId();
                page.goNextPage(new UserProfilePage(true, user));
            }
        });
        v.setOnTouchListener(new TouchFeedbackListener());
        return v;
    }

    @Override
    public ItemModel getModel() {
        return friend;
    }
}
