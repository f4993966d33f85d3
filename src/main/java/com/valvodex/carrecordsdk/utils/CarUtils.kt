/*
 * Stateless helpers for a dash-cam SDK: decimal rounding, SHA-256 file hashing, text, size and
 * time formatting, dotted-version comparison, and model checks by name or connected Wi-Fi SSID
 * prefix. OTA helpers read a firmware JSON stored under a key built from the current SdkInfoModule
 * deviceName, parse it into FirmwareInfoBean, and compare its versionName with the device version
 * through isNewerVersion. verifyFileHash wraps sha256OfFile and turns any read failure into false.
 * The prefix checks test "VD1 Pro 4Ks" before or inside "VD1 Pro 4K" because every 4Ks name also
 * starts with the 4K prefix.
 */
package com.valvodex.carrecordsdk.utils

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.valvodex.carrecordsdk.SdkInfoModule
import com.valvodex.carrecordsdk.SdkManager
import com.valvodex.carrecordsdk.bean.FirmwareInfoBean
import com.valvodex.carrecordsdk.manager.WifiOperateManager
import org.json.JSONArray
import org.json.JSONException
import java.io.File
import java.io.FileInputStream
import java.math.BigDecimal
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.time.DateTimeException
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale

internal object CarUtils {

    fun roundToScale(v: Double, scale: Int): Double {
        // A negative scale is rejected before any work; NaN or infinite values make the BigDecimal
        // constructor throw NumberFormatException.
        if (scale < 0) {
            throw IllegalArgumentException("The scale must be a positive integer or zero")
        }
        // Going through v.toString() rounds the shown decimal rather than the binary value, so
        // 2.345 with scale 2 gives 2.35; dividing by 1 only applies the scale with HALF_UP.
        return BigDecimal(v.toString()).divide(BigDecimal("1"), scale, BigDecimal.ROUND_HALF_UP).toDouble()//四舍五入
    }

    /**
     * 计算文件的SHA-256哈希值
     *
     * @param file 要计算哈希的文件
     * @return SHA-256哈希值的字符串表示
     */
    fun sha256OfFile(file: File): String {
        // A missing or unreadable file makes FileInputStream throw, and the exception reaches the
        // caller.
        val digest = MessageDigest.getInstance("SHA-256")

        FileInputStream(file).use { fis ->
            val buffer = ByteArray(4096)
            var bytesRead: Int
            // The also block stores the read count before the comparison, so the loop ends on -1
            // and each chunk hashes only the bytes actually read.
            while (fis.read(buffer).also { bytesRead = it } != -1) {
                digest.update(buffer, 0, bytesRead)
            }
        }

        val hashBytes = digest.digest()
        // Each byte becomes two lowercase hex digits, giving a 64-character string.
        val sha256Value = hashBytes.joinToString("") { "%02x".format(it) }
        Log.e("car_record_log", "sha256 value = $sha256Value")
        return sha256Value
    }

    /**
     * Turns a JSON array into numbered lines, e.g. ["a","b"] gives "1.a\n2.b" with no trailing
     * newline; null, empty or invalid JSON yields "".
     */
    fun formatLogLines(logInfo: String?): String {
        if (TextUtils.isEmpty(logInfo)) {
            return ""
        }
        val sbId = StringBuilder()
        try {
            val jsonArray = JSONArray(logInfo)
            for (index in 0 until jsonArray.length()) {
                if (index == jsonArray.length() - 1) {
                    sbId.append(index + 1).append(".").append(jsonArray[index])
                } else {
                    sbId.append(index + 1).append(".").append(jsonArray[index]).append("\n")
                }
            }
        } catch (e: JSONException) {
            Log.e("car_record_log", e.message.toString())
        }
        return sbId.toString()
    }

    fun parseZoneOffset(gmtZone: String): ZoneOffset? {
        return try {
            // Strips "GMT" so "GMT+8:00" becomes "+8:00".
            val offsetId = gmtZone.replace("GMT", "")
            ZoneOffset.of(
            //修正ZoneOffset.of()财源创建时区偏移ID的问题
                if (Regex("[+-]\\d:.*").matches(offsetId)) offsetId.replaceFirst(
                    Regex("([+-])(\\d):"), "\$10\$2:"
                )
                else offsetId
            )
        } catch (e: DateTimeException) {
            Log.e("car_record_log", "method=[toZoneOffset] data time parse error = ${e.message}")
            // Unparsable offsets give null, and formatTimeInZone then returns "".
            return null
        }
    }

