/*
 * Shows the current device's monthly charging history, filtered by account, charge type and month.
 * The user picks each filter from a dropdown list or a time popup, and every pick calls request,
 * which fetches the month's data through ControlImpl and fills the card list and the monthly
 * total. The `openedPanel` code tracks which dropdown is open, and `cardData` is one list shared
 * with the card adapter. onInitView must run first: it sets the binding and builds the adapters
 * that request reads, and onResume, the refresh listener and the filter callbacks all call
 * request.
 */
package com.ralbenia.intelligent.view.activity.charging_station.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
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
import com.ralbenia.intelligent.databinding.FragmentChargingStationHistoryV2Binding
import com.ralbenia.intelligent.view.activity.charging_station.TimePickPopWindow
import com.ralbenia.intelligent.view.activity.charging_station.adapter.ChargingStationDataHistoryAccountAdapter
import com.ralbenia.intelligent.view.activity.charging_station.adapter.ChargingStationDataHistoryAdapterV2
import com.ralbenia.intelligent.view.activity.charging_station.adapter.ChargingStationDataHistoryTypeAdapter
import com.ralbenia.intelligent.view.activity.charging_station.viewmodel.ChargingStationHistoryViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import com.scwang.smartrefresh.layout.api.RefreshLayout
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import io.reactivex.rxjava3.core.Flowable

