package com.calverex.smart.thingappai.api;

public final class R {
    private R() {
    }

}
