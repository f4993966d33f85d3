package com.calverex.smart.plugin.tunigyroscopemanager;

public final class R {
  private R() {}

  public static final class string {
    public static final int app_name = 2132018081;

    private string() {}
  }
}
