/*
 * Routes device-control operations either to the ControlApi server endpoints or, when
 * UserLoginData.isVisitorLogin() is true, to local handling through UserLoginData, so callers get
 * a Flowable either way. Signed-in paths build the API through NetWorkManager and apply
 * DefaultTransformer; visitor paths return a fixed value, run a companion emit helper inside
 * Flowable.create, or fetch product resources and merge them into locally stored devices. Visitor
 * streams that touch local data subscribe on the io scheduler and deliver on the Android main
 * thread. The companion helpers share one failure shape: a ResponseThrowable with code "999" and a
 * localized message.
 */
package com.base.baseus.router.impl

import android.text.TextUtils
import com.base.baseus.R
import com.base.baseus.api.ControlApi
import com.base.baseus.model.EmptyBean
import com.base.baseus.model.UserLoginData
import com.base.baseus.net.exception.ResponseThrowable
import com.base.baseus.net.http.NetWorkManager
import com.base.baseus.net.transformer.DefaultTransformer
import com.base.valvodex.utils.ContextCompatUtils
import com.valvodex.model.control.ReportFirmwareBean
import com.valvodex.model.control.ResRequest
import com.valvodex.model.home.HomeAllBean
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.FlowableEmitter
import io.reactivex.rxjava3.schedulers.Schedulers
import org.reactivestreams.Publisher

class ControlMediator {


    companion object {

        /**
         * Shared object for callers; the class keeps no fields, so the visitor flag is read anew
         * on each call.
         */
        @JvmField
        val instance: ControlMediator = ControlMediator()

        /**
         * Wraps home data in a one-item Flowable. For a visitor with a non-null bean, its devices
         * are replaced by the list from UserLoginData.getDevices(). A null bean becomes an empty
         * HomeAllBean with no devices attached, whether or not the user is a visitor, and any
         * other bean passes through unchanged.
         */
        fun attachDevices(homeAllBean: HomeAllBean?): Publisher<HomeAllBean> {
            var bean = homeAllBean
            if (null != bean && UserLoginData.isVisitorLogin()) {
                bean.devices = UserLoginData.getDevices() as List<HomeAllBean.DevicesDTO>?
                return Flowable.just(bean)
            }
            if (null == bean) {
                bean = HomeAllBean()
            }
            return Flowable.just(bean)
        }

        /**
         * Drives the emitter for a local visitor change: if UserLoginData.verifyCredentials
         * accepts the values, it emits paramJson (or an empty string when null) and completes;
         * otherwise it signals one error and emits nothing.
         */
        fun emitGestureSetting(
            sn: String?,
            paramJson: String?,
            deviceModel: String?,
            emitter: FlowableEmitter<Any>
        ) {
            if (UserLoginData.verifyCredentials(sn, paramJson, deviceModel)) {
                emitter.onNext(paramJson ?: "")
                emitter.onComplete()
            } else {
                // The bare Throwable is only the cause; subscribers read code "999" and the
                // localized gesture_setting_fail text from errorMsg.
                val error = Throwable()
                val responseError = ResponseThrowable(error, "999").also {
                    it.errorMsg = ContextCompatUtils.getString2(R.string.gesture_setting_fail)
                }
                emitter.onError(responseError)
            }
        }

        /**
         * Same pattern keyed on UserLoginData.loginWithCode: success emits true, and failure
         * carries code "999" with the unbind_failure text.
         */
        fun emitUnbind(sn: String?, clearData: Int, deviceModel: String?, emitter: FlowableEmitter<Any>) {
            if (UserLoginData.loginWithCode(sn, clearData, deviceModel)) {
                emitter.onNext(true)
                emitter.onComplete()
            } else {
                val error = Throwable()
                val responseError = ResponseThrowable(error, "999").also {
                    it.errorMsg = ContextCompatUtils.getString2(R.string.unbind_failure)
                }
                emitter.onError(responseError)
            }
        }

        /**
         * Same pattern keyed on UserLoginData.checkSession: success emits an empty string, and
         * failure reuses the gesture_setting_fail text with code "999".
         */
        fun emitSettingChange(sn: String?, params: String?, deviceModel: String?, emitter: FlowableEmitter<Any>) {
            if (UserLoginData.checkSession(sn, params, deviceModel)) {
                emitter.onNext("")
                emitter.onComplete()
            } else {
                val error = Throwable()
                val responseError = ResponseThrowable(error, "999").also {
                    it.errorMsg = ContextCompatUtils.getString2(R.string.gesture_setting_fail)
                }
                emitter.onError(responseError)
            }
        }
    }

