/*
 * Binds a device's S-version row inside a view, showing the version the device reports and marking
 * when a server firmware record is newer. bindView observes sVersionInfo, and each change moves
 * one step along a chain: fetchCurrentFirmware, then fetchLatestFirmware, then refreshAction,
 * which redraws the text and the marker. The three private fields are shared between bindView and
 * the fetch callbacks. refreshAction stays null until bindView assigns it, so fetch results that
 * arrive earlier redraw nothing. Clicking the row either shows a toast or opens the OTA screen
 * with both firmware records.
 */
package com.ralbenia.intelligent.view.fragment.sversion

import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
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

@SuppressLint("CheckResult")
class SVersionManager {
    /**
     * Assigned in bindView to redraw the version text and the marker; each later bindView call
     * replaces it, so the fetch callbacks redraw only the last bound row.
     */
    private var refreshAction: (() -> Unit)? = null
    /**
     * Server record fetched with type argument 2. Its versionName is what the device version is
     * compared against, and only a non-null result is ever stored here.
     */
    private var currentFirmware: FirmwareInfoBean? = null
    /**
     * Server record fetched with type argument 3. It is set on success even when the result is
     * null, and it is passed to the OTA screen.
     */
    private var latestFirmware: FirmwareInfoBean? = null
    private var controlService: ControlServices = ControlImpl()

    // Returns -1 when there is no version name or it cannot be parsed.
    fun parseCurrentVersion(): Short = try {
        // Dots are stripped rather than used as separators, so "1.2.03" gives 1203 and "1.2.3"
        // gives 123. A number above Short.MAX_VALUE fails to parse and also gives -1.
        currentFirmware?.versionName?.replace(".", "")?.toShort() ?: -1
    } catch (e: Exception) {
        -1
    }

    /**
     * Splits a packed number back into parts: thousands form the first part, hundreds the second,
     * and the last two digits are zero-padded. For 1203: high is "1", 203 > 99 gives mid "2", and
     * 3 gives low "03", so the result is "1.2.03".
     */
    fun formatVersion(version: Int): String {
        val high = if (version > 999) (version / 1000).toString() else "0"
        val mid = if (version % 1000 > 99) {
            ((version % 1000) / 100).toString()
        } else {
            "0"
        }
        val low = if (version % 100 > 9) {
            "" + version % 100
        } else if (version % 100 <= 9) {
            "0" + version % 100
        } else {
            "00"
        }
        return "$high.$mid.$low"
    }

