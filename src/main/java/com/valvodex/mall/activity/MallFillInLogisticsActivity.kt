/*
 * Hosts a navigation graph for filling in return logistics and backs it with a LogisticsViewModel.
 * It copies the after-sales id and order id from the launching intent into that view model, then
 * asks the view model's request object for the list of delivery companies while a loading dialog
 * is shown. The success observer hands the list back to the view model and the error observer
 * shows the message; both close the dialog. The toolbar back icon pops the nav host before
 * finishing, just as the back key does.
 */
package com.valvodex.mall.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.fragment.app.FragmentContainerView
import androidx.navigation.findNavController
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.valvodex.mall.R
import com.valvodex.mall.viewmodels.LogisticsViewModel
import com.gyf.immersionbar.ImmersionBar

@Route(path = "/mall/activities/MallLogisticsActivity", name = "填写物流", extras = 1)
class MallFillInLogisticsActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    
    /**
     * The view model is created on the first read of value and scoped to this activity, so every
     * value read below reaches the same instance.
     */
    private val viewModelLazy = viewModels<LogisticsViewModel>()

    private var fragmentContainer: FragmentContainerView? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_mall_logistics
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun onEvent() {
        findViewById<View>(R.id.iv_left_icon)?.setOnClickListener {
            if(!findNavController(R.id.fragment_mall_logistics).navigateUp()){
                finish()
            }
        }
        
        // Each delivered list is stored through setDeliveryCompanies before the dialog opened in
        // loadData is closed.
        viewModelLazy.value.request.deliverCompany.observe(this) {
            viewModelLazy.value.setDeliveryCompanies(it)
            dismissDialog()
        }

        // A failed fetch closes the dialog and toasts the delivered message.
        viewModelLazy.value.request.deliverCompanyError.observe(this) {
            dismissDialog()
            toastShow(it)
        }

        // Both observers are registered before the fetch starts.
        loadData()
    }

    private fun loadData() {
        showDialog()
        viewModelLazy.value.request.fetchDeliverCompany()
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        fragmentContainer = findViewById(R.id.fragment_mall_logistics)
        ImmersionBar.with(this)
            .statusBarColor(R.color.c_FFFFFF)
            .statusBarDarkFont(true)
            .init()
        findViewById<TextView>(R.id.tv_tit).text = getString(R.string.btn_fill_logistics)
        // A default of -1 marks a missing extra, so only a real id reaches the view model and an
        // absent one leaves its value untouched.
        intent?.getLongExtra("after_market_id_key", -1)?.let {
            if (it != -1L) {
                viewModelLazy.value.setAfterMarketId(it)
            }
        }

        intent?.getLongExtra("order_id", -1)?.let {
            if (it != -1L) {
                viewModelLazy.value.setOrderId(it)
            }
        }
    }

    // Back navigates up inside the nav host first and closes the activity only at its start.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!findNavController(R.id.fragment_mall_logistics).navigateUp()) {
                finish()
            }
            // The back key is consumed here, so the default back handling never runs for it.
            true
        } else {
            // Keys other than back are reported as unhandled.
            false
        }
    }
    
}
