package com.calverex.smart.rnplugin.trctcameramanager;

public final class R {
    private R() {}

    public static final class string {
        private string() {}
        public static final int pps_not_recording = 0x7f141b54;
        public static final int pps_not_storage = 0x7f141b55;
        public static final int pps_open_storage = 0x7f141b57;
        public static final int ipc_tutk_not_support = 0x7f14133c;
        public static final int app_name = 0x7f1403a1;
        public static final int fail = 0x7f140a96;
    }
}
