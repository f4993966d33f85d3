package com.valvodex.networklib;

public final class R {
  private R() {
  }
}
