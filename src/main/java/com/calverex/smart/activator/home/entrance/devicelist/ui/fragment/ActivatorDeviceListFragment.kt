/*
 * Shows every searchable device category in a list. A tap fetches that category's third-level
 * detail and opens its pairing guide. The categories come from CategoryMemorySearchManager's
 * in-memory cache, fetched by a coroutine tied to the view's lifecycle. The detail arrives through
 * an IResultResponse callback, after which DeviceTypePresenter routes to the guide with the cached
 * wired and Wi-Fi gateways, no gateway id, and without finishing the activity.
 */
package com.calverex.smart.activator.home.entrance.devicelist.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.activator.core.kit.ThingActivatorCoreKit
import com.calverex.smart.activator.core.kit.bean.CategoryLevelThirdBean
import com.calverex.smart.activator.core.kit.listener.IResultResponse
import com.calverex.smart.activator.home.entrance.R
import com.calverex.smart.activator.home.entrance.devicelist.contract.presenter.DeviceTypePresenter
import com.calverex.smart.activator.home.entrance.search.cache.CategoryMemorySearchManager
import com.calverex.smart.activator.home.entrance.search.ui.adapter.CategorySearchListAdapter
import com.calverex.smart.network.error.api.NetworkErrorHandler
import kotlinx.coroutines.launch

/** The pairing home's manual list: every device category; a tap opens the category's pairing guide. */
class ActivatorDeviceListFragment : Fragment(R.layout.activator_fragment_device_list) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A bean with no category code is opened with an empty code.
        val adapter = CategorySearchListAdapter(requireContext()) { openCategory(it.category.orEmpty()) }
        view.findViewById<RecyclerView>(R.id.rv_device_list).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        // The fetch is cancelled if the view is destroyed first; an empty fetch leaves the list
        // empty and is not cached, so the next open fetches again.
        viewLifecycleOwner.lifecycleScope.launch {
            adapter.updateData(CategoryMemorySearchManager.ensureInitialized())
        }
    }

    private fun openCategory(categoryCode: String) {
        ThingActivatorCoreKit.getCommonBizOpt().getDeviceLevelThirdDetailData(
            0,
            categoryCode,
            object : IResultResponse<CategoryLevelThirdBean?> {
                override fun onSuccess(result: CategoryLevelThirdBean?) {
                    // The answer can arrive after the fragment has left its activity; with no
                    // activity there is no page to open from, so the result is dropped.
                    val host = activity ?: return
                    if (result == null) return
                    // Falls back to the tapped code when the detail carries none, so the guide
                    // still gets the category being paired.
                    if (result.category.isNullOrEmpty()) result.category = categoryCode
                    val commonBiz = ThingActivatorCoreKit.getCommonBizOpt()
                    DeviceTypePresenter.gotoTipActivity(
                        host,
                        result,
                        commonBiz.cacheCableGatewayData,
                        commonBiz.cacheWifiGatewayData,
                        null,
                        false,
                    )
                }

                // The error tip is shown only while an activity is attached, by the same check as
                // in onSuccess.
                override fun onError(errorCode: String?, errorMessage: String?) {
                    val host = activity ?: return
                    NetworkErrorHandler.showErrorTip(host, errorCode, errorMessage)
                }
            },
        )
    }
}
