/*
 * Drives a VIP benefit flow against the business SDK held by XiMaManager.
 * fetchEcoBenefitQualification checks eligibility and reports the status through BsAiImpl. It then
 * either shows the pay popup or calls queryBondInfo, which picks the authorisation, consumer-right
 * or email-binding popup from the bound mobile and the format of the login account.
 * setDeviceParams stores serial, model, entry type and context in companion fields, and the
 * provider installed by registerVipTicketProvider reads them later, at callback time. The device
 * id is cached in a file and is built from ANDROID_ID and the serial on first use.
 */
package com.ralbenia.intelligent.view.activity.headphones.viewmodel

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import androidx.lifecycle.SavedStateHandle
import com.base.baseus.base.BaseViewModel
import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.manager.qt.QtBuriedPointManager
import com.base.baseus.manager.qt.QtConstant
import com.base.baseus.model.EmptyBean
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.baseus.router.impl.AccountImpl
import com.base.baseus.router.impl.BsAiImpl
import com.base.valvodex.router.provider.AccountServices
import com.base.valvodex.utils.ContextUtil
import com.base.valvodex.utils.FileUtils
import com.base.baseus.utils.Utils
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.module_common.extension.isPhoneNumber
import com.valvodex.model.control.BondBean
import com.valvodex.model.control.MobileParam
import com.valvodex.model.control.RightState
import com.valvodex.model.control.XiMaPayBean
import com.valvodex.model.home.HomeAllBean
import com.blankj.utilcode.util.RegexUtils
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.headphones.widget.AIGuidePopWindow
import com.ralbenia.intelligent.view.activity.headphones.widget.AuthorLoginPopWindow
import com.ralbenia.intelligent.view.activity.headphones.widget.BondedEmailPopWindow
import com.ralbenia.intelligent.view.activity.headphones.widget.ConsumerRightPopWindow
import com.ralbenia.intelligent.view.activity.xmly.dialog.PayVIPPopWindow
import com.ralbenia.intelligent.view.manager.XiMaManager
import com.hjq.toast.ToastUtils
import com.orhanobut.logger.Logger
import com.galnevex.businesssdk.login.LoginManager
import com.galnevex.businesssdk.network.bean.ApiResponse
import com.galnevex.businesssdk.network.bean.EcoBenefitData
import com.galnevex.businesssdk.service.Callback
import com.galnevex.businesssdk.utils.GsonHelper
import com.galnevex.businesssdk.webview.bridge.callback.VipTicketProvider
import java.io.File
import java.util.Random

/**
 * 喜马拉雅业务逻辑处理ViewModel
 */
@SuppressLint("StaticFieldLeak")
class XMLYViewModel(savedStateHandle: SavedStateHandle) : BaseViewModel(savedStateHandle) {

    /**
     * Each popup is created once and then reused. A later call with a different context, account
     * or code still shows the first instance until clearPopups drops the reference.
     */
    private var consumerRightPopWindow: ConsumerRightPopWindow? = null
    private var authorLoginPopWindow: AuthorLoginPopWindow? = null
    private var payVIPPopWindow: PayVIPPopWindow? = null
    private var aiGuidePopWindow: AIGuidePopWindow? = null

    private var accountServices: AccountServices? = AccountImpl()

