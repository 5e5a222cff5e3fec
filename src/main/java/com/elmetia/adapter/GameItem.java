/*
 * Binds a GameInfo to a recycled game_item row: name and description text, and the icon loaded
 * through the shared avatar image cache. MoreGameItem extends it and adds a click.
 */
package com.elmetia.adapter;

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
 * A promoted game: its icon, name and description.
 */
public class GameItem extends ListItem {
    /**
     * Protected so that subclasses can read the game in their own listeners.
     */
    protected final GameInfo game;
    private final ImageLoadTask imageLoader = new ImageLoadTask(this, AvatarManager.getImageCache());

    public GameItem(GameInfo game) {
        this.game = game;
    }

    @Override
    public View getView(View convertView, boolean fling) {
        View v = convertView != null ? convertView
                : LayoutInflater.from(AppContext.getContext()).inflate(R.layout.game_item, null);
        ((TextView) v.findViewById(R.id.game_item_name)).setText(game.getName());
        ((TextView) v.findViewById(R.id.game_item_description)).setText(game.getDescription());
        ImageView icon = (ImageView) v.findViewById(R.id.game_item_icon);
        // This loader has no placeholder; the last argument is false while the list flings.
        imageLoader.load(game.getIconUrl(), icon, !fling);
        return v;
    }

    @Override
    public ItemModel getModel() {
        return game;
    }
}
