/*
 * Binds a HotTopic to a recycled topic_item row inflated from the hot page's container context.
 * The row shows the topic text and an info line formatted from author and reply count. It also
 * shows the topic's image, but only when the topic has a URL.
 */
package com.elmetia.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetia.core.ItemModel;
import com.elmetia.core.ListItem;
import com.elmetia.entity.HotTopic;
import com.elmetia.manager.AvatarManager;
import com.elmetia.page.HotPage;
import com.elmetia.res.R;
import com.elmetia.tools.ImageLoadTask;

/**
 * A hot topic in the hot page's gallery: its text, its author and reply count, its first image.
 */
public class HotTopicItem extends ListItem {
    private final HotPage page;
    private final HotTopic topic;
    private final ImageLoadTask imageLoader = new ImageLoadTask(this, AvatarManager.getImageCache());

    public HotTopicItem(HotPage page, HotTopic topic) {
        this.page = page;
        this.topic = topic;
    }

    @Override
    public View getView(View convertView, boolean fling) {
        View v = convertView != null ? convertView
                : LayoutInflater.from(page.getContainer().getContext()).inflate(R.layout.topic_item, null);
        ((TextView) v.findViewById(R.id.topic_item_text)).setText(topic.getContent());
        // A topic with no creator shows an empty author in the formatted line.
        String author = topic.getCreator() == null ? "" : topic.getCreator().nickname;
        ((TextView) v.findViewById(R.id.topic_item_info)).setText(
                v.getContext().getString(R.string.topic_reply_count, author, topic.getReplyCount()));
        ImageView image = (ImageView) v.findViewById(R.id.topic_item_image);
        // Visibility is set both ways because a recycled row may come from a topic that had an
        // image. The load below runs only for a non-empty URL, so the loader is never given an
        // empty one.
        image.setVisibility(TextUtils.isEmpty(topic.getUrl()) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(topic.getUrl())) {
            imageLoader.load(topic.getUrl(), image, !fling);
        }
        return v;
    }

    @Override
    public ItemModel getModel() {
        return topic;
    }
}
