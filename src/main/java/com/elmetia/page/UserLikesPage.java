/*
 * Reuses UserTopicsPage's list, paging and showTopics, and changes only the title and the request,
 * which asks for liked topics instead of written ones.
 */
package com.elmetia.page;

import com.elmetia.api.ForumApi;
import com.elmetia.core.AppConfig;
import com.elmetia.entity.BaseInfo;
import com.elmetia.entity.UserModel;
import com.elmetia.res.R;

/**
 * The topics a user has liked, page by page from the server.
 */
public class UserLikesPage extends UserTopicsPage {

    public UserLikesPage(UserModel user) {
        super(user, false, null);
        titleId = R.string.kt_profile_likes;
    }

    @Override
    protected void requestData() {
        // userId is parsed to int here, so a non-numeric id throws NumberFormatException.
        ForumApi.getInstance().fetchLikedTopics(Integer.parseInt(user.userId), BaseInfo.gameId, AppConfig.channelId,
                getPageIndex() + 1, PAGE_SIZE, 0, 0, 0L, this::showTopics);
    }
}
