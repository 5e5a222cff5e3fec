/*
 * Shows one user's profile page: either the viewer's own (self) profile or someone else's, chosen
 * by the isSelfProfile flag fixed at construction. onViewCreated finds the views and fills the
 * fixed labels. It then calls fetchUserProfile, which refreshes the user object in place.
 * bindUserInfo renders that object and, for other users, fetches the friend relation. requestData
 * finally loads promoted games into a horizontal list. A self profile listens to the login, badge,
 * profile, topic and message managers and rebuilds through onViewCreated when they fire; any other
 * profile listens only to PageEventManager. onPreClose removes exactly the listeners the
 * constructor added.
 */
package com.elmetia.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvotec.util.KTLog;
import com.lanvotec.util.bitmap.BitmapCallback;
import com.elmetia.analytics.Analytics;
import com.elmetia.api.ForumApi;
import com.elmetia.callback.Callback;
import com.elmetia.core.AppContext;
import com.elmetia.core.ErrorMessageHelper;
import com.elmetia.core.ListItemAdapter;
import com.elmetia.core.ListItem;
import com.elmetia.core.NewBadgeState;
import com.elmetia.core.Session;
import com.elmetia.helper.DialogHelper;
import com.elmetia.entity.BaseInfo;
import com.elmetia.entity.GameInfo;
import com.elmetia.entity.Reply;
import com.elmetia.entity.Topic;
import com.elmetia.entity.UserModel;
import com.elmetia.item.GameListItem;
import com.elmetia.manager.AvatarManager;
import com.elmetia.manager.BadgeManager;
import com.elmetia.manager.MessageManager;
import com.elmetia.manager.PageEventManager;
import com.elmetia.manager.ProfileEvent;
import com.elmetia.manager.ProfileManager;
import com.elmetia.manager.SnsManager;
import com.elmetia.manager.TopicManager;
import com.elmetia.manager.UserManager;
import com.elmetia.net.Response;
import com.elmetia.net.ResponseCallback;
import com.elmetia.res.Resources2;
import com.elmetia.response.parse.FriendRelation;
import com.elmetia.response.parse.MoreGamesResult;
import com.elmetia.response.parse.TopicListResult;
import com.elmetia.tools.ImageLoadTask;
import com.elmetia.widget.HorizontalListView;
import com.elmetia.widget.TouchFeedbackListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * 用户profile页面
 * 
 */
