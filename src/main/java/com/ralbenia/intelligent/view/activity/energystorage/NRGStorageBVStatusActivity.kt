/*
 * Shows the status of six batteries on the current energy storage device: a list of rows with
 * voltage and electricity, plus temperature, loop count and an error tip. BLE events arrive
 * through EventBus and go to the ViewModel's processBleData. The ViewModel's LiveData then drives
 * the screen: six voltage streams update or append rows by position, and an error-set stream flags
 * rows. When the connection observer sees state 2, the rows are rebuilt from the ViewModel and
 * battery group and SOC queries follow. onInitView must run before onEvent, because onEvent uses
 * the toolbar and adapter that onInitView sets up.
 */
package com.ralbenia.intelligent.view.activity.energystorage

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.widget.bar.ComToolBar
import com.base.module_common.extension.formatMoneyThreeDecimals
import com.valvodex.model.event.ErgStorageBleEvent
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.receiver.NRGBleBroadcastReceiver
import com.ralbenia.intelligent.view.activity.energystorage.adapter.BVStatusAdapter
import com.ralbenia.intelligent.view.activity.energystorage.adapter.BVStatusData
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.NRGViewModel
import com.flyco.roundview.RoundRelativeLayout
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.TimeUnit

/**
 * The screen reads the int extra "brightness_key" from its intent, with 0 as the default when it
 * is absent.
 */
@Route(path = "/control_center/activities/NGRStorageBVStatusActivity", name = "电池状态页面",extras = 2)
class NRGStorageBVStatusActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {


    lateinit var toolbar: ComToolBar
    lateinit var rc_bv_status: RecyclerView
    /**
     * Only showErrorTip changes its visibility, and it only ever makes the tip visible, so nothing
     * in this class hides it again.
     */
    lateinit var tv_tip_error: TextView
    lateinit var tv_tmp_value: TextView
    lateinit var tv_loop_value: TextView

    var dividerView: View? = null
    var roundLayout: RoundRelativeLayout? = null

    /**
     * The ViewModel is scoped to this activity and is also handed to the BLE receiver. It holds
     * the device, connection state and battery readings.
     */
    private val viewModelDelegate by viewModels<NRGViewModel>()

    /**
     * The voltage observers look rows up by position: battery i is expected at position i-1, which
     * is how populateItems fills them.
     */
    var adapter: BVStatusAdapter? = null

    /**
     * Holds the last non-empty list of error codes in 5 to 10 seen by the error-set observer.
     */
    var errorIndexes = mutableListOf<Int>()

    private fun initAdapter() {
        rc_bv_status.layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
        adapter = BVStatusAdapter(mutableListOf())
        // The adapter is given this view to show while it has no rows.
        val emptyView = View.inflate(applicationContext,R.layout.view_no_data,null)
        emptyView.findViewById<View>(R.id.img_empty)?.visibility = View.VISIBLE
        adapter?.setEmptyView(emptyView)
        rc_bv_status.adapter = adapter

    }

    private fun setupDeviceAndReceiver() {
        // The ViewModel is given the device the DeviceInfoModule singleton currently holds.
        viewModelDelegate.setDeviceDto( DeviceInfoModule.getInstance().currentDevice)
        viewModelDelegate.setLedBrightness(intent.getIntExtra("brightness_key",0))
        // The receiver gets this activity and the shared ViewModel, so its data lands in the same
        // LiveData observed below.
        NRGBleBroadcastReceiver(this,viewModelDelegate).register()
    }

