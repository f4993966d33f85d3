/*
 * Runs payment for one order: it reads the order id, amount and origin from the intent, lists
 * payment methods and sends the user to Alipay or WeChat. onInitView shows two default methods,
 * then onEvent wires clicks and asks MallServices for the enabled methods. The chosen method lives
 * in payType, which the pay button reads to pick a request. Both requests share handlePayError,
 * and each success path stores orderId in PayData. Leaving goes through a confirm dialog whose
 * screen cleanup depends on payFrom.
 */
package com.valvodex.mall.activity

import io.reactivex.rxjava3.core.Flowable

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alipay.sdk.app.PayTask
import com.base.baseus.base.AppManager
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.provider.MallServices
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.bean.PayData
import com.base.module_common.extension.setTriggerClick
import com.valvodex.mall.R
import com.valvodex.mall.adapter.MallPayAdapter
import com.valvodex.model.event.MallSecKillListEvent
import com.valvodex.model.mall.DictByNamePayBean
import com.valvodex.model.mall.MallPayViewBean
import com.valvodex.model.mall.WeChatBean
import com.valvodex.model.mall.request.WeChatReqBean
import com.valvodex.model.pay.PayResult
import com.hjq.toast.ToastUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.jvm.JvmField
import org.greenrobot.eventbus.EventBus

/**
 * 功能描述：支付页面
 */
