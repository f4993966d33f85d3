package com.calverex.smart.jsbridge;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int webcontainer_bottom_down_out = 2130772176;
        public static final int webcontainer_bottom_up_in = 2130772177;

        private anim() {
        }
    }

    public static final class bool {
        public static final int is_support_google_iap = 2131034186;

        private bool() {
        }
    }

    public static final class color {
        public static final int primary_button_bg_color = 2131101478;
        public static final int thing_web_view_scroll_color = 2131102202;
        public static final int thing_web_warn_bk_color = 2131102203;

        private color() {
        }
    }

    public static final class drawable {
        public static final int error_txt_bg = 2131231445;
        public static final int exclamation_icon = 2131231457;
        public static final int home_adv_alarm = 2131231688;
        public static final int thing_bg_btn_web_url_intercept = 2131233062;
        public static final int thing_web_url_intercept = 2131233179;
        public static final int thingsmart_toolbar_back = 2131233186;
        public static final int thingsmart_toolbar_close = 2131233187;
        public static final int web_bg_circle_grey = 2131233342;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_bar_layout = 2131361949;
        public static final int action_commit = 2131361960;
        public static final int error_content_ly = 2131363215;
        public static final int error_page_component = 2131363217;
        public static final int error_page_hide_action = 2131363218;
        public static final int error_page_show_action = 2131363219;
        public static final int error_tv = 2131363220;
        public static final int fire_event_component = 2131363404;
        public static final int fire_event_ready_action = 2131363405;
        public static final int full_page_component = 2131363545;
        public static final int full_page_hide_action = 2131363546;
        public static final int full_page_show_action = 2131363547;
        public static final int hy_sub_title = 2131363774;
        public static final int hy_toolbar_close = 2131363775;
        public static final int hy_toolbar_left_menu = 2131363776;
        public static final int hy_toolbar_title = 2131363777;
        public static final int hy_toolbar_top_view = 2131363778;
        public static final int layout = 2131364781;
        public static final int lifecycle_status_component = 2131364999;
        public static final int lifecycle_status_first_show_off_action = 2131365000;
        public static final int lifecycle_status_is_first_show_action = 2131365001;
        public static final int navigator_close_icon_display_action = 2131365759;
        public static final int navigator_component = 2131365760;
        public static final int navigator_hide_toolbar_action = 2131365761;
        public static final int navigator_rest_title_by_page_action = 2131365762;
        public static final int navigator_set_righturl_clickurl_action = 2131365763;
        public static final int navigator_set_righturl_notification_clickurl_action = 2131365764;
        public static final int navigator_set_title_action = 2131365765;
        public static final int navigator_set_toolbar_bg_color_action = 2131365766;
        public static final int navigator_show_toolbar_action = 2131365767;
        public static final int navigator_start_title_page_action = 2131365768;
        public static final int pageloading_component = 2131365917;
        public static final int pageloading_display_action = 2131365918;
        public static final int plugin_dispatch_component = 2131366067;
        public static final int plugin_dispatch_exe_action = 2131366068;
        public static final int preview_component = 2131366088;
        public static final int preview_media_action = 2131366090;
        public static final int reload_tv = 2131366252;
        public static final int safety_banner = 2131366924;
        public static final int thing_browser = 2131367462;
        public static final int thing_web_loading = 2131367486;
        public static final int thing_web_url_image = 2131367488;
        public static final int thing_web_url_intercept_confirm = 2131367489;
        public static final int thing_web_url_intercept_tip = 2131367490;
        public static final int thing_web_url_intercept_tip2 = 2131367491;
        public static final int thing_web_url_iv_back = 2131367492;
        public static final int thing_web_url_tv_title_hint = 2131367493;
        public static final int url_component = 2131369571;
        public static final int url_is_intercept_url_action = 2131369572;
        public static final int url_is_override_url_action = 2131369573;
        public static final int url_update_old_url_action = 2131369574;
        public static final int viewError = 2131369633;
        public static final int web_container = 2131369841;
        public static final int webbview_reload_action = 2131369846;
        public static final int webview_can_forward_action = 2131369848;
        public static final int webview_can_go_back_action = 2131369849;
        public static final int webview_component = 2131369850;
        public static final int webview_go_page_action = 2131369852;
        public static final int webview_hide_action = 2131369853;
        public static final int webview_invisiable_action = 2131369854;
        public static final int webview_load_header_action = 2131369855;
        public static final int webview_load_url_action = 2131369856;
        public static final int webview_shwow_action = 2131369857;
        public static final int whitelist_component = 2131369866;
        public static final int whitelist_request_list_action = 2131369867;
        public static final int whitelist_update_list_action = 2131369868;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_thing_web_graylist = 2131558885;
        public static final int activity_thing_web_intercept = 2131558886;
        public static final int error_content_ly = 2131559150;
        public static final int thing_browser_ly = 2131560391;
        public static final int web_conatainer_ly = 2131560611;

        private layout() {
        }
    }

    public static final class menu {
        public static final int hy_menu_config = 2131689475;

        private menu() {
        }
    }

    public static final class string {
        public static final int app_name = 2132018081;
        public static final int app_scheme = 2132018094;
        public static final int cancel = 2132018748;
        public static final int complete_submit = 2132019079;
        public static final int discover_choose_pic_source = 2132019501;
        public static final int hy_toolbar_navigation_desc = 2132020818;
        public static final int load_failed_check_network = 2132022388;
        public static final int my_profile_choose_pic_from_local = 2132023441;
        public static final int second_confirm_terminate_account = 2132024775;
        public static final int select_image_from_album = 2132024781;
        public static final int select_video_from_album = 2132024788;
        public static final int terminate_account_introductions = 2132027032;
        public static final int thingHybrid_alipay_app_no_find_download = 2132027050;
        public static final int thingHybrid_download_latest_wechat = 2132027051;
        public static final int thing_add_new_contact = 2132027532;
        public static final int thing_cancel = 2132027753;
        public static final int thing_copy = 2132027818;
        public static final int thing_make_call = 2132028541;
        public static final int thing_web_graylist_safety_banner = 2132029609;
        public static final int thing_web_url_intercept_black_list_tip = 2132029610;
        public static final int thing_web_url_intercept_continue_visit = 2132029611;
        public static final int thing_web_url_intercept_tip = 2132029612;
        public static final int thing_web_url_intercept_tip2 = 2132029613;
        public static final int thing_web_url_intercept_title = 2132029614;
        public static final int title_activity_test = 2132029724;
        public static final int video_size_limit_40MB = 2132030105;
        public static final int webview_reload = 2132030263;

        private string() {
        }
    }

    public static final class style {
        public static final int PopupWebDialog = 2132083188;
        public static final int PopupWebDialog_Animate = 2132083189;

        private style() {
        }
    }
}
