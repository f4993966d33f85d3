package com.calverex.smart.cdm.keepalive.api;

public final class R {
    private R() {}
}
