package com.calverex.smart.location.ui;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int thing_location_ui_permission_dialog_refuse_button_text = 2131101703;

        private color() {
        }
    }

    public static final class drawable {
        public static final int thing_location_auth_select = 2131233127;
        public static final int thing_location_ui_permission_dialog_refuse_button = 2131233128;
        public static final int thing_shape_top_corner = 2131233136;
        public static final int thing_transparent_drawable = 2131233147;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_bar_layout = 2131361949;
        public static final int btn_location_negative = 2131362484;
        public static final int btn_location_positive = 2131362485;
        public static final int commoncell_location_auth = 2131362827;
        public static final int recycler_location_access_settings = 2131366229;
        public static final int tv_location_desc = 2131368516;
        public static final int tv_location_subject = 2131368518;
        public static final int tv_location_title = 2131368519;
        public static final int tv_select_hint = 2131369088;

        private id() {
        }
    }

    public static final class layout {
        public static final int thing_activity_location_access_settings = 2131560382;
        public static final int thing_activity_location_access_settings_item = 2131560383;
        public static final int thing_layout_precies_location_require = 2131560427;

        private layout() {
        }
    }

    public static final class string {
        public static final int thing_device_detail_location_auth_manage = 2132027949;
        public static final int thing_device_detail_location_use_description = 2132027950;
        public static final int thing_location_auth_apply_allowed = 2132028472;
        public static final int thing_location_auth_apply_content = 2132028473;
        public static final int thing_location_auth_apply_not_allowed = 2132028474;
        public static final int thing_location_auth_apply_refuse = 2132028475;
        public static final int thing_location_auth_apply_sub_title = 2132028476;
        public static final int thing_location_auth_apply_title = 2132028477;
        public static final int thing_location_notify_location_setup = 2132028479;

        private string() {
        }
    }

    public static final class style {
        public static final int ThingLocationUIPermissionDialogButtonStyle = 2132083751;

        private style() {
        }
    }
}