class ChargingStationHistoryFagmentV2: BaseFragment<BaseModel,
        BasePresenter<BaseView<Any>, BaseModel>>() {

    private val logTag: String = "ChargingStationHistoryFagment"

    private lateinit var binding: FragmentChargingStationHistoryV2Binding
    /**
     * activityViewModels shares one view model instance with the host activity, so the account and
     * charge-type lists read in initAdapter come from it.
     */
    private val viewModelLazy = activityViewModels<ChargingStationHistoryViewModel>()
    private lateinit var typeSelectAdapter: ChargingStationDataHistoryTypeAdapter
    private lateinit var cardAdapter: ChargingStationDataHistoryAdapterV2
    /**
     * This is the same list object handed to cardAdapter; request clears and refills it in place
     * instead of replacing it.
     */
    private var cardData: MutableList<ChargingStationStatictisHistoryBeanV2Item> = mutableListOf()
    private lateinit var timePickPopup: TimePickPopWindow
    private lateinit var accountSelectAdapter: ChargingStationDataHistoryAccountAdapter
    /**
     * Each lazy reads DeviceInfoModule once, on the first request, and then keeps that value; it
     * is null when there is no current device.
     */
    private val deviceModelLazy = lazy {  loadDeviceModel() }
    private val deviceSnLazy = lazy { loadDeviceSn() }
    private val deviceSerialLazy = lazy { loadDeviceSerial() }

    // 1 = type list open, 2 = account list open, 3 = both closed
    private var openedPanel: Int = 3
    val viewModel: ChargingStationHistoryViewModel
        get() = viewModelLazy.value

    companion object {

        /**
         * request compares the selected account with this value and sends a null account when they
         * match.
         */
        const val SELECT_ALL = "All"

        private fun loadDeviceModel(): String? {

            return DeviceInfoModule.getInstance().currentDevice?.model
        }
        private fun loadDeviceSn(): String? {

            return DeviceInfoModule.getInstance().currentDevice?.sn
        }
        private fun loadDeviceSerial(): String? {

            return DeviceInfoModule.getInstance().currentDevice?.serial
        }
    }

    /**
     * Adds a dp12 gap above every card except the first. It is kept in a field so that initAdapter
     * can remove this same instance before adding it, and the gaps do not stack.
     */
    private val itemDecoration = object: RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            if (parent.getChildAdapterPosition(view) != 0)
                outRect.top = resources.getDimensionPixelSize(R.dimen.dp12)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_charging_station_history_v2

    override fun getViewImp(): BaseView<*>? {
        return null
    }

    override fun lazyFetchData() {

    }

    /**
     * Only a true refreshWrap value triggers a request, and false values are ignored;
     * accountOwnerWrap changes are only logged.
     */
    override fun onEvent() {
        this.viewModel.accountOwnerWrap.liveData.observe(this) {
            Logger.d("$logTag init page data")
        }
        this.viewModel.refreshWrap.liveData.observe(this) {
            if (it) request()
        }
    }

    override fun onInitView(bundle: Bundle?) {
        // The binding must be set before initData, because initData and everything it calls read
        // it.
        binding = FragmentChargingStationHistoryV2Binding.bind(rootView)
        initData()
        // Taps on the background, list and empty-state views close any open dropdown.
        bindClickListeners(
            binding.root,
            binding.bsr,
            binding.rvCard,
            binding.rlNoData,
            binding.imgNoData
        )
    }

    override fun needRegisterEvent(): Boolean {
        return false
    }

    /**
     * Reloads on every resume, including the first. request reads the lateinit adapters and the
     * popup, so onInitView must have built them by then.
     */
    override fun onResume() {
        super.onResume()
        refreshData()
    }

    /**
     * The arrow follows the popup state; the pick callback in initAdapter turns it back down after
     * a month is chosen.
     */
    private fun toggleTimePicker(view: View) {
        if (!this.timePickPopup.isShowing()) {
            this.timePickPopup.showPopup()
            this.binding.arrowSelectTime.setImageResource(R.mipmap.charging_station_arrow_up)
        } else {
            this.timePickPopup.dismiss()
            this.binding.arrowSelectTime.setImageResource(R.mipmap.charging_station_arrow_down)
        }
    }

    /**
     * Tapping the open panel's header closes it (3). Otherwise it opens this panel, and
     * updatePanels hides the other; for example, from 1 a tap here goes to 2, so the type list is
     * hidden and the account list is shown.
     */
    private fun toggleAccountPanel(view: View) {
        updatePanels(if (this.openedPanel == 2) { 3 } else { 2 })
    }

    private fun toggleTypePanel(view: View) {
        updatePanels(if (this.openedPanel == 1) { 3 } else { 1 })
    }

    /**
     * Clears the no-more-data flag on bsr before loading. The optional RefreshLayout argument lets
     * the pull-to-refresh listener call this directly.
     */
    private fun refreshData(view: RefreshLayout? = null) {
        this.binding.bsr.setNoMoreData(false)
        request()
    }

    private fun getDeviceModel(): String? {
        return deviceModelLazy.value
    }

    private fun getDeviceSn(): String? {
        return deviceSnLazy.value
    }

    private fun getDeviceSerial(): String? {
        return deviceSerialLazy.value
    }

    private fun bindClickListeners(vararg views: View) {
        views.forEach {
            it.setOnClickListener { view ->
                updatePanels(3)
            }
        }
    }

    /**
     * A value of 1 shows only the type list and 2 shows only the account list; any other value
     * hides both. The arrow of each visible list points up.
     */
    private fun updatePanels(nextPanel: Int) {
        binding.rvSelectType.visibility =
            if (nextPanel == 1) View.VISIBLE else View.GONE
        binding.arrowSelectType.setImageResource(
            if (nextPanel == 1) R.mipmap.charging_station_arrow_up else R.mipmap.charging_station_arrow_down)
        binding.rvSelectAccount.visibility = if (nextPanel == 2) View.VISIBLE else View.GONE
        binding.arrowSelectAccount.setImageResource(
            if (nextPanel == 2) R.mipmap.charging_station_arrow_up else R.mipmap.charging_station_arrow_down)
        this.openedPanel = nextPanel
    }

    /**
     * Both `!!` reads throw if the view model's account or charge-type LiveData holds no value
     * yet, so they must be filled before the view is initialized.
     */
    private fun initAdapter() {
        this.accountSelectAdapter = ChargingStationDataHistoryAccountAdapter(
            this.viewModel.accountsLiveData.value!!)
        this.accountSelectAdapter.setOnItemClickListener { adapter, view, position ->
            binding.tvSelectAccount.text = this.viewModel.accountsLiveData.value!![position]
            this.accountSelectAdapter.setSelectedIndex(position)
            updatePanels(3)
            refreshData()
        }

        this.typeSelectAdapter = ChargingStationDataHistoryTypeAdapter(
            this.viewModel.chargeTypesLiveData.value!!)
        this.typeSelectAdapter.setOnItemClickListener { adapter, view, position ->
            binding.tvSelectType.text = viewModel.chargeTypesLiveData.value!![position].let {
                ChargingStationHistoryViewModel.getTypeName(
                    it.chargeType,
                    this.typeSelectAdapter.context.resources
                )
            }
            this.typeSelectAdapter.setSelectedIndex(position)
            updatePanels(3)
            refreshData()
        }

        // The card adapter receives the charge-type list along with the shared cardData list.
        this.cardAdapter = ChargingStationDataHistoryAdapterV2(
                this.viewModel.chargeTypesLiveData.value!!,
            this.cardData)
        this.cardAdapter.setOnItemClickListener { adapter, view, position ->
            updatePanels(3)
        }

        // The string the picker returns becomes tvSelectTime's text, which request then sends as
        // the time parameter.
        var timePickCallback:(String) -> Unit = {
            binding.tvSelectTime.text = it
            binding.arrowSelectTime.setImageResource(R.mipmap.charging_station_arrow_down)
            refreshData()
        }

        this.timePickPopup = TimePickPopWindow(
                this.requireContext(),
                timePickCallback)


            binding.rvSelectAccount.let {
                it.layoutManager = LinearLayoutManager(it.context).apply {
                    orientation = LinearLayoutManager.VERTICAL
                }
                it.adapter = this.accountSelectAdapter
            }
            binding.rvSelectType.let {
                it.layoutManager = LinearLayoutManager(it.context).apply {
                    orientation = LinearLayoutManager.VERTICAL
                }
                it.adapter = this.typeSelectAdapter
            }
            binding.rvCard.let {
                it.removeItemDecoration(this.itemDecoration)
                it.addItemDecoration(this.itemDecoration)
                it.layoutManager = LinearLayoutManager(it.context).apply {
                    orientation = LinearLayoutManager.VERTICAL
                }
                it.adapter = this.cardAdapter
            }
    }

    private fun initData() {
        // Each header toggles its own dropdown or the time popup.
        binding?.rlSelectAccount?.setOnClickListener {
            toggleAccountPanel(it)
        }
        binding?.rlSelectType?.setOnClickListener {
            toggleTypePanel(it)
        }
        binding?.rlSelectTime?.setOnClickListener {
            toggleTimePicker(it)
        }
        binding?.bsr?.let {
            it.i(false)
            // A pull-to-refresh goes through refreshData; the spinner stops when request's success
            // or error callback calls finishRefresh.
            it.setEnableRefresh(true)
            it.setOnRefreshListener {
                refreshData(it)
            }
        }

            // Defaults to the current month as a four-digit year, a dash and a two-digit month.
            // This text is the time filter until the picker replaces it.
            binding.tvSelectTime.text =
                SimpleDateFormat("yyyy-MM", Locale.CHINA).format(Date())
            initAdapter()
    }

    /**
     * Reads the current filters from the adapters and the label. A chargeType of -1 and the
     * SELECT_ALL account are both sent as null, which leaves those filters off the query.
     */
    private fun request() {
        val selectedType = typeSelectAdapter.getSelectedType()
        var chargeType =
            if (selectedType.chargeType == -1) null else selectedType.chargeType
        val selectedTypeAccount = this.accountSelectAdapter.getSelectedAccount()
        val account =
            if (selectedTypeAccount == SELECT_ALL) null else selectedTypeAccount
        val time = binding.tvSelectTime.text.toString()
        ControlImpl().getMonthlyChargeData(
            getDeviceModel(), getDeviceSn(), account, chargeType, time, getDeviceSerial())
            .let { it as Flowable<ChargingStationStatictisHistoryBeanV2> }.compose(this.bindToLifecycle<ChargingStationStatictisHistoryBeanV2>())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: RxSubscriber<ChargingStationStatictisHistoryBeanV2>() {
                // A null response only stops the spinner, and the list keeps its old content.
                // Otherwise the total is shown, the cards are replaced, and the empty-state view
                // is shown exactly when the list ends up empty.
                override fun onSuccess(t: ChargingStationStatictisHistoryBeanV2?) {
                    binding.bsr.finishRefresh()
                    t?.let { value ->
                        binding.tvMonthNum.text = context?.resources?.getString(
                            R.string.str_cur_month_consumo,
                            value.electricityTotal)
                        // Clearing before the null check means a response whose list is null
                        // leaves the screen showing the empty state.
                        cardData.clear()
                        value.list?.let { cardItems ->
                            cardData.clear()
                            cardData.addAll(cardItems)
                        }
                        cardAdapter.setList(cardData)
                        cardAdapter.notifyDataSetChanged()
                        binding.rlNoData.visibility =
                            if (cardData.isEmpty()) View.VISIBLE else View.GONE
                        binding.rvCard.visibility =
                            if (cardData.isNotEmpty()) View.VISIBLE else View.GONE
                    }
                }

                // On an error only the spinner stops; the cards and total from the previous load
                // stay on screen.
                override fun onError(ex: ResponseThrowable) {
                    binding.bsr.finishRefresh()
                }
            })
    }
}
