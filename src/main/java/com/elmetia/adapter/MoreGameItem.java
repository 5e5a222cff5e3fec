/*
 * Adds a click to the game row. When the game has a download URL, a tap logs a cross-promotion
 * event with the row's position and opens the URL with ACTION_VIEW through the current page
 * activity.
 */
package com.elmetia.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.elmetia.analytics.Analytics;
import com.elmetia.entity.GameInfo;
import com.elmetia.page.BasePage;

import java.util.HashMap;

/**
 * A game of the more-games list; a tap opens its download URL.
 */
public class MoreGameItem extends GameItem {
    /**
     * The row's place in the list, sent as the "position" attribute; position 3 is sent as "3".
     */
    private final int position;

    public MoreGameItem(GameInfo game, int position) {
        super(game);
        this.position = position;
    }

    @Override
    public View getView(View convertView, boolean fling) {
        View v = super.getView(convertView, fling);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an empty or null URL the tap does nothing and no event is logged.
                if (!TextUtils.isEmpty(game.getDownloadUrl())) {
                    HashMap<String, String> attributes = new HashMap<String, String>();
                    attributes.put("position", "" + position);
                    Analytics.logEvent(BasePage.currentActivity(), "elmetia_cross_promotion_more", attributes);
                    BasePage.currentActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(game.getDownloadUrl())));
                }
            }
        });
        return v;
    }
}
