package com.calverex.smart.onappailogger;

public final class R {
  private R() {}
}
