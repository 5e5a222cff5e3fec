/*
 * Serves as a routing page for the friends feature. Each time the user returns to it, it starts a
 * fetch of friend and friend-request counts and then forwards to FriendsPage, EmptyFriendsPage,
 * InviteSelectPage or SnsFriendPage. The choice rests on several inputs: the logged-in user's
 * cached friend counts, two per-user preference flags, pending invite info, and whether the user's
 * SNS source supports friend requests in the current region. Its own layout holds only an invite
 * button, which opens a login page.
 */
package com.elmetia.page;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lanvotec.plugin.KTPlugin;
import com.lanvotec.plugin.sns.KTSNS;
import com.lanvotec.util.PreferenceUtil;
import com.elmetia.api.ForumApi;
import com.elmetia.core.AppConfig;
import com.elmetia.core.AppContext;
import com.elmetia.core.RegionHelper;
import com.elmetia.entity.BaseInfo;
import com.elmetia.entity.UserModel;
import com.elmetia.manager.UserManager;
import com.elmetia.net.Response;
import com.elmetia.net.ResponseCallback;
import com.elmetia.res.Resources2;
import com.elmetia.response.parse.FriendRequestListResponse;
import com.elmetia.response.parse.UserListResponse;
import com.elmetia.tools.Tools;
import com.elmetia.widget.TouchFeedbackListener;

import java.util.ArrayList;
import java.util.Hashtable;

public class FriendsHomePage extends BasePage {

    /**
     * Set by bindInviteButton and null until setupContent runs, so setInviteClickListener must not
     * be called before it.
     */
    private View inviteButton;
    /**
     * Holds the friend count from the last successful list call, or the pending request count when
     * that count is zero or less or the list call fails.
     */
    private int requestCount = 0;
    public FriendsHomePage() {
        super(false);
    }

    @Override
    protected void onViewCreated(View view) {
    }

