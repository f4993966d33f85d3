package io.mimi.sdk;

public final class BuildConfig {}
