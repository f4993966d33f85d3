package com.base.baseus;

public final class BuildConfig {
  public static final Boolean IS_DEBUG = false;
}
