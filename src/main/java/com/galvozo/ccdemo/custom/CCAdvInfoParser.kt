package com.galvozo.ccdemo.custom

import android.bluetooth.le.ScanResult
import com.galvozo.cccomm.bluetooth.CCAdvInfo
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * CCAdvInfo 工具类，提供原始数据(byte[])解析为 CCAdvInfo 对象。
 * CCAdvInfo utility class: parse raw data (byte[]) into a [CCAdvInfo] object
 */
object CCAdvInfoParser {
    /**
     * 从字节数组解析为 CCAdvInfo 对象
     * Analyze byte array into CCAdvInfo object
     */
    fun parse(data: ByteArray): CCAdvInfo? {
        if (data.size != 10) return null

        val buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN)
        val version = buffer.get()
        val product = buffer.short
        val adress = ByteArray(6)
        buffer.get(adress)
        val feature = buffer.get()

        //解密
        decodeAddress(adress)

        return CCAdvInfo(version.toInt(), product.toInt(), formatAddress(adress), feature.toInt())
    }

    /**
     * 从CC Device中获取CCAdvInfo信息
     * Get CCAdvInfo from [ScanResult]
     */
    fun parseScanResult(scanResult: ScanResult): CCAdvInfo? {
        val scanRecord = scanResult.scanRecord
        if (scanRecord != null) {
            val data = scanRecord.manufacturerSpecificData.get(1602) //CC CompanyID 0x642
            if (data != null) return parse(data)
        }
        return null
    }


    /**
     * Decoding Adress
     */
    private fun decodeAddress(addressData: ByteArray) {
        for (i in addressData.indices) {
            addressData[i] = (addressData[i].toInt() xor 0xAA).toByte()
        }
    }

    /**
     * 转成标准的蓝牙地址: AA:BB:CC:DD:EE:FF
     * Convert to a standard Bluetooth address: AA:BB:CC:DD:EE:FF
     *
     */
    private fun formatAddress(byteArray: ByteArray): String {
        return byteArray.map { it.toInt() and 0xFF }.joinToString(":") { "%02X".format(it) }
    }

}
