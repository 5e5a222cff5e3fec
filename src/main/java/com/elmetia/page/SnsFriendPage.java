/*
 * Lists the friends of one social network account, filters them by nickname and sends invitations
 * for those the user picks. setupContent binds the views, starts the plugin request, wires the
 * listeners and builds the title bar, in that order. A successful request stores the friends in
 * snsFriends. showFriends turns any list of them into SnsFriendItem rows behind a new adapter, for
 * the full list and for search results. Picked entries live in the static
 * SnsFriendItem.selectedItems, which bindViews and onPreClose empty; the send button turns them
 * into a FriendInvitation for AppConfig and finishes the InviteFlow.
 */
package com.elmetia.page;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvotec.plugin.KTPluginError;
import com.lanvotec.plugin.KTPluginExecutor;
import com.lanvotec.plugin.sns.KTSNS;
import com.lanvotec.plugin.sns.KTSNSAccount;
import com.lanvotec.plugin.sns.KTSNSUser;
import com.elmetia.adapter.SnsFriendItem;
import com.elmetia.core.AppConfig;
import com.elmetia.core.AppContext;
import com.elmetia.core.FriendInvitation;
import com.elmetia.core.ListItemAdapter;
import com.elmetia.core.InviteFlow;
import com.elmetia.core.ListItem;
import com.elmetia.core.RegionHelper;
import com.elmetia.dialog.TipDialog;
import com.elmetia.entity.SnsAuth;
import com.elmetia.res.R;
import com.elmetia.tools.Tools;
import com.elmetia.widget.TouchFeedbackListener;

import java.util.ArrayList;

/**
 * 社交网络好友列表页面
 *
 */
public class SnsFriendPage extends BasePage {

    private ListView listView;

    private TextView searchButton;

    private ImageView clearButton;

    private TextView sendButton;

    /**
     * Inserted into the kt_select_friend_hint format to build the title, both at setup and when
     * the full list is restored.
     */
    private String userName;

    /**
     * When true the title bar loses its left text and icon and gains a help button.
     */
    private boolean showSnsHint;

    /**
     * Result of the last successful fetch; searches build a separate filtered list and leave this
     * one unchanged.
     */
    private ArrayList<KTSNSUser> snsFriends;
    /**
     * Its sns id selects the friend source, the empty-state text and the help message.
     */
    private KTSNSAccount snsAccount;

    private EditText searchEditText;

    public SnsFriendPage(KTSNSAccount account, boolean showSnsHint, String userName) {
        super(true);
        this.userName = userName;
        this.showSnsHint = showSnsHint;
        this.snsAccount = account;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kt_page_sns_friend;
    }

    @Override
    protected void onViewCreated(View container) {

    }

    @Override
    protected void setupContent() {
        setupPage();
    }

    /**
     * Reads the current title-bar config, replaces only its center text and applies it again.
     */
    public void setTitle(String title) {
        TitleBarConfig config = getTitleBarConfig();
        config.centerText = title;
        setTitleBarConfig(config);
    }

    /**
     * Disabling removes only the touch feedback and changes the background; the click listener
     * from bindListeners stays, and it acts only when selectedItems is non-empty.
     */
    public void setSendButtonEnabled(boolean enabled) {
        if (enabled) {
            sendButton.setBackgroundResource(R.drawable.kt_button_selector);
            sendButton.setOnTouchListener(new TouchFeedbackListener());
        } else {
            sendButton.setBackgroundResource(R.drawable.kt_btn_round_orange_disabled);
            sendButton.setOnTouchListener(null);
        }
    }

    @Override
    public int[] getClickableIds() {
        return null;
    }

    public void loadFriends() {
        requestSnsFriends();
    }

    private void setupPage() {
        bindViews();
        // bindViews must run first because loadFriends and bindListeners use the views it finds;
        // loadFriends only starts the request, so rows appear later in its callback.
        loadFriends();
        bindListeners();
        setupTitleBarConfig();
    }

