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
        public static final int draftImageSize = R.dimen.draft_image_size;
        public static final int replyThumbnailSize = R.dimen.reply_thumbnail_size;
        public static final int thumbnailSize = R.dimen.thumbnail_size;
        public static final int titleBarIconPadding = R.dimen.title_bar_icon_padding;
        public static final int titleBarTextSize = R.dimen.title_bar_text_size;
    }

    public static final class drawable {
        public static final int backIcon = R.drawable.back_icon;
        public static final int pageBackground = R.drawable.page_background;
        public static final int pageBackgroundLandscape = R.drawable.page_background_landscape;
        public static final int pageBackgroundLandscapeAlt = R.drawable.page_background_landscape_alt;
        public static final int pageBackgroundPortrait = R.drawable.page_background_portrait;
        public static final int publishIcon = R.drawable.publish_icon;
        public static final int publishIconSelected = R.drawable.publish_icon_selected;
        public static final int sendIcon = R.drawable.send_icon;
        public static final int sendIconBackground = R.drawable.send_icon_background;
        public static final int titleBarBackground = R.drawable.title_bar_background;
    }

    public static final class id {
        public static final int addImage = R.id.add_image;
        public static final int contentInput = R.id.content_input;
        public static final int imageContainer = R.id.image_container;
        public static final int imageDelete = R.id.image_delete;
        public static final int imageThumbnail = R.id.image_thumbnail;
        public static final int preview_image = R.id.preview_image;
        public static final int pullRefreshView = R.id.pull_refresh_view;
        public static final int replyContent = R.id.reply_content;
        public static final int replyCounter = R.id.reply_counter;
        public static final int replyImageContainer = R.id.reply_image_container;
        public static final int replyScreenshotButton = R.id.reply_screenshot_button;
        public static final int replyThumbnail = R.id.reply_thumbnail;
        public static final int rootContent = R.id.root_content;
        public static final int thumbnailImage = R.id.thumbnail_image;
        public static final int thumbnailRemoveButton = R.id.thumbnail_remove_button;
        public static final int titleBarLeftContainer = R.id.title_bar_left_container;
        public static final int titleBarLeftIcon = R.id.title_bar_left_icon;
        public static final int titleBarLeftText = R.id.title_bar_left_text;
        public static final int titleBarMiddleButton = R.id.title_bar_middle_button;
        public static final int titleBarRightIcon = R.id.title_bar_right_icon;
        public static final int titleBarRightText = R.id.title_bar_right_text;
        public static final int titleBarTitle = R.id.title_bar_title;
        public static final int wordCount = R.id.word_count;
    }

    public static final class layout {
        public static final int goBackGame = R.layout.go_back_game;
        public static final int imageItem = R.layout.image_item;
        public static final int publishReplyPage = R.layout.publish_reply_page;
        public static final int publishTopic = R.layout.publish_topic;
        public static final int replyImageThumbnail = R.layout.reply_image_thumbnail;
        public static final int screenshot_preview_page = R.layout.screenshot_preview_page;
        public static final int titleBar = R.layout.title_bar;
    }

    public static final class string {
        public static final int contentEmpty = R.string.content_empty;
        public static final int contentHint = R.string.content_hint;
        public static final int error10101 = R.string.error10101;
        public static final int publishSuccess = R.string.publish_success;
        public static final int replyContentEmpty = R.string.reply_content_empty;
        public static final int replyForbidden = R.string.reply_forbidden;
        public static final int replyForbiddenUntil = R.string.reply_forbidden_until;
        public static final int replyPublished = R.string.reply_published;
    }

    public static final class style {
        public static final int dialog_theme = R.style.dialog_theme;
    }
}
