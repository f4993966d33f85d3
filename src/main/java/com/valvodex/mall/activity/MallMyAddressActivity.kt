/*
 * Shows the user's shipping addresses in a pull-to-refresh list and lets them open add and edit
 * screens for them. The view model's request object does the fetching, deleting and updating, and
 * this activity observes its results to refill the adapter, hide the progress dialog and stop the
 * refresh spinner. The add button is turned off once ten addresses exist, and is checked again
 * after every list load and every deletion. Setup order matters: the adapter must exist before the
 * first fetch, because updates go through `adapter?` and are silently skipped while it is null.
 */
package com.valvodex.mall.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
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
import com.base.valvodex.utils.ContextCompatUtils
import com.base.module_common.extension.setTimerClick
import com.valvodex.mall.R
import com.valvodex.mall.adapter.MallMyAddressAdapter
import com.valvodex.mall.viewmodels.MyAddressViewModel
import com.valvodex.model.mall.MallAddressBean
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout

@Route(extras = 1, path = "/mall/activities/MallMyAddressActivity", name = "我的地址")
class MallMyAddressActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    /**
     * Created lazily on first access and scoped to this activity, so every observer below shares
     * one instance.
     */
    private val viewModelDelegate by viewModels<MyAddressViewModel>()
    var adapter: MallMyAddressAdapter? = null
    lateinit var refreshLayout:SmartRefreshLayout
    lateinit var recyclerView:RecyclerView
    lateinit var addAddressButton:Button
    private fun initAdapter() {
        // Starts with an empty list and the loading empty view, which stays until the first result
        // or error arrives.
        adapter = MallMyAddressAdapter(ArrayList())
        recyclerView.adapter = adapter
        updateEmptyView(true)
        adapter?.setOnSubViewClick(object : MallMyAddressAdapter.OnSubViewClick {
            override fun onSubViewClick(
                adapter: MallMyAddressAdapter,
                item: MallAddressBean,
                position: Int
            ) {
                val bundle = Bundle()
                bundle.putSerializable("content", item)
                // Sends the tapped address under the key "content" with request code 1; the edit
                // screen's result is handled in onActivityResult.
                ARouter.getInstance()
                    .build("/mall/activities/MallEditAddressActivity")
                    .with(bundle)
                    .navigation(this@MallMyAddressActivity, 1)
            }
        })
    }

    val viewModel: MyAddressViewModel
        get() = viewModelDelegate

    override fun getLayoutId(): Int {
        return R.layout.activity_mall_my_adress
    }

    /**
     * Returning null means no BaseView is given to the base class, and all data comes through the
     * view model instead.
     */
    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        refreshLayout = findViewById(R.id.srf_refresh_mall_address)
        recyclerView = findViewById(R.id.rv_mall_address)
        addAddressButton = findViewById(R.id.btn_add_address)
        ImmersionBar.with(this)
            .statusBarColor(R.color.c_FFFFFF)
            .statusBarDarkFont(true)
            .init()
        findViewById<TextView>(R.id.tv_tit).text = getString(R.string.str_shipping_address)
        recyclerView.layoutManager = LinearLayoutManager(this)
    }

    override fun onEvent() {
        findViewById<View>(R.id.iv_left_icon).setTimerClick {
            finish()
        }
        viewModel.request.addressList.observe(this
        ) { addressBeans: ArrayList<MallAddressBean>? ->
            updateList(addressBeans)
            // at most 10 addresses may be added
            if(addressBeans==null){
                addAddressButton.isEnabled=true
            }else{
                addAddressButton.isEnabled=addressBeans.size<10
            }
            dismissDialog()
            // Stops the pull-to-refresh animation whether the load began with a pull or in code.
            refreshLayout.finishRefresh()
        }
        viewModel.request.addressListError.observe(this
        ) { s: String? ->
            updateList(null)
            dismissDialog()
            refreshLayout.finishRefresh()
            toastShow(s)
        }

        refreshLayout.setOnRefreshListener {
            viewModel.request.fetchAddressList()
        }

        addAddressButton.setTimerClick {
            ARouter.getInstance()
                .build("/mall/activities/MallAddAddressActivity")
                .navigation(this@MallMyAddressActivity, 1)
        }

        // The view model's addressId is used as an adapter position. The row is removed only if
        // the item at that position has the id that was emitted, so a stale position leaves the
        // list unchanged.
        viewModel.request.itemCancel.observe(this
        ) { id: Long? ->
            viewModel.addressId?.toInt()?.let { posotion ->
                if (adapter?.getItem(posotion)?.id == id) {
                    adapter?.remove(posotion)
                }
                // The cap is checked again after removal, so deleting one of ten addresses brings
                // the count to nine and turns the add button back on.
                adapter?.data?.let {
                    addAddressButton.isEnabled=it.size<10
                }
            }
            dismissDialog()
            toastShow(getString(R.string.str_delete_success))
        }

        viewModel.request.itemCancelError.observe(this
        ) { s: String? ->
            dismissDialog()
            toastShow(s)
        }

        viewModel.request.infoUpdate.observe(this
        ) { s: Long? ->
            viewModel.request.fetchAddressList()
        }
        viewModel.request.infoUpdateError.observe(this
        ) { s: String? ->
            dismissDialog()
            toastShow(s)
        }

        loadData()
    }


    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result codes 1 and 2 reload the list; any other code, including a cancelled screen,
        // leaves it unchanged.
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

    private fun loadData() {
        // The adapter is built before the fetch, so the first result has a target.
        initAdapter()
        viewModel.request.fetchAddressList()
    }

    private fun updateList(list: ArrayList<MallAddressBean>?) {
        adapter?.setList(list)
        updateEmptyView(false)

    }

    // the empty layout's tag records whether the loading view is shown
    private fun updateEmptyView(isFirst: Boolean) {
        // The tag starts as null, so the first call with true shows the loading view. A later call
        // with false switches once to the no-data view, and repeated calls with the same value do
        // nothing.
        if (adapter?.emptyLayout?.tag != isFirst) {
            if (isFirst) adapter?.setEmptyView(R.layout.view_loading_mall) else {
                adapter?.setEmptyView(R.layout.layout_common_nodata)
                val tvNoData = adapter?.emptyLayout?.findViewById<TextView>(R.id.tv_no_data)
                tvNoData?.text = getString(R.string.str_no_address)
                adapter?.emptyLayout?.findViewById<TextView>(R.id.tv_no_data)
                    ?.setTextColor(ContextCompatUtils.getColor(R.color.c_999999))
                adapter?.emptyLayout?.findViewById<ImageView>(R.id.iv_empty)
                    ?.setImageResource(R.mipmap.icon_empty_address)
            }
            adapter?.emptyLayout?.tag = isFirst
        }
    }

}
