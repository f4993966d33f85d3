package com.calverex.smart.dynamic.string.api;

/** @noinspection all */
public final class R {
  private R() {
  }

  public static final class id {
    private id() {
    }

    public static final int language_tool_tag = 0x7F0A0BA8;
  }

  public static final class string {
    private string() {
    }

    public static final int app_name = 0x7F1403A1;
  }
}
