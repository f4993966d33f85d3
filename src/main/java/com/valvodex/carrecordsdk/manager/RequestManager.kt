/*
 * Builds command URLs for a recorder's HTTP interface and hands each one to HttpUtils together
 * with the class its reply is parsed into and a caller-supplied tag. Every command method joins
 * the scheme, the current host and the command query from buildBaseUrl with a command number, plus
 * an optional "&par=" integer or "&str=" text argument. The host is read through its getter each
 * time a URL is built, so setHost or the carrecord.host property takes effect on the next request
 * without any other reset. Results reach the caller only through the passed HttpCallBack. No
 * method here returns a value or keeps state beyond the host.
 */
package com.valvodex.carrecordsdk.manager

import com.valvodex.carrecordsdk.bean.AllStateData
import com.valvodex.carrecordsdk.bean.BaseRspData
import com.valvodex.carrecordsdk.bean.BaseValueRspData
import com.valvodex.carrecordsdk.bean.CaptureResponse
import com.valvodex.carrecordsdk.bean.DeviceSnData
import com.valvodex.carrecordsdk.bean.DeviceSsidPassData
import com.valvodex.carrecordsdk.bean.FileListBean
import com.valvodex.carrecordsdk.bean.GpsInfoData
import com.valvodex.carrecordsdk.bean.GpsStarState
import com.valvodex.carrecordsdk.bean.LiveStreamingData
import com.valvodex.carrecordsdk.bean.MovieRecordRspData
import com.valvodex.carrecordsdk.bean.SdCardStatusData
import com.valvodex.carrecordsdk.bean.UploadUrlData
import com.valvodex.carrecordsdk.bean.VersionData
import com.valvodex.carrecordsdk.bean.VoltageReducingLineData
import com.valvodex.carrecordsdk.bean.response.HeartBeatRsp
import com.valvodex.carrecordsdk.net.http.HttpUtils

object RequestManager {

    private val scheme = "http://"
    /**
     * Ends with "cmd=" so that each method only appends its command number and any argument
     * directly after it.
     */
    private val commandPath = "/?custom=1&cmd="

    /**
     * This default host is used until setHost replaces it. The value is not checked, so a wrong
     * host only shows up when a request fails. The setting carrecord.host (host:port), while
     * given, stands in for it, e.g. for a recorder on this machine.
     */
    private var host = "192.168.1.254"
        get() = System.getProperty("carrecord.host", field)

    /**
     * Only the stored field changes here; the getter still returns the carrecord.host property
     * whenever that property is set, so this value is not used until the property is cleared.
     * Nothing is checked, and the new host applies to any URL built after this call.
     */
    fun setHost(host: String) {
        this.host = host
    }

    fun buildBaseUrl(): String {
        return "$scheme$host$commandPath"
    }

    fun buildHostUrl(): String {
        return "$scheme$host"
    }

    /**
     * 获取设备 GPS 信息
     */
    fun getGpsInfo(httpCallBack: HttpUtils.HttpCallBack<*>, tag: String) {
        HttpUtils.doGet("${buildBaseUrl()}8020", httpCallBack, GpsInfoData::class.java, tag)
    }

    /**
     * 获取实时流状态信息
     */
    fun getLiveStreamInfo(httpCallBack: HttpUtils.HttpCallBack<*>, tag: String) {
        HttpUtils.doGet("${buildBaseUrl()}2019", httpCallBack, LiveStreamingData::class.java, tag)
    }

    /**
     * 设置实时流状态
     */
    fun setLiveStatus(liveStatus: Int, httpCallBack: HttpUtils.HttpCallBack<*>, tag: String) {
        // The integer is written in decimal after "&par=": setLiveStatus(1) requests
        // "...cmd=2015&par=1". The value is not range-checked here.
        HttpUtils.doGet("${buildBaseUrl()}2015&par=$liveStatus", httpCallBack, BaseRspData::class.java, tag)
    }

