/*
 * Draws the topic from the HotTopic it was given at once, then asks the server for the replies and
 * redraws everything from the answer. onResponse writes the fresh reply count back into that same
 * HotTopic, so whoever holds that object sees the new count. It also rebuilds the reply rows from
 * scratch on each answer. Every return to this page, such as after closing PublishReplyPage,
 * repeats the request.
 */
package com.elmetia.page;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetia.api.ForumApi;
import com.elmetia.callback.OnCompleteListener;
import com.elmetia.entity.BaseInfo;
import com.elmetia.entity.HotTopic;
import com.elmetia.entity.Topic;
import com.elmetia.helper.ErrorHelper;
import com.elmetia.manager.AvatarManager;
import com.elmetia.net.Response;
import com.elmetia.net.ResponseCallback;
import com.elmetia.res.R;
import com.elmetia.tools.ImageLoadTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A topic and its replies from the server (newest first or oldest first); the reply button opens
 * PublishReplyPage for the topic, and the replies load again when that page closes. The listener
 * given is told when this page closes.
 */
public class TopicDetailPage extends BasePage implements ResponseCallback {
    /**
     * Only page 1 is ever requested, so this is the most replies one load asks for.
     */
    private static final int PAGE_SIZE = 50;
    private final HotTopic topic;
    private final OnCompleteListener listener;
    private final boolean newestFirst;
    /**
     * Topic and reply images load through the image cache that AvatarManager provides.
     */
    private final ImageLoadTask imageLoader = new ImageLoadTask(this, AvatarManager.getImageCache());

    public TopicDetailPage(boolean hasTitleBar, HotTopic topic, OnCompleteListener listener, boolean newestFirst) {
        super(hasTitleBar);
        this.topic = topic;
        this.listener = listener;
        this.newestFirst = newestFirst;
    }

    public TopicDetailPage(boolean hasTitleBar, HotTopic topic) {
        this(hasTitleBar, topic, null, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.topic_detail_page;
    }

    @Override
    protected void setupContent() {
    }

    @Override
    protected void onViewCreated(View view) {
        // The passed-in values fill the header before the server answers; onResponse redraws it
        // with the fresh ones.
        showTopic(topic.getContent(), topic.getReplyCount(), topic.getUrl());
        loadReplies();
    }

    @Override
    public int[] getClickableIds() {
        return new int[] { R.id.topic_detail_reply_button };
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.topic_detail_reply_button) {
            goNextPage(new PublishReplyPage(true, topic));
        }
    }

    private void loadReplies() {
        showLoading();
        // newestFirst becomes the sort argument, 1 for newest first and 0 otherwise; the answer
        // comes back to onResponse.
        ForumApi.getInstance().fetchReplies(BaseInfo.gameId, topic.getTopicId(), "", 1, PAGE_SIZE, 0,
                newestFirst ? 1 : 0, 0, this);
    }

    /**
     * The answer {topic, replies}: the topic as the server has it now, then one row per reply.
     */
    @Override
    public void onResponse(Response response) {
        // An answer can arrive after the page has closed; its views are then left alone.
        if (isClosed()) {
            return;
        }
        hideLoading();
        if (!response.isSuccess()) {
            ErrorHelper.handleError(currentActivity(), response);
            return;
        }
        JSONObject data = (JSONObject) response.getData();
        Topic fresh = Topic.fromJson(data.optJSONObject("topic"));
        // Updates the shared HotTopic so the caller's object carries the server's current count.
        topic.setReplyCount(fresh.getReplyCount());
        // The author line still comes from the original topic's creator; only the content, count
        // and image are fresh.
        showTopic(fresh.getContent(), fresh.getReplyCount(), fresh.getUrl());
        ViewGroup replies = (ViewGroup) getContainer().findViewById(R.id.topic_detail_replies);
        // Cleared on every answer, so a reload after returning to the page does not append a
        // second set of rows.
        replies.removeAllViews();
        JSONArray list = data.optJSONArray("replies");
        // A missing replies array leaves the list empty.
        for (int i = 0; list != null && i < list.length(); i++) {
            Topic reply = Topic.fromJson(list.optJSONObject(i));
            View row = currentActivity().getLayoutInflater().inflate(R.layout.topic_item, replies, false);
            bind(row, reply.getContent(), reply.getCreator() == null ? "" : reply.getCreator().nickname, reply.getUrl());
            replies.addView(row);
        }
    }

    private void showTopic(String content, int replyCount, String url) {
        // A topic without a creator shows an empty author name in the formatted line.
        String author = topic.getCreator() == null ? "" : topic.getCreator().nickname;
        bind(getContainer().findViewById(R.id.topic_detail_topic), content,
                currentActivity().getString(R.string.topic_reply_count, author, replyCount), url);
    }

    private void bind(View row, String content, String info, String url) {
        ((TextView) row.findViewById(R.id.topic_item_text)).setText(content);
        ((TextView) row.findViewById(R.id.topic_item_info)).setText(info);
        ImageView image = (ImageView) row.findViewById(R.id.topic_item_image);
        // Null and empty URLs both hide the image; the header view is reused across redraws, so
        // the image must be hidden each time as well as shown.
        image.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            imageLoader.load(url, image, true);
        }
    }

    @Override
    protected void onReturnToPage() {
        loadReplies();
    }

    @Override
    protected void onPreClose() {
        // The listener is optional; the two-argument constructor passes null.
        if (listener != null) {
            listener.onComplete();
        }
    }
}
