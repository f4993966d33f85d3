package com.valvodex.mall;

public final class BuildConfig {
}
