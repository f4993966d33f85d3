/*
 * Adds extension functions on a device DTO that each write one Bluetooth command to that device: a
 * four-character command prefix plus an optional payload, sent with the device's model and sn.
 * None of them read a reply. An activity extension fetches the device's wallpaper list from the
 * control service and passes it, with a message, to a callback on the main thread.
 */
package com.ralbenia.intelligent.view.viewmodel

import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.module_common.manager.BluetoothDataWriteManager
import com.base.module_common.extension.toHexPaddedLong
import com.valvodex.model.control.WallPaperResponseBean
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.view.fragment.ear.Debug
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable

object WallpaperModel {
    fun HomeAllBean.DevicesDTO.queryMacAddress() {
        Debug.logDebug("查询mac地址", Debug.wallpaperDataTag)
        BluetoothDataWriteManager.write(model, "BA71", sn)
    }

    fun HomeAllBean.DevicesDTO.queryVersion() {
        Debug.logDebug("查询版本号", Debug.wallpaperDataTag)
        BluetoothDataWriteManager.write(model, "BA70", sn)
    }

    fun HomeAllBean.DevicesDTO.queryWallpaperData() {
        Debug.logDebug("查询壁纸数据", Debug.wallpaperDataTag)
        BluetoothDataWriteManager.write(model, "BA59", sn)
    }

    fun HomeAllBean.DevicesDTO.setWallpaperStatus(data: BroadCastState) {
        // The value of data is appended directly after the BA72 prefix.
        BluetoothDataWriteManager.write(model, "BA72" + data.value, sn)
    }

    /**
     * The callback gets a list with an empty message on success, or null with a reason otherwise.
     */
    fun RxAppCompatActivity.requestWallPaper(model: String, callBack : (List<String>?, String)->Unit){
        @Suppress("UNCHECKED_CAST")
        (ControlImpl().queryDeviceBanner(model) as Flowable<WallPaperResponseBean>)
            .compose(bindToLifecycle<WallPaperResponseBean>())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxSubscriber<WallPaperResponseBean>(){
                override fun onSuccess(t: WallPaperResponseBean?) {
                    t?.eq_sound_mode?.let {
                        if (it.isNotEmpty()){
                            val list : List<String>?
                            try {
                                // Only the first entry's value is read, and it must be a JSON
                                // array of strings.
                                val listStr = it[0]?.value
                                list = listStr?.let { it1 ->
                                    Gson().fromJson(it1, object : TypeToken<List<String>>(){}.type)
                                }
                            } catch (e : Exception){
                                // Malformed JSON reports a server configuration error instead of
                                // throwing.
                                callBack(null, "服务器参数配置出错")
                                return
                            }
                            // A null value in the first entry gives null and the not-configured
                            // message.
                            callBack(list, if (list != null) "" else "服务器未配置数据")
                            return
                        }
                    }

                    // Reached when the response, its eq_sound_mode, or that list is null or empty.
                    callBack(null, "服务器未配置数据")
                }

                override fun onError(ex: ResponseThrowable?) {
                    callBack(null, "server error")
                }
            })
    }

    fun HomeAllBean.DevicesDTO.syncTime() {
        // Seconds since the epoch are written as hex, split into bytes and reversed, so the least
        // significant byte goes first. For example, hex 65000000 becomes bytes 65 00 00 00, then
        // 00 00 00 65, and the command is "BA6300000065".
        val timeHex = System.currentTimeMillis().div(1000L)
            .toHexPaddedLong(8)
            .chunked(2) { it.toString().toInt(16).toByte() }
            .toByteArray()
            .reversedArray()
        BluetoothDataWriteManager.write(
            model,
            "BA63" + timeHex.joinToString("") { String.format("%02X", it) },
            sn
        )
    }

    fun HomeAllBean.DevicesDTO.setWallpaper(number: String) {
        Debug.logDebug("设置壁纸$number", Debug.wallpaperDataTag)
        // The comparison is between strings, so two-digit numbers "00" to "98" are sent and "99"
        // is not.
        if (number >= "00" && number < "99") {
            BluetoothDataWriteManager.write(model, "BA60" + number, sn)
        }
    }
}
