package io.mimi.hte;

public final class R {}
