package com.calverex.smart.plugin.tunidladmobmanager;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int ad_placeholder = 2131230897;

        private drawable() {
        }
    }

    public static final class string {
        public static final int app_name = 2132018081;
        public static final int thing_admob_checkin_calendar_permission_denied = 2132027561;
        public static final int thing_admob_checkin_reminder_created = 2132027562;

        private string() {
        }
    }
}
