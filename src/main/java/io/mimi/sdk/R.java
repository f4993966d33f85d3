package io.mimi.sdk;

public final class R {}
