/*
 * Shows the current user's pending friend requests as a paged list and offers a title-bar action
 * that denies all of them. setupContent finds and binds the ListView and starts the first load
 * through requestData, which always goes to loadRequests. Each response is turned into
 * FriendRequestItem rows by buildItems and placed by showItems according to the offset captured
 * before the request. It is then reported to finishLoad together with the failure flag. The cursor
 * field links one load to the next, removeItem edits the adapter on listView, and onPreClose
 * clears the unread state and caches how many rows remain.
 */
package com.elmetia.page;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.lanvotec.util.KTLog;
import com.elmetia.adapter.FriendRequestItem;
import com.elmetia.api.ForumApi;
import com.elmetia.core.AppConfig;
import com.elmetia.core.AppContext;
import com.elmetia.core.ErrorMessageHelper;
import com.elmetia.core.ListItemAdapter;
import com.elmetia.core.ListItem;
import com.elmetia.entity.BaseInfo;
import com.elmetia.entity.FriendRequest;
import com.elmetia.helper.DialogHelper;
import com.elmetia.manager.UserManager;
import com.elmetia.net.Response;
import com.elmetia.net.ResponseCallback;
import com.elmetia.res.R;
import com.elmetia.response.parse.FriendRequestListResponse;
import com.elmetia.tools.Tools;

import java.util.ArrayList;
import java.util.Date;

/**
 * 好友请求列表页面
 *
 */
public class FriendRequestPage extends BaseListPage {

    /**
     * Lives for the whole page and only the success branch of loadRequests writes it, so a failed
     * load sends the same value again on the next try.
     */
    private long cursor;

    /**
     * Set by findListView and cleared in onDestroyView; showItems, removeItem and onPreClose all
     * read it.
     */
    private ListView listView;

