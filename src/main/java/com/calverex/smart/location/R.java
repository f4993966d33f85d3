package com.calverex.smart.location;

public final class R {
    private R() {
    }

    public static final class bool {
        public static final int is_huawei_pkg = 2131034161;

        private bool() {
        }
    }

    public static final class string {
        public static final int amapKey = 2132018033;

        private string() {
        }
    }
}
