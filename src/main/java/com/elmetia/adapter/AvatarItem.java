/*
 * Shows one user's avatar as a list row. getView inflates the row layout or reuses a recycled one,
 * keeping a ViewHolder in the view's tag. bindImage then fills the ImageView. A non-empty head URL
 * is resized and loaded through an ImageLoadTask backed by the image cache from AvatarManager. Any
 * other case shows the default avatar drawable.
 */
package com.elmetia.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.elmetia.core.AppContext;
import com.elmetia.core.ItemModel;
import com.elmetia.core.ListItem;
import com.elmetia.entity.UserModel;
import com.elmetia.manager.AvatarManager;
import com.elmetia.res.R;
import com.elmetia.tools.ImageCache;
import com.elmetia.tools.ImageLoadTask;

public class AvatarItem extends ListItem {

    protected class ViewHolder {
        ImageView avatar;
    }

    protected UserModel item;
    private ImageLoadTask imageLoader;

    private ViewHolder createHolder(View v) {
        ViewHolder h = new ViewHolder();
        h.avatar = (ImageView) v.findViewById(R.id.avatar_image);
        return h;
    }

    private void onBind(ViewHolder h) {

    }

    /**
     * AvatarManager.init() runs before getImageCache(), so the loader is built on the cache that
     * init prepares. The placeholder is set once here and applies to every later load.
     */
    public AvatarItem(UserModel item) {
        this.item = item;
        AvatarManager.init();
        ImageCache imageCache = AvatarManager.getImageCache();
        this.imageLoader = new ImageLoadTask(this, imageCache);
        this.imageLoader.setPlaceholder(R.drawable.default_avatar);
    }

    private void bindImage(ViewHolder h, boolean fling) {
        // Returns before touching the view when there is no user or holder, so a null item leaves
        // whatever image the recycled view already shows.
        if (item == null || h == null) {
            return;
        }

        if (!TextUtils.isEmpty(item.headUrl)) {
            // The same value is passed for width and height, so resizedUrl is asked for a 60 by 60
            // image.
            int size = 60;
            String headUrl = ImageLoadTask.resizedUrl(item.headUrl, size, size);
            // The third argument is !fling, so it is false while the list is flinging and true
            // otherwise.
            imageLoader.load(headUrl, h.avatar, !fling);
        } else {
            h.avatar.setImageResource(R.drawable.default_avatar);
        }
    }

    @Override
    public View getView(View convertView, boolean fling) {
        ViewHolder holder;
        View v = null;

        // A null convertView means a fresh row, whose holder is created once and stored in the
        // tag. A non-null one is cast back to this class's ViewHolder, so it must come from this
        // same layout.
        if (null == convertView) {
            v = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.avatar_item, null);
            holder = createHolder(v);
            v.setTag(holder);
        } else {
            holder = (AvatarItem.ViewHolder) convertView.getTag();
            v = convertView;
        }

        bindImage(holder, fling);
        onBind(holder);

        return v;
    }

    @Override
    public ItemModel getModel() {
        // Returns the UserModel given to the constructor, which may be null.
        return item;
    }

}
