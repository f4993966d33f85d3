package com.valvodex.classicbluetoothsdk;

public final class BuildConfig
{
    public static final Boolean DEBUG = Boolean.FALSE;
}
