package com.calverex.smart.eaa.api;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static final int black = 0x7F06007C;
        public static final int purple_200 = 0x7F060737;
        public static final int purple_500 = 0x7F060738;
        public static final int purple_700 = 0x7F060739;
        public static final int teal_200 = 0x7F06079D;
        public static final int teal_700 = 0x7F06079E;
        public static final int white = 0x7F060A60;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7F1403A1;
    }
}
