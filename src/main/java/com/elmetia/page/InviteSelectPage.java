/*
 * Lets the user pick friends from an invite list and send one request naming all of them.
 * setupContent builds the page once: it finds the ListView, fetches the list with "0" as the
 * offset argument, and sets a title-bar button that calls submitSelection. Rows are
 * InviteFriendItem objects holding this page. selectedIds, edited through addSelected and
 * removeSelected, is the only selection state and is read when submitting.
 */
package com.elmetia.page;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.elmetia.adapter.InviteFriendItem;
import com.elmetia.api.ForumApi;
import com.elmetia.core.ErrorMessageHelper;
import com.elmetia.core.ListItemAdapter;
import com.elmetia.core.ListItem;
import com.elmetia.entity.BaseInfo;
import com.elmetia.entity.UserProfile;
import com.elmetia.manager.UserManager;
import com.elmetia.net.Response;
import com.elmetia.net.ResponseCallback;
import com.elmetia.res.R;
import com.elmetia.response.parse.UserListResponse;

import java.util.ArrayList;

/**
 * 邀请好友的页面
 *
 */
public class InviteSelectPage extends BaseListPage {

    private final int pageSize = 20;
    /**
     * 用户已选择的好友
     */
    private ArrayList<String> selectedIds = new ArrayList<String>();

    private ListView listView;


    public InviteSelectPage() {
        super(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kt_page_invite_select;
    }

    @Override
    protected void onViewCreated(View container) {

    }

    @Override
    protected void setupContent() {
        setupPage();
    }

    private void setupPage() {
        // listView has to be found before the fetch starts, since the asynchronous callback passes
        // it to a new adapter.
        bindListView();
        loadFriendList();
        setupFooter();
        setupActions();
    }

    private void loadFriendList() {
        requestFriendList();
    }

    private void setupFooter() {
    }

    private void setupActions() {
        TitleBarConfig config = getTitleBarConfig();
        config.centerText = BasePage.currentActivity().getResources().getString(R.string.kt_select_invite_friend);
        setRightIconButton(R.drawable.kt_right_icon_bg, R.drawable.kt_button_dark_selector,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        submitSelection();
                    }
                });
        // leftIconRes is zeroed on the config fetched before setRightIconButton, and
        // setTitleBarConfig then applies that config.
        config.leftIconRes = 0;
        setTitleBarConfig(config);
    }

    private void submitSelection() {
        // With an empty selection the tap does nothing: no request and no message.
        if (selectedIds.size() > 0) {
            // Each id is followed by a comma and the final comma is cut off, so ids "7" and "9"
            // give "7,9," and then "7,9".
            String strIds = "";
            for (String id : selectedIds) {
                strIds += id + ",";
            }
            if (strIds.length() > 0) {
                strIds = strIds.substring(0, strIds.length() - 1);
            }
            ForumApi.getInstance().sendFriendRequest(
                    String.valueOf(BaseInfo.gameId), UserManager
                            .getInstance().getUserToken(), strIds, new ResponseCallback() {

                        @Override
                        public void onResponse(Response response) {
                            if (response.isSuccess()) {
                                // On success the selection is emptied, a per-user preference is
                                // set to "0", and FriendsPage opens.
                                selectedIds.clear();
                                com.lanvotec.util.PreferenceUtil.putString(BasePage.currentActivity(),
                                        "rms_community_datacache_type",
                                        "rms_community_datacache_name_change_isfrist_login"
                                                + UserManager.getInstance().getUser().userId, "0");
                                goNextPage(new FriendsPage());
                            } else {
                                // On failure selectedIds is left as it was, so tapping again
                                // resends the same ids.
                                String message = ErrorMessageHelper.getMessage(response);
                                Toast.makeText(BasePage.currentActivity(), message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    private ArrayList<ListItem> buildItems(ArrayList<UserProfile> items) {
        // A null list counts as zero users and gives an empty row list.
        int size = items == null ? 0 : items.size();
        ArrayList<ListItem> localItem = new ArrayList<ListItem>();
        for (int i = 0; i < size; i++) {
            UserProfile user = items.get(i);
            InviteFriendItem userItem = new InviteFriendItem(this,
                    user);
            localItem.add(userItem);
        }
        return localItem;
    }

    /**
     * Returns the field itself, so changes made by the caller alter the selection that
     * submitSelection sends.
     */
    public ArrayList<String> getSelectedIds() {
        return selectedIds;
    }

    private void showItems(ArrayList<ListItem> items, int offset) {
        Activity activity = BasePage.currentActivity();
        // offset is not used; each call builds a new adapter and replaces the whole list.
        ListItemAdapter itemsAdapter = new ListItemAdapter(activity, listView,
                items);
        listView.setAdapter(itemsAdapter);
    }

    public void bindListView() {
        listView = (ListView) getContainer().findViewById(R.id.invite_select_page_list);
    }

    public void addSelected(UserProfile user) {
        // No duplicate check: the same id can be stored twice, and removeSelected, through
        // ArrayList.remove, drops only the first copy.
        selectedIds.add(user.getUserId());
    }

    public void removeSelected(UserProfile user) {
        selectedIds.remove(user.getUserId());
    }

    @Override
    protected boolean isCacheable() {
        return false;
    }

    @Override
    protected boolean canGoBack() {
        return false;
    }

    @Override
    public int[] getClickableIds() {
        return null;
    }

    protected void requestFriendList() {
        ForumApi.getInstance().fetchInviteList("" + BaseInfo.gameId, UserManager
                .getInstance().getUserToken(), "0", new ResponseCallback() {

                    @Override
                    public void onResponse(Response response) {
                        // Responses arriving after close are ignored, and failures or a null
                        // payload show nothing.
                        if (isClosed()) {
                            return;
                        }
                        if (response.isSuccess()) {
                            UserListResponse countResponse = (UserListResponse) response.getData();
                            if (countResponse != null) {
                                ArrayList<UserProfile> users = countResponse.getUsers();
                                ArrayList<ListItem> inviteItems = buildItems(users);
                                showItems(inviteItems, 0);
                            }
                        }
                    }
                });
    }

    /**
     * Left empty because setupContent loads the list once; any data request from the base class
     * does nothing here.
     */
    @Override
    protected void requestData() {
    }


}
