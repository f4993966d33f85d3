package com.valvodex.my;

public final class BuildConfig {
}