    /**
     * Fetches the friend list first. If that fails, or reports a count of zero or less, it fetches
     * the friend requests with the fixed arguments 0, 20, 0. That count then replaces requestCount.
     */
    private void fetchFriendCounts(){
        // Captured before the request so the nested callbacks can post to the UI thread of the
        // activity that started the fetch.
        final Activity activity = currentActivity();
        ForumApi.getInstance().fetchFriends(String.valueOf(BaseInfo.gameId), UserManager.getInstance().getUserToken(), AppConfig.gameGroupId, "android", 0, new ResponseCallback() {

            @Override
            public void onResponse(Response response) {
                // A response that arrives after the page is closed is dropped without touching
                // requestCount.
                if (isClosed()) return;
                if (response.isSuccess()) {
                    UserListResponse countResponse = (UserListResponse) response.getData();
                    // Written directly from this callback, unlike the request counts below, which
                    // are posted to the UI thread first.
                    requestCount = countResponse.getCount();

                    // Only a count of zero or less falls through to the request fetch; with 3
                    // friends the method stops here and requestCount stays 3.
                    if(requestCount<=0){
                        // If this request fetch fails, requestCount keeps the friend count, which
                        // is 0 or less on this path.
                        ForumApi.getInstance().fetchFriendRequests(""+ BaseInfo.gameId ,UserManager.getInstance().getUserToken(), String.valueOf(0),String.valueOf(20), String.valueOf(0), new ResponseCallback() {
                            @Override
                            public void onResponse(final Response friendResponse) {
                                if (isClosed())
                                    return;

                                // The closed check runs on the callback thread, while the success
                                // check and the write run on the UI thread through runOnUiThread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if( friendResponse.isSuccess()){
                                            FriendRequestListResponse countResponse = (FriendRequestListResponse) friendResponse.getData();
                                            requestCount = countResponse.getCount();
                                        }

                                    }
                                });
                            }
                        });
                    }


                }else {
                    // The same request fetch is reached when the friend list call itself fails, so
                    // requestCount keeps its previous value if this call fails too.
                    ForumApi.getInstance().fetchFriendRequests(""+ BaseInfo.gameId ,UserManager.getInstance().getUserToken(), String.valueOf(0),String.valueOf(20), String.valueOf(0), new ResponseCallback() {
                        @Override
                        public void onResponse(final Response friendResponse) {
                            if (isClosed())
                                return;

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if( friendResponse.isSuccess()){
                                        FriendRequestListResponse countResponse = (FriendRequestListResponse) friendResponse.getData();
                                        requestCount = countResponse.getCount();
                                    }

                                }
                            });
                        }
                    });
                }
            }

        });

    }

    @Override
    public void onVisibilityChanged( boolean isVisible ) {

    }

    /**
     * BasePage life cycle methods
     ******************************************************/

    @Override
    protected void onReturnToPage() {
        // Base handling runs first and routing second, so each return to this page forwards to
        // another page whenever a user is logged in.
        super.onReturnToPage();
        routeToFriendsPage();
    }


    @Override
    public int[] getClickableIds() {
        return null;
    }

    @Override
    protected Hashtable<String, Object> getExtraParams() {
        Hashtable<String, Object> data = null;
        // A table is returned only when the store trigger check passes for 2, so callers get
        // either null or a one-entry map whose analytics value is friends.
        if (BaseInfo.isStoreTriggerShown(2)) {
            data = new Hashtable<String, Object>();
            data.put("analytics", "friends");
        }
        return data;
    }

    @Override
    protected int getLayoutId() {
        return Resources2.layout.friends_home_page;
    }

    public void bindEvents() {
    }

    @Override
    protected void setupContent() {

        setupInviteButton();
    }

    /**
     * bindInviteButton must run first because setInviteClickListener dereferences inviteButton.
     */
    private void setupInviteButton() {
        bindInviteButton();
        bindEvents();
        setInviteClickListener();
    }

    /**
     * fetchFriendCounts always runs. The routing after it happens only when a user is logged in.
     */
    private void routeToFriendsPage(){
        final Activity activity = currentActivity();
        fetchFriendCounts();
        if (UserManager.getInstance().getUser() != null) {
            // A per-user flag keyed by userId: any value other than "1", including the default
            // "0", takes the count-based branch.
            String isFirst = PreferenceUtil.getString(currentActivity(), "rms_community_datacache_type", "rms_community_datacache_name_change_isfrist_login" + UserManager.getInstance().getUser().userId, "0");
            if (!"1".equals(isFirst)) {
                UserModel user = UserManager.getInstance().getUser();
                // The counts are strings, and null or empty means none; otherwise the string must
                // parse as an integer. For example, count "0" with request count "2" opens
                // FriendsPage, while "0" with "" opens EmptyFriendsPage.
                if (user.friends.getCount() != null
                        && !user.friends.getCount().equals("")
                        && Integer.parseInt(user.friends.getCount()) > 0) {
                    goNextPage(new FriendsPage());
                } else if (user.friends.getRequestCount() != null
                        && !user.friends.getRequestCount()
                        .equals("")
                        && Integer.parseInt(user.friends.getRequestCount()) > 0) {
                    goNextPage(new FriendsPage());
                } else {
                    goNextPage(new EmptyFriendsPage());
                }
            } else {
                // Non-empty invite info takes priority over every SNS check below.
                if (!TextUtils.isEmpty(Tools.getInviteInfo())) {
                    InviteSelectPage hostPage = new InviteSelectPage();
                    goNextPage(hostPage);
                } else {
                    // The account is looked up by the user's source tag, and a null result sends
                    // the user to EmptyFriendsPage.
                    if (KTSNS.account(activity, UserManager.getInstance().getUser().getSourceTag()) != null) { // has loaded an account
                        // Region 0 selects the "China" plugin set, and any other region selects
                        // "International".
                        Boolean isChineseAccount = RegionHelper.getRegion()==0;
                        Context context = AppContext.getContext();
                        ArrayList<KTPlugin> plugins = KTSNS.pluginsWithActionSupported(context , "requestFriends",isChineseAccount?"China" :"International");

                        boolean contained = false;
                        // The source tag is compared against each requestFriends-capable plugin
                        // name by exact string equality, stopping at the first match.
                        for(int i=0;i<plugins.size();i++){
                            if( UserManager.getInstance().getUser().getSourceTag().equals(plugins.get(i).getName(context)) ){
                                contained = true;
                                break;
                            }
                        }

                        if(contained){
                            String showSnsName = KTSNS.localizedName(AppContext.getContext(), UserManager.getInstance().getUser().getSourceTag(),null);
                            // A second per-user flag: the default "0" opens SnsFriendPage, and any
                            // other value opens InviteSelectPage.
                            String jumpTorecommend = PreferenceUtil.getString(currentActivity(), "rms_community_datacache_type", "rms_community_datacache_name_sns_recommend_jump" + UserManager.getInstance().getUser().userId, "0");
                            if ("0".equals(jumpTorecommend)) {
                                // The account is looked up again here, then passed with true and
                                // the localized SNS name to SnsFriendPage.
                                SnsFriendPage hostPage = new SnsFriendPage(KTSNS.account(activity, UserManager.getInstance().getUser().getSourceTag()), true, showSnsName);
                                goNextPage(hostPage);

                            } else {
                                InviteSelectPage hostPage = new InviteSelectPage();
                                goNextPage(hostPage);
                            }
                        }else{
                            EmptyFriendsPage emptyFriendsPage = new EmptyFriendsPage();
                            goNextPage(emptyFriendsPage);
                        }
                    } else { // no account
                        EmptyFriendsPage emptyFriendsPage = new EmptyFriendsPage();
                        goNextPage(emptyFriendsPage);
                    }
                }
            }
        }
    }

    public void bindInviteButton() {

        inviteButton = getContainer().findViewById(Resources2.id.invite_button);
        // Only touch feedback is attached here; the click handler is set separately in
        // setInviteClickListener.
        inviteButton.setOnTouchListener(new TouchFeedbackListener());
    }

    public void setInviteClickListener() {
        inviteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every tap on the invite button opens a LoginPage constructed with false.
                LoginPage loginPage = new LoginPage(false);
                goNextPage(loginPage);
            }
        });
    }

    @Override
    protected void onPreClose() {
        super.onPreClose();
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
    }

}
