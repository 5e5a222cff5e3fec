/*
 * Renders one "add friends" row and handles its tap. When snsType is "Player", the row opens user
 * search. Any other value names an SNS, whose localized icon and a label built from the nickname
 * are shown. On tap, the SNS path opens SnsFriendPage straight away if KTSNS already returns an
 * account. Otherwise it asks KTSNS to authorize. On success it opens the same page, and on failure
 * it shows a toast chosen by the plugin's error code. Every navigation goes through the host
 * page's goNextPage.
 */
package com.elmetia.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvotec.plugin.KTPluginError;
import com.lanvotec.plugin.KTPluginExecutor;
import com.lanvotec.plugin.sns.KTSNS;
import com.lanvotec.plugin.sns.KTSNSAccount;
import com.lanvotec.util.KTLog;
import com.elmetia.analytics.Analytics;
import com.elmetia.core.AppContext;
import com.elmetia.core.ItemModel;
import com.elmetia.core.ListItem;
import com.elmetia.manager.AvatarManager;
import com.elmetia.page.FriendsListPage;
import com.elmetia.page.SnsFriendPage;
import com.elmetia.page.UserSearchPage;
import com.elmetia.res.R;
import com.elmetia.tools.ImageCache;
import com.elmetia.tools.ImageLoadTask;
import com.elmetia.widget.TouchFeedbackListener;

import java.util.HashMap;

public class FriendAddItem extends ListItem {

    /**
     * Page that receives goNextPage for both the user-search and SNS-friend destinations.
     */
    private final FriendsListPage host;
    /**
     * Compared with "Player" by calling equals on it, so it must not be null. Any other value is
     * passed to KTSNS as the SNS identifier and logged with the analytics event.
     */
    private String snsType;
    /**
     * Used only in the SNS label, formatted into add_from_sns_format.
     */
    private String nickname;
    private ImageLoadTask imageLoader;
    private Context context;

    protected class ViewHolder {
        ImageView icon;
        TextView label;
        LinearLayout container;
    }

    public FriendAddItem(FriendsListPage host, String snsType, String nickname) {
        this.host = host;
        this.context = AppContext.getContext();
        this.snsType = snsType;
        this.nickname = nickname;

        // Same order as the other list items: init before getImageCache, so the loader receives
        // the prepared shared cache.
        AvatarManager.init();
        ImageCache imageCache = AvatarManager.getImageCache();
        this.imageLoader = new ImageLoadTask(this, imageCache);
    }

    private ViewHolder createHolder(View v) {
        ViewHolder h = new ViewHolder();

        h.icon = (ImageView) v.findViewById(R.id.friend_add_icon);
        h.label = (TextView) v.findViewById(R.id.friend_add_label);
        h.container = (LinearLayout) v.findViewById(R.id.friend_add_container);

        return h;
    }

    /**
     * Called on every getView, so a recycled row gets a listener that captures this item's snsType
     * rather than the previous owner's.
     */
    private void bindClick(ViewHolder h) {
        h.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (snsType.equals("Player")) {
                    Analytics.logEvent(context, "elmetia_community_friend_click_add_from_curr_game", null);
                    UserSearchPage p = new UserSearchPage();
                    host.goNextPage(p);
                } else {
                    // The SNS type goes into the event parameters under the "sns" key, whereas the
                    // Player event is logged with null parameters.
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("sns", snsType);
                    Analytics.logEvent(context, "elmetia_community_friend_click_add_from_sns", params);
                    final KTSNSAccount account = KTSNS.account(context, snsType);
                    // Computed before the branch and declared final, so the immediate path and the
                    // asynchronous success callback both pass the same localized name to
                    // SnsFriendPage.
                    final String snsName = KTSNS.localizedName(AppContext.getContext(), snsType, null);
                    // A non-null account skips authorization entirely and returns after
                    // navigating.
                    if (account != null) {
                        SnsFriendPage p = new SnsFriendPage(account, false, snsName);
                        host.goNextPage(p);
                        return;
                    }
                    KTSNS.authorize(context, snsType, new KTPluginExecutor.Callback() {

                        @Override
                        public void onExecutionFailure(final KTPluginError error) {
                            // The toast is posted with runOnUiThread, so it is created on the UI
                            // thread whichever thread delivers this callback. The activity comes
                            // from FriendsListPage rather than the stored application context.
                            final Activity activity = FriendsListPage.currentActivity();
                            KTLog.e("YpFriendAddFromAdapterItem",
                                    "showSnsAuthPage failed, errorCode = " + error);
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    String msg = null;
                                    // error codes reported by the SNS plugin
                                    switch (error.code) {
                                        // For this code the toast shows the plugin's own
                                        // recoverySuggestion; the msg loaded just above is not
                                        // what gets displayed.
                                        case 11008:
                                            msg = activity.getString(R.string.sns_auth_error_hint);
                                            Toast.makeText(activity, error.recoverySuggestion, Toast.LENGTH_SHORT).show();
                                            break;
                                        case 11005:
                                            msg = activity.getString(R.string.sns_auth_failed);
                                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                            break;
                                        case 11009:
                                            msg = activity.getString(R.string.sns_auth_unavailable);
                                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                            break;
                                        // The SNS's localized name is inserted into
                                        // sns_name_error_format, so the toast names the service
                                        // that failed.
                                        case 11001:
                                            msg = String.format(
                                                    activity.getString(R.string.sns_name_error_format),
                                                    KTSNS
                                                            .localizedName(activity, snsType,
                                                                    null));
                                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                            break;
                                        // Any code not listed gets the same sns_auth_failed text
                                        // as 11005.
                                        default:
                                            msg = activity.getString(R.string.sns_auth_failed);
                                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                            break;
                                    }

                                }
                            });

                        }

                        @Override
                        public void onExecutionSuccess(Object result) {
                            // The result is cast to KTSNSAccount and opened with the snsName
                            // captured before authorize was called.
                            KTSNSAccount account = (KTSNSAccount) result;
                            SnsFriendPage p = new SnsFriendPage(account, false, snsName);
                            host.goNextPage(p);

                        }
                    });
                }
            }
        });
        // Added after the click listener, on the same container, so presses give touch feedback as
        // well as navigating.
        h.container.setOnTouchListener(new TouchFeedbackListener());
    }

    /**
     * The fling flag is accepted but not used here. The Player row gets a fixed icon and string.
     * Other rows fetch the SNS icon in its "medium" form and pass nickname as the single argument
     * to String.format.
     */
    private void bindData(ViewHolder h, boolean fling) {
        if (snsType.equals("Player")) {
            h.icon.setImageResource(R.drawable.add_from_game_icon);
            String full = context.getString(R.string.add_from_game);
            h.label.setText(full);
        }else {
            
            Drawable snsIcon = KTSNS.localizedIcon(context, snsType, "medium", null);
            h.icon.setImageDrawable(snsIcon);
    
            String full = context.getString(R.string.add_from_sns_format);
            String msg = String.format(full, nickname);
            h.label.setText(msg);
        }

    }

    @Override
    public View getView(View convertView, boolean fling) {
        ViewHolder holder;
        View v = null;

        // Same inflate-or-reuse pattern as the other items; the tag must hold this class's
        // ViewHolder.
        if (null == convertView) {
            v = LayoutInflater.from(context).inflate(R.layout.friend_add_item, null);
            holder = createHolder(v);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            v = convertView;
        }

        bindData(holder, fling);
        // Data is bound before click handling on every call, so the label and the listener always
        // match the current item.
        bindClick(holder);

        return v;
    }

    @Override
    public ItemModel getModel() {
        // The row carries no model, so callers get null.
        return null;
    }

}
