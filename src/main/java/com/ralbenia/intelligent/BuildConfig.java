package com.ralbenia.intelligent;

public final class BuildConfig {
    // Whether the earphone screen asks a listing model for its info tracks on connect.
    public static final boolean IS_SUPPORT_QUERY = false;
}
