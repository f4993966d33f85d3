package com.valvodex.networklib;

public final class BuildConfig
{
    public static final boolean DEBUG = false;
}
