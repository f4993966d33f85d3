package com.calverex.smart.bizbundle.share;

public final class R {
    private R() {
    }
}
