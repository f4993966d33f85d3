package com.galnevex.businesssdk;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    /** The audio player is part of this build. */
    public static final boolean ENABLE_PLAYER = true;
    /** The ad, AI and ecolink modules are not part of this build. */
    public static final boolean INCLUDE_AD_MODULE = false;
    public static final boolean INCLUDE_AI_MODULE = false;
    public static final boolean INCLUDE_ECOLINK_MODULE = false;
}
