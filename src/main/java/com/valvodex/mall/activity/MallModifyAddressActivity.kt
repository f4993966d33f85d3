/*
 * Lets the user edit the delivery address of an order and send it to the mall service. onInitView
 * must run first: it binds every view, has ARouter fill mMallServices, and fills the form from the
 * OrderDetailBean passed as "order_bean". onEvent then wires the buttons. Tapping the area opens a
 * picker, whose answer comes back through onActivityResult into selectedPca and orderBean. Submit
 * checks the fields, builds a MallOrderReqAddrBean and, on success or on one specific server
 * error, posts MallOrderDetailEvent(0) and closes once the user confirms a dialog.
 */
package com.valvodex.mall.activity

import io.reactivex.rxjava3.core.Flowable

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.application.BaseApplication
import com.base.baseus.model.EmptyBean
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.provider.MallServices
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.valvodex.widget.edittext.ClearEditText
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.extension.containsSpecialChar
import com.base.module_common.extension.isPhoneNumber
import com.base.module_common.extension.setVisibleState
import com.valvodex.mall.R
import com.valvodex.model.event.MallOrderDetailEvent
import com.valvodex.model.mall.OrderDetailBean
import com.valvodex.model.mall.request.MallOrderReqAddrBean
import com.flyco.roundview.RoundTextView
import com.hjq.toast.ToastUtils
import org.greenrobot.eventbus.EventBus

/**
 * 订单详情二级 修改地址页
 */
