package io.mimi.sdk.authflow;

public final class BuildConfig {}
