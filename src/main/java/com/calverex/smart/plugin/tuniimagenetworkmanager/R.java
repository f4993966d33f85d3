package com.calverex.smart.plugin.tuniimagenetworkmanager;

/**
 * 此类由 Android Gradle 插件自动生成。请勿直接修改此类。
 */
public final class R {
    private R() {}

    public static final class string {

        public static final int app_name = 2132018081;

        private string() {}
    }
}