    /**
     * Visitors get Flowable.just(1) and no request is made; otherwise all eight values go to
     * reportDevicePosition. No schedulers are applied here on either path.
     */
    fun reportDeviceLocation(
        latitude: String?,
        longitude: String?,
        position: String?,
        detailPosition: String?,
        sn: String?,
        deviceStatus: Int,
        type: String?,
        model: String?
    ): Flowable<*> {
        return if (UserLoginData.isVisitorLogin()) {
            Flowable.just(1)
        } else {
            NetWorkManager.getInstance()
                .builder(ControlApi::class.java)
                .reportDevicePosition(latitude, longitude, position, detailPosition, sn, deviceStatus, type, model)
                .compose(DefaultTransformer())
        }
    }

    /**
     * Signed-in users bind on the server with the color. Visitors instead fetch the product
     * resource for this model and color, build a local device from it and pass that device to
     * UserLoginData.convertDevice, so visitor binding needs the network too.
     */
    fun bindDeviceWithColor(
        model: String,
        name: String?,
        sn: String?,
        color: Int,
        resVersion: Int
    ): Flowable<*> {
        return if (UserLoginData.isVisitorLogin().not()) {
            NetWorkManager.getInstance()
                .builder(ControlApi::class.java)
                .bindDeviceWithColor(model, name, sn, color)
                .compose(DefaultTransformer())
        } else {
            val resRequest: ResRequest = buildResRequest(model, resVersion, color)
            NetWorkManager.getInstance()
                .builder(ControlApi::class.java)
                .getProductResource(resRequest)
                .compose(DefaultTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap {
                    var device: HomeAllBean.DevicesDTO? = null
                    if (null != it) {
                        // Every resource whose model equals the argument is turned into a device
                        // and passed to convertDevice; with several matches, the device from the
                        // last one is emitted.
                        it.forEach { res ->
                            if (!TextUtils.isEmpty(res.model) && model == res.model) {
                                device = UserLoginData.buildDeviceWithColor(model, name, sn, "", res, color)
                                UserLoginData.convertDevice(device)
                            }
                        }
                    }
                    // No match or a null list yields an empty DevicesDTO rather than an error, so
                    // subscribers must tell an empty device from a bound one.
                    if (null == device) {
                        device = HomeAllBean.DevicesDTO()
                    }
                    Flowable.just(device!!)
                }
        }
    }

    /**
     * Same split as bindDeviceWithColor, but the server call sends softVersion, and the visitor
     * path builds the device with UserLoginData.buildDevice, carrying softVersion instead of a
     * color.
     */
    fun bindDeviceWithSoftVersion(
        model: String,
        name: String?,
        sn: String?,
        softVersion: String?,
        resVersion: Int
    ): Flowable<*> {
        return if (UserLoginData.isVisitorLogin().not()) {
            NetWorkManager.getInstance()
                .builder(ControlApi::class.java)
                .bindDevice(model, name, sn, softVersion)
                .compose(DefaultTransformer())
        } else {
            // A null color makes buildResRequest use the two-argument ListBean.
            val resRequest: ResRequest = buildResRequest(model, resVersion, null)
            NetWorkManager.getInstance()
                .builder(ControlApi::class.java)
                .getProductResource(resRequest)
                .compose(DefaultTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap {
                    var device: HomeAllBean.DevicesDTO? = null
                    if (null != it) {
                        it.forEach { res ->
                            if (!TextUtils.isEmpty(res.model) && model == res.model) {
                                device = UserLoginData.buildDevice(model, name, sn, softVersion, res)
                                UserLoginData.convertDevice(device)
                            }
                        }
                    }
                    if (null == device) {
                        device = HomeAllBean.DevicesDTO()
                    }
                    Flowable.just(device!!)
                }
        }
    }

    /**
     * Only the visitor branch adds schedulers and post-processing; signed-in users get the
     * transformed stream as is. For visitors, the resource list is matched against local devices
     * by model, matched devices are updated in place, and the unchanged resource list is emitted.
     */
    fun getProductResource(resRequest: ResRequest?): Flowable<*> {
        return if (UserLoginData.isVisitorLogin()) {
            NetWorkManager.getInstance()
                .builder(ControlApi::class.java)
                .getProductResource(resRequest)
                .compose(DefaultTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap {
                    // 离线数据对比网络资源
                    if (UserLoginData.isVisitorLogin()) {
                        // The flag is checked again when the response arrives, so a user who is no
                        // longer a visitor gets the list without local merging.
                        val myDevices = UserLoginData.getDevices() as List<HomeAllBean.DevicesDTO>?
                        if (null != it && myDevices != null) {
                            // Each local device is compared with each resource, and both models
                            // must be non-empty and equal. Eight display and support fields are
                            // copied, so when two resources share a model, the later one wins.
                            myDevices.forEach { device ->
                                it.forEach { res ->
                                    if (!TextUtils.isEmpty(res.model) && !TextUtils.isEmpty(device.model)
                                        && res.model == device.model
                                    ) {
                                        device.also {
                                            it.deviceImgUrl = res.deviceImgUrl
                                            it.afterSale = res.afterSale
                                            it.des = res.des
                                            it.delayMode = res.delayMode
                                            it.deviceType = res.deviceType
                                            it.categoryId = res.categoryId
                                            it.fqa = res.fqa
                                            it.feedback = res.feedback
                                        }
                                    }
                                }
                            }
                        }
                        // Runs after the merge whether or not anything matched.
                        UserLoginData.filterDevices(myDevices)
                    }
                    Flowable.just(it)
                }

        } else {
            NetWorkManager.getInstance()
                .builder(ControlApi::class.java)
                .getProductResource(resRequest)
                .compose(DefaultTransformer())
        }
    }

    /**
     * Builds a request holding exactly one ListBean. Example: model "A", version 3 and smallColor
     * null give a list with ListBean("A", 3), while smallColor 2 gives ListBean("A", 3, 2).
     */
    fun buildResRequest(model: String?, version: Int, smallColor: Int?): ResRequest {
        val resRequest = ResRequest()
        val resBeans: MutableList<ResRequest.ListBean> = ArrayList()
        if (null == smallColor) {
            resBeans.add(ResRequest.ListBean(model, version))
        } else {
            resBeans.add(ResRequest.ListBean(model, version, smallColor))
        }
        resRequest.list = resBeans
        return resRequest
    }

    /**
     * The index call is built once. Signed-in users get it unchanged, while visitors get
     * io/main-thread scheduling and attachDevices, which substitutes the locally stored device
     * list.
     */
    fun getHomeData(): Flowable<HomeAllBean> {
        val data = NetWorkManager.getInstance()
            .builder(ControlApi::class.java)
            .index()
            .compose(DefaultTransformer())
        return if (UserLoginData.isVisitorLogin().not()) {
            data
        } else data.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap {
                attachDevices(it)
            }
    }

    /**
     * Visitors rename locally: the new name is passed as paramJson to emitGestureSetting, so
     * success emits the name and failure shows the gesture_setting_fail text.
     */
    fun renameDevice(sn: String?, name: String?, model: String?): Flowable<*> {
        return if (UserLoginData.isVisitorLogin().not()) {
            NetWorkManager.getInstance()
                .builder(ControlApi::class.java)
                .renameDevice(sn, name, model)
                .compose(DefaultTransformer())
        } else {
            Flowable.create<Any>({
                emitGestureSetting(sn, name, model, it)
            }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * Visitors receive an EmptyBean and nothing is sent; only signed-in users report model, sn and
     * version.
     */
    fun reportFirmware(firmwareBean: ReportFirmwareBean): Flowable<*> {
        return if (UserLoginData.isVisitorLogin().not()) {
            NetWorkManager.getInstance()
                .builder(ControlApi::class.java)
                .reportFirmwareVersion(firmwareBean.model, firmwareBean.sn, firmwareBean.version)
                .compose(DefaultTransformer())
        } else {
            Flowable.just(EmptyBean())
        }
    }

    /**
     * Signed-in users reset the name on the server. Visitors fetch the product resource for the
     * model, copy its name and display fields onto every local device with the same model, and
     * then emit that name.
     */
    fun resetName(model: String?, sn: String?, resVersion: Int): Flowable<*> {
        return if (UserLoginData.isVisitorLogin().not()) {
            NetWorkManager.getInstance()
                .builder(ControlApi::class.java)
                .resetDeviceName(model, sn)
                .compose(DefaultTransformer())
        } else {
            // A null model is sent as an empty string.
            val resRequest: ResRequest = buildResRequest(model ?: "", resVersion, null)
            NetWorkManager.getInstance()
                .builder(ControlApi::class.java)
                .getProductResource(resRequest)
                .compose(DefaultTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap {
                    if (UserLoginData.isVisitorLogin()) {
                        val myDevices = UserLoginData.getDevices() as List<HomeAllBean.DevicesDTO>?
                        if (null != it && myDevices != null) {
                            // Holds the name of the last matching resource; it stays empty when
                            // nothing matches, and that empty string is then emitted.
                            var content = ""
                            it.forEach { res ->
                                myDevices.forEach { device ->
                                    if (!TextUtils.isEmpty(res.model) && !TextUtils.isEmpty(device.model)
                                        && res.model == device.model
                                    ) {
                                        device.also {
                                            it.name = res.name
                                            content = res.name
                                            it.deviceImgUrl = res.deviceImgUrl
                                            it.afterSale = res.afterSale
                                            it.des = res.des
                                            it.delayMode = res.delayMode
                                            it.deviceType = res.deviceType
                                        }
                                    }
                                }
                            }
                            // Runs only when both lists are non-null, unlike in
                            // getProductResource; categoryId, fqa and feedback are not copied on
                            // this path.
                            UserLoginData.filterDevices(myDevices)
                            Flowable.just(content)
                        } else {
                            Flowable.just("")
                        }
                    } else {
                        Flowable.just("")
                    }
                }
        }
    }

    /**
     * Here the visitor branch comes first: emitUnbind runs on the io scheduler and its true or
     * code "999" error is delivered on the main thread. Signed-in users unbind on the server with
     * clearData.
     */
    fun unbindDevice(sn: String?, clearData: Int, model: String?): Flowable<*> {
        return if (UserLoginData.isVisitorLogin()) {
            Flowable.create<Any>({
                emitUnbind(sn, clearData, model, it)
            }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        } else {
            NetWorkManager.getInstance()
                .builder(ControlApi::class.java)
                .unbindDevice(sn, clearData, model)
                .compose(DefaultTransformer())
        }
    }

    /**
     * Visitors get an EmptyBean; the started flag and params reach the server only for signed-in
     * users.
     */
    fun updateDeviceStatus(sn: String?, name: String?, started: Int, params: String?, model: String?): Flowable<*> {
        return if (UserLoginData.isVisitorLogin().not()) {
            NetWorkManager.getInstance()
                .builder(ControlApi::class.java)
                .updateDeviceParamsWithStarted(sn, name, started, params, model)
                .compose(DefaultTransformer())
        } else {
            Flowable.just(EmptyBean())
        }
    }

    /**
     * Visitors apply settings through emitSettingChange, which emits an empty string on success;
     * signed-in users send params to updateDeviceParams.
     */
    fun setGestureSetting(sn: String?, params: String?, model: String?): Flowable<*> {
        return if (UserLoginData.isVisitorLogin().not()) {
            NetWorkManager.getInstance()
                .builder(ControlApi::class.java)
                .updateDeviceParams(sn, params, model)
                .compose(DefaultTransformer())
        } else {
            Flowable.create<Any>({
                emitSettingChange(sn, params, model, it)
            }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * Visitors get an EmptyBean; signed-in users send name and params together to
     * updateDeviceParamsWithName.
     */
    fun updateDeviceParams(sn: String?, name: String?, params: String?, model: String?): Flowable<*> {
        return if (UserLoginData.isVisitorLogin().not()) {
            NetWorkManager.getInstance()
                .builder(ControlApi::class.java)
                .updateDeviceParamsWithName(sn, name, params, model)
                .compose(DefaultTransformer())
        } else {
            Flowable.just(EmptyBean())
        }
    }
}
