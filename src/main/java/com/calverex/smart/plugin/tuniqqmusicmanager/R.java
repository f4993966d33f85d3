package com.calverex.smart.plugin.tuniqqmusicmanager;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2132018081;
        public static final int qqMusicAppID = 2132024227;
        public static final int qqMusicAppId = 2132024228;
        public static final int wxAppKey = 2132030386;

        private string() {
        }
    }

    public static final class integer {
        public static final int appId = 2131427333;
        private integer() {
        }
    }
}
