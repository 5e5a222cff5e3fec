/*
 * Inflates a standalone ranked list for one topic and pages through it with cursors. Each request
 * sends the current cursor and a page size of 20. The response supplies the previous and next
 * cursors, an avatar URL and the page's ranks. The response handler loads the avatar, updates the
 * cursors and the loader's visibility, then rebuilds the list adapter from scratch. loadNextPage
 * and loadPreviousPage move the cursor and request again, and TopicLoaderItem and LoadMoreItem are
 * built with this page.
 */
package com.elmetia.page;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanvotec.util.KTLog;
import com.lanvotec.util.bitmap.BitmapLoadListener;
import com.elmetia.adapter.FriendRankItem;
import com.elmetia.api.ForumApi;
import com.elmetia.core.ListItemAdapter;
import com.elmetia.core.ListItem;
import com.elmetia.entity.BaseInfo;
import com.elmetia.entity.FriendRank;
import com.elmetia.manager.AvatarManager;
import com.elmetia.manager.UserManager;
import com.elmetia.net.Response;
import com.elmetia.net.ResponseCallback;
import com.elmetia.res.R;
import com.elmetia.response.parse.FriendRankResponse;
import com.elmetia.tools.ImageLoadTask;
import com.elmetia.ui.ErrorNotifier;
import com.elmetia.ui.LoadMoreItem;
import com.elmetia.ui.TopicLoaderItem;

import java.util.ArrayList;

public class TopicListPage {
    private View rootView;
    
    private int previousCursor = 0;
    private int nextCursor = 0;
    /**
     * -1 marks the first request and is sent to the server as "-1"; showItems treats it as a
     * special case.
     */
    private int currentCursor = -1;
    private LoadMoreItem loadMoreFooter;
    private ListView listView;
    
    private String topicId;
    private final int pageSize = 20;
    private TopicLoaderItem topicLoader;
    private String sortOrder;
    /**
     * Checked by the response and image callbacks so they stop touching views once it is set.
     */
    private boolean destroyed;
    
    public boolean isDestroyed() {
        return destroyed;
    }


    /**
     * Inflates with no parent view and runs init, so the first request is sent during
     * construction.
     */
    public TopicListPage(String topicId, String order) {
        Activity currentActivity = BasePage.currentActivity();
        destroyed = false;
        this.topicId = topicId;
        this.sortOrder = order;
        rootView = currentActivity.getLayoutInflater().inflate(R.layout.topic_list_page, null);
        init();
    }
    
    private ArrayList<ListItem> buildItems(ArrayList<FriendRank> overview) {
        int count = overview == null ? 0 : overview.size();
        ArrayList<ListItem> items = new ArrayList<ListItem>();
        for (int i = 0; i < count; i++) {
            FriendRank fr = overview.get(i);
            FriendRankItem item = new FriendRankItem(fr);
            items.add(item);
        }
        return items;
    }
    
    /**
     * Shows the loader row when the total exceeds one page and also exceeds currentCursor plus a
     * page. With a total of 45, a cursor of 20 shows it (45 > 40), a cursor of 40 hides it (45 >
     * 60 is false), and the first request with cursor -1 shows it (45 > 19).
     */
    private void applyPage(FriendRankResponse fr) {
        if (fr != null) {
            if (fr.getTotal() > pageSize && fr.getTotal() > currentCursor + pageSize) {
                topicLoader.show();
            } else {
                topicLoader.hide();
            }
            previousCursor = fr.getPreviousCursor();
            nextCursor = fr.getNextCursor();
        }
    }
    
    
    /**
     * Loads the avatar at 60 by 60 into avatar_image. A null or empty URL does nothing, and a
     * failed load is ignored.
     */
    private void loadImage(String url) {
        if (url == null || "".equals(url)) {
            return;
        }

        ImageView imageView = (ImageView) this.getView().findViewById(R.id.avatar_image);
       
        AvatarManager.getInstance();
        AvatarManager.getLoader().load(ImageLoadTask.create(url, 60, 60), new BitmapLoadListener() {
            @Override
            public void onLoadFailed() {
            }

            @Override
            public void onLoaded(Bitmap bitmap) {
                if (bitmap != null && !isDestroyed()) {
                    imageView.setImageBitmap(bitmap);
                }
            }

        });
    }
    
    /**
     * The loader row always goes last. A load-more row is put at the top for any later page, or on
     * the first page when the next cursor is beyond one page. Selection then moves to index 1,
     * past that row. For example, if the first response has nextCursor 40, the header is added and
     * the first rank is selected.
     */
    private void showItems(ArrayList<FriendRank> items) {
   
        ArrayList<ListItem> rows = buildItems(items);        
        rows.add(topicLoader);
        // Detaches the old adapter before a new one is built over the rebuilt rows.
        listView.setAdapter(null);
        int position = 0;
        if ((currentCursor > 0) || (currentCursor == -1 && nextCursor > pageSize)) {
            rows.add(0, loadMoreFooter);
            position = 1;
        }
        
        ListItemAdapter adapter = new ListItemAdapter(BasePage.currentActivity(), listView, rows);
        listView.setAdapter(adapter);
        listView.setSelection(position);
    }
    
    private void init() {
        findListView();
        refreshPage();
    }
    
    private void ensureLoaders() {
        if (topicLoader == null) {
            topicLoader = new TopicLoaderItem(topicId, this);
        }
        if (loadMoreFooter == null) {
            loadMoreFooter = new LoadMoreItem(this);
        }        
    }
    
    
    public View getView() {
        return rootView;
    }
    
    public void findListView() {
        listView = (ListView)getView().findViewById(R.id.topic_list);
    }
    
    /**
     * Sends the request first and only then creates the loader and load-more items, which
     * applyPage and showItems use when the response is handled.
     */
    public void refreshPage() {      
        requestPage();
        ensureLoaders();
    }
    
    protected void requestPage() {
        final Activity activity = BasePage.currentActivity();
        ForumApi.getInstance().fetchLeaderboardRanks(String.valueOf(BaseInfo.gameId), 
                UserManager.getInstance().getUser().getUserId(), topicId, sortOrder, String.valueOf(currentCursor), String.valueOf(pageSize), 
                new ResponseCallback() {
                    @Override
                    public void onResponse(final Response response) {
                        if (!isDestroyed()) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    FriendRankResponse fr = null;
                                    if (response.isSuccess()) {
                                        fr = (FriendRankResponse)response.getData();
                                        if (fr != null) {
                                            loadImage(fr.getImageUrl());
                                            // the page's cursors first: showItems reads the next one
                                            applyPage(fr);
                                            showItems(fr.getPageRanks());
                                        }
                                    } else {
                                        KTLog.e("YpTopicListPage", "setEvent failed, errorCode = " + response.getErrorCode());
                                        ErrorNotifier.showError(activity, response.getErrorCode());
                                    }
                                }
                            });
                        }
                    }
                });                        
    }
    
    public void loadNextPage() {
        // The next applyPage call overwrites both cursors with the values from the new response.
        currentCursor = nextCursor;       
        requestPage();
    }
    
    public void loadPreviousPage() {
        currentCursor = previousCursor;
        requestPage();
    }
}
