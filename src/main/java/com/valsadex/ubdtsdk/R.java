package com.valsadex.ubdtsdk;

public final class R {
    private R() {}
}
