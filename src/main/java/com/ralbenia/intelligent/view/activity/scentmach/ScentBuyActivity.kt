/*
 * Shows the scent SKUs for a device on a purchase screen. The recycler view starts with an empty
 * adapter and a loading placeholder, and the view model is given the current device and asked for
 * the SKU list. Raw SKU data from the view model's request object is copied into modelSkuList, and
 * its live counterpart then triggers a list refresh. An error instead switches the placeholder to
 * the no-data layout and shows a toast. Each observer delegates to a companion lambda that
 * receives the activity as its first argument.
 */
package com.ralbenia.intelligent.view.activity.scentmach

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
import com.base.module_common.extension.setItemClickTrigger
import com.valvodex.model.control.ModelSku
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.adapter.ModelSkuAdapter
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.ScentBuyViewModel

/**
 * 单香购买页
 */
@Route(path = "/control_center/activities/ScentBuyActivity", name = "单香购买页", extras = 2)
class ScentBuyActivity : BaseBleActivity(R.layout.activity_scent_buy) {

    /**
     * Renames the JVM getter of this delegated property so that it does not clash with the
     * explicit getViewModel() below, which would otherwise have the same JVM signature.
     */
    @get:JvmName("scentBuyViewModel")
    private val viewModel: ScentBuyViewModel by viewModels()

    lateinit var rv_buy_scent: RecyclerView

    /**
     * Stays null until setupRecyclerView runs, so every use goes through a safe call and does
     * nothing before then.
     */
    private var skuAdapter: ModelSkuAdapter? = null

    companion object {
        // 监听到 SKU 返回
        private val skuDataObserver: (ScentBuyActivity, List<ModelSku>) -> Unit = { activity, data ->
            activity.getViewModel().modelSkuList = data
        }

        // 监听到错误
        private val errorObserver: (ScentBuyActivity, String) -> Unit = { activity, msg ->
            activity.updateEmptyState(false)
            activity.toastShow(msg)
        }

        // 监听到 SKU 列表变化
        private val skuListObserver: (ScentBuyActivity, List<ModelSku>) -> Unit = { activity, list ->
            activity.refreshSkuList()
        }

        // Item 点击回调
        private val itemClickListener: (BaseQuickAdapter<*, *>, View, Int) -> Unit = { adapter, _, position ->
            val item = adapter.getItem(position) as ModelSku
        }
    }

    // ================== 初始化 ==================

    override fun initView(savedInstanceState: Bundle?) {
        // 使用原生 findViewById
        rv_buy_scent = findViewById<RecyclerView>(R.id.rv_buy_scent)

        // 设置标题
        getToolBar()?.setTitle(getString(R.string.str_supplement))

        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        rv_buy_scent.layoutManager = LinearLayoutManager(this)

        // 传入空的可变列表 ArrayList
        skuAdapter = ModelSkuAdapter(ArrayList())
        rv_buy_scent.adapter = skuAdapter

        // 初始状态
        updateEmptyState(true)

        // 设置点击事件
        skuAdapter?.setItemClickTrigger(block = itemClickListener)
    }

    override fun initListener() {}

    // ================== 数据观察 ==================

    override fun initObserver() {
        getViewModel().apply {
            // 1. 设置设备上下文
            setDevice(DeviceInfoModule.getInstance().currentDevice)
            // 2. 请求数据
            requestSkuList()
        }
    }

    override fun initData() {
        // Keeps a reference to the activity so the observe lambdas can pass it to the companion
        // observers, which take the activity as a parameter.
        val that = this

        // 监听原始数据变化
        getViewModel().controlRequest.modelSkuData.observe(this) { data ->
            Companion.skuDataObserver(that, data)
        }

        // 监听错误信息
        getViewModel().controlRequest.modelSkuErrorData.observe(this) { msg ->
            Companion.errorObserver(that, msg)
        }

        // 监听列表变化，更新 UI
        getViewModel().modelSkuListLive.observe(this) { list ->
            Companion.skuListObserver(that, list as List<ModelSku>)
        }
    }

    // ================== 逻辑处理 ==================

    /**
     * 刷新列表显示
     */
    private fun refreshSkuList() {
        // Switches to the no-data placeholder before the list is set. With the adapter's
        // empty-view support, a non-empty result shows its items, and an empty one reads as no
        // data rather than loading.
        updateEmptyState(false)
        skuAdapter?.setList(getViewModel().modelSkuList as List<ModelSku>?)
    }

    /**
     * 处理空布局显示
     * @param isFirst 是否为首次加载 (true: 加载中, false: 无数据)
     */
    private fun updateEmptyState(isFirst: Boolean) {
        // The empty layout's tag records the last mode shown. For example, an error followed by an
        // empty list change both pass false, so the second call returns here without rebuilding
        // the view. Before the first call the tag is unset, so it matches neither value.
        if (skuAdapter?.emptyLayout?.tag == isFirst) return

        if (isFirst) {
            // 加载中样式
            skuAdapter?.setEmptyView(R.layout.view_loading_buy)
        } else {
            // 无数据样式
            skuAdapter?.setEmptyView(R.layout.layout_scent_nodata)

            // 配置空布局细节
            skuAdapter?.emptyLayout?.findViewById<TextView>(R.id.tv_no_data)?.visibility = View.VISIBLE
            // Each lookup of the no-data views is null-safe, so a layout without these ids skips
            // the styling instead of failing.
            skuAdapter?.emptyLayout?.findViewById<TextView>(R.id.tv_no_data)?.text = getString(R.string.str_scent_no_data)
            skuAdapter?.emptyLayout?.findViewById<TextView>(R.id.tv_no_data)?.setTextColor(ContextCompatUtils.getColor(R.color.c_333333))
            skuAdapter?.emptyLayout?.findViewById<ImageView>(R.id.iv_empty)?.setImageResource(R.mipmap.ic_scent_buy_no_data)
        }
        // 标记状态，避免重复 set
        skuAdapter?.emptyLayout?.tag = isFirst
    }

    /**
     * Exposes the private view model, and the companion lambdas reach it through this call.
     */
    fun getViewModel(): ScentBuyViewModel {
        return viewModel
    }
    
}
