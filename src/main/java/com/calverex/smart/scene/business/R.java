package com.calverex.smart.scene.business;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int scene_popup_scale_in = 2130772136;

        public static final int scene_slide_none = 2130772137;

        private anim() {
        }
    }

    public static final class array {
        public static final int scene_bg = 2130903078;

        private array() {
        }
    }

    public static final class attr {
        public static final int background_style = 2130968728;

        public static final int main_icon = 2130970054;

        public static final int placeholder_icon = 2130970428;

        public static final int roundBottomLeft = 2130970645;

        public static final int roundBottomRight = 2130970646;

        public static final int roundTopLeft = 2130970652;

        public static final int roundTopRight = 2130970653;

        public static final int roundedCornerRadius = 2130970658;

        public static final int status_icon = 2130971067;

        private attr() {
        }
    }

    public static final class bool {
        public static final int is_geofence_support = 2131034158;

        public static final int is_ifttt_support = 2131034162;

        public static final int is_in_out_scene_location_condition_enable = 2131034163;

        public static final int is_use_smart_mall_site = 2131034195;

        public static final int open_batch_control_device_for_scene = 2131034201;

        public static final int open_device_status_condition_for_scene = 2131034203;

        private bool() {
        }
    }

    public static final class color {
        public static final int color_017AFF = 2131100315;

        public static final int color_FF0000 = 2131100352;

        public static final int color_FFA000 = 2131100356;

        public static final int color_FFAB00 = 2131100357;

        public static final int transparent = 2131102212;

        private color() {
        }
    }

    public static final class dimen {
        public static final int delete_menu_width = 2131165327;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int action_light_show_circle = 2131230844;

        public static final int personal_user_icon_default = 2131232514;

        public static final int scene_action_default_devcie = 2131232598;

        public static final int scene_action_default_icon = 2131232599;

        public static final int scene_bg_dialog = 2131232603;

        public static final int scene_bg_display_value_black = 2131232604;

        public static final int scene_bg_display_value_red = 2131232605;

        public static final int scene_bg_empty_list = 2131232606;

        public static final int scene_bg_list = 2131232607;

        public static final int scene_bg_operator = 2131232608;

        public static final int scene_bg_operator_checked = 2131232609;

        public static final int scene_bg_scene_detail = 2131232610;

        public static final int scene_bg_value_weather = 2131232611;

        public static final int scene_btn_go_shopping = 2131232612;

        public static final int scene_edit_bg_dialog = 2131232615;

        public static final int scene_edit_bg_list = 2131232616;

        public static final int scene_ic_action_automation = 2131232619;

        public static final int scene_ic_action_device = 2131232620;

        public static final int scene_ic_add = 2131232621;

        public static final int scene_ic_ai = 2131232622;

        public static final int scene_ic_ai_task = 2131232623;

        public static final int scene_ic_attention = 2131232624;

        public static final int scene_ic_automation = 2131232625;

        public static final int scene_ic_batch_control = 2131232626;

        public static final int scene_ic_change_security_mode = 2131232627;

        public static final int scene_ic_checkbox_checked = 2131232628;

        public static final int scene_ic_checkbox_uncheck = 2131232629;

        public static final int scene_ic_delay = 2131232630;

        public static final int scene_ic_delete = 2131232631;

        public static final int scene_ic_device = 2131232632;

        public static final int scene_ic_device_group = 2131232633;

        public static final int scene_ic_device_remove = 2131232634;

        public static final int scene_ic_down_arrow = 2131232635;

        public static final int scene_ic_empty_list = 2131232636;

        public static final int scene_ic_face_detect = 2131232637;

        public static final int scene_ic_gcalendar = 2131232638;

        public static final int scene_ic_geofence = 2131232639;

        public static final int scene_ic_gmail = 2131232640;

        public static final int scene_ic_go_home = 2131232641;

        public static final int scene_ic_group_device = 2131232642;

        public static final int scene_ic_lightscene = 2131232643;

        public static final int scene_ic_m1_shape = 2131232644;

        public static final int scene_ic_manual = 2131232645;

        public static final int scene_ic_manual_icon = 2131232646;

        public static final int scene_ic_message = 2131232647;

        public static final int scene_ic_more_arrow = 2131232648;

        public static final int scene_ic_n9_shape = 2131232649;

        public static final int scene_ic_phone = 2131232650;

        public static final int scene_ic_push = 2131232651;

        public static final int scene_ic_recommend_detail_more = 2131232652;

        public static final int scene_ic_security_alarm = 2131232653;

        public static final int scene_ic_setting_more = 2131232654;

        public static final int scene_ic_sms = 2131232655;

        public static final int scene_ic_sort_delete = 2131232656;

        public static final int scene_ic_space_snapshot = 2131232657;

        public static final int scene_ic_sunsetrise = 2131232658;

        public static final int scene_ic_tab_normal = 2131232659;

        public static final int scene_ic_tab_select = 2131232660;

        public static final int scene_ic_tick = 2131232661;

        public static final int scene_ic_timer = 2131232662;

        public static final int scene_ic_warning = 2131232663;

        public static final int scene_ic_weather_change = 2131232664;

        public static final int scene_local_attention = 2131232668;

        public static final int scene_popup_arrow_down = 2131232670;

        public static final int scene_shape_default_bg = 2131232671;

        public static final int thing_list_empty = 2131233126;

        private drawable() {
        }
    }

    public static final class id {
        public static final int grey = 2131363638;

        public static final int none = 2131365803;

        public static final int white = 2131369865;

        private id() {
        }
    }

    public static final class integer {
        public static final int appId = 2131427333;

        private integer() {
        }
    }

    public static final class string {
        public static final int about = 2132017326;

        public static final int actions_not_empty = 2132017413;

        public static final int add = 2132017481;

        public static final int add_action_device_title = 2132017483;

        public static final int add_execute_action = 2132017494;

        public static final int app_scheme = 2132018094;

        public static final int auto_test_auto_delete = 2132018230;

        public static final int auto_test_scene_set_style = 2132018426;

        public static final int auto_test_set_time_period = 2132018447;

        public static final int auto_test_setauto_editname = 2132018454;

        public static final int auto_test_setscene_homepage = 2132018466;

        public static final int auto_test_tab_smart = 2132018489;

        public static final int auto_test_time_period_allday = 2132018494;

        public static final int auto_test_time_period_city = 2132018495;

        public static final int auto_test_time_period_customized = 2132018496;

        public static final int auto_test_time_period_day = 2132018497;

        public static final int auto_test_time_period_night = 2132018498;

        public static final int auto_test_time_period_repeat = 2132018499;

        public static final int cancel = 2132018748;

        public static final int clock_timer_once = 2132018969;

        public static final int conditions_not_empty = 2132019080;

        public static final int device_not_exist = 2132019430;

        public static final int done = 2132019579;

        public static final int everyday = 2132019785;

        public static final int family_member = 2132019899;

        public static final int family_permission_action_illegal_desc = 2132019930;

        public static final int family_permission_action_illegal_tip = 2132019931;

        public static final int family_permission_iknow = 2132019932;

        public static final int friday = 2132020055;

        public static final int get_data_failure = 2132020084;

        public static final int got_it = 2132020131;

        public static final int group_item_flag = 2132020163;

        public static final int home_nav_smart = 2132020419;

        public static final int location_permission = 2132022407;

        public static final int message_center_apr = 2132022635;

        public static final int message_center_aug = 2132022636;

        public static final int message_center_dec = 2132022637;

        public static final int message_center_feb = 2132022641;

        public static final int message_center_jan = 2132022642;

        public static final int message_center_jul = 2132022643;

        public static final int message_center_jun = 2132022644;

        public static final int message_center_mar = 2132022645;

        public static final int message_center_may = 2132022646;

        public static final int message_center_nov = 2132022648;

        public static final int message_center_oct = 2132022649;

        public static final int message_center_sep = 2132022650;

        public static final int monday = 2132023352;

        public static final int next = 2132023512;

        public static final int no_sms_or_call_services = 2132023570;

        public static final int repeat = 2132024354;

        public static final int satisfy_following_conditions = 2132024451;

        public static final int saturday = 2132024452;

        public static final int save = 2132024453;

        public static final int save_success = 2132024458;

        public static final int scene_action_can_not_delete_all = 2132024465;

        public static final int scene_action_delay_lastone = 2132024466;

        public static final int scene_action_delay_neighbour = 2132024467;

        public static final int scene_action_delay_only = 2132024468;

        public static final int scene_action_device_maybe_removed = 2132024471;

        public static final int scene_action_not_support_this_condition = 2132024472;

        public static final int scene_action_snapshot_description = 2132024473;

        public static final int scene_action_snapshot_title = 2132024474;

        public static final int scene_add_delay = 2132024475;

        public static final int scene_added = 2132024478;

        public static final int scene_ai = 2132024479;

        public static final int scene_all = 2132024480;

        public static final int scene_all_day = 2132024481;

        public static final int scene_all_day_sub = 2132024482;

        public static final int scene_all_device_remove = 2132024483;

        public static final int scene_android_not_support = 2132024486;

        public static final int scene_auto_status_no = 2132024488;

        public static final int scene_auto_status_yes = 2132024489;

        public static final int scene_batch_control_device = 2132024490;

        public static final int scene_bind_note_tips = 2132024491;

        public static final int scene_bind_phone_tips = 2132024492;

        public static final int scene_buy = 2132024495;

        public static final int scene_can_not_add_location_auto = 2132024498;

        public static final int scene_card_menu_manage = 2132024499;

        public static final int scene_change_security_mode = 2132024500;

        public static final int scene_click_execute = 2132024501;

        public static final int scene_collected = 2132024503;

        public static final int scene_color = 2132024504;

        public static final int scene_colour_brightness = 2132024505;

        public static final int scene_colour_saturation = 2132024506;

        public static final int scene_condition_not_support_add_the_action = 2132024508;

        public static final int scene_condition_type_and = 2132024510;

        public static final int scene_condition_type_or = 2132024511;

        public static final int scene_control_single_device = 2132024515;

        public static final int scene_create_auto_status_tip = 2132024516;

        public static final int scene_create_from_template = 2132024518;

        public static final int scene_create_manual = 2132024519;

        public static final int scene_create_smart = 2132024521;

        public static final int scene_create_tip_delay_execute = 2132024522;

        public static final int scene_create_tip_device_execute = 2132024523;

        public static final int scene_create_tip_device_status = 2132024524;

        public static final int scene_create_tip_device_trigger = 2132024525;

        public static final int scene_create_tip_scene_execute = 2132024526;

        public static final int scene_create_tip_timer_trigger = 2132024527;

        public static final int scene_create_tip_weather_status = 2132024528;

        public static final int scene_create_tip_weather_trigger = 2132024529;

        public static final int scene_custom = 2132024530;

        public static final int scene_custom_sub = 2132024531;

        public static final int scene_day = 2132024533;

        public static final int scene_day_sub = 2132024534;

        public static final int scene_del_delay = 2132024535;

        public static final int scene_delay = 2132024538;

        public static final int scene_delay_not_zero = 2132024539;

        public static final int scene_device_add_success = 2132024540;

        public static final int scene_device_function_not_support = 2132024541;

        public static final int scene_device_gw_time_out = 2132024542;

        public static final int scene_device_offline = 2132024543;

        public static final int scene_device_other_error = 2132024544;

        public static final int scene_device_over_area = 2132024545;

        public static final int scene_device_over_number = 2132024546;

        public static final int scene_device_removed = 2132024547;

        public static final int scene_device_status_change = 2132024548;

        public static final int scene_device_time_out = 2132024549;

        public static final int scene_device_write_error = 2132024550;

        public static final int scene_devices_count = 2132024551;

        public static final int scene_disable_automation = 2132024552;

        public static final int scene_discover = 2132024553;

        public static final int scene_edit_label = 2132024557;

        public static final int scene_edit_more = 2132024558;

        public static final int scene_edit_name_not_empty = 2132024559;

        public static final int scene_edit_rule = 2132024560;

        public static final int scene_effective_period_err = 2132024561;

        public static final int scene_enable_automation = 2132024564;

        public static final int scene_excute_start = 2132024566;

        public static final int scene_excute_stop = 2132024567;

        public static final int scene_execute_device = 2132024569;

        public static final int scene_execute_failed = 2132024570;

        public static final int scene_execute_manual = 2132024571;

        public static final int scene_execute_smart = 2132024573;

        public static final int scene_execute_task = 2132024574;

        public static final int scene_execute_timeout = 2132024575;

        public static final int scene_family_member_go_home = 2132024577;

        public static final int scene_find_new_actionexecutor = 2132024579;

        public static final int scene_find_new_entitytype = 2132024580;

        public static final int scene_group_none = 2132024583;

        public static final int scene_humidity_tip = 2132024585;

        public static final int scene_icon = 2132024586;

        public static final int scene_if = 2132024587;

        public static final int scene_if_condition = 2132024588;

        public static final int scene_is_deleting = 2132024593;

        public static final int scene_is_validating = 2132024594;

        public static final int scene_lan_linkage = 2132024595;

        public static final int scene_lan_linkage_info = 2132024596;

        public static final int scene_local_manual = 2132024597;

        public static final int scene_local_manual_info = 2132024598;

        public static final int scene_local_smart = 2132024599;

        public static final int scene_local_smart_info = 2132024600;

        public static final int scene_log_exec_failure = 2132024602;

        public static final int scene_manual_not_support_message = 2132024605;

        public static final int scene_manual_not_support_one_click_execute = 2132024606;

        public static final int scene_maunal_execute_not_add_condition = 2132024607;

        public static final int scene_maunal_execute_not_exsit_with_other = 2132024608;

        public static final int scene_message_support_multix = 2132024609;

        public static final int scene_month_day = 2132024611;

        public static final int scene_need_add_all_devices = 2132024615;

        public static final int scene_night = 2132024617;

        public static final int scene_night_sub = 2132024618;

        public static final int scene_no_product = 2132024619;

        public static final int scene_no_repeat_selected = 2132024620;

        public static final int scene_no_schedule = 2132024621;

        public static final int scene_nogroup_devices = 2132024622;

        public static final int scene_not_support_action_type = 2132024625;

        public static final int scene_not_support_condition_type = 2132024626;

        public static final int scene_note_notice = 2132024627;

        public static final int scene_note_notice_service = 2132024628;

        public static final int scene_offline_devices = 2132024630;

        public static final int scene_offset = 2132024631;

        public static final int scene_one_click_execute_actions = 2132024632;

        public static final int scene_phone_notice = 2132024634;

        public static final int scene_phone_notice_service = 2132024635;

        public static final int scene_please_choose_condition = 2132024638;

        public static final int scene_please_enter_name = 2132024639;

        public static final int scene_position_change = 2132024642;

        public static final int scene_push_message_open = 2132024645;

        public static final int scene_push_message_phone = 2132024646;

        public static final int scene_recognize_face = 2132024647;

        public static final int scene_relocate = 2132024652;

        public static final int scene_repeat_default_once = 2132024653;

        public static final int scene_repeat_type_custom = 2132024654;

        public static final int scene_repeat_type_legalHolidays = 2132024655;

        public static final int scene_repeat_type_legalWorkingDay = 2132024656;

        public static final int scene_room_deleted = 2132024657;

        public static final int scene_schedule = 2132024661;

        public static final int scene_schedule_title_template = 2132024662;

        public static final int scene_security_alarm = 2132024664;

        public static final int scene_select_dp_for_snapshot = 2132024665;

        public static final int scene_select_notice_way = 2132024667;

        public static final int scene_select_rule_to_run = 2132024668;

        public static final int scene_selected_devices_count = 2132024669;

        public static final int scene_send_message = 2132024670;

        public static final int scene_send_notice = 2132024671;

        public static final int scene_set_condition = 2132024673;

        public static final int scene_set_start_time = 2132024675;

        public static final int scene_set_task = 2132024676;

        public static final int scene_split_line = 2132024680;

        public static final int scene_status_device_in = 2132024683;

        public static final int scene_status_weather_in = 2132024684;

        public static final int scene_struct_style_unsupport_tip = 2132024686;

        public static final int scene_style = 2132024687;

        public static final int scene_sunrise_after_hours = 2132024689;

        public static final int scene_sunrise_after_minutes = 2132024690;

        public static final int scene_sunrise_before_hours = 2132024691;

        public static final int scene_sunrise_before_minutes = 2132024692;

        public static final int scene_sunrise_time = 2132024693;

        public static final int scene_sunset_after_hours = 2132024694;

        public static final int scene_sunset_after_minutes = 2132024695;

        public static final int scene_sunset_before_hours = 2132024696;

        public static final int scene_sunset_before_minutes = 2132024697;

        public static final int scene_sunset_time = 2132024698;

        public static final int scene_sunsetrise = 2132024699;

        public static final int scene_tap_to_run = 2132024700;

        public static final int scene_time_unit_hour = 2132024703;

        public static final int scene_time_unit_minute = 2132024704;

        public static final int scene_time_unit_second = 2132024705;

        public static final int scene_tip_ai = 2132024706;

        public static final int scene_tip_batch_control_device = 2132024707;

        public static final int scene_tip_change_security_mode = 2132024708;

        public static final int scene_tip_send_message = 2132024709;

        public static final int scene_ui_one_click_excute = 2132024715;

        public static final int scene_un_interest = 2132024717;

        public static final int scene_unestablished = 2132024718;

        public static final int scene_updated = 2132024721;

        public static final int scene_usage_tip = 2132024722;

        public static final int scene_valid_time = 2132024723;

        public static final int scene_validated = 2132024729;

        public static final int scene_watch_home_device = 2132024731;

        public static final int scene_weather_change = 2132024732;

        public static final int scene_zigbee_offline = 2132024733;

        public static final int show_first_page = 2132024942;

        public static final int sunday = 2132026970;

        public static final int thing_add_smart = 2132027554;

        public static final int thing_all_devices = 2132027603;

        public static final int thing_auto_empty_tip = 2132027664;

        public static final int thing_automatic = 2132027668;

        public static final int thing_bind_phone_num_now = 2132027688;

        public static final int thing_choose_exe_secene = 2132027762;

        public static final int thing_choose_touch_smart = 2132027764;

        public static final int thing_confirm = 2132027791;

        public static final int thing_contact_manager = 2132027797;

        public static final int thing_countdown_hour = 2132027821;

        public static final int thing_countdown_minute = 2132027822;

        public static final int thing_countdown_second = 2132027823;

        public static final int thing_del_scene_succ = 2132027876;

        public static final int thing_delete = 2132027877;

        public static final int thing_delete_scene_tips = 2132027882;

        public static final int thing_delete_smart = 2132027886;

        public static final int thing_disable = 2132028032;

        public static final int thing_exe = 2132028096;

        public static final int thing_execute_secene = 2132028098;

        public static final int thing_geofence_arrive = 2132028151;

        public static final int thing_geofence_arrive_desc = 2132028152;

        public static final int thing_geofence_leave = 2132028154;

        public static final int thing_geofence_leave_desc = 2132028155;

        public static final int thing_geofence_maptitle = 2132028158;

        public static final int thing_geofence_title = 2132028165;

        public static final int thing_home_Intelligent_recommendation = 2132028211;

        public static final int thing_home_tip_add_device = 2132028257;

        public static final int thing_home_dont_show_again = 2132028235;

        public static final int thing_loading_failed_please_try_again_later = 2132028470;

        public static final int thing_mall_disabled = 2132028542;

        public static final int thing_member_not_operate = 2132028584;

        public static final int thing_mesh_ble_not_cnnct_gw = 2132028613;

        public static final int thing_no_device_tip = 2132028808;

        public static final int thing_no_manual = 2132028809;

        public static final int thing_no_smart = 2132028818;

        public static final int thing_permission_intro = 2132028932;

        public static final int thing_permission_title = 2132028996;

        public static final int thing_recommend_scene = 2132029067;

        public static final int thing_scene = 2132029122;

        public static final int thing_scene_action_count = 2132029123;

        public static final int thing_scene_action_execute = 2132029124;

        public static final int thing_scene_auto_max_count_limit = 2132029129;

        public static final int thing_scene_condition_met = 2132029130;

        public static final int thing_scene_create = 2132029131;

        public static final int thing_scene_create_tip_click_excute = 2132029132;

        public static final int thing_scene_create_tip_device_status_change = 2132029133;

        public static final int thing_scene_create_tip_member_go_home = 2132029134;

        public static final int thing_scene_create_tip_position_change = 2132029135;

        public static final int thing_scene_create_tip_recognize_face = 2132029136;

        public static final int thing_scene_create_tip_security_alarm = 2132029137;

        public static final int thing_scene_create_tip_security_mode = 2132029138;

        public static final int thing_scene_create_tip_timer = 2132029139;

        public static final int thing_scene_create_tip_weather_change = 2132029140;

        public static final int thing_scene_date = 2132029141;

        public static final int thing_scene_delete_all = 2132029142;

        public static final int thing_scene_delete_tip = 2132029143;

        public static final int thing_scene_delete_title = 2132029144;

        public static final int thing_scene_device_remove_tip = 2132029145;

        public static final int thing_scene_dot = 2132029146;

        public static final int thing_scene_dp_duration = 2132029147;

        public static final int thing_scene_edit_extension_info_confirm = 2132029148;

        public static final int thing_scene_empty_tip = 2132029149;

        public static final int thing_scene_error_detail = 2132029151;

        public static final int thing_scene_exception_tip_dev_offline = 2132029152;

        public static final int thing_scene_exception_tip_dev_remove = 2132029153;

        public static final int thing_scene_execute_light = 2132029154;

        public static final int thing_scene_geofence_arrive = 2132029155;

        public static final int thing_scene_geofence_arrive_desc = 2132029156;

        public static final int thing_scene_geofence_dialog_explain = 2132029157;

        public static final int thing_scene_geofence_dialog_explain_highlight = 2132029158;

        public static final int thing_scene_geofence_explain = 2132029160;

        public static final int thing_scene_geofence_explain_desc = 2132029161;

        public static final int thing_scene_geofence_explain_highlight = 2132029162;

        public static final int thing_scene_geofence_explain_title = 2132029164;

        public static final int thing_scene_geofence_iknow = 2132029165;

        public static final int thing_scene_geofence_in = 2132029166;

        public static final int thing_scene_geofence_in_desc = 2132029167;

        public static final int thing_scene_geofence_inside = 2132029168;

        public static final int thing_scene_geofence_leave = 2132029169;

        public static final int thing_scene_geofence_leave_desc = 2132029170;

        public static final int thing_scene_geofence_out = 2132029171;

        public static final int thing_scene_geofence_out_desc = 2132029172;

        public static final int thing_scene_geofence_outside = 2132029173;

        public static final int thing_scene_geofence_title = 2132029174;

        public static final int thing_scene_goto_set_home_location = 2132029176;

        public static final int thing_scene_goto_set_home_location_2 = 2132029177;

        public static final int thing_scene_goto_set_home_location_know = 2132029178;

        public static final int thing_scene_goto_set_home_location_tips = 2132029179;

        public static final int thing_scene_group_empty = 2132029180;

        public static final int thing_scene_guide_tip = 2132029181;

        public static final int thing_scene_home_location_set = 2132029183;

        public static final int thing_scene_invalid_manual_tip = 2132029184;

        public static final int thing_scene_invalid_smart_tip = 2132029186;

        public static final int thing_scene_invalid_tip = 2132029188;

        public static final int thing_scene_invalid_title_tip = 2132029189;

        public static final int thing_scene_is_cancel_edit = 2132029190;

        public static final int thing_scene_is_cancel_no = 2132029191;

        public static final int thing_scene_is_cancel_yes = 2132029192;

        public static final int thing_scene_light = 2132029193;

        public static final int thing_scene_log_empty = 2132029195;

        public static final int thing_scene_log_not_found = 2132029196;

        public static final int thing_scene_member_back_home = 2132029198;

        public static final int thing_scene_menu_log = 2132029199;

        public static final int thing_scene_menu_manage = 2132029200;

        public static final int thing_scene_month_day = 2132029201;

        public static final int thing_scene_name_length_exceed_limit = 2132029202;

        public static final int thing_scene_new_one_click_excute = 2132029203;

        public static final int thing_scene_no_home_location = 2132029204;

        public static final int thing_scene_no_inout_geofence_explain_desc = 2132029205;

        public static final int thing_scene_no_related_scenes = 2132029206;

        public static final int thing_scene_not_exist = 2132029207;

        public static final int thing_scene_not_support_add_the_action = 2132029208;

        public static final int thing_scene_not_support_add_the_condition = 2132029209;

        public static final int thing_scene_not_support_and_multi_condition = 2132029210;

        public static final int thing_scene_offline_device_help = 2132029211;

        public static final int thing_scene_offline_device_title = 2132029212;

        public static final int thing_scene_please_select_function = 2132029213;

        public static final int thing_scene_please_select_notice_way = 2132029216;

        public static final int thing_scene_please_select_scene_smart = 2132029217;

        public static final int thing_scene_please_select_touch_smart = 2132029218;

        public static final int thing_scene_recom_not_interest_toast = 2132029219;

        public static final int thing_scene_recommend_hot_hint = 2132029220;

        public static final int thing_scene_recommend_title = 2132029221;

        public static final int thing_scene_regular = 2132029222;

        public static final int thing_scene_service_buy_tip = 2132029223;

        public static final int thing_scene_space_dot = 2132029225;

        public static final int thing_scene_stop_ahead_of_time = 2132029226;

        public static final int thing_scene_touch_max_count_limit = 2132029227;

        public static final int thing_scene_turn_down = 2132029228;

        public static final int thing_scene_turn_up = 2132029229;

        public static final int thing_scene_value_tip = 2132029230;

        public static final int thing_scene_view_offline_device = 2132029231;

        public static final int thing_scnene_fetching_dp_list = 2132029284;

        public static final int thing_scnene_fetching_dp_list_overtime = 2132029285;

        public static final int thing_smart_city = 2132029389;

        public static final int thing_smart_city_search = 2132029390;

        public static final int thing_smart_positioning_address = 2132029394;

        public static final int thing_smart_positioning_city = 2132029395;

        public static final int thing_smart_positioning_selectcity = 2132029396;

        public static final int thing_smart_scene_all_device_offline = 2132029405;

        public static final int thing_smart_scene_choose_func = 2132029408;

        public static final int thing_smart_scene_device_null = 2132029416;

        public static final int thing_smart_scene_device_offline = 2132029417;

        public static final int thing_smart_scene_feedback_no_respond = 2132029431;

        public static final int thing_smart_scene_nocity = 2132029434;

        public static final int thing_smart_scene_pop_know = 2132029435;

        public static final int thing_sure_delete_scene = 2132029526;

        public static final int thing_temp_celsius = 2132029540;

        public static final int thing_touch = 2132029558;

        public static final int thing_touch_smart = 2132029559;

        public static final int thing_will_exe = 2132029620;

        public static final int thing_will_touch = 2132029622;

        public static final int thursday = 2132029660;

        public static final int timer = 2132029685;

        public static final int tuesday = 2132029751;

        public static final int wednesday = 2132030271;

        public static final int weekday = 2132030279;

        public static final int weekend = 2132030280;

        public static final int widget_scene_CFBundleDisplayName = 2132030338;

        public static final int widget_scene_execute_fail = 2132030339;

        public static final int widget_scene_executed = 2132030340;

        public static final int widget_scene_executing = 2132030341;

        public static final int widget_scene_no_home = 2132030343;

        public static final int widget_scene_no_scene = 2132030344;

        public static final int widget_scene_unlogin = 2132030345;

        private string() {
        }
    }

    public static final class style {
        public static final int DialogActivity = 2132083043;

        public static final int DialogActivityV2 = 2132083044;

        public static final int FilterDialog = 2132083085;

        public static final int FullDialog = 2132083088;

        public static final int SceneActionDialogStyle = 2132083245;

        public static final int SceneDeviceDialogLodingStyle = 2132083246;

        public static final int SceneEditTransparentDialogStyle = 2132083247;

        private style() {
        }
    }

    public static final class styleable {
        public static final int StatusView_background_style = 0;

        public static final int StatusView_main_icon = 1;

        public static final int StatusView_placeholder_icon = 2;

        public static final int StatusView_status_icon = 3;

        public static final int[] StatusView = { 2130968728, 2130970054, 2130970428, 2130971067 };

        private styleable() {
        }
    }
}