    /**
     * 启动或停止录制
     */
    fun setMovieRecordStatus(movieRecordStatus: Int, httpCallBack: HttpUtils.HttpCallBack<*>, tag: String) {
        // Setters like this one parse the reply only as BaseRspData, so the caller learns the
        // outcome and not any changed state; getMovieRecordInfo reads the state back.
        HttpUtils.doGet("${buildBaseUrl()}2001&par=$movieRecordStatus", httpCallBack, BaseRspData::class.java, tag)
    }

    /**
     * 获取录制状态信息
     */
    fun getMovieRecordInfo(httpCallBack: HttpUtils.HttpCallBack<*>, tag: String) {
        HttpUtils.doGet("${buildBaseUrl()}2016", httpCallBack, MovieRecordRspData::class.java, tag)
    }

    /**
     * 拍照及联拍
     */
    fun takePhoto(httpCallBack: HttpUtils.HttpCallBack<*>, tag: String) {
        // Takes no argument, so the URL is just the base plus "2017".
        HttpUtils.doGet("${buildBaseUrl()}2017", httpCallBack, CaptureResponse::class.java, tag)
    }

    /**
     * 设置视频质量
     */
    fun setVideoQuality(quality: Int, httpCallBack: HttpUtils.HttpCallBack<*>, tag: String) {
        HttpUtils.doGet("${buildBaseUrl()}2002&par=$quality", httpCallBack, BaseRspData::class.java, tag)
    }

    /**
     * 设置时间流逝
     */
    fun setTime(time: Int, httpCallBack: HttpUtils.HttpCallBack<*>, tag: String) {
        HttpUtils.doGet("${buildBaseUrl()}2003&par=$time", httpCallBack, BaseRspData::class.java, tag)
    }

    /**
     * 设置录像音
     */
    fun setRecordStatus(status: Int, httpCallBack: HttpUtils.HttpCallBack<*>, tag: String) {
        HttpUtils.doGet("${buildBaseUrl()}2007&par=$status", httpCallBack, BaseRspData::class.java, tag)
    }

    /**
     * 设置录制模式
     */
    fun setCameraMode(status: Int, httpCallBack: HttpUtils.HttpCallBack<*>, tag: String) {
        // Command numbers from 8021 upward are sent in the same way as the 20xx and 30xx ones;
        // only the number and the response class differ.
        HttpUtils.doGet("${buildBaseUrl()}8021&par=$status", httpCallBack, BaseRspData::class.java, tag)
    }

    /**
     * 设置降压关机状态
     */
    fun setVoltageStatus(status: Int, httpCallBack: HttpUtils.HttpCallBack<*>, tag: String) {
        HttpUtils.doGet("${buildBaseUrl()}8022&par=$status", httpCallBack, BaseRspData::class.java, tag)
    }

    /**
     * 设置时区类型
     */
    fun setGmtType(gmtType: Int, httpCallBack: HttpUtils.HttpCallBack<*>, tag: String) {
        HttpUtils.doGet("${buildBaseUrl()}8023&par=$gmtType", httpCallBack, BaseRspData::class.java, tag)
    }

    /**
     * 设置屏幕待机时间
     */
    fun setScreenTimeout(time: Int, httpCallBack: HttpUtils.HttpCallBack<*>, tag: String) {
        HttpUtils.doGet("${buildBaseUrl()}8026&par=$time", httpCallBack, BaseRspData::class.java, tag)
    }

    /**
     * 设置延时时间
     */
    fun setDelayTime(time: Int, httpCallBack: HttpUtils.HttpCallBack<*>, tag: String) {
        HttpUtils.doGet("${buildBaseUrl()}8024&par=$time", httpCallBack, BaseRspData::class.java, tag)
    }

    /**
     * 获取设备 SN
     */
    fun getDeviceSn(httpCallBack: HttpUtils.HttpCallBack<*>, tag: String) {
        HttpUtils.doGet("${buildBaseUrl()}8025", httpCallBack, DeviceSnData::class.java, tag)
    }