    /**
     * 判断服务器版本是否大于硬件版本版本
     * @param deviceVersion 硬件版本
     * @param serverVersion 服务器版本
     * @return true=服务器版本大于硬件版本; false=服务器版本不大于硬件版本或无法比较
     */
    fun isNewerVersion(deviceVersion: String?, serverVersion: String?): Boolean {
        if (TextUtils.isEmpty(deviceVersion) || TextUtils.isEmpty(serverVersion)) {
            return false
        }

        val deviceSplit = deviceVersion?.split(".")
        val serverSplit = serverVersion?.split(".")

        if (deviceSplit == null || serverSplit == null || deviceSplit.isEmpty() || serverSplit.isEmpty()) {
            return false
        }

        // The parts are compared one by one as numbers, and a missing part counts as 0: "1.10.0"
        // is newer than "1.9.0".
        return try {
            // Non-numeric parts or a part beyond Int range throw, and the comparison then
            // returns false.
            for (i in 0 until maxOf(deviceSplit.size, serverSplit.size)) {
                val server = serverSplit.getOrNull(i)?.toInt() ?: 0
                val device = deviceSplit.getOrNull(i)?.toInt() ?: 0
                // The first differing part decides: device "1.2" against server "1.2.1" compares 1
                // to the implied 0 and returns true.
                if (server != device) return server > device
            }
            // All parts equal, so the server is not newer.
            false
        } catch (e: Exception) {
            Log.e("car_record_log", "compare_version_error=${e.message}")
            false
        }
    }

    fun formatFileSize(sizeInBytes: Long): String {
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        var i = 0
        var size = sizeInBytes.toDouble()

        // Divides by 1024 until below 1024 or TB is reached: 1536 gives "1.50 KB", 1023 gives
        // "1023.00 B", and negative sizes stay in B. String.format uses the default locale, so the
        // decimal separator may be a comma.
        while (size >= 1024 && i < units.size - 1) {
            size /= 1024
            i++
        }

        return String.format("%.2f %s", size, units[i])
    }

    fun formatVersionString(versionStr: String?): String {
        if (versionStr == null || TextUtils.isEmpty(versionStr)) {
            return ""
        }
        // Only four-character strings are reshaped, e.g. "1203" becomes "1.2.03"; other lengths
        // are returned as given.
        if (versionStr.length != 4) return versionStr
        val part1 = versionStr.substring(0, 1) // 前1位
        val part2 = versionStr.substring(1, 2) // 中间1位
        val part3 = versionStr.substring(2, 4) // 末尾2位（不足时补0）

        return "$part1.$part2.${part3.padStart(2, '0')}" // 补齐2位末尾，如3 → 03
    }

    fun getCarModelName(): String {
        val deviceName = WifiOperateManager.getInstance().getConnectedSsid()
        if(TextUtils.isEmpty(deviceName)){
            return ""
        }else{

            // Maps the connected SSID to a model name by prefix; an unmatched or empty SSID gives
            // "".
            return  if (deviceName!!.startsWith("BS-CM033")) "BS-CM033"
            else if (deviceName.startsWith("BS-CM034")) "BS-CM034"
            else if (deviceName.startsWith("VD1 Pro 4K")) {
                // Nested because "VD1 Pro 4Ks" SSIDs also match the outer 4K prefix.
                if (deviceName.startsWith("VD1 Pro 4Ks")) "VD1 Pro 4Ks"
                else "VD1 Pro 4K"
            } else if (deviceName.startsWith("BS-CM035")) "BS-CM035"
            else ""
        }
    }

    /**
     * 获取当前时间 根据传入的样式格式化时间 默认 yyyy-MM-dd HH:mm:ss
     */
    fun formatCurrentTime(template: String?): String {
        var timeTemplate = template
        if (TextUtils.isEmpty(timeTemplate)) {
            timeTemplate = "yyyy-MM-dd HH:mm:ss"
        }
        // Uses the device's default time zone and locale; an invalid pattern makes
        // SimpleDateFormat throw IllegalArgumentException.
        return SimpleDateFormat(timeTemplate, Locale.getDefault()).format(Date())
    }

