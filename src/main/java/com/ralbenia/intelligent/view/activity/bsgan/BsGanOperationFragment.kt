/*
 * Shows the device's five output ports (three Type-C, USB and DC) as rows in a list and keeps each
 * row in step with a view model shared with the host activity. onInitView reads the BLE connection
 * state for the current device's serial, builds one bean per port, and then subscribes to LiveData
 * for connection state, status flags, the priority value, two protocol values and per-port timers,
 * pushing each update into the adapter. onEvent attaches the row button listener only if
 * setupAdapter has already created the adapter. The pendingPriority flag links a priority tap to
 * the next priority value the device reports, so the toast follows a user request rather than
 * every update.
 */
package com.ralbenia.intelligent.view.activity.bsgan

import android.os.Bundle
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.module_common.extension.toHexPadded
import com.valvodex.ble.manager.Ble
import com.valvodex.model.control.BsGanDeviceBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.adapter.BsGanHomeAdapter
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.BsGanHomeViewModel

class BsGanOperationFragment : BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    override fun getLayoutId(): Int = R.layout.fragment_bs_gan_operation
    override fun getViewImp(): BaseView<Any>? = null
    override fun lazyFetchData() {

    }

    override fun needRegisterEvent(): Boolean = false

    override fun onInitView(bundle: Bundle?) {
        // isOnline must be set before setupAdapter, because each bean takes the online state when
        // it is constructed.
        isOnline = Ble.getInstance().isConnected(DeviceInfoModule.getInstance().currentDevice?.sn)
        rv_list = rootView.findViewById(R.id.rv_list)

        setOnlineState(isOnline)
        setupAdapter()

        observeData()
    }

    private val viewModel: BsGanHomeViewModel by activityViewModels()

    /**
     * 观察数据
     */
    private fun observeData() {
        // Only states 0 and 2 change the rows; any other value leaves the online state as it was.
        viewModel.getConnectStateLiveData().observe(viewLifecycleOwner) {
            when (it) {
                0 -> {
                    isOnline = false
                    setOnlineState(false)
                }

                2 -> {
                    isOnline = true
                    setOnlineState(true)
                }
            }
        }

        viewModel.flagsLive.observe(this) {
            setStatus(it)
        }

        // The value is applied to all rows. The toast shows only for the first value after a tap,
        // and only when that value is above zero. For example, tapping Type-C1 sends 5 and the
        // reported 5 shows the toast, while a second tap sends 0 and shows none.
        viewModel.valueLive.observe(this) {
            adapter?.setAllPriority(it)
            if (pendingPriority) {
                pendingPriority = false
                if (it > 0) {
                    toastShow(getString(R.string.str_bs_gan_priority_output_enabled))
                }
            }
        }

        // The two protocol values are sent to the adapter under the keys "0017" and "0018".
        viewModel.sn17Live.observe(viewLifecycleOwner) {
            adapter?.updateProtocol("0017", it)
        }

        viewModel.sn18Live.observe(viewLifecycleOwner) {
            adapter?.updateProtocol("0018", it)
        }

        // Each of the five type streams carries a bean whose mItemType picks the port. The view
        // model works out that port's on and off seconds, and the adapter updates that row's
        // timer.
        viewModel.type0Live.observe(this) {
            val typeOffSeconds = viewModel.getOffStatusSeconds(it.mItemType)
            val typeOnSeconds = viewModel.getOnStatusSeconds(it.mItemType)
            adapter?.updateTimer(it.mItemType, typeOnSeconds, typeOffSeconds)
        }

        viewModel.type1Live.observe(this) {
            val typeOffSeconds = viewModel.getOffStatusSeconds(it.mItemType)
            val typeOnSeconds = viewModel.getOnStatusSeconds(it.mItemType)
            adapter?.updateTimer(it.mItemType, typeOnSeconds, typeOffSeconds)
        }

        viewModel.type2Live.observe(this) {
            val typeOffSeconds = viewModel.getOffStatusSeconds(it.mItemType)
            val typeOnSeconds = viewModel.getOnStatusSeconds(it.mItemType)
            adapter?.updateTimer(it.mItemType, typeOnSeconds, typeOffSeconds)
        }

        viewModel.type3Live.observe(this) {
            val typeOffSeconds = viewModel.getOffStatusSeconds(it.mItemType)
            val typeOnSeconds = viewModel.getOnStatusSeconds(it.mItemType)
            adapter?.updateTimer(it.mItemType, typeOnSeconds, typeOffSeconds)
        }

        viewModel.type4Live.observe(this) {
            val typeOffSeconds = viewModel.getOffStatusSeconds(it.mItemType)
            val typeOnSeconds = viewModel.getOnStatusSeconds(it.mItemType)
            adapter?.updateTimer(it.mItemType, typeOnSeconds, typeOffSeconds)
        }
    }


    lateinit var rv_list: RecyclerView
    var adapter: BsGanHomeAdapter? = null
    /**
     * Holds the five port beans in list order, with mItemType 0 to 4.
     */
    var itemList: MutableList<BsGanDeviceBean>? = null
    var isOnline: Boolean = false
    /**
     * Set by a priority tap and cleared by the next valueLive emission.
     */
    var pendingPriority: Boolean = false //是否点击了优先输出按钮

    /**
     * 初始化适配器以及相关数据
     */
    private fun setupAdapter() {
        // The mItemType values 0 to 4 here must match the cases in toPriorityIndex. Each bean
        // takes a copy of isOnline and viewModel.flags as they are at this moment.
        itemList = ArrayList<BsGanDeviceBean>()
        itemList?.add(BsGanDeviceBean(isOnline, viewModel.flags, "Type-C1", 0))
        itemList?.add(BsGanDeviceBean(isOnline, viewModel.flags, "Type-C2", 1))
        itemList?.add(BsGanDeviceBean(isOnline, viewModel.flags, "Type-C3", 2))
        itemList?.add(BsGanDeviceBean(isOnline, viewModel.flags, "USB", 3))
        itemList?.add(BsGanDeviceBean(isOnline, viewModel.flags, "DC", 4))


        adapter = BsGanHomeAdapter(itemList ?: ArrayList())
        rv_list.adapter = adapter
    }

    /**
     * 设置在线状态
     */
    private fun setOnlineState(isOnLine: Boolean) {
        adapter?.setAllOnline(isOnLine)
    }

    /**
     * 设置状态标记
     */
    private fun setStatus(statue: Int) {
        adapter?.setAllStatus(statue)
    }

    /**
     * 端口类型转换为优先输出的序号
     */
    fun toPriorityIndex(itemType: Int): Int {
        // Reverses the port order into a priority number: type 0 gives 5 and type 4 gives 1. Any
        // unknown type gives 0, the same value that is sent to clear priority.
        return when (itemType) {
            0 -> 5
            1 -> 4
            2 -> 3
            3 -> 2
            4 -> 1
            else -> 0
        }
    }

    override fun onEvent() {
        adapter?.setOnOperationButtonClickListener(object :
            BsGanHomeAdapter.OnOperationButtonClickListener {
            override fun onButtonClick(action: Int, item: BsGanDeviceBean) {
                // Action 2 toggles priority, 0 closes the port, 1 opens the timer screen and 3
                // opens the security screen. Any other action does nothing.
                when (action) {
                    2 -> {
                        if (item != null) {
                            val priorityIndex = toPriorityIndex(item.mItemType)
                            // Works as a toggle. For USB (type 3) the index is 2, so a row whose
                            // priority is already 2 sends 0 to clear it, and any other row sends
                            // 2. The value goes to key "0014" through toHexPadded with width 4.
                            val targetValue = if (priorityIndex == item.priority) 0 else priorityIndex
                            pendingPriority = true
                            viewModel.sendStoredValue(
                                DeviceInfoModule.getInstance().currentDevice?.sn,
                                "0014",
                                toHexPadded(targetValue, 4)
                            )
                        }
                    }

                    0 -> {
                        if (item != null) {
                            // Hands the context, the port type, a title built from the port name
                            // and a tip string to the view model, which decides how the close is
                            // carried out.
                            viewModel.handleItemClick(
                                context,
                                item.mItemType,
                                resources.getString(
                                    R.string.str_bs_gan_close_port,
                                    item.mItemName
                                ),
                                resources.getString(R.string.str_str_bs_gan_close_port_tip)
                            )
                        }
                    }

                    1 -> {
                        if (item != null) {
                            // Opens the timer task screen for this port, passing the current
                            // serial and the port type.
                            ARouter.getInstance()
                                .build("/control_center/activities/BsGanTimerTaskActivity")
                                .withString("sn", DeviceInfoModule.getInstance().currentDevice?.sn)
                                .withInt("type", item.mItemType)
                                .navigation()
                        }
                    }

                    3 -> {
                        if (item != null) {
                            // Opens the security view for this port with the same serial and type
                            // extras as the timer screen.
                            ARouter.getInstance()
                                .build("/control_center/activities/BsGanSecurityViewActivity")
                                .withString("sn", DeviceInfoModule.getInstance().currentDevice?.sn)
                                .withInt("type", item.mItemType)
                                .navigation()
                        }
                    }
                }
            }
        })
    }
}
