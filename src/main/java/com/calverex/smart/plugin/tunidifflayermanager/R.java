package com.calverex.smart.plugin.tunidifflayermanager;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int gzl_miniapp_map_default_info_window = 2131231610;
        public static final int gzl_miniapp_map_right_arrow = 2131231611;

        private drawable() {
        }
    }

    public static final class string {
        public static final int app_name = 2132018081;

        private string() {
        }
    }
}
