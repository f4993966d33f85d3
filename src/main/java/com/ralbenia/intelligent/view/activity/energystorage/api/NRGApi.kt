/*
 * Declares one method per command frame that an energy-storage model can send, each returning the
 * frame's hex text, and each implementing class gives one model's frames. The members from
 * readPrefix to readRegister33 are abstract, so every implementing class must return a non-null
 * String for each of them. The members after those come with defaults. BPM600WApi and PES600WApi
 * override only the abstract group, so for them every defaulted member keeps its default.
 */
package com.ralbenia.intelligent.view.activity.energystorage.api

/**
 * Command frames of an energy-storage device, named after the register each one addresses.
 */
interface NRGApi {
    /**
     * In both implementing classes, every single-register read frame begins with this same text.
     */
    fun readPrefix(): String
    /**
     * Every non-empty write frame in both implementing classes begins with this text, and
     * PES600WApi returns an empty string for some write members.
     */
    fun writePrefix(): String
    /**
     * From here the members follow neither register order nor a split into reads and writes.
     * BPM600WApi and PES600WApi override them in this same order.
     */
    fun writeRegister43(): String
    fun readRegister2E(): String
    fun writeRegister46(): String
    fun readRegister3A(): String
    fun readRegister3D(): String
    fun readRegister3E(): String
    fun readRegister3C(): String
    fun writeRegister49(): String
    fun readRegister3B(): String
    fun readRegister30(): String
    fun writeRegister3E(): String
    fun readRegister01(): String
    fun readRegister27(): String
    fun readRegister26(): String
    fun readRegister03(): String
    fun readRegister29(): String
    fun readRegister02(): String
    fun readRegister28(): String
    fun readRegister4A(): String
    fun readRegister05(): String
    fun readRegister04(): String
    fun readRegister07(): String
    fun readRegister4B(): String
    fun readRegister06(): String
    fun readRegister43(): String
    fun readRegister20(): String
    fun readRegister46(): String
    fun readRegister22(): String
    fun readRegister23(): String
    fun writeRegister4C(): String
    fun readRegister21(): String
    fun writeRegister4D(): String
    fun writeRegister4E(): String
    fun readRegister25(): String
    fun readRegister24(): String
    fun writeRegister4F(): String
    fun readRegister1E(): String
    fun readRegister1D(): String
    fun writeRegister4A(): String
    /**
     * This is the only abstract write frame covering several registers. The return type is
     * non-null, so a model without such a frame returns an empty string, as PES600WApi does.
     */
    fun writeMultipleRegisters(): String
    fun readRegister1F(): String
    fun readRegister42(): String
    fun readRegister1A(): String
    fun readRegister1B(): String
    fun readRegister12(): String
    fun writeRegister44(): String
    fun readRegister37(): String
    fun readRegister2F(): String
    fun readRegister2B(): String
    fun readRegister2C(): String
    fun readRegister2A(): String
    fun readRegister08(): String
    fun readRegister4D(): String
    fun readRegister38(): String
    fun readRegister09(): String
    fun readRegister0E(): String
    fun readRegister0F(): String
    fun readRegister0C(): String
    fun readRegister0A(): String
    fun readRegister0B(): String
    fun readRegister4F(): String
    fun readRegister14(): String
    fun readRegister13(): String
    fun readRegister15(): String
    fun readRegister17(): String
    fun readRegister18(): String
    fun readRegister16(): String
    fun readRegister39(): String
    fun readRegister19(): String
    fun writeRegister3B(): String
    fun writeRegister3C(): String
    fun writeRegister3D(): String
    fun readRegister31(): String
    fun readRegister10(): String
    fun readRegister1C(): String
    fun writeRegister3F(): String
    fun readRegister32(): String
    /**
     * This is the read counterpart of writeMultipleRegisters and follows the same non-null rule.
     */
    fun readMultipleRegisters(): String
    fun readRegister36(): String
    fun readRegister34(): String
    fun readRegister35(): String
    fun writeRegister3A(): String
    /**
     * This is the last abstract member. A new abstract member must be overridden by every
     * implementing class before they compile, while one added below with a default needs no change
     * in them.
     */
    fun readRegister33(): String

    /**
     * The frames below are named by what they carry, not by register. Which register of a model
     * carries each is not given here, so they default to null, which the controllers treat as a
     * frame that matches nothing; a model's api overrides the ones it knows.
     */
    // A value sent with an offset of 100
    fun offsetValueCmd(): String? = null

