/*
 * Supplies one model's command frames as literal hex strings, one for each member NRGApi leaves
 * abstract. A single-register read frame is readPrefix's text followed by 040001 and the two-digit
 * register from the method name. A single-register write frame is writePrefix's text followed by
 * 070001 and the register. Each of these frames ends at the register number, with no data after
 * it. Every abstract member returns a non-empty frame here, including the ones PES600WApi returns
 * as empty. None of NRGApi's defaulted members is overridden, so they keep their defaults.
 */
package com.ralbenia.intelligent.view.activity.energystorage.api

class BPM600WApi : NRGApi {
    /**
     * The frames below repeat this text in full instead of being built from it, so a change here
     * does not reach them.
     */
    override fun readPrefix(): String {
        return "9A0005"
    }

    /**
     * Every write frame in this class begins with this text, writeMultipleRegisters included, and
     * each repeats it in full.
     */
    override fun writePrefix(): String {
        return "9A0006"
    }

    /**
     * Methods follow NRGApi's declaration order, not register order, and PES600WApi uses the same
     * order, so the two classes line up member by member.
     */
    override fun writeRegister43(): String {
        return "9A00060700010043"

    }

    override fun readRegister2E(): String {
        return "9A0005040001002E"
    }

    /**
     * PES600WApi returns an empty string for this register, while here it has a frame in the usual
     * write layout.
     */
    override fun writeRegister46(): String {
        return "9A00060700010046"

    }

    override fun readRegister3A(): String {
        return "9A0005040001003A"
    }

    override fun readRegister3D(): String {
        return "9A0005040001003D"
    }

    override fun readRegister3E(): String {
        return "9A0005040001003E"
    }

    override fun readRegister3C(): String {
        return "9A0005040001003C"
    }

    override fun writeRegister49(): String {
        return "9A00060700010049"
    }

    override fun readRegister3B(): String {
        return "9A0005040001003B"
    }

    override fun readRegister30(): String {
        return "9A00050400010030"
    }

    /**
     * Register 3E also has readRegister3E. The two frames differ only in the prefix and in the
     * fixed 040001 versus 070001 part.
     */
    override fun writeRegister3E(): String {
        return "9A0006070001003E"
    }

    /**
     * Register numbers in the names and the frames are hexadecimal, so 0A comes after 09 and 10
     * comes after 0F.
     */
    override fun readRegister01(): String {
        return "9A00050400010001"
    }

    override fun readRegister27(): String {
        return "9A00050400010027"
    }

    override fun readRegister26(): String {
        return "9A00050400010026"
    }

    override fun readRegister03(): String {
        return "9A00050400010003"
    }

    override fun readRegister29(): String {
        return "9A00050400010029"
    }

    override fun readRegister02(): String {
        return "9A00050400010002"
    }

    override fun readRegister28(): String {
        return "9A00050400010028"
    }

    override fun readRegister4A(): String {
        return "9A0005040001004A"
    }

    override fun readRegister05(): String {
        return "9A00050400010005"
    }

    override fun readRegister04(): String {
        return "9A00050400010004"
    }

    override fun readRegister07(): String {
        return "9A00050400010007"

    }

    /**
     * PES600WApi has no read frame for register 4B, but this model has one.
     */
    override fun readRegister4B(): String {
        return "9A0005040001004B"
    }

    override fun readRegister06(): String {
        return "9A00050400010006"
    }

    override fun readRegister43(): String {
        return "9A00050400010043"
    }

    override fun readRegister20(): String {
        return "9A00050400010020"
    }

    override fun readRegister46(): String {
        return "9A00050400010046"
    }

    override fun readRegister22(): String {
        return "9A00050400010022"
    }

    override fun readRegister23(): String {
        return "9A00050400010023"
    }

    override fun writeRegister4C(): String {
        return "9A0006070001004C"
    }

    override fun readRegister21(): String {
        return "9A00050400010021"
    }

    override fun writeRegister4D(): String {
        return "9A0006070001004D"
    }

    override fun writeRegister4E(): String {
        return "9A0006070001004E"
    }

    override fun readRegister25(): String {
        return "9A00050400010025"
    }

    override fun readRegister24(): String {
        return "9A00050400010024"
    }

