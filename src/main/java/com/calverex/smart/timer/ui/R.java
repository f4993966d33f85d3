package com.calverex.smart.timer.ui;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int bluemesh_icon_mesh_warn = 0x7f080182;
        public static final int panel_alarm_shape_oval_button_white = 0x7f0806b7;
        public static final int panel_empty_timers = 0x7f0806c9;
        public static final int panel_shape_checked_false = 0x7f0806de;
        public static final int panel_timer_btn_add = 0x7f0806e7;
        public static final int tick_icon = 0x7f0809a4;

        private drawable() {
        }

        public static final int alarm_selected = 0x7f0800c3;
        public static final int alarm_un_selected = 0x7f0800c4;
    }

    public static final class id {
        public static final int action_bar_layout = 0x7f0a009d;
        public static final int action_menu_save = 0x7f0a00cc;
        public static final int fl_device_detail_clocktime = 0x7f0a0671;
        public static final int iv_choose = 0x7f0a0931;
        public static final int iv_none_data = 0x7f0a0a62;
        public static final int iv_selected = 0x7f0a0af7;
        public static final int main = 0x7f0a0e39;
        public static final int np_hour = 0x7f0a0fba;
        public static final int np_meridiem = 0x7f0a0fbb;
        public static final int np_minute = 0x7f0a0fbc;
        public static final int rl_add_alarm_repeat_layout = 0x7f0a11b2;
        public static final int rl_list_background_tips = 0x7f0a1212;
        public static final int rl_np = 0x7f0a123a;
        public static final int rl_remark = 0x7f0a1268;
        public static final int rl_timer_switch = 0x7f0a12a1;
        public static final int rv_add_alarm_list = 0x7f0a1376;
        public static final int rv_choose_clock_day = 0x7f0a138a;
        public static final int rv_lv_clock_time = 0x7f0a13ba;
        public static final int rv_option = 0x7f0a13d5;
        public static final int sb_open_clock_time = 0x7f0a1436;
        public static final int timer_switch = 0x7f0a1655;
        public static final int tvReconnect = 0x7f0a16ff;
        public static final int tv_add_alarm_repeat_setting = 0x7f0a1747;
        public static final int tv_add_clock_time = 0x7f0a174b;
        public static final int tv_day_time = 0x7f0a18a3;
        public static final int tv_desc_dp = 0x7f0a18b8;
        public static final int tv_dpName = 0x7f0a18ec;
        public static final int tv_empty_func = 0x7f0a1910;
        public static final int tv_gcm_tip = 0x7f0a1968;
        public static final int tv_help = 0x7f0a198a;
        public static final int tv_none_content = 0x7f0a1afd;
        public static final int tv_option = 0x7f0a1b2d;
        public static final int tv_remark = 0x7f0a1bf8;
        public static final int tv_repeat_title = 0x7f0a1c00;
        public static final int tv_show_open_off_time = 0x7f0a1ca8;
        public static final int tv_switch_timer = 0x7f0a1d20;
        public static final int tv_timer_tip = 0x7f0a1d53;
        public static final int tv_weekday = 0x7f0a1e30;
        public static final int v_line_down = 0x7f0a1e81;
        public static final int v_line_up = 0x7f0a1e82;
        public static final int v_offline = 0x7f0a1e84;

        private id() {
        }
    }

    public static final class layout {
        public static final int bluemesh_include_unenable_use_alarm = 0x7f0d024c;
        public static final int panel_activity_alarm = 0x7f0d068a;
        public static final int panel_activity_option_choose = 0x7f0d068e;
        public static final int panel_activity_setting_alarm = 0x7f0d068f;
        public static final int panel_choose_list_item = 0x7f0d0690;
        public static final int panel_dialog_reconnect = 0x7f0d0693;
        public static final int panel_list_choose_clock_day = 0x7f0d0698;
        public static final int panel_list_device_detail_time = 0x7f0d0699;
        public static final int panel_list_item_setting = 0x7f0d069a;
        public static final int panel_timer_empty_list = 0x7f0d06a4;
        public static final int timer_activity_option = 0x7f0d0800;

        private layout() {
        }
    }

    public static final class menu {
        public static final int panel_toolbar_top_add_alarm = 0x7f0f000a;

        private menu() {
        }
    }

    public static final class string {
        public static final int auto_test_add_schedule = 0x7f14041a;
        public static final int auto_test_date_schedule_repeat = 0x7f14045b;
        public static final int auto_test_remark = 0x7f1404e6;
        public static final int auto_test_schedule_change = 0x7f1404fe;
        public static final int auto_test_schedule_hour = 0x7f1404ff;
        public static final int auto_test_schedule_minute = 0x7f140500;
        public static final int auto_test_schedule_open = 0x7f140501;
        public static final int auto_test_schedule_repeat = 0x7f140502;
        public static final int auto_test_schedule_state = 0x7f140503;
        public static final int auto_test_set_schedule_F = 0x7f14050e;
        public static final int thing_alarm_ble_alarm_alert_activator = 0x7f1428c5;
        public static final int thing_alarm_ble_alarm_alert_back_home = 0x7f1428c6;
        public static final int thing_alarm_ble_alarm_alert_message = 0x7f1428c7;
        public static final int thing_alarm_ble_alarm_alert_reconnect = 0x7f1428c8;
        public static final int thing_alarm_ble_alarm_device_offline = 0x7f1428c9;
        public static final int thing_alarm_ble_alarm_error_timeout = 0x7f1428ca;
        public static final int thing_alarm_ble_alarm_error_unknow = 0x7f1428cb;
        public static final int thing_alarm_ble_alarm_reconnect_fail = 0x7f1428cc;
        public static final int thing_alarm_ble_alarm_syncing = 0x7f1428cd;
        public static final int thing_alarm_error_arg = 0x7f1428ce;
        public static final int thing_time_delete_tip = 0x7f14306d;
        public static final int thing_timer_success_notification = 0x7f143073;

        private string() {
        }
    }
}
