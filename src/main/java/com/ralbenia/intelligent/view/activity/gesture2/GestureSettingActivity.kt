/*
 * Lets the user assign functions to a device's gesture buttons, with one tab per button, a list of
 * that button's layouts and a bottom pop window for picking a function. initData loads the current
 * device and its button data through GestureSettingViewModel and GestureDataViewModel in a
 * coroutine, then builds the tabs and list on the main thread. Selecting a tab swaps curButtonData
 * and layoutList, reloads the button picture and queries the button's current functions. Device
 * replies reach onDataReceived from the EventBus subscriber or from a broadcast, and the view
 * model's LiveData observers then update the list, the pop window or the error UI. curPosition and
 * curFunctionId are written when the user picks a function and read only when the setting result
 * arrives, so the list changes only after the device confirms.
 */
package com.ralbenia.intelligent.view.activity.gesture2

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.manager.qt.QtBuriedPointManager
import com.base.baseus.manager.qt.QtConstant
import com.base.baseus.utils.GlideUtil
import com.base.baseus.utils.GsonUtils
import com.base.module_common.extension.updateShadowVisibility
import com.valvodex.model.event.DistributionNetBean
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityGestureSettingBinding
import com.ralbenia.intelligent.model.GestureShowLayoutBean
import com.ralbenia.intelligent.model.GestureShowV2Bean
import com.ralbenia.intelligent.view.activity.gesture2.adapter.GestureListAdapter
import com.ralbenia.intelligent.view.activity.gesture2.dialog.HeadGestureBottomPopWindowV2
import com.ralbenia.intelligent.view.activity.headphones.utils.EarSetFailedUtil
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.google.android.material.tabs.TabLayout
import com.orhanobut.logger.Logger
import eightbitlab.com.blurview.BlurTarget
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

