package com.galvozo.cccomm;

public final class R {
}
