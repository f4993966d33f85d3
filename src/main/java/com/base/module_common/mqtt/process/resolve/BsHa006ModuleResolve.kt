/*
 * Decodes one function module of a hex-encoded MQTT payload into a FuncModuleDto.
 * resolveFuncModule reads the first byte as the function code and passes the remaining hex to a
 * parser chosen by that code; codes 1, 12, 13 and 14 have parsers here, 255 goes to
 * resolveFFModule with firstTag, and any other code gives null. Each parser reads fixed
 * two-character slices and uses moduleByteLen to decide which fields exist. The parsers treat that
 * length as including the code byte, so a length of 2 leaves exactly one value byte.
 */
package com.base.module_common.mqtt.process.resolve

import android.text.TextUtils

import com.base.module_common.mqtt.bean.FuncModuleDto
import com.base.module_common.mqtt.bean.IndexDataDto
import com.base.module_common.mqtt.bean.MqttPayloadDto
import com.base.module_common.mqtt.process.BaseModuleResolve

import unnamed.parseHexInt

internal class BsHa006ModuleResolve : BaseModuleResolve {
    override fun <T> resolveFuncModule(firstTag: String, payloadDto: MqttPayloadDto<*>, moduleByteLen: Int, moduleData: String): FuncModuleDto<T>? {
        // For example, moduleData "0E0102" gives funcCode 14 and moduleValue "0102".
        val funcCode = moduleData.substring(0, 2).parseHexInt()
        val moduleValue = moduleData.substring(2)
        return when (funcCode) {
            1 -> parseBasicModule(moduleByteLen, funcCode, moduleValue) as FuncModuleDto<T>
            12 -> parseIndexModule(
                moduleByteLen,
                funcCode,
                moduleValue
            ) as FuncModuleDto<T>?
            13 -> parseVersionModule(moduleByteLen, funcCode, moduleValue) as FuncModuleDto<T>
            14 -> parseValueModule(
                moduleByteLen,
                funcCode,
                moduleValue
            ) as FuncModuleDto<T>?
            255 -> resolveFFModule(firstTag, funcCode, moduleValue) as FuncModuleDto<T>
            else -> null
        }
    }

    fun parseBasicModule(
        moduleByteLen: Int,
        funcCode: Int,
        moduleValue: String
    ): FuncModuleDto<*> {
        val functionSetting = moduleValue.substring(0, 2).parseHexInt()
        // A length of 2 carries only the setting byte; otherwise a status byte and a two-byte
        // speed follow, so "010101F4" yields setting 1, status 1 and speed 500.
        return if (moduleByteLen == 2) {
            FuncModuleDto(funcCode, functionSetting, null, 0)
        } else {
            val fanStatus = moduleValue.substring(2, 4).parseHexInt()
            val fanSpeed = moduleValue.substring(4, 8).parseHexInt()
            return FuncModuleDto(funcCode, functionSetting, fanStatus, fanSpeed)
        }
    }

    fun parseIndexModule(
        moduleByteLen: Int,
        funcCode: Int,
        moduleValue: String
    ): FuncModuleDto<*>? {
        val detectionItem = moduleValue.substring(0, 2).parseHexInt()
        // Modules of 6 bytes or fewer return null rather than a partial record. Longer ones read
        // unit, decimalDigit, signal strength and a two-byte reading, and any hex past the twelfth
        // character is ignored.
        return if (moduleByteLen > 6) {
            val detectionUnit = moduleValue.substring(2, 4).parseHexInt()
            val decimalDigit = moduleValue.substring(4, 6).parseHexInt()
            val signalStrength = moduleValue.substring(6, 8).parseHexInt()
            val indexData = moduleValue.substring(8, 12).parseHexInt()
            val dto = IndexDataDto(indexData, signalStrength, decimalDigit)
            FuncModuleDto(funcCode, detectionItem, detectionUnit, dto)
        } else null
    }

    fun parseVersionModule(
        moduleByteLen: Int,
        funcCode: Int,
        moduleValue: String
    ): FuncModuleDto<*> {
        val versionType = moduleValue.substring(0, 2).parseHexInt()
        return if (moduleByteLen == 2) FuncModuleDto(funcCode, versionType, null, "")
        else {
            val upgradeStatus = moduleValue.substring(2, 4).parseHexInt()
            // Major and minor are single hex digits, each 0 to 15, and the revision is one byte:
            // "1203" gives 1, 2 and 3, joined as "1.2.03".
            val versionStr = moduleValue.substring(4, 8)
            val major = versionStr.substring(0, 1).parseHexInt()
            val minor = versionStr.substring(1, 2).parseHexInt()
            val revision = versionStr.substring(2, 4).parseHexInt()
            // major.minor.revision, the revision padded to two digits
            val ver = TextUtils.join(".", arrayListOf(major.toString(), minor.toString(), "%02d".format(revision)))
            FuncModuleDto(funcCode, versionType, upgradeStatus, ver)
        }
    }

    fun parseValueModule(
        moduleByteLen: Int,
        funcCode: Int,
        moduleValue: String
    ): FuncModuleDto<*>? {
        val funcSet = moduleValue.substring(0, 2).parseHexInt()
        // Any length other than 2, 3 or 4 yields null, so callers must handle a missing module.
        // Length 3 stores the extra byte as the data value, and length 4 splits the two extra
        // bytes into status fields.
        return when (moduleByteLen) {
            2 -> {
                FuncModuleDto<Int?>(funcCode, funcSet, null, null)
            }
            3 -> {
                FuncModuleDto(
                    funcCode,
                    funcSet,
                    null,
                    moduleValue.substring(2, 4).parseHexInt()
                )
            }
            4 -> {
                val upgradeStatus = moduleValue.substring(2, 4).parseHexInt()
                val indicatorStatus = moduleValue.substring(4, 6).parseHexInt()
                FuncModuleDto(funcCode, funcSet, upgradeStatus, indicatorStatus)
            }
            else -> null
        }
    }
}