    // Firmware versions, one frame each
    fun firstVersionCmd(): String? = null
    /**
     * The version frames are separate members, so a model can supply some of them and leave the
     * rest null.
     */
    fun secondVersionCmd(): String? = null
    fun thirdVersionCmd(): String? = null
    fun fourthVersionCmd(): String? = null
    fun fifthVersionCmd(): String? = null
    fun sixthVersionCmd(): String? = null
    fun seventhVersionCmd(): String? = null

    // The add-device screen's bind-status query and its reply
    fun bindStatusCmd(): String? = null

    /**
     * The write frame that sets the device language. Empty, as for any register without a frame,
     * until a model's api gives its own.
     */
    fun getBaseInfo(): String = ""

    // Status, setting and parallel-operation frames, null like the ones above until a model's
    // api gives its register
    fun acCurrentCharge(): String? = null
    /**
     * This group is sorted by name, with uppercase before lowercase, so typeC2OutStatus comes
     * before typec1CurrentCharge.
     */
    fun acCurrentDischarge(): String? = null
    fun acInPower(): String? = null
    fun acInStatus(): String? = null
    fun acOutCommand(): String? = null
    fun acOutPower(): String? = null
    fun acOutStatus(): String? = null
    fun acSignCommand(): String? = null
    fun acVoltageCharge(): String? = null
    fun acVoltageDischarge(): String? = null
    fun auxSwitch(): String? = null
    fun battery1Voltage(): String? = null
    fun battery2Voltage(): String? = null
    fun battery3Voltage(): String? = null
    fun battery4Voltage(): String? = null
    fun battery5Voltage(): String? = null
    fun battery6Voltage(): String? = null
    fun batteryCmd(): String? = null
    fun batteryElectricity(): String? = null
    fun batteryLoop(): String? = null
    fun bleVersion(): String? = null
    fun bmsVersion(): String? = null
    fun chargeMode(): String? = null
    fun chargingVersion(): String? = null
    fun childLock(): String? = null
    fun clearPoIndexCmd(): String? = null
    fun closeLed(): String? = null
    fun cnPlusStandard(): String? = null
    fun dcCurrentCharge(): String? = null
    fun dcInStatus(): String? = null
    fun dcOutStatus(): String? = null
    fun dcOutputCurrent(): String? = null
    fun dcOutputVoltage(): String? = null
    fun dcVersion(): String? = null
    fun dcVoltageCharge(): String? = null
    fun errorSet1(): String? = null
    fun errorSet2(): String? = null
    fun errorSet3(): String? = null
    fun extraSwitch(): String? = null
    fun globalError(): String? = null
    fun inPower(): String? = null
    fun inTime(): String? = null
    fun indexCommand(): String? = null
    fun inverterVersion(): String? = null
    fun ledBrightness(): String? = null
    fun ledMode(): String? = null
    fun ledOnOff(): String? = null
    fun machineStates(): String? = null
    fun mainSwitch(): String? = null
    fun mcuVersion(): String? = null
    fun modeSetting(): String? = null
    fun numberSetting(): String? = null
    fun openCommand(): String? = null
    fun optionSwitch(): String? = null
    fun outPower(): String? = null
    fun outPowerCmd(): String? = null
    fun outTime(): String? = null
    fun poCloseCmd(): String? = null
    fun poCloseStatusCmd(): String? = null
    fun poSelectCmd(): String? = null
    fun poStatusCommand(): String? = null
    fun portSet(): String? = null
    fun powerProtection(): String? = null
    fun prepareCommand(): String? = null
    fun productionBatch(): String? = null
    fun progressSetting(): String? = null
    fun protectedVersion(): String? = null
    fun resultSwitch(): String? = null
    fun secondarySwitch(): String? = null
    fun selfCheckCommand(): String? = null
    fun socStatus(): String? = null
    fun startSetting(): String? = null
    fun tempUnit(): String? = null
    fun temperature(): String? = null
    fun typeC1InOutStatus(): String? = null
    fun typeC2OutStatus(): String? = null
    fun typec1CurrentCharge(): String? = null
    fun typec1VoltageCharge(): String? = null
    fun typec2CurrentDischarge(): String? = null
    fun typec2VoltageDischarge(): String? = null
    fun usb1CurrentDischarge(): String? = null
    fun usb1OutStatus(): String? = null
    fun usb1VoltageDischarge(): String? = null
    fun usb2CurrentDischarge(): String? = null
    fun usb2OutStatus(): String? = null
    fun usb2VoltageDischarge(): String? = null
    /**
     * Unlike the abstract members and getBaseInfo, these return a nullable String, so a caller has
     * to handle null for every member of this group.
     */
    fun voltageCmd(): String? = null
}