    private fun onReady(){

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ngr_status
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun onEvent() {
        toolbar.setOnBackClickListener { view ->
            this@NRGStorageBVStatusActivity.finish()
        }
        // The check reads the ViewModel's connectState field, not the observed value. Every
        // emission seen while that field is 2 rebuilds all six rows.
        viewModelDelegate.getConnectStateLiveData().observe(this) { connectState ->
            if (viewModelDelegate.connectState == 2) {
                populateItems()
                // 5 * 60 milliseconds is a single emission 300 ms later. The battery group and SOC
                // queries then run on a computation thread, and each state-2 emission schedules
                // one more.
                Observable.timer(5 * 60, TimeUnit.MILLISECONDS)
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.computation())
                    .observeOn(Schedulers.computation())
                    .subscribe {
                        // 刷新状态数据
                        viewModelDelegate.queryBatteryGroup()
                        // 刷新电量
                        viewModelDelegate.querySocStatus()

                    }
            }
            onReady()
        }

        viewModelDelegate.temperatureLive.observe(this) { temp ->
            tv_tmp_value.text = temp.toString()
        }

        viewModelDelegate.batteryLoopLive.observe(this) { loop ->
            tv_loop_value.text = loop.toString()
        }

        // The emitted value is cast to Double, so this LiveData must carry a Double; anything else
        // throws here.
        viewModelDelegate.battery1VoltageLive.observe(this) { voltage ->
            val battery1 = adapter?.getItemOrNull(0)

            // The existing row is changed in place. Because fillItem resets isError to false, the
            // showErrorTip call here never shows the tip.
            if (battery1 != null) {
                fillItem(battery1,1,voltage as Double)
                adapter?.notifyItemChanged(0)
                showErrorTip(battery1.isError)
            }else{
                // With no row at position 0 the new row is appended. If the adapter is null, the
                // update is dropped.
                adapter?.let {
                    val created = createItem(1,voltage as Double)
                    showErrorTip(created.isError)
                    it.addData(created)
                }
            }
        }

        // Batteries 2 to 6 follow the same pattern at positions 1 to 5. A missing row is appended
        // at the end, so it only lands at position i-1 when the rows before it already exist.
        viewModelDelegate.battery2VoltageLive.observe(this) { voltage ->
            val battery2 = adapter?.getItemOrNull(1)

            if (battery2 != null) {
                fillItem(battery2,2,voltage as Double)
                adapter?.notifyItemChanged(1)
                showErrorTip(battery2.isError)
            }else{
                adapter?.let {
                    val created = createItem(2,voltage as Double)
                    showErrorTip(created.isError)
                    it.addData(created)
                }
            }
        }

        viewModelDelegate.battery3VoltageLive.observe(this) { voltage ->
            val battery3 = adapter?.getItemOrNull(2)

            if (battery3 != null) {
                fillItem(battery3,3,voltage as Double)
                adapter?.notifyItemChanged(2)
                showErrorTip(battery3.isError)
            }else{
                adapter?.let {
                    val created = createItem(3,voltage as Double)
                    showErrorTip(created.isError)
                    it.addData(created)
                }
            }
        }

        viewModelDelegate.battery4VoltageLive.observe(this) { voltage ->
            val battery4 = adapter?.getItemOrNull(3)

            if (battery4 != null) {
                fillItem(battery4,4,voltage as Double)
                adapter?.notifyItemChanged(3)
                showErrorTip(battery4.isError)
            }else{
                adapter?.let {
                    val created = createItem(4,voltage as Double)
                    showErrorTip(created.isError)
                    it.addData(created)
                }
            }
        }

        viewModelDelegate.battery5VoltageLive.observe(this) { voltage ->
            val battery5 = adapter?.getItemOrNull(4)

            if (battery5 != null) {
                fillItem(battery5,5,voltage as Double)
                adapter?.notifyItemChanged(4)
                showErrorTip(battery5.isError)
            }else{
                adapter?.let {
                    val created = createItem(5,voltage as Double)
                    showErrorTip(created.isError)
                    it.addData(created)
                }
            }
        }

        viewModelDelegate.battery6VoltageLive.observe(this) { voltage ->
            val battery6 = adapter?.getItemOrNull(5)

            if (battery6 != null) {
                fillItem(battery6,6,voltage as Double)
                adapter?.notifyItemChanged(5)
                showErrorTip(battery6.isError)
            }else{
                adapter?.let {
                    val created = createItem(6,voltage as Double)
                    showErrorTip(created.isError)
                    it.addData(created)
                }
            }

        }

        viewModelDelegate.globalErrorLive.observe(this) { errorSet ->
            val indexes = errorSet as HashSet<Int>
            if (indexes.isNotEmpty()) {
                // Only codes 5 to 10 are kept; an error set with none of them leaves the rows and
                // tip untouched.
                val filterIndex = indexes.filter { it in 5..10 } as MutableList<Int>
                if (filterIndex.isNotEmpty()) {
                    errorIndexes = filterIndex
                    val data = adapter?.data
                    data?.forEachIndexed { mIndex, bvStatusData ->
                        // error codes 5..10 map to battery indexes 1..6
                        val find = filterIndex.find {
                            // For example, code 7 gives 7 - 4 = 3, which flags the row whose index
                            // string is "3", whatever its position.
                            it - 4  == Integer.parseInt(bvStatusData.index)

                        }
                        if (find != null) {
                            // The flag lasts until the next voltage update for that battery, since
                            // fillItem sets isError back to false.
                            adapter?.data?.get(mIndex)?.isError = true
                            adapter?.notifyItemChanged(mIndex)
                        }

                    }
                    // The tip is shown whenever a code in 5 to 10 is present, even if no current
                    // row matched it.
                    showErrorTip(true)

                }
            }
        }
        // Runs last, after every observer above is attached.
        setupDeviceAndReceiver()

    }

