/*
 * Gives camelCase names to resource ids from R so callers can use either naming style. Every field
 * only copies an id, so a resource is reachable here only once a field for it is added. The groups
 * mirror R's nested classes: colors, dimensions, drawables, view ids, layouts, strings and styles.
 * Not every field follows the camelCase rule, so a lookup must use the field name exactly as
 * written in this class.
 */
package com.elmetia.res;

/**
 * Resource ids under camelCase names: each field is the R id of the same name in snake_case
 * (titleBarLeftIcon = R.id.title_bar_left_icon); a snake_case name maps to itself.
 */
public final class Resources2 {

    /**
     * Holds the color resource id; the actual color must be resolved through the Resources of a
     * Context, for example with getColor.
     */
    public static final class color {
        public static final int titleBarText = R.color.title_bar_text;


    }

    /**
     * These are dimension resource ids, not pixel sizes; a size comes from
     * Resources.getDimensionPixelSize or getDimension on one of these ids, which scales it for the
     * screen density.
     */
    public static final class dimen {
        public static final int draftImageSize = R.dimen.draft_image_size;
        public static final int replyThumbnailSize = R.dimen.reply_thumbnail_size;
        /**
         * thumbnailSize and replyThumbnailSize are separate resources, so changing one size leaves
         * the other unchanged.
         */
        public static final int thumbnailSize = R.dimen.thumbnail_size;
        public static final int titleBarIconPadding = R.dimen.title_bar_icon_padding;
        public static final int titleBarTextSize = R.dimen.title_bar_text_size;


    }

    /**
     * Drawable resource ids under both conventions: the back, page, publish, send and title bar
     * entries are camelCased, while the kt_ entries keep their snake_case names unchanged.
     */
    public static final class drawable {
        public static final int backIcon = R.drawable.back_icon;
        /**
         * A kt_ name maps to itself, as in kt_default_avatar = R.drawable.kt_default_avatar.
         */
        public static final int kt_default_avatar = R.drawable.kt_default_avatar;
        public static final int kt_follow_background = R.drawable.kt_follow_background;
        public static final int kt_gender_female = R.drawable.kt_gender_female;
        public static final int kt_gender_male = R.drawable.kt_gender_male;
        public static final int kt_profile_setting = R.drawable.kt_profile_setting;
        /**
         * The plain and _pressed settings icons are two separate drawables; this class does not
         * combine them into a state list.
         */
        public static final int kt_profile_setting_pressed = R.drawable.kt_profile_setting_pressed;
        public static final int kt_requested_background = R.drawable.kt_requested_background;
        public static final int kt_unfollow_background = R.drawable.kt_unfollow_background;
        /**
         * Four page background drawables exist side by side; which one a page shows is decided by
         * the code that reads these fields.
         */
        public static final int pageBackground = R.drawable.page_background;
        public static final int pageBackgroundLandscape = R.drawable.page_background_landscape;
        public static final int pageBackgroundLandscapeAlt = R.drawable.page_background_landscape_alt;
        public static final int pageBackgroundPortrait = R.drawable.page_background_portrait;
        public static final int publishIcon = R.drawable.publish_icon;
        /**
         * publishIcon and publishIconSelected, like sendIcon and sendIconBackground, are
         * independent ids that callers pair themselves.
         */
        public static final int publishIconSelected = R.drawable.publish_icon_selected;
        public static final int sendIcon = R.drawable.send_icon;
        public static final int sendIconBackground = R.drawable.send_icon_background;
        public static final int titleBarBackground = R.drawable.title_bar_background;


    }