    private val deviceIdFileName = "xmly.txt"
    /**
     * Stays -1 until a qualification query reports status 2, or until a claim report with status 4
     * succeeds. Callers read it through getReceiveStatus.
     */
    private var receiveStatus = -1
    /**
     * The cache directory plus "tmp" and a trailing separator, so a file name can be appended
     * directly. It is resolved on first access.
     */
    private val tmpDir: String by lazy {
        "${
            FileUtils.getAppCacheDir(BaseApplication.getAppContext())
        }${File.separator}tmp${File.separator}"
    }

    /**
     * These fields are shared by every instance of this ViewModel. setDeviceParams, setFirstLogin
     * and setCancelled write them, and the SDK provider callbacks read them, so the most recent
     * caller's values win.
     */
    companion object {
        private var snNo: String? = null
        private var modelNo: String? = null
        private var enterType = 0
        private var storedContext: Context? = null
        private var isFirstLogin = false
        private var isCancelled = false
    }

    /**
     * 清空弹窗引用
     */
    fun clearPopups() {
        // This only drops the references. A popup that is already showing is not dismissed here,
        // but the next show call builds a new one.
        consumerRightPopWindow = null
        authorLoginPopWindow = null
        payVIPPopWindow = null
        aiGuidePopWindow = null
    }

    /**
     * 获取deviceId，不存在时生成并保存
     */
    fun getDeviceId(sn: String?): String {
        // Relies on readFirstLine giving a non-null string, empty when nothing is stored, because
        // the result is force-unwrapped below.
        val id=FileUtils.readFirstLine(tmpDir, deviceIdFileName)
        Logger.d("getDeviceId: $id ")
        return if (id!!.isEmpty()){
            val buildId = getUuid(sn).also {
                // The new id is persisted so that later calls return it from the file instead of
                // generating a fresh one.
                FileUtils.writeBytesToFile(tmpDir, deviceIdFileName, it.toByteArray(), false)
            }
            buildId
        }else id
    }

    /**
     * 生成deviceId
     */
    fun buildDeviceId(sn: String?, uuid: String): String {
        // Colons are stripped, so "AA:BB" becomes "AABB". A null sn ends up as the text "null" in
        // the returned string.
        val formatSn = sn?.replace(":", "")
        val androidId = StringBuilder()
        // An empty id, or this one fixed value, is replaced by 16 random decimal digits. Random is
        // unseeded, so each such call yields a different id, which getDeviceId then stores.
        if (uuid.isEmpty() || uuid == "9774d56d682e549c") {
            val random = Random()
            for (j in 0..15) {
                androidId.append(random.nextInt(10))
            }
        } else {
            androidId.append(uuid)
        }
        // Example: uuid "abc123" with sn "AA:BB" gives "abc123-AABB".
        return "$androidId-$formatSn"

    }

    /**
     * 构建VIP权益资格查询参数
     */
    fun buildVipParamsJson(sn: String?, deviceModel: String?): String {
        // The current login auth token is sent as ticket and the serial as device_id. The serial
        // and model are placed into the map as passed, even when null.
        val params = mapOf(
            "ticket" to UserLoginData.getLoginInfo().auth,
            "device_id" to sn,
            "app_version" to getAppVersion(),
            "model" to deviceModel
        )
        // Subtracting the "ticket" key logs every parameter except the token.
        Logger.d("XMLYViewModel VIP权益资格查询请求: ${params - "ticket"}")

        return GsonHelper.toJson(params)
    }

    /**
     * 获取应用版本号
     */
    fun getAppVersion(): String {
        return Utils.getAppVersionName(ContextUtil.getContext())
    }


    /**
     * 根据当前账号类型显示绑定邮箱弹窗或授权登录
     */
    fun handleAccountPopup(context: Context, type: Int) {
        val loginAccount = UserLoginData.getLoginInfo().accountInfo.account
        Logger.d("XMLYViewModel Acme当前登录： $loginAccount")
        Logger.d("XMLYViewModel 喜马拉雅是否登录： ${LoginManager.checkLoginStatus()}")
        // Accounts containing "@" get the email-binding popup. Others go to authLogin only when
        // RegexUtils.isMobileSimple accepts them; otherwise nothing is shown.
        if (loginAccount.contains("@")) {
            showBondedEmailPopup(context, type)
        } else if (RegexUtils.isMobileSimple(loginAccount)) {
            authLogin(loginAccount, null, context, type)
        }
    }

    /**
     * 权益资格查询
     */
    fun fetchEcoBenefitQualification(
        sn: String?,
        deviceModel: String?,
        type: Int,
        context: Context,
        errCode: Int = 0
    ) {
        val paramsJson = buildVipParamsJson(sn, deviceModel)
        val businessSdk = XiMaManager.businessSdk
        businessSdk.businessService
            .fetchEcoBenefitQualification(paramsJson, object : Callback<ApiResponse<EcoBenefitData>>() {
                override fun onSuccess(response: ApiResponse<EcoBenefitData>) {
                    Logger.d("XMLYViewModel,权益资格查询成功: $response")
                    // Every status other than 4, including a null one, is reported to the backend
                    // together with the device id. Only status 2 is also kept in receiveStatus.
                    if(response.data?.status!=4 ){
                        if(response.data?.status==2){
                            receiveStatus = response.data?.status?:-1
                        }
                        BsAiImpl().updateRightState(
                            RightState(
                                deviceModel,
                                sn,
                                response.data?.status,
                                getDeviceId(sn)
                            )
                        ).subscribe(object : RxSubscriber<EmptyBean?>() {
                            override fun onSuccess(t: EmptyBean?) {
                                Logger.d("XMLYViewModel updateReceiveState onSuccess")
                            }

                            override fun onError(ex: ResponseThrowable?) {
                                Logger.d("XMLYViewModel updateReceiveState onError")
                            }
                        })
                    }

                    // Routing happens whatever the status and does not depend on the report's
                    // result. Type 129 goes to the pay popup, with errCode passed through; any
                    // other type goes to queryBondInfo.
                    when (type) {
                        129 -> showPayVipPopup(response.data?.status, context, errCode)
                        else -> queryBondInfo(context, type)
                    }
                }

                // A failure only writes a log line. No popup is shown and receiveStatus is
                // unchanged.
                override fun onError(code: Int, message: String?) {
                    Logger.d("XMLYViewModel,权益资格查询失败: code=$code, message=${message ?: "未知错误"}")
                }
            })
    }

    /**
     * 弹出支付VIP提示框
     */
    fun showPayVipPopup(code: Int?, context: Context, errCode: Int) {
        Logger.d("XMLYViewModel popupEvent: $code")
        // Nothing is shown unless the SDK reports a logged-in user.
        val userInfo = LoginManager.checkLoginStatus()
        if (userInfo.isLogin) {
            if (payVIPPopWindow == null) {
                // The status code is fixed when the popup is created. Later calls reuse this popup
                // even if the code differs.
                payVIPPopWindow = PayVIPPopWindow(context, code)
            }
            if (payVIPPopWindow != null) {
                val mDialogIsShowing = payVIPPopWindow?.isShow?:false
                // When this stored flag is true, or the popup's handleClose is set, the popup
                // stays hidden and errCode chooses a toast instead.
                val nextPopup = MMKVUtils.getBoolean("next_no_popup",false)
                if (!mDialogIsShowing) {
                    if (payVIPPopWindow?.handleClose == false && !nextPopup) {
                        payVIPPopWindow?.show()
                    } else {
                        Logger.d("XMLYViewModel payVIPPopWindow = ${payVIPPopWindow?.handleClose}, nextPopup = ${nextPopup} ${code}")
                        // Only 2021 and 2026 produce a toast. Any other errCode, including the
                        // default 0, shows nothing.
                        when (errCode) {
                            2021 ->{
                                ToastUtils.show(context.getString(R.string.str_listen_end))
                                Logger.d("XMLYViewModel 试听结束")
                            }
                            2026 ->{
                                ToastUtils.show(context.getString(R.string.str_no_permission))
                                Logger.d("XMLYViewModel 暂无权限")
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * 查询邦丁账号相关信息
     */
    fun queryBondInfo(context: Context, type: Int) {
        // For these two types, an existing SDK login ends the flow early. Every other type always
        // queries the bound mobile.
        if (type == 119 || type == 121) {
            if (LoginManager.checkLoginStatus().isLogin) {
                return
            }
        }
        accountServices.let { services ->
            services?.xmlyLinkMobile?.subscribe(object : RxSubscriber<BondBean?>() {
                override fun onSuccess(data: BondBean?) {
                    Logger.d("XMLYViewModel 查询，onSuccess data:${data?.mobile}")
                    // A bound mobile that passes isPhoneNumber goes straight to the account popup.
                    // A null result or any other value falls back to handleAccountPopup, which
                    // links the login account first when that account looks like a mobile number.
                    if (data != null && data.mobile?.isPhoneNumber() == true) {
                        showAccountPopup(data.mobile!!, context, type)
                    }else{
                        handleAccountPopup( context, type)
                    }
                }

                // Errors are only logged, so the user sees no popup.
                override fun onError(ex: ResponseThrowable?) {
                    Logger.d("XMLYViewModel 查询，onError！${ex?.errorMsg}")
                }
            })
        }
    }

    /**
     * 显示对应弹窗
     */
    fun showAccountPopup(
        account: String,
        context: Context,
        type: Int
    ) {
        // Types 119 and 121 get the authorisation popup; every other type gets the consumer-right
        // popup. authLogin applies the same split after linking.
        when (type) {
            119, 121 -> {
                showAuthorLoginPopup(account, context, type)
            }

            else -> {
                showConsumerRightPopup(account, context)
            }
        }
    }

    /**
     * 显示授权登录弹窗
     */
    fun showAuthorLoginPopup(account: String, context: Context, type: Int) {
        // The account and type are captured only when the popup is first created.
        if (authorLoginPopWindow == null) {
            authorLoginPopWindow = AuthorLoginPopWindow(context, account, type)
        }
        // The popup is shown only when it is not already visible, so repeated triggers do not
        // stack it.
        if (authorLoginPopWindow?.isShow == false) {
            authorLoginPopWindow?.show()
        }
    }

    /**
     * 显示消费者权益相关弹窗
     */
    fun showConsumerRightPopup(account: String, context: Context) {
        if (consumerRightPopWindow == null) {
            consumerRightPopWindow = ConsumerRightPopWindow(context, account)
        }
        if (consumerRightPopWindow?.isShow == false) {
            consumerRightPopWindow?.show()
        }
    }

    /**
     * 显式绑定邮箱弹窗
     */
    fun showBondedEmailPopup(context: Context, type: Int) {
        // Unlike the other popups, this one is built fresh on every call. If configure returns
        // null, nothing is shown.
        val bondedEmailPopWindow = BondedEmailPopWindow(context)
        if (bondedEmailPopWindow.isShowing == false) {
            bondedEmailPopWindow.configure(type)?.showPopupWindow()
        }
    }

    /**
     * 授权登录后显示对应弹窗
     */
    fun authLogin(loginName: String, password: String?, context: Context, type: Int) {
        // Links loginName with a password that may be null; handleAccountPopup passes null. On
        // success the popup receives loginName, not the mobile returned in BondBean.
        accountServices.let {
            it?.linkMobile(MobileParam(loginName, password))
                ?.subscribe(object : RxSubscriber<BondBean?>() {
                    override fun onSuccess(data: BondBean?) {
                        Logger.d("XMLYViewModel 授权绑定，onSuccess data:${data?.mobile}")
                        if (type == 119 || type == 121) {
                            showAuthorLoginPopup(loginName, context, type)
                        } else {
                            showConsumerRightPopup(loginName, context)
                        }
                    }

                    override fun onError(ex: ResponseThrowable?) {
                        Logger.d("XMLYViewModel 授权绑定，onError！${ex?.errorMsg}")
                    }
                })
        }
    }

    fun getReceiveStatus(): Int {
        return receiveStatus
    }

    /**
     * The secure ANDROID_ID is combined with the serial by buildDeviceId. getDeviceId calls this
     * only when no id is stored yet.
     */
    fun getUuid(sn: String?): String {
        val uuid =
            Settings.Secure.getString(
                ContextUtil.getContext().contentResolver,
                Settings.Secure.ANDROID_ID
            )
        Logger.d("getUUID: $uuid")
        return buildDeviceId(sn,uuid)
    }

    /**
     * The device data is captured when the popup is first created, and later calls reuse that
     * popup.
     */
    fun showAiGuidePopup(context: Context, mData: HomeAllBean.DevicesDTO?) {
        if (aiGuidePopWindow == null) {
            aiGuidePopWindow = AIGuidePopWindow(context, mData)
        }
        if (aiGuidePopWindow?.isShow == false) {
            aiGuidePopWindow?.show()
        }
    }

    fun setDeviceParams(sn: String?, deviceModel: String?, type: Int, context: Context) {
        // Resetting the flag means the next type-119 device-info request takes the queryBondInfo
        // path, unless isFirstLogin is set.
        isCancelled = false
        snNo = sn
        modelNo = deviceModel
        enterType = type
        storedContext = context
        Logger.d("XMLYViewModel setParam; sn: $sn; model:$deviceModel type=$type ;isLogin=${false}")
    }

    fun setFirstLogin(isFirst: Boolean) {
        isFirstLogin = isFirst
    }

    /**
     * 注册VIP权益提供者
     */
    fun registerVipTicketProvider() {
        isCancelled = false
        val sdk = XiMaManager.businessSdk
        // This provider replaces any earlier one on the shared SDK. It reads the companion fields
        // when each callback arrives, not at registration.
        sdk.vipTicketProvider = object : VipTicketProvider {
            override fun getThirdDeviceInfo(callback: VipTicketProvider.ThirdDeviceInfoCallback) {
                val params = buildVipParamsJson(
                    snNo,
                    modelNo
                )
                Logger.d("XMLYViewModel getVipD getThirdDeviceInfo; isFirstLogin: $isFirstLogin; isLogin:$isCancelled type=$enterType")
                // For type 119 the first request is held back. isCancelled flips to true and
                // queryBondInfo runs, and the callback is not called on that request. The next
                // request gets the params and clears the flag. isFirstLogin lets one request
                // through directly and is then cleared. Other types are answered at once.
                if (enterType == 119) {
                    if (isCancelled || isFirstLogin) {
                        isCancelled = false
                        callback.onSuccess(params)
                        if (isFirstLogin) isFirstLogin = false
                    } else {
                        isCancelled = true
                        storedContext?.let {
                            queryBondInfo(
                                it,
                                119
                            )
                        }
                    }
                } else {
                    callback.onSuccess(params)
                }
            }

            override fun getVipTicket(callback: VipTicketProvider.VipTicketCallback) {
                Logger.d("XMLYViewModel getVipTicket:")
                // Answers with the current login auth token, the same value that is sent as
                // ticket.
                callback.onSuccess(UserLoginData.getLoginInfo().auth)
            }

            override fun getVipDeviceInfo(callback: VipTicketProvider.VipDeviceInfoCallback) {
                val params = buildVipParamsJson(
                    snNo,
                    modelNo
                )
                callback.onSuccess(params)
                Logger.d("XMLYViewModel getVipDeviceInfo")
            }

            // The claim result is recorded with whatever serial, model and entry type the
            // companion fields hold at that moment.
            override fun onVipClaimResult(result: String) {
                Logger.d("XMLYViewModel getVip onVipClaimResult:$result")
                updateVipStatus(
                    result,
                    snNo,
                    modelNo,
                    enterType
                )
            }

        }
    }

    fun updateVipStatus(result: String?, sn: String?, deviceModel: String?, type: Int) {
        var status: Int
        // Only entry types 110 and 120 map to a page code; any other type sends an empty string.
        val typeCode = when (type) {
            110 -> QtConstant.QtPageCode.enterType110Page
            120 -> QtConstant.QtPageCode.enterType120Page
            else -> {
                ""
            }
        }
        val xiMaPayBean = GsonHelper.fromJson(result, XiMaPayBean::class.java)
        // Either isSuccess or a msg equal to "success" counts as a successful claim, giving status
        // 4; anything else gives status 5. Only a success is tracked as an event.
        if (xiMaPayBean.isSuccess || xiMaPayBean.msg == "success") {
            status = 4
            QtBuriedPointManager.trackEventMap(
                QtConstant.QtEventCode.vipClaimSuccess,
                null, typeCode
            )
        } else {
            status = 5
        }
        // Both outcomes are reported with the stored device id, or with a newly built one.
        BsAiImpl().updateRightState(
            RightState(
                deviceModel,
                sn,
                status,
                getDeviceId(sn)
            )
        ).subscribe(object : RxSubscriber<EmptyBean?>() {
            override fun onSuccess(t: EmptyBean?) {
                Logger.d("XMLYViewModel updateReceiveState onSuccess $status")
                // receiveStatus moves to 4 only after the backend accepts the report. Status 5
                // never changes it.
                if (status == 4) {
                    receiveStatus = status
                }
            }

            override fun onError(ex: ResponseThrowable?) {
                Logger.d("XMLYViewModel updateReceiveState onError")
            }
        })
    }

    /**
     * 设置取消登录标志
     */
    fun setCancelled(cancelled: Boolean) {
        // Writes the shared flag that getThirdDeviceInfo reads, which decides whether the next
        // type-119 request is answered or redirected to queryBondInfo.
        isCancelled = cancelled
    }

}
