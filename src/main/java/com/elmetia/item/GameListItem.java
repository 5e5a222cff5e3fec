/*
 * A list row for one game: getView fills in the name and hands the icon view to the item's own
 * image loader. That loader draws through the image cache shared via AvatarManager and shows the
 * default avatar until the icon arrives. getModel exposes the game.
 */
package com.elmetia.item;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetia.core.AppContext;
import com.elmetia.core.ItemModel;
import com.elmetia.core.ListItem;
import com.elmetia.entity.GameInfo;
import com.elmetia.manager.AvatarManager;
import com.elmetia.res.R;
import com.elmetia.tools.ImageLoadTask;

/**
 * A game in a promotion strip: its icon and name.
 */
public class GameListItem extends ListItem {
    private final GameInfo game;
    private final ImageLoadTask imageLoader = new ImageLoadTask(this, AvatarManager.getImageCache());

    public GameListItem(GameInfo game) {
        this.game = game;
        imageLoader.setPlaceholder(R.drawable.kt_default_avatar);
    }

    @Override
    public View getView(View convertView, boolean fling) {
        View v = convertView != null ? convertView
                : LayoutInflater.from(AppContext.getContext()).inflate(R.layout.kt_game_list_item, null);
        ((TextView) v.findViewById(R.id.kt_game_item_name)).setText(game.getName());
        ImageView icon = (ImageView) v.findViewById(R.id.kt_game_item_icon);
        // The third argument is false while the list flings, so icons are not fetched for rows
        // that scroll past quickly; BaseListPage sets the fling state on the adapter.
        imageLoader.load(game.getIconUrl(), icon, !fling);
        return v;
    }

    @Override
    public ItemModel getModel() {
        return game;
    }
}