    /**
     * View ids for findViewById; an id names a view only inside an inflated layout that contains
     * it, so looking one up in the wrong layout returns null.
     */
    public static final class id {
        public static final int addImage = R.id.add_image;
        public static final int contentInput = R.id.content_input;
        /**
         * friends_list, invite_button and preview_image keep snake_case even without the kt_
         * prefix, so their field names match R exactly.
         */
        public static final int friends_list = R.id.friends_list;
        public static final int imageContainer = R.id.image_container;
        public static final int imageDelete = R.id.image_delete;
        public static final int imageThumbnail = R.id.image_thumbnail;
        public static final int invite_button = R.id.invite_button;
        /**
         * The kt_profile_ ids keep R's names unchanged, for example kt_profile_fans_count =
         * R.id.kt_profile_fans_count.
         */
        public static final int kt_profile_action_buttons = R.id.kt_profile_action_buttons;
        public static final int kt_profile_add_friend = R.id.kt_profile_add_friend;
        public static final int kt_profile_album = R.id.kt_profile_album;
        public static final int kt_profile_album_new = R.id.kt_profile_album_new;
        public static final int kt_profile_avatar = R.id.kt_profile_avatar;
        public static final int kt_profile_edit = R.id.kt_profile_edit;
        public static final int kt_profile_fans_count = R.id.kt_profile_fans_count;
        public static final int kt_profile_first_action = R.id.kt_profile_first_action;
        public static final int kt_profile_following_count = R.id.kt_profile_following_count;
        public static final int kt_profile_friend_action = R.id.kt_profile_friend_action;
        public static final int kt_profile_friend_count = R.id.kt_profile_friend_count;
        public static final int kt_profile_gender = R.id.kt_profile_gender;
        public static final int kt_profile_like = R.id.kt_profile_like;
        public static final int kt_profile_like_new = R.id.kt_profile_like_new;
        public static final int kt_profile_location = R.id.kt_profile_location;
        public static final int kt_profile_message = R.id.kt_profile_message;
        public static final int kt_profile_name = R.id.kt_profile_name;
        public static final int kt_profile_panel = R.id.kt_profile_panel;
        public static final int kt_profile_post_count = R.id.kt_profile_post_count;
        public static final int kt_profile_promotion_list = R.id.kt_profile_promotion_list;
        public static final int kt_profile_remove_friend = R.id.kt_profile_remove_friend;
        public static final int kt_profile_second_action = R.id.kt_profile_second_action;
        public static final int kt_profile_signature = R.id.kt_profile_signature;
        public static final int kt_profile_status = R.id.kt_profile_status;
        public static final int kt_profile_topic = R.id.kt_profile_topic;
        public static final int kt_profile_topic_new = R.id.kt_profile_topic_new;
        public static final int passwordInput = R.id.password_input;
        public static final int preview_image = R.id.preview_image;
        /**
         * pullRefreshView is the camelCase form of pull_refresh_view: each underscore is dropped
         * and the letter after it is upper-cased.
         */
        public static final int pullRefreshView = R.id.pull_refresh_view;
        public static final int registerButton = R.id.register_button;
        public static final int replyContent = R.id.reply_content;
        public static final int replyCounter = R.id.reply_counter;
        public static final int replyImageContainer = R.id.reply_image_container;
        public static final int replyScreenshotButton = R.id.reply_screenshot_button;
        public static final int replyThumbnail = R.id.reply_thumbnail;
        public static final int rootContent = R.id.root_content;
        public static final int secondaryButton = R.id.secondary_button;
        public static final int termsText = R.id.terms_text;
        public static final int thumbnailImage = R.id.thumbnail_image;
        public static final int thumbnailRemoveButton = R.id.thumbnail_remove_button;
        /**
         * The title bar ids follow the same rule, so titleBarRightText maps to
         * R.id.title_bar_right_text.
         */
        public static final int titleBarLeftContainer = R.id.title_bar_left_container;
        public static final int titleBarLeftIcon = R.id.title_bar_left_icon;
        public static final int titleBarLeftText = R.id.title_bar_left_text;
        public static final int titleBarMiddleButton = R.id.title_bar_middle_button;
        public static final int titleBarRightIcon = R.id.title_bar_right_icon;
        public static final int titleBarRightText = R.id.title_bar_right_text;
        public static final int titleBarTitle = R.id.title_bar_title;
        public static final int usernameInput = R.id.username_input;
        public static final int wordCount = R.id.word_count;


    }