    fun bindView(
        devicesDTO: HomeAllBean.DevicesDTO,
        rootView: View,
        sVersionInfo: MutableLiveData<Pair<Number, Number>?>,
        sMacInfo: Pair<String?, String?>?,
        owner: LifecycleOwner
    ) {
        // Nothing is bound when the layout has no such row.
        rootView.findViewById<RelativeLayout>(R.id.sversion_rl)?.let { sversionlayout ->
            sversionlayout.isVisible = sVersionInfo.value != null && DeviceManager.supportsSVersion(devicesDTO.model)
            // Computed once, from the state at the time of this call. It is true only when a
            // server record exists and its version is newer than a non-zero device version.
            sversionlayout.isClickable = currentFirmware != null
                    && sVersionInfo.value != null
                    && parseCurrentVersion() > sVersionInfo.value!!.first.toShort()
                    && sVersionInfo.value!!.first.toShort() != 0.toShort()
            Log.d("SVersionLog", "init: R.id.sversion_rl ")
            // The observer registered below reacts when sVersionInfo later changes.
            if (sVersionInfo.value == null && DeviceManager.supportsSVersion(devicesDTO.model)) {
                with(WallpaperModel) { devicesDTO.queryVersion() }
                Log.d("SVersionLog", "init: devicesDTO.querySVersion() ")
            }
            // Ignores its argument and reads sVersionInfo.value directly.
            fun onVersionInfoChanged(pair: Pair<Number, Number>?) {
                Log.d("SVersionLog", "init: getversion ")
                sversionlayout.isVisible = (sVersionInfo.value != null && DeviceManager.supportsSVersion(devicesDTO.model))
                // The firmware fetch chain runs current first, then latest, then refreshAction. If
                // current exists but latest is still null, the latest fetch is requested again and
                // its success decides the refresh.
                if (currentFirmware == null) {
                    fetchCurrentFirmware(devicesDTO.model, "0.0.0", devicesDTO)
                } else if (latestFirmware == null) {
                    fetchLatestFirmware(devicesDTO.model, "0.0.0")
                } else {
                    refreshAction?.invoke()
                }
            }
            // Tied to the owner's lifecycle through LiveData, so callbacks stop once the owner is
            // destroyed.
            sVersionInfo.observe(owner, ::onVersionInfoChanged)
            refreshAction = {
                Log.d("SVersionLog", "onReadyData: ")
                sversionlayout.isVisible = sVersionInfo.value != null && DeviceManager.supportsSVersion(devicesDTO.model)
                sversionlayout.findViewById<TextView>(R.id.sversion)?.also { textView ->
                    runOnMainThread {
                        // A device version of 0 is treated like a missing one, so the text shows
                        // "V" followed by the reading string. A device version of 1203 shows
                        // "V1.2.03".
                        val text = sVersionInfo.value?.first?.toShort()?.takeUnless { it == 0.toShort() }
                            .let {
                                if (it != null) {
                                    Log.d("SVersionLog", "onReadyData:111= is not 0")
                                    formatVersion(it.toInt())
                                } else null
                            } ?: textView.resources.getString(R.string.str_reading)
                        Log.d("SVersionLog", "init: text=$text")
                        textView.text = "V$text"
                    }
                } ?: Log.d("SVersionLog", "onReadyData: text view is null")
                Log.d("SVersionLog", "init: sVersionInfo.value =${sVersionInfo.value} ,isClickable : ${sversionlayout.isClickable}")
                if (sVersionInfo.value != null) {
                    Log.d("SVersionLog", "init: set point result =${sVersionInfo.value!!.first.toShort() != 0.toShort() && parseCurrentVersion() > sVersionInfo.value!!.first.toShort()}")
                    // The marker uses the same test as clickability: the server version must be
                    // greater than a non-zero device version.
                    sversionlayout.findViewById<View>(R.id.soveal).isVisible =
                        parseCurrentVersion() > sVersionInfo.value!!.first.toShort()
                            && sVersionInfo.value!!.first.toShort() != 0.toShort()
                }
            }
            sversionlayout.setTriggerClick {
                Log.d("SVersionLog", "remoteVersion :" + parseCurrentVersion() + " ,sVersionInfo.value!!.first :" + sVersionInfo.value!!.first)
                // A missing or unparsable server version gives -1, which is not above any
                // non-negative device version, so the toast reports the device as current.
                if (parseCurrentVersion() <= sVersionInfo.value!!.first.toShort()) {
                    ToastUtils.show(R.string.cur_newest_version)
                } else {
                    Log.d("SVersionLog", "sversion_rl sVersionInfo.value : " + sVersionInfo.value + ",sFirmwareInfoBean:" + currentFirmware + " ,sVersionInfo.value!!.first.toInt() : " + sVersionInfo.value!!.first.toShort() + " ")
                    // Navigation needs a device version, a server record and a non-zero version;
                    // when any is missing, the click does nothing.
                    if (sVersionInfo.value != null && currentFirmware != null && sVersionInfo.value!!.first.toShort() != 0.toShort()) {
                        // The device's version pair and MAC pair are passed as strings.
                        // currentFirmware goes under preSVersion and latestFirmware under
                        // preResVersion, which may be null.
                        ARouter.getInstance()
                            .build("/control_center/activities/SOtaActivity")
                            .withString("mac1", sMacInfo?.first)
                            .withString("mac2", sMacInfo?.second)
                            .withString("currentSVersion", sVersionInfo.value?.first?.toShort()?.toString())
                            .withString("currentResVersion", sVersionInfo.value!!.second.toInt().toString())
                            .withSerializable("preSVersion", currentFirmware)
                            .withSerializable("preResVersion", latestFirmware)
                            .navigation()
                    }
                }
            }
        }
    }

    fun fetchLatestFirmware(model: String, version: String) {
        // If the call returns a null Observable, no request is made. Errors are ignored, which
        // leaves latestFirmware unchanged and skips the redraw.
        ControlImpl().getFirmwareInfoByVersionAndType(model, version, 3)?.subscribe(object : RxSubscriber<FirmwareInfoBean>() {
            override fun onSuccess(t: FirmwareInfoBean?) {
                latestFirmware = t
                refreshAction?.invoke()
            }

            override fun onError(ex: ResponseThrowable) = Unit
        })
    }

    fun fetchCurrentFirmware(model: String, resVersion: String, devicesDTO: HomeAllBean.DevicesDTO) {
        // A non-null result is stored and, if the latest record is still missing, chains to that
        // fetch, whose success runs refreshAction. A null result or an error leaves
        // currentFirmware unset, so the next sVersionInfo change tries again.
        ControlImpl().getFirmwareInfoByVersionAndType(model, resVersion, 2)?.subscribe(object : RxSubscriber<FirmwareInfoBean?>() {
            override fun onSuccess(t: FirmwareInfoBean?) {
                t?.let {
                    currentFirmware = it
                    if (latestFirmware == null) fetchLatestFirmware(devicesDTO.model, "0.0.0")
                }
            }

            override fun onError(ex: ResponseThrowable) = Unit
        })
    }
}
