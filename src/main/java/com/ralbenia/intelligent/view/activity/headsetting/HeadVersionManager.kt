/*
 * Shows a device's current firmware version in a settings row and offers an update when the server
 * has a newer one. bindView ties a LiveData of the device's reported versions to two chained
 * server lookups: the type 2 firmware info is fetched first and, on success, the type 3 info
 * follows. Each lookup ends by calling refreshCallback, which redraws the version text and the
 * update dot. A click opens the OTA screen with both cached infos. The infos are instance fields
 * and, once loaded, are not requested again.
 */
package com.ralbenia.intelligent.view.activity.headsetting

import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import com.alibaba.android.arouter.launcher.ARouter
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.valvodex.router.provider.ControlServices
import com.base.baseus.utils.runOnMainThread
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.manager.DeviceManager
import com.valvodex.model.control.FirmwareInfoBean
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.viewmodel.WallpaperModel
import com.hjq.toast.ToastUtils

class HeadVersionManager {
    /**
     * Latest type 2 firmware info from the server; its versionName feeds getSVersionCode, and
     * while it is null the row stays unclickable and the click never navigates.
     */
    private var sFirmwareInfo: FirmwareInfoBean? = null
    /**
     * Type 3 info, requested only after sFirmwareInfo loads; it may stay null and is still passed
     * to the OTA screen.
     */
    private var resFirmwareInfo: FirmwareInfoBean? = null

    /**
     * Set by bindView; until then the fetch callbacks have nothing to refresh.
     */
    private var refreshCallback: (() -> Unit)? = null

    private val services: ControlServices = ControlImpl()
    private fun fetchSFirmwareInfo(model: String, version: String, devicesDTO: HomeAllBean.DevicesDTO) {
        // A null result in onSuccess stores nothing and never calls refreshCallback, so the row
        // keeps its previous state until another value arrives.
        ControlImpl().getFirmwareInfoByVersionAndType(model, version, 2)?.subscribe(object : RxSubscriber<FirmwareInfoBean>() {
            override fun onError(ex: ResponseThrowable?) {
                refreshCallback?.invoke()
            }

            override fun onSuccess(t: FirmwareInfoBean?) {
                t?.let {
                    sFirmwareInfo = it
                    // The second query runs only after the first succeeds and only while its
                    // result is still missing. Its answer, success or error, fires the refresh.
                    if (resFirmwareInfo == null){
                        fetchResFirmwareInfo(devicesDTO.model,"0.0.0")
                    }
                }
            }
        })
    }

    private fun fetchResFirmwareInfo(model: String, version: String) {
        ControlImpl().getFirmwareInfoByVersionAndType(model, version, 3)?.subscribe(object : RxSubscriber<FirmwareInfoBean>() {
            override fun onError(ex: ResponseThrowable?) {
                refreshCallback?.invoke()
            }

            override fun onSuccess(t: FirmwareInfoBean?) {
                resFirmwareInfo = t
                refreshCallback?.invoke()
            }
        })
    }