    /**
     * Layout resource ids for inflation; friends_home_page, friends_list_page,
     * screenshot_preview_page and the kt_user_profile_ pair keep their snake_case names, and the
     * rest are camelCased.
     */
    public static final class layout {
        public static final int friends_home_page = R.layout.friends_home_page;
        public static final int friends_list_page = R.layout.friends_list_page;
        /**
         * goBackGame maps to R.layout.go_back_game by the camelCase rule.
         */
        public static final int goBackGame = R.layout.go_back_game;
        public static final int imageItem = R.layout.image_item;
        public static final int kt_user_profile_other = R.layout.kt_user_profile_other;
        public static final int kt_user_profile_self = R.layout.kt_user_profile_self;
        public static final int publishReplyPage = R.layout.publish_reply_page;
        public static final int publishTopic = R.layout.publish_topic;
        public static final int register = R.layout.register;
        public static final int replyImageThumbnail = R.layout.reply_image_thumbnail;
        public static final int screenshot_preview_page = R.layout.screenshot_preview_page;
        public static final int titleBar = R.layout.title_bar;


    }

    /**
     * String resource ids; the text itself comes from Context.getString on one of them, with
     * format arguments where the string has placeholders.
     */
    public static final class string {
        public static final int contentEmpty = R.string.content_empty;
        public static final int contentHint = R.string.content_hint;
        /**
         * error10101 has no underscore, so its name is the same in both conventions.
         */
        public static final int error10101 = R.string.error10101;
        public static final int follow_friend = R.string.follow_friend;
        public static final int invalidCharacters = R.string.invalid_characters;
        public static final int kt_error_user_unlogin = R.string.kt_error_user_unlogin;
        public static final int kt_follow_ta = R.string.kt_follow_ta;
        /**
         * kt_profile_genderUnknown is a mixed name: it keeps the kt_profile_ prefix but camelCases
         * the rest, mapping to R.string.kt_profile_gender_unknown.
         */
        public static final int kt_profile_genderUnknown = R.string.kt_profile_gender_unknown;
        public static final int kt_remove_friend_ok = R.string.kt_remove_friend_ok;
        public static final int kt_sent_friend_request_ok = R.string.kt_sent_friend_request_ok;
        public static final int kt_setting_other_account = R.string.kt_setting_other_account;
        public static final int kt_unfollow_ta = R.string.kt_unfollow_ta;
        public static final int kt_user_profile_follow_friend = R.string.kt_user_profile_follow_friend;
        public static final int kt_user_profile_follower = R.string.kt_user_profile_follower;
        public static final int kt_user_profile_friend = R.string.kt_user_profile_friend;
        public static final int kt_user_profile_remove_friend = R.string.kt_user_profile_remove_friend;
        public static final int kt_user_profile_sent_friend_request = R.string.kt_user_profile_sent_friend_request;
        public static final int kt_user_profile_status = R.string.kt_user_profile_status;
        /**
         * The two status strings and the plain kt_user_profile_status are separate resources under
         * their unchanged snake_case names.
         */
        public static final int kt_user_profile_status_mine = R.string.kt_user_profile_status_mine;
        public static final int kt_user_profile_status_other = R.string.kt_user_profile_status_other;
        public static final int kt_user_profile_subscription = R.string.kt_user_profile_subscription;
        public static final int passwordEmpty = R.string.password_empty;
        public static final int passwordHint = R.string.password_hint;
        public static final int passwordLengthFormat = R.string.password_length_format;
        public static final int publishSuccess = R.string.publish_success;
        public static final int registerSuccess = R.string.register_success;
        public static final int registerTitle = R.string.register_title;
        public static final int replyContentEmpty = R.string.reply_content_empty;
        public static final int replyForbidden = R.string.reply_forbidden;
        /**
         * replyForbidden and replyForbiddenUntil are distinct resources, each under its own
         * camelCase field.
         */
        public static final int replyForbiddenUntil = R.string.reply_forbidden_until;
        public static final int replyPublished = R.string.reply_published;
        public static final int termsLink = R.string.terms_link;
        public static final int termsStatement = R.string.terms_statement;
        public static final int usernameEmpty = R.string.username_empty;
        public static final int usernameHint = R.string.username_hint;
        public static final int usernameLength = R.string.username_length;


    }

    /**
     * Style resource ids; dialog_theme keeps its snake_case name, so the field is
     * Resources2.style.dialog_theme.
     */
    public static final class style {
        public static final int dialog_theme = R.style.dialog_theme;


    }
}
