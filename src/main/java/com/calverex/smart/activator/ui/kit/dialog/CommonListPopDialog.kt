/*
 * Shows a bottom-anchored list dialog in which subclasses turn raw data of type T into rows
 * through buildUi and react to clicks. onCreate inflates the binding and sizes the window. It then
 * sets up the toolbar, the adapter, the refresh listener and the title, in that order. submitItems
 * stores the raw list, rebuilds the rows and the id-to-data map, and hands the rows to the
 * adapter. The adapter's click callback uses that map to send each click either to
 * onDataItemSelected or to onExtraItemClick.
 */
package com.calverex.smart.activator.ui.kit.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import com.calverex.smart.activator.ui.kit.R
import com.calverex.smart.activator.ui.kit.adapter.PopListAdapter
import com.calverex.smart.activator.ui.kit.bean.PopListBuildResult
import com.calverex.smart.activator.ui.kit.bean.PopListItem
import com.calverex.smart.activator.ui.kit.databinding.ActivatorPopListDialogBinding
import com.calverex.smart.activator.ui.kit.utils.getString
import com.calverex.smart.common.ktx.dp
import com.calverex.smart.uispecs.component.toolbar.ToolbarIcon
import com.calverex.smart.widget.common.toolbar.bean.ToolbarActionType
import com.calverex.smart.widget.common.toolbar.bean.ToolbarBean

/**
 * 通用列表弹窗基类
 */
abstract class CommonListPopDialog<T>(
    val activity: Activity
) : Dialog(activity) {

    lateinit var binding: ActivatorPopListDialogBinding
        private set

    private lateinit var adapter: PopListAdapter
    /**
     * Maps row ids to their source data and is replaced whole on every submitItems; a clicked row
     * whose id is not in this map counts as an extra item.
     */
    private var idToData: Map<String, T> = emptyMap()

    /**
     * Holds the last list passed to submitItems, as given, not the built rows.
     */
    var rawItems: List<T> = emptyList()
        private set

    /**
     * Runs on every submitItems and must return both the rows and the id-to-data map, since click
     * routing relies on the map alone.
     */
    abstract fun buildUi(items: List<T>): PopListBuildResult<T>

    @StringRes
    open fun titleId() = R.string.act_combine_discover_wifi_title

    open fun showRefresh() = true

    open fun onRefreshClicked() {}

    open fun onDataItemSelected(data: T) { /* Optional override for click logic */ }

    /**
     * Handle click for non-data items
     */
    open fun onExtraItemClick(item: PopListItem) { /* Optional override */ }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivatorPopListDialogBinding.inflate(activity.layoutInflater)
        setContentView(binding.root)

        window?.apply {
            setGravity(Gravity.BOTTOM)
            // Full width and a fixed height of 435 dp converted to pixels, held at the bottom by
            // the gravity above.
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, 435.dp)
            setBackgroundDrawableResource(R.drawable.popup_switch_activator_way_bg)
            setWindowAnimations(com.calverex.smart.uicommoncomponents.R.style.ThingCommonActionSheetAnimation)
        }

        // The adapter must exist before any submitItems, and applyUiConfig reads the open hooks
        // titleId and showRefresh.
        initToolbar()
        initAdapter()
        initListener()
        applyUiConfig()
    }

    /**
     * Submit data to the list.
     * @param items The list of data items.
     * @param scrollToTop Whether to scroll to the top after update.
     */
    fun submitItems(items: List<T>, scrollToTop: Boolean = true) {
        // Call this only after onCreate: adapter and binding are lateinit and are set there, so an
        // earlier call throws.
        rawItems = items
        val result = buildUi(items)
        idToData = result.idToData
        // The lambda scrolls to the first row; the adapter receives scrollToTop along with it and
        // decides whether to run it.
        adapter.updateList(result.uiItems, scrollToTop) {
            binding.rvList.scrollToPosition(0)
        }
    }

    private fun applyUiConfig() {
        // The hooks are read once at creation, so later changes to what they return are not picked
        // up.
        binding.tvRefresh.visibility = if (showRefresh()) View.VISIBLE else View.GONE
        binding.tvTitle.text = getString(titleId())
    }

    private fun initToolbar() {
        binding.toolbar.addRightAction(
            ToolbarBean(
                ToolbarActionType.Icon,
                ToolbarIcon.CLOSE.resId
            ) { dismiss() }
        ).hideTitleBarLine()

        binding.toolbar.setToolbarBackgroundColor(Color.TRANSPARENT)
        binding.toolbar.getLeftAction(0)?.contentDescription = getString(R.string.vo_close)
    }

    private fun initAdapter() {
        // Looks up the clicked row's id in the current map. For example, with the map {"gw1" ->
        // data}, a click on row "gw1" calls onDataItemSelected(data), while any id missing from
        // the map goes to onExtraItemClick.
        adapter = PopListAdapter { item ->
            val data = idToData[item.id]
            if (data != null) {
                onDataItemSelected(data)
            } else {
                onExtraItemClick(item)
            }
        }
        binding.rvList.also {
            it.adapter = adapter
            it.layoutManager = LinearLayoutManager(activity)
        }
    }

    private fun initListener() {
        binding.tvRefresh.setOnClickListener {
            onRefreshClicked()
        }
    }
}
