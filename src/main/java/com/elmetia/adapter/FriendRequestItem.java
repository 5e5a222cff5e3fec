/*
 * Binds one pending friend request to a recycled row and sends accept or reject to ForumApi with
 * the game id and user token. On success both paths go through answered. It stores the server's
 * pending count on the user, sets the app badge to it and removes this row from FriendRequestPage.
 * On failure a toast shows the message ErrorMessageHelper builds from the response.
 */
package com.elmetia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetia.api.ForumApi;
import com.elmetia.core.AppContext;
import com.elmetia.core.ErrorMessageHelper;
import com.elmetia.core.ItemModel;
import com.elmetia.core.ListItem;
import com.elmetia.entity.BaseInfo;
import com.elmetia.entity.FriendRequest;
import com.elmetia.manager.AvatarManager;
import com.elmetia.manager.UserManager;
import com.elmetia.net.Response;
import com.elmetia.net.ResponseCallback;
import com.elmetia.page.FriendRequestPage;
import com.elmetia.res.R;
import com.elmetia.tools.ImageLoadTask;
import com.elmetia.tools.Tools;

import org.json.JSONObject;

/**
 * A friend request: the sender's avatar and nickname, accept and deny. An answered request leaves
 * the list; the user's request count and the badge become the requests still pending.
 */
public class FriendRequestItem extends ListItem {
    private final FriendRequestPage page;
    private final FriendRequest request;
    private final ImageLoadTask imageLoader;

    public FriendRequestItem(FriendRequestPage page, FriendRequest request) {
        this.page = page;
        this.request = request;
        // One loader per item, built over the shared avatar image cache.
        imageLoader = new ImageLoadTask(this, AvatarManager.getImageCache());
        imageLoader.setPlaceholder(R.drawable.default_avatar);
    }

    @Override
    public View getView(View convertView, boolean fling) {
        View v = convertView != null ? convertView
                : LayoutInflater.from(AppContext.getContext()).inflate(R.layout.friend_request_item, null);
        ImageView avatar = (ImageView) v.findViewById(R.id.friend_request_avatar);
        // Requests a 60x60 version of the head image; the last argument is false while the list is
        // flinging.
        imageLoader.load(ImageLoadTask.resizedUrl(request.getUser().getHeadUrl(), 60, 60), avatar, !fling);
        ((TextView) v.findViewById(R.id.friend_request_name)).setText(request.getUser().getNickName());
        // Listeners are set on every bind because convertView may have been bound to another
        // request; setting them again makes the buttons act on this row's request.
        v.findViewById(R.id.friend_request_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ForumApi.getInstance().acceptFriendRequest("" + BaseInfo.gameId, UserManager.getInstance().getUserToken(),
                        request.getRequestId(), new ResponseCallback() {
                            @Override
                            public void onResponse(Response response) {
                                if (response.isSuccess()) {
                                    JSONObject data = (JSONObject) response.getData();
                                    // Accept replies with two numbers: "count", the user's new
                                    // friend total, and "request_count", the requests still
                                    // pending. optInt gives 0 for a missing key.
                                    UserManager.getInstance().getUser().friends.setCount("" + data.optInt("count"));
                                    answered(data.optInt("request_count"));
                                } else {
                                    showError(response);
                                }
                            }
                        });
            }
        });
        v.findViewById(R.id.friend_request_deny).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ForumApi.getInstance().rejectFriendRequest("" + BaseInfo.gameId, UserManager.getInstance().getUserToken(),
                        request.getRequestId(), new ResponseCallback() {
                            @Override
                            public void onResponse(Response response) {
                                if (response.isSuccess()) {
                                    // Reject replies with the pending total under "count", not
                                    // under "request_count".
                                    answered(((JSONObject) response.getData()).optInt("count"));
                                } else {
                                    showError(response);
                                }
                            }
                        });
            }
        });
        return v;
    }

    /**
     * The pending number is stored as a string on the user's friends and also used as the badge.
     * For example, 2 requests left shows 2. Removing this item then drops the row from the page.
     */
    private void answered(int pending) {
        UserManager.getInstance().getUser().friends.setRequestCount("" + pending);
        Tools.setBadgeCount(AppContext.getContext(), pending);
        page.removeItem(this);
    }

    private void showError(Response response) {
        Toast.makeText(AppContext.getContext(), ErrorMessageHelper.getMessage(response), Toast.LENGTH_SHORT).show();
    }

    @Override
    public ItemModel getModel() {
        return request;
    }
}
