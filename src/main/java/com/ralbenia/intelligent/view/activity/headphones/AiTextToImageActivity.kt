/*
 * Runs a chat-style screen that turns a typed text prompt into a generated image for the currently
 * selected device. onInitView binds the views and reads the identifiers from the launching intent.
 * It then registers a connect/disconnect receiver and calls fetchDeviceInfo, which loads the
 * history through loadRecords only after the device info request succeeds. Sending text first adds
 * an in-progress item to the adapter, then calls requestCreate, whose outcome replaces that last
 * item or marks it failed or interrupted. requestCreate sends whatever deviceInfo holds, and that
 * stays null until fetchDeviceInfo succeeds.
 */
package com.ralbenia.intelligent.view.activity.headphones

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.application.BaseApplication
import com.base.baseus.model.NetWorkStatusEvent
import com.base.baseus.model.UserLoginData
import com.base.baseus.utils.NetworkUtil
import com.base.baseus.utils.safeCall
import com.valvodex.model.control.BaseAiTextToImageBean
import com.valvodex.model.control.CMContentBean
import com.valvodex.model.control.CMCreateParamBean
import com.valvodex.model.control.CMDeviceInfoBean
import com.valvodex.model.control.CMDeviceParamBean
import com.valvodex.model.control.CMQuestParamBean
import com.valvodex.model.control.CMRecordParamBean
import com.valvodex.model.home.HomeAllBean
import com.blankj.utilcode.util.KeyboardUtils
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityAiTextToImageBinding
import com.ralbenia.intelligent.view.activity.headphones.adapter.AITextToImageAdapter
import com.ralbenia.intelligent.view.activity.headphones.viewmodel.TextToImageViewModel
import com.ralbenia.intelligent.view.activity.headphones.widget.AiMessageInputLayout
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.gyf.immersionbar.ImmersionBar
import com.orhanobut.logger.Logger
import com.scwang.smartrefresh.layout.api.RefreshLayout
import kotlinx.coroutines.launch

