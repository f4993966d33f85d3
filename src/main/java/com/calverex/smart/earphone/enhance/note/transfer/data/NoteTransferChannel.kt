/*
 * Maps integer channel codes to note transfer channels and checks which codes count as usable
 * ones.
 */
package com.calverex.smart.earphone.enhance.note.transfer.data

/**
 * 笔记传输通道枚举
 */
internal enum class NoteTransferChannel(val channel: Int) {
    STOP(0),
    BLE(1),
    AP(2);

    companion object {
        /**
         * Any code other than 2, including STOP's 0, yields BLE.
         */
        fun fromChannel(channel: Int): NoteTransferChannel =
            if (isApMode(channel)) AP else BLE

        fun isApMode(channel: Int): Boolean = channel == AP.channel

        fun isValid(channel: Int): Boolean =
            channel == BLE.channel || channel == AP.channel
    }
}
