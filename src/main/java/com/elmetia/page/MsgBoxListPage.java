/*
 * Shows the message box as a refreshable, pageable list. requestData fetches messages from the
 * last id stored in preferences. A response with id 60003 goes to ListStateManager and starts a
 * notice fetch of 15 from lastMsgId. Response 60004 reaches handleMessage through the page
 * handler. That method toggles the empty text, advances lastMsgId, replaces or appends rows and
 * marks unread ones read. isLoading keeps onStart from refreshing during a request. Pushed items
 * arrive through addItem, and delete-all empties the box on the server, then the adapter.
 */
package com.elmetia.page;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotec.util.KTLog;
import com.lanvotec.util.PreferenceUtil;
import com.lanvotec.util.SysUtils;
import com.elmetia.adapter.MsgBoxItem;
import com.elmetia.api.ForumApi;
import com.elmetia.core.AppContext;
import com.elmetia.core.ListItemAdapter;
import com.elmetia.core.ListItem;
import com.elmetia.core.ListStateManager;
import com.elmetia.entity.BaseInfo;
import com.elmetia.entity.PushMessage;
import com.elmetia.entity.UserModel;
import com.elmetia.helper.DialogHelper;
import com.elmetia.helper.ErrorHelper;
import com.elmetia.helper.SnsLoginHelper;
import com.elmetia.manager.MsgBoxCache;
import com.elmetia.manager.UserManager;
import com.elmetia.net.Response;
import com.elmetia.net.ResponseCallback;
import com.elmetia.res.R;
import com.elmetia.response.parse.MsgBoxResult;
import com.elmetia.task.ModifyProfileTask;

import java.util.ArrayList;

public class MsgBoxListPage extends BaseListPage implements ResponseCallback {

    /**
     * Backing list of the current adapter; the first page replaces it, later pages append to it,
     * and onDestroyView drops it.
     */
    private ArrayList<ListItem> msgList;
    /**
     * True from requestData until a result is shown or handled.
     */
    private boolean isLoading;
    /**
     * Start position sent to fetchNotices; handleMessage sets it from each result and onStart
     * resets it to 0 before a refresh.
     */
    private int lastMsgId = 0;

    public MsgBoxListPage() {
        super(false);
    }

    private ArrayList<ListItem> wrapItems(ArrayList<PushMessage> items) {
        int count = (items == null) ? 0 : items.size();
        ArrayList<ListItem> list = new ArrayList<ListItem>();

        for (int i = 0; i < count; i++) {
            list.add(new MsgBoxItem(items.get(i), this));
        }

        return list;
    }

    private void showList(ArrayList<ListItem> items, int pageIndex) {
        // Clearing isLoading here as well as in handleMessage lets onStart refresh again once rows
        // are shown.
        isLoading = false;
        View container = getContainer();
        ListView listView = (ListView) container.findViewById(R.id.msg_box_list);

        // The first page replaces the backing list and sets a new adapter; later pages attach each
        // item to the current adapter and refresh once at the end.
        if (isFirstPage(pageIndex)) {
            msgList = items;
            listView.setAdapter(new ListItemAdapter(currentActivity(), listView, msgList));
        } else {
            ListItemAdapter adapter = ListItemAdapter.from(listView);
            int itemCount = items == null ? 0 : items.size();
            for (int j = 0; j < itemCount; j++) {
                ListItem item = items.get(j);
                item.attach(adapter);
                msgList.add(item);
            }
            adapter.refresh();
        }
    }

