package com.calverex.smart.bleota;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int auto_test_bluetooth_devices_add = 2132018238;
        public static final int bleconfig_ble_not_open = 2132018577;
        public static final int bleconfig_open_gps_tip = 2132018580;
        public static final int bleconfig_scan_know_mesh_tip_android = 2132018582;
        public static final int bleconfig_scan_unknow_mesh_tip = 2132018583;
        public static final int bluemesh_device_disconnect_tip = 2132018590;
        public static final int bluemesh_please_open_bluetooth = 2132018592;
        public static final int bluetooth_firmware_downloadfailure = 2132018599;
        public static final int device_bluetooth_scan = 2132019381;
        public static final int device_during_search_tip = 2132019391;
        public static final int device_select_for_add = 2132019442;
        public static final int firmware_no_update_title = 2132020034;
        public static final int ota_ble_update_warning_text = 2132023807;
        public static final int thing_ble_bind = 2132027717;
        public static final int thing_ble_bound = 2132027718;

        public static final int thing_firmware_auto_upgrade_switch_desc_when_possible = 2132028134;
        public static final int thing_ota_ble_back_tip = 2132028865;
        public static final int thing_ota_ble_content = 2132028866;
        public static final int thing_ota_ble_device_connect_timeout_tip = 2132028867;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_CustomDialog_Activity_NoAni = 2132083510;

        private style() {
        }
    }
}
