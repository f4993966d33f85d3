package com.valvodex.mimi;

public final class BuildConfig {
}
