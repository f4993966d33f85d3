/*
 * Shows purchasable SKUs for the current device in a list, using the adapter's empty view as a
 * loading or no-data placeholder. initObserver hands the device to the view model and starts the
 * query. The observers set in initData store fetched data on the view model, drop the loader and
 * toast on error, and refresh the adapter from viewModel.modelSkuList each time modelSkuLiveData
 * emits.
 */
package com.ralbenia.intelligent.view.activity.doublescent

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseBleActivity
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.module_common.extension.setItemClickTrigger
import com.valvodex.model.control.ModelSku
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.adapter.ModelSkuAdapter
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.DScentBuyViewModel

/**
 * 双香购买页面
 */
@Route(
    path = "/control_center/activities/DoubleScentBuyActivity",
    name = "双香购买页",
    extras = 2
)
class DoubleScentBuyActivity : BaseBleActivity(R.layout.activity_scent_buy) {
    lateinit var toolbar: ComToolBar
    lateinit var rv_buy_scent: RecyclerView
    var skuAdapter: ModelSkuAdapter? = null
    val viewModel: DScentBuyViewModel by viewModels()

    override fun initData() {
        val controlRequest = viewModel.controlRequest
        // Only stores the list on the view model; the adapter is updated solely from the
        // modelSkuLiveData observer below.
        controlRequest.modelSkuData.observe(this) { list ->
            viewModel.modelSkuList = list
        }
        // Hides the loader before toasting, so a failed query leaves the no-data placeholder
        // rather than a spinner.
        controlRequest.modelSkuErrorData.observe(this) { error ->
            setLoadingState(false)
            toastShow(error)
        }
        // The emitted list is ignored; refreshSkuList reads viewModel.modelSkuList instead.
        viewModel.modelSkuLiveData.observe(this) { list -> refreshSkuList() }
    }

    override fun initObserver() {
        viewModel.setDevice(DeviceInfoModule.getInstance().currentDevice)
        viewModel.queryModelSku()
    }

    override fun initListener() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        toolbar = findViewById(R.id.toolbar)
        rv_buy_scent = findViewById(R.id.rv_buy_scent)
        toolbar.setTitleText(getString(R.string.str_supplement))
        setupRecyclerView()
    }

    fun setupRecyclerView() {
        rv_buy_scent.layoutManager = LinearLayoutManager(this)
        skuAdapter = ModelSkuAdapter(ArrayList())
        rv_buy_scent.adapter = skuAdapter
        // The adapter starts empty, so this shows the loading layout until data or an error
        // arrives.
        setLoadingState(true)
        skuAdapter?.setItemClickTrigger { adapter, view, position ->
            val sku = adapter.getItem(position) as ModelSku
        }
    }

    private fun refreshSkuList() {
        setLoadingState(false)
        skuAdapter?.setList(viewModel.modelSkuList as List<ModelSku>?)
    }

    /**
     * The empty layout's tag remembers which placeholder is shown (true for loading, false for no
     * data), so a repeat call returns early instead of re-inflating. For example, with the tag
     * true, setLoadingState(true) does nothing and false swaps in the no-data layout. Every call
     * is a no-op while skuAdapter is null.
     */
    private fun setLoadingState(isLoading: Boolean) {
        val currentTag = skuAdapter?.emptyLayout?.tag as? Boolean
        if (currentTag == isLoading) return

        if (isLoading) {
            skuAdapter?.setEmptyView(R.layout.view_loading_buy)
        } else {
            skuAdapter?.setEmptyView(R.layout.layout_scent_nodata)
            skuAdapter?.emptyLayout?.findViewById<TextView>(R.id.tv_no_data)?.visibility = View.VISIBLE
            skuAdapter?.emptyLayout?.findViewById<TextView>(R.id.tv_no_data)?.text =
                getString(R.string.str_scent_no_data)
            skuAdapter?.emptyLayout?.findViewById<TextView>(R.id.tv_no_data)
                ?.setTextColor(ContextCompatUtils.getColor(R.color.c_333333))
            skuAdapter?.emptyLayout?.findViewById<ImageView>(R.id.iv_empty)
                ?.setImageResource(R.mipmap.ic_scent_buy_no_data)
        }
        skuAdapter?.emptyLayout?.tag = isLoading
    }
}
