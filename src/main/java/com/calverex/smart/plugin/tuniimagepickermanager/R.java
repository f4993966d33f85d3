package com.calverex.smart.plugin.tuniimagepickermanager;

/**
 * 此类由 Android Gradle 插件自动生成。请勿直接修改此类。
 */
public final class R {
    private R() {}

    public static final class string {

        public static final int ipc_motion_data_choose_action = 2132021509;

        public static final int my_profile_choose_pic_from_camera = 2132023440;

        public static final int my_profile_choose_pic_from_local = 2132023441;

        public static final int thing_cancel = 2132027753;

        public static final int thing_gallery_title = 2132028141;

        private string() {}
    }
}
