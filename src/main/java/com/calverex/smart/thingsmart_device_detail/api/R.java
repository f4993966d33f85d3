package com.calverex.smart.thingsmart_device_detail.api;

public final class R {

    private R() {
    }

    public static final class bool {
        //设备详情小程序子入口flag
        public static final int device_detail_mini_program = 0x7f05000a;

        private bool() {
        }
    }
}
