/*
 * Shows a device's wallpapers as a selectable list and sends the user's choice to the device.
 * Route parameters, or otherwise a device query through WallpaperModel, supply a pair of a version
 * and the current wallpaper index in wallPaperLiveData. Its observer then fetches the wallpaper
 * list or refreshes which row is selected. Device replies arrive as EventBus frames and go to the
 * view model's handler. Each set or load request shows a dialog and starts a 6-second timeout
 * Runnable, which the matching LiveData observer cancels.
 */
package com.ralbenia.intelligent.view.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.utils.getMainHandler
import com.base.baseus.utils.safeCall
import com.base.baseus.widget.bar.ComToolBar
import com.valvodex.model.event.DistributionNetBean
import com.valvodex.model.home.HomeAllBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.headphones.utils.EarSetFailedUtil
import com.ralbenia.intelligent.view.adapter.WallPaperSelectAdapter
import com.ralbenia.intelligent.view.adapter.WallPaperSelectBean
import com.ralbenia.intelligent.view.fragment.ear.Debug
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.WallPaperViewModel
import com.ralbenia.intelligent.view.viewmodel.WallpaperModel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Opened by ARouter through this path. Both Autowired extras are optional.
 */
@Route(extras = 2, name = "壁纸 设置页", path = "/control_center/activities/WallpaperSettingActivity")
class WallpaperSettingActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    /**
     * Parsed with toShort in onInitView as the first half of the wallpaper pair.
     */
    @Autowired(name = "resVersionParam")
    @JvmField
    var resVersionParam: String? = null

    /**
     * Parsed with toByte and compared with list positions. For example, "2" marks the third
     * wallpaper as selected.
     */
    @Autowired(name = "wallPaperIndex")
    @JvmField
    var wallPaperIndexParam: String? = null

    private var recyclerView: RecyclerView? = null
    private var adapter: WallPaperSelectAdapter? = null

    // 仅在需要时初始化：读取当前设备信息
    private val deviceLazy: HomeAllBean.DevicesDTO by lazy {
        DeviceInfoModule.getInstance().currentDevice
    }

    private val device: HomeAllBean.DevicesDTO
        get() = deviceLazy

    // 仅在需要时初始化
    private val viewModelLazy: WallPaperViewModel by viewModels<WallPaperViewModel>()

    val viewModel: WallPaperViewModel
        get() = viewModelLazy

    /**
     * Gates item clicks, so no set command is sent while the module reports the earpod as
     * disconnected.
     */
    fun isEarphoneConnected(): Boolean {
        return !DeviceInfoModule.getInstance().isEarpodDisconnect
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wallpaper_setting
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        recyclerView = findViewById(R.id.rv)

        findViewById<ComToolBar?>(R.id.toolbar)?.let { toolbar ->
            toolbar.setRightVisible(false)
            toolbar.showRightIcon(false)
            toolbar.setRightText("")
            toolbar.setOnBackClickListener {
                finish()
            }
        }

        recyclerView?.let {
            it.layoutManager = LinearLayoutManager(this).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            // Built from the current state list, which may still be null. The stateLiveData
            // observer fills it later.
            adapter = WallPaperSelectAdapter(viewModel.stateLiveData.value)
            recyclerView?.adapter = adapter
        }
        // The pair is seeded only when both parameters are non-null. If either is missing, the
        // chain yields null and the device is queried instead. Text that is not a number, or an
        // index above 127, throws NumberFormatException.
        resVersionParam?.run {
            wallPaperIndexParam?.run {
                viewModel.wallPaperLiveData.value =
                    resVersionParam!!.toShort() to wallPaperIndexParam!!.toByte()
            }
        } ?: kotlin.run {
            loadDeviceInfo()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the route fields already hold their values for
        // the base-class setup that follows.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
    }

    fun loadDeviceInfo() {
        Debug.logDebug("loadDeviceInfo", Debug.pageLabelFive)
        showDialog()
        // Cancelled by the wallPaperLiveData observer. If no pair arrives within 6000 ms,
        // loadTimeoutTask shows the unresponsive toast.
        getMainHandler().postDelayed(loadTimeoutTask, 6000)
        device?.run {
            WallpaperModel.run { queryWallpaperData() }
        }
    }

    private val loadTimeoutTask = Runnable {
        dismissDialog()
        toastShow(R.string.str_device_unresponsive)
    }

    fun loadWallpaper() {
        Debug.logDebug("loadWallPaper", Debug.pageLabelFive)
        device?.let { device ->
            viewModel.wallPaperLiveData.value?.run {
                val activity = this@WallpaperSettingActivity
                showDialog()
                // Each returned name becomes a bean with its position. For example, four names
                // with a current index of 1 give a list where only the bean at index 1 is
                // selected.
                with(WallpaperModel) { activity.requestWallPaper(device.model) { data, msg ->
                    if (data?.isNotEmpty() == true) {
                        viewModel.stateLiveData.value = data.mapIndexed { index, it ->
                            WallPaperSelectBean(
                                index,
                                it,
                                viewModel.wallPaperLiveData.value?.second?.toInt() == index
                            )
                        }.toMutableList()
                        activity.dismissDialog()
                    } else {
                        // For a null or empty result, the state list is left unchanged and the
                        // message is only logged.
                        activity.dismissDialog()
                        Log.d(WallpaperSettingActivity::class.java.simpleName, "loadData: $msg")
                    }
                } }
            } ?: loadDeviceInfo()
        }
    }

    override fun onEvent() {
        // On the first pair the list does not exist yet, so loadWallpaper fetches it. Later pairs
        // only move the selection.
        viewModel.wallPaperLiveData.observe(this) {
            safeCall {
                dismissDialog()
                getMainHandler().removeCallbacks(loadTimeoutTask)
            }
            viewModel.stateLiveData.value?.run {
                refreshSelectedState()
            } ?: kotlin.run {
                loadWallpaper()
            }
        }
        viewModel.stateLiveData.observe(this) {
            // Replaces the adapter's data with the new list and redraws every row.
            adapter?.setNewInstance(it)
            adapter?.notifyDataSetChanged()
        }
        viewModel.flagLiveData.observe(this) {
            val flag = it
            // True means the device accepted the wallpaper. Re-querying it produces a new pair,
            // and the wallPaperLiveData observer then moves the selection.
            if (flag) {
                dismissDialog()
                getMainHandler().removeCallbacks(setTimeoutTask)
                WallpaperModel.run { device.queryWallpaperData() }
                return@observe
            }
            dismissDialog()
            getMainHandler().removeCallbacks(setTimeoutTask)
            toastShow(R.string.gesture_setting_fail)
            // A rejected set is reported with status "00". A timeout is reported with "FF" by
            // setTimeoutTask.
            reportStatus("AA60", "00")
        }
        // The listener attaches only if the adapter was created before onEvent runs.
        adapter?.setOnItemClickListener { adapter, view, position ->
            if (this@WallpaperSettingActivity.adapter!!.data[position].isSelected()) {
                return@setOnItemClickListener
            }
            val connected = isEarphoneConnected()
            if (!connected) {
                toastShow(R.string.connect_app_to_set_up)
                return@setOnItemClickListener
            }
            showDialog()
            // Cancelled by the flagLiveData observer whichever result the device reports.
            getMainHandler().postDelayed(setTimeoutTask, 6000)
            WallpaperModel.run { device.setWallpaper(
                this@WallpaperSettingActivity.adapter!!.data[position].getImageName()
            ) }
        }
    }

    private val setTimeoutTask = Runnable {
        dismissDialog()
        toastShow(R.string.str_device_unresponsive)
        reportStatus("AA60", "FF")
    }

    fun refreshSelectedState() {
        // The !! requires wallPaperLiveData to hold a value. Its observer calls this method only
        // after a value has been set.
        val currentSelect = viewModel.wallPaperLiveData.value!!.second
        viewModel.stateLiveData.value?.run {
            // Updates the beans in place, so the row whose index equals the current index becomes
            // the only selected one.
            forEachIndexed { index, it ->
                it.setSelected(index == currentSelect.toInt())
            }
            adapter?.notifyDataSetChanged()
        }
    }

    private fun reportStatus(
        cmdCode: String,
        status: String,
    ) {
        EarSetFailedUtil.reportDeviceSettingEvent(
            model = device?.model,
            sn = device?.sn,
            code = cmdCode,
            state = status
        )
    }

    /**
     * Runs on the main thread. Frames from devices with another serial number are ignored. The
     * first four characters choose the parser: "AA59" goes to parseVersionInfo and "AA60" to
     * parseStatus. Data shorter than four characters makes substring throw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetVersionInfo(data: DistributionNetBean) {
        if (data.sn == device?.sn) {
            val flag = data.data.substring(0, 4)
            if (flag == "AA59") {
                viewModel.handler.parseVersionInfo(data.data)
            } else if (flag == "AA60") {
                viewModel.handler.parseStatus(data.data)
            }
        }
    }
}
