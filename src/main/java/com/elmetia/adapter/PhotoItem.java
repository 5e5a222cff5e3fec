/*
 * Shows a topic's image as a centre-cropped ImageView of width x height in a horizontal list,
 * requesting the image resized to that same size.
 */
package com.elmetia.adapter;

import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import com.elmetia.core.ItemModel;
import com.elmetia.core.ListItem;
import com.elmetia.entity.Topic;
import com.elmetia.manager.AvatarManager;
import com.elmetia.page.HotPage;
import com.elmetia.res.R;
import com.elmetia.tools.ImageLoadTask;
import com.elmetia.widget.HorizontalListView;

/**
 * A topic's first image in the hot page's photo strip, width x height (the thumbnail size when
 * not given).
 */
@SuppressWarnings("deprecation")
public class PhotoItem extends ListItem {
    private final Topic topic;
    private final HorizontalListView listView;
    private final int width;
    private final int height;
    private final ImageLoadTask imageLoader = new ImageLoadTask(this, AvatarManager.getImageCache());

    public PhotoItem(Topic topic, HotPage page, HorizontalListView listView, int width, int height) {
        this.topic = topic;
        this.listView = listView;
        // Zero or negative sizes fall back to the thumbnail dimension: width 0 and height 120 give
        // thumbnail_size x 120.
        int size = listView.getResources().getDimensionPixelSize(R.dimen.thumbnail_size);
        this.width = width > 0 ? width : size;
        this.height = height > 0 ? height : size;
    }

    @Override
    public View getView(View convertView, boolean fling) {
        // Recycled views are taken to be ImageViews that an item like this one created.
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(listView.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Scale type and layout size are set only for a new view, so a recycled one keeps the
            // size given by the item that made it.
            image.setLayoutParams(new Gallery.LayoutParams(width, height));
        }
        imageLoader.load(ImageLoadTask.resizedUrl(topic.getUrl(), width, height), image, !fling);
        return image;
    }

    @Override
    public ItemModel getModel() {
        return topic;
    }
}