    /**
     * 获取设备 Wi-Fi SSID 和密码
     */
    fun getWifiCredentials(httpCallBack: HttpUtils.HttpCallBack<*>, tag: String) {
        HttpUtils.doGet("${buildBaseUrl()}3029", httpCallBack, DeviceSsidPassData::class.java, tag)
    }

    /**
     * 设置 APP 状态
     */
    fun setDeviceStatus(status: Int, httpCallBack: HttpUtils.HttpCallBack<*>, tag: String) {
        HttpUtils.doGet("${buildBaseUrl()}8029&par=$status", httpCallBack, BaseRspData::class.java, tag)
    }

    /**
     * 获取终端录制状态
     */
    fun getMovieRecordState(httpCallBack: HttpUtils.HttpCallBack<*>, tag: String) {
        // Uses a different command (8027) from getMovieRecordInfo (2016) but parses into the same
        // MovieRecordRspData class.
        HttpUtils.doGet("${buildBaseUrl()}8027", httpCallBack, MovieRecordRspData::class.java, tag)
    }

    /**
     * 获取 SD 卡状态
     */
    fun getSdCardStatus(httpCallBack: HttpUtils.HttpCallBack<*>, tag: String) {
        HttpUtils.doGet("${buildBaseUrl()}3024", httpCallBack, SdCardStatusData::class.java, tag)
    }

    /**
     * 设置命令 8030 的状态
     */
    fun setFeatureStatus(status: Int, httpCallBack: HttpUtils.HttpCallBack<*>, tag: String) {
        HttpUtils.doGet("${buildBaseUrl()}8030&par=$status", httpCallBack, BaseRspData::class.java, tag)
    }

    /**
     * 设置显示屏状态
     */
    fun setDisplayStatus(status: Int, httpCallBack: HttpUtils.HttpCallBack<*>, tag: String) {
        HttpUtils.doGet("${buildBaseUrl()}8031&par=$status", httpCallBack, BaseRspData::class.java, tag)
    }

    /**
     * 设置音量
     */
    fun setVolume(volumeType: Int, httpCallBack: HttpUtils.HttpCallBack<*>, tag: String) {
        HttpUtils.doGet("${buildBaseUrl()}8032&par=$volumeType", httpCallBack, BaseRspData::class.java, tag)
    }

    /**
     * 设置屏幕显示类型
     */
    fun setScreenShowType(screenShowType: Int, httpCallBack: HttpUtils.HttpCallBack<*>, tag: String) {
        HttpUtils.doGet("${buildBaseUrl()}8034&par=$screenShowType", httpCallBack, BaseRspData::class.java, tag)
    }

    /**
     * 设置停车录制模式开关
     */
    fun setParkingMode(status: Int, httpCallBack: HttpUtils.HttpCallBack<*>, tag: String) {
        HttpUtils.doGet("${buildBaseUrl()}3031&par=$status", httpCallBack, BaseRspData::class.java, tag)
    }

    /**
     * 设置灯光类型
     */
    fun setLightType(lightType: Int, httpCallBack: HttpUtils.HttpCallBack<*>, tag: String) {
        HttpUtils.doGet("${buildBaseUrl()}8035&par=$lightType", httpCallBack, BaseRspData::class.java, tag)
    }

    /**
     * 设置速度单位
     */
    fun setSpeedUnit(speedUnitType: Int, httpCallBack: HttpUtils.HttpCallBack<*>, tag: String) {
        HttpUtils.doGet("${buildBaseUrl()}8036&par=$speedUnitType", httpCallBack, BaseRspData::class.java, tag)
    }

    /**
     * 获取 GPS 卫星状态
     */
    fun getGpsStarState(httpCallBack: HttpUtils.HttpCallBack<*>, tag: String) {
        HttpUtils.doGet("${buildBaseUrl()}8037", httpCallBack, GpsStarState::class.java, tag)
    }

