package com.base.module_common;

public final class BuildConfig {
}