    fun bindView(devicesDTO: HomeAllBean.DevicesDTO,
                 rootView: View,
                 sVersionInfo: MutableLiveData<Pair<Number, Number>?>,
                 sMacInfo: Pair<String, String>?, owner: LifecycleOwner) {
        rootView.isVisible = sVersionInfo.value != null && DeviceManager.isSupportedModel(devicesDTO.model)
        // Evaluated once at bind time: a server version of 1203 against a device version of 1150
        // makes the row clickable, while a device version of 0 never does.
        rootView.isClickable = sFirmwareInfo != null && sVersionInfo.value != null && getSVersionCode() > sVersionInfo.value!!.first.toShort() && sVersionInfo.value!!.first.toShort() != 0.toShort()
        Log.d("chenkai", "init: R.id.sversion_rl ")
        if (sVersionInfo.value == null && DeviceManager.isSupportedModel(devicesDTO.model)) {
            // Asks for the version only when none is known yet and the model is supported; the
            // observer below reacts to later values.
            with(WallpaperModel) { devicesDTO.queryVersion() }
            Log.d("chenkai", "init: devicesDTO.querySVersion() ")
        }
        // Every new value starts the first lookup while its result is missing, and otherwise only
        // redraws the row.
        sVersionInfo.observe(owner) {
            Log.d("chenkai", "init: getversion ")
            rootView.isVisible = sVersionInfo.value != null && DeviceManager.isSupportedModel(devicesDTO.model)
            if (sFirmwareInfo == null) {
                fetchSFirmwareInfo(devicesDTO.model, "0.0.0", devicesDTO)
            } else {
                refreshCallback?.invoke()
            }
        }

        // Recomputes visibility, text and dot from the current LiveData value and the cached
        // infos, so it can run any number of times, in any order, without harm to the shown state.
        refreshCallback = { runOnMainThread {
            Log.d("chenkai", "onReadyData: ")
            rootView.isVisible = sVersionInfo.value != null && DeviceManager.isSupportedModel(devicesDTO.model)
            val textView = rootView.findViewById<TextView>(R.id.sversion)
            if (textView != null) {
                runOnMainThread {
                    setVersionText(sVersionInfo,textView)
                }
            } else {
                Log.d("chenkai", "onReadyData: text view is null")
            }
            Log.d("chenkai", "init: sVersionInfo.value =${sVersionInfo.value} ,isClickable : ${rootView.isClickable}")
            if (sVersionInfo.value != null) {
                val remoteVersion = getSVersionCode()
                Log.d("chenkai", "init: set point result =${remoteVersion > sVersionInfo.value!!.first.toShort() && sVersionInfo.value!!.first.toShort() != 0.toShort()}")
                // Uses the same rule as isClickable; without firmware info getSVersionCode yields
                // -1, so the dot stays hidden.
                rootView.findViewById<View>(R.id.soveal).isVisible = remoteVersion > sVersionInfo.value!!.first.toShort() && sVersionInfo.value!!.first.toShort() != 0.toShort()
            }
        } }
        rootView.setTriggerClick { view ->
            val remoteVersion = getSVersionCode()
            Log.d("chenkai", "remoteVersion :$remoteVersion ,sVersionInfo.value!!.first.toShort() :${sVersionInfo.value!!.first.toShort()}")
            // A device version of 0 passes this check when the server version is positive, but the
            // condition below then skips navigation, so the click does nothing.
            if (remoteVersion <= sVersionInfo.value!!.first.toShort()) {
                ToastUtils.show(R.string.cur_newest_version)
                return@setTriggerClick
            }
            Log.d("chenkai", "sversion_rl sVersionInfo.value : ${sVersionInfo.value},sFirmwareInfoBean:${sFirmwareInfo}" +
                    " ,sVersionInfo.value!!.first.toShort().toInt() : ${sVersionInfo.value!!.first.toShort().toInt()} ")
            if (sVersionInfo.value != null && sFirmwareInfo != null && sVersionInfo.value!!.first.toShort() != 0.toShort()) {
                // Navigates by route path, passing both MAC strings, the current versions as
                // strings and the two cached infos as Serializable extras.
                ARouter.getInstance()
                    .build("/control_center/activities/SOtaActivity")
                    .withString("mac1", sMacInfo?.first).withString("mac2", sMacInfo?.second)
                    .withString("currentSVersion", sVersionInfo.value?.first?.toString())
                    .withString("currentResVersion", sVersionInfo.value!!.second.toString())
                    .withSerializable("preSVersion", sFirmwareInfo)
                    .withSerializable("preResVersion", resFirmwareInfo)
                    .navigation()
            }
        }
    }


    /**
     * Strips the dots from versionName and parses the digits, so "1.2.03" gives 1203. A missing
     * name, non-digit text or a value above 32767 leaves -1, because runCatching swallows the
     * parse failure.
     */
    private fun getSVersionCode(): Short {
        var version: Short = -1
        kotlin.runCatching {
            if (sFirmwareInfo != null && !sFirmwareInfo!!.versionName.isNullOrEmpty()) {
                sFirmwareInfo!!.versionName?.let {
                    version = it.replace(".", "").toShort()
                }
            }
        }
        return version
    }

    // Turns an encoded version number such as 1203 into "1.2.03"
    private fun formatVersion(version : Int):String {
        // Example 45: major "0", belowMajor 45, minor "0", patch "45", giving "0.0.45".
        val major = if (version > 999) { (version/1000).toString() } else "0"
        val belowMajor = version%1000
        val minor: String = if (belowMajor> 99) {(belowMajor /100).toString()} else "0"
        val patchValue = belowMajor%100
        val patch: String = if (patchValue > 9) {patchValue.toString()} else if (patchValue <= 9) {"0"+patchValue.toString()} else {"00"}
        return "$major.$minor.$patch"
    }

    private fun setVersionText(sVersionInfo: MutableLiveData<Pair<Number, Number>?> , textView:TextView) {
        val text = sVersionInfo.value?.let {
            // Zero counts as not yet read and shows the reading placeholder.
            val currentSVersion = it.first.toShort().takeIf { it != 0.toShort() }
            if (currentSVersion != null) {
                Log.d("chenkai", "onReadyData:111= is not 0")
                val versionText = formatVersion(currentSVersion.toInt())
                if (versionText.isNullOrEmpty()){
                    textView.resources.getString(R.string.str_reading)
                }else {
                    versionText
                }
            }else {
                textView.resources.getString(R.string.str_reading)
            }
        }?:textView.resources.getString(R.string.str_reading)
        Log.d("chenkai", "init: text=$text")
        // The V prefix is added to every result, the reading placeholder included.
        textView.text = "V$text"
    }

}
