package com.calverex.smart.base_web;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2132018081;
        public static final int thingHybridContainer_ua = 2132027049;

        private string() {
        }
    }
}
