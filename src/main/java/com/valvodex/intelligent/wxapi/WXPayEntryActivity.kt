/*
 * Shows the outcome of a payment, taken either from a PayResult passed in the launching intent or
 * from a WeChat SDK response delivered to this activity as an IWXAPIEventHandler. onCreate reads
 * the intent extra first and registers with the WeChat API only when no PayResult arrived, so
 * handleIntent fills baseResp through onResp before onResume calls updatePayResultView. That
 * method shows the success or failure layout, labels its two buttons and stores an action number
 * in each button's tag. The click listeners pass that tag to handleResultAction, which closes mall
 * activities through AppManager and then finishes this screen.
 */
package com.valvodex.intelligent.wxapi

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.AppManager
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.widget.bar.ComToolBar
import com.base.module_common.R
import com.base.module_common.bean.PayData
import com.valvodex.mall.activity.MallCategoryFilterActivity
import com.valvodex.mall.activity.MallGeneratePOActivity
import com.valvodex.mall.activity.MallOrderListActivity
import com.valvodex.mall.activity.MallPayActivity
import com.valvodex.mall.activity.MallProductDetailsActivity
import com.valvodex.mall.activity.MallSecKillDetailActivity
import com.valvodex.mall.activity.MallSecKillListActivity
import com.valvodex.mall.activity.MallSecondsKillOrderActivity
import com.valvodex.model.event.MallHomeEvent
import com.valvodex.model.event.MallOrderDetailEvent
import com.valvodex.model.event.MallOrderListEvent
import com.valvodex.model.event.MallSecKillListEvent
import com.valvodex.model.pay.PayResult
import com.flyco.roundview.RoundTextView
import com.orhanobut.logger.Logger
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus

/**
 * 支付宝和微信的支付结果页
 */
@Route(path = "/common/activities/WXPayEntryActivity", name = "支付宝和微信的支付结果页")
class WXPayEntryActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>(), IWXAPIEventHandler {
    /**
     * Created only in onCreate when no PayResult came with the intent; it stays null otherwise, so
     * onNewIntent then ignores new intents.
     */
    private var wxApi: IWXAPI? = null
    /**
     * Last WeChat pay response from onResp; read by the fallback branch of updatePayResultView
     * only when payResult is null.
     */
    private var baseResp: BaseResp? = null

    /**
     * Set from the "p_pay_bean" extra; when non-null it takes precedence over baseResp in
     * updatePayResultView.
     */
    private var payResult : PayResult? = null
    private lateinit var toolBar: ComToolBar
    private lateinit var successLayout: ConstraintLayout
    private lateinit var successTextView: TextView
    private lateinit var successLeftButton: RoundTextView
    private lateinit var successRightButton: RoundTextView

    private lateinit var failureLayout: ConstraintLayout
    private lateinit var failureTextView: TextView
    private lateinit var failLeftButton: RoundTextView
    private lateinit var failRightButton: RoundTextView

    private var respStatus: Int = -1


    override fun getLayoutId(): Int {
        return R.layout.pay_result
    }

