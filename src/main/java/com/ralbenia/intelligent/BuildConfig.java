package com.ralbenia.intelligent;

public final class BuildConfig {
}