@Route(path = "/control_center/activities/headphones/AiTextToImageActivity")
class AiTextToImageActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Null until onInitView binds the root view; every use goes through ?. so calls made earlier
     * do nothing.
     */
    private var binding: ActivityAiTextToImageBinding? = null
    private var adapter: AITextToImageAdapter? = null
    /**
     * Taken from DeviceInfoModule when the view is set up; while it is null the receiver ignores
     * every broadcast.
     */
    private var device: HomeAllBean.DevicesDTO? = null
    private var keyboardShown: Boolean = false
    /**
     * Read from the intent extras; passed to both the device-info request and the record request.
     */
    private var deviceIdentificationCode: String? = null
    private var deviceIdentificationCmei: String? = null
    /**
     * Holds the result of fetchDeviceInfo and is sent inside every create request.
     */
    private var deviceInfo: CMDeviceInfoBean? = null
    val tag: String = "AiTextToImageActivity"
    val viewModel: TextToImageViewModel by viewModels()

    //是否自动滚动到底部
    private var autoScrollEnabled: Boolean = true

    //设备连接的状态
    private var deviceConnected: Boolean = true

    /**
     * Tracks the current device's link state through the deviceConnected flag; the body runs
     * inside safeCall.
     */
    private var connectStateReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            safeCall {
                if (device == null) {
                    return@safeCall
                }
                // Broadcasts are ignored while the module reports the device as unbound.
                if (DeviceInfoModule.getInstance().isUnbind) {
                    return@safeCall
                }
                val action = intent.action
                val sn = intent.getStringExtra("device_sn")
                // Only broadcasts whose device_sn extra equals the current device's sn are
                // handled; a missing extra never matches a non-null sn.
                if (sn != device?.sn) {
                    return@safeCall
                }
                Logger.d(tag + " mBroadcastReceiver action = " + action)
                // Only these two actions change the flag; any other action is logged and dropped.
                when (action) {
                    "send_connect_state" -> {
                        deviceConnected = true
                    }

                    "send_disConnect_state" -> {
                        deviceConnected = false
                    }
                }
            }

        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ai_text_to_image
    }

    override fun getView(): BaseView<*>? {
        return null
    }

    /**
     * The receiver and the list are set up before fetchDeviceInfo, so the adapter exists when the
     * first records arrive.
     */
    override fun onInitView(bundle: Bundle?) {
        binding = ActivityAiTextToImageBinding.bind(findViewById(R.id.root_view))
        device = DeviceInfoModule.getInstance().currentDevice
        val intent = getIntent()
        if (intent != null) {
            deviceIdentificationCode = intent.getStringExtra("device_identification_code")
            deviceIdentificationCmei = intent.getStringExtra("device_identification_cmei")
        }
        setupConnectReceiver()
        initRecyclerView()
        binding?.aiInputLayout?.showTextOnlyMode()
        val aiInputHint: String = getString(R.string.str_input_text_hint)
        binding?.aiInputLayout?.setInputTextHint(aiInputHint)
        // Pushes the current network state once at start-up through the same handler the network
        // events use.
        onSubscribeNoNetWork(NetWorkStatusEvent(NetworkUtil.isNetworkConnected(BaseApplication.getInstance())))
        fetchDeviceInfo()
    }

    override fun onEvent() {
        binding?.toolbar?.setOnBackClickListener {
            finish()
        }
        // The placeholder item uses the current time in milliseconds and the in-progress status,
        // so the prompt shows at once; requestCreate later updates that last item.
        binding?.aiInputLayout?.setOnMessageSendListener { type, value ->
            when (type) {
                AiMessageInputLayout.MessageType.TEXT -> {
                    Logger.d("$tag send text message value = $value")
                    val createAiChat =
                        CMContentBean(null, System.currentTimeMillis().toString(), AITextToImageAdapter.STATUS_IN_PROGRESS, value)
                    adapter?.updateCreateResult(createAiChat)
                    requestCreate(null, value)
                }
                AiMessageInputLayout.MessageType.VOICE -> {
                }
            }
        }

        // A height above zero means the soft keyboard is open; scrollBy with Int.MAX_VALUE scrolls
        // as far as the list allows, and post delays it until after the resize.
        KeyboardUtils.registerSoftInputChangedListener(window) { height ->
            Logger.d("$tag registerSoftInputChangedListener state = $height")
            keyboardShown = height > 0
            binding?.aiInputLayout?.setKeyBoardState(height)
            if (autoScrollEnabled) {
                binding?.messageList?.post { binding?.messageList?.scrollBy(0, Int.MAX_VALUE) }
            }
        }
        ImmersionBar.with(this).keyboardEnable(true).init()
    }

    /**
     * The receiver is cleared after unregistering so it is never unregistered twice; safeCall
     * covers the case where registration had failed.
     */
    override fun onDestroy() {
        super.onDestroy()
        KeyboardUtils.unregisterSoftInputChangedListener(window)
        safeCall {
            connectStateReceiver?.let {
                unregisterReceiver(it)
                connectStateReceiver = null
            }
        }
    }

    private fun setupConnectReceiver() {
        safeCall {
            val filter = IntentFilter()
            filter.addAction("send_disConnect_state")
            filter.addAction("send_connect_state")
            connectStateReceiver?.let {
                // From API 33 registerReceiver needs an export flag for receivers not limited to
                // system broadcasts; RECEIVER_EXPORTED also accepts broadcasts from other apps.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    registerReceiver(
                        it,
                        filter,
                        RECEIVER_EXPORTED
                    )
                } else {
                    registerReceiver(it, filter)
                }
            }
        }
    }

    private fun initRecyclerView() {
        binding?.messageList?.setLayoutManager(
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        )
        adapter = AITextToImageAdapter(ArrayList())
        binding?.messageList?.setAdapter(adapter)
        // Retry resets the last item and sends the same prompt again, passing its indexId as a
        // string, or null when the item has none.
        adapter?.setOnRefreshListener { position, item ->
            adapter?.resetLastItem(item)
            if (item.indexId == null) {
                requestCreate(null, item.questDes)
            } else {
                requestCreate("${item.indexId}", item.questDes)
            }
        }
        // Tapping an item opens the preview screen with that item's image URL.
        adapter?.setOnItemClickListener { position, item ->
            ARouter.getInstance()
                .build("/control_center/activities/headphones/ImagePreviewActivity")
                .withString("key_image_url", item.imageUrl)
                .navigation()
        }
        // Pulling down calls onRefresh, which pages in older records.
        binding?.refreshLayout?.apply {
            i(false)
            setEnableRefresh(true)
            setOnRefreshListener { onRefresh(it) }
        }
    }

    /**
     * The "CMEI" constant is sent with the device model and sn. On failure only a log line is
     * written, so no records load and deviceInfo stays null.
     */
    fun fetchDeviceInfo() {
        lifecycleScope.launch {
            val bean = CMDeviceParamBean(deviceIdentificationCode, device?.model, device?.sn, "CMEI")
            val result = viewModel.getCMAiDeviceInfo(bean)
            if (result != null && result.isSuccess) {
                deviceInfo = result.getOrNull()
                loadRecords(null, false)
            } else {
                Logger.d("$tag getCMAiDeviceInfo fail")
            }
        }
    }

    /**
     * The call has three modes. A null index replaces the whole list and scrolls to the bottom. A
     * non-null index with isLoadMore prepends older records. A non-null index without it refreshes
     * the last item. The account falls back to "Android" when no login is stored.
     */
    fun loadRecords(index: Long?, isLoadMore: Boolean) {
        lifecycleScope.launch {
            val account = UserLoginData.getLoginInfo()?.accountInfo?.account ?: "Android"
            val bean = CMRecordParamBean(account, deviceIdentificationCode, index)
            val result = viewModel.getCMAiRecord(bean)
            if (result != null && result.isSuccess) {
                val aiRecordResult = result.getOrNull()
                aiRecordResult?.apply {
                    val contents = content
                    // The refresh indicator is finished and the empty text hidden only when the
                    // response carries a content list.
                    if (contents != null) {
                        binding?.refreshLayout?.finishRefresh()
                        if (contents.isNotEmpty()) {
                            binding?.emptyText?.visibility = View.GONE
                        }
                        val textToImageList = ArrayList<CMContentBean>()
                        textToImageList.addAll(contents)
                        if (index == null) {
                            //说明是第一次加载数据
                            scrollToBottomOnLayout()
                            adapter?.setDataList(textToImageList)
                        } else {
                            if (isLoadMore) {
                                adapter?.prependData(textToImageList)
                            } else {
                                scrollToBottomOnLayout()
                                adapter?.updateLastItemWithData(textToImageList)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sending is disabled until the reply arrives, so only one create request is in flight from
     * the input box. A null result marks the last item interrupted. A success whose bean has a
     * non-null id replaces the last item. Any other outcome marks it failed.
     */
    fun requestCreate(id: String?, query: String?) {
        binding?.emptyText?.visibility = View.GONE
        binding?.aiInputLayout?.setSendAllowed(false)
        lifecycleScope.launch {
            val account = UserLoginData.getLoginInfo()?.accountInfo?.account ?: "Android"
            val quest = CMQuestParamBean(id, "601", System.currentTimeMillis().toString(), account, query)
            val createParamBean = CMCreateParamBean(deviceInfo, quest)
            val result = viewModel.getCMCreateResult(createParamBean)
            // Sending is re-enabled before the result is checked, so it is restored on every
            // outcome.
            binding?.aiInputLayout?.setSendAllowed(true)
            if (result == null) {
                adapter?.setLastItemInterrupted()
                return@launch
            }
            if (result.isSuccess) {
                val createAiChat = result.getOrNull()
                createAiChat?.apply {
                    if (createAiChat.id != null) {
                        scrollToBottomOnLayout()
                        adapter?.updateCreateResult(createAiChat)
                        return@launch
                    }
                }
            }
            adapter?.setLastItemFailed()
        }
    }

    /**
     * The first item's indexId is the paging cursor. For example, indexId 42 gives loadRecords(42,
     * true), which prepends older records. An empty list, or a first item that is not a
     * BaseAiTextToImageBean, reloads everything. A null indexId also takes the replace path inside
     * loadRecords.
     */
    fun onRefresh(view: RefreshLayout) {
        adapter?.getItemOrNull(0)?.let {
            it as? BaseAiTextToImageBean
        }?.let {
            loadRecords(it.indexId, true)
        } ?: run {
            loadRecords(null, false)
        }
    }

    /**
     * The listener removes itself on the first global layout, so it fires once per call. The
     * posted scroll then runs after the list has measured its new items.
     */
    fun scrollToBottomOnLayout() {
        binding?.messageList
            ?.viewTreeObserver
            ?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    binding?.messageList?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    binding?.messageList?.post { binding?.messageList?.scrollBy(0, Int.MAX_VALUE) }
                }
            })
    }

}