    override fun onResp(resp: BaseResp) {
        Logger.d("onPayFinish, errCode = ${resp.errCode}")
        Logger.d("-------------------status :  onResp")

        // Only pay responses are kept; any other response type leaves baseResp unchanged, so the
        // view falls through to its default failure branch.
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            respStatus = 2
            baseResp = resp
        }
    }

    override fun onReq(req: BaseReq) {
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    /**
     * The system back press and the toolbar back button both run finishPayFlow, so either way
     * closes the same order screens.
     */
    override fun onBackPressed() {
        super.onBackPressed()

        finishPayFlow()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the shared amount on leaving, so a later reader of PayData.payAmount sees 0
        // rather than this payment's amount.
        PayData.payAmount = 0L
    }

    override fun onInitView(bundle: Bundle) {
        toolBar = findViewById(R.id.toolbar)
        successLayout = findViewById(R.id.fl_pay_success)
        successTextView = findViewById(R.id.tv_pay_success)
        successLeftButton = findViewById(R.id.tv_success_left)
        successRightButton = findViewById(R.id.tv_success_right)

        failureLayout = findViewById(R.id.fl_pay_failure)
        failureTextView = findViewById(R.id.tv_pay_failure)
        failLeftButton = findViewById(R.id.tv_fail_left)
        failRightButton = findViewById(R.id.tv_fail_right)
    }

    override fun onEvent() {
        // Each tag is an Int written by updatePayResultView, so clicks rely on onResume having
        // configured the buttons first; tag 1, 2 or 3 selects the branch in handleResultAction.
        successLeftButton.setOnClickListener {
            handleResultAction(successLeftButton.tag as Int)
        }
        successRightButton.setOnClickListener {
            handleResultAction(successRightButton.tag as Int)
        }

        failLeftButton.setOnClickListener {
            handleResultAction(failLeftButton.tag as Int)
        }

        failRightButton.setOnClickListener {
            handleResultAction(failRightButton.tag as Int)
        }

        toolBar.setOnBackClickListener {
            finishPayFlow()
        }

    }

    /**
     * 支付结束时，需要关闭的Activity
     */
    private fun finishPayFlow(){
        // Closes MallPayActivity, MallGeneratePOActivity and MallSecondsKillOrderActivity, then
        // this screen; unlike action 1 it leaves product and list screens open.
        AppManager.getInstance().finishActivity(AppManager.getInstance().findActivity(MallPayActivity::class.java))
        AppManager.getInstance().finishActivity(AppManager.getInstance().findActivity(MallGeneratePOActivity::class.java))
        AppManager.getInstance().finishActivity(AppManager.getInstance().findActivity(MallSecondsKillOrderActivity::class.java))
        finish()
    }



    fun updatePayResultView(){
        payResult?.let {
            // "9000" is the only PayResult status that shows the success layout and posts the
            // MallOrderListEvent, MallOrderDetailEvent and MallSecKillListEvent refresh events.
            if (TextUtils.equals(it.resultStatus, "9000")) {
                successLayout.visibility = View.VISIBLE
                successLeftButton.text = getString(R.string.result_back_home)
                successRightButton.text = getString(R.string.result_see_detail)
                successLeftButton.tag = 1
                successRightButton.tag = 2
                EventBus.getDefault().post(MallOrderListEvent(0, 3))
                EventBus.getDefault().post(MallOrderDetailEvent(0))
                EventBus.getDefault().post(MallSecKillListEvent(true))
            } else {
                // Each remaining status shows the failure layout except "6001", which closes the
                // screen without showing anything; only "4000" puts tag 3 on the left button, so
                // that button just finishes this screen, while the others use tag 1.
                when (it.resultStatus) {
                    "6001" -> {
                        finish()
                    }
                    "6002" -> {
                        failureLayout.visibility = View.VISIBLE
                        failureTextView.text = getString(R.string.pay_net_error_tips)
                        failLeftButton.text = getString(R.string.result_back_home)
                        failRightButton.text = getString(R.string.result_see_detail)
                        failLeftButton.tag = 1
                        failRightButton.tag = 2
                    }
                    "4000" -> {
                        failureLayout.visibility = View.VISIBLE
                        failureTextView.text = getString(R.string.pay_failure_tips)
                        failLeftButton.text = getString(R.string.result_pay_now)
                        failRightButton.text = getString(R.string.result_see_detail)
                        failLeftButton.tag = 3
                        failRightButton.tag = 2
                    }
                    else -> {
                        failureLayout.visibility = View.VISIBLE
                        failureTextView.text = getString(R.string.pay_process_tips)
                        failLeftButton.text = getString(R.string.result_back_home)
                        failRightButton.text = getString(R.string.result_see_detail)
                        failLeftButton.tag = 1
                        failRightButton.tag = 2
                    }
                }
            }
        } ?: run{
            // With no PayResult, the WeChat errCode decides; if baseResp is still null the errCode
            // is null and the else branch shows the failure layout with tags 3 and 2.
            when(baseResp?.errCode){
                BaseResp.ErrCode.ERR_OK ->{
                    successLayout.visibility = View.VISIBLE
                    successLeftButton.text = getString(R.string.result_back_home)
                    successRightButton.text = getString(R.string.result_see_detail)
                    successLeftButton.tag = 1
                    successRightButton.tag = 2
                    EventBus.getDefault().post(MallOrderListEvent(0, 3))
                    EventBus.getDefault().post(MallOrderDetailEvent(0))
                    EventBus.getDefault().post(MallSecKillListEvent(true))
                }
                // A cancelled WeChat payment finishes the screen with no layout shown, as the
                // "6001" case does above.
                BaseResp.ErrCode.ERR_USER_CANCEL ->{
                    finish()
                }
                BaseResp.ErrCode.ERR_COMM ->{
                    failureLayout.visibility = View.VISIBLE
                    failureTextView.text = getString(R.string.pay_failure_tips)
                    failLeftButton.text = getString(R.string.result_pay_now)
                    failRightButton.text = getString(R.string.result_see_detail)
                    failLeftButton.tag = 3
                    failRightButton.tag = 2
                }
                else ->{
                    // Same texts and tags as ERR_COMM, so every code other than ERR_OK and
                    // ERR_USER_CANCEL is shown the same way.
                    failureLayout.visibility = View.VISIBLE
                    failureTextView.text = getString(R.string.pay_failure_tips)
                    failLeftButton.text = getString(R.string.result_pay_now)
                    failRightButton.text = getString(R.string.result_see_detail)
                    failLeftButton.tag = 3
                    failRightButton.tag = 2
                }
            }
        }

    }

    private fun getIntentData(){
        // The cast assumes the extra is a PayResult; a missing extra leaves payResult null and
        // selects the WeChat path.
        intent?.let {
            (it.getSerializableExtra("p_pay_bean"))?.let { obj ->
                payResult = obj as PayResult
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        getIntentData()

        // The WeChat API is set up only when no PayResult arrived, so the two sources never both
        // feed one launch of this screen.
        payResult?:let {
            wxApi = WXAPIFactory.createWXAPI(this,
                this.getString(R.string.wechat_app_id))
            // handleIntent dispatches a WeChat response to onResp on this handler, setting
            // baseResp before onResume renders it.
            wxApi?.handleIntent(intent, this)
        }

        Logger.d("-------------------status :  onCreate")

    }


    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent current; getIntentData is not rerun here, so payResult still
        // reflects the first launch.
        setIntent(intent)
        wxApi?.handleIntent(intent, this)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, including the one after onNewIntent, so a newly delivered response
        // is rendered; a result that calls finish() here closes the screen straight away.
        updatePayResultView()
    }

    /**
     * 是否需要点击完成流程中用到的所有Activity finish
     */
    fun handleResultAction(action: Int){
        // Action 1 closes the whole mall flow listed here and posts a sticky MallHomeEvent, so a
        // subscriber that registers later still receives it.
        when(action){
            1 ->{
                AppManager.getInstance().finishActivity(AppManager.getInstance().findActivity(MallPayActivity::class.java))
                AppManager.getInstance().finishActivity(AppManager.getInstance().findActivity(MallGeneratePOActivity::class.java))
                AppManager.getInstance().finishActivity(AppManager.getInstance().findActivity(MallOrderListActivity::class.java))
                //all finish
                AppManager.getInstance().finishActivity(AppManager.getInstance().findActivity(MallProductDetailsActivity::class.java))
                AppManager.getInstance().finishActivity(AppManager.getInstance().findActivity(MallCategoryFilterActivity::class.java))
                AppManager.getInstance().finishActivity(AppManager.getInstance().findActivity(MallSecKillListActivity::class.java))
                AppManager.getInstance().finishActivity(AppManager.getInstance().findActivity(MallSecKillDetailActivity::class.java))
                AppManager.getInstance().finishActivity(AppManager.getInstance().findActivity(MallSecondsKillOrderActivity::class.java))
                EventBus.getDefault().postSticky(MallHomeEvent())
                finish()
            }
            2 ->{
                //detail See
                PayData.payAmount?.let {
                    // Skipped only when PayData.payAmount is null; an amount of 0 still runs this
                    // branch.
                    AppManager.getInstance().finishActivity(AppManager.getInstance().findActivity(MallPayActivity::class.java))
                    AppManager.getInstance().finishActivity(AppManager.getInstance().findActivity(MallSecondsKillOrderActivity::class.java))
                    finish()
                }
            }

            3 ->{
                // Action 3 finishes only this screen, leaving the screens underneath in the stack.
                finish()
            }
        }
    }

    companion object

}
