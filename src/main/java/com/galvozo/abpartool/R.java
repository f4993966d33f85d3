package com.galvozo.abpartool;

public final class R {
}