    /**
     * 获得指定时区的时间
     */
    fun formatTimeInZone(template: String? = "", gmtZone: String): String {
        val now = ZonedDateTime.now()
        // The same instant is shown at the parsed fixed offset, not in the device zone.
        val zoneId = parseZoneOffset(gmtZone) ?: return ""

        //转换成指定时区时间并格式化
        return now.withZoneSameInstant(zoneId)
            .format(DateTimeFormatter.ofPattern(if (TextUtils.isEmpty(template)) "yyyy-MM-dd HH:mm:ss" else template))
    }

    /**
     * 车机型号为 VD1 Pro 4K 系列时返回1，否则返回0
     */
    fun getModelFlag(model: String?): Int {
        // Prefix match, so "VD1 Pro 4Ks" also gives 1; null gives 0.
        return if (model?.startsWith("VD1 Pro 4K") == true) 1 else 0
    }

    /**
     * 根据 model_sn 拼接成的唯一标识符
     * 如果需要拼接OTA版本信息，传入serverVersion
     */
    fun buildIdentifier(model: String?, sn: String?, serverVersion: String? = null): String {
        // Plain concatenation with no separator: "BS-CM034" and "A1" give "BS-CM034A1". A null
        // model or sn is appended by StringBuilder as the text "null".
        return StringBuilder().apply {
            append(model)
            append(sn)
            serverVersion?.let {
                append(it)
            }
        }.toString()
    }

    /**
     * 获取OTA固件文件本地保存路径
     */
    fun getOtaFilePath(context: Context, model: String? = null): String {
        // Builds <storage path>/<record key>/ota.bin, using the current deviceName when no model
        // is passed.
        return SdkFileUtils.getStoragePath(context) + File.separator +
                SdkManager.getCarRecordKey(model ?: SdkInfoModule.getInstance()
                    .deviceName) + File.separator + "ota.bin"
    }

    /**
     * 获取服务器OTA信息
     */
    fun getFirmwareInfo(): FirmwareInfoBean? {
        val otaJson =
            SdkMMKVUtils.getString(
                SdkManager.getOtaInfoKey(SdkInfoModule.getInstance()
                    .deviceName)
            )
        // Empty or missing stored JSON means no OTA info, so null is returned.
        if (!TextUtils.isEmpty(otaJson))
            return SdkGsonUtils.fromJson(otaJson, FirmwareInfoBean::class.java) as FirmwareInfoBean?
        return null
    }

    /**
     * 获取服务器OTA版本号
     */
    fun getServerVersionName(): String? {
        val otaJson =
            SdkMMKVUtils.getString(
                SdkManager.getOtaInfoKey(SdkInfoModule.getInstance()
                    .deviceName)
            )
        if (!TextUtils.isEmpty(otaJson)) {
            val result =
                SdkGsonUtils.fromJson(otaJson, FirmwareInfoBean::class.java) as FirmwareInfoBean?
            if (result != null)
                // Reads the same stored JSON as getFirmwareInfo but returns only versionName.
                return result.versionName
        }
        return null
    }

    /**
     * 判断给定的字符串是否仅包含字母和数字，并且至少包含一个字母和至少一个数字
     */
    fun isLetterDigitMix(input: String): Boolean {
        // Both lookaheads scan the whole string: "abc1" matches, while "abc", "ab_1" and "" do
        // not; only ASCII letters and digits are allowed.
        val letterDigitMixRegex = "^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]+$"
        return input.matches(Regex(letterDigitMixRegex))
    }

    /**
     * 是否可以进行OTA升级
     */
    fun isOtaUpdateNeeded(curDeviceVersion: String): Boolean {
        Log.e("car_record_log", "car record ota device version = $curDeviceVersion")
        val otaJson =
            SdkMMKVUtils.getString(
                SdkManager.getOtaInfoKey(SdkInfoModule.getInstance()
                    .deviceName)
            )
        if (!TextUtils.isEmpty(otaJson)) {
            val result =
                SdkGsonUtils.fromJson(otaJson, FirmwareInfoBean::class.java) as FirmwareInfoBean?
            if (result != null) {
                Log.e("car_record_log", "server version = ${result.versionName} && ota info = $otaJson")
                //判断服务器版本号是否大于车机版本号 如果大于返回true
                return isNewerVersion(curDeviceVersion, result.versionName)
            }
        }
        return false
    }