    /**
     * 获取降压关机延迟时间
     */
    fun getVoltageReducingLine(httpCallBack: HttpUtils.HttpCallBack<*>, tag: String) {
        HttpUtils.doGet("${buildBaseUrl()}8038", httpCallBack, VoltageReducingLineData::class.java, tag)
    }

    /**
     * 设置录像水印
     */
    fun setStringValue(value: String, httpCallBack: HttpUtils.HttpCallBack<*>, tag: String) {
        // Text arguments use "&str=" instead of "&par=", and the value is appended exactly as
        // passed.
        HttpUtils.doGet("${buildBaseUrl()}8039&str=$value", httpCallBack, BaseRspData::class.java, tag)
    }

    /**
     * 设置上拉核值
     */
    fun setParamValue(value: String, httpCallBack: HttpUtils.HttpCallBack<*>, tag: String) {
        // Unlike the other "str" setters, the reply is parsed as BaseValueRspData rather than
        // BaseRspData.
        HttpUtils.doGet("${buildBaseUrl()}8040&str=$value", httpCallBack, BaseValueRspData::class.java, tag)
    }

    /**
     * 设置麦克风
     */
    fun setMicStatus(status: Int, httpCallBack: HttpUtils.HttpCallBack<*>, tag: String) {
        HttpUtils.doGet("${buildBaseUrl()}8028&par=$status", httpCallBack, BaseRspData::class.java, tag)
    }

    /**
     * 设置车机电源
     */
    fun setPowerStatus(status: Int, httpCallBack: HttpUtils.HttpCallBack<*>, tag: String) {
        HttpUtils.doGet("${buildBaseUrl()}2006&par=$status", httpCallBack, BaseRspData::class.java, tag)
    }

    /**
     * 获取 Wi-Fi 存储目录下的文件列表
     */
    fun getFileList(httpCallBack: HttpUtils.HttpCallBack<*>, tag: String) {
        // Calls doGetV2, whose argument order differs from doGet: the tag comes first, then the
        // URL, callback and result class, then a true flag and six field names. What the flag and
        // names do is decided inside doGetV2.
        HttpUtils.doGetV2(tag, "${buildBaseUrl()}3015", httpCallBack, FileListBean::class.java,
            true, "Name", "FilePath", "FileSize", "Time", "FileType", "FileFlag")
    }

    /**
     * 文件上传下载
     */
    fun downloadFile(url: String, filePath: String, httpCallBack: HttpUtils.HttpCallBack<*>, progressListener: HttpUtils.OnProgressListener, tag: String) {
        // Passes url and filePath straight to HttpUtils.fileUploadV2; buildBaseUrl is not used, so
        // url must already be a complete address. Progress goes to progressListener and the
        // outcome to httpCallBack.
        HttpUtils.fileUploadV2(url, filePath, httpCallBack, progressListener, tag)
    }

    /**
     * 回文件操作
     */
    fun requestFileOperation(filePath: String, httpCallBack: HttpUtils.HttpCallBack<*>, tag: String) {
        // The file path is sent as the "str" argument of command 4003, and only a BaseRspData
        // reply is parsed.
        HttpUtils.doGet("${buildBaseUrl()}4003&str=$filePath", httpCallBack, BaseRspData::class.java, tag)
    }

    /**
     * 获取文件文件上传目的URL
     */
    fun getUploadUrl(httpCallBack: HttpUtils.HttpCallBack<*>, tag: String) {
        HttpUtils.doGet("${buildBaseUrl()}3026", httpCallBack, UploadUrlData::class.java, tag)
    }

    /**
     * 获取版本信息
     */
    fun getVersion(httpCallBack: HttpUtils.HttpCallBack<*>, tag: String) {
        HttpUtils.doGet("${buildBaseUrl()}3012", httpCallBack, VersionData::class.java, tag)
    }