@SuppressLint("StringFormatMatches")
public class UserProfilePage extends BaseListPage implements TopicManager.TopicListener, BadgeManager.BadgeListener, MessageManager.MessageListener, PageEventManager.PageEventListener,
    ProfileManager.ProfileListener, UserManager.LoginListener {

    /**
     * Assigned only by the three-argument constructor and never changed afterwards. The listener
     * set registered at construction therefore matches the one onPreClose removes. It also picks
     * the layout, the title bar, the visible buttons and the analytics "from" value.
     */
    private boolean isSelfProfile = false; // 是否是用戶自己的profile
    /**
     * The profile being shown. For a self profile it is replaced from UserManager in
     * updateProfileUi and onLoginStateChanged. loadUserInfo overwrites its fields in place, and
     * onDestroyView sets it to null.
     */
    private UserModel user;

    private ImageView avatarView;
    private TextView nameText;
    private TextView statusText;
    private TextView locationText;
    private TextView signatureText;
    private ImageView genderIcon;
    private TextView followingCountText, friendCountText, postCountText, fansCountText;
    private TextView secondActionText, firstActionText;
    private HorizontalListView promotionList;

    private View topicView, likeView, albumView, actionButtonsView, messageView;
    private TextView friendActionButton;
    private ImageView addFriendButton, removeFriendButton;
    private View editButtonView;
    private AdapterView.OnItemClickListener promotionClickListener;

    /**
     * Last value passed to setFriendStatus or read from fetchRelation; it starts at 0. onClick
     * reads it to decide whether the friend action button sends a request (0), asks to remove (1)
     * or does nothing (2).
     */
    private int friendStatus;

    /**
     * Written only in getLayoutId, and only for a non-self profile: true when user's getId equals
     * the logged-in user's. The title setup reads it to choose the "mine" title; it is false until
     * getLayoutId runs.
     */
    private boolean isCurrentUser;

    /**
     * isSelfProfile still holds its initial false when the test below runs. This constructor
     * therefore always takes the else branch, registers only with PageEventManager and leaves the
     * static loaded flag untouched.
     */
    public UserProfilePage(boolean hasTitleBar, UserModel user) {
        super(hasTitleBar);
        this.user = user;

        if (isSelfProfile) {
            loaded = false;
            UserManager.getInstance().addListener(this);
            BadgeManager.getInstance().addListener(this);
            ProfileManager.getInstance().addListener(this);
            TopicManager.getInstance().addListener(this);
            MessageManager.getInstance().addListener(this);

            if (user != null) {
                loaded = true;
            }

        }
        else {
            PageEventManager.getInstance().addListener(this);
        }

    }

    /**
     * A self profile registers with five managers and sets the static loaded flag to false, then
     * to true if a user was passed in. Any other profile registers only with PageEventManager.
     * onPreClose undoes the same branch, keyed on the same flag.
     */
    public UserProfilePage(boolean hasTitleBar, UserModel user, boolean isSelf) {
        super(hasTitleBar);
        this.user = user;
        this.isSelfProfile = isSelf;
        if (isSelfProfile) {
            loaded = false;
            UserManager.getInstance().addListener(this);
            BadgeManager.getInstance().addListener(this);
            ProfileManager.getInstance().addListener(this);
            TopicManager.getInstance().addListener(this);
            MessageManager.getInstance().addListener(this);

            if (user != null) {
                loaded = true;
            }

        }
        else {
            PageEventManager.getInstance().addListener(this);
        }

    }

    /**
     * Requires findViews to have run, since every view field is dereferenced without a null check.
     * It sets labels and button visibility for the chosen case, then starts loadUserInfo(false).
     * That asynchronously refreshes user, rebinds the details and requests promotions.
     */
    @SuppressLint("StringFormatMatches")
    private void updateProfileUi() {
        Activity activity = BasePage.currentActivity();

        // For a self profile user is reloaded from UserManager first, so the user.email and
        // user.gender reads that follow use the logged-in user.
        if (isSelfProfile) user = UserManager.getInstance().getUser();

        if (isSelfProfile) {
            setupSelfActionBar();

            // A null or empty email shows the edit button, and any non-empty email hides it.
            // Example: email "" gives VISIBLE; email "a@b" gives GONE.
            if (!TextUtils.isEmpty(user.email)) {
                editButtonView.setVisibility(View.GONE);
            } else {
                editButtonView.setVisibility(View.VISIBLE);
            }

            likeView.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.INVISIBLE);

            addFriendButton.setVisibility(View.GONE);
            removeFriendButton.setVisibility(View.GONE);

            actionButtonsView.setVisibility(View.VISIBLE);
            // The status string is a format with one argument, filled here with the "mine" label
            // and in the other branch with the "other" label.
            String status = activity.getString(Resources2.string.kt_user_profile_status);
            statusText.setText(String.format(status, activity.getString(Resources2.string.kt_user_profile_status_mine)));
            firstActionText.setText(activity.getString(Resources2.string.kt_user_profile_subscription));
            secondActionText.setText(activity.getString(Resources2.string.kt_user_profile_follow_friend));

            // loadUserInfo returns at once. The gender icon below therefore uses the user data
            // present now, and it is set again when the fetched profile arrives.
            loadUserInfo(false);

        }
        else {
            setupOtherActionBar();

            actionButtonsView.setVisibility(View.INVISIBLE);
            editButtonView.setVisibility(View.GONE);

            likeView.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.INVISIBLE);

            String status = activity.getString(Resources2.string.kt_user_profile_status);
            statusText.setText(String.format(status, activity.getString(Resources2.string.kt_user_profile_status_other)));
            firstActionText.setText(activity.getString(Resources2.string.kt_user_profile_follower));
            secondActionText.setText(activity.getString(Resources2.string.kt_user_profile_friend));

            friendActionButton.setVisibility(View.GONE);

            loadUserInfo(false);

        }
        // Gender 1 takes the male drawable and 2 the female drawable. Any other value leaves the
        // icon's current background as it was.
        if (user.gender == 1) {
            genderIcon.setBackgroundResource(Resources2.drawable.kt_gender_male);
        }
        else if (user.gender == 2) {
            genderIcon.setBackgroundResource(Resources2.drawable.kt_gender_female);
        }

        // These lines run after either branch, so actionButtonsView always ends up GONE whatever
        // the branch set, and albumView is always hidden here.
        actionButtonsView.setVisibility(View.GONE);
        albumView.setVisibility(View.GONE);

    }

    /**
     * Edits the current TitleBarConfig: it clears the left icon and text and sets the right text
     * to an empty string. The middle button and title depend on whether the user has an email. It
     * then always attaches a right-hand settings icon that logs the same analytics event as the
     * middle button before opening SettingsPage. Both shown callers use it only for self profiles.
     */
    private void setupSelfActionBar() {
        Activity activity = BasePage.currentActivity();
        TitleBarConfig config = getTitleBarConfig();

        config.leftIconRes = 0;
        config.leftText = null;
        config.rightText = "";

        if (isSelfProfile) {
            // Accounts with an email get no middle button. Accounts without one get a middle button
            // that opens settings, and no title.
            if (!TextUtils.isEmpty(user.email)) {
                setMiddleButton(null, null);

                config.centerText = activity.getString(Resources2.string.kt_user_profile_status_mine);
            } else {
                setMiddleButton(null, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Analytics.logEvent(BasePage.currentActivity(), "elmetia_community_profile_click_setting", null);

                        SettingsPage settingsPage = new SettingsPage(true);
                        goNextPage(settingsPage);
                    }
                });

                config.centerText = null;
            }

            // In the self branch the config is applied here and again at the end of the method,
            // after the right icon button has been set.
            super.setTitleBarConfig(config);
        }
        else {
            // This branch depends on isCurrentUser, which only getLayoutId assigns.
            if (isCurrentUser) {
                config.centerText = activity.getString(Resources2.string.kt_user_profile_status_mine);
            }
            else {
                config.centerText = activity.getString(Resources2.string.kt_setting_other_account);
            }
        }

        setRightIconButton(Resources2.drawable.kt_profile_setting, Resources2.drawable.kt_profile_setting_pressed, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Analytics.logEvent(BasePage.currentActivity(), "elmetia_community_profile_click_setting", null);

                SettingsPage settingsPage = new SettingsPage(true);
                goNextPage(settingsPage);
            }
        });

        // In the non-self branch this is the only place the edited config is applied.
        setTitleBarConfig(config);

    }

    /**
     * Sets only the title: the "mine" label when getLayoutId found the shown user to be the
     * viewer, otherwise the other-account label. Before getLayoutId runs, isCurrentUser is false,
     * so the other-account title is used.
     */
    private void setupOtherActionBar() {
        Activity activity = BasePage.currentActivity();

        TitleBarConfig config = getTitleBarConfig();

        if (isCurrentUser) {
            config.centerText = activity.getString(Resources2.string.kt_user_profile_status_mine);
        }
        else {
            config.centerText = activity.getString(Resources2.string.kt_setting_other_account);
        }

        setTitleBarConfig(config);

    }

    private void initPromotionClickListener() {
        // The listener is created and attached only once. After onDestroyView clears it, the next
        // bind creates and attaches it again. It reads promotionList when clicked, not when it was
        // created.
        if (null == promotionClickListener) {
            // Each click looks up the item by position in whatever adapter the list holds at that
            // moment, so clicks still work after bindPromotions swaps the items. A null item, a
            // null GameInfo or a null download URL ends the click with no effect.
            promotionClickListener = new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    GameListItem data = (GameListItem) promotionList.getListAdapter().getItem(position);
                    if (null == data) {
                        return;
                    }
                    GameInfo info = (GameInfo) data.getData();
                    if (null == info) {
                        return;
                    }
                    String url = info.getDownloadUrl();
                    if (null != url) {
                        // The "from" attribute is "self" or "others" according to isSelfProfile,
                        // sent with the cross-promotion analytics event.
                        HashMap<String, String> attributes = new HashMap<String, String>();
                        if (isSelfProfile) {
                            attributes.put("from", "self");
                        }
                        else {
                            attributes.put("from", "others");
                        }
                        Analytics.logEvent(AppContext.getContext(), "elmetia_cross_promotion_profile", attributes);

                        // The URL opens through an ACTION_VIEW intent, so whichever installed app
                        // handles its scheme receives it. If no app can handle it, startActivity
                        // throws ActivityNotFoundException.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        BasePage.currentActivity().startActivity(intent);
                    }
                }
            };

            promotionList.setOnItemClickListener(promotionClickListener);
        }
    }

    /**
     * A logged-out viewer is sent to the login page instead. Otherwise the request is posted with
     * the game id as a string, the viewer's token and the shown user's id. On success, status 2
     * shows the add button disabled and the friend action button with the "sent request" text.
     */
    private void sendFriendRequest() {
        Analytics.logEvent(currentActivity(), "elmetia_community_profile_click_add_friend", null);

        if (null == UserManager.getInstance().getUser()) {
            // Skipping the push when LoginPage is already on top keeps a second login page from
            // being stacked.
            if (!PageStack.isTopPageOf(LoginPage.class)) {
                LoginPage loginPage = new LoginPage(true);
                goNextPageAnimated(loginPage, false);
            }
        }
        else {

            ForumApi.getInstance().sendFriendRequest(String.valueOf(BaseInfo.gameId), UserManager.getInstance().getUserToken(), user.userId,
            new ResponseCallback() {

                @Override
                public void onResponse(Response r) {
                    String toast = null;
                    // On success the confirmation toast is shown directly and toast stays null, so
                    // the shared toast at the end adds nothing.
                    if (r.isSuccess()) {
                        setFriendStatus(2);
                        Toast.makeText(BasePage.currentActivity(), BasePage.currentActivity().getResources().getString(Resources2.string.kt_sent_friend_request_ok),
                                Toast.LENGTH_SHORT).show();
                    }
                    else {
                        KTLog.e("YpUserProfilePage", "denny all friend request, errorCode = "+r.getErrorCode());
                        // Error code 10101 gets the kt_error_user_unlogin string, and every other
                        // code gets ErrorMessageHelper.getMessage. A null toast shows nothing.
                        switch (r.getErrorCode()) {
                            case 10101:
                                toast = BasePage.currentActivity().getString(Resources2.string.kt_error_user_unlogin);
                                break;
                            default:
                                toast = ErrorMessageHelper.getMessage(r);
                                break;
                        }
                    }
                    if (toast != null) {
                        Toast.makeText(BasePage.currentActivity(), toast, Toast.LENGTH_SHORT).show();
                    }
                }
                
            });
        }
    }

    /**
     * Shows a confirmation dialog whose message includes the shown user's nickname. The dialog
     * listener ignores which and starts the removal whenever it is called. On success, status 0
     * restores the enabled add button and the follow text.
     */
    @SuppressLint("StringFormatMatches")
    private void removeFriend() {
        Activity activity = BasePage.currentActivity();
        // The nickname is already formatted in by getString; it may contain '%'
        DialogHelper.showConfirm(activity, activity.getString(Resources2.string.kt_user_profile_remove_friend, user.nickname), android.R.string.ok, android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ForumApi.getInstance().removeFriend(String.valueOf(BaseInfo.gameId), UserManager.getInstance().getUserToken(), user.userId, new ResponseCallback() {

                    @Override
                    public void onResponse(Response r) {
                        String toast = null;
                        if (r.isSuccess()) {
                            setFriendStatus(0);
                            Toast.makeText(BasePage.currentActivity(), BasePage.currentActivity().getResources().getString(Resources2.string.kt_remove_friend_ok), Toast.LENGTH_SHORT).show();
                        }
                        else {
                            // Uses the same error mapping as sendFriendRequest: 10101 gives the
                            // unlogin string and every other code gives ErrorMessageHelper's
                            // message. The default case is last, so it needs no break.
                            KTLog.e("YpUserProfilePage", "denny all friend request, errorCode = "+r.getErrorCode());
                            switch (r.getErrorCode()) {
                                case 10101:
                                    toast = BasePage.currentActivity().getString(Resources2.string.kt_error_user_unlogin);
                                    break;
                                default:
                                    toast = ErrorMessageHelper.getMessage(r);
                            }
                        }
                        if (toast != null) {
                            Toast.makeText(BasePage.currentActivity(), toast, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
        }, true);

    }

    /**
     * Converts each GameInfo to a GameListItem in order; a null list becomes an empty one.
     * Example: 3 games on the first page install a new adapter with 3 items. 2 games on a later
     * page clear that adapter, leaving 2.
     */
    private void bindPromotions(ArrayList<GameInfo> promotions, int pageNo) {
        Activity activity = BasePage.currentActivity();
        ArrayList<ListItem> list = new ArrayList<ListItem>();
        int size = 0;

        // Looked up again from the page container, so the field is set here even after
        // onDestroyView has cleared it.
        promotionList = ((HorizontalListView) getContainer().findViewById(Resources2.id.kt_profile_promotion_list));
        size = (promotions == null) ? 0 : promotions.size();
        for (int i = 0; i < size; i++) {
            GameListItem item = new GameListItem(promotions.get(i));
            list.add(item);
        }

        // A later page replaces the adapter's items instead of appending, so the list shows only
        // the newest page. This cast needs an earlier first-page call to have installed a
        // ListItemAdapter.
        if (!isFirstPage(pageNo)) {
            ListItemAdapter horizontalListAdapter = (ListItemAdapter) promotionList.getListAdapter();
            horizontalListAdapter.clear();
            horizontalListAdapter.addItems(list);

        }
        else {
            ListItemAdapter horizontalListAdapter = new ListItemAdapter(activity, promotionList, list);
            promotionList.bindAdapter(horizontalListAdapter);

        }
        // Called after every bind. It attaches a listener only while promotionClickListener is
        // null, so later binds reuse the first one.
        this.initPromotionClickListener();

    }

    /**
     * Stores the status, then sets the buttons. 0 shows the enabled add button, hides remove and
     * uses the follow look. 1 hides add, shows remove and uses the unfollow look with touch
     * feedback. 2 shows add but disabled, with the requested look. Any other value hides both
     * buttons and leaves the friend action button's text and background unchanged.
     */
    private void setFriendStatus(int status) {
        friendStatus = status;
        switch (status) {
            case 0:
                addFriendButton.setVisibility(View.VISIBLE);
                addFriendButton.setEnabled(true);
                removeFriendButton.setVisibility(View.GONE);
                addFriendButton.setBackgroundResource(Resources2.drawable.kt_follow_background);
                friendActionButton.setBackgroundResource(Resources2.drawable.kt_follow_background);
                friendActionButton.setText(Resources2.string.kt_follow_ta);
                break;
            case 1:
                addFriendButton.setVisibility(View.GONE);
                removeFriendButton.setVisibility(View.VISIBLE);
                friendActionButton.setBackgroundResource(Resources2.drawable.kt_unfollow_background);
                friendActionButton.setText(Resources2.string.kt_unfollow_ta);
                // setOnTouchListener replaces any earlier listener, so a fresh
                // TouchFeedbackListener is set on each status-1 update. Other statuses do not
                // remove it.
                friendActionButton.setOnTouchListener(new TouchFeedbackListener());
                break;
            case 2:
                addFriendButton.setVisibility(View.VISIBLE);
                addFriendButton.setEnabled(false);
                removeFriendButton.setVisibility(View.GONE);
                addFriendButton.setBackgroundResource(Resources2.drawable.kt_requested_background);
                friendActionButton.setBackgroundResource(Resources2.drawable.kt_requested_background);
                friendActionButton.setText(Resources2.string.kt_user_profile_sent_friend_request);
                break;
            default:
                addFriendButton.setVisibility(View.GONE);
                removeFriendButton.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * The order matters: findViews must fill the view fields before updateProfileUi dereferences
     * them.
     */
    private void initViews(ViewGroup container) {
        findViews(container);
        updateProfileUi();

    }

    /**
     * The same ids are searched in both the self and the other layout. topicView is dereferenced
     * right away, and updateProfileUi later uses most of the others, so each layout must contain
     * these views. Only topicView and likeView get touch feedback here.
     */
    private void findViews(ViewGroup container) {
        avatarView = (ImageView) container.findViewById(Resources2.id.kt_profile_avatar);
        nameText = (TextView) container.findViewById(Resources2.id.kt_profile_name);
        locationText = (TextView) container.findViewById(Resources2.id.kt_profile_location);
        signatureText = (TextView) container.findViewById(Resources2.id.kt_profile_signature);
        followingCountText = (TextView) container.findViewById(Resources2.id.kt_profile_following_count);
        postCountText = (TextView) container.findViewById(Resources2.id.kt_profile_post_count);
        fansCountText = (TextView) container.findViewById(Resources2.id.kt_profile_fans_count);
        friendCountText = (TextView) container.findViewById(Resources2.id.kt_profile_friend_count);
        firstActionText = (TextView) container.findViewById(Resources2.id.kt_profile_first_action);
        secondActionText = (TextView) container.findViewById(Resources2.id.kt_profile_second_action);
        promotionList = (HorizontalListView) container.findViewById(Resources2.id.kt_profile_promotion_list);

        topicView = container.findViewById(Resources2.id.kt_profile_topic);
        topicView.setOnTouchListener(new TouchFeedbackListener());

        likeView = container.findViewById(Resources2.id.kt_profile_like);
        likeView.setOnTouchListener(new TouchFeedbackListener());

        albumView = container.findViewById(Resources2.id.kt_profile_album);
        actionButtonsView = container.findViewById(Resources2.id.kt_profile_action_buttons);
        messageView = container.findViewById(Resources2.id.kt_profile_message);
        statusText = (TextView) container.findViewById(Resources2.id.kt_profile_status);
        addFriendButton = (ImageView) container.findViewById(Resources2.id.kt_profile_add_friend);
        removeFriendButton = (ImageView) container.findViewById(Resources2.id.kt_profile_remove_friend);
        editButtonView = container.findViewById(Resources2.id.kt_profile_edit);
        friendActionButton = (TextView) container.findViewById(Resources2.id.kt_profile_friend_action);
        genderIcon = (ImageView) container.findViewById(Resources2.id.kt_profile_gender);
    }

    /**
     * Renders user into the views. isFromExpired true skips the promotion request at the end;
     * every shown caller passes false.
     */
    private void bindUserInfo(boolean isFromExpired) {
        Activity activity = BasePage.currentActivity();
        // The default avatar is set first, so it stays when there is no headUrl or when the
        // download fails, because onLoadFailed does nothing.
        avatarView.setImageResource(Resources2.drawable.kt_default_avatar);

        if (!TextUtils.isEmpty(user.headUrl)) {
            avatarView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the avatar previews the full headUrl, not the 60x60 resized one used
                    // for the thumbnail.
                    DialogLauncher.show(new ScreenshotPreviewPage(false, null, user.headUrl));
                }
            });
            AvatarManager.init();
            // The callback drops the bitmap once the page is closed, so a late download does not
            // write into a closed page's view.
            AvatarManager.getImageCache().load(ImageLoadTask.resizedUrl(user.headUrl, 60, 60), new BitmapCallback() {
                @Override
                public void onLoadFailed() {

                }

                @Override
                public void onLoaded(Bitmap bm) {
                    if (bm != null && !isClosed()) {
                        avatarView.setImageBitmap(bm);
                    }
                }
            });
        }
        else {
            avatarView.setOnClickListener(null);
        }
        nameText.setText(user.nickname);
        // locationText shows the gender text, and is blank when that text equals the
        // unknown-gender string.
        if (user.getGenderText(activity).equals(activity.getString(Resources2.string.kt_profile_genderUnknown))) {
            locationText.setText("");
        }
        else {
            locationText.setText(user.getGenderText(activity));
        }

        // signatureText shows the city. A null city or the literal text "null" leaves it blank.
        if ((user.city == null) || ("null".equals(user.city))) {
            signatureText.setText("");
        }
        else {
            signatureText.setText(user.city);
        }
        // Each count is wrapped in parentheses. postCountText takes topicFollowCount,
        // followingCountText takes imageCount, friendCountText takes beLikedCount, and
        // fansCountText takes the friends count, or 0 when friends is null. Example: imageCount 7
        // gives "(7)".
        int postCount = user.topicFollowCount;
        postCountText.setText("(" + postCount + ")");
        followingCountText.setText("(" + user.imageCount + ")");
        friendCountText.setText("(" + user.beLikedCount + ")");
        fansCountText.setText("(" + ((user.friends == null) ? 0 : user.friends.getCount()) + ")");

        if (isSelfProfile) {
            addFriendButton.setVisibility(View.GONE);
            removeFriendButton.setVisibility(View.GONE);
        }
        else {
            
            // When the viewer opens their own profile as an other-profile, matched by getId, the
            // friend action button is hidden.
            UserModel currentUser = UserManager.getInstance().getUser();
            if(currentUser!=null && currentUser.getId().equals(user.getId())){
                friendActionButton.setVisibility(View.GONE);
            }
            else{
                friendActionButton.setVisibility(View.VISIBLE);
            }
            // The relation is fetched only when someone is logged in. A logged-out viewer just
            // sees the add button, and tapping it leads to the login page through
            // sendFriendRequest.
            if ((user != null) && (UserManager.getInstance().getUser() != null)) {
                ForumApi.getInstance().fetchRelation(BaseInfo.gameId, UserManager.getInstance().getUser().userId, user.userId, new ResponseCallback() {

                    @Override
                    public void onResponse(Response r) {
                        String toast = null;
                        if (r.isSuccess()) {
                            // A parsed relation's status drives setFriendStatus. A success with no
                            // parsed data shows an error toast, while a response that is not a
                            // success shows nothing here.
                            FriendRelation parsed = (FriendRelation) r.getData();
                            if (parsed != null) {

                                friendStatus = parsed.getStatus();

                                setFriendStatus(friendStatus);
                            }else{
                                KTLog.e("YpUserProfilePage", "denny all friend request, errorCode = "+r.getErrorCode());
                                switch (r.getErrorCode()) {
                                    case 10101:
                                        toast = BasePage.currentActivity().getString(Resources2.string.kt_error_user_unlogin);
                                        break;
                                    default:
                                        toast = ErrorMessageHelper.getMessage(r);
                                }
                                if (toast != null) {
                                    Toast.makeText(BasePage.currentActivity(), toast, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                });
            }
            else {
                addFriendButton.setVisibility(View.VISIBLE);
            }

        }
        // With isFromExpired false, each bind also calls requestData. Every onViewCreated with a
        // user therefore ends in a profile fetch followed by a promoted-games fetch.
        if (!isFromExpired) {
            requestData();
        }
    }

    /**
     * Serves as both the first setup and the refresh path. Login changes, profile updates,
     * matching page events and UserTopicsPage completion all call it again, which re-runs
     * findViews and the whole fetch chain. A null user sends the viewer to the login page and
     * leaves the panel's visibility unchanged.
     */
    @Override
    protected void onViewCreated(View container) {
        final ViewGroup profilePanel = (ViewGroup) container.findViewById(Resources2.id.kt_profile_panel);
        if (null == user) {
            if (!PageStack.isTopPageOf(LoginPage.class)) {
                LoginPage loginPage = new LoginPage(true);
                goNextPageAnimated(loginPage, false);
            }
        }
        else {
            profilePanel.setVisibility(View.VISIBLE);
            initViews(profilePanel);
        }
    }

    /**
     * Type 4 carries a Reply and type 5 a Topic; the creator's userId is compared with the shown
     * user's. Any other type leaves userId null, and equals(null) is false, so nothing rebuilds.
     * Example: a Topic created by "42" on the profile of "42" rebuilds the page. Always returns
     * false.
     */
    @Override
    public boolean onEventReceived(int eventType, Object ob) {
        String userId = null;
        switch (eventType) {
            case 4:
                userId = ((Reply) ob).getCreator().userId;
                break;
            case 5:
                userId = ((Topic) ob).getCreator().userId;
                break;

            default:
                break;
        }
        if (user.userId.equals(userId)) {
            onViewCreated(getContainer());
        }
        return false;
    }

    /**
     * Acts only for a self profile with the three views bound and a user logged in. Each "new"
     * marker for topics, albums and likes is VISIBLE when its flag in ms is set and GONE
     * otherwise. Always returns false.
     */
    @Override
    public boolean updateMenuVisibility(NewBadgeState ms) {
        if (isSelfProfile && (topicView != null) && (likeView != null) && (albumView != null)) {
            if (UserManager.getInstance().getUser() != null) {
                View topicNew = topicView.findViewById(Resources2.id.kt_profile_topic_new);
                View likeNew = likeView.findViewById(Resources2.id.kt_profile_like_new);
                View albumNew = albumView.findViewById(Resources2.id.kt_profile_album_new);

                if (ms.hasNewTopic()) {
                    topicNew.setVisibility(View.VISIBLE);
                }
                else {
                    topicNew.setVisibility(View.GONE);
                }

                if (ms.hasNewAlbum()) {
                    albumNew.setVisibility(View.VISIBLE);
                }
                else {
                    albumNew.setVisibility(View.GONE);
                }

                if (ms.hasNewLike()) {
                    likeNew.setVisibility(View.VISIBLE);
                }
                else {
                    likeNew.setVisibility(View.GONE);
                }
            }
        }

        return false;
    }

    /**
     * Only a self profile reacts: it rebuilds, then passes the user UserManager already holds back
     * to setUser. Always returns false.
     */
    @Override
    public boolean onProfileUpdated(ProfileEvent event) {
        if (isSelfProfile) {
            onViewCreated(getContainer());
            UserManager.getInstance().setUser(UserManager.getInstance().getUser());
        }
        return false;
    }

    /**
     * Takes no action and returns false; onPageResume still routes pending topic events here.
     */
    @Override
    public boolean onTopicLoaded(TopicListResult topics) {

        return false;
    }

    /**
     * Synchronized on this page. A login sets the static loaded flag and rebuilds the title bar. A
     * logout clears loaded and hides the three "new" markers. Both end by rebuilding through
     * onViewCreated, and non-self profiles ignore the call.
     */
    @Override
    public synchronized boolean onLoginStateChanged(boolean isLogin) {
        // For a self profile, user always comes from UserManager, so after a logout user may be
        // null. onViewCreated then routes to the login page.
        if (isSelfProfile) {
            user = UserManager.getInstance().getUser();
            if (isLogin) {
                loaded = true;
                setupSelfActionBar();
            }
            else {
                loaded = false;
                // Each view and its marker child is null-checked, since this can run before
                // findViews or after onDestroyView has cleared the view fields.
                if ((topicView != null) && (topicView.findViewById(Resources2.id.kt_profile_topic_new) != null)) {
                    topicView.findViewById(Resources2.id.kt_profile_topic_new).setVisibility(View.GONE);
                }

                if ((likeView != null) && (likeView.findViewById(Resources2.id.kt_profile_like_new) != null)) {
                    likeView.findViewById(Resources2.id.kt_profile_like_new).setVisibility(View.GONE);
                }

                if ((albumView != null) && (albumView.findViewById(Resources2.id.kt_profile_album_new) != null)) {
                    albumView.findViewById(Resources2.id.kt_profile_album_new).setVisibility(View.GONE);

                }
            }
            onViewCreated(getContainer());

        }
        return false;
    }

    /**
     * pageNo is read once and captured, so the response is bound as the page it was requested for.
     * A response after the page closes is ignored, and binding runs on the UI thread. Success with
     * data calls bindPromotions; success without data shows an error toast; a response that is not
     * a success shows nothing.
     */
    @Override
    protected void requestData() {
        final int pageNo = getPageIndex();
        // The request asks for 10 items per page.
        ForumApi.getInstance().fetchPromotedGames(String.valueOf(BaseInfo.gameId), user.userId, pageNo, 10, 0, 0, 0L, UserManager.getInstance().getUserToken(), new ResponseCallback() {

            @Override
            public void onResponse(final Response r) {

                if (!isClosed()) {
                    BasePage.currentActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            String toast = null;
                            if (r.isSuccess()) {
                                MoreGamesResult parsed = (MoreGamesResult) r.getData();
                                if (parsed != null) {
                                    ArrayList<GameInfo> promotions = parsed.getGames();
                                    bindPromotions(promotions, pageNo);
                                }else{
                                    KTLog.e("YpUserProfilePage", "denny all friend request, errorCode = "+r.getErrorCode());
                                    switch (r.getErrorCode()) {
                                        case 10101:
                                            toast = BasePage.currentActivity().getString(Resources2.string.kt_error_user_unlogin);
                                            break;
                                        default:
                                            toast = ErrorMessageHelper.getMessage(r);
                                    }
                                    if (toast != null) {
                                        Toast.makeText(BasePage.currentActivity(), toast, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    });
                }

            }
        });

    }

    /**
     * Acts only on the newStyle path and only when no user is shown: it opens LoginPage unless one
     * is already on top.
     */
    public void onAccountRequired(boolean newStyle) {
        if (newStyle) {
            if (user == null) {
                if (!PageStack.isTopPageOf(LoginPage.class)) {
                    LoginPage loginPage = new LoginPage(true);
                    goNextPageAnimated(loginPage, false);
                }
            }
        }
    }

    @Override
    protected boolean isRefreshable() {
        return false;
    }

    /**
     * Fetches the profile for user.userId. The response is ignored once the page is closed and is
     * otherwise handled on the UI thread of the activity captured when the call started.
     */
    protected void loadUserInfo(final boolean isFromExpired) {
        final Activity activity = currentActivity();
        ForumApi.getInstance().fetchUserProfile(BaseInfo.gameId, user.userId, new ResponseCallback() {

            @Override
            public void onResponse(final Response r) {
                if (!isClosed()) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            String toast = null;
                            if (r.isSuccess()) {
                                UserModel freshUser = (UserModel) r.getData();
                                // The fetched fields are copied into the existing user object
                                // rather than replacing it; fields not listed keep their old
                                // values. A null result, or a user already cleared by
                                // onDestroyView, skips the update and the rebind.
                                if (freshUser != null && user!=null) {
                                    user.userId = freshUser.userId;
                                    user.email = freshUser.email;
                                    user.nickname = freshUser.nickname;
                                    user.headUrl = freshUser.headUrl;
                                    user.city = freshUser.city;
                                    user.gender = freshUser.gender;
                                    user.imageCount = freshUser.imageCount;
                                    user.replyCount = freshUser.replyCount;
                                    user.topicCount = freshUser.topicCount;
                                    user.beLikedCount = freshUser.beLikedCount;
                                    user.snsCount = freshUser.snsCount;
                                    user.topicFollowCount = freshUser.topicFollowCount;
                                    user.friends = freshUser.friends;

                                    if (isSelfProfile) {
                                        // A self profile stores the refreshed user in UserManager,
                                        // then reconciles the selected SNS key with the user's key
                                        // list.
                                        UserManager.getInstance().setUser(user);

                                        String savedSnsKey = SnsManager.getInstance().getSelectedSnsKey();
                                        // && binds tighter than ||, so the first branch runs when
                                        // the saved key is a real value or the user has no keys. A
                                        // saved key found in the list is kept; otherwise the first
                                        // key is chosen; with no keys nothing changes. Examples:
                                        // saved "b", keys [a,b] keeps b; saved "c" picks a; saved
                                        // null, keys [a] takes the else branch and picks a.
                                        if ((savedSnsKey != null) && !"".equals(savedSnsKey) && !"null".equals(savedSnsKey) || user.getSnsKeys().size() <= 0) {
                                            boolean hasSnsKey = false;
                                            for (String key : user.getSnsKeys()) {
                                                if (key.equals(savedSnsKey)) {
                                                    hasSnsKey = true;
                                                    break;
                                                }
                                            }

                                            if (hasSnsKey == false && user.getSnsKeys().size() > 0) {
                                                String firstSnsKey = user.getSnsKeys().get(0);
                                                SnsManager.getInstance().setSelectedSnsKey(firstSnsKey);
                                            }
                                        }
                                        else {
                                            String firstSnsKey = user.getSnsKeys().get(0);
                                            SnsManager.getInstance().setSelectedSnsKey(firstSnsKey);
                                        }
                                    }

                                    bindUserInfo(isFromExpired);
                                    // Applies the same gender mapping as updateProfileUi, now with
                                    // the fetched gender; values other than 1 and 2 leave the icon
                                    // as it was.
                                    if (null != genderIcon) {
                                        if (user.gender == 1) {
                                            genderIcon.setBackgroundResource(Resources2.drawable.kt_gender_male);
                                        }
                                        else if (user.gender == 2) {
                                            genderIcon.setBackgroundResource(Resources2.drawable.kt_gender_female);
                                        }
                                    }
                                }
                            }else{
                                // Code 10101 gives the unlogin string and other codes give
                                // ErrorMessageHelper's message. A success with no data shows
                                // nothing.
                                KTLog.e("YpUserProfilePage", "denny all friend request, errorCode = "+r.getErrorCode());
                                switch (r.getErrorCode()) {
                                    case 10101:
                                        toast = activity.getString(Resources2.string.kt_error_user_unlogin);
                                        break;
                                    default:
                                        toast = ErrorMessageHelper.getMessage(r);
                                }
                                if (toast != null) {
                                    Toast.makeText(BasePage.currentActivity(), toast, Toast.LENGTH_SHORT).show();
                                }
                            }

                        }
                    });
                }

            }
        });
    }

    @Override
    protected boolean isLoadable() {
        return false;
    }

    /**
     * onClick has a branch for each of these seven ids; the action-buttons branch does nothing.
     */
    @Override
    public int[] getClickableIds() {
        return new int[] { Resources2.id.kt_profile_topic, Resources2.id.kt_profile_action_buttons, Resources2.id.kt_profile_like, Resources2.id.kt_profile_add_friend, Resources2.id.kt_profile_remove_friend, Resources2.id.kt_profile_edit, Resources2.id.kt_profile_friend_action };
    }

    /**
     * When BaseInfo.isStoreTriggerShown(3) is true, the page supplies analytics=profile; otherwise
     * it returns null.
     */
    @Override
    protected Hashtable<String, Object> getExtraParams() {
        Hashtable<String, Object> extraInfo;
        if (BaseInfo.isStoreTriggerShown(3)) {
            extraInfo = new Hashtable<String, Object>();
            extraInfo.put("analytics", "profile");
            return extraInfo;
        }
        else {
            return null;
        }
    }

    /**
     * Asks each manager for an event held for this page and replays it through the matching
     * handler: login, profile, page event, message, then topic. The login handler is then called
     * again with the Session state whatever was pending, so a self profile rebuilds on every
     * resume, more than once when events were pending. A message event only leads to hasMoreData,
     * which returns false.
     */
    @Override
    public void onPageResume() {
        super.onPageResume();
        ProfileEvent evt = UserManager.getInstance().takePendingEvent(this);
        if (evt != null) {
            this.onLoginStateChanged(evt.loggedIn);
        }
        ProfileEvent evt2 = ProfileManager.getInstance().takePendingEvent(this);
        if (evt2 != null) {
            this.onProfileUpdated(evt2);
        }

        ProfileEvent evt3 = PageEventManager.getInstance().takePendingEvent(this);
        if (evt3 != null) {
            this.onEventReceived(evt3.type, evt3.data);
        }

        ProfileEvent evt4 = MessageManager.getInstance().takePendingEvent(this);
        if (evt4 != null) {
            this.hasMoreData();
        }

        this.onLoginStateChanged(Session.getInstance().isLoggedIn());

        ProfileEvent evt5 = TopicManager.getInstance().takePendingEvent(this);
        if (evt5 != null) {
            this.onTopicLoaded((TopicListResult) evt5.data);
        }
    }

    @Override
    protected void setupContent() {

    }

    @Override
    public boolean hasMoreData() {
        return false;
    }

    /**
     * Opening topics or likes from a self profile clears the static loaded flag. The topics page
     * gets a callback that rebuilds this page when it completes; the likes page gets none.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == Resources2.id.kt_profile_topic) {
            Analytics.logEvent(currentActivity(), "elmetia_community_profile_click_topic", null);

            goNextPage(new UserTopicsPage(user, isSelfProfile, new Callback() {
                public void onComplete() {
                    onViewCreated(getContainer());
                }
            }));
            if (isSelfProfile) {
                loaded = false;
            }
        }
        else if (id == Resources2.id.kt_profile_action_buttons) {

        }
        else if (id == Resources2.id.kt_profile_like) {
            Analytics.logEvent(currentActivity(), "elmetia_community_profile_click_like", null);
            goNextPage(new UserLikesPage(user));

            if (isSelfProfile) {
                loaded = false;
            }
        }
        else if (id == Resources2.id.kt_profile_add_friend) {
            sendFriendRequest();
        }
        else if (id == Resources2.id.kt_profile_remove_friend) {
            removeFriend();
        }
        else if (id == Resources2.id.kt_profile_edit) {
            goNextPage(new SettingsPage(true));
        }
        else if (id == Resources2.id.kt_profile_friend_action) {
            // Status 0 sends a request and 1 asks to remove. Status 2, the value set after a sent
            // request, does nothing, and so does any other value.
            if (friendStatus == 0) {
                sendFriendRequest();
            }
            else if (friendStatus == 1) {
                removeFriend();
            }
            else if (friendStatus == 2) {

            }
        }
    }

    /**
     * Removes the registrations the constructor made, keyed on the same flag, before the
     * superclass close runs. TopicManager is released with unregister rather than removeListener.
     */
    @Override
    protected void onPreClose() {
        if (isSelfProfile) {
            UserManager.getInstance().removeListener(this);
            BadgeManager.getInstance().removeListener(this);
            ProfileManager.getInstance().removeListener(this);
            TopicManager.getInstance().unregister(this);
            MessageManager.getInstance().removeListener(this);
        }
        else {
            PageEventManager.getInstance().removeListener(this);
        }

        super.onPreClose();
    }

    /**
     * Runs the superclass teardown first, then drops the view references and user. With user null,
     * a later onViewCreated sends the viewer to the login page instead of rendering.
     */
    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        this.promotionList = null;
        this.user = null;
        this.avatarView = null;
        this.nameText = null;
        this.statusText = null;
        this.locationText = null;
        this.signatureText = null;
        this.followingCountText = null;
        this.friendCountText = null;
        this.postCountText = null;
        this.topicView = null;
        this.likeView = null;
        this.albumView = null;
        this.messageView = null;
        this.firstActionText = null;
        this.secondActionText = null;
        promotionClickListener = null;
    }

    /**
     * A self profile uses the self layout. Every other profile uses the other layout, including
     * the viewer's own profile; that comparison only sets isCurrentUser. For a non-self profile,
     * user must be non-null here because getId is called on it directly.
     */
    @Override
    protected int getLayoutId() {
        int resId;
        if (isSelfProfile) {
            resId = Resources2.layout.kt_user_profile_self;
        }
        else {
            String userIdentifier = user.getId();
            UserModel currentUser = UserManager.getInstance().getUser();
            if (null == currentUser) {
                isCurrentUser = false;
                resId = Resources2.layout.kt_user_profile_other;
            }
            else {
                String curUserIdentifier = currentUser.getId();
                // Profiles are matched by getId, the user id.
                if (userIdentifier.equals(curUserIdentifier)) {
                    isCurrentUser = true;
                }
                else {
                    isCurrentUser = false;
                }
                resId = Resources2.layout.kt_user_profile_other;
            }

        }
        return resId;
    }

    /**
     * Static, so every UserProfilePage instance shares one flag. It is set false when a self
     * profile is built without a user, on logout, or when its topics or likes page opens. It is
     * set true when a self profile has a user at construction or receives a login.
     */
    public static boolean loaded;

}