@Route(path = "/mall/activities/MallPayActivity", name = "支付页面", extras = 1)
class MallPayActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private var toolBar: ComToolBar? = null
    private var priceView: TextView? = null
    private var payButton: TextView? = null
    private var payLayout: LinearLayout? = null

    private var payAdapter: MallPayAdapter? = null

    private lateinit var rv_pay: RecyclerView
    private var wxApi: IWXAPI? = null
    /**
     * Matched against each dictionary entry's label; only these two labels produce a list item.
     */
    private val wechatType = "wx"
    private val alipayType = "ali"
    /**
     * An entry is listed only when its description equals this value.
     */
    private val payDescription = "0"
    /**
     * Nullable only because intent is read with a safe call; a missing extra gives 0.
     */
    private var orderId: Long? = 0L
    private var payAmount: Double? = 0.0
    private var payFrom: Int? = 0
    /**
     * Holds 1 (Alipay) or 10 (WeChat); the pay button sends any value other than 1 to WeChat.
     */
    private var payType: Int = 1//默认支付方式

    /**
     * Backs the adapter, and index 0 is always the selected default after a reload.
     */
    private val payItems: MutableList<MallPayViewBean> = mutableListOf()

    companion object {
        // Compared with payFrom in the cancel dialog to choose which screens to close.
        val payFromSecKill = 1
    }

    /**
     * Set by ARouter.inject in onInitView; while null, the load and pay calls do nothing.
     */
    @Autowired
    @JvmField
    var mMallServices: MallServices? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_mall_pay
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    private fun getIntentData() {
        // Missing extras fall back to 0, 0.0 and 0.
        orderId = intent?.getLongExtra("p_orderId", 0L)
        payAmount = intent?.getDoubleExtra("p_pay_amount", 0.0)
        payFrom = intent?.getIntExtra("p_pay_from", 0) ?: 0
    }

    /**
     * Replaces the defaults from initPayItems with server-enabled methods, or restores them when
     * nothing usable comes back.
     */
    private fun loadPayTypes() {
        showDialog()
        mMallServices?.let {
            (it.getHomeBanner() as Flowable<DictByNamePayBean>?)?.compose(bindToLifecycle())
                ?.subscribe(object : RxSubscriber<DictByNamePayBean>() {
                    override fun onSuccess(bean: DictByNamePayBean?) {
                        dismissDialog()
                        // The list is cleared only when the response has entries. An empty
                        // response keeps the two defaults, which are then re-set below.
                        if (bean?.mall_pay_types.isNullOrEmpty().not()){
                            payItems.clear()
                        }

                        // pay type codes: 10 = WeChat, 1 = Alipay
                        bean?.let { dictByNamePayBean ->
                            dictByNamePayBean.mall_pay_types?.forEach { sysDictByNameBean ->
                                sysDictByNameBean.label?.let {
                                    // Other labels are skipped, so entries with other labels give
                                    // nothing and the list may end up empty.
                                    when(it){
                                        wechatType -> {
                                            if (payDescription == sysDictByNameBean.description){
                                                payItems.add(MallPayViewBean(R.mipmap.icon_wechat,
                                                    ContextCompatUtils.getString2(R.string.pay_wechat),
                                                    10))
                                            }
                                        }
                                        alipayType -> {
                                            if (payDescription == sysDictByNameBean.description){
                                                payItems.add(MallPayViewBean(R.mipmap.icon_alipay,
                                                    ContextCompatUtils.getString2(R.string.pay_alipay_tit),
                                                    1))
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // If entries arrived but none matched, the list is empty here and the
                        // defaults come back.
                        if (payItems.isNotEmpty()) {
                            payAdapter?.setList(payItems)
                            payAdapter?.setSelectedPosition(0)
                            setPayType(payItems[0].payType)
                        } else {
                            initPayItems()
                        }
                    }

                    // On failure the defaults are restored and Alipay is preselected.
                    override fun onError(ex: ResponseThrowable?) {
                        dismissDialog()
                        initPayItems()
                    }
                })
        }
    }

    /**
     * Shared by both pay requests. Error code "120106" is routed to the result screen like a
     * finished payment, with a PayResult built locally.
     */
    private fun handlePayError(ex: ResponseThrowable?) {
        if (ex?.ErrorCode == "120106") {
            PayData.payAmount = orderId
            val payResult = PayResult(hashMapOf("resultStatus" to "9000"))
            ARouter.getInstance().build("/common/activities/WXPayEntryActivity")
                .withSerializable("p_pay_bean", payResult)
                .navigation()
        } else {
            // Any other error shows its message, or an empty toast if there is none.
            ToastUtils.show(ex?.ErrorMsg ?: "")
        }
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on the io scheduler and the
     * result is handled on the main thread.
     */
    private fun payByAlipay(bean: String?) {
        Observable
            .just(bean!!)
            .map {
                //1.构造PayTask 对象
                val alipay = PayTask(this)
                //2.调用payV2方法，获取支付结果信息
                val result = alipay.payV2(it, true)
                //3.解析支付结果信息
                PayResult(result)
            }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                if (!TextUtils.equals(result.resultStatus, "6001")) {//非取消支付状态
                    // Stored before navigation so the result screen can read it.
                    PayData.payAmount = orderId
                    ARouter.getInstance().build("/common/activities/WXPayEntryActivity")
                        .withSerializable("p_pay_bean", result)
                        .navigation()
                }
            }
    }

    /**
     * Sends orderId and the current payType and expects the order string that payByAlipay hands to
     * the SDK; a null body is ignored.
     */
    private fun requestAlipayPay() {
        mMallServices?.let {
            (it.getFlashSaleList(orderId, payType) as Flowable<String>?)?.compose(bindToLifecycle())
                ?.subscribe(object : RxSubscriber<String>() {
                    override fun onSuccess(bean: String?) {
                        bean?.let {
                            payByAlipay(it)
                        }
                    }

                    override fun onError(ex: ResponseThrowable?) {
                        handlePayError(ex)
                    }
                })
        }
    }

    /**
     * Back is routed through the confirm dialog instead of closing the screen directly.
     */
    override fun onBackPressed() {
        showCancelPayDialog()
    }

    /**
     * Detached before super so the WeChat API is released with the activity.
     */
    override fun onDestroy() {
        wxApi?.detach()
        super.onDestroy()
    }


    /**
     * Listeners are attached before loadPayTypes, so clicks work while the server list loads.
     */
    override fun onEvent() {

        toolBar?.setOnBackClickListener(View.OnClickListener { showCancelPayDialog() })

        payButton?.setTriggerClick {
            // payType 1 is Alipay; every other value goes to WeChat.
            if (payType == 1)
                requestAlipayPay()
            else {
                requestWeChatPay()
            }
        }

        // The highlight moves even if the position is out of range, but payType changes only for a
        // valid index.
        payAdapter?.setOnItemClickListener { _, _, position ->
            payAdapter?.setSelectedPosition(position)
            if (payItems.isNotEmpty()){
                if (payItems.lastIndex >= position) {
                    setPayType(payItems[position].payType)
                }
            }
        }

        loadPayTypes()
    }

    /**
     * inject must run before onEvent, and getIntentData before the price text is set.
     */
    override fun onInitView(bundle: Bundle?) {
        ARouter.getInstance().inject(this)
        rv_pay = findViewById(R.id.rv_pay)
        getIntentData()
        toolBar = findViewById(R.id.toolbar)
        priceView = findViewById(R.id.tv_price)
        payButton = findViewById(R.id.tv_pay)
        payLayout = findViewById(R.id.ll_pay)
        // Shows the raw double, for example 12.0 as "12.0".
        priceView?.text = payAmount.toString()
        payAdapter = MallPayAdapter(null)
        rv_pay.layoutManager = LinearLayoutManager(BaseApplication.getAppContext())
        rv_pay.adapter = payAdapter
        // Defaults are visible at once, before loadPayTypes answers.
        initPayItems()
    }

    /**
     * Asks the server for WeChat prepay fields for orderId; the failure path is the same as for
     * Alipay.
     */
    private fun requestWeChatPay() {
        mMallServices?.let {
            (it.payByWeChat(WeChatReqBean(orderId, 2)) as Flowable<WeChatBean>?)?.compose(bindToLifecycle())
                ?.subscribe(object : RxSubscriber<WeChatBean>() {
                    override fun onSuccess(bean: WeChatBean?) {
                        bean?.let {
                            payByWeChat(it)
                        }
                    }

                    override fun onError(ex: ResponseThrowable?) {
                        handlePayError(ex)
                    }
                })
        }
    }

    /**
     * Creates and registers a new API instance on each call and keeps it in wxApi so onDestroy can
     * detach the latest one.
     */
    private fun payByWeChat(bean: WeChatBean) {
        wxApi = WXAPIFactory.createWXAPI(applicationContext, getString(R.string.wechat_app_id))
        wxApi?.registerApp(getString(R.string.wechat_app_id))
        // When WeChat is missing, only a toast is shown and PayData is left unchanged.
        if (wxApi?.isWXAppInstalled == false) {
            toastShow(getString(R.string.without_wechat_tips))
        } else {
            val payReq = PayReq()
            payReq.appId = bean.appId
            payReq.partnerId = bean.partnerId
            payReq.prepayId = bean.prepayId
            payReq.nonceStr = bean.nonceStr
            payReq.timeStamp = bean.timeStamp
            payReq.packageValue = bean.packageValue
            // The sign comes from the server's paySign field unchanged.
            payReq.sign = bean.paySign
            payReq.extData = "app data"
            wxApi?.sendReq(payReq)
            // Set only after the request is sent to an installed WeChat app.
            PayData.payAmount = orderId
        }
    }

    /**
     * Alipay is added first, so the default selection and payType are 1.
     */
    private fun initPayItems() {
        payItems.clear()
        payItems.add(MallPayViewBean(R.mipmap.icon_alipay, ContextCompatUtils.getString2(R.string.pay_alipay_tit), 1))
        payItems.add(MallPayViewBean(R.mipmap.icon_wechat, ContextCompatUtils.getString2(R.string.pay_wechat), 10))
        payAdapter?.setList(payItems)
        payAdapter?.setSelectedPosition(0)
        // Same effect as setPayType, written directly.
        payType = payItems[0].payType
    }

    /**
     * 设置支付方式
     */
    private fun setPayType(type: Int) {
        payType = type
    }

    /**
     * Both branches of the confirm block close earlier flow screens found through AppManager and
     * then finish this one.
     */
    private fun showCancelPayDialog(){
        PopWindowUtils.showContentWithTwoBtns(applicationContext, getString(R.string.cancel_pay_back),
            getString(R.string.cancel_pay_sure),
            getString(R.string.whether_cancel_pay)) {
                // For normal orders it closes the product details, order-generation and
                // category-filter screens and opens the order list at position 1.
                if (payFrom != payFromSecKill) {
                    AppManager.getInstance()
                        .finishActivity(AppManager.getInstance()
                            .findActivity(MallProductDetailsActivity::class.java))
                    AppManager.getInstance()
                        .finishActivity(AppManager.getInstance()
                            .findActivity(MallGeneratePOActivity::class.java))
                    AppManager.getInstance()
                        .finishActivity(AppManager.getInstance()
                            .findActivity(MallCategoryFilterActivity::class.java))
                    ARouter.getInstance().build("/mall/activities/MallOrderListActivity").withInt("p_order_pos", 1).navigation()
                } else {
                    // For a payFromSecKill origin it closes the seckill screens and posts
                    // MallSecKillListEvent(true) instead of opening the order list.
                    AppManager.getInstance()
                        .finishActivity(AppManager.getInstance()
                            .findActivity(MallOrderDetailActivity::class.java))
                    AppManager.getInstance()
                        .finishActivity(AppManager.getInstance()
                            .findActivity(MallSecKillDetailActivity::class.java))
                    AppManager.getInstance()
                        .finishActivity(AppManager.getInstance()
                            .findActivity(MallSecondsKillOrderActivity::class.java))
                    EventBus.getDefault().post(MallSecKillListEvent(true))
                }
                // Runs in both branches after the cleanup.
                finish()
        }
    }
}