    fun setPassword(psd: String, httpCallBack: HttpUtils.HttpCallBack<*>, tag: String) {
        // The given text is sent as the "str" argument of command 3004.
        HttpUtils.doGet("${buildBaseUrl()}3004&str=$psd", httpCallBack, BaseRspData::class.java, tag)
    }

    fun setCameraType(cameraType: Int, httpCallBack: HttpUtils.HttpCallBack<*>, tag: String) {
        HttpUtils.doGet("${buildBaseUrl()}3028&par=$cameraType", httpCallBack, BaseRspData::class.java, tag)
    }

    fun setDate(dateStr: String, httpCallBack: HttpUtils.HttpCallBack<*>, tag: String) {
        // The date text is passed through unchanged; no format is enforced here. setDeviceTime
        // does the same with command 3006.
        HttpUtils.doGet("${buildBaseUrl()}3005&str=$dateStr", httpCallBack, BaseRspData::class.java, tag)
    }

    fun setDeviceTime(timeStr: String, httpCallBack: HttpUtils.HttpCallBack<*>, tag: String) {
        HttpUtils.doGet("${buildBaseUrl()}3006&str=$timeStr", httpCallBack, BaseRspData::class.java, tag)
    }

    fun formatStorage(formatType: Int, httpCallBack: HttpUtils.HttpCallBack<*>, tag: String) {
        // formatType goes out as the "par" value of command 3010; the outcome arrives only as a
        // BaseRspData reply.
        HttpUtils.doGet("${buildBaseUrl()}3010&par=$formatType", httpCallBack, BaseRspData::class.java, tag)
    }

    fun restoreFactorySettings(httpCallBack: HttpUtils.HttpCallBack<*>, tag: String) {
        HttpUtils.doGet("${buildBaseUrl()}3011", httpCallBack, BaseRspData::class.java, tag)
    }

    fun queryDeviceInfo(httpCallBack: HttpUtils.HttpCallBack<*>, tag: String) {
        // Although named as a query, the reply is parsed only as BaseRspData.
        HttpUtils.doGet("${buildBaseUrl()}3013", httpCallBack, BaseRspData::class.java, tag)
    }

    /**
     * 获取全部工作状态命令
     */
    fun getAllState(httpCallBack: HttpUtils.HttpCallBack<*>, tag: String) {
        // Like getFileList, this goes through doGetV2 with a true flag, but passes only the two
        // field names "Cmd" and "Status".
        HttpUtils.doGetV2(tag, "${buildBaseUrl()}3014", httpCallBack, AllStateData::class.java,
            true, "Cmd", "Status")
    }

    fun sendHeartBeat(httpCallBack: HttpUtils.HttpCallBack<*>, tag: String) {
        // Sends command 3016 with no argument and parses the reply as HeartBeatRsp. Any timing for
        // repeated calls is left to the caller.
        HttpUtils.doGet("${buildBaseUrl()}3016", httpCallBack, HeartBeatRsp::class.java, tag)
    }

    fun resetDevice(httpCallBack: HttpUtils.HttpCallBack<*>, tag: String) {
        HttpUtils.doGet("${buildBaseUrl()}3018", httpCallBack, BaseRspData::class.java, tag)
    }

    fun setOnlyWifiMode(isOnlyWifi: Boolean) {
        // Sends no command to the recorder and takes no callback; it only forwards the flag to
        // HttpUtils, so no result is reported through this object.
        HttpUtils.setOnlyWifiTransportAsync(isOnlyWifi)
    }

    fun setModel(model: Int, httpCallBack: HttpUtils.HttpCallBack<*>, tag: String){
        // The model number is sent as the "par" value of command 3001.
        HttpUtils.doGet("${buildBaseUrl()}3001&par=$model", httpCallBack, BaseRspData::class.java, tag)
    }

    fun setLanguage(language: Int, httpCallBack: HttpUtils.HttpCallBack<*>, tag: String){
        HttpUtils.doGet("${buildBaseUrl()}3008&par=$language", httpCallBack, BaseRspData::class.java, tag)
    }
}
