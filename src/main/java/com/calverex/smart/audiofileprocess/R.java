package com.calverex.smart.audiofileprocess;

public final class R {
    private R() {}
}