    /**
     * 是否是行车记录仪型号车机
     */
    fun isCarRecordModel(model: String?): Boolean {
        if (TextUtils.isEmpty(model)) return false
        // Prefix match, so names with suffixes after a known model also count; this accepts the
        // same prefixes as isCarRecordWifi.
        return when {
            model?.startsWith("VD1 Pro 4Ks") == true -> {
                true
            }
            model?.startsWith("BS-CM033") == true -> {
                true
            }
            model?.startsWith("BS-CM034") == true -> {
                true
            }
            model?.startsWith("VD1 Pro 4K") == true -> {
                true
            }
            model?.startsWith("BS-CM035") == true -> {
                true
            }
            else -> false
        }
    }

    /**
     * 设备连接的热点名称是否为指定前缀
     */
    fun isCarRecordWifi(): Boolean {
        //行车记录仪热点
        val deviceName = WifiOperateManager.getInstance().getConnectedSsid()
        val result = when {
            TextUtils.isEmpty(deviceName) -> false
            deviceName!!.startsWith("VD1 Pro 4Ks") -> true
            deviceName.startsWith("BS-CM033") -> true
            deviceName.startsWith("BS-CM034") -> true
            deviceName.startsWith("VD1 Pro 4K") -> true
            deviceName.startsWith("BS-CM035") -> true
            else -> false
        }
        // Unmatched SSIDs, including a null one (logged as "null"), are reported as event "5".
        if (!result) {
            SdkEventAnalyzer.logEvent(
                "5", "isCarRecordWifi->${deviceName}"
            )
        }
        return result
    }

    /**
     * 是否是Pro型号车机
     */
    internal fun isProModel(model: String?): Boolean {
        if (TextUtils.isEmpty(model)) return false
        // Exact match: "VD1 Pro 4K" is not in this set, though its 4Ks variant is.
        return when (model) {
            "VD1 Pro 4Ks",
            "BS-CM033",
            "BS-CM034",
            "BS-CM035" -> {
                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * 是否是VD1 Pro 及以下的设备
     */
    fun isBsCm033Or034(model: String?): Boolean {
        if (TextUtils.isEmpty(model)) return false
        // Exact match only; names with suffixes return false.
        return model == "BS-CM033" || model == "BS-CM034"
    }

    /**
     * 是否是 BS-CM034 记录仪
     */
    fun is034Camera(model: String?): Boolean {
        // Null and any other value give false.
        return model == "BS-CM034"
    }

    /**
     * 当前 context 是否为从右到左 (RTL) 布局
     */
    fun isRtlLayout(context: Context): Boolean {
        val configuration = context.resources.configuration
        // Reads the layout direction from the context's current resource configuration.
        return configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
    }

    /**
     * 是否是VD1 Pro 及以下的设备
     */
    fun isBsCm033Or034Check(model: String?): Boolean {
        if (TextUtils.isEmpty(model)) return false
        return model == "BS-CM033" || model == "BS-CM034"
    }

    /**
     * 是否是已知的车机型号
     */
    internal fun isKnownCarModel(carModel: String?): Boolean {
        if (TextUtils.isEmpty(carModel)) {
            return false
        }
        // Exact match on three models; BS-CM033 and BS-CM034 return false here.
        return when (carModel) {
            "VD1 Pro 4K",
            "VD1 Pro 4Ks",
            "BS-CM035" -> {
                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * 是否是VD1 Pro 4K版本
     */
    internal fun isVd1Pro4k(carModel: String?): Boolean {
        if (TextUtils.isEmpty(carModel)) {
            return false
        }
        return carModel == "VD1 Pro 4K"
    }

    /**
     * 不是Pro 4K版本
     */
    fun isNotVd1Pro4k(carModel: String?): Boolean {
        // Null and "VD1 Pro 4Ks" both return true, because only the exact "VD1 Pro 4K" string is
        // excluded.
        return carModel != "VD1 Pro 4K"
    }

    /**
     * 校验文件的SHA-256哈希值
     *
     * @param file 要校验的文件
     * @param expectedHash 期望的哈希值
     * @return 如果哈希值匹配返回true，否则返回false
     */
    fun verifyFileHash(file: File, expectedHash: String?): Boolean {
        // No expected hash, or a missing or unreadable file, returns false before any hashing.
        if (expectedHash.isNullOrEmpty() || !file.exists() || !file.canRead()) {
            return false
        }

        return try {
            val fileHash = sha256OfFile(file)
            // Case-insensitive, so an uppercase expected hash still matches the lowercase output
            // of sha256OfFile.
            expectedHash.equals(
                fileHash, ignoreCase = true
            )
        } catch (e: Exception) {
            // Read errors during hashing count as a mismatch.
            false
        }
    }
}
