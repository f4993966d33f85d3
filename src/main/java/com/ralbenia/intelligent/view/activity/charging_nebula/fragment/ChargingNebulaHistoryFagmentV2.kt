/*
 * Shows a device's monthly charging history as a card list with account, type and month filters
 * and a pull-to-refresh header. onInitView binds the layout, wires the three selectors and builds
 * the adapters. A new selection, a pull, onResume, or a true value from the shared view model's
 * refresh result each call request. request turns the current selections into query filters,
 * fetches the month's statistics, and then replaces dataList, updates the total text and switches
 * between the list and the empty-state text. panelState records which dropdown list is open, so a
 * second tap on the same header closes it.
 */
package com.ralbenia.intelligent.view.activity.charging_nebula.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.valvodex.model.control.ChargingStationStatictisHistoryBeanV2
import com.valvodex.model.control.ChargingStationStatictisHistoryBeanV2Item
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.FragmentChargingNebulaHistoryBinding
import com.ralbenia.intelligent.view.activity.charging_nebula.TimePickPopWindow
import com.ralbenia.intelligent.view.activity.charging_nebula.adapter.ChargingNebulaDataHistoryAccountAdapter
import com.ralbenia.intelligent.view.activity.charging_nebula.adapter.ChargingNebulaDataHistoryAdapterV2
import com.ralbenia.intelligent.view.activity.charging_nebula.adapter.ChargingNebulaDataHistoryTypeAdapter
import com.ralbenia.intelligent.view.activity.charging_nebula.viewmodel.ChargingNebulaHistoryViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import com.scwang.smartrefresh.layout.api.RefreshLayout
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import io.reactivex.rxjava3.core.Flowable

class ChargingNebulaHistoryFagmentV2 : BaseFragment<BaseModel , BasePresenter<BaseView<Any>, BaseModel>>() {
    private val logTag = "ChargingStationHistoryFagment"

    private val viewModel: ChargingNebulaHistoryViewModel by activityViewModels()

    private var binding: FragmentChargingNebulaHistoryBinding? = null //使用 ViewBinding 访问控件
    private var typeAdapter : ChargingNebulaDataHistoryTypeAdapter ? = null
    private var accountAdapter : ChargingNebulaDataHistoryAccountAdapter ? = null
    private var timePickPopWindow : TimePickPopWindow? = null    //时间选择控件

    private var adapterV2 : ChargingNebulaDataHistoryAdapterV2? = null
    private val dataList : MutableList<ChargingStationStatictisHistoryBeanV2Item> = mutableListOf()

    /**
     * These three lazy values are read from the current device once, on first use, so a later
     * device change is not seen by this fragment instance.
     */
    val deviceModel: String? by lazy { DeviceInfoModule.getInstance().currentDevice?.getModel() }

    private val deviceSn: String? by lazy { DeviceInfoModule.getInstance().currentDevice?.getSn() }

    val deviceSerial: String? by lazy { DeviceInfoModule.getInstance().currentDevice?.getSerial() }

