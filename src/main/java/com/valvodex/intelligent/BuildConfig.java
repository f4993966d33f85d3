package com.valvodex.intelligent;

public final class BuildConfig {
    /**
     * 是否为debug调试版
     * false：线上版
     */
    public static final Boolean DEBUG = Boolean.FALSE;
}