    /**
     * 将列表中所有的消息设置已读
     */
    private void markRead(ArrayList<PushMessage> result) {
        // Collects the ids of messages with status "0". Entries with a null status or id are
        // skipped. No request is sent when none qualify, as for a null list.
        int size = result == null ? 0 : result.size();
        // Example: entries with status "0", "1", "0" and ids 5, 6, 7 give ",5,7", since each id is
        // appended after a comma.
        String messageIds = "";
        for (int i = 0; i < size; i++) {
            PushMessage item = result.get(i);
            String status = item.status;
            String msgId = item.msgId;
            if (status != null && msgId != null) {
                if (status.equals("0")) {
                    messageIds = messageIds + "," + msgId;
                }
            }
        }

        Activity a = currentActivity();
        // The device id fills both guest-id arguments of the request.
        String guestId = SysUtils.generateDeviceId(a);
        String gameId = "" + BaseInfo.gameId;
        UserModel user = UserManager.getInstance().getUser();
        String userToken = null;
        if (user != null) {
            userToken = user.userToken;
        }

        // An empty string means no unread id was found, so no request is made.
        if (!messageIds.equals("")) {
            ForumApi.getInstance().markMessageAsRead(guestId, guestId, gameId,
                    messageIds, userToken, new ResponseCallback() {

                        @Override
                        public void onResponse(Response r) {
                            // Failures are only logged, and only while the page is open; the list
                            // itself is not changed.
                            if (!isClosed()) {
                                if (!r.isSuccess()) {
                                    KTLog.e("YpMsgBoxListPage",
                                            "setMsgListReaded failed, errorCode = "
                                                    + r.getErrorCode());
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // A request already in flight is left to finish and only the pull-refresh spinner stops;
        // otherwise lastMsgId is reset so the refresh starts from 0.
        if (isLoading == false) {
            lastMsgId = 0;
            refresh();
        } else {
            getPullRefreshView().stopRefreshing();
        }
    }

    @Override
    protected void onViewCreated(View container) {
        ListView listView = (ListView) container.findViewById(R.id.msg_box_list);
        bindListView(listView);

        showLoading();
        requestData();
    }

    /**
     * 将收到的push推送添加进来
     */
    public void addItem(MsgBoxItem item) {
        // The list view and its adapter are both null-checked, so a push before the list is ready
        // is dropped here.
        ListView listView = (ListView) getContainer().findViewById(R.id.msg_box_list);
        ListItemAdapter adapter = listView == null ? null : ListItemAdapter.from(listView);

        if (adapter != null) {
            // Pushed messages are inserted through the adapter. Nothing happens before the first
            // page has set it; that page's fetch brings the message too.
            adapter.insert(item);
            adapter.refresh();
        }
    }

    @Override
    public void onResponse(Response r) {
        if (r != null) {
            switch (r.getRequestId()) {
                case 60003:

                    // ListStateManager sees the 60003 response before the notice fetch starts.
                    ListStateManager.getInstance().onMessagesResponse(r);

                    Activity a = currentActivity();
                    UserModel user = UserManager.getInstance().getUser();
                    String userToken = null;
                    if (user != null) {
                        userToken = user.userToken;
                    }
                    String guestId = SysUtils.generateDeviceId(a);
                    String gameId = "" + BaseInfo.gameId;
                    // Notices are fetched from lastMsgId with a count of 15, and this page
                    // receives the answer.
                    ForumApi.getInstance().fetchNotices(guestId, guestId, gameId, lastMsgId, 15, userToken, this);
                    break;
                case 60004: {
                    Handler h = getHandler();
                    h.sendMessage(h.obtainMessage(0, r));
                }
                break;
            }
        }
    }

    @Override
    protected void requestData() {
        // Set until the answer is handled, so onStart does not refresh again meanwhile.
        isLoading = true;
        Context c = AppContext.getContext();
        UserModel user = UserManager.getInstance().getUser();
        String userToken = null;
        if (user != null) {
            userToken = user.userToken;
        }
        String defValue = "0";
        // Last message id from preferences, "0" when none is stored; it is sent as a string and is
        // separate from the lastMsgId field.
        String lastMsgIdV = PreferenceUtil.getString(c, "rms_community_datacache_type",
                "rms_community_datacache_name_last_msg_id", defValue);

        // The device id is sent as both guest arguments.
        ForumApi.getInstance().fetchMessages(SysUtils.generateDeviceId(c), SysUtils.generateDeviceId(c),
                "" + BaseInfo.gameId, lastMsgIdV, userToken, this);
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {
        super.onVisibilityChanged(visibility);

        // Runs on every visibility change, shown or hidden: the unread flag is cleared and the
        // cached box result dropped.
        ListStateManager.getInstance().setUnread(false);
        MsgBoxCache.getInstance().setResult(null);
    }

    @Override
    protected boolean isRefreshable() {
        return true;
    }

    @Override
    protected boolean isLoadable() {
        return true;
    }

    @Override
    public void onBackPressed() {
        close();
    }

    @Override
    public int[] getClickableIds() {
        return new int[]{R.id.msg_box_back_button, R.id.msg_box_delete_all_button};
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                // Answers that arrive after close are ignored.
                if (isClosed()) {
                    break;
                }

                int index = getPageIndex();

                hideLoading();
                getPullRefreshView().stopRefreshing();

                Response r = (Response) msg.obj;
                MsgBoxResult result = null;
                if (r.isSuccess()) {
                    result = (MsgBoxResult) r.getData();
                    if (result != null) {
                        ArrayList<PushMessage> itemEntryList = result.getMessages();
                        // A null or empty message list shows the empty text; any message hides it.
                        if (itemEntryList != null && itemEntryList.size() != 0) {
                            // hide empty list view
                            TextView msgBoxEmptyTv = (TextView) getContainer()
                                    .findViewById(R.id.msg_box_empty_text);
                            msgBoxEmptyTv.setVisibility(View.GONE);
                        } else {
                            // show empty list view
                            TextView msgBoxEmptyTv = (TextView) getContainer()
                                    .findViewById(R.id.msg_box_empty_text);
                            msgBoxEmptyTv.setVisibility(View.VISIBLE);
                            msgBoxEmptyTv.setText(R.string.msg_box_empty);
                        }
                        String msgId = result.getLastMsgId();
                        // getLastMsgId must hold a decimal integer string, as parseInt throws
                        // otherwise; the value is where the next notice fetch starts.
                        lastMsgId = Integer.parseInt(msgId);

                        ArrayList<ListItem> items = wrapItems(itemEntryList);
                        showList(items, index);

                        // Unread entries of the page just shown are marked read on the server.
                        markRead(itemEntryList);
                    }
                } else {
                    KTLog.e("YpMsgBoxListPage", "postRequestStoreData failed, errorCode = " + r.getErrorCode());
                    ErrorHelper.showError(currentActivity(), r.getErrorCode());
                }
                // Cleared on success and failure alike so onStart may refresh again; finishLoad
                // gets a null result on failure.
                isLoading = false;
                finishLoad(result, !r.isSuccess(), 15);
            }
            break;
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.msg_box;
    }

    @Override
    protected void setupContent() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.msg_box_back_button) {
            close();
        } else if (id == R.id.msg_box_delete_all_button) {
            // 点击全部删除
            final Activity activity = currentActivity();
            final ListView listView = (ListView) getContainer().findViewById(
                    R.id.msg_box_list);
            String title = activity.getString(R.string.msg_box_delete_all_confirm);
            // The confirm dialog opens only when the list has rows; with an empty box the click
            // does nothing.
            if (listView != null
                    && ListItemAdapter.from(listView) != null
                    && ListItemAdapter.from(listView)
                    .getCount() > 0) {
                DialogHelper.showConfirm(activity, title, R.string.dialog_ok,
                        R.string.dialog_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // checkLogin gates the server call; when it returns false, nothing
                                // is sent.
                                if (SnsLoginHelper
                                        .checkLogin(MsgBoxListPage.this)) {
                                    UserModel user = UserManager
                                            .getInstance().getUser();
                                    String userToken = null;
                                    if (user != null) {
                                        userToken = user.userToken;
                                    }

                                    // The task wraps the callback that updates the list, and its
                                    // onComplete is overridden to do nothing.
                                    final ModifyProfileTask mpt = new ModifyProfileTask(MsgBoxListPage.this, new ResponseCallback() {
                                        @Override
                                        public void onResponse(final Response r) {
                                            // A closed page skips the update; otherwise the view
                                            // changes are posted to the UI thread through
                                            // runOnUiThread.
                                            if (false == isClosed()) {
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // On success the adapter is emptied and the empty
                                                        // text shown, as handleMessage does for an empty
                                                        // result; a failure is only logged.
                                                        if (r.isSuccess()) {
                                                            ListItemAdapter adapter = ListItemAdapter
                                                                    .from(listView);
                                                            adapter.clear();
                                                            adapter.refresh();

                                                            // 显示：空列表
                                                            TextView msgBoxEmptyTv = (TextView) getContainer()
                                                                    .findViewById(R.id.msg_box_empty_text);
                                                            msgBoxEmptyTv
                                                                    .setVisibility(View.VISIBLE);
                                                            msgBoxEmptyTv
                                                                    .setText(R.string.msg_box_empty);
                                                        } else {
                                                            KTLog.e("YpMsgBoxListPage", "setEvent failed, errorCode = " + r.getErrorCode());
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    }) {
                                        @Override
                                        public void onComplete() {
                                        }
                                    };

                                    // Empties the box on the server with the device id as both
                                    // guest arguments; the task receives the answer.
                                    ForumApi.getInstance().emptyMessageBox(SysUtils.generateDeviceId(activity),
                                            SysUtils.generateDeviceId(activity), "" + BaseInfo.gameId,
                                            userToken, mpt);
                                }
                            }
                        }, true);
            }
        }
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();

        // Released with the view; the next first page sets it again.
        msgList = null;
    }
}
