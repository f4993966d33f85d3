package com.calverex.smart.device.list.api;

/**
 * Resource id holder for device-list-api.
 */
public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int ics_home_switch_animation_cross = 2131232013;
        public static final int ics_home_switch_animation_loading = 2131232014;
    }

    public static final class bool {
        private bool() {
        }

        public static final int is_app_debug = 2131034146;
        public static final int is_need_ble_support = 2131034164;
        public static final int is_need_blemesh_support = 2131034165;
        public static final int open_diyHome = 2131034204;
    }
}
