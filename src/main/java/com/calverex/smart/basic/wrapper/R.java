package com.calverex.smart.basic.wrapper;

public final class R {

    private R() {
    }

    public static final class bool {
        public static final int is_pad_support = 2131034170;
        public static final int is_support_split_window = 2131034191;

        private bool() {
        }
    }
}