    private void showFriends(ArrayList<KTSNSUser> snsFriends, boolean isSearchResult) {
        Activity activity = BasePage.currentActivity();
        // Search results and the full list differ only in the text set on search_empty, picked by
        // whether RegionHelper.getRegion() returns 0; the full list also makes loading_layout
        // visible.
        if (isSearchResult) {
            TextView tv = (TextView) (getContainer().findViewById(R.id.search_empty));
            if (RegionHelper.getRegion() == 0) {
                tv.setText(R.string.kt_search_empty_china);
            } else {
                tv.setText(R.string.kt_search_empty_oversea);
            }
        } else {
            getContainer().findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
            TextView tv = (TextView) (getContainer().findViewById(R.id.search_empty));
            if (RegionHelper.getRegion() == 0) {
                tv.setText(R.string.kt_find_friends_tips_china);
            } else {
                tv.setText(R.string.kt_find_friends_tips_oversea);
            }
        }
        activity = BasePage.currentActivity();
        ArrayList<ListItem> items = new ArrayList<ListItem>();
        int size = snsFriends == null ? 0 : snsFriends.size();
        for (int i = 0; i < size; i++) {
            // Every friend gets a fresh SnsAuth in mode 0, so each rebuild, including after a
            // search, creates new SnsAuth objects instead of reusing earlier ones.
            SnsAuth auth = new SnsAuth();
            auth.setMode(0);
            auth.setSnsUser(snsFriends.get(i));
            SnsFriendItem item = new SnsFriendItem(auth, this);
            items.add(item);
        }
        // A new adapter replaces the previous one on every call.
        ListItemAdapter itemsAdapter = new ListItemAdapter(activity, listView, items);
        listView.setAdapter(itemsAdapter);
    }

    private void showAllFriends() {
        // Restores the title built from userName and shows every fetched friend; used when the
        // search box is emptied.
        String septitle = BasePage.currentActivity().getString(R.string.kt_select_friend_hint);
        String title = String.format(septitle, userName);
        setTitle(title);
        showFriends(snsFriends, false);

    }

    private void searchFriends(String keyword) {
        // Searching switches the title to a fixed string; showAllFriends later puts the userName
        // title back.
        String title = AppContext.getContext().getResources().getString(R.string.kt_title_contexts_add_from_contacts_and_sns_friend);
        setTitle(title);
        ArrayList<KTSNSUser> searchedFriends = new ArrayList<>();
        if (snsFriends != null) {
            int size = snsFriends.size();
            for (int i = 0; i < size; i++) {
                KTSNSUser u = snsFriends.get(i);
                // Case-sensitive substring test on the nickname: keyword "an" matches "Dan" but
                // not "ANNA".
                if (u.getNickname().indexOf(keyword) != -1) {
                    searchedFriends.add(u);
                }
            }
        }
        // With no match the toast is shown and the list is still replaced by the empty result.
        if (searchedFriends.size() == 0) {
            Toast.makeText(AppContext.getContext(), AppContext.getContext().getResources().getString(R.string.kt_select_friend_nomatch), Toast.LENGTH_SHORT).show();
        }
        showFriends(searchedFriends, true);
    }

