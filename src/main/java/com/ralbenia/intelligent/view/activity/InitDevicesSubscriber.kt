/*
 * Flattens the fetched device categories into one product list on the activity and hands that list
 * to the view model.
 */
package com.ralbenia.intelligent.view.activity

import androidx.lifecycle.lifecycleScope
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.valvodex.model.control.AddDevicesListBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Subscriber for fetching init devices list.
 * Processes device hierarchy and populates the pending devices list.
 */
internal class InitDevicesSubscriber(
    private val activity: SearchDevicesAddActivity
) : RxSubscriber<List<AddDevicesListBean>>() {

    override fun onSuccess(t: List<AddDevicesListBean>?) {
        t ?: return
        activity.lifecycleScope.launch(Dispatchers.Main) {
            // The list is replaced on the main thread before the background loop fills it, so each
            // success starts from an empty list.
            activity.pendingDevices = ArrayList()
            withContext(Dispatchers.Default) {
                for (bean in t) {
                    val child = bean.child
                    if (child.isNullOrEmpty()) continue
                    // Both branches add every child's products, so a bean whose children hold 2
                    // and 3 products contributes 5, and beans with no children are skipped.
                    if (child.size == 1) {
                        activity.pendingDevices?.addAll(child[0].products)
                    } else {
                        for (subBean in child) {
                            activity.pendingDevices?.addAll(subBean.products)
                        }
                    }
                }
            }
            activity.viewModel.setAddDevicesList(activity.pendingDevices)
        }
    }

    override fun onError(ex: ResponseThrowable?) {
        // A null error shows an empty toast.
        activity.toastShow(ex?.ErrorMsg ?: "")
    }
}