    //当前展开的选择面板：1 类型列表，2 账号列表，3 全部收起
    private var panelState = 3
    //type选择面板点击
    fun onTypeToggleClick(view : View) {
        // Tapping the type header while its list is open closes everything (3); otherwise the type
        // list opens and setPanelState hides the account list.
        val newState = if(panelState == 1) 3
                    else 1
        setPanelState(newState)
    }
    //设备账号选择面板点击
    fun onAccountToggleClick(view: View) {
        // Same toggle for the account list: a second tap closes it, and opening it hides the type
        // list.
        val newState = if(panelState == 2) 3
                        else 2
        setPanelState(newState)
    }
    //初始化Adapter
    private fun initAdapter() {

        //设备账号选择列表
        accountAdapter = ChargingNebulaDataHistoryAccountAdapter(viewModel.accountOptions.value!!).apply {
            // The option lists are read with !!, so the view model's account and charge-type
            // options must already hold values when initData runs. After a pick the label is
            // shown, the panels close and request runs with the new selection.
            setOnItemClickListener { _, _, position ->
                binding?.selectAccountText?.text = viewModel.accountOptions.value!![position]
                setSelectedPosition(position)
                setPanelState(3)
                onRefresh(null)
            }
        }
        //账单类型选择列表
        typeAdapter = ChargingNebulaDataHistoryTypeAdapter(viewModel.chargeTypeOptions.value!!).apply {
            // The header shows the text from getTypeLabel for the option's chargeType, not the
            // option object itself.
            setOnItemClickListener { _, _, position ->
                binding?.selectTypeText?.text = ChargingNebulaHistoryViewModel.getTypeLabel(
                viewModel.chargeTypeOptions.value!![position].chargeType, context.resources)
                setSelectedPosition(position)
                setPanelState(3)
                onRefresh(null)
            }
        }
        //设置数据列表
        adapterV2 = ChargingNebulaDataHistoryAdapterV2(viewModel.chargeTypeOptions.value!!, dataList)
        //日期选择控件
        timePickPopWindow = TimePickPopWindow(requireContext(), TimePickPopWindow.TimePickType.YEAR_DATE, {
            // The picked value becomes the month filter, because request reads it back from this
            // text view and sends it as is.
            binding?.selectTimeText?.text = it
            binding?.selectTimeArrow?.setImageResource(R.mipmap.charging_station_arrow_down)
            onRefresh(null)
        })

        //RecyclerView初始化
        val lm1 = LinearLayoutManager(binding?.selectAccountList?.context).apply { orientation = LinearLayoutManager.VERTICAL }
        binding?.selectAccountList?.layoutManager = lm1
        binding?.selectAccountList?.adapter = accountAdapter
        val lm2 = LinearLayoutManager(binding?.selectTypeList?.context).apply { orientation = LinearLayoutManager.VERTICAL }
        binding?.selectTypeList?.layoutManager = lm2
        binding?.selectTypeList?.adapter = typeAdapter
        val lm3 = LinearLayoutManager(binding?.cardList?.context).apply{orientation = LinearLayoutManager.VERTICAL}
        // Removing before adding keeps a repeated initAdapter call from stacking the spacing
        // twice. itemDecoration is a property initialized at construction, so it already exists
        // here even though it is declared further down.
        binding?.cardList?.removeItemDecoration(itemDecoration)
        binding?.cardList?.addItemDecoration(itemDecoration)
        binding?.cardList?.layoutManager = lm3
        binding?.cardList?.adapter = adapterV2
        // Tapping a card only collapses any open dropdown.
        adapterV2?.setOnItemClickListener { _, _, position ->
            setPanelState(3)
        }
    }
    //初始化相关数据设置
    private fun initData() {
        //设置标签点击响应
        binding?.selectAccountLayout?.setOnClickListener { onAccountToggleClick(it) }
        binding?.selectTypeLayout?.setOnClickListener { onTypeToggleClick(it) }
        // The arrow mirrors the popup's visibility, and the pick callback also resets it to down.
        binding?.selectTimeLayout?.setOnClickListener {
            if (timePickPopWindow?.isShowing == true) {
                timePickPopWindow?.dismiss()
                binding?.selectTimeArrow?.setImageResource(R.mipmap.charging_station_arrow_down)
            } else {
                timePickPopWindow?.showPopupWindow()
                binding?.selectTimeArrow?.setImageResource(R.mipmap.charging_station_arrow_up)
            }
        }
        //下拉刷新数据
        binding?.refreshLayout?.apply {
            i(false)
            setEnableRefresh(true)
            setOnRefreshListener { onRefresh(it) }
        }
        //设置月份初始值
        val curMonth = SimpleDateFormat("yyyy-MM", Locale.CHINA).format(Date())
        binding?.selectTimeText?.text = curMonth
        //初始化适配器
        initAdapter()
    }
    //页面数据初始化
    private fun onInitPageData() {
        Logger.d("$logTag init page data")
    }
    //获取历史统计数据
    private fun request() {
        // A chargeType of -1 means no type filter and is sent as null; an option whose chargeType
        // is 3 would be sent as 3.
        val type = typeAdapter?.selectedType?.run { chargeType.takeIf { it != -1 } }
        // Picking the entry equal to allTypeLabel likewise sends a null account, meaning no
        // account filter.
        val account = accountAdapter?.selectedAccount?.let { if (it == viewModel.allTypeLabel) null else it }
        val time = binding?.selectTimeText?.text.toString()
        // The call's result is cast to Flowable before composing, and callbacks are observed on
        // the main thread because they update views.
        ControlImpl().getMonthlyChargeData(
            deviceModel, deviceSn, account, type,
            time, deviceSerial).let { it as Flowable<ChargingStationStatictisHistoryBeanV2> }.compose(bindToLifecycle<ChargingStationStatictisHistoryBeanV2>()).
            observeOn(AndroidSchedulers.mainThread()).
            subscribe(object : RxSubscriber<ChargingStationStatictisHistoryBeanV2>(){
            override fun onSuccess(t: ChargingStationStatictisHistoryBeanV2?) {
                // The refresh indicator is stopped on both success and error, so the header does
                // not keep spinning.
                binding?.refreshLayout?.finishRefresh()
                // A null body leaves the previous list and total on screen.
                t?.let {
                    binding?.monthNumText?.text = context?.resources?.getString(
                        R.string.str_cur_month_consumo,  it.electricityTotal
                    )
                    dataList.clear()
                    // When list is null, dataList stays empty after the clear above, so the
                    // empty-state text is shown.
                    it.list?.run {
                        dataList.clear()
                        dataList.addAll(this)
                    }
                    adapterV2?.setList(dataList)
                    //刷新数据
                    adapterV2?.notifyDataSetChanged()
                    //设置列表显示逻辑
                    binding?.noDataText?.visibility = if (dataList.isEmpty()) View.VISIBLE else View.GONE
                    binding?.cardList?.visibility = if(dataList.isEmpty()) View.GONE else View.VISIBLE
                }
            }
            // An error only stops the refresh; the cards and total already loaded remain.
            override fun onError(ex: ResponseThrowable) {
                binding?.refreshLayout?.finishRefresh()
            }
        })
    }
    //下拉刷新
    fun onRefresh(view: RefreshLayout?) {
        // The no-more-data flag is reset before each query so the footer state starts fresh.
        binding?.refreshLayout?.setNoMoreData(false)
        request()//数据查询
    }
    //点击关闭列表
    fun bindClickListeners(vararg views: View) {
        // Each given view collapses both dropdowns when tapped; onInitView passes the root, the
        // refresh layout, the card list and the empty text.
        views.forEach { view ->
            view.setOnClickListener {
                setPanelState(3)
            }
        }
    }
    //更新选择面板的展开状态
    fun setPanelState(flag: Int){
        // Any flag other than 1 or 2, such as 3, hides both lists and points both arrows down, so
        // at most one list is open at a time.
        val isExpanded = flag == 1
        binding?.selectTypeList?.visibility = if(isExpanded) View.VISIBLE else View.GONE
        binding?.selectTypeArrow?.setImageResource(
            if (isExpanded) R.mipmap.charging_station_arrow_up
            else R.mipmap.charging_station_arrow_down
        )
        val isExpandedAc = flag == 2
        binding?.selectAccountList?.visibility = if(isExpandedAc) View.VISIBLE else View.GONE
        binding?.selectAccountArrow?.setImageResource(
            if (isExpandedAc) R.mipmap.charging_station_arrow_up
            else R.mipmap.charging_station_arrow_down
        )
        panelState = flag
    }

    private val itemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Every card except the one at adapter position 0 gets dp12 of top spacing, so gaps
            // appear only between cards.
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.top = resources.getDimensionPixelSize(R.dimen.dp12)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_charging_nebula_history
    }

    override fun lazyFetchData() {
    }

    override fun needRegisterEvent(): Boolean {
        return false
    }

    override fun onEvent() {
        // An owner-id result only logs through onInitPageData; it does not reload the list.
        viewModel.accountOwnerIdResult.liveData().observe(this,Observer {
            onInitPageData()
        })
        viewModel.refreshRecordResult.liveData().observe(this,Observer {
            // Only a true value triggers a reload; false is ignored.
            if(it){
                request()
            }
        })
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        // binding must be set before initData, since every view access goes through it and does
        // nothing while it is null.
        binding = FragmentChargingNebulaHistoryBinding.bind(rootView)
        initData()
        binding?.apply {
            bindClickListeners(root,refreshLayout, cardList, noDataText)
        }
    }

    override fun getViewImp(): BaseView<Any>? {
        return null
    }

    override fun onResume() {
        super.onResume()
        // Each resume reloads with the current selections, which also loads the first display.
        onRefresh(null)
    }

    companion object
}
