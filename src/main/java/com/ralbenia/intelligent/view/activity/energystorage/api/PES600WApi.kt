/*
 * Gives one model's command frames as literal hex strings, shorter than BPM600WApi's. A read frame
 * is readPrefix's text, then 00, then the two-digit register, so readRegister2E gives 9AAA03
 * followed by 002E. A write frame is writePrefix's text, then 00, then the register. Eleven
 * members return an empty string: six single-register writes, three single-register reads and both
 * multiple-register frames. PPS140WApi, PPS420WApi and PPS450WApi extend this class without adding
 * anything, so they share every frame, empty ones included.
 */
package com.ralbenia.intelligent.view.activity.energystorage.api

/**
 * Being open lets the PPS classes inherit these frames, so editing a frame here changes it for all
 * three of them as well.
 */
open class PES600WApi : NRGApi {
    /**
     * The read frames repeat this text instead of being built from it, so a change here does not
     * reach them.
     */
    override fun readPrefix(): String {
        return "9AAA03"
    }

    /**
     * Every non-empty write frame in this class begins with this text.
     */
    override fun writePrefix(): String {
        return "9AAA10"
    }

    /**
     * Write frames here have no fixed part like BPM600WApi's 070001; only 00 stands between the
     * prefix and the register.
     */
    override fun writeRegister43(): String {
        return "9AAA100043"

    }

    override fun readRegister2E(): String {
        return "9AAA03002E"
    }

    /**
     * The value is empty rather than null because the return type is a non-null String, while
     * BPM600WApi has a frame for this register.
     */
    override fun writeRegister46(): String {
        return ""
    }

    override fun readRegister3A(): String {
        return "9AAA03003A"
    }

    override fun readRegister3D(): String {
        return "9AAA03003D"
    }

    override fun readRegister3E(): String {
        return "9AAA03003E"
    }

    override fun readRegister3C(): String {
        return "9AAA03003C"
    }

    override fun writeRegister49(): String {
        return ""
    }

    override fun readRegister3B(): String {
        return "9AAA03003B"
    }

    override fun readRegister30(): String {
        return "9AAA030030"
    }

    override fun writeRegister3E(): String {
        return "9AAA10003E"
    }

    override fun readRegister01(): String {
        return "9AAA030001"
    }

    override fun readRegister27(): String {
        return "9AAA030027"
    }

    override fun readRegister26(): String {
        return "9AAA030026"
    }

    override fun readRegister03(): String {
        return "9AAA030003"
    }

    override fun readRegister29(): String {
        return "9AAA030029"
    }

    override fun readRegister02(): String {
        return "9AAA030002"
    }

    override fun readRegister28(): String {
        return "9AAA030028"
    }

    override fun readRegister4A(): String {
        return "9AAA03004A"
    }

    override fun readRegister05(): String {
        return "9AAA030005"
    }

    override fun readRegister04(): String {
        return "9AAA030004"
    }

    override fun readRegister07(): String {
        return "9AAA030007"
    }

    /**
     * Register 4B has no read frame for this model, unlike BPM600WApi.
     */
    override fun readRegister4B(): String {
        return ""
    }

    override fun readRegister06(): String {
        return "9AAA030006"
    }

    override fun readRegister43(): String {
        return "9AAA030043"
    }

    override fun readRegister20(): String {
        return "9AAA030020"
    }

    override fun readRegister46(): String {
        return ""
    }

    override fun readRegister22(): String {
        return "9AAA030022"
    }

    override fun readRegister23(): String {
        return "9AAA030023"
    }

    override fun writeRegister4C(): String {
        return ""
    }

    override fun readRegister21(): String {
        return "9AAA030021"
    }

    /**
     * Of the write members for registers 4A, 4C, 4D, 4E and 4F, only 4A and 4D have frames here.
     */
    override fun writeRegister4D(): String {
        return "9AAA10004D"
    }

    override fun writeRegister4E(): String {
        return ""
    }

