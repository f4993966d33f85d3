/*
 * Collects a courier tracking number and a courier company for a return and submits them through
 * an activity-scoped LogisticsViewModel. onInitView binds the views, and onEvent then wires the
 * click handlers and LiveData observers, so it must run after onInitView. The company is picked on
 * another navigation destination and arrives back through companyData. On a successful submit, the
 * fragment posts three EventBus events and then offers a popup to go back or open the refund
 * detail screen.
 */
package com.valvodex.mall.fragment

import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.AppManager
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.utils.StringUtils
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.extension.setTimerClick
import com.valvodex.mall.R
import com.valvodex.mall.activity.MallReturnDetailActivity
import com.valvodex.mall.viewmodels.LogisticsViewModel
import com.valvodex.model.event.MallAftermarketListEvent
import com.valvodex.model.event.MallOrderDetailEvent
import com.valvodex.model.event.MallOrderListEvent
import com.flyco.roundview.RoundTextView
import org.greenrobot.eventbus.EventBus

class MallFillLogisticsFragment :
    BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * The view model is scoped to the activity, so the destination that picks the company and this
     * fragment share the same companyData and request objects.
     */
    private val viewModel: LogisticsViewModel by activityViewModels()

    lateinit var etExpress: EditText
    lateinit var tvExpressCompany: TextView
    lateinit var clSelectCompany: ConstraintLayout
    lateinit var rtvSubmitExpress: RoundTextView

    /**
     * There is no view implementation here, so results come from the view model's LiveData instead
     * of presenter callbacks.
     */
    override fun getViewImp(): BaseView<Any>? = null

    override fun getLayoutId(): Int = R.layout.fragment_fill_in_logistics

    override fun needRegisterEvent(): Boolean = false
    override fun lazyFetchData() {}
    /**
     * These lateinit fields are read by the listeners set in onEvent, so this binding must happen
     * first.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        clSelectCompany = rootView.findViewById(R.id.cl_select_company)
        tvExpressCompany = rootView.findViewById(R.id.tv_express_company)
        rtvSubmitExpress = rootView.findViewById(R.id.rtv_submit_express)
        etExpress = rootView.findViewById(R.id.et_express)
    }

    override fun onEvent() {
        clSelectCompany.setTimerClick {
            findNavController().navigate(R.id.action_to_select_company)
        }

        // The checks run in order: an empty tracking number, then a tracking number that fails the
        // alphanumeric check, then an empty company. The first failure shows a toast and returns
        // without submitting.
        rtvSubmitExpress.setTimerClick {
            val express = etExpress.text.toString()
            val company = tvExpressCompany.text.toString()
            if (TextUtils.isEmpty(express)) {
                toastShow(getString(R.string.str_please_fill_sn))
                return@setTimerClick
            }
            if (!StringUtils.isAlphanumeric(express)) {
                toastShow(R.string.logistic_format_error)
                return@setTimerClick
            }
            if (TextUtils.isEmpty(company)) {
                toastShow(getString(R.string.str_please_select_company))
                return@setTimerClick
            }
            // The loading dialog opened here is closed by either the jsonSubmit observer or the
            // jsonSubmitError observer, whichever fires.
            showDialog()
            viewModel.returnExpress(company, express)
        }
        viewModel.request.jsonSubmit.observe(this) {
            dismissDialog()
            // Subscribers to the order list, order detail and aftermarket list events receive
            // these before the popup appears.
            EventBus.getDefault()
                .post(MallOrderListEvent(0, 1))
            EventBus.getDefault().post(MallOrderDetailEvent(0))
            EventBus.getDefault().post(MallAftermarketListEvent(0, 13))
            showSubmitSuccessPopup()
        }

        viewModel.request.jsonSubmitError.observe(this) {
            dismissDialog()
            toastShow(it)
        }

        // This fills the company label when another destination sets a value in the shared view
        // model.
        viewModel.companyData.observe(this) {
            tvExpressCompany.text = it.name
        }
    }

    /**
     * Both buttons close MallReturnDetailActivity and this fragment's host activity. The right
     * button first routes to the refund detail screen.
     */
    fun showSubmitSuccessPopup() {
        PopWindowUtils.showContentWithTwoBtns(
            BaseApplication.appContext,
            getString(R.string.str_turn_back),
            getString(R.string.result_see_detail),
            getString(R.string.str_submit_success),
            object : ContentWithBtnPopWindow.TwoBtnClickListener {
                override fun onLeftBtnClick() {
                    AppManager.getInstance()
                        .finishActivityByClass(MallReturnDetailActivity::class.java)
                    activity?.finish()
                }

                override fun onRightBtnClick() {
                    // The route path and the after_market_id_key extra must match what the target
                    // activity reads, and the id comes from the view model at click time.
                    ARouter.getInstance().build("/mall/activities/MallRefundDetailActivity")
                        .with(Bundle().apply { putLong("after_market_id_key", viewModel.getAfterMarketId()) })
                        .navigation()
                    AppManager.getInstance()
                        .finishActivityByClass(MallReturnDetailActivity::class.java)
                    activity?.finish()
                }
            })
    }
}
