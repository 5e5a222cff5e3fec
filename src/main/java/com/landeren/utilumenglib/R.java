package com.landeren.utilumenglib;

public final class R {
    public static final class anim {
        public static final int umeng_fb_slide_in_from_left = 0x7f040006;
        public static final int umeng_fb_slide_in_from_right = 0x7f040007;
        public static final int umeng_fb_slide_out_from_left = 0x7f040008;
        public static final int umeng_fb_slide_out_from_right = 0x7f040009;
    }
    public static final class color {
        public static final int umeng_fb_color_btn_normal = 0x7f080043;
        public static final int umeng_fb_color_btn_pressed = 0x7f080042;
    }
    public static final class drawable {
        public static final int umeng_common_gradient_green = 0x7f0200c7;
        public static final int umeng_common_gradient_orange = 0x7f0200c8;
        public static final int umeng_common_gradient_red = 0x7f0200c9;
        public static final int umeng_fb_arrow_right = 0x7f0200ca;
        public static final int umeng_fb_back_normal = 0x7f0200cb;
        public static final int umeng_fb_back_selected = 0x7f0200cc;
        public static final int umeng_fb_back_selector = 0x7f0200cd;
        public static final int umeng_fb_bar_bg = 0x7f0200ce;
        public static final int umeng_fb_btn_bg_selector = 0x7f0200cf;
        public static final int umeng_fb_conversation_bg = 0x7f0200d0;
        public static final int umeng_fb_gradient_green = 0x7f0200d1;
        public static final int umeng_fb_gradient_orange = 0x7f0200d2;
        public static final int umeng_fb_gray_frame = 0x7f0200d3;
        public static final int umeng_fb_list_item = 0x7f0200d4;
        public static final int umeng_fb_list_item_pressed = 0x7f0200d5;
        public static final int umeng_fb_list_item_selector = 0x7f0200d6;
        public static final int umeng_fb_logo = 0x7f0200d7;
        public static final int umeng_fb_point_new = 0x7f0200d8;
        public static final int umeng_fb_point_normal = 0x7f0200d9;
        public static final int umeng_fb_reply_left_bg = 0x7f0200da;
        public static final int umeng_fb_reply_right_bg = 0x7f0200db;
        public static final int umeng_fb_see_list_normal = 0x7f0200dc;
        public static final int umeng_fb_see_list_pressed = 0x7f0200dd;
        public static final int umeng_fb_see_list_selector = 0x7f0200de;
        public static final int umeng_fb_statusbar_icon = 0x7f0200df;
        public static final int umeng_fb_submit_selector = 0x7f0200e0;
        public static final int umeng_fb_tick_normal = 0x7f0200e1;
        public static final int umeng_fb_tick_selected = 0x7f0200e2;
        public static final int umeng_fb_tick_selector = 0x7f0200e3;
        public static final int umeng_fb_top_banner = 0x7f0200e4;
        public static final int umeng_fb_user_bubble = 0x7f0200e5;
        public static final int umeng_fb_write_normal = 0x7f0200e6;
        public static final int umeng_fb_write_pressed = 0x7f0200e7;
        public static final int umeng_fb_write_selector = 0x7f0200e8;
        public static final int umeng_update_btn_check_off_focused_holo_light = 0x7f020139;
        public static final int umeng_update_btn_check_off_holo_light = 0x7f02013a;
        public static final int umeng_update_btn_check_off_pressed_holo_light = 0x7f02013b;
        public static final int umeng_update_btn_check_on_focused_holo_light = 0x7f02013c;
        public static final int umeng_update_btn_check_on_holo_light = 0x7f02013d;
        public static final int umeng_update_btn_check_on_pressed_holo_light = 0x7f02013e;
        public static final int umeng_update_button_cancel_bg_focused = 0x7f02013f;
        public static final int umeng_update_button_cancel_bg_normal = 0x7f020140;
        public static final int umeng_update_button_cancel_bg_selector = 0x7f020141;
        public static final int umeng_update_button_cancel_bg_tap = 0x7f020142;
        public static final int umeng_update_button_check_selector = 0x7f020143;
        public static final int umeng_update_button_close_bg_selector = 0x7f020144;
        public static final int umeng_update_button_ok_bg_focused = 0x7f020145;
        public static final int umeng_update_button_ok_bg_normal = 0x7f020146;
        public static final int umeng_update_button_ok_bg_selector = 0x7f020147;
        public static final int umeng_update_button_ok_bg_tap = 0x7f020148;
        public static final int umeng_update_close_bg_normal = 0x7f020149;
        public static final int umeng_update_close_bg_tap = 0x7f02014a;
        public static final int umeng_update_dialog_bg = 0x7f02014b;
        public static final int umeng_update_title_bg = 0x7f02014c;
        public static final int umeng_update_wifi_disable = 0x7f02014d;
    }
    public static final class id {
        public static final int umeng_common_icon_view = 0x7f0a01bd;
        public static final int umeng_common_notification = 0x7f0a01c1;
        public static final int umeng_common_notification_controller = 0x7f0a01be;
        public static final int umeng_common_progress_bar = 0x7f0a01c4;
        public static final int umeng_common_progress_text = 0x7f0a01c3;
        public static final int umeng_common_rich_notification_cancel = 0x7f0a01c0;
        public static final int umeng_common_rich_notification_continue = 0x7f0a01bf;
        public static final int umeng_common_title = 0x7f0a01c2;
        public static final int umeng_fb_back = 0x7f0a01c6;
        public static final int umeng_fb_contact_header = 0x7f0a01c5;
        public static final int umeng_fb_contact_info = 0x7f0a01c8;
        public static final int umeng_fb_contact_update_at = 0x7f0a01c9;
        public static final int umeng_fb_conversation_contact_entry = 0x7f0a01cb;
        public static final int umeng_fb_conversation_header = 0x7f0a01ca;
        public static final int umeng_fb_conversation_list_wrapper = 0x7f0a01cc;
        public static final int umeng_fb_conversation_umeng_logo = 0x7f0a01d1;
        public static final int umeng_fb_list_reply_header = 0x7f0a01d2;
        public static final int umeng_fb_reply_content = 0x7f0a01d0;
        public static final int umeng_fb_reply_content_wrapper = 0x7f0a01ce;
        public static final int umeng_fb_reply_date = 0x7f0a01d3;
        public static final int umeng_fb_reply_list = 0x7f0a01cd;
        public static final int umeng_fb_save = 0x7f0a01c7;
        public static final int umeng_fb_send = 0x7f0a01cf;
        public static final int umeng_update_content = 0x7f0a020e;
        public static final int umeng_update_id_cancel = 0x7f0a0211;
        public static final int umeng_update_id_check = 0x7f0a020f;
        public static final int umeng_update_id_close = 0x7f0a020d;
        public static final int umeng_update_id_ignore = 0x7f0a0212;
        public static final int umeng_update_id_ok = 0x7f0a0210;
        public static final int umeng_update_wifi_indicator = 0x7f0a020c;
    }
    public static final class layout {
        public static final int umeng_common_download_notification = 0x7f030074;
        public static final int umeng_fb_activity_contact = 0x7f030075;
        public static final int umeng_fb_activity_conversation = 0x7f030076;
        public static final int umeng_fb_list_header = 0x7f030077;
        public static final int umeng_fb_list_item = 0x7f030078;
        public static final int umeng_fb_new_reply_alert_dialog = 0x7f030079;
        public static final int umeng_update_dialog = 0x7f03008b;
    }
    public static final class string {
        public static final int UMAppUpdate = 0x7f05021a;
        public static final int UMBreak_Network = 0x7f050212;
        public static final int UMDialog_InstallAPK = 0x7f05021e;
        public static final int UMGprsCondition = 0x7f050218;
        public static final int UMIgnore = 0x7f05021c;
        public static final int UMNewVersion = 0x7f050214;
        public static final int UMNotNow = 0x7f05021b;
        public static final int UMTargetSize = 0x7f050217;
        public static final int UMToast_IsUpdating = 0x7f05021d;
        public static final int UMUpdateCheck = 0x7f05021f;
        public static final int UMUpdateContent = 0x7f050215;
        public static final int UMUpdateNow = 0x7f050219;
        public static final int UMUpdateSize = 0x7f050216;
        public static final int UMUpdateTitle = 0x7f050213;
        public static final int umeng_common_action_cancel = 0x7f0501f9;
        public static final int umeng_common_action_continue = 0x7f0501f8;
        public static final int umeng_common_action_info_exist = 0x7f0501f5;
        public static final int umeng_common_action_pause = 0x7f0501f7;
        public static final int umeng_common_download_failed = 0x7f0501ff;
        public static final int umeng_common_download_finish = 0x7f050200;
        public static final int umeng_common_download_notification_prefix = 0x7f0501fa;
        public static final int umeng_common_icon = 0x7f050203;
        public static final int umeng_common_info_interrupt = 0x7f0501f6;
        public static final int umeng_common_network_break_alert = 0x7f0501fe;
        public static final int umeng_common_patch_finish = 0x7f050201;
        public static final int umeng_common_pause_notification_prefix = 0x7f0501fb;
        public static final int umeng_common_silent_download_finish = 0x7f050202;
        public static final int umeng_common_start_download_notification = 0x7f0501fc;
        public static final int umeng_common_start_patch_notification = 0x7f0501fd;
        public static final int umeng_fb_back = 0x7f050206;
        public static final int umeng_fb_contact_info = 0x7f050209;
        public static final int umeng_fb_contact_info_hint = 0x7f050204;
        public static final int umeng_fb_contact_title = 0x7f050208;
        public static final int umeng_fb_contact_update_at = 0x7f050205;
        public static final int umeng_fb_notification_content_formatter_multiple_msg = 0x7f050211;
        public static final int umeng_fb_notification_content_formatter_single_msg = 0x7f050210;
        public static final int umeng_fb_notification_ticker_text = 0x7f05020f;
        public static final int umeng_fb_powered_by = 0x7f05020e;
        public static final int umeng_fb_reply_content_default = 0x7f05020c;
        public static final int umeng_fb_reply_content_hint = 0x7f05020a;
        public static final int umeng_fb_reply_date_default = 0x7f05020d;
        public static final int umeng_fb_send = 0x7f05020b;
        public static final int umeng_fb_title = 0x7f050207;
    }
}
