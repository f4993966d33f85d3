/*
 * Lets the user pick a shipping address from a list and returns the choice to the calling screen.
 * Once onInitView has bound the views and passed the incoming address id to OrderAddressViewModel,
 * onEvent wires the observers and calls loadData, which creates the adapter and asks the view
 * model's request to fetch addresses. Results arrive through the addressList and addressListError
 * LiveData, which refresh the list, the empty view, the refresh spinner and the add button.
 * Tapping a row sends the chosen address back with result code 17, and returning from the
 * add-address screen fetches the list again.
 */
package com.valvodex.mall.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.module_common.extension.setItemClickTrigger
import com.base.module_common.extension.setTimerClick
import com.valvodex.mall.R
import com.valvodex.mall.adapter.MallAddressFromOrderAdapter
import com.valvodex.mall.viewmodels.OrderAddressViewModel
import com.valvodex.model.mall.MallAddressBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

@Route(path = "/mall/activities/MallAddressFromActivity",name = "我的地址",extras = 1)
class MallAddressFromActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var addressList: RecyclerView
    private lateinit var addAddressButton: Button
    /**
     * Shared by the whole screen: it holds the selected addressId and the request object whose
     * LiveData feeds onAddressesLoaded and onLoadFailed.
     */
    val viewModel: OrderAddressViewModel by viewModels()

    private var addressAdapter: MallAddressFromOrderAdapter? = null

    override fun getLayoutId(): Int = R.layout.activity_mall_my_adress

    override fun getView(): BaseView<Any>? = null

    /**
     * Result code 1 and result code 2 both do the same thing: show the dialog and fetch the list
     * again. Any other result code leaves the list as it is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            1 -> {
                showDialog()
                viewModel.request.fetchAddressList()
            }
            2 -> {
                showDialog()
                viewModel.request.fetchAddressList()
            }
        }
    }

    override fun onEvent() {
        findViewById<View>(R.id.iv_left_icon).setTimerClick { onBackClick(it) }
        // These observers are registered before loadData runs, so the first fetch result is
        // delivered to them.
        viewModel.request.addressList.observe(this) { addresses -> onAddressesLoaded(addresses) }
        viewModel.request.addressListError.observe(this) { errorMessage -> onLoadFailed(errorMessage) }
        refreshLayout.setOnRefreshListener { onRefresh(it) }
        addAddressButton.setTimerClick { onAddAddressClick(it) }

        loadData()
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        refreshLayout = findViewById(R.id.srf_refresh_mall_address)
        addressList = findViewById(R.id.rv_mall_address)
        addAddressButton = findViewById(R.id.btn_add_address)
        ImmersionBar.with(this).statusBarColor(R.color.c_FFFFFF)
            .statusBarDarkFont(true).init()
        findViewById<TextView>(R.id.tv_tit).text = getString(R.string.str_shipping_address)
        // When the extra is absent, the id defaults to -1, which the view model stores as the
        // current selection.
        if(intent != null){
            viewModel.setAddressId(intent.getLongExtra("address_id",-1))
        }
        addressList.layoutManager = LinearLayoutManager(this)
    }

    /**
     * The adapter starts with an empty list and the current addressId, so the selected row can be
     * marked once data arrives. Until then it shows the loading layout as its empty view.
     */
    private fun setupAdapter() {
        addressAdapter = MallAddressFromOrderAdapter(arrayListOf(),viewModel.addressId)
        addressList.adapter = addressAdapter
        updateEmptyView(true)
        addressAdapter?.setItemClickTrigger { adapter, view, position ->
            onAddressItemClick(adapter,view,position)
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onAddressesLoaded(addresses: ArrayList<MallAddressBean>?) {
        updateList(addresses)
        // The add button is enabled only while fewer than 10 addresses are listed, and a null list
        // counts as 0. For example, 9 addresses leaves it enabled, while 10 disables it.
        addAddressButton.isEnabled = (addresses?.size ?: 0) < 10
        dismissDialog()
        refreshLayout.finishRefresh()
    }

    /**
     * On failure the list is cleared and the no-address view is shown, so a stale list never
     * remains under the error toast.
     */
    private fun onLoadFailed(errorMessage: String) {
        updateList(null)
        dismissDialog()
        refreshLayout.finishRefresh()
        toastShow(errorMessage)
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        viewModel.request.fetchAddressList()
    }

    /**
     * The result carries the whole MallAddressBean under "p_address_id", not only its id. The
     * selection update and redraw happen just before the activity finishes.
     */
    private fun onAddressItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val address = adapter.getItem(position) as MallAddressBean
        viewModel.setAddressId(address.id)
        addressAdapter?.setSelectedId(viewModel.addressId)
        addressAdapter?.notifyDataSetChanged()

        setResult(17, Intent().putExtra("p_address_id",address))
        finish()
    }

    private fun onAddAddressClick(view: Button) {
        ARouter.getInstance()
            .build("/mall/activities/MallAddAddressActivity")
            .navigation(this,1)
    }

    private fun loadData() {
        setupAdapter()
        viewModel.request.fetchAddressList()
    }

    /**
     * The empty layout's tag records which variant is currently installed. A call with the same
     * flag does nothing, and the first call always installs a view because the tag starts out
     * unset.
     */
    private fun updateEmptyView(isLoading: Boolean) {
        if (addressAdapter?.emptyLayout?.tag != isLoading) {
            if(isLoading){
                addressAdapter?.setEmptyView(R.layout.view_loading_mall)
            }else{
                addressAdapter?.setEmptyView(R.layout.layout_common_nodata)
                addressAdapter?.emptyLayout?.findViewById<TextView>(R.id.tv_no_data)?.text = getString(R.string.str_no_address)
            }
            addressAdapter?.emptyLayout?.tag = isLoading
        }
    }

    /**
     * Public, and always ends by switching the empty view to the no-address message. That message
     * shows only when the new list is empty.
     */
    fun updateList(addresses: ArrayList<MallAddressBean>?) {
        addressAdapter?.setList(addresses)
        updateEmptyView(false)
    }
}
