/*
 * Shows the shipping progress of one mall order. onInitView binds the views, reads the order id, a
 * fallback carrier name and a fallback tracking number from the intent, and attaches the trace
 * adapter. onEvent starts the load through MyAddressViewModel and renders whichever of its two
 * LiveData streams answers. Both observers close the loading dialog and decide whether the
 * empty-state layout shows.
 */
package com.valvodex.mall.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.net.exception.ResponseThrowable
import com.base.baseus.widget.bar.ComToolBar
import com.valvodex.mall.R
import com.valvodex.mall.adapter.MallOrderLogiticsAdapter
import com.valvodex.mall.viewmodels.MyAddressViewModel
import com.valvodex.model.mall.LogiticsDetailsBean
import com.flyco.roundview.RoundLinearLayout
import com.flyco.roundview.RoundRelativeLayout

@Route(path = "/mall/activities/MallLogiticsDetailActivity", name = "物流进度页", extras = 1)
class MallLogisticDetailActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    lateinit var toolbar:ComToolBar
    lateinit var contentLayout:RoundLinearLayout
    lateinit var statusView:TextView
    lateinit var tv_logitics_name:TextView
    lateinit var tv_logitics_no:TextView
    lateinit var iv_copy: ImageView
    lateinit var rv:RecyclerView
    lateinit var rl_no_data: RoundRelativeLayout
    val viewModel by viewModels<MyAddressViewModel>()
    /**
     * Stays -1 when the intent has no p_order_id, and is then still passed to loadOrder.
     */
    var orderId = -1L
    /**
     * Fallbacks read from the intent, shown when the result has a null or empty shipper or
     * logistic code.
     */
    var companyName = ""
    var deliverySn = ""
    /**
     * Starts with no data and is filled only from the logisticsData observer.
     */
    val adapter = MallOrderLogiticsAdapter(null)
    override fun getLayoutId(): Int {
        return R.layout.activity_mall_logitics_details
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun onEvent() {
        toolbar.setOnBackClick {
            finish()
        }
        // The dialog is dismissed only inside the two observers, so it stays up until one of them
        // fires.
        showDialog()
        viewModel.loadOrder(orderId)
        viewModel.request.logisticsData.observe(this){
            dismissDialog()
            // If logisticCode is null or "", the tracking number passed in p_delivery_sn is shown
            // instead; a null result takes this fallback too, before the empty state is shown.
            tv_logitics_no.text = if (it?.logisticCode.isNullOrEmpty()) deliverySn else it?.logisticCode
            tv_logitics_name.text = if (it?.shipperCode.isNullOrEmpty()) companyName else it?.shipperCode
            if (it == null || it.traces == null || it.traces.size<=0){
                setNoDataVisible(false)
            } else{
                setNoDataVisible(true)
                // reverse() flips the bean's own traces list in place, so the adapter receives it
                // in the opposite order.
                it.traces.reverse()
                adapter.setList(it.traces)
                // A null state is passed to the adapter as 0.
                adapter.setLogisticsState(it.state?.toInt() ?: 0)
            }
        }
        viewModel.request.logisticsErrorData.observe(this){
            dismissDialog()
            if (it != null){
                // Shows errorMsg, or an empty toast when the message is null.
                toastShow(it.errorMsg ?: "")
            } else {
                toastShow("")
            }
            setNoDataVisible(false)
        }
        iv_copy.setOnClickListener{
            // Copies whatever the number view currently shows, which may be the intent fallback.
            copyToClipboard(tv_logitics_no.text.toString())
        }

    }

    override fun onInitView(savedInstanceState: Bundle?) {
        toolbar = findViewById(R.id.toolbar)
        contentLayout = findViewById(R.id.rl_content)
        statusView = findViewById(R.id.tv_status)
        tv_logitics_name = findViewById(R.id.tv_logitics_name)
        tv_logitics_no = findViewById(R.id.tv_logitics_no)
        iv_copy = findViewById(R.id.iv_copy)
        rv = findViewById(R.id.rv)
        rl_no_data = findViewById(R.id.rl_no_data)

        // onEvent reads orderId, companyName and deliverySn, so they are filled here from the
        // intent extras.
        getIntentData()
        rv.adapter = adapter
    }
    private fun getIntentData(){
        intent?.let {
            orderId = it.getLongExtra("p_order_id", -1L)
        }
        intent?.getStringExtra("p_company_name")?.let {
            companyName = it
        }
        intent?.getStringExtra("p_delivery_sn")?.let {
            deliverySn = it
        }

    }

    private fun copyToClipboard(content:String){
        val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText(null, content)
        cm.setPrimaryClip(clipData)
        toastShow(getString(R.string.copy_success_logitics))
    }
    /**
     * true means traces exist and hides rl_no_data; false shows it over the empty list.
     */
    fun setNoDataVisible(isShow: Boolean) {
        if (isShow) {
            rl_no_data.visibility = View.GONE
        } else {
            rl_no_data.visibility = View.VISIBLE
        }
    }
}