@Route(extras = 1, path = "/mall/activities/MallModifyAddressActivity", name = "订单详情二级 修改地址页")
class MallModifyAddressActivity: BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    lateinit var toolbar: ComToolBar
    lateinit var tvModifyTips: RoundTextView
    lateinit var ivCloseTips: ImageView
    lateinit var viewBg: View
    lateinit var tvTit: TextView
    lateinit var tvReceiverTit: TextView
    lateinit var etReceiver: ClearEditText
    lateinit var viewLine1: View
    lateinit var tvMobileTit: TextView
    lateinit var etMobile: ClearEditText
    lateinit var viewLine2: View
    lateinit var tvAreaTit: TextView
    lateinit var etArea: TextView
    lateinit var viewLine3: View
    lateinit var tvDetailTit: TextView
    lateinit var etDetail: ClearEditText
    lateinit var viewBottom: View
    lateinit var tvTipIt: TextView
    lateinit var tvTipsDetail: TextView
    lateinit var tvSubmit: RoundTextView

    /**
     * Filled by ARouter.inject in onInitView through
     * MallModifyAddressActivity$$ARouter$$Autowired. While it is null, the safe call in the submit
     * handler skips the whole chain, so no request is sent and no message is shown.
     */
    @Autowired @JvmField var mMallServices: MallServices? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_mall_modify_address
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    var orderBean: OrderDetailBean? = null

    /**
     * Holds the province, city and region from the last picker result. When set, these parts take
     * precedence over orderBean's stored values in the request. It stays null until the picker
     * returns non-empty text.
     */
    private var selectedPca: List<String>? = null

    /**
     * Only the result code is checked, not the request code, so any screen returning code 1 is
     * handled. A result without a non-empty "content" extra is ignored. Example: "A B C" shows "A
     * B C" and sets province A, city B and region C.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 1 && data != null) {
            val string = data.getStringExtra("content")
            if(!string.isNullOrEmpty()){
                // province, city and region separated by spaces
                val strArray = string.split(" ")

                // Only the first three parts are shown. Any further parts are dropped from the
                // display but remain in selectedPca.
                etArea.text = strArray[0] + " " + strArray[1] + " " + strArray[2]

                // The submit request reads the area from the chosen parts, not from etArea. They
                // are kept here even when orderBean or receiveAddress is null.
                selectedPca = strArray
                orderBean?.receiveAddress?.province = strArray[0]
                orderBean?.receiveAddress?.city = strArray[1]
                orderBean?.receiveAddress?.region = strArray[2]
            }
        }
    }

    override fun onEvent() {
        toolbar.setBackClickListener {
            finish()
        }

        // Closing the tip hides both the tip text and its close icon, and replaces the card
        // background with shape_r10_bottom_ffffff.
        ivCloseTips.setOnClickListener {
            tvModifyTips.setVisibleState(false)
            ivCloseTips.setVisibleState(false)
            viewBg.background = ContextCompatUtils.getDrawable(R.drawable.shape_r10_bottom_ffffff)
        }

        // Opens the picker with request code 2. Its answer arrives in onActivityResult, which
        // fills etArea.
        etArea.setOnClickListener {
            ARouter.getInstance()
                .build("/mall/activities/MallSelectPcaActivity")
                .navigation(this, 2)
        }

        // The checks run in a fixed order and stop at the first failure with a toast: name empty,
        // name with special characters, phone empty, invalid phone, area blank, detail empty,
        // detail with special characters.
        tvSubmit.setOnClickListener {
            if(TextUtils.isEmpty(etReceiver.text.toString())){
                toastShow(getString(R.string.str_name_empty))
                return@setOnClickListener
            }

            if(etReceiver.text.toString().containsSpecialChar()){
                toastShow(getString(R.string.str_receive_name_not_specail))
                return@setOnClickListener
            }

            if(TextUtils.isEmpty(etMobile.text.toString())){
                toastShow(getString(R.string.str_phone_empty))
                return@setOnClickListener
            }

            if(!etMobile.text.toString().isPhoneNumber()){
                toastShow(getString(R.string.str_phone_err))
                return@setOnClickListener
            }

            // With no stored address, the text set in onInitView is two spaces, so the text is
            // trimmed before the check.
            if(TextUtils.isEmpty(etArea.text.toString().trim())){
                toastShow(getString(R.string.str_pca_empty))
                return@setOnClickListener
            }

            if(TextUtils.isEmpty(etDetail.text.toString())){
                toastShow(getString(R.string.str_address_detail_empty))
                return@setOnClickListener
            }

            if(etDetail.text.toString().containsSpecialChar()){
                toastShow(getString(R.string.str_address_detail_not_specail))
                return@setOnClickListener
            }

            // Each area part comes from selectedPca if the picker was used, otherwise from the
            // stored address, otherwise it is an empty string. Name, phone and detail are taken as
            // typed, without trimming.
            val req = MallOrderReqAddrBean(
                "",
                selectedPca?.get(0) ?: orderBean?.receiveAddress?.province ?: "",
                selectedPca?.get(1) ?: orderBean?.receiveAddress?.city ?: "",
                selectedPca?.get(2) ?: orderBean?.receiveAddress?.region ?: "",
                etDetail.text.toString(),
                etReceiver.text.toString(),
                etMobile.text.toString(),
                "",
                ""
            )

            (mMallServices?.saveAddress(orderBean?.id.toString(), req) as Flowable<EmptyBean>?)?.compose(bindToLifecycle())
                ?.subscribe(object : RxSubscriber<EmptyBean>() {
                    // Runs only after saveAddress succeeds. The dialog's button callback, not this
                    // method, posts the event and closes the page, so the form stays visible until
                    // the user confirms.
                    override fun onSuccess(t: EmptyBean?) {
                        PopWindowUtils.showContentWithBtn(
                            BaseApplication.appContext,
                            getString(R.string.mall_modify_addr_submit_btn),
                            getString(R.string.mall_modify_addr_submit_ok),
                            null
                        ) {
                            EventBus.getDefault().post(MallOrderDetailEvent(0))
                            finish()
                        }
                    }

                    override fun onError(ex: ResponseThrowable?) {
                        // For this one error code, the server's message is shown in a confirm
                        // dialog; once confirmed, the page posts the same event and closes, as on
                        // success. Every other error only shows a toast, and the form stays open
                        // for another try.
                        if(ex?.ErrorCode == "120108"){
                            PopWindowUtils.showContentWithBtn(
                                this@MallModifyAddressActivity,
                                resources.getString(R.string.str_confirm),
                                ex?.ErrorMsg ?: "",
                                null
                            ) {
                                EventBus.getDefault().post(MallOrderDetailEvent(0))
                                finish()
                            }
                        }else{
                            ToastUtils.show(ex?.getErrorMsg() ?: "")
                        }

                    }
                })
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        toolbar = findViewById(R.id.toolbar)
        tvModifyTips = findViewById(R.id.tv_modify_tips)
        ivCloseTips = findViewById(R.id.iv_close_tips)
        viewBg = findViewById(R.id.view_bg)
        tvTit = findViewById(R.id.tv_tit)
        tvReceiverTit = findViewById(R.id.tv_receiver_tit)
        etReceiver = findViewById(R.id.et_receiver)
        viewLine1 = findViewById(R.id.view_line1)
        tvMobileTit = findViewById(R.id.tv_mobile_tit)
        etMobile = findViewById(R.id.et_mobile)
        viewLine2 = findViewById(R.id.view_line2)
        tvAreaTit = findViewById(R.id.tv_area_tit)
        etArea = findViewById(R.id.et_area)
        viewLine3 = findViewById(R.id.view_line3)
        tvDetailTit = findViewById(R.id.tv_detail_tit)
        etDetail = findViewById(R.id.et_detail)
        viewBottom = findViewById(R.id.view_bottom)
        tvTipIt = findViewById(R.id.tv_tip_it)
        tvTipsDetail = findViewById(R.id.tv_tips_detail)
        tvSubmit = findViewById(R.id.tv_submit)

        intent?.let {
            // Yields null when "order_bean" is absent, which leaves every field empty.
            orderBean = it.getSerializableExtra("order_bean") as OrderDetailBean?
            orderBean?.let {
                etReceiver.setText(it.receiveAddress?.name ?: "")
                etMobile.setText(it.receiveAddress?.phone ?: "")
                // The parts are joined with single spaces, the same format the picker result is
                // split on.
                etArea.text = "${it.receiveAddress?.province ?: ""} ${it.receiveAddress?.city ?: ""} ${it.receiveAddress?.region ?: ""}"
                etDetail.setText(it.receiveAddress?.detailAddress ?: "")

                // updateAddressConfigTime is divided by 1000 and then by 60 using whole-number
                // division before it fills the placeholder, and null counts as 0. For example,
                // 1,800,000 gives "30" and 119,999 gives "1".
                tvTipsDetail.text = String.format(
                    getString(R.string.mall_modify_addr_tips_detail),
                    (((it.updateAddressConfigTime ?: 0L) / 1000) / 60).toString()
                )
            }
        }
    }
}