    override fun readRegister25(): String {
        return "9AAA030025"
    }

    override fun readRegister24(): String {
        return "9AAA030024"
    }

    override fun writeRegister4F(): String {
        return ""
    }

    override fun readRegister1E(): String {
        return "9AAA03001E"
    }

    override fun readRegister1D(): String {
        return "9AAA03001D"
    }

    override fun writeRegister4A(): String {
        return "9AAA10004A"
    }

    /**
     * Empty, so this model has no frame that writes several registers at once.
     */
    override fun writeMultipleRegisters(): String {
        return ""
    }

    override fun readRegister1F(): String {
        return "9AAA03001F"
    }

    override fun readRegister42(): String {
        return "9AAA030042"
    }

    override fun readRegister1A(): String {
        return "9AAA03001A"
    }

    override fun readRegister1B(): String {
        return "9AAA03001B"
    }

    override fun readRegister12(): String {
        return "9AAA030012"
    }

    override fun writeRegister44(): String {
        return ""
    }

    override fun readRegister37(): String {
        return "9AAA030037"
    }

    override fun readRegister2F(): String {
        return "9AAA03002F"
    }

    override fun readRegister2B(): String {
        return "9AAA03002B"
    }

    override fun readRegister2C(): String {
        return "9AAA03002C"
    }

    override fun readRegister2A(): String {
        return "9AAA03002A"
    }

    override fun readRegister08(): String {
        return "9AAA030008"
    }

    override fun readRegister4D(): String {
        return "9AAA03004D"
    }

    override fun readRegister38(): String {
        return "9AAA030038"
    }

    override fun readRegister09(): String {
        return "9AAA030009"
    }

    override fun readRegister0E(): String {
        return "9AAA03000E"
    }

    override fun readRegister0F(): String {
        return "9AAA03000F"
    }

    override fun readRegister0C(): String {
        return "9AAA03000C"
    }

    override fun readRegister0A(): String {
        return "9AAA03000A"
    }

    override fun readRegister0B(): String {
        return "9AAA03000B"
    }

    /**
     * Register 4F has neither a read nor a write frame in this class.
     */
    override fun readRegister4F(): String {
        return ""
    }

    override fun readRegister14(): String {
        return "9AAA030014"
    }

    override fun readRegister13(): String {
        return "9AAA030013"
    }

    override fun readRegister15(): String {
        return "9AAA030015"
    }

    override fun readRegister17(): String {
        return "9AAA030017"
    }

    override fun readRegister18(): String {
        return "9AAA030018"
    }

    override fun readRegister16(): String {
        return "9AAA030016"
    }

    override fun readRegister39(): String {
        return "9AAA030039"
    }

    override fun readRegister19(): String {
        return "9AAA030019"
    }

    override fun writeRegister3B(): String {
        return "9AAA10003B"
    }

    override fun writeRegister3C(): String {
        return "9AAA10003C"
    }

    override fun writeRegister3D(): String {
        return "9AAA10003D"
    }

    override fun readRegister31(): String {
        return "9AAA030031"
    }

    override fun readRegister10(): String {
        return "9AAA030010"
    }

    override fun readRegister1C(): String {
        return "9AAA03001C"
    }

    override fun writeRegister3F(): String {
        return "9AAA10003F"
    }

    override fun readRegister32(): String {
        return "9AAA030032"
    }

    /**
     * Empty like writeMultipleRegisters, so this model has no combined read either.
     */
    override fun readMultipleRegisters(): String {
        return ""
    }

    override fun readRegister36(): String {
        return "9AAA030036"
    }

    override fun readRegister34(): String {
        return "9AAA030034"
    }

    override fun readRegister35(): String {
        return "9AAA030035"
    }

    override fun writeRegister3A(): String {
        return "9AAA10003A"
    }

    /**
     * This is the last member, in the same place as in NRGApi and BPM600WApi.
     */
    override fun readRegister33(): String {
        return "9AAA030033"
    }
}
