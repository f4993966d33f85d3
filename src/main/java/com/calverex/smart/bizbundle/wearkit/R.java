package com.calverex.smart.bizbundle.wearkit;

public final class R {
    private R() {
    }
}