    override fun writeRegister4F(): String {
        return "9A0006070001004F"
    }

    override fun readRegister1E(): String {
        return "9A0005040001001E"
    }

    override fun readRegister1D(): String {
        return "9A0005040001001D"
    }

    override fun writeRegister4A(): String {
        return "9A0006070001004A"
    }

    /**
     * After writePrefix's text this frame continues with 110003 and then three four-digit register
     * numbers, 0045, 0047 and 0048, instead of a single two-digit register.
     */
    override fun writeMultipleRegisters(): String {
        return "9A0006110003004500470048"
    }

    override fun readRegister1F(): String {
        return "9A0005040001001F"
    }

    override fun readRegister42(): String {
        return "9A00050400010042"
    }

    override fun readRegister1A(): String {
        return "9A0005040001001A"
    }

    override fun readRegister1B(): String {
        return "9A0005040001001B"
    }

    override fun readRegister12(): String {
        return "9A00050400010012"
    }

    override fun writeRegister44(): String {
        return "9A00060700010044"
    }

    override fun readRegister37(): String {
        return "9A00050400010037"
    }

    override fun readRegister2F(): String {
        return "9A0005040001002F"

    }

    override fun readRegister2B(): String {
        return "9A0005040001002B"
    }

    override fun readRegister2C(): String {
        return "9A0005040001002C"
    }

    override fun readRegister2A(): String {
        return "9A0005040001002A"
    }

    override fun readRegister08(): String {
        return "9A00050400010008"
    }

    override fun readRegister4D(): String {
        return "9A0005040001004D"
    }

    override fun readRegister38(): String {
        return "9A00050400010038"
    }

    override fun readRegister09(): String {
        return "9A00050400010009"
    }

    override fun readRegister0E(): String {
        return "9A0005040001000E"
    }

    override fun readRegister0F(): String {
        return "9A0005040001000F"
    }

    override fun readRegister0C(): String {
        return "9A0005040001000C"
    }

    override fun readRegister0A(): String {
        return "9A0005040001000A"
    }

    override fun readRegister0B(): String {
        return "9A0005040001000B"
    }

    override fun readRegister4F(): String {
        return "9A0005040001004F"
    }

    override fun readRegister14(): String {
        return "9A00050400010014"
    }

    override fun readRegister13(): String {
        return "9A00050400010013"
    }

    override fun readRegister15(): String {
        return "9A00050400010015"
    }

    override fun readRegister17(): String {
        return "9A00050400010017"
    }

    override fun readRegister18(): String {
        return "9A00050400010018"
    }

    override fun readRegister16(): String {
        return "9A00050400010016"
    }

    override fun readRegister39(): String {
        return "9A00050400010039"
    }

    override fun readRegister19(): String {
        return "9A00050400010019"
    }

    override fun writeRegister3B(): String {
        return "9A0006070001003B"
    }

    override fun writeRegister3C(): String {
        return "9A0006070001003C"
    }

    override fun writeRegister3D(): String {
        return "9A0006070001003D"
    }

    override fun readRegister31(): String {
        return "9A00050400010031"
    }

    override fun readRegister10(): String {
        return "9A00050400010010"
    }

    override fun readRegister1C(): String {
        return "9A0005040001001C"
    }

    override fun writeRegister3F(): String {
        return "9A0006070001003F"
    }

    override fun readRegister32(): String {
        return "9A00050400010032"
    }

    /**
     * After readPrefix's text come 0C0005 and five four-digit register numbers: 0014, 0044, 0046,
     * 0047 and 0048. It shares 0047 and 0048 with the write list but has no 0045.
     */
    override fun readMultipleRegisters(): String {
        return "9A00050C000500140044004600470048"
    }

    override fun readRegister36(): String {
        return "9A00050400010036"
    }

    override fun readRegister34(): String {
        return "9A00050400010034"
    }

    override fun readRegister35(): String {
        return "9A00050400010035"
    }

    override fun writeRegister3A(): String {
        return "9A0006070001003A"
    }

    /**
     * This is the last member, matching NRGApi's last abstract member. Any abstract member added
     * there needs an override here, or this class will not compile.
     */
    override fun readRegister33(): String {
        return "9A00050400010033"
    }
}
