/*
 * Lists a user's topics in a ListView fed by the rows list through ListItemAdapter. setupContent
 * calls refresh, BaseListPage then calls requestData, and the answer returns to showTopics.
 * showTopics fills rows and ends the load with finishLoad. Subclasses swap requestData and titleId
 * to list other topics with the same display.
 */
package com.elmetia.page;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elmetia.api.ForumApi;
import com.elmetia.callback.Callback;
import com.elmetia.core.AppContext;
import com.elmetia.core.ErrorMessageHelper;
import com.elmetia.core.ListItemAdapter;
import com.elmetia.core.ItemModel;
import com.elmetia.core.ListItem;
import com.elmetia.entity.BaseInfo;
import com.elmetia.entity.Topic;
import com.elmetia.entity.UserModel;
import com.elmetia.helper.ToastHelper;
import com.elmetia.manager.UserManager;
import com.elmetia.net.Response;
import com.elmetia.res.R;
import com.elmetia.response.parse.TopicListResult;

import java.util.ArrayList;

/**
 * The topics a user has written, page by page from the server. The callback is told when the page
 * closes.
 */
public class UserTopicsPage extends BaseListPage {
    /**
     * Used both as the requested size and in finishLoad, so the two stay in step.
     */
    protected static final int PAGE_SIZE = 20;

    protected final UserModel user;
    /**
     * Read in onCreatePage, so a subclass must set it in its constructor, as UserLikesPage does.
     */
    protected int titleId = R.string.kt_profile_topics;
    private final Callback callback;
    /**
     * Backing list of the adapter; change it only together with adapter.refresh().
     */
    private final ArrayList<ListItem> rows = new ArrayList<ListItem>();
    private ListItemAdapter adapter;

    public UserTopicsPage(UserModel user, boolean isSelf, Callback callback) {
        super(true);
        this.user = user;
        this.callback = callback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kt_user_topics_page;
    }

    @Override
    protected void onCreatePage(Activity context, View contentView) {
        // The inherited setup runs first, then the title bar text is replaced from titleId.
        super.onCreatePage(context, contentView);
        TitleBarConfig config = getTitleBarConfig();
        config.centerText = context.getString(titleId);
        setTitleBarConfig(config);
    }

    @Override
    protected void onViewCreated(View view) {
        ListView list = (ListView) view.findViewById(R.id.kt_user_topic_list);
        // The empty view shows while rows has no entries, including before the first answer.
        list.setEmptyView(view.findViewById(R.id.kt_user_topic_empty));
        adapter = new ListItemAdapter(currentActivity(), list, rows);
        list.setAdapter(adapter);
        bindListView(list);
    }

    @Override
    protected void setupContent() {
        refresh();
    }

    @Override
    public int[] getClickableIds() {
        return null;
    }

    @Override
    protected boolean isLoadable() {
        return true;
    }

    @Override
    protected void requestData() {
        // The server page number is one more than getPageIndex(); the answer goes to showTopics.
        ForumApi.getInstance().fetchUserTopics(BaseInfo.gameId, user.userId, "0",
                UserManager.getInstance().getUserToken(), getPageIndex() + 1, PAGE_SIZE, this::showTopics);
    }

    /**
     * Adds a page of topics (the first page replaces the rows), or tells why there is none.
     */
    protected void showTopics(Response r) {
        // The answer may come after the page has closed; nothing is touched then.
        if (isClosed()) {
            return;
        }
        // A failed response and a success without data are both treated as no result.
        TopicListResult result = r.isSuccess() ? (TopicListResult) r.getData() : null;
        if (result == null) {
            ToastHelper.show(currentActivity(), ErrorMessageHelper.getMessage(r));
        } else {
            if (isFirstPage(getPageIndex())) {
                // A first-page load replaces the rows, so refresh does not stack new pages on top
                // of old ones.
                rows.clear();
            }
            for (Topic topic : result.getTopics()) {
                rows.add(new TopicItem(topic));
            }
            adapter.refresh();
        }
        // Runs on success and failure alike, passing the failure flag and page size, so every load
        // ends with a report to BaseListPage.
        finishLoad(result, result == null, PAGE_SIZE);
    }

    @Override
    protected void onPreClose() {
        // The inherited close handling runs before the callback hears of the close.
        super.onPreClose();
        if (callback != null) {
            callback.onComplete();
        }
    }

    /** A topic: its text and its reply and like counts. */
    static class TopicItem extends ListItem {
        private final Topic topic;

        TopicItem(Topic topic) {
            this.topic = topic;
        }

        @Override
        public View getView(View convertView, boolean fling) {
            // Reuses convertView when the list supplies one; only its two texts are reset.
            View v = convertView != null ? convertView
                    : LayoutInflater.from(AppContext.getContext()).inflate(R.layout.kt_user_topic_item, null);
            ((TextView) v.findViewById(R.id.kt_user_topic_content)).setText(topic.getContent());
            ((TextView) v.findViewById(R.id.kt_user_topic_counts)).setText(AppContext.getContext()
                    .getString(R.string.kt_user_topic_counts, topic.getReplyCount(), topic.getLikeCount()));
            return v;
        }

        @Override
        public ItemModel getModel() {
            // The Topic itself is the item's model.
            return topic;
        }
    }
}
