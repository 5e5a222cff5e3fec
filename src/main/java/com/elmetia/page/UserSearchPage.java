/*
 * Lists users the signed-in user can send friend requests to. It starts with a recommended list,
 * switches to keyword search when the search button is pressed with a valid keyword, and returns
 * to recommendations whenever the input becomes empty. searchMode decides which request
 * requestData issues, and both responses are wrapped into FriendSelectItem rows, shown through
 * showList and reported to finishLoad. The selection lives in the static
 * FriendSelectItem.selectedFriends, shared with the rows. It is cleared in findViews, on every
 * recommendations load, after a successful send, and in onPreClose. submitSelected joins the
 * selected ids and sends one request.
 */
package com.elmetia.page;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetia.adapter.FriendSelectItem;
import com.elmetia.core.ErrorMessageHelper;
import com.elmetia.core.ListItemAdapter;
import com.elmetia.core.ListItem;
import com.elmetia.entity.BaseInfo;
import com.elmetia.entity.UserProfile;
import com.elmetia.manager.UserManager;
import com.elmetia.api.ForumApi;
import com.elmetia.res.R;
import com.elmetia.net.Response;
import com.elmetia.net.ResponseCallback;
import com.elmetia.response.parse.UserListResponse;
import com.elmetia.widget.TouchFeedbackListener;

import java.util.ArrayList;

public class UserSearchPage extends BaseListPage {

    /**
     * false loads recommendations; true runs searchUsers with the current input text.
     */
    private boolean searchMode;
    /**
     * Sent as the count for both requests and given to finishLoad for search results.
     */
    private final int pageSize = 20;
    /**
     * Replaced by the list passed to wrapItems on each load.
     */
    private ArrayList<UserProfile> items = null;
    private ListItemAdapter adapter = null;
    private ListView listView;
    private ImageView clearButton;
    private EditText searchInput;
    private TextView searchButton;
    private TextView postButton;


    public UserSearchPage() {
        super(true);
        this.items = new ArrayList<UserProfile>();
        this.searchMode = false;
    }

    /**
     * findViews must run first, because bindListeners and reloadList use the view fields it fills.
     */
    private void setupViews() {
        this.findViews();
        this.bindListeners();
        this.reloadList();
        this.setupTitleBar();
    }

