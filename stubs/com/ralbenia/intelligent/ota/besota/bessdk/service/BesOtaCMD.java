// Stand-in for the BES OTA SDK's command constants (vendor core, not in the tree): the flags of the
// OtaFlagBean events that drive an upgrade screen.
package com.ralbenia.intelligent.ota.besota.bessdk.service;

public class BesOtaCMD {
    public static final byte FLAG_START_OTA = 0x01;
    public static final byte FLAG_RESUME_OTA = 0x02;
    public static final byte FLAG_OTA_FINISHED = 0x03;
}
