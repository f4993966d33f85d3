/*
 * Drives the home screen for one washing device: it takes the current device from
 * DeviceInfoModule, listens for socket broadcasts about it, and turns each parsed response into
 * view-model state and view changes. Incoming data goes from statusReceiver to
 * onReceiverSocketResponse, which dispatches by response type to setBatteryState, setWorkModel,
 * setErrorState, setSelfCleanModel and setWaterAbsorptionState. Those handlers write machine,
 * washing, cleaning and exception state into the shared WashingMachineViewModel, whose observers
 * call the matching refresh methods. User taps go the other way: most commands first pass
 * vm.checkLockAndDo and are then sent by the presenter. Handlers share batteryState, workMode,
 * cleanLevel, deviceInUse and exceptionList, and the value 1001 in a mode marks its buttons as
 * disabled. onInitView must run first, because it binds every lateinit view and, through initData,
 * creates the presenter and the exception list.
 */
package com.ralbenia.intelligent.view.fragment.washingmachine

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.api.NetWorkApi
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.application.BaseApplication
import com.base.baseus.utils.DoubleClickUtils
import com.base.valvodex.utils.FileUtils
import com.base.baseus.utils.GlideUtil
import com.base.baseus.utils.LanguageUtils
import com.base.valvodex.utils.ThreadPoolManager
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.valvodex.widget.popwindow.CenterPopWindow
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.extension.setSafeClick
import com.base.module_common.util.H5LinkUtil
import com.valvodex.model.control.BatteryValueResponse
import com.valvodex.model.control.DeviceErrorStateResponse
import com.valvodex.model.control.DeviceSocketResponse
import com.valvodex.model.control.LampBoardResponse
import com.valvodex.model.control.SelfCleanResponse
import com.valvodex.model.control.VolumeValueResponse
import com.valvodex.model.control.WaterVolumeResponse
import com.valvodex.model.control.WorkingModeResponse
import com.valvodex.model.home.HomeAllBean
import com.valvodex.networklib.utils.Constant
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.utils.SocketResJsonFormatUtils
import com.ralbenia.intelligent.view.callback.IWashingMachineHomeCallBack
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.presenter.WashingMachineHomePresenter
import com.ralbenia.intelligent.view.viewmodel.WashingMachineViewModel
import com.ralbenia.intelligent.view.widget.StepProgressBar1
import com.ralbenia.intelligent.widget.SlideRightLayout
import com.flyco.roundview.RoundLinearLayout
import com.flyco.roundview.RoundTextView
import com.lihang.ShadowLayout
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements the presenter's view interface, so the presenter can reach showProgress and
 * hideProgress. It also implements the centre popup's button listener, so the self-clean
 * confirmation reports back through onRetryClick and onBackClick. getViewImp returns null, and the
 * working presenter is a separate field created in initData.
 */