    public FriendRequestPage() {
        super(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kt_page_request_list;
    }

    @Override
    protected void onViewCreated(View container) {

    }

    @Override
    protected void setupContent() {
        // The order is required: the title bar comes first, and findListView must fill listView
        // before setupList binds it and starts a load whose callback writes into it.
        setupHeader();
        findListView();
        setupList();
    }

    private void findListView() {
        // The cast expects friend_request_list_view in kt_page_request_list to be a ListView.
        listView = (ListView) getContainer().findViewById(R.id.friend_request_list_view);
    }

    /**
     * requestData is overridden below to call loadRequests, so this line starts the first page
     * load. The list is bound before that.
     */
    private void setupList() {
        bindListView(listView);
        requestData();
        // The spinner is shown after the request is started; the callback hides it on success and
        // failure alike, but not when the page has already closed.
        showLoading();
    }

    private void setupHeader() {
        TitleBarConfig config = getTitleBarConfig();
        config.centerText = BasePage.currentActivity().getResources().getString(R.string.kt_friend_request_num);
        config.rightIconRes = R.drawable.kt_denny_all_right_icon;
        config.rightIconBackgroundRes = R.drawable.kt_denny_all_right_icon_bg;
        // The right icon only opens a confirmation; the deny-all request is sent from the listener
        // given to showConfirm.
        config.rightClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Captured at click time, so the error strings and toast in the callback use this
                // activity even if another becomes current before the response.
                final Activity activity = BasePage.currentActivity();
                String message = activity.getString(R.string.kt_share_if_to_sns);
                DialogHelper.showConfirm(activity, message, R.string.kt_confirm, R.string.kt_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The game id is made a String by concatenation, and the token is read
                        // when the user confirms, not when the title bar is built.
                        ForumApi.getInstance().denyAllFriendRequests("" + BaseInfo.gameId, UserManager
                                .getInstance().getUserToken(), new ResponseCallback() {

                                    @Override
                                    public void onResponse(Response response) {
                                        // On success, both the user's request count and the app
                                        // badge are set to 0 before the page closes.
                                        if (response.isSuccess()) {
                                            Context context = AppContext.getContext();
                                            UserManager.getInstance().getUser().friends.setRequestCount("0");
                                            Tools.setBadgeCount(context, 0);
                                            close();
                                        } else {
                                            // This value is overwritten in every switch branch, so
                                            // the toast shows either the local no-requests string
                                            // for code 10101 or ErrorMessageHelper's text for the
                                            // whole response.
                                            String errorMessage = response.getErrorMessage();
                                            KTLog.e("YpFriendRequestListPage", "denny all friend request, errorCode = " + response.getErrorCode());
                                            switch (response.getErrorCode()) {
                                                case 10101:
                                                    errorMessage = activity.getString(R.string.kt_error_no_friend_request);
                                                    break;
                                                default:
                                                    errorMessage = ErrorMessageHelper.getMessage(response);
                                                    break;

                                            }
                                            // For these two codes the current user is also cleared
                                            // by changeUser(null); the toast below still appears
                                            // afterwards.
                                            if (response.getErrorCode() == 150104
                                                    || response.getErrorCode() == 150101) {
                                                UserManager.getInstance().changeUser(null);
                                            }
                                            Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                    }
                }, true);

            }

        };
        setTitleBarConfig(config);
    }

    /**
     * The offset is captured before the request so the callback renders the page it asked for. The
     * page size 15 is both sent with the request and passed to finishLoad, and the two must
     * stay equal. cursor starts at 0; each success replaces it with the server's value, which is
     * sent with the next request.
     */
    private void loadRequests() {
        final Activity activity = BasePage.currentActivity();
        final int offset = getPageIndex();
        ForumApi.getInstance().fetchFriendRequests(
                "" + BaseInfo.gameId, UserManager
                        .getInstance().getUserToken(),
                String.valueOf(offset), String.valueOf(15),
                String.valueOf(cursor), new ResponseCallback() {

                    @Override
                    public void onResponse(final Response response) {
                        // A response for a closed page is dropped before anything runs, so neither
                        // hideLoading nor finishLoad is called.
                        if (isClosed()) {
                            return;
                        }
                        // Rendering and finishLoad touch views, so they run on the UI thread of
                        // the activity captured when the request was sent.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                // Stays null on failure, so finishLoad gets null paired with a
                                // true failure flag; on success it gets the parsed response and
                                // false.
                                FriendRequestListResponse activityResponse = null;
                                if (response.isSuccess()) {
                                    activityResponse = (FriendRequestListResponse) response.getData();
                                    cursor = activityResponse.getCursor();
                                    ArrayList<FriendRequest> items = activityResponse.getList();
                                    ArrayList<ListItem> listItems = buildItems(items);
                                    showItems(listItems, offset);
                                } else {
                                    String msg = null;
                                    // Shadows the outer activity with the one current when this
                                    // runnable runs; the strings and toast in this branch use it.
                                    final Activity activity = BasePage.currentActivity();
                                    KTLog.e("YpFriendRequestListPage", "get friendslist, errorCode = " + response.getErrorCode());

                                    // 10101 and 150301 map to fixed local strings, 150105 is
                                    // handled below, and every other code goes to
                                    // ErrorMessageHelper.
                                    switch (response.getErrorCode()) {
                                        case 10101:
                                            msg = activity.getString(R.string.kt_error_no_friend_request);
                                            break;
                                        case 150301:
                                            msg = activity.getString(R.string.kt_error_no_auth);
                                            break;
                                        case 150105:
                                            // An empty message selects the plain forbidden text.
                                            // Otherwise the message is read as seconds since the
                                            // epoch and multiplied by 1000 for Date, so "90"
                                            // becomes 90000 ms, and DateUtil.transferEndTime's
                                            // text fills the timed string.
                                            if (TextUtils.isEmpty(response.getErrorMessage())) {
                                                msg = activity.getString(R.string.kt_error_forbidden);
                                            } else {
                                                msg = activity.getString(R.string.kt_error_forbidden_for_time);
                                                Date date = new Date(Long.parseLong(response.getErrorMessage()) * 1000);
                                                msg = String.format(msg, com.lanvotec.util.DateUtil.transferEndTime(activity, date));
                                            }
                                            break;
                                        default:
                                            msg = ErrorMessageHelper.getMessage(response);
                                            break;
                                    }
                                    // Same two codes as in deny-all: the current user is cleared
                                    // with changeUser(null) and the toast still shows.
                                    if (response.getErrorCode() == 150104
                                            || response.getErrorCode() == 150101) {
                                        UserManager.getInstance().changeUser(null);
                                    }
                                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                }
                                // Runs on both branches after the rows or the toast, so the list
                                // page learns the outcome of every load that reaches this
                                // runnable.
                                finishLoad(activityResponse, !response.isSuccess(), 15);
                            }
                        });
                    }
                });
    }

    private ArrayList<ListItem> buildItems(ArrayList<FriendRequest> items) {
        // A null list counts as zero entries and yields an empty result, so showItems always gets
        // a list rather than null.
        int size = items == null ? 0 : items.size();
        ArrayList<ListItem> localItem = new ArrayList<ListItem>();
        for (int i = 0; i < size; i++) {
            FriendRequest request = items.get(i);
            // Each row is given this page, which lets the row reach public methods such as
            // removeItem.
            FriendRequestItem requestItem = new FriendRequestItem(this,
                    request);
            localItem.add(requestItem);
        }
        return localItem;
    }

    /**
     * The first page, as decided by isFirstPage, installs a new adapter. Later pages give their
     * items to the adapter already on the list. That adapter must therefore be a
     * ListItemAdapter set by an earlier first-page load.
     */
    private void showItems(ArrayList<ListItem> items, int offset) {
        Activity activity = BasePage.currentActivity();
        if (isFirstPage(offset)) {
            ListItemAdapter itemsAdapter = new ListItemAdapter(activity,
                    listView, items);
            listView.setAdapter(itemsAdapter);
        } else {
            ListItemAdapter itemsAdapter = (ListItemAdapter) listView.getAdapter();
            // Only the rows of the page just loaded are passed to setItems, followed by refresh.
            itemsAdapter.setItems(items);
            itemsAdapter.refresh();
        }
    }

    @Override
    protected boolean isCacheable() {
        return true;
    }

    @Override
    protected boolean canGoBack() {
        return true;
    }

    @Override
    public int[] getClickableIds() {
        return null;
    }

    /**
     * listView is null after onDestroyView, so this does nothing then. Removing the last row
     * resets the user's request count to "0" and closes the page.
     */
    public void removeItem(FriendRequestItem item) {
        if (listView != null) {
            ListItemAdapter itemsAdapter = ListItemAdapter.from(listView);
            itemsAdapter.removeItem(item);
            itemsAdapter.refresh();
            if (itemsAdapter.getCount() <= 0) {
                UserManager.getInstance().getUser().friends.setRequestCount("0");
                close();
            }
        }
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        // After the base class resumes, the pull-to-refresh view is reset each time the page comes
        // back.
        getPullRefreshView().resetState();
    }

    @Override
    protected void requestData() {
        // Every data request this page receives goes to loadRequests, which reads the page index
        // and cursor at call time.
        loadRequests();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        listView = null;
    }

    /**
     * Closing clears the unread-requests flag and the badge. It also caches the number of rows
     * still in the list under a key suffixed with the current user's id.
     */
    @Override
    protected void onPreClose() {
        super.onPreClose();
        AppConfig.getInstance().getUnreadState().setHasUnreadRequests(false);
        Tools.setBadgeCount(BasePage.currentActivity(), 0);
        com.lanvotec.util.PreferenceUtil.putString(BasePage.currentActivity(), "rms_community_datacache_type",
                "rms_community_datacache_name_friendship_request_count"
                        + UserManager.getInstance().getUser().userId,
                String.valueOf(ListItemAdapter.from(listView).getCount()));

    }


}
