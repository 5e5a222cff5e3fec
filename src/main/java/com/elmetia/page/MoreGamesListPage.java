/*
 * Shows an unpaged list of games for the current game and group. onViewCreated binds the list,
 * shows any cached result at once, then fetches fresh data, and onStart triggers a refresh as
 * well. The answer goes through the page handler to handleMessage. That method caches a successful
 * result and passes it to showList, which replaces or appends the list rows.
 */
package com.elmetia.page;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.lanvotec.util.KTLog;
import com.elmetia.adapter.MoreGameItem;
import com.elmetia.api.ForumApi;
import com.elmetia.core.AppConfig;
import com.elmetia.core.ListItemAdapter;
import com.elmetia.core.ListItem;
import com.elmetia.entity.BaseInfo;
import com.elmetia.entity.GameInfo;
import com.elmetia.helper.ErrorHelper;
import com.elmetia.manager.CacheManager;
import com.elmetia.net.Response;
import com.elmetia.net.ResponseCallback;
import com.elmetia.res.R;
import com.elmetia.response.parse.MoreGamesResult;

import java.util.ArrayList;

public class MoreGamesListPage extends BaseListPage implements ResponseCallback {

    /**
     * Backing list of the adapter set on the first page; later pages append to it, and
     * onDestroyView drops it.
     */
    private ArrayList<ListItem> list;

    public MoreGamesListPage() {
        super(false);
    }

    private void loadFromCache() {
        Activity activity = currentActivity();
        MoreGamesResult r = CacheManager.loadMoreGames(activity);
        if (r != null) {
            showResult(r);
        }
    }

    /**
     * Wraps each game together with its position; a null input gives an empty list.
     */
    private ArrayList<ListItem> wrapItems(ArrayList<GameInfo> items) {
        int count = (items == null) ? 0 : items.size();
        ArrayList<ListItem> list = new ArrayList<ListItem>();

        for (int i = 0; i < count; i++) {
            list.add(new MoreGameItem(items.get(i), i));
        }
        return list;
    }

    /**
     * Cached results are shown with page index 0.
     */
    private void showResult(MoreGamesResult r) {
        ArrayList<ListItem> itemLists = wrapItems(r.getGames());
        showList(itemLists, 0);
    }

    private void showList(ArrayList<ListItem> items, int pageIndex) {
        View container = getContainer();
        ListView listView = (ListView) container.findViewById(R.id.more_games_list);

        // The first page replaces the backing list and sets a new adapter; later pages attach each
        // item to the existing adapter, append it, and refresh once at the end.
        if (isFirstPage(pageIndex)) {
            list = items;
            listView.setAdapter(new ListItemAdapter(currentActivity(), listView, list));
        } else {
            ListItemAdapter adapter = ListItemAdapter.from(listView);
            int itemCount = items == null ? 0 : items.size();
            for (int j = 0; j < itemCount; j++) {
                ListItem item = items.get(j);
                item.attach(adapter);
                list.add(item);
            }
            adapter.refresh();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        refresh();
    }

    @Override
    protected void onViewCreated(View container) {
        ListView listView = (ListView) container.findViewById(R.id.more_games_list);
        bindListView(listView);

        // Cached games are shown before the loading indicator and the request, so the list has
        // content while waiting.
        loadFromCache();

        showLoading();
        requestData();
    }

    @Override
    public void onResponse(Response r) {
        if (r != null) {
            switch (r.getRequestId()) {
                // Only request 90201 is handled. It is passed to the page handler so that view
                // updates happen in handleMessage.
                case 90201: {
                    Handler h = getHandler();
                    h.sendMessage(h.obtainMessage(0, r));
                }
                break;
            }
        }
    }

    @Override
    protected void requestData() {
        ForumApi.getInstance().fetchMoreGames(BaseInfo.gameId, AppConfig.gameGroupId, this);
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {

    }

    @Override
    protected boolean isRefreshable() {
        return true;
    }

    /**
     * The store request carries no page, and its answer holds every game, so there is no next page
     * to load.
     */
    @Override
    protected boolean isLoadable() {
        return false;
    }

    @Override
    public void onBackPressed() {
        close();
    }

    @Override
    public int[] getClickableIds() {
        return new int[] { R.id.more_games_back_button };
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                // A response that arrives after close is dropped without touching any view.
                if (isClosed()) {
                    break;
                }

                Response r = (Response) msg.obj;
                int index = getPageIndex();

                hideLoading();
                getPullRefreshView().stopRefreshing();

                MoreGamesResult result = null;
                // Only a successful, non-null result is cached and shown; a failure is logged and
                // shown as the error for its code.
                if (r.isSuccess()) {
                    result = (MoreGamesResult) r.getData();
                    if (result != null) {
                        CacheManager.saveMoreGames(currentActivity(), result);
                        ArrayList<ListItem> items = wrapItems(result.getGames());
                        showList(items, index);
                    }
                } else {
                    KTLog.e("YpMoreGamesListPage", "postRequestStoreData failed, errorCode = " + r.getErrorCode());
                    ErrorHelper.showError(currentActivity(), r.getErrorCode());
                }
                // Runs for success and failure alike, with a null result and the failure flag set
                // when the request failed.
                finishLoad(result, !r.isSuccess(), 15);
            }
            break;
        }

        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.more_games;
    }

    @Override
    protected void setupContent() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.more_games_back_button) {
            close();
        }
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        
        // Released with the view; showList sets it again on the next first page.
        list = null;
    }
}