class WashingMachineHomeFragment :
    BaseFragment<BaseModel, BasePresenter<BaseView<Any?>?, BaseModel>>(),
    IWashingMachineHomeCallBack.IView, CenterPopWindow.OnBtnClickListener {
    /**
     * Prefix added to this fragment's Logger messages so they can be filtered.
     */
    private val TAG = "WashingMachineHomeFragment"
    /**
     * Minutes put into str_clean_time when cleanLevel is 0 or when a standard-level running code
     * (31 to 34) arrives in setSelfCleanModel.
     */
    private val quickCleanMinutes: Int = 60 //快洁模式清洁时长
    /**
     * Minutes put into str_clean_time when cleanLevel is 1 or when a high-level running code (37
     * to 40) arrives in setSelfCleanModel.
     */
    private val superCleanMinutes: Int = 120 //高洁模式清洁时长

    /**
     * Tapping anywhere on the root toggles slideLayout between open and closed.
     */
    lateinit var clRoot: ConstraintLayout
    /**
     * Track for the battery fill in machine state 0; refreshBatteryUI sizes viewBattery as a
     * percentage of this width.
     */
    lateinit var llBattery: ConstraintLayout
    lateinit var viewBattery: View
    /**
     * Shows the last reported battery percentage, such as "45%"; refreshBatteryUI always updates
     * it, whatever the machine state.
     */
    lateinit var tvBattery: TextView
    /**
     * Track used in machine state 1, where startBatteryAnim grows viewBatteryOn across it instead
     * of using a fixed percentage.
     */
    lateinit var llBatteryOn: ConstraintLayout
    lateinit var viewBatteryOn: View
    lateinit var tvBatteryOn: TextView
    /**
     * ivNormal and ivDeviceCleaning are switched as a pair: the self-clean UI shows the cleaning
     * GIF in ivDeviceCleaning, and the battery, offline and return paths bring back ivNormal.
     */
    lateinit var ivNormal: ImageView
    lateinit var ivDeviceCleaning: ImageView

    //异常告警
    lateinit var rllAlarmTip: LinearLayout
    /**
     * Banner text. It shows either the single exception's message, the generic device_error string
     * for several exceptions, or device_in_use after a failed lock check.
     */
    lateinit var tvException: TextView
    lateinit var ivAlarmArrow: ImageView
    /**
     * Offline tip. refreshMachineStateUI shows it only in machine state 2, and tapping it opens
     * the offline help page.
     */
    lateinit var rllOffline: LinearLayout

    //洗涤模式
    lateinit var tvModeWashing: TextView
    /**
     * Quick-wash row. It sends MAP_LABEL_2, which setWorkModel maps back to workMode 0.
     */
    lateinit var rllQuickWashing: RoundLinearLayout
    lateinit var ivWashingQuickMode: ImageView
    lateinit var tvWashingQuickMode: TextView
    /**
     * Strong-wash row. It sends MAP_LABEL_3, which setWorkModel maps back to workMode 1.
     */
    lateinit var rllStrongWashing: RoundLinearLayout
    lateinit var ivWashingStrongMode: ImageView
    lateinit var tvWashingStrongMode: TextView

    //自洁模式
    lateinit var tvModeCleanSelf: TextView
    /**
     * Standard and high self-clean rows only choose a level and open the confirmation popup; the
     * command is sent from onRetryClick.
     */
    lateinit var rllStandardClean: RoundLinearLayout
    lateinit var ivCleanStandardMode: ImageView
    lateinit var tvCleanStandardMode: TextView
    lateinit var rllHighClean: RoundLinearLayout
    lateinit var ivCleanHighMode: ImageView
    lateinit var tvCleanHighMode: TextView
    /**
     * Slide-out panel. setWorkModel shows it only for washing modes 0 and 1, and machine states 1
     * and 2 hide it.
     */
    lateinit var slideLayout: SlideRightLayout
    lateinit var ivLeftRec: ImageView
    lateinit var ivArrow: ImageView
    /**
     * Spray off and on buttons. Their highlight changes only when the device answers with a
     * LampBoardResponse.
     */
    lateinit var waterAbsorptionOff: TextView
    lateinit var waterAbsorptionOn: TextView
    lateinit var tvCloseDevice: TextView
    lateinit var ivPower: ImageView
    /**
     * setSlideFolded keeps these two groups opposite, so exactly one of them is visible.
     */
    lateinit var crlGroupLeft: Group
    lateinit var crlGroupRight: Group

    //状态栏
    lateinit var grWashingState: Group
    /**
     * Self-clean controls. Machine state 1 shows them; states 0 and 2 and a started clean hide
     * them.
     */
    lateinit var grSelfCleanState: Group

    //自清洁进度条
    lateinit var slCleaningContainer: ShadowLayout
    lateinit var tvTitleClean: TextView

    /**
     * Stops a running self-clean. It is hidden when cleanLevel is 1001 or when the clean is
     * reported finished.
     */
    lateinit var rtvFinishRunning: TextView
    lateinit var tvProgressCleaning: TextView
    /**
     * Step bar driven by setSelfCleanModel through 0, 25, 50, 75 and 100.
     */
    lateinit var progressBar: StepProgressBar1
    /**
     * Leaves the finished or running panel and returns to the plain self-clean view.
     */
    lateinit var rtvReturnClean: RoundTextView
    lateinit var grCleanComplete: Group
    lateinit var grCleanRunning: Group

    /**
     * Scoped to the host activity through activityViewModels, so other fragments of that activity
     * read and write the same machine, mode, cleaning and online state.
     */
    private val vm: WashingMachineViewModel by activityViewModels()


    /**
     * Latest parsed socket payload. It is replaced on every non-empty flag-2 message, and its
     * runtime type chooses the handler.
     */
    private lateinit var lastSocketResponse: Any

    //电池状态
    private var batteryState = -1

    //工作模式
    private var workMode = -1

    //清洁等级
    private var cleanLevel = -1

    //电池是否未充满
    private var batteryNotFull = true
    /**
     * Last fill width computed by startBatteryAnim: the llBatteryOn width times the loop counter
     * over 100. With a 200 px track and counter 30 this is 60f.
     */
    private var batteryWidth: Float = 0f
    /**
     * Holds only the not-full battery loop from startBatteryAnim, so cancelCleanJob or a new
     * startBatteryAnim call can stop it; the full-battery branch launches without storing a job.
     */
    private var cleanJob: Job? = null
    /**
     * This is true while the machine is offline: from a start in the offline state (initData) or
     * the last drop until an online event. It gates both directions, so each online or offline
     * transition is acted on once.
     */
    private var awaitingOnline: Boolean = false


    /**
     * Main-looper handler for the delayed standby and close-self-clean commands sent after a stop
     * request. It is created in onInitView, before any click can post to it.
     */
    private lateinit var mainHandler: Handler

    //设备是否被占用
    private var deviceInUse: Boolean = false

    /**
     * Assigned in initData only when a current device exists. Its sn filters broadcasts, and its
     * model chooses which cached images and GIFs FileUtils loads.
     */
    private lateinit var deviceDto: HomeAllBean.DevicesDTO
    /**
     * Raw payload of the latest flag-2 socket message; SocketResJsonFormatUtils parses it into a
     * typed response.
     */
    private lateinit var jsonResponse: String

    /**
     * Created in initData. Every device command in this fragment goes through it, as do the
     * exception-list helpers isProgramSelected, setPrograms and formatPrograms.
     */
    private lateinit var presenter: IWashingMachineHomeCallBack.IPresenter

    //用来储存异常担码
    private lateinit var exceptionList: ArrayList<Pair<Int, String>>

    //避免多次读取自清洁指令
    private var selfCleanDone: Boolean = false

    /**
     * Self-clean code chosen by the last tap on rllStandardClean or rllHighClean. onRetryClick
     * sends it with setTemperature once the lock check passes.
     */
    private var selfCleanCode: Int = 0

    /**
     * 注册广播接收器
     */

    private val statusReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Handles only the receiver_data_action action, and casts the receiver_key extra directly
        // to DeviceSocketResponse. Messages whose sn matches deviceDto go to
        // onReceiverSocketResponse. The connection-drop check below is outside that sn test, so it
        // runs for every message. awaitingOnline makes it act once until an online event clears
        // the flag.
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                val action = intent.action
                if ("receiver_data_action" == action) {
                    val socketRes = intent.getSerializableExtra("receiver_key") as DeviceSocketResponse

                    // The comparison ignores case, so serial numbers that differ only in letter
                    // case still match.
                    if (deviceDto.sn.equals(socketRes.sn, ignoreCase = true)) {
                        // Posting to the main thread lets the handlers touch views and LiveData
                        // directly.
                        ThreadPoolManager.getInstance().postToMainThread(Runnable { onReceiverSocketResponse(socketRes) })
                    }
                    //设备掉线
                    if (socketRes.flag == 3 && !socketRes.isConnect && !awaitingOnline) {
                        awaitingOnline = true
                        // Machine state 2 makes refreshMachineStateUI hide both control groups and
                        // the banner, and show the offline tip.
                        vm.setMachineState(2)
                        dismissDialog()
                        vm.setOnline(false)
                        // The offline image is applied only when the cached file loads; on null,
                        // ivNormal keeps whatever it showed before.
                        FileUtils.loadCachedBitmap(
                            BaseApplication.getAppContext(),
                            deviceDto.model,
                            "washing_offline.png"
                        )?.let {
                            ivNormal.setImageBitmap(it)
                        }
                    }
                }
            }
        }
    }


    /**
     * The presenter uses this as its progress hook, and setErrorState calls it after clearing the
     * list. It dismisses the loading dialog and redraws the banner from exceptionList, posted to
     * the main thread so it can be called from any thread.
     */
    override fun showProgress() {
        ThreadPoolManager.getInstance().postToMainThread(Runnable {
            dismissDialog()
            showExceptionState()
        })
    }

    /**
     * Only closes the loading dialog; the banner and modes are left as they are.
     */
    override fun hideProgress() {
        dismissDialog()
    }


    override fun getLayoutId() = R.layout.fragment_washing_machine_home
    override fun needRegisterEvent(): Boolean {
        return false
    }

    override fun getViewImp(): BaseView<Any?>? = null

    /**
     * Nothing is loaded lazily; the first requests start from onInitView through initData.
     */
    override fun lazyFetchData() {
    }

    /**
     * Wires every click listener. They rely on views bound in bindViews and on the presenter and
     * exception list created in initData.
     */
    override fun onEvent() {
        rootView.findViewById<View>(R.id.iv_left_icon).setSafeClick { activity?.finish() }
        // Tapping the mode that is already active does nothing, because workMode 0 means the quick
        // mode is current.
        rllQuickWashing.setOnClickListener {
            if (workMode == 0) return@setOnClickListener
            // isLongDoubleClick drops rapid repeat taps before a dialog is shown or a command is
            // sent.
            if (DoubleClickUtils.isLongDoubleClick()) return@setOnClickListener
            showDialog()
            // checkLockAndDo runs onSuccess only when the view model's lock check passes. The
            // dialog shown above is closed by the dismissDialog in setWorkModel or
            // refreshWashingModeUI when the mode response arrives.
            vm.checkLockAndDo(object : WashingMachineViewModel.OnDoCallBack {
                override fun onSuccess() {
                    presenter.setSpin(
                        Constant.MapLabel.MAP_LABEL_2.code.toString().toInt()
                    )
                }

                override fun onFailure() {

                }
            })

        }
        rllStrongWashing.setOnClickListener {
            // Same flow as the quick row. workMode 1 is the strong mode that MAP_LABEL_3 produces
            // in setWorkModel.
            if (workMode == 1) return@setOnClickListener
            if (DoubleClickUtils.isLongDoubleClick()) return@setOnClickListener
            showDialog()
            vm.checkLockAndDo(object : WashingMachineViewModel.OnDoCallBack {
                override fun onSuccess() {
                    presenter.setSpin(
                        Constant.MapLabel.MAP_LABEL_3.code.toString().toInt()
                    )
                }

                override fun onFailure() {

                }
            })

        }
        rllStandardClean.setOnClickListener {
            // Nothing is sent yet: the code, level and title wait for the popup, and onRetryClick
            // uses them once the user confirms.
            selfCleanCode = Constant.SelfCleanSwitch.START_NORMAL_SELFCLEAN.code.toString().toInt()
            // cleanLevel 0 makes onRetryClick and the later progress updates show
            // quickCleanMinutes (60).
            cleanLevel = 0
            tvTitleClean.text =
                BaseApplication.getAppContext()!!.resources.getString(R.string.str_device_cleaning_quick)
            showStartSelfCleanPopup()


        }

        rllHighClean.setOnClickListener {
            // High level: cleanLevel 1 makes the time texts use superCleanMinutes (120).
            selfCleanCode = Constant.SelfCleanSwitch.START_HIGH_SELFCLEAN.code.toString().toInt()
            cleanLevel = 1
            tvTitleClean.text =
                BaseApplication.getAppContext()!!.resources.getString(R.string.str_device_cleaning_super)
            showStartSelfCleanPopup()

        }
        rllAlarmTip.setOnClickListener {
            // With one exception the help page is titled with that exception's message. Code 36
            // opens the plain exception URL; any other code is appended as excepteMsg, so code 21
            // opens washingExceptionUrl() followed by "?excepteMsg=21".
            if (exceptionList.size == 1) {
                val code: Int = exceptionList[0].first
                //功能未完成
                if (code == 36) {
                    ARouter.getInstance().build("/my/activities/WebViewActivity")
                        .withString(
                            "p_webview_tit", exceptionList[0].second
                        ).withString(
                            "p_webview_url",
                            H5LinkUtil.washingExceptionUrl()
                        ).navigation()
                    return@setOnClickListener
                }
                ARouter.getInstance().build("/my/activities/WebViewActivity")
                    .withString(
                        "p_webview_tit", exceptionList[0].second
                    ).withString(
                        "p_webview_url",
                        H5LinkUtil.washingExceptionUrl() + "?excepteMsg=" + exceptionList[0].first
                    ).navigation()
                return@setOnClickListener
            }
            // With several exceptions the title is the generic device_error string, and
            // formatPrograms turns the whole list into the URL suffix. When the list is empty,
            // tapping the banner opens nothing.
            if (exceptionList.size > 1) {
                ARouter.getInstance().build("/my/activities/WebViewActivity")
                    .withString(
                        "p_webview_tit",
                        BaseApplication.getAppContext()!!.resources.getString(R.string.device_error)
                    ).withString(
                        "p_webview_url",
                        H5LinkUtil.washingExceptionsUrl() + presenter.formatPrograms(exceptionList)
                    ).navigation()
            }
        }

        rtvFinishRunning.setOnClickListener {
            //发送自清洁指令
            vm.checkLockAndDo(object : WashingMachineViewModel.OnDoCallBack {
                // Stops a running clean. After the lock check the button hides and a shutting-down
                // dialog shows. MODEL_STANDBY is sent at once and again after 3 s. After 10 s the
                // dialog closes and CLOSE_SELFCLEAN goes out through setTemperature.
                override fun onSuccess() {
                    rtvFinishRunning.visibility = View.GONE
                    showDialog(getString(R.string.wash_shutting_down))
                    presenter.setSpin(
                        Constant.DeviceModel.MODEL_STANDBY.code.toString().toInt()
                    )
                    mainHandler.postDelayed({
                        presenter.setSpin(
                            Constant.DeviceModel.MODEL_STANDBY.code.toString().toInt()
                        )
                    }, 3 * 1000L)
                    mainHandler.postDelayed({
                        dismissDialog()
                        presenter.setTemperature(
                            Constant.SelfCleanSwitch.CLOSE_SELFCLEAN.code.toString().toInt()
                        )
                    }, 10 * 1000L)
                }

                override fun onFailure() {
                }
            })
        }

        // Opens the offline help page for the current device's model, or for an empty model string
        // when no device is set.
        rllOffline.setOnClickListener {
            ARouter.getInstance().build("/my/activities/WebViewActivity")
                .withString(
                    "p_webview_tit",
                    BaseApplication.getAppContext()!!.resources.getString(R.string.str_offline)
                ).withString(
                    "p_webview_url",
                    H5LinkUtil.offlineUrl(DeviceInfoModule.getInstance().currentDevice?.model ?: "")
                ).navigation()
        }

        // Returns from the cleaning panel. The 1001 disabled marker is kept when an exception or a
        // failed lock check set it; otherwise the cleaning mode goes back to -1, which
        // refreshCleanModeUI shows as both levels enabled.
        rtvReturnClean.setOnClickListener {
            if (cleanLevel == 1001) {
                vm.setCleaningMode(1001)
            } else {
                vm.setCleaningMode(-1)
            }
            slCleaningContainer.visibility = View.GONE
            // Machine state 1 and cleaning state 0 make the observers show the self-clean controls
            // again and hide the cleaning panel.
            vm.setMachineState(1)
            vm.setCleaningState(0)
            ivNormal.visibility = View.VISIBLE
            ivDeviceCleaning.visibility = View.GONE
            // Clearing the drawable removes the cleaning GIF from the hidden view, so a stale
            // frame cannot appear when it is shown next.
            ivDeviceCleaning.setImageResource(0)
        }

        // Sends WATER_SPRAY_OFF. The button highlight follows only the device's LampBoardResponse
        // in setWaterAbsorptionState, not the tap itself.
        waterAbsorptionOff.setOnClickListener {
            if (DoubleClickUtils.isLongDoubleClick()) return@setOnClickListener
            showDialog()
            vm.checkLockAndDo(object : WashingMachineViewModel.OnDoCallBack {
                override fun onSuccess() {
                    presenter.selectProgram(
                        Constant.WaterSpray.WATER_SPRAY_OFF.code.toString()
                            .toInt()
                    )
                }

                override fun onFailure() {
                }
            })
        }

        // Sends WATER_SPRAY_ON, with the same response-driven highlight as the off button.
        waterAbsorptionOn.setOnClickListener {
            if (DoubleClickUtils.isLongDoubleClick()) return@setOnClickListener
            showDialog()
            vm.checkLockAndDo(object : WashingMachineViewModel.OnDoCallBack {
                override fun onSuccess() {
                    presenter.selectProgram(
                        Constant.WaterSpray.WATER_SPRAY_ON.code.toString()
                            .toInt()
                    )
                }

                override fun onFailure() {
                }
            })
        }

        // The arrow and the left strip only open the panel; only clRoot toggles it both ways.
        ivArrow.setOnClickListener {
            slideLayout.open()

        }

        ivLeftRec.setOnClickListener {
            slideLayout.open()
        }

        clRoot.setOnClickListener {
            if (slideLayout.isOpened) {
                slideLayout.close()
            } else {
                slideLayout.open()
            }
        }

        // The listener's destroy flag chooses the visible group: destroy false shows crlGroupLeft,
        // destroy true shows crlGroupRight.
        slideLayout.setOnXInstanceListener { instance, pSlideState, destroy ->
            //用于监听滑动布局状态
            setSlideFolded(!destroy)

        }

        // The power icon and the close text both ask for confirmation through showStopMachinePopup
        // before stopping.
        ivPower.setOnClickListener {
            if (DoubleClickUtils.isLongDoubleClick()) return@setOnClickListener
            showStopMachinePopup()

        }

        tvCloseDevice.setOnClickListener {
            if (DoubleClickUtils.isLongDoubleClick()) return@setOnClickListener
            showStopMachinePopup()
        }

        // Opens the service centre page titled with the device name. onInitView shows this icon
        // only for Chinese locales.
        rootView.findViewById<ImageView>(R.id.iv_second_right_icon).setOnClickListener {
            ARouter.getInstance().build("/my/activities/ServiceCenterActivity")
                .withString(
                    "p_webview_tit", deviceDto.name
                ).withString("p_webview_url", NetWorkApi.buildUseInfoUrl(deviceDto))
                .navigation()
        }
    }


    /**
     * Views are bound before initData, because its offline branch and observers write into them.
     * mainHandler exists before any click handler can post to it.
     */
    override fun onInitView(savedInstanceState: Bundle?) {

        bindViews()
        mainHandler = Handler(Looper.getMainLooper())
        rootView.findViewById<View>(R.id.title_bar_underline).visibility = View.GONE
        // The service-centre icon is shown only when LanguageUtils reports Chinese; otherwise it
        // is removed from layout.
        rootView.findViewById<View>(R.id.iv_second_right_icon).visibility =
            if (LanguageUtils.isChineseLanguage()) View.VISIBLE else View.GONE
        initData()
    }

    /**
     * Looks up each lateinit view once. Reading any of these properties before this runs throws
     * UninitializedPropertyAccessException.
     */
    private fun bindViews() {
        clRoot = rootView.findViewById<ConstraintLayout>(R.id.cl_root)
        llBattery = rootView.findViewById<ConstraintLayout>(R.id.ll_battery)
        viewBattery = rootView.findViewById<View>(R.id.view_battery)
        tvBattery = rootView.findViewById<TextView>(R.id.tv_battery)
        llBatteryOn = rootView.findViewById<ConstraintLayout>(R.id.ll_battery_on)
        viewBatteryOn = rootView.findViewById<View>(R.id.view_battery_on)
        tvBatteryOn = rootView.findViewById<TextView>(R.id.tv_battery_on)
        ivNormal = rootView.findViewById<ImageView>(R.id.iv_normal)
        ivDeviceCleaning = rootView.findViewById<ImageView>(R.id.iv_device_cleaning)
        rllAlarmTip = rootView.findViewById<LinearLayout>(R.id.rll_alarm_tip)
        tvException = rootView.findViewById<TextView>(R.id.tv_exception)
        ivAlarmArrow = rootView.findViewById<ImageView>(R.id.iv_alarm_arrow)
        rllOffline = rootView.findViewById<LinearLayout>(R.id.rll_offline)
        tvModeWashing = rootView.findViewById<TextView>(R.id.tv_mode_washing)
        rllQuickWashing = rootView.findViewById<RoundLinearLayout>(R.id.rll_quick_washing)
        ivWashingQuickMode = rootView.findViewById<ImageView>(R.id.iv_washing_quick_mode)
        tvWashingQuickMode = rootView.findViewById<TextView>(R.id.tv_washing_quick_mode)
        rllStrongWashing = rootView.findViewById<RoundLinearLayout>(R.id.rll_strong_washing)
        ivWashingStrongMode = rootView.findViewById<ImageView>(R.id.iv_washing_strong_mode)
        tvWashingStrongMode = rootView.findViewById<TextView>(R.id.tv_washing_strong_mode)
        tvModeCleanSelf = rootView.findViewById<TextView>(R.id.tv_mode_clean_self)
        rllStandardClean = rootView.findViewById<RoundLinearLayout>(R.id.rll_standard_clean)
        ivCleanStandardMode = rootView.findViewById<ImageView>(R.id.iv_clean_standard_mode)
        tvCleanStandardMode = rootView.findViewById<TextView>(R.id.tv_clean_standard_mode)
        rllHighClean = rootView.findViewById<RoundLinearLayout>(R.id.rll_high_clean)
        ivCleanHighMode = rootView.findViewById<ImageView>(R.id.iv_clean_high_mode)
        tvCleanHighMode = rootView.findViewById<TextView>(R.id.tv_clean_high_mode)
        slideLayout = rootView.findViewById<SlideRightLayout>(R.id.srl)
        ivLeftRec = rootView.findViewById<ImageView>(R.id.iv_left_rec)
        ivArrow = rootView.findViewById<ImageView>(R.id.iv_arrow)
        waterAbsorptionOff = rootView.findViewById<TextView>(R.id.water_absorption_off)
        waterAbsorptionOn = rootView.findViewById<TextView>(R.id.water_absorption_on)
        tvCloseDevice = rootView.findViewById<TextView>(R.id.tv_close_device)
        ivPower = rootView.findViewById<ImageView>(R.id.iv_power)
        crlGroupLeft = rootView.findViewById<Group>(R.id.crl_g_left)
        crlGroupRight = rootView.findViewById<Group>(R.id.crl_g_right)
        grWashingState = rootView.findViewById<Group>(R.id.gr_washing_state)
        grSelfCleanState = rootView.findViewById<Group>(R.id.gr_self_clean_state)
        slCleaningContainer = rootView.findViewById<ShadowLayout>(R.id.sl_cleaning_container)
        tvTitleClean = rootView.findViewById<TextView>(R.id.tv_title_clean)
        rtvFinishRunning = rootView.findViewById<TextView>(R.id.rtv_finish_running)
        tvProgressCleaning = rootView.findViewById<TextView>(R.id.tv_progress_cleaning)
        progressBar = rootView.findViewById<StepProgressBar1>(R.id.stb_clean_running)
        rtvReturnClean = rootView.findViewById<RoundTextView>(R.id.rtv_return_clean)
        grCleanComplete = rootView.findViewById<Group>(R.id.gr_clean_complete)
        grCleanRunning = rootView.findViewById<Group>(R.id.gr_clean_running)
    }

    fun initData() {

        // Without a current device nothing is set up here: no device, presenter, exception list,
        // observers or receiver.
        if (DeviceInfoModule.getInstance().currentDevice == null) return
        deviceDto = DeviceInfoModule.getInstance().currentDevice
        exceptionList = ArrayList<Pair<Int, String>>()
        presenter = WashingMachineHomePresenter()
        observeViewModel()
        registerStatusReceiver()


        // Device status 0 or 1 is handled as offline at start: machine state 2 and the offline
        // image are shown, awaitingOnline is set, and no polling starts. The next online event
        // then starts polling from onReceiverSocketResponse.
        if (deviceDto.status == 0 || deviceDto.status == 1) {
            vm.setMachineState(2)

            FileUtils.loadCachedBitmap(
                BaseApplication.getAppContext(),
                deviceDto.model,
                "washing_offline.png"
            )?.let {
                ivNormal.setImageBitmap(it)
            }
            awaitingOnline = true
            return
        }
        //初始化请求
        startStatusPolling()
    }

    /**
     * On API 33 and newer the receiver is registered as not exported, so other apps cannot deliver
     * to it; older versions use the plain overload. Registration is skipped when the fragment is
     * not added or has no context.
     */
    private fun registerStatusReceiver() {
        val intentFilter = IntentFilter("receiver_data_action")
        if (isAdded) {
            context?.let {
                if (Build.VERSION.SDK_INT >= 33) {
                    it.registerReceiver(statusReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
                } else {
                    it.registerReceiver(statusReceiver, intentFilter)
                }
            }
        }
    }


    /**
     * Each observer ignores the emitted value and re-reads the view model through the matching
     * getter. This is why the refresh methods can also be called directly, as
     * refreshMachineStateUI does with refreshCleaningStateUI.
     */
    fun observeViewModel() {
        vm.apply {
            cleaningModeData.observe(this@WashingMachineHomeFragment) {
                //处理自清洁模式切换
                refreshCleanModeUI()
            }

            washingModeData.observe(this@WashingMachineHomeFragment) {
                //洗地机状态切换
                Logger.d("洗地机状态切换：mMachineStateLiveData")
                refreshWashingModeUI()
            }

            machineStateData.observe(this@WashingMachineHomeFragment) {
                //洗地机状态切换
                Logger.d("洗地机状态切换：mMachineStateLiveData")
                refreshMachineStateUI()
            }

            cleaningStateData.observe(this@WashingMachineHomeFragment) {
                //自清洁页面状态切换
                Logger.d("自清洁页面状态切换：mCleaningStateLiveData")
                refreshCleaningStateUI()
            }


        }

    }


    /**
     * Sets the quick-clean title and swaps ivNormal for ivDeviceCleaning, which plays this model's
     * cached self-cleaning GIF.
     */
    fun showSelfCleanQuickUI() {
        tvTitleClean.text =
            BaseApplication.getAppContext()!!.resources.getString(R.string.str_device_cleaning_quick)
        ivNormal.visibility = View.GONE
        ivDeviceCleaning.visibility = View.VISIBLE
        GlideUtil.loadGifFromFile(
            context,
            FileUtils.getCachedFile(
                BaseApplication.getAppContext(),
                deviceDto.model,
                "washing_self_cleaning.gif"
            ), ivDeviceCleaning, true
        )
    }

    /**
     * Same as showSelfCleanQuickUI except for the super-clean title; both levels play the same
     * cached GIF.
     */
    fun showSelfCleanSuperUI() {
        tvTitleClean.text =
            BaseApplication.getAppContext()!!.resources.getString(R.string.str_device_cleaning_super)
        ivNormal.visibility = View.GONE
        ivDeviceCleaning.visibility = View.VISIBLE
        GlideUtil.loadGifFromFile(
            context,
            FileUtils.getCachedFile(
                BaseApplication.getAppContext(),
                deviceDto.model,
                "washing_self_cleaning.gif"
            ), ivDeviceCleaning, true
        )
    }

    /**
     * The fill width is set only in machine state 0; in state 1 startBatteryAnim owns the other
     * bar. The math is integer: a 300 px track at pt 45 gives 300*45/100 = 135 px. Both labels
     * always get the text, for example "45%".
     */
    fun refreshBatteryUI(pt: Int) {
        if (vm.getMachineState() == 0) {
            lifecycleScope.launch(Dispatchers.Main) {
                var progressWidth = 0
                withContext(Dispatchers.IO) {
                    progressWidth = llBattery.width * pt / 100
                }
                val progressParams = viewBattery.layoutParams
                progressParams.width = progressWidth
                viewBattery.layoutParams = progressParams
            }
        }
        tvBattery.text = "${pt.toString()}%"
        tvBatteryOn.text = "${pt.toString()}%"
    }

    /**
     * Reads the has_show_tools flag from MMKV, false until markToolsShown stores true, so the tool
     * hint toast appears only until that flag is saved.
     */
    fun isToolsShown(): Boolean = MMKVUtils.getBoolean("has_show_tools", false)

    /**
     * Folded shows the left group and hides the right one; unfolded does the reverse.
     */
    fun setSlideFolded(isFolded: Boolean) {
        crlGroupLeft.visibility = if (isFolded) View.VISIBLE else View.GONE
        crlGroupRight.visibility = if (isFolded) View.GONE else View.VISIBLE
    }

    /**
     * Cancel does nothing. Confirm shows the shutting-down dialog before the lock check. On
     * success it sends MODEL_STANDBY once, and 10 s later it dismisses the dialog and sends
     * CLOSE_SELFCLEAN. Unlike the finish button, there is no second standby send at 3 s.
     */
    fun showStopMachinePopup() {
        PopWindowUtils.showContentWithTwoBtns(
            activity,
            BaseApplication.getAppContext()!!.resources.getString(R.string.str_cancel),
            BaseApplication.getAppContext()!!.resources.getString(R.string.str_sure),
            BaseApplication.getAppContext()!!.resources.getString(R.string.is_stop_washing_machine),
            object : ContentWithBtnPopWindow.TwoBtnClickListener {
                override fun onLeftBtnClick() {

                }

                override fun onRightBtnClick() {
                    showDialog(
                        BaseApplication.getAppContext()!!.resources.getString(R.string.wash_shutting_down)
                    )
                    vm.checkLockAndDo(object : WashingMachineViewModel.OnDoCallBack {
                        override fun onSuccess() {
                            presenter.setSpin(
                                Constant.DeviceModel.MODEL_STANDBY.code.toString().toInt()
                            )
                            mainHandler.postDelayed({
                                dismissDialog()
                                presenter.setTemperature(
                                    Constant.SelfCleanSwitch.CLOSE_SELFCLEAN.code.toString().toInt()
                                )
                            }, 10 * 1000L)
                        }

                        override fun onFailure() {

                        }

                    })
                }
            })
    }

    /**
     * Passes this fragment as the listener. The popup's buttons arrive at onRetryClick, which
     * starts the clean, and at onBackClick, which does nothing.
     */
    fun showStartSelfCleanPopup() {
        PopWindowUtils.showCenterPopWindowWithColor(
            mContext, this,
            BaseApplication.getAppContext()!!.resources.getString(R.string.is_start_selfclean),
            BaseApplication.getAppContext()!!.resources.getString(R.string.str_cancel),
            BaseApplication.getAppContext()!!.resources.getString(R.string.str_sure)
        )
    }

    /**
     * Prepares the running panel before the lock check: the bar is reset, the finish button is
     * shown and the time text is chosen by cleanLevel. Level 0 gives 60 and level 1 gives 120
     * minutes; any other level, such as 1001, leaves the old text.
     */
    override fun onRetryClick() {
        rtvFinishRunning.visibility = View.VISIBLE
        showDialog()
        progressBar.resetProgressWidth()
        progressBar.setPointColor()

        when (cleanLevel) {
            0 -> {
                tvProgressCleaning.text =
                    BaseApplication.getAppContext()!!.resources.getString(
                        R.string.str_clean_time,
                        quickCleanMinutes
                    )
            }

            1 -> {
                tvProgressCleaning.text =
                    BaseApplication.getAppContext()!!.resources.getString(
                        R.string.str_clean_time,
                        superCleanMinutes
                    )
            }
        }
        vm.checkLockAndDo(object : WashingMachineViewModel.OnDoCallBack {
            // Cleaning state 1 makes refreshCleaningStateUI show the running panel, and
            // selfCleanCode picks standard or high cleaning on the device.
            override fun onSuccess() {
                grSelfCleanState.visibility = View.GONE
                ivDeviceCleaning.visibility = View.VISIBLE
                vm.setCleaningState(1)
                presenter.setTemperature(
                    selfCleanCode
                )

                ivNormal.visibility = View.GONE
            }

            // A failed lock check marks the device as in use. Nothing in this class sets
            // deviceInUse back to false, so the refresh methods keep every mode row greyed and
            // showExceptionState keeps the in-use banner.
            override fun onFailure() {
                deviceInUse = true
                toastShow(R.string.device_in_use)
                dismissDialog()
                tvException.text =
                    BaseApplication.getAppContext()!!.resources.getString(R.string.device_in_use)
                rllAlarmTip.visibility = View.VISIBLE
                rllOffline.visibility = View.GONE
                ivAlarmArrow.visibility = View.GONE
                // 1001 in both the view model and cleanLevel disables the level buttons and hides
                // the finish button in refreshCleaningStateUI.
                vm.setCleaningMode(1001)
                cleanLevel = 1001
            }
        })

    }

    override fun onBackClick() {
    }

    /**
     * Rebuilds the banner and mode availability from exceptionList, deviceInUse and batteryState.
     * Either branch ends by publishing new washing or cleaning modes, which the observers turn
     * into row states.
     */
    fun showExceptionState() {
        if (exceptionList.isNotEmpty()) {
            Logger.d(TAG + "[showException]" + exceptionList.size)
            rllAlarmTip.visibility = View.VISIBLE
            ivAlarmArrow.visibility = View.VISIBLE
            if (exceptionList.size == 1) {
                tvException.text = exceptionList[0].second
            } else {
                if (isAdded) tvException.text =
                    BaseApplication.getAppContext()!!.resources.getString(R.string.device_error)
            }
            rllOffline.visibility = View.GONE
            rllAlarmTip.visibility = View.VISIBLE
            ivAlarmArrow.visibility = View.VISIBLE
            // With batteryState 0 the washing rows are disabled through 1001. The exception is a
            // lone code 22, the clean-water-tank warning, which leaves the rows as they are.
            // workMode becomes 1001 in every case. With any other batteryState, the cleaning
            // levels are disabled instead.
            if (batteryState == 0) {
                if (exceptionList.size == 1) {
                    when (exceptionList[0].first) {
                        //清水箱提示
                        22 -> {

                        }

                        else -> {
                            vm.setWashingMode(1001)

                        }
                    }
                } else {
                    vm.setWashingMode(1001)
                }
                workMode = 1001
            } else {
                vm.setCleaningMode(1001)
                cleanLevel = 1001

            }
            vm.setException(true)
        } else {
            // With no exceptions, the 1001 markers are cleared back to -1 unless the device is in
            // use; in that case they are forced to 1001 and the in-use text is shown.
            Logger.d("$TAG[showException] is null")

            if (deviceInUse) {
                rllAlarmTip.visibility = View.VISIBLE
                tvException.text = BaseApplication.getAppContext()!!.resources.getString(
                    R.string.device_in_use
                )
                workMode = 1001
                cleanLevel = 1001
            } else {
                rllAlarmTip.visibility = View.GONE
                if (workMode == 1001) workMode = -1
                if (cleanLevel == 1001) cleanLevel = -1
            }

            vm.setException(false)
            // These enables can be undone at once by the refresh methods that the two calls below
            // trigger, which disable rows for 1001 or deviceInUse.
            rllStandardClean.isEnabled = true
            rllHighClean.isEnabled = true
            rllStrongWashing.isEnabled = true
            rllQuickWashing.isEnabled = true

            // Republishes the stored modes. For example, workMode 0 stays 0 and highlights quick
            // washing again, while -1 shows both rows enabled and unselected.
            vm.setWashingMode(workMode)
            vm.setCleaningMode(cleanLevel)
        }
    }


    /**
     * flag 1 carries online status and flag 2 a JSON payload; other flags are ignored here.
     */
    private fun onReceiverSocketResponse(socketResponse: DeviceSocketResponse) {
        when (socketResponse.flag) {
            1 -> {
                Logger.d(TAG + "设备" + socketResponse.sn + "上线" + socketResponse.isOnline)

                // Back online after an offline period. If no battery response ever arrived
                // (batteryState -1), polling restarts after 1 s on the main thread; otherwise the
                // last battery state becomes the machine state again. An offline report while not
                // already offline goes to showOfflineState.
                if (socketResponse.isOnline && awaitingOnline) {
                    awaitingOnline = false
                    if (batteryState == -1) {
                        Observable.timer(1000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Long> {
                            startStatusPolling()
                        })
                    } else {
                        vm.setMachineState(batteryState)
                    }
                    vm.setOnline(true)
                } else if (!socketResponse.isOnline && !awaitingOnline) {
                    showOfflineState()
                }
            }

            2 -> {
                jsonResponse = socketResponse.getiBaseResp()
                Logger.d(TAG + "接收到数据:" + jsonResponse)
                // Empty payloads are skipped. The parsed object's runtime type chooses the
                // handler, and types not listed here are parsed but not used.
                if (!TextUtils.isEmpty(jsonResponse)) {
                    lastSocketResponse = SocketResJsonFormatUtils.parseResponse(jsonResponse)
                    when (lastSocketResponse) {
                        is BatteryValueResponse -> {
                            //电量
                            setBatteryState(lastSocketResponse as BatteryValueResponse)
                        }

                        is WorkingModeResponse -> {
                            //工作模式
                            setWorkModel(lastSocketResponse as WorkingModeResponse)
                        }

                        is DeviceErrorStateResponse -> {
                            //故障状态
                            setErrorState(lastSocketResponse as DeviceErrorStateResponse)
                        }

                        is SelfCleanResponse -> {
                            //自清洁模式
                            setSelfCleanModel(lastSocketResponse as SelfCleanResponse)
                        }

                        is VolumeValueResponse -> {
                            //获取音量信息
                            vm.setVolumeValue((lastSocketResponse as VolumeValueResponse))
                        }

                        is LampBoardResponse -> {
                            //喷水状态
                            setWaterAbsorptionState(lastSocketResponse as LampBoardResponse)
                        }

                        is WaterVolumeResponse -> {
                            //清水箱
                            vm.setWaterVolume((lastSocketResponse as WaterVolumeResponse))
                        }

                    }
                }
            }
        }
    }

    /**
     * Sets awaitingOnline, so later offline messages and the receiver's drop check act only once.
     * The transition GIF follows the last battery state: 0 plays work-to-offline, 1 plays
     * charging-to-offline, and -1 keeps the current image.
     */
    fun showOfflineState() {
        awaitingOnline = true
        vm.setMachineState(2)
        dismissDialog()
        vm.setOnline(false)
        when (batteryState) {
            0 -> {
                GlideUtil.loadGifFromFile(
                    context, FileUtils.getCachedFile(
                        BaseApplication.getAppContext(),
                        deviceDto.model,
                        "washing_work_to_offline.gif"
                    ), ivNormal, false
                )
            }

            1 -> {
                GlideUtil.loadGifFromFile(
                    context, FileUtils.getCachedFile(
                        BaseApplication.getAppContext(),
                        deviceDto.model,
                        "washing_charging_to_offline.gif"
                    ), ivNormal, false
                )
            }
        }
    }

    /**
     * State 0 shows the washing controls and the one-time tool hint. State 1 shows the self-clean
     * controls and starts the battery animation. State 2 shows only the offline tip. Any other
     * value, such as -1, changes nothing.
     */
    fun refreshMachineStateUI() {
        when (vm.getMachineState()) {
            0 -> {
                // Leaving state 1 cancels the battery loop; the loop would also stop on its own
                // when it next reads a different state.
                cancelCleanJob()
                slCleaningContainer.visibility = View.GONE
                grWashingState.visibility = View.VISIBLE
                grSelfCleanState.visibility = View.GONE
                rllOffline.visibility = View.GONE
                //第一次显示工具提示
                if (!isToolsShown()) {
                    toastShow(
                        BaseApplication.getAppContext()!!.resources.getString(R.string.click_show_tool)
                    )

                    markToolsShown()
                }
            }

            1 -> {
                grWashingState.visibility = View.GONE
                grSelfCleanState.visibility = View.VISIBLE
                rllOffline.visibility = View.GONE
                slideLayout.visibility = View.GONE
                refreshCleaningStateUI()
                startBatteryAnim()

            }

            2 -> {
                cancelCleanJob()
                slCleaningContainer.visibility = View.GONE
                grWashingState.visibility = View.GONE
                grSelfCleanState.visibility = View.GONE
                rllOffline.visibility = View.VISIBLE
                rllAlarmTip.visibility = View.GONE
                slideLayout.visibility = View.GONE

            }
        }
    }

    fun markToolsShown() {
        MMKVUtils.putBoolean("has_show_tools", true)
    }

    /**
     * Does nothing when no loop was started.
     */
    fun cancelCleanJob() {
        cleanJob?.cancel()
    }

    /**
     * Full battery: the fill is set to the track width once. Not full: a loop grows the fill by 1%
     * per pass and re-checks for state 1 before each layout change. With a 200 px track the fill
     * goes 2, 4, up to 200 px, then starts over.
     */
    fun startBatteryAnim() {
        cleanJob?.cancel()      // 先停旧协程
        if (!batteryNotFull) {//充满电
            lifecycleScope.launch(Dispatchers.Main) {
                val width = llBatteryOn.width
                val layoutParams = viewBatteryOn.layoutParams
                layoutParams.width = width
                viewBatteryOn.layoutParams = layoutParams
            }
        } else {//未充满电
            cleanJob = lifecycleScope.launch(Dispatchers.Main) {
                var progress = 0                       // 0 % → 100 %
                while (vm.getMachineState() == 1) {                 // 状态变了自动停
                    var itemWidth = 0
                    withContext(Dispatchers.IO) {
                        progress++
                        batteryWidth = llBatteryOn.width * progress / 100f
                        itemWidth = batteryWidth.toInt()
                    }
                    if (vm.getMachineState() == 1) {
                        val progressParams = viewBatteryOn.layoutParams
                        progressParams.width = itemWidth
                        viewBatteryOn.layoutParams = progressParams
                    }
                    // Wrapping at 100 keeps the counter within 1 to 100, so the fill never exceeds
                    // the track.
                    if (progress == 100) progress = 0
                }
            }
        }
    }


    /**
     * Cleaning state 0 hides the panel. State 1 shows the running group, with the finish button
     * unless cleanLevel is 1001. Any other value shows the complete group and hides the finish
     * button.
     */
    fun refreshCleaningStateUI() {
        Logger.d(TAG + "[refreshCleaningStateUI--->]" + vm.getCleaningState())
        when (vm.getCleaningState()) {
            0 -> {
                slCleaningContainer.visibility = View.GONE
            }

            1 -> {
                slCleaningContainer.visibility = View.VISIBLE
                grCleanRunning.visibility = View.VISIBLE
                grCleanComplete.visibility = View.GONE
                if (cleanLevel != 1001) {
                    rtvFinishRunning.visibility = View.VISIBLE
                } else {
                    rtvFinishRunning.visibility = View.GONE

                }
            }

            else -> {
                slCleaningContainer.visibility = View.VISIBLE
                grCleanRunning.visibility = View.GONE
                rtvFinishRunning.visibility = View.GONE
                grCleanComplete.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 设置电量的状态
     */
    fun setBatteryState(batteryValue: BatteryValueResponse) {
        Logger.d(TAG + "[setBattery:电量设置]" + batteryValue.batteryState)
        // Battery code 23 maps to batteryState 0 and code 24 to batteryState 1. Only 24 also
        // records whether the volume is below 100, resets the cleaning state and mode, and calls
        // startWash. For example, 24 with volume 100 sets batteryNotFull false, so
        // startBatteryAnim fills the bar at once. Any other code keeps the previous batteryState.
        if (batteryValue.batteryState == 23) {
            batteryState = 0
            GlideUtil.loadGifFromFile(
                context,
                FileUtils.getCachedFile(
                    BaseApplication.getAppContext(),
                    deviceDto.model,
                    "washing_offline_to_working.gif"
                ), ivNormal, false
            )
        } else if (batteryValue.batteryState == 24) {
            batteryNotFull =
                batteryValue.batteryVolume < 100
            batteryState = 1

            vm.setCleaningState(0)

            vm.setCleaningMode(-1)
            presenter.startWash()
            GlideUtil.loadGifFromFile(
                context,
                FileUtils.getCachedFile(
                    BaseApplication.getAppContext(),
                    deviceDto.model,
                    "washing_offline_to_working.gif"
                ), ivNormal, false
            )
        }
        ivNormal.visibility = View.VISIBLE
        ivDeviceCleaning.visibility = View.GONE
        // The machine state follows batteryState. When no known code has arrived yet this
        // publishes -1, which refreshMachineStateUI ignores.
        vm.setMachineState(batteryState)
        // refreshBatteryUI runs 1 s later on the main thread, after the new machine state is
        // published, so its state-0 check sees the updated state.
        Observable.timer(1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Long> {

                refreshBatteryUI(
                    batteryValue.batteryVolume
                )
            })

    }


    /**
     * deviceInUse greys out both washing rows whatever the mode. Otherwise 0 highlights quick, 1
     * highlights strong, 1000 clears both, 1001 disables both, and any other value, such as -1,
     * shows both unselected and enabled.
     */
    fun refreshWashingModeUI() {
        Logger.d(TAG + "[refreshWashingModeUI--->]" + vm.getWashingMode())
        dismissDialog()
        if (deviceInUse) {
            ivWashingQuickMode.setImageResource(R.mipmap.ic_quick_washing_unenabled)
            setModeViewDisabled(false, rllQuickWashing, tvWashingQuickMode, false)
            ivWashingStrongMode.setImageResource(R.mipmap.ic_strong_washing_unenabled)
            setModeViewDisabled(false, rllStrongWashing, tvWashingStrongMode, false)
            return
        }
        when (vm.getWashingMode()) {
            0 -> {
                ivWashingQuickMode.setImageResource(R.mipmap.ic_quick_washing_select)
                setModeViewSelected(true, rllQuickWashing, tvWashingQuickMode)
                ivWashingStrongMode.setImageResource(R.mipmap.ic_strong_washing_unselect)
                setModeViewSelected(false, rllStrongWashing, tvWashingStrongMode)
            }

            1 -> {
                ivWashingQuickMode.setImageResource(R.mipmap.ic_quick_washing_unselect)
                setModeViewSelected(false, rllQuickWashing, tvWashingQuickMode)
                ivWashingStrongMode.setImageResource(R.mipmap.ic_strong_washing_select)
                setModeViewSelected(true, rllStrongWashing, tvWashingStrongMode)
            }

            1000 -> {
                ivWashingQuickMode.setImageResource(R.mipmap.ic_quick_washing_unselect)
                setModeViewSelected(false, rllQuickWashing, tvWashingQuickMode)
                ivWashingStrongMode.setImageResource(R.mipmap.ic_strong_washing_unselect)
                setModeViewSelected(false, rllStrongWashing, tvWashingStrongMode)
            }

            1001 -> {
                ivWashingQuickMode.setImageResource(R.mipmap.ic_quick_washing_unenabled)
                setModeViewDisabled(false, rllQuickWashing, tvWashingQuickMode, false)
                ivWashingStrongMode.setImageResource(R.mipmap.ic_strong_washing_unenabled)
                setModeViewDisabled(false, rllStrongWashing, tvWashingStrongMode, false)
            }

            else -> {
                ivWashingQuickMode.setImageResource(R.mipmap.ic_quick_washing_unselect)
                setModeViewState(false, rllQuickWashing, tvWashingQuickMode, enabled = true)
                ivWashingStrongMode.setImageResource(R.mipmap.ic_strong_washing_unselect)
                setModeViewState(false, rllStrongWashing, tvWashingStrongMode, enabled = true)
            }
        }
    }


    fun setWorkModel(mWorkModelBean: WorkingModeResponse) {
        dismissDialog()
        val string: String
        val visibility: Int
        // The device's reported mode maps to workMode and the view model: MAP_LABEL_1 gives 1000,
        // MAP_LABEL_2 gives 0 and MAP_LABEL_3 gives 1. The slide panel is shown only for 0 and 1.
        // Unknown modes hide the panel and leave workMode unchanged.
        when (mWorkModelBean.workModel) {
            Constant.MapLabel.MAP_LABEL_1.code.toString().toInt() -> {
                vm.setWashingMode(1000)
                workMode = 1000
                string = "待机模式"
                visibility = View.GONE
            }

            Constant.MapLabel.MAP_LABEL_2.code.toString().toInt() -> {
                vm.setWashingMode(0)
                workMode = 0
                string = "标准模式"
                visibility = View.VISIBLE
            }

            Constant.MapLabel.MAP_LABEL_3.code.toString().toInt() -> {
                vm.setWashingMode(1)
                workMode = 1
                string = "强劲模式"
                visibility = View.VISIBLE
            }

            else -> {
                visibility = View.GONE
                string = ""
            }
        }
        // attachView runs on every work-mode response; setErrorState calls detachView for error 41
        // with code 1.
        presenter.attachView(this)
        Logger.d(
            TAG + "[setWorkModel:工作模式设置]" + mWorkModelBean.workModel + "--->模式：" + string
        )
        slideLayout.visibility = visibility
    }

    /**
     * Finished shows the self-clean group with the complete view and hides the finish button. Not
     * finished hides that group and shows the running view. The time text follows cleanLevel as in
     * onRetryClick.
     */
    fun showBottomProgress(isFinished: Boolean) {
        Logger.d(TAG + "[showBottomProgress]" + isFinished)
        grWashingState.visibility = View.GONE
        grSelfCleanState.visibility = if (isFinished) View.VISIBLE else View.GONE
        grCleanComplete.visibility = if (isFinished) View.VISIBLE else View.GONE
        grCleanRunning.visibility = if (isFinished) View.GONE else View.VISIBLE
        if (isFinished) {
            rtvFinishRunning.visibility = View.GONE

        }

        when (cleanLevel) {
            0 -> {
                tvProgressCleaning.text =
                    BaseApplication.getAppContext()!!.resources.getString(
                        R.string.str_clean_time,
                        quickCleanMinutes
                    )
            }

            1 -> {
                tvProgressCleaning.text =
                    BaseApplication.getAppContext()!!.resources.getString(
                        R.string.str_clean_time,
                        superCleanMinutes
                    )
            }
        }


    }

    fun setSelfCleanModel(selfCleanBean: SelfCleanResponse) {
        Logger.d(TAG + "[setSelfCleanModel:自清洁]" + selfCleanBean.cleanSelf)
        dismissDialog()
        // This first text comes from the level the user tapped here. The branches below overwrite
        // it from the reported code, so it remains only for 35 and for unlisted codes.
        when (cleanLevel) {
            0 -> {
                tvProgressCleaning.text =
                    BaseApplication.getAppContext()!!.resources.getString(
                        R.string.str_clean_time, quickCleanMinutes
                    )
            }

            1 -> {
                tvProgressCleaning.text =
                    BaseApplication.getAppContext()!!.resources.getString(
                        R.string.str_clean_time,
                        superCleanMinutes
                    )
            }
        }

        // Every code except 35 disables the level buttons while cleaning. Code 35 does not
        // re-enable them; rtvReturnClean or showExceptionState resets the mode.
        if (selfCleanBean.cleanSelf != 35) {
            vm.setCleaningMode(1001)
        }
        // Standard codes 31 to 34 and high codes 37 to 40 show the running view at progress 0, 25,
        // 50 and 75. For example, 39 plays the super-clean UI at 50% with 120 minutes. Each
        // running code also sets cleaning state 1 and selfCleanDone.
        when (selfCleanBean.cleanSelf) {
            //开始标准档自清洁
            31 -> {
                Logger.d("[setSelfCleanModel]开始标准档自清洁")
                showBottomProgress(false)
                vm.setCleaningState(1)
                showSelfCleanQuickUI()
                progressBar.setProgress(0, this@WashingMachineHomeFragment)
                tvProgressCleaning.text = BaseApplication.getAppContext()!!.resources.getString(
                    R.string.str_clean_time,
                    quickCleanMinutes
                )
                selfCleanDone = true
            }

            32 -> {
                Logger.d("[setSelfCleanModel]滚刷准档自清洁")
                showBottomProgress(false)
                vm.setCleaningState(1)
                showSelfCleanQuickUI()
                progressBar.setProgress(25, this@WashingMachineHomeFragment)
                tvProgressCleaning.text = BaseApplication.getAppContext()!!.resources.getString(
                    R.string.str_clean_time,
                    quickCleanMinutes
                )
                selfCleanDone = true
            }

            33 -> {
                Logger.d("[setSelfCleanModel]管道准档自清洁")
                showBottomProgress(false)
                vm.setCleaningState(1)
                showSelfCleanQuickUI()
                progressBar.setProgress(50, this@WashingMachineHomeFragment)
                tvProgressCleaning.text = BaseApplication.getAppContext()!!.resources.getString(
                    R.string.str_clean_time,
                    quickCleanMinutes
                )
                selfCleanDone = true
            }

            34 -> {
                Logger.d("[setSelfCleanModel]深度准档自清洁")
                showBottomProgress(false)
                vm.setCleaningState(1)
                showSelfCleanQuickUI()
                progressBar.setProgress(75, this@WashingMachineHomeFragment)
                tvProgressCleaning.text = BaseApplication.getAppContext()!!.resources.getString(
                    R.string.str_clean_time,
                    quickCleanMinutes
                )
                selfCleanDone = true
            }
            //自清洁结束
            35 -> {

                Logger.d("自清洁结束")
                progressBar.setProgress(100, this@WashingMachineHomeFragment)
                showBottomProgress(true)
                // selfCleanDone is true only after a running code has been seen. The finished
                // image therefore replaces the GIF once per clean, and a repeated 35 only redraws
                // the progress and panel.
                if (selfCleanDone) {
                    FileUtils.loadCachedBitmap(
                        BaseApplication.getAppContext(),
                        deviceDto.model,
                        "washing_working.png"
                    )?.let {
                        ivDeviceCleaning.setImageBitmap(it)
                    }

                    selfCleanDone = false
                }
            }

            //开始高洁档自清洁
            37 -> {
                Logger.d("[setSelfCleanModel]开始高洁档自清洁")
                showBottomProgress(false)
                vm.setCleaningState(1)
                showSelfCleanSuperUI()
                progressBar.setProgress(0, this@WashingMachineHomeFragment)
                tvProgressCleaning.text = BaseApplication.getAppContext()!!.resources.getString(
                    R.string.str_clean_time,
                    superCleanMinutes
                )
                selfCleanDone = true
            }

            38 -> {
                Logger.d("[setSelfCleanModel]滚刷高洁档自清洁")
                showBottomProgress(false)
                vm.setCleaningState(1)
                showSelfCleanSuperUI()
                progressBar.setProgress(25, this@WashingMachineHomeFragment)
                tvProgressCleaning.text = BaseApplication.getAppContext()!!.resources.getString(
                    R.string.str_clean_time,
                    superCleanMinutes
                )
                selfCleanDone = true
            }

            39 -> {
                Logger.d("[setSelfCleanModel]管道高洁档自清洁")
                showBottomProgress(false)
                vm.setCleaningState(1)
                showSelfCleanSuperUI()
                progressBar.setProgress(50, this@WashingMachineHomeFragment)
                tvProgressCleaning.text = BaseApplication.getAppContext()!!.resources.getString(
                    R.string.str_clean_time,
                    superCleanMinutes
                )
                selfCleanDone = true
            }

            40 -> {
                Logger.d("[setSelfCleanModel]深度高洁档自清洁")
                showBottomProgress(false)
                vm.setCleaningState(1)
                showSelfCleanSuperUI()
                progressBar.setProgress(75, this@WashingMachineHomeFragment)
                tvProgressCleaning.text = BaseApplication.getAppContext()!!.resources.getString(
                    R.string.str_clean_time,
                    superCleanMinutes
                )
                selfCleanDone = true
            }
        }
    }

    /**
     * Mirrors refreshWashingModeUI for the cleaning levels. deviceInUse or 1001 disables both
     * rows, 0 highlights standard, 1 highlights high, and any other value shows both enabled and
     * unselected.
     */
    fun refreshCleanModeUI() {


        Logger.d(TAG + "[refreshCleanModeUI--->]" + vm.getCleaningMode())
        dismissDialog()
        if (deviceInUse) {
            ivCleanStandardMode.setImageResource(R.mipmap.ic_quick_level_unenabled)
            setModeViewDisabled(false, rllStandardClean, tvCleanStandardMode, false)
            ivCleanHighMode.setImageResource(R.mipmap.ic_high_leve_unenabled)
            setModeViewDisabled(false, rllHighClean, tvCleanHighMode, false)
            return
        }
        when (vm.getCleaningMode()) {
            0 -> {
                ivCleanStandardMode.setImageResource(R.mipmap.ic_quick_level_select)
                setModeViewSelected(true, rllStandardClean, tvCleanStandardMode)
                ivCleanHighMode.setImageResource(R.mipmap.ic_high_leve_unselect)
                setModeViewSelected(false, rllHighClean, tvCleanHighMode)
            }

            1 -> {
                ivCleanStandardMode.setImageResource(R.mipmap.ic_quick_level_unselect)
                setModeViewSelected(false, rllStandardClean, tvCleanStandardMode)
                ivCleanHighMode.setImageResource(R.mipmap.ic_high_level_select)
                setModeViewSelected(true, rllHighClean, tvCleanHighMode)
            }

            1001 -> {
                ivCleanStandardMode.setImageResource(
                    R.mipmap.ic_quick_level_unenabled
                )
                setModeViewDisabled(false, rllStandardClean, tvCleanStandardMode, false)
                ivCleanHighMode.setImageResource(
                    R.mipmap.ic_high_leve_unenabled
                )
                setModeViewDisabled(false, rllHighClean, tvCleanHighMode, false)
            }

            else -> {
                ivCleanStandardMode.setImageResource(R.mipmap.ic_quick_level_unselect)
                setModeViewState(false, rllStandardClean, tvCleanStandardMode, enabled = true)
                ivCleanHighMode.setImageResource(R.mipmap.ic_high_leve_unselect)
                setModeViewState(false, rllHighClean, tvCleanHighMode, enabled = true)
            }
        }
    }

    fun setWaterAbsorptionState(lampBoard: LampBoardResponse) {
        Logger.d("喷水情况处理")
        dismissDialog()
        // is_open 0 (WATER_SPRAY_OFF, which waterAbsorptionOff sends) highlights waterAbsorptionOff;
        // any other value highlights waterAbsorptionOn. Backgrounds are always set, while text
        // colors change only while the fragment is attached.
        when (lampBoard.is_open) {
            0 -> {
                waterAbsorptionOff.background = ContextCompat.getDrawable(
                    BaseApplication.getAppContext()!!,
                    R.drawable.shape_r5_l_fd6906
                )
                if (isAdded) {
                    waterAbsorptionOff.setTextColor(
                        BaseApplication.getAppContext()!!.resources.getColor(R.color.c_ffffff)
                    )
                    waterAbsorptionOn.setTextColor(
                        BaseApplication.getAppContext()!!.resources.getColor(R.color.c_5C5C5C)
                    )
                }

                waterAbsorptionOn.background = ContextCompat.getDrawable(
                    BaseApplication.getAppContext()!!,
                    R.drawable.shape_r5_r_ffffff
                )
            }

            else -> {
                waterAbsorptionOn.background = ContextCompat.getDrawable(
                    BaseApplication.getAppContext()!!,
                    R.drawable.shape_r5_r_fd6906
                )
                if (isAdded) {
                    waterAbsorptionOn.setTextColor(
                        BaseApplication.getAppContext()!!.resources.getColor(R.color.c_ffffff)
                    )
                    waterAbsorptionOff.setTextColor(
                        BaseApplication.getAppContext()!!.resources.getColor(R.color.c_5C5C5C)
                    )
                }

                waterAbsorptionOff.background = ContextCompat.getDrawable(
                    BaseApplication.getAppContext()!!,
                    R.drawable.shape_r5_l_ffffff
                )
            }
        }

    }


    //故障模式判断
    fun setErrorState(exceptionBean: DeviceErrorStateResponse) {
        Logger.d(TAG + "[showException:异常设置]" + exceptionBean.errorState)
        // Error 41 with code 1 detaches the presenter's view. With any other code it clears the
        // whole list and redraws the banner through showProgress.
        when (exceptionBean.errorState) {
            41 -> {
                if (exceptionBean.code == 1) {
                    presenter.detachView(this)
                } else {
                    exceptionList.clear()
                    showProgress()
                }
            }

            else -> {
                // For other errors, code 1 adds one of the six listed errors once, because
                // isProgramSelected skips duplicates; code 0 passes the error to setPrograms. Any
                // other code or error only redraws the banner.
                if (exceptionBean.code == 1) {
                    when (exceptionBean.errorState) {
                        //缺少滚刷
                        18 -> {
                            if (!presenter.isProgramSelected(
                                    exceptionList,
                                    18
                                )
                            ) {
                                // A first code-1 report of 18 adds the missing-roller-brush entry
                                // and then calls setPrograms with 20; adding 17 likewise calls it
                                // with 21.
                                exceptionList.add(
                                    Pair(
                                        18,
                                        BaseApplication.getAppContext()!!.resources.getString(
                                            R.string.missing_roller_brush
                                        )
                                    )
                                )
                                presenter.setPrograms(
                                    exceptionList,
                                    20
                                )
                            }
                        }
                        //没有安装水箱
                        17 -> {
                            if (!presenter.isProgramSelected(
                                    exceptionList,
                                    17
                                )
                            ) {
                                exceptionList.add(
                                    Pair(
                                        17,
                                        BaseApplication.getAppContext()!!.resources.getString(
                                            R.string.tank_not_installed
                                        )
                                    )
                                )
                                presenter.setPrograms(
                                    exceptionList,
                                    21
                                )
                            }
                        }
                        //拖布被卡住了
                        20 -> {
                            if (!presenter.isProgramSelected(
                                    exceptionList,
                                    20
                                )
                            ) {
                                exceptionList.add(
                                    Pair(
                                        20,
                                        BaseApplication.getAppContext()!!.resources.getString(
                                            R.string.brush_is_stuck
                                        )
                                    )
                                )
                            }
                        }
                        //污水箱已满
                        21 -> {
                            if (!presenter.isProgramSelected(
                                    exceptionList,
                                    21
                                )
                            ) {
                                exceptionList.add(
                                    Pair(
                                        21,
                                        BaseApplication.getAppContext()!!.resources.getString(
                                            R.string.cewage_tank_full
                                        )
                                    )
                                )
                            }
                        }
                        //清水箱水量不足
                        22 -> {
                            if (!presenter.isProgramSelected(
                                    exceptionList,
                                    22
                                )
                            ) {
                                // A first code-1 report of 22 adds the clean-water-tank entry; the
                                // same report again is skipped. A lone 22 keeps the washing rows
                                // usable in showExceptionState.
                                exceptionList.add(
                                    Pair(
                                        22,
                                        BaseApplication.getAppContext()!!.resources.getString(
                                            R.string.clean_water_tank
                                        )
                                    )
                                )
                            }
                        }
                        //功能未完成
                        36 -> {
                            if (!presenter.isProgramSelected(
                                    exceptionList,
                                    36
                                )
                            ) {
                                exceptionList.add(
                                    Pair(
                                        36,
                                        BaseApplication.getAppContext()!!.resources.getString(
                                            R.string.unfinished_function
                                        )
                                    )
                                )
                            }
                        }

                    }
                } else if (exceptionBean.code == 0) {
                    when (exceptionBean.errorState) {
                        //缺少滚刷
                        18 -> presenter.setPrograms(
                            exceptionList, 18
                        )

                        //没有安装水箱
                        17 -> presenter.setPrograms(
                            exceptionList, 17
                        )

                        //拖布被卡住了
                        20 -> presenter.setPrograms(
                            exceptionList, 20
                        )

                        //污水箱已满
                        21 -> presenter.setPrograms(
                            exceptionList, 21
                        )

                        //清水箱水量不足
                        22 -> presenter.setPrograms(
                            exceptionList, 22
                        )

                        //功能未完成
                        36 -> presenter.setPrograms(
                            exceptionList, 36
                        )

                    }


                }
                // Runs for every error other than 41, so the banner and mode availability match
                // the list after each add or setPrograms call.
                showExceptionState()
            }
        }
    }

    /**
     * Applies the base state first, then greys the row text and both section titles with c_b1b1b1,
     * overriding the c_666666 titles that setModeViewState just set.
     */
    fun setModeViewDisabled(
        isSelected: Boolean,
        rllMode: RoundLinearLayout,
        tvMode: TextView,
        enabled: Boolean
    ) {
        setModeViewState(isSelected, rllMode, tvMode, enabled)
        val color = BaseApplication.getAppContext()!!.resources.getColor(R.color.c_b1b1b1)
        tvModeWashing.setTextColor(color)
        tvMode.setTextColor(color)
        tvModeCleanSelf.setTextColor(color)
        tvMode.setTextColor(color)
    }

    /**
     * Selected rows get c_FD6906 fill and stroke with c_ffffff text. Unselected rows get a
     * c_ffffff fill, a c_b1b1b1 stroke and c_666666 text. Enabled state is left to the callers.
     */
    fun setModeViewSelected(
        isSelected: Boolean,
        rllMode: RoundLinearLayout,
        tvMode: TextView
    ) {
        rllMode.delegate.backgroundColor =
            if (isSelected) BaseApplication.getAppContext()!!.resources.getColor(R.color.c_FD6906)
            else BaseApplication.getAppContext()!!.resources.getColor(R.color.c_ffffff)
        rllMode.delegate.strokeColor =
            if (isSelected) BaseApplication.getAppContext()!!.resources.getColor(R.color.c_FD6906)
            else BaseApplication.getAppContext()!!.resources.getColor(R.color.c_b1b1b1)
        val textColor =
            if (isSelected) BaseApplication.getAppContext()!!.resources.getColor(R.color.c_ffffff)
            else BaseApplication.getAppContext()!!.resources.getColor(R.color.c_666666)
        tvMode.setTextColor(textColor)
    }

    /**
     * Also sets both section titles back to c_666666, which undoes the grey from
     * setModeViewDisabled when a row becomes usable again.
     */
    fun setModeViewState(
        isSelected: Boolean,
        rllMode: RoundLinearLayout,
        tvMode: TextView,
        enabled: Boolean
    ) {
        setModeViewSelected(isSelected, rllMode, tvMode)
        rllMode.isEnabled = enabled
        tvModeWashing.setTextColor(
            BaseApplication.getAppContext()!!.resources.getColor(R.color.c_666666)
        )
        tvModeCleanSelf.setTextColor(
            BaseApplication.getAppContext()!!.resources.getColor(R.color.c_666666)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.d("WashingMachineHomeFragment on destroy")
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, for example when there was no current device or the fragment was not added.
        // The catch turns that into a log line.
        try {
            context?.unregisterReceiver(statusReceiver)
        } catch (e: Exception) {
            Logger.d(TAG + e.message)
        }
    }


    /**
     * Shows the loading dialog and calls init. It then calls pauseWash after 2 s and stopWash
     * after 3 s on RxJava's default timer scheduler, and starts a 10 s countdown with this
     * fragment. It runs at start for an online device, and on reconnect when no battery response
     * has arrived yet.
     */
    private fun startStatusPolling() {
        showDialog()
        presenter.init()

        Observable.timer(2 * 1000L, TimeUnit.MILLISECONDS).subscribe(Consumer<Long> {
            presenter.pauseWash()
        })

        Observable.timer(3 * 1000L, TimeUnit.MILLISECONDS).subscribe(Consumer<Long> {
            presenter.stopWash()
        })
        presenter.showCountdown(this, 10000L)

    }

}
