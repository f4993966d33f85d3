/*
 * Hosts the device list inside a container. When the view is created it shows a placeholder
 * skeleton built by another provider. On create it registers a data observer with the home logic
 * service and hands itself to the device list service. Each non-empty data update is wrapped in
 * before and after callbacks to the apply listener, refreshes this provider and removes the
 * skeleton. The Skeleton object keeps its view and parent as shared state across instances, and a
 * shared instance count decides when the style holder is cleared.
 */
package com.calverex.smart.device.list

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.device.list.api.DeviceListInstanceCount
import com.calverex.smart.device.list.api.bean.IRoomUIBean
import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean
import com.calverex.smart.device.list.api.ext.logDevList
import com.calverex.smart.device.list.api.service.AbsDeviceInitializeService
import com.calverex.smart.device.list.api.service.AbsDeviceListService
import com.calverex.smart.device.list.api.ui.DeviceListState
import com.calverex.smart.device.list.api.ui.IDeviceDataApplyListener
import com.calverex.smart.device.list.api.ui.ListenersHolder
import com.calverex.smart.device.list.api.util.FrameRecorder
import com.calverex.smart.dpc.provider.extension.LifecyclePlugin
import com.calverex.smart.dpcore.bean.DSLNodeType
import com.calverex.smart.dpcore.bean.ExtParam
import com.calverex.smart.dpcore.container.base.IContainer
import com.calverex.smart.dpcore.core.ThingProviderManager
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService

class DeviceListPlugin : LifecyclePlugin(), ListenersHolder {
    /**
     * Resolved on first use and may be null, so every call through it is null-guarded.
     */
    private val service: AbsDeviceListService? by lazy {
        serviceOf<AbsDeviceListService>()
    }

    private var dataApplyListener: IDeviceDataApplyListener? = null

    override fun onViewCreated() {
        super.onViewCreated()
        Skeleton.showSkeleton(mIContainer)
    }

    private fun clearViewData() {
        logDevList("DeviceListPlugin => clearView")
    }

    override fun setDataApplyListener(listener: IDeviceDataApplyListener) {
        this.dataApplyListener = listener
    }

    private fun dataReady(
        rooms: List<IRoomUIBean>,
        list: List<HomeItemUIBean>
    ) {
        // The listener sees the new rooms and items before the container refresh and is told
        // afterwards, so both calls bracket refreshSelf.
        dataApplyListener?.beforeDataApply(rooms, list)
        refreshSelf()
        logDevList("DeviceListPlugin => onDataUpdate")
        dataApplyListener?.afterDataApplied()
    }

    private fun refreshSelf() {
        mIContainer?.refreshProvider(this)
        // The skeleton is removed only after the refresh is requested, so the placeholder stays
        // until real content is being drawn.
        Skeleton.hideSkeleton()
    }

    override fun onCreate(context: Context?, container: IContainer?, extParam: ExtParam) {
        super.onCreate(context, container, extParam)

        // The returned count is logged as the instance number and passed on to providerCreated.
        val count = DeviceListInstanceCount.onDeviceListCreated()

        logDevList("DeviceListPlugin => onCreate, instance $count")

        FrameRecorder.startRecordDeviceList()
        serviceOf<AbsDeviceInitializeService>()?.initialize()
        serviceOf<AbsHomeCommonLogicService>()?.apply {
            // Defaults to false when the config or the key is missing.
            val onlyResume = extParam.config?.getBooleanValue("onlyResume") ?: false
            addDataObserver(
                "device_list_refresh",
                this@DeviceListPlugin,
                onlyResume
            ) {
                // When both lists are empty, only a log line is written and the current view is
                // left as it is. Otherwise the data is applied.
                if (it.rooms.isEmpty() && it.list.isEmpty()) {
                    clearViewData()
                } else {
                    dataReady(it.rooms, it.list)
                }
            }
        }
        // Throws if the container passed a null context.
        service?.providerCreated(context!!, this, this, count)

        service?.deviceListConfig?.deviceListStateHolder
            ?.switchState(
                DeviceListState.STATE_ACC_1,
                "start"
            )
    }

    override fun init(context: Context?) {}

    override fun onDestroy() {
        super.onDestroy()
        // Any destroy removes the shared skeleton, but the style holder is cleared only when the
        // count reaches zero.
        val destroyedCount = DeviceListInstanceCount.onDeviceListDestroyed()
        Skeleton.hideSkeleton()

        if (destroyedCount == 0) {
            service?.apply {
                setStyleHolder(null)
            }
        }

        logDevList("DeviceListPlugin => onDestroy")
    }

    private fun refresh(animation: Boolean, cache: Boolean) {
        service?.deviceListConfig?.refreshAction?.startRefresh(cache, false)
    }

    /**
     * An initial refresh asks the refresh action to use the cache, and later refreshes do not.
     */
    override fun refresh(isInit: Boolean) {
        super.refresh(isInit)
        refresh(isInit, isInit)
    }

    /**
     * Singleton state, so a skeleton shown by one plugin instance can be hidden by another.
     */
    object Skeleton {
        private var view: View? = null
        private var viewParent: ViewGroup? = null

        fun hideSkeleton() {
            viewParent?.removeView(view)
            view = null
            viewParent = null
        }

        fun showSkeleton(iContainer: IContainer?) {
            // Only one skeleton view is attached at a time
            (view ?: run {
                (iContainer?.fragment?.view as? ViewGroup)?.run {
                    // The fragment's root view becomes the parent that hideSkeleton later removes
                    // the view from.
                    viewParent = this

                    ThingProviderManager.getInstance().findProviderByName("DPCSkeleton")
                        ?.run{
                            // Without a skeleton DSL node for this provider, nothing is created or
                            // attached.
                            val dslNodeBean = iContainer?.getDSLNode(DSLNodeType.SKELETON, this)
                            if (dslNodeBean != null) {
                                onCreate(
                                    viewParent?.context, null,
                                    ExtParam(dslNodeBean.config)
                                )
                                val adapter = this.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
                                // The skeleton provider builds its view against the fragment root,
                                // and that view is stored so a later showSkeleton call reuses it
                                // instead of adding another.
                                val getView = getView(adapter, viewParent!!)
                                view = getView
                                viewParent?.addView(getView)
                            }
                        }
                }
            })
        }
    }
}
