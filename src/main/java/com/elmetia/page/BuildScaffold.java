package com.elmetia.page;

import android.view.View;

import com.elmetia.res.R;

/**
 * Build scaffold, not program code. BasePage's go-back-game button names MoreGamesListPage, whose
 * file (MoreGamesListPage.java) stays out of the build until J11 brings it in with the server API
 * it needs. Delete this file when that file compiles.
 */
class MoreGamesListPage extends BasePage
{
    MoreGamesListPage()
    {
        super(true);
    }

    protected int getLayoutId()
    {
        return R.layout.text_page;
    }

    protected void setupContent()
    {
    }

    protected void onViewCreated(View view)
    {
    }

    public int[] getClickableIds()
    {
        return null;
    }
}
