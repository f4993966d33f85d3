package com.calverex.smart.plugin.tuniphoneclipboardmanager;

public final class R {
    private R(){}

    public static final class string {
        public static final int app_name = 0x7f1403a1;

        private string() {
        }
    }
}