@Route(path = "/control_center/activities/gesture2/GestureSettingActivity")
class GestureSettingActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    private val binding: ActivityGestureSettingBinding by lazy {
        ActivityGestureSettingBinding.inflate(layoutInflater)
    }
    /**
     * Null until the initData coroutine fills it, so tab callbacks that fire earlier see no
     * buttons.
     */
    private var gestureList: MutableList<GestureShowV2Bean>? = null
    /**
     * Flattened layouts of curButtonData; after refreshRecyclerViewData the adapter holds this
     * same list, so list indices match adapter positions.
     */
    private var layoutList: MutableList<GestureShowLayoutBean>? = null
    private var adapter: GestureListAdapter? = null
    private var device: HomeAllBean.DevicesDTO? = null
    private var isGestureV2 = false
    private var curButtonData: GestureShowV2Bean? = null
    private var popWindow: HeadGestureBottomPopWindowV2? = null
    private val settingViewModelLazy by viewModels<GestureSettingViewModel>()
    private val dataViewModelLazy by viewModels<GestureDataViewModel>()
    /**
     * These three are set by the pop window's selection listener and read by the setting result
     * observer.
     */
    var curLayoutTypeId = -1
    var curFunctionId = -1
    var curFunctionName = ""
    /**
     * Stays -1 until a list item opens a pop window; the result observer uses it as an index into
     * layoutList.
     */
    private var curPosition = -1
    /**
     * Updated only by receiveBluetoothState for this device, and gates item clicks.
     */
    private var isConnected = true
    /**
     * Picks which image view refreshPicture loads into and whether Glide's disk cache is used.
     */
    private var isNetPic = true
    override fun getLayoutId() = R.layout.activity_gesture_setting

    /**
     * initData only launches a coroutine, so the observers are registered before any data has
     * loaded.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        setContentView(binding.root)
        initData()
        observeViewModels()
        setupBlur()
    }

    override fun onEvent() {
        // 左箭头点击返回键
        binding.ivLeftArrow.setOnClickListener { finish() }
        binding.appBarLayout.addOnOffsetChangedListener { _, verticalOffset ->
            // 根据滚动距离控制标题栏背景色
            if (verticalOffset < 0) {
                // px is the scroll span over which the toolbar fades to white. With a banner 600
                // tall and a toolbar 150 tall, px is 450. An offset of -225 gives factor 0.5 and
                // alpha 127 + 64 = 191. From an offset of -450 on, the toolbar is solid white. An
                // offset of 0 skips this block, so the last color stays.
                val px = binding.imvBanner.height - binding.gestureSettingToolbar.height
                val absOffset = abs(verticalOffset)
                if (absOffset < px) {
                    val factor = max(0f, absOffset * 1f / px)
                    val factor1 = min(1f, factor)
                    val tabColor = Color.argb((127 + (factor1 * 128).toInt()), 255, 255, 255)
                    binding.gestureSettingToolbar.setBackgroundColor(tabColor)
                } else {
                    binding.gestureSettingToolbar.setBackgroundColor(resources.getColor(R.color.white))
                }
            }
        }
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                Logger.d("xsc onTabSelected tab.position=${tab.position}")
                tab.customView?.isSelected = true
                // Order matters: refreshRecyclerViewData sets curButtonData, which refreshPicture
                // then reads.
                refreshRecyclerViewData(tab.position)
                refreshPicture()
                loadButtonState(gestureList?.get(tab.position))
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView?.isSelected = false
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        // Recomputes the edge shadows whenever the tabs scroll.
        binding.tabLayout.viewTreeObserver.addOnScrollChangedListener {
            bindTabIndicator()
        }
        // Consumes every touch so that, while the overlay is shown, nothing beneath it can be
        // tapped.
        binding.viewAllShadow.setOnTouchListener { _, _ -> true }
        settingViewModelLazy.queryDeviceInfo()
    }

    private fun initData() {
        lifecycleScope.launch {
            device = DeviceInfoModule.getInstance().currentDevice
            // Defaults to false when the extra is missing.
            isGestureV2 = intent.getBooleanExtra("gesture_version_key", false)
            Logger.d("xsc initData isGestureV2=$isGestureV2")
            settingViewModelLazy.setSupportV2(isGestureV2)
            device?.let {
                settingViewModelLazy.setDevice(it)
            }
            // 获取所有按键指令数据
            gestureList = device?.let {
                settingViewModelLazy.getAllGestureData(this@GestureSettingActivity, it, dataViewModelLazy)?.toMutableList()
            }
            // 取第一个按键指令的数据
            curButtonData = gestureList?.firstOrNull()
            layoutList = curButtonData?.let { settingViewModelLazy.flattenLayouts(it).toMutableList() }
            Logger.d("xsc initData first btn data = $layoutList")
            // 回到主线程进行UI操作
            withContext(Dispatchers.Main) {
                setupTabs()
                initRecyclerView()
                loadButtonState(gestureList?.firstOrNull())
            }
        }
    }

    private fun setupTabs() {
        // 一个按键不显示tab栏
        binding.llTabParent.isVisible = (gestureList?.size ?: 0) > 1
        binding.tabLayout.setTabRippleColor(null)
        val titles = settingViewModelLazy.getButtonNames(gestureList)
        Logger.d("xsc all button titles = ${titles.toList()}")
        titles.forEach { name ->
            val tab = binding.tabLayout.newTab()
            tab.customView = createTabView(name)
            binding.tabLayout.addTab(tab)
        }
    }

    private fun initRecyclerView() {
        binding.recycleGestureContent.layoutManager = LinearLayoutManager(this)
        // With no layouts the adapter starts with its own empty list, which layoutList does not
        // share.
        adapter = GestureListAdapter(layoutList ?: mutableListOf())
        binding.recycleGestureContent.adapter = adapter
        bindItemClickListener()
    }

    private fun observeViewModels() {
        settingViewModelLazy.getGestureQueryLiveData().observe(this) { last ->
            Logger.d("xsc gesture function query list = ${last}")
            // Function names are applied to the current button's layouts in place, and the whole
            // list is then redrawn.
            settingViewModelLazy.applyGestureFunctionNames(this, curButtonData?.buttonId, layoutList, last, dataViewModelLazy) {
                adapter?.notifyDataSetChanged()
            }
        }
        settingViewModelLazy.getGestureDetailLiveData().observe(this) {
            it ?: return@observe
            Logger.d("xsc gestureChildQuery childQueryBean = $it, curButtonData=$curButtonData")
            // Details for a button other than the one shown, or with no child functions, are
            // dropped.
            if (curButtonData?.buttonId == it.buttonId && it.functionChild != null) {
                popWindow?.refreshChildSelection(it)
            }
        }
        settingViewModelLazy.getSettingResultLiveData().observe(this) {
            it ?: return@observe
            Logger.d("xsc gesture setting result = ${GsonUtils.toJsonString(it)}")
            dismissDialog()
            // "01" means success. Codes containing "22" or "8D" are normal function settings, and
            // "8F" marks a second-level menu setting. "00" shows a toast. Any other result opens
            // the failure pop window with the raw result.
            if (it.result == "01") {
                when {
                    it.code.contains("22") || it.code.contains("8D") -> {
                        // 普通功能设置成功
                        layoutList?.get(curPosition)?.functionId = curFunctionId
                        layoutList?.get(curPosition)?.functionName = curFunctionName
                        adapter?.notifyItemChanged(curPosition)
                        settingViewModelLazy.cacheGestureData(curButtonData?.buttonId, layoutList?.get(curPosition)?.layoutType, curFunctionId, dataViewModelLazy)
                        popWindow?.applyChildSelection(false)
                        // Only function id 19 sends the analytics event.
                        if (curFunctionId == 19) {
                            QtBuriedPointManager.trackEventMap(QtConstant.QtEventCode.gestureFunctionSetEvent(), null, QtConstant.QtPageCode.gestureFunctionSelectPage())
                        }
                    }
                    it.code.contains("8F") -> {
                        // 二级菜单功能设置成功
                        popWindow?.applyChildSelection(true)
                    }
                }
            } else if (it.result == "00") {
                toastShow(R.string.gesture_setting_fail)
            } else {
                EarSetFailedUtil.showSetFailedPopWindow(this, device?.model, device?.sn, "", it.result)
            }
        }
        dataViewModelLazy.picStatusLiveData.observe(this) {
            isNetPic = it.isNetPic
            refreshPicture()
        }
    }

    /**
     * 获取按键的功能列表
     */
    fun loadButtonState(gestureBean: GestureShowV2Bean?) {
        settingViewModelLazy.queryButtonGesture(gestureBean)
    }

    /**
     * 根据按键位置刷新RecyclerView的数据
     */
    fun refreshRecyclerViewData(position: Int) {
        // position must be a valid index into gestureList.
        gestureList?.get(position)?.let { buttonBean ->
            curButtonData = buttonBean
            val newLayoutList = settingViewModelLazy.flattenLayouts(buttonBean).toMutableList()
            // layoutList is replaced only when an adapter exists, so the two stay in step.
            adapter?.let { adapter ->
                layoutList = newLayoutList
                adapter.setList(newLayoutList ?: mutableListOf())
                Logger.d("xsc refreshRecyclerViewData new data = $layoutList")
            }
        }
    }

    fun bindItemClickListener() {
        // A click is ignored while disconnected, for a missing item, for any functionType other
        // than 0, or while a pop window is showing.
        adapter?.setOnItemClickListener { _, _, position ->
            Logger.d("xsc onItemClick position=$position")
            if (!isConnected) return@setOnItemClickListener
            val itemData = layoutList?.get(position) ?: return@setOnItemClickListener
            if (itemData.functionType != 0) return@setOnItemClickListener
            if (popWindow?.isShow == false || popWindow == null) {
                // curPosition changes only when a new pop window opens, so a result always maps to
                // the item that opened it.
                this.curPosition = position
                val popupView = HeadGestureBottomPopWindowV2(
                    this, itemData,
                    settingViewModelLazy, curButtonData?.buttonId ?: -1)
                popupView.show()
                // This listener only records the choice; the list item is updated when the setting
                // result reports success.
                popupView.setIOnFunctionSelectListener { curSetLayoutTypeId, curSelectFunctionId, functionName ->
                    curLayoutTypeId = curSetLayoutTypeId
                    curFunctionId = curSelectFunctionId
                    curFunctionName = functionName
                    Logger.d("xsc curSetLayoutTypeId=$curSetLayoutTypeId, curSelectFunctionId=$curSelectFunctionId")
                }
                popWindow = popupView
            }
        }
    }

    override fun isNeedBluetoothReceiver() = true

    override fun getMoreActions(): MutableList<String> {
        return mutableListOf<String>().apply {
            add("btn_configure_state_action")
        }
    }

    override fun getPageName() = QtConstant.QtPageCode.gestureSettingPage()

    override fun getView(): BaseView<Any>? {
        return null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveDeviceData(deviceRspData: DistributionNetBean) {
        // Data for any device other than the current one is ignored.
        if (deviceRspData.sn != device?.sn) return
        deviceRspData.let { data ->
            settingViewModelLazy.onDataReceived(data.data)
        }
    }

    override fun receiveBluetoothState(isConnect: Boolean, sn: String) {
        if (device?.sn == sn) {
            isConnected = isConnect
            adapter?.setConnectState(isConnect)
            adapter?.notifyDataSetChanged()
            // The full-screen overlay appears while disconnected and blocks all touches through
            // the listener set in onEvent.
            binding.viewAllShadow.isVisible = !isConnect
        }
    }

    override fun receiveBroadCastMsg(intent: Intent?) {
        intent?.let {
            val result = intent.getStringExtra("btn_configure_state_key")
            Logger.d("按键设置返回广播 result = $result")
            // The broadcast result gets the "AA22" prefix before it goes to the same parser used
            // for device data.
            settingViewModelLazy.onDataReceived("AA22" + result)
        }
    }

    private fun setupBlur() {
        // Blurs the content under R.id.blurTarget with radius 5, redrawing as that content
        // changes. Every step is skipped when the layout has no blurView.
        binding.blurView?.setupWith(findViewById<BlurTarget>(R.id.blurTarget))
            ?.setFrameClearDrawable(this@GestureSettingActivity.window.decorView.background)
            ?.setBlurRadius(5f)
            ?.setBlurAutoUpdate(true)
    }

    private fun createTabView(title: String): View {
        // Inflated with no parent; the TabLayout attaches it as the tab's custom view.
        val view = LayoutInflater.from(this).inflate(R.layout.layout_custom_tab, null) as TextView
        view.text = title
        return view
    }

    /**
     * 刷新按键图片
     */
    private fun refreshPicture() {
        if (isNetPic) {
            // Both branches use the same value from getButtonValue. Network pictures use the disk
            // cache in the banner and hide the local view, while local pictures load uncached into
            // imvLocalShow and show it.
            val picAddress = dataViewModelLazy.getButtonValue(curButtonData?.buttonId)
            GlideUtil.loadWithAllDiskCache(this@GestureSettingActivity, picAddress, binding.imvBanner)
            binding.imvLocalShow?.visibility = View.GONE
        } else {
            val localPicValue = dataViewModelLazy.getButtonValue(curButtonData?.buttonId)
            GlideUtil.loadWithoutCache(this@GestureSettingActivity, localPicValue, binding.imvLocalShow)
            binding.imvLocalShow?.visibility = View.VISIBLE
        }
    }

    private fun bindTabIndicator() {
        binding.tabLayout.updateShadowVisibility(binding.viewShadowLeft, binding.viewShadowRight)
    }
}
