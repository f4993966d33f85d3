/*
 * Wraps three calls on a ControlServices implementation. getDictByNames caches a model's
 * sound-mode list in MMKV. queryFirmwareInfo publishes the firmware result or its error message
 * through two LiveData fields on the main thread. reportFirmwareVersion sends a new version unless
 * the user is a visitor. Only the firmware query reports back to callers; the other two drop their
 * results and errors.
 */
package com.ralbenia.intelligent.request

import android.text.TextUtils
import com.base.baseus.arch.ProtectedUnPeekLiveData
import com.base.baseus.arch.UnPeekLiveData
import com.base.baseus.model.EmptyBean
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.valvodex.router.provider.ControlServices
import com.base.baseus.utils.GsonUtils
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.module_common.util.Utils
import com.valvodex.model.control.EqRegulationBean
import com.valvodex.model.control.FirmwareInfoBean
import com.valvodex.model.control.ReportFirmwareBean
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class EarDeviceBusinessResolveRequest {

    private val controlServices: ControlServices = ControlImpl()

    private val firmwareMutableLiveData: UnPeekLiveData<FirmwareInfoBean> =
        UnPeekLiveData.Builder<FirmwareInfoBean>().b(true).a()
    /**
     * Public read side of the firmware result; values are set only through the private mutable
     * field.
     */
    var firmwareLiveData: ProtectedUnPeekLiveData<FirmwareInfoBean> = firmwareMutableLiveData

    private val errorMutableLiveData: UnPeekLiveData<String> =
        UnPeekLiveData.Builder<String>().a()
    /**
     * Gets the message of a failed firmware query; failures of the other two calls never reach it.
     */
    var errorLiveData: ProtectedUnPeekLiveData<String> = errorMutableLiveData


    fun getDictByNames(model: String?, sn: String?, type: String): Unit {
        // TextUtils.isEmpty is true for null as well as for empty, so either missing value skips
        // the request.
        if (TextUtils.isEmpty(model) || TextUtils.isEmpty(sn)) return


        controlServices
            .getModelParamsByChannel(model, type)
            .subscribe(object : RxSubscriber<EqRegulationBean?>() {
                override fun onSuccess(eqRegulationBean: EqRegulationBean?) {
                    if (eqRegulationBean != null) {
                        try {
                            val gson: List<EqRegulationBean.EqSoundModeBean>? = eqRegulationBean.eq_sound_mode

                            // A null or empty list leaves any earlier cached value in place.
                            if (gson != null && !gson.isEmpty()) {
                                // Stored as JSON under a key that Utils.concatThree builds from
                                // sn, model and a fixed suffix, in that order.
                                MMKVUtils.putString(
                                    Utils.concatThree(
                                        sn,
                                        model,
                                        "cache_default_12_eq"
                                    ),
                                    GsonUtils.toJson(gson)
                                )
                            }
                        } catch (e: Exception) {

                        }
                    }


                }

                // Request failures are dropped here, just as exceptions while caching are dropped
                // above.
                override fun onError(e: ResponseThrowable) {

                }
            })

    }

    fun queryFirmwareInfo(model: String, version: String) {

        // If getFirmwareInfoByVersion returns null, the safe calls skip the request; otherwise
        // results are delivered on the Android main thread before the LiveData values are set.
        controlServices
            .getFirmwareInfoByVersion(model, version)
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : RxSubscriber<FirmwareInfoBean?>() {
                override fun onSuccess(firmwareInfoBean: FirmwareInfoBean?) {
                    Logger.d("获取固件信息成功")
                    // A null result is published as it is.
                    firmwareMutableLiveData.value = firmwareInfoBean

                }

                override fun onError(ex: ResponseThrowable) {
                    // An error without a message is dropped, so observers of errorLiveData hear
                    // nothing about it.
                    ex.ErrorMsg?.let {
                        Logger.d("获取固件信息失败-->$it")
                        errorMutableLiveData.value = ex.ErrorMsg


                    }

                }
            })
    }

    fun reportFirmwareVersion(model: String?, sn: String?, newVersion: String?) {
        // Visitor logins never report, and for other users the result and any error are ignored.
        if (UserLoginData.isVisitorLogin()) return

        controlServices.reportFirmwareUpgrade(
            ReportFirmwareBean(
                model, sn, newVersion
            )
        ).subscribe(object : RxSubscriber<EmptyBean?>() {
            override fun onSuccess(emptyBean: EmptyBean?) {

            }

            override fun onError(ex: ResponseThrowable) {

            }
        })

    }
}