    /**
     * Given null, it returns a new row that is not added to the adapter. Otherwise it updates the
     * given row in place and returns that same object, clearing its error flag.
     */
    fun fillItem(data: BVStatusData?,index: Int,voltage: Double): BVStatusData {
        if (data == null) return createItem(index, voltage)
        data.apply {
            this.index = index.toString()
            this.voltage = voltage.formatMoneyThreeDecimals()
            // Every row gets the same electricity value, because getBatteryElectricity takes no
            // battery argument.
            this.electricity = viewModelDelegate.getBatteryElectricity().toString()
            this.isError = false
        }
        return data
    }

    /**
     * A new row always starts with isError false, whatever error codes were seen before.
     */
    fun createItem(index: Int,voltage: Double): BVStatusData {
        return BVStatusData(
            index.toString(),
            voltage.formatMoneyThreeDecimals(),
            viewModelDelegate.getBatteryElectricity().toString(),
            false
        )
    }


    override fun onInitView(savedInstanceState: Bundle?) {
        toolbar = findViewById(R.id.toolbar)
        roundLayout = findViewById(R.id.rrl_bv_status)
        tv_tmp_value = findViewById(R.id.tv_tmp_value)
        dividerView = findViewById(R.id.view_divider_bv)
        tv_loop_value = findViewById(R.id.tv_loop_value)

        rc_bv_status = findViewById(R.id.rc_bv_status)

        tv_tip_error = findViewById(R.id.tv_tip_error)

        // The toolbar's right-hand item is hidden on this screen.
        toolbar.setRightVisible(false)

        // Must come after rc_bv_status is found, since initAdapter sets the layout manager and
        // adapter on it.
        initAdapter()

    }

    /**
     * Each BLE event is handed to the ViewModel on the main thread, and the LiveData observers
     * above react to what it produces.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeErgStorageBleEvent(bean: ErgStorageBleEvent) {
        viewModelDelegate.processBleData(bean.data)

    }

    /**
     * Each call replaces the rows with six rows, for batteries 1 to 6, in position order, using
     * the ViewModel's current voltages.
     */
    fun populateItems() {
        // Read directly so the header shows current values even before the temperature and loop
        // LiveData emit.
        tv_tmp_value.text = viewModelDelegate.getTemperature().toString()
        tv_loop_value.text = viewModelDelegate.getBatteryLoop().toString()

        // Clearing drops any error flags set by the error-set observer. Since every new row has
        // isError false, the showErrorTip calls below never show the tip.
        adapter?.data?.clear()
        adapter?.notifyDataSetChanged()

        adapter?.let {
            val created = createItem(1,viewModelDelegate.getBattery1Voltage())
            showErrorTip(created.isError)
            it.addData(created)
        }

        adapter?.let {
            val created = createItem(2,viewModelDelegate.getBattery2Voltage())
            showErrorTip(created.isError)
            it.addData(created)
        }

        adapter?.let {
            val created = createItem(3,viewModelDelegate.getBattery3Voltage())
            showErrorTip(created.isError)
            it.addData(created)
        }

        adapter?.let {
            val created = createItem(4,viewModelDelegate.getBattery4Voltage())
            showErrorTip(created.isError)
            it.addData(created)
        }

        adapter?.let {
            val created = createItem(5,viewModelDelegate.getBattery5Voltage())
            showErrorTip(created.isError)
            it.addData(created)
        }

        adapter?.let {
            val created = createItem(6,viewModelDelegate.getBattery6Voltage())
            showErrorTip(created.isError)
            it.addData(created)
        }
    }

    /**
     * A false argument, or a tip that is already visible, returns without any change.
     */
    fun showErrorTip(isError: Boolean) {
        if (!isError) {
            return
        }
        if (tv_tip_error.visibility == View.VISIBLE) return
        tv_tip_error.visibility = View.VISIBLE

    }


}
