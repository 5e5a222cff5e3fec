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
        public static final int passwordInput = R.id.password_input;
        public static final int preview_image = R.id.preview_image;
        public static final int pullRefreshView = R.id.pull_refresh_view;
        public static final int registerButton = R.id.register_button;
        public static final int secondaryButton = R.id.secondary_button;
        public static final int termsText = R.id.terms_text;
        public static final int titleBarLeftContainer = R.id.title_bar_left_container;
        public static final int titleBarLeftIcon = R.id.title_bar_left_icon;
        public static final int titleBarLeftText = R.id.title_bar_left_text;
        public static final int titleBarMiddleButton = R.id.title_bar_middle_button;
        public static final int titleBarRightIcon = R.id.title_bar_right_icon;
        public static final int titleBarRightText = R.id.title_bar_right_text;
        public static final int titleBarTitle = R.id.title_bar_title;
        public static final int usernameInput = R.id.username_input;
    }

    public static final class layout {
        public static final int goBackGame = R.layout.go_back_game;
        public static final int register = R.layout.register;
        public static final int screenshot_preview_page = R.layout.screenshot_preview_page;
        public static final int titleBar = R.layout.title_bar;
    }

    public static final class string {
        public static final int invalidCharacters = R.string.invalid_characters;
        public static final int passwordEmpty = R.string.password_empty;
        public static final int passwordHint = R.string.password_hint;
        public static final int passwordLengthFormat = R.string.password_length_format;
        public static final int registerSuccess = R.string.register_success;
        public static final int registerTitle = R.string.register_title;
        public static final int termsLink = R.string.terms_link;
        public static final int termsStatement = R.string.terms_statement;
        public static final int usernameEmpty = R.string.username_empty;
        public static final int usernameHint = R.string.username_hint;
        public static final int usernameLength = R.string.username_length;
    }

    public static final class style {
        public static final int dialog_theme = R.style.dialog_theme;
    }
}