    private void setupTitleBar() {
        TitleBarConfig conf = this.getTitleBarConfig();
        conf.centerText = this.currentActivity().getResources().getString(R.string.lanvotec_user_search_title);
        // The title bar's right button and the post button both lead to submitSelected.
        this.setRightTextButton(currentActivity().getString(R.string.lanvotec_friend_post), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSelected();
            }
        });
        this.setTitleBarConfig(conf);
    }


    private void exitSearchMode() {
        // Results are cleared before the flag flips and the new load starts, so the old rows never
        // mix with the new ones.
        this.clearResults();

        this.searchMode = false;

        this.loadRecommendList();
    }

    private void enterSearchMode() {
        this.clearResults();

        this.searchMode = true;

        this.requestData();
    }

    private void loadRecommendList() {
        // Clears the shared selection so it does not carry across list switches, and resets the
        // post button to its plain background with no touch feedback.
        FriendSelectItem.selectedFriends.clear();
        this.postButton.setBackgroundResource(R.drawable.lanvotec_comment_post_bg);
        this.postButton.setOnTouchListener(null);

        ForumApi.getInstance().fetchRecommendedUsers("" + BaseInfo.gameId, UserManager.getInstance().getUserToken(), "" + pageSize, null, null, new ResponseCallback() {
            @Override
            public void onResponse(Response response) {
                if (isClosed()) {
                    return;
                }
                // Stays null on failure and is still handed to finishLoad with the failure flag
                // set.
                UserListResponse unReadCountResponse = null;
                if (response.isSuccess()) {
                    unReadCountResponse = (UserListResponse) response.getData();
                    if (unReadCountResponse != null) {
                        ArrayList<UserProfile> users = unReadCountResponse.getUsers();
                        // Recommendations are always shown as page 0, so showList builds a fresh
                        // adapter for them.
                        showList(wrapItems(users), 0);
                    }


                }
                // The result is passed to finishLoad with 15, not pageSize.
                finishLoad(unReadCountResponse, !response.isSuccess(), 15);
            }
        });
    }

    private void submitSelected() {
        // With nothing selected, no request is sent.
        if (FriendSelectItem.selectedFriends.size() > 0) {
            String requestedUserIds = "";
            for (UserProfile friend : FriendSelectItem.selectedFriends) {
                // Ids are joined with commas and the trailing comma is cut off, so users 5 and 9
                // give "5,9".
                requestedUserIds += friend.getUserId() + ",";
            }

            if (requestedUserIds.length() > 0)
                requestedUserIds = requestedUserIds.substring(0, requestedUserIds.length() - 1);

            ForumApi.getInstance().sendFriendRequest(String.valueOf(BaseInfo.gameId), UserManager.getInstance().getUserToken(), requestedUserIds, new ResponseCallback() {
                @Override
                public void onResponse(Response response) {
                    if (response.isSuccess()) {
                        postButton.setBackgroundResource(R.drawable.lanvotec_comment_post_bg);
                        postButton.setOnTouchListener(null);
                        Toast.makeText(currentActivity(), currentActivity().getResources().getString(R.string.lanvotec_friend_request_sent), Toast.LENGTH_SHORT).show();

                        for (UserProfile friend : FriendSelectItem.selectedFriends) {
                            // Sent users get level 2 before the selection is cleared, and
                            // refresh redraws their rows.
                            friend.setLevel(2);
                        }
                        FriendSelectItem.selectedFriends.clear();
                        // Redraws the rows so the level change just made is shown.
                        adapter.refresh();

                    } else {
                        String error = ErrorMessageHelper.getMessage(response);
                        Toast.makeText(currentActivity(), error, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * A null list yields an empty list. Each user is wrapped in a FriendSelectItem that is given
     * this page.
     */
    private ArrayList<ListItem> wrapItems(ArrayList<UserProfile> users) {
        this.items = users;

        int numOfItems = users == null ? 0 : users.size();
        ArrayList<ListItem> list = new ArrayList<ListItem>();
        for (int i = 0; i < numOfItems; i++) {
            FriendSelectItem item = new FriendSelectItem(this, users.get(i));
            list.add(item);
        }
        return list;
    }

    private void showList(ArrayList<ListItem> list, int pageNumber) {
        final Activity activity = currentActivity();
        ListView listView = (ListView) this.getContainer().findViewById(R.id.lanvotec_listview);

        // The first page creates a new adapter on the listView field and attaches it. Later pages
        // fetch the existing adapter from the view and pass the new list to setItems.
        if (this.isFirstPage(pageNumber)) {
            this.adapter = new ListItemAdapter(activity, this.listView, list);
            this.listView.setAdapter(adapter);
        } else {
            adapter = ListItemAdapter.from(listView);
            adapter.setItems(list);
            adapter.refresh();
        }
    }


    private boolean isValidKeyword(String keyword) {
        boolean isValid = false;
        final Activity activity = currentActivity();
        // Keywords must be 1 to 100 chars by String.length. A 101-char keyword shows the exceed
        // text formatted with 1 and 100.
        if (keyword == null || keyword.length() < 1) {
            String text = activity.getString(R.string.lanvotec_str_search_empty);
            showToast(text);
        } else if (keyword.length() > 100) {
            String text = String.format(activity.getString(R.string.lanvotec_str_search_exceed),
                    Integer.valueOf(1), Integer.valueOf(100));
            showToast(text);
        } else {
            isValid = true;
        }
        return isValid;
    }


    private void showToast(String text) {
        // A null text is skipped instead of being shown.
        if (null != text) {
            Toast.makeText(currentActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * true sets the apply text and shows the button; false sets the hint text and hides it.
     */
    private void setHintVisible(boolean isShow) {
        final Activity activity = currentActivity();
        if (this.searchButton != null) {
            if (isShow) {
                String text = activity.getString(R.string.lanvotec_apply);
                this.searchButton.setText(text);
                this.searchButton.setVisibility(View.VISIBLE);
            } else {
                String text = activity.getString(R.string.lanvotec_hint);
                this.searchButton.setText(text);
                this.searchButton.setVisibility(View.GONE);
            }
        }
    }


    public void findViews() {
        this.listView = (ListView) this.getContainer().findViewById(R.id.lanvotec_listview);
        this.searchButton = (TextView) this.getContainer().findViewById(R.id.lanvotec_search_text);
        this.clearButton = (ImageView) this.getContainer().findViewById(R.id.lanvotec_refresh);
        this.searchInput = (EditText) this.getContainer().findViewById(R.id.lanvotec_search_input);
        this.postButton = (TextView) this.getContainer().findViewById(R.id.lanvotec_add_friends_post);
        this.postButton.setBackgroundResource(R.drawable.lanvotec_comment_post_bg);
        this.setHintVisible(true);

        // setHintVisible(true) sets the apply text, then the button is hidden at once. It
        // reappears when the input becomes non-empty.
        this.searchButton.setVisibility(View.GONE);
        FriendSelectItem.selectedFriends.clear();
    }

    public void reloadList() {
        this.clearResults();
        this.loadRecommendList();
    }

    public void bindListeners() {
        final Activity activity = this.currentActivity();

        this.searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                View currentFocusedView = activity.getCurrentFocus();
                if (currentFocusedView != null) {
                    // Hides the keyboard of the focused window through InputMethodManager.
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                }


                String keyword = searchInput.getText().toString();
                // requestData reads searchInput again when it builds the request, so no keyword is
                // stored here.
                if (isValidKeyword(keyword)) {
                    enterSearchMode();
                }
            }
        });

        this.searchButton.setOnTouchListener(new TouchFeedbackListener());
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the input fires afterTextChanged, which exits search mode and reloads
                // recommendations.
                searchInput.setText("");
            }
        });

        this.searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit that leaves the input empty exits search mode and reloads
                // recommendations, even when search mode was already off.
                if (searchInput.getText().toString().length() == 0) {
                    clearButton.setVisibility(View.INVISIBLE);
                    searchButton.setVisibility(View.GONE);
                    exitSearchMode();
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    setHintVisible(true);
                }

            }
        });

        this.postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSelected();
            }
        });



    }

    @Override
    protected void onViewCreated(View view) {
    }

    @Override
    public int[] getClickableIds() {
        // No ids are returned; every listener is attached directly in bindListeners and
        // setupTitleBar.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lanvotec_add_friends_page;
    }

    @Override
    protected void setupContent() {
        this.setupViews();
    }

    @Override
    protected void onPreClose() {
        // The selection is static, so it is cleared here to let the next instance start empty.
        FriendSelectItem.selectedFriends.clear();
    }

    public void setPostEnabled(boolean enable) {
        // true gives the post button its default background and touch feedback; false restores the
        // plain background without feedback.
        if (enable) {
            postButton.setBackgroundResource(R.drawable.lanvotec_comment_post_bg_default);
            postButton.setOnTouchListener(new TouchFeedbackListener());
        } else {
            postButton.setOnTouchListener(null);
            postButton.setBackgroundResource(R.drawable.lanvotec_comment_post_bg);
        }
    }

    @Override
    protected void requestData() {
        if (this.searchMode) {
            // The page index and cursor come from the base list page and are sent as strings.
            final int page = this.getPageIndex();
            long cursor = this.getCursor();


            ForumApi.getInstance().searchUsers(String.valueOf(BaseInfo.gameId), UserManager.getInstance().getUserToken(), searchInput.getText().toString(), null, String.valueOf(page), String.valueOf(pageSize), String.valueOf(cursor), new ResponseCallback() {
                @Override
                public void onResponse(Response response) {
                    if (isClosed()) {
                        return;
                    }

                    UserListResponse unReadCountResponse = null;
                    if (response.isSuccess()) {

                        unReadCountResponse = (UserListResponse) response.getData();
                        if (unReadCountResponse != null) {
                            // The no-results toast is shown only for an empty first page.
                            if (isFirstPage(page) && unReadCountResponse.getUsers().size() == 0) {
                                Toast.makeText(currentActivity(), currentActivity().getResources().getString(R.string.lanvotec_user_search_empty), Toast.LENGTH_SHORT).show();
                            }
                            ArrayList<UserProfile> users = unReadCountResponse.getUsers();
                            showList(wrapItems(users), page);
                        }
                    }
                    // The failure flag is !isSuccess; on failure the response object passed is
                    // null.
                    finishLoad(unReadCountResponse, !response.isSuccess(), pageSize);
                }
            });
        } else {
            this.loadRecommendList();
        }
    }

    @Override
    protected boolean isRefreshable() {
        return false;
    }

    @Override
    protected boolean isLoadable() {
        return false;
    }
}
