package com.elmetia.res;

/**
 * Resource ids under camelCase names: each field is the R id of the same name in snake_case
 * (titleBarLeftIcon = R.id.title_bar_left_icon); a snake_case name maps to itself.
 */
public final class Resources2 {

    public static final class color {
        public static final int titleBarText = R.color.title_bar_text;
    }

    public static final class dimen {
        public static final int titleBarIconPadding = R.dimen.title_bar_icon_padding;
        public static final int titleBarTextSize = R.dimen.title_bar_text_size;
    }

    public static final class drawable {
        public static final int backIcon = R.drawable.back_icon;
        public static final int pageBackground = R.drawable.page_background;
        public static final int pageBackgroundLandscape = R.drawable.page_background_landscape;
        public static final int pageBackgroundLandscapeAlt = R.drawable.page_background_landscape_alt;
        public static final int pageBackgroundPortrait = R.drawable.page_background_portrait;
        public static final int titleBarBackground = R.drawable.title_bar_background;
    }

    public static final class id {
        public static final int preview_image = R.id.preview_image;
        public static final int pullRefreshView = R.id.pull_refresh_view;
        public static final int titleBarLeftContainer = R.id.title_bar_left_container;
        public static final int titleBarLeftIcon = R.id.title_bar_left_icon;
        public static final int titleBarLeftText = R.id.title_bar_left_text;
        public static final int titleBarMiddleButton = R.id.title_bar_middle_button;
        public static final int titleBarRightIcon = R.id.title_bar_right_icon;
        public static final int titleBarRightText = R.id.title_bar_right_text;
        public static final int titleBarTitle = R.id.title_bar_title;
    }

    public static final class layout {
        public static final int goBackGame = R.layout.go_back_game;
        public static final int screenshot_preview_page = R.layout.screenshot_preview_page;
        public static final int titleBar = R.layout.title_bar;
    }

    public static final class string {
    }

    public static final class style {
        public static final int dialog_theme = R.style.dialog_theme;
    }
}