    private void showToast(String msg) {
        if (msg != null) {
            Toast.makeText(AppContext.getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    private boolean validateKeyword(String keyword) {
        Activity activity = BasePage.currentActivity();
        // A null or empty keyword, or one whose Tools.getTextLength exceeds 100, shows a toast and
        // returns false; 1 and 100 fill the allowed range in the length message.
        if (keyword == null || keyword.length() < 1) {
            String msg = activity.getString(R.string.kt_invite_friend_keywords_empty);
            showToast(msg);
        } else if (Tools.getTextLength(keyword) > 100) {
            String sepMsg = activity.getString(R.string.kt_invite_friend_keywords_invalidate);
            String msg = String.format(sepMsg, 1, 100);
            showToast(msg);
        } else {
            return true;
        }
        return false;
    }

    private void setupTitleBarConfig() {
        TitleBarConfig config = getTitleBarConfig();
        String septitle = BasePage.currentActivity().getString(R.string.kt_select_friend_hint);
        String title = String.format(septitle, userName);
        config.centerText = title;
        if (showSnsHint) {
            config.leftText = null;
            config.leftIconRes = -1;
            // Captured once while the title bar is built; the help click uses this activity for
            // its strings and dialog.
            final Activity activity = currentActivity();
            setRightIconButton(R.drawable.kt_navigation_button_help, R.drawable.kt_button_dark_selector, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String format = activity.getString(R.string.kt_sns_help);
                    String msg;
                    // Two sns ids get their network name inserted into kt_sns_help; any other id
                    // fills the format with an empty string.
                    if (snsAccount.getSnsId().equals("facebook")) {
                        msg = String.format(format, "facebook");
                    } else if (snsAccount.getSnsId().equals("sina_weibo")) {
                        msg = String.format(format, "微博");
                    } else {
                        msg = String.format(format, "");
                    }
                    TipDialog.show(activity, SnsFriendPage.this, R.layout.kt_popup_share_what, msg, R.string.kt_cancel, R.string.kt_ok);
                }
            });
        }
        setTitleBarConfig(config);
    }

    private void showTipText(boolean flag) {
        Activity activity = BasePage.currentActivity();
        if (searchButton != null) {
            // true shows the search label, false sets the cancel text and hides the button; a null
            // button is skipped.
            if (flag) {
                searchButton.setText(activity.getString(R.string.kt_friend_search_invite));
                searchButton.setVisibility(View.VISIBLE);
            } else {
                searchButton.setText(activity.getString(R.string.kt_cancel));
                searchButton.setVisibility(View.GONE);
            }
        }
    }

    public void bindViews() {
        listView = (ListView) getContainer().findViewById(R.id.list_view);
        searchButton = (TextView) getContainer().findViewById(R.id.option_button);
        clearButton = (ImageView) getContainer().findViewById(R.id.clear_button);
        sendButton = (TextView) getContainer().findViewById(R.id.send_button);
        // The send button starts with the disabled background.
        sendButton.setBackgroundResource(R.drawable.kt_btn_round_orange_disabled);
        searchEditText = (EditText) getContainer().findViewById(R.id.search_editbox);
        // showTipText(true) sets the label and shows the button, and the next line hides it again,
        // so it stays hidden until text is typed.
        showTipText(true);
        searchButton.setVisibility(View.GONE);
        // selectedItems is static and outlives a page, so it is emptied before any row of this
        // page is built.
        SnsFriendItem.selectedItems.clear();
    }

    public void bindListeners() {
        // AppContext.getContext() must hold an Activity here. Any other Context makes this cast
        // throw ClassCastException.
        final Activity activity = (Activity) AppContext.getContext();
        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The keyboard is hidden only when some view has focus, since the window token
                // comes from that view.
                if (activity.getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                }
                // Filtering runs only on this click; typing merely toggles the buttons in
                // afterTextChanged.
                String keywords = searchEditText.getText().toString();
                if (validateKeyword(keywords)) {
                    searchFriends(keywords);
                }

            }
        });
        searchButton.setOnTouchListener(new TouchFeedbackListener());
        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                searchEditText.setText("");
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // An empty box hides the search button and restores the full friend list through
            // showAllFriends. This includes the case where the clear button sets "". Any text
            // shows the clear button and the search label.
            @Override
            public void afterTextChanged(Editable s) {
                String keywords = searchEditText.getText().toString();
                if (keywords.length() == 0) {
                    clearButton.setVisibility(View.INVISIBLE);
                    searchButton.setVisibility(View.GONE);
                    showAllFriends();
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    showTipText(true);
                }
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no selection nothing happens. Otherwise each selected SnsAuth is added to
                // this page's InviteFlow and its user id collected; the ids go into a type-0
                // FriendInvitation submitted through AppConfig, and then the flow is finished.
                if (SnsFriendItem.selectedItems.size() != 0) {
                    FriendInvitation sendGameFriend = new FriendInvitation();
                    ArrayList<String> idList = new ArrayList<String>();
                    for (SnsAuth auth : SnsFriendItem.selectedItems) {
                        InviteFlow.of(SnsFriendPage.this).getSnsAuths().add(auth);
                        idList.add(auth.getSnsUser().getUserId());
                    }
                    sendGameFriend.setType(0);
                    sendGameFriend.setUserIds(idList);
                    AppConfig.getInstance().submit(sendGameFriend);
                    InviteFlow.of(SnsFriendPage.this).finish();
                }
            }
        });
    }

    protected void requestSnsFriends() {
        final Activity activity = BasePage.currentActivity();
        // loading_layout is hidden as soon as the request starts, before the plugin answers.
        getContainer().findViewById(R.id.loading_layout).setVisibility(View.GONE);
        KTSNS.requestFriends(activity, snsAccount.getSnsId(), new KTPluginExecutor.Callback() {
            @Override
            public void onExecutionSuccess(Object obj) {
                // Stored before the closed check, so the fetched list is kept even when the page
                // has already closed; the cast expects the plugin's result to be an ArrayList of
                // KTSNSUser.
                snsFriends = (ArrayList<KTSNSUser>) obj;
                if (isClosed()) {
                    return;
                }
                // A non-empty list hides empty_result and shows the rows; an empty one shows the
                // network-specific tip, with the oversea string as the default for unknown ids.
                if (snsFriends.size() > 0) {
                    getContainer().findViewById(R.id.empty_result).setVisibility(View.GONE);
                    showFriends(snsFriends, false);
                } else {
                    TextView emptyText = (TextView) getContainer().findViewById(R.id.empty_result);
                    int srcId = R.string.kt_sns_find_friends_tips_oversea;
                    if ("sina_weibo".equals(snsAccount.getSnsId())) {
                        srcId = R.string.kt_sns_find_friends_tips_sina;
                    } else if ("facebook".equals(snsAccount.getSnsId())) {
                        srcId = R.string.kt_ypsns_find_friends_tips_facebook;
                    }
                    emptyText.setText(srcId);
                    emptyText.setVisibility(View.VISIBLE);
                    getContainer().findViewById(R.id.loading_layout).setVisibility(View.GONE);
                }
            }

            @Override
            public void onExecutionFailure(final KTPluginError error) {
                // Failure shows the same network-specific tip as an empty result before the toast
                // is chosen.
                TextView valueTv = (TextView) getContainer().findViewById(R.id.empty_result);
                int stringId = R.string.kt_sns_find_friends_tips_oversea;
                if ("sina_weibo".equals(snsAccount.getSnsId())) {
                    stringId = R.string.kt_sns_find_friends_tips_sina;
                } else if ("facebook".equals(snsAccount.getSnsId())) {
                    stringId = R.string.kt_ypsns_find_friends_tips_facebook;
                }
                valueTv.setText(stringId);
                ((TextView) (getContainer().findViewById(R.id.empty_result))).setVisibility(View.VISIBLE);
                getContainer().findViewById(R.id.loading_layout).setVisibility(View.GONE);
                // The toast is chosen by error.code and posted to the UI thread; 11005 and any
                // unlisted code show the same find-friend failure text.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int code = error.code;
                        switch (code) {
                            case 11001:
                                // Code 11001 puts the network's name from KTSNS.localizedName into
                                // the message.
                                String format = activity.getString(R.string.kt_configure_does_not_support_sns);
                                Toast.makeText(activity,
                                        String.format(format, KTSNS.localizedName(activity, snsAccount.getSnsId(), null)),
                                        Toast.LENGTH_SHORT)
                                        .show();
                                break;
                            case 11005:
                                String msg = activity.getString(R.string.kt_find_friend_fail);
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                break;
                            case 11008:
                                msg = activity.getString(R.string.kt_openidexpires);
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                break;
                            case 11009:
                                msg = activity.getString(R.string.kt_find_friend_no_game_id);
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                String error = activity.getString(R.string.kt_find_friend_fail);
                                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
            }
        });
    }


    /**
     * Marks each selected SnsAuth with mode 2, empties the static selection, restores the disabled
     * background without touch feedback, and calls refresh on the current adapter.
     */
    public void clearSelection() {
        sendButton.setBackgroundResource(R.drawable.kt_btn_round_orange_disabled);
        sendButton.setOnTouchListener(null);
        for (SnsAuth auth : SnsFriendItem.selectedItems) {
            auth.setMode(2);
        }
        SnsFriendItem.selectedItems.clear();
        ListItemAdapter qAdapter = ListItemAdapter.from(listView);
        qAdapter.refresh();
    }

    @Override
    protected void onPreClose() {
        // Clears the shared static selection so no picks carry over to the next page that uses
        // SnsFriendItem.
        SnsFriendItem.selectedItems.clear();
    }

}
