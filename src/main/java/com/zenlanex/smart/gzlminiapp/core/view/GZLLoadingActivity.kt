/*
 * Shows the loading screen while a mini app starts up. onCreate reads the launch parameters from
 * the intent, picks the entry animation and theme, and links the mini app's risk-reminder state to
 * a confirmation dialog. If the mini app is not registered yet, it polls by extraId every 500 ms
 * until it is. Event-bus observers then drive the screen: an error event swaps in the exception
 * panel, and close events finish the activity. onResume either finishes at once or fills in the
 * icon and animation. onBackPressed ignores early presses during the hold time, and otherwise
 * removes the mini app and plays the closing animation.
 */
package com.zenlanex.smart.gzlminiapp.core.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.zenlanex.smart.gzlminiapp.R
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.check.GZLEntranceCheckInstant
import com.zenlanex.smart.gzlminiapp.core.check.IStepInfo
import com.zenlanex.smart.gzlminiapp.core.debug.GZLDebugUtil
import com.zenlanex.smart.gzlminiapp.core.env.GZLConstantEnv
import com.zenlanex.smart.gzlminiapp.core.event.LoadingPageCloseEvent
import com.zenlanex.smart.gzlminiapp.core.event.LoadingPageShowErrorEvent
import com.zenlanex.smart.gzlminiapp.core.event.MiniAppCloseEvent
import com.zenlanex.smart.gzlminiapp.core.event.MiniAppCloseModel
import com.zenlanex.smart.gzlminiapp.core.event.UpdateMiniAppInfoEvent
import com.zenlanex.smart.gzlminiapp.core.more.GZLMoreDialog
import com.zenlanex.smart.gzlminiapp.core.pad.GZLPadUtil
import com.zenlanex.smart.gzlminiapp.core.tangram.GZLMiniAppReleaseRule
import com.zenlanex.smart.gzlminiapp.core.track.GZLMiniAppTrackUtils
import com.zenlanex.smart.gzlminiapp.core.utils.GZLGlide
import com.zenlanex.smart.gzlminiapp.core.utils.GZLLoadingUtil
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppOpenedCacheDataUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppPreviewUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppThemeUtil
import com.zenlanex.smart.gzlminiapp.core.utils.PageAnimUtil
import com.zenlanex.smart.gzlminiapp.core.utils.StatusBarUtil
import com.zenlanex.smart.gzlminiapp.core.view.dialog.GZLSafeDialog
import com.zenlanex.smart.gzlminiapp.databinding.ActivityGzlLoadingBinding
import com.zenlanex.smart.gzlminiapp.ide.mqtt.MqttClientService
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import com.calverex.android.eventbus.ThingLiveBus
import com.calverex.smart.auto.page.track.api.eum.Track
import java.util.Locale

/**
 * Page tracking is switched off for this activity, and the annotation's second argument switches
 * it off by default for its children.
 */
@Track(enabled = false, childrenDefaultEnabled = false)
open class GZLLoadingActivity : GZLBaseActivityZero() {
    /**
     * Assigned in onCreate only after the mini app lookup and safe-dialog wiring, so any code path
     * that reads it must run after the inflate step there.
     */
    lateinit var binding: ActivityGzlLoadingBinding
    private var miniAppId: String? = null
    private var channelId: String? = null
    private var extraId: String? = null
    private var path: String? = null
    /**
     * Read from the intent with a default of 1; the value 3 switches startMiniApp to the panel
     * logo instead of the mini app icon.
     */
    private var devType: Int? = null
    private var timestamp:Long? = null
    private var productId: String? = null
    /**
     * Set from a LoadingPageShowErrorEvent and preferred over miniAppId when closing, so the id
     * reported by a failed check is the one removed.
     */
    private var checkFailMiniAppId: String? = null
    /**
     * A value starting with "version_", in any letter case, selects preview type 1 in
     * startMiniApp, and any other non-empty value selects type 2.
     */
    private var experienceCode: String? = null
    /**
     * startTime, endTime and holdTime together decide in onBackPressed whether a back press is
     * early enough to be ignored.
     */
    private var startTime: Long? = null
    private var endTime: Long? = null
    private var holdTime: Long? = null
    
    /**
     * Tracks the theme currently applied, so onConfigurationChanged reapplies colours only when
     * the night-mode bit actually flips.
     */
    private var isDarkMode = false

    private val MINIAPP_HIDE_LOAD_ICON = "miniapp_hide_load_icon"
    /**
     * When true, startMiniApp skips loading the icon from mini app info, though the logo animation
     * still runs.
     */
    private var miniapp_hide_load_icon = false
    /**
     * Cached views from the exception layout; setTheme recolours them, and they stay null until
     * onCreate inflates the binding.
     */
    private var gzlExceptionContainer: LinearLayout? = null
    private var miniappExceptionTitle: TextView? = null
    private var miniappExceptionContent: TextView? = null
    private var miniappExceptionButton: TextView? = null

    /**
     * Main-thread handler that carries the polling runnable, so each poll runs on the UI thread.
     */
    private var mainHandler = Handler(Looper.getMainLooper())
    private var waitMiniappIdRunnable: Runnable? = null

    /**
     * The listener treats only a literal true as acceptance. It then stores whether the dialog's
     * checkbox was ticked for this mini app id before calling accept. Any other result, null
     * included, calls reject.
     */
    fun checkAndShowSelfDialog(miniApp: MiniApp) {
        val riskReminder = miniApp.getMiniAppUiStateManager().riskReminder
        val dialog = GZLSafeDialog(this, miniApp)
        dialog.setResultListener {
            if (it == true) {
                riskReminder.setIsReeminderShown(miniApp.miniAppId, dialog.isCheckboxChecked())
                riskReminder.accept()
            } else {
                riskReminder.reject()
            }
        }
        dialog.show()
    }

    /**
     * Prefers the id reported by a failed check. For example, if an error event carried "abc"
     * while the intent had no miniAppId, then "abc" is the one removed. The closing animation type
     * comes from the mini app's extra bundle and falls back to 0 when the app or the key is
     * missing.
     */
    private fun finishAndCloseLoadingMiniApp() {
        var currentMiniAppId:String? = checkFailMiniAppId
        if (currentMiniAppId.isNullOrEmpty()) {
            currentMiniAppId = miniAppId
        }

        GZLMiniAppManager.getInstance().removeMiniApp(currentMiniAppId, extraId)
        PageAnimUtil.closeMiniApp(
            this,
            devType,
            miniApp?.openMiniAppByNTMAni,
            miniApp?.getExtraBundle()?.getInt("animationType", 0) ?: 0
        )
        // Marks the entrance check as closed only when no error panel is showing, that is, when
        // the user left during normal loading.
        if (binding.miniappLayoutException.root.visibility != View.VISIBLE) {
            GZLEntranceCheckInstant.getEntranceCheckInstant()?.isLoadingClosed = true
        }
        GZLLoadingUtil.instance.hideLoadingActivity()
    }

    /**
     * Lazy so that the same observer instance goes to observeForever in onCreate and to
     * removeObserver in onDestroy. A forever observer is not tied to the lifecycle and must be
     * removed by hand.
     */
    private val closeObserve: Observer<MiniAppCloseModel> by lazy {
        Observer<MiniAppCloseModel> {
            GZLLog.i("GZLLoading", "finishMyActivity-closeObserve")
            finishMyActivity()
        }
    }

    /**
     * The isFinishing guard lets several close paths call this without finishing twice, while
     * hideLoadingActivity still runs on every call.
     */
    private fun finishMyActivity() {
        if (!isFinishing) {
            finish()
        }
        GZLLoadingUtil.instance.hideLoadingActivity()
        GZLLog.i("GZLLoading", "finishMyActivity")
    }

    /**
     * For animationType 1, the logo starts invisible at scale 0 and grows to full size and opacity
     * over 500 ms. A non-empty launchIcon extra then replaces whatever icon was loaded earlier,
     * and an empty string counts as absent.
     */
    private fun loadingAnim() {
        if (1 == intent.getIntExtra("animationType", 0)) {
            binding.imageMiniLogo.apply {
                // set initial state
                this.alpha = 0F
                this.visibility = View.VISIBLE
                scaleX = 0F
                scaleY = 0F

                this.animate()
                    .setDuration(500)
                    .alpha(1F)
                    .scaleX(1F)
                    .scaleY(1F)

                val launchIcon = intent.getStringExtra("launchIcon")?.takeIf { it.isNotEmpty() }
                launchIcon?.let {
                    GZLGlide.loadRounded(
                        this,
                        it,
                        16F,
                        R.drawable.gzl_loading_default
                    )
                }
            }
        } else {
            binding.imageMiniLogo.visibility = View.VISIBLE
        }
    }

    /**
     * Cancels any pending poll and drops the reference, so later calls and the check inside the
     * runnable see no active poll.
     */
    private fun removeWaitMiniappIdRunnable() {
        this.waitMiniappIdRunnable?.let {
            mainHandler.removeCallbacks(it)
        }
        waitMiniappIdRunnable = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Any exception while reading extras is only printed, and the fields not yet read keep
        // their defaults (null or false).
        try {
            devType = intent?.getIntExtra("devType", 1)
            miniAppId = intent?.getStringExtra("miniAppId")
            channelId = intent?.getStringExtra("aiPtChannel")
            extraId = intent?.getStringExtra("extraId")
            path = intent?.getStringExtra("path")
            productId = intent?.getStringExtra("productId")
            timestamp = intent?.getLongExtra("timestamp", 0)
            experienceCode = intent?.getStringExtra("miniapp_pre_token")
            intent?.extras?.run {
                if (containsKey(MINIAPP_HIDE_LOAD_ICON)) {
                    // The flag is raised by either a boolean extra true or the string "true". The
                    // containsKey check keeps it false when the key is absent.
                    miniapp_hide_load_icon = getIntent().getBooleanExtra(MINIAPP_HIDE_LOAD_ICON, false) || "true" == getIntent().getStringExtra(MINIAPP_HIDE_LOAD_ICON)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The lookup happens before super.onCreate because its transition setting chooses the
        // entry animation.
        val miniApp: MiniApp? = GZLMiniAppManager.getInstance().getMiniApp(miniAppId, extraId)
        val hasPreLoadingShowed = intent.getBooleanExtra("has_pre_loading_showed", false)
        // When a pre-loading screen was already shown, the activity enters without animation.
        // Otherwise it uses the mini app's transition or, failing that, the intent's
        // "miniAppTransition" extra.
        if (hasPreLoadingShowed) {
            GZLLog.i("launch step", "one-loading GZLLoadingActivity.onCreate anim == no Anim")
            PageAnimUtil.noAnim(this)
        } else {
            GZLLog.i("launch step", "one-loading GZLLoadingActivity.onCreate anim == right in")
            PageAnimUtil.openMiniApp(
                this, devType, miniApp?.openMiniAppByNTMAni
                    ?: intent.getStringExtra("miniAppTransition")
            )
        }

        // animationType 1 adds the gradient entry on top of the transition chosen above;
        // loadingAnim checks the same value later.
        if (1 == intent.getIntExtra("animationType", 0)) {
            PageAnimUtil.openMiniAppByGradient(this)
        }
        // Insets are set up and the action bar hidden before super.onCreate runs.
        GZLConstantEnv.getInstance().initSafeInsets(this)
        supportActionBar?.hide()
        super.onCreate(savedInstanceState)

        if (miniApp == null) {
            // Poll until the mini app registered under extraId becomes available
            waitMiniappIdRunnable = Runnable {
                val miniappByUniqueCode: MiniApp? = GZLMiniAppManager.getInstance()
                    .getMiniappByUniqueCode(extraId)
                if (null != miniappByUniqueCode) {
                    showSafeDialog(miniappByUniqueCode)
                    removeWaitMiniappIdRunnable()
                    return@Runnable
                }

                mainHandler.postDelayed(waitMiniappIdRunnable!!, 500)
            }

            mainHandler.postDelayed(waitMiniappIdRunnable!!, 500)
        } else {
            showSafeDialog(miniApp)
        }

        binding = ActivityGzlLoadingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // layoutContainer is an inherited field; setTheme and the navigation-bar padding call use
        // it.
        layoutContainer = binding.miniAppLoadingContainer
        gzlExceptionContainer = binding.miniappLayoutException.gzlExceptionContainer
        miniappExceptionTitle = binding.miniappLayoutException.miniappExceptionTitle
        miniappExceptionContent = binding.miniappLayoutException.miniappExceptionContent
        miniappExceptionButton = binding.miniappLayoutException.miniappExceptionButton

        // In IDE debug mode, each entrance-check step is written into the debug text view;
        // onDestroy clears the listener by passing null.
        if (GZLDebugUtil.isIDEDebug(miniAppId ?: "")) {
            binding.tvIdeStep.visibility = View.VISIBLE
            GZLEntranceCheckInstant.addOnStepListener(object : IStepInfo {
                @SuppressLint("SetTextI18n")
                override fun onStepChanged(info: String?) {
                    binding.tvIdeStep.text = info
                }
            })
        } else {
            binding.tvIdeStep.visibility = View.GONE
        }

        // The release rule is given 3500 ms as its argument, and the result is the window in which
        // onBackPressed ignores back presses.
        holdTime = GZLMiniAppReleaseRule.getHoldTime(3500L)
        startTime = System.currentTimeMillis()

        // setLoadingImage
        val launchIcon = intent.getStringExtra("launchIcon")
        // Without a launchIcon extra, the icon is taken from the next mini app info update: the
        // remote icon if non-empty, otherwise the host application's icon. Either one is recorded
        // with GZLEntryLoadingManager.
        if (launchIcon.isNullOrEmpty()) {
            ThingLiveBus.of(UpdateMiniAppInfoEvent::class.java)
              .updateMiniAppInfo().observe(this) {
                  it?.let { miniAppInfo ->
                      val icon = miniAppInfo.icon
                      if (!icon.isNullOrEmpty()) {
                          GZLGlide.loadRounded(
                            binding.imageMiniLogo,
                            icon,
                            16F,
                            R.drawable.gzl_loading_default
                          )
                          GZLEntryLoadingManager.getInstance().saveLoadingIconUrl(icon)
                          return@observe
                      }
                      val defaultIcon = packageManager?.getApplicationIcon(packageName)
                      if (defaultIcon != null) {
                          binding.imageMiniLogo.setImageDrawable(defaultIcon)
                          GZLEntryLoadingManager.getInstance().saveLoadingIconUrl(defaultIcon)
                      }
                  }
            }
        }
        // Runs whether or not the extra was present, so the manager also receives a null or empty
        // value.
        GZLEntryLoadingManager.getInstance().saveLoadingIconUrl(launchIcon)

        // Bound to this activity's lifecycle. It remembers the failing mini app id and then shows
        // the exception panel on the UI thread.
        ThingLiveBus.of(LoadingPageShowErrorEvent::class.java).onEvent()
            .observe(this) {
                if (!it.miniAppId.isNullOrEmpty()) {
                    checkFailMiniAppId = it.miniAppId
                }
                runOnUiThread {
                    // For the two error codes tested here, the panel shows the server message and
                    // a button that behaves like back. Every other error gets a retry button that
                    // restarts loading and hides the panel.
                    if (it.checkResult?.errorCode == "BIZ_PROGRAM_TAKEN_DOWN_BECAUSE_OF_INFRINGEMENT" || it.checkResult?.errorCode == "10022") {
                        showExceptionUi(true, null, it.checkResult.errorMessage, getString(R.string.miniapp_known)) {
                            onBackPressed()
                        }
                    } else {
                        showExceptionUi(true, null, it.checkResult?.getErrorDetail(this), getString(R.string.gzl_miniapp_retry)) {
                            GZLLoadingUtil.instance.retry(this)
                            hideExceptionUi()
                        }
                    }
                }
            }

        // Either close event finishes the activity; the MiniAppCloseEvent observer outlives the
        // lifecycle and is removed in onDestroy.
        ThingLiveBus.of(MiniAppCloseEvent::class.java).onEvent().observeForever(closeObserve)
        ThingLiveBus.of(LoadingPageCloseEvent::class.java).onEvent().observe(this) {
            GZLLog.i("GZLLoading", "finishMyActivity-LoadingPageCloseEvent")
            finishMyActivity()
        }
        // On Android 10 and later, force dark is disabled so that the colours chosen by setTheme
        // are not altered by the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getWindow().decorView.isForceDarkAllowed = false
        }
        binding.gzlCapsuleView.setOnCloseClickListener {
            onBackPressed()
        }
        // A long press shows basic info for a fresh lookup of the mini app and consumes the event
        // by returning true.
        binding.gzlCapsuleView.setOnCloseLongClickListener {
            GZLMiniAppUtil.showMiniAppBasicInfoDialog(this, GZLMiniAppManager.getInstance().getMiniApp(miniAppId, extraId), "")
            true
        }
        // The more menu opens only while the exception panel is visible and the click passes the
        // debounce check. It uses the mini app found at onCreate, so it does nothing when that
        // lookup returned null.
        binding.gzlCapsuleView.setOnMoreClickListener {
            if (binding.miniappLayoutException.root.visibility == View.VISIBLE) {
                if (GZLMiniAppUtil.isClickValid()) {
                    miniApp?.run { GZLMoreDialog(this@GZLLoadingActivity, miniApp, null).show() }
                }
            }
        }
        // On pads shown as normal, the capsule's top padding becomes the status bar height and its
        // other sides keep their padding.
        if (GZLPadUtil.showAsNormalPad()) {
            binding.gzlCapsuleView.setPadding(
                binding.gzlCapsuleView.getPaddingLeft(),
                StatusBarUtil.getStatusBarHeight(this),
                binding.gzlCapsuleView.getPaddingRight(),
                binding.gzlCapsuleView.getPaddingBottom()
            )
        }

        // Theme source order is the cached theme for miniAppId, then for extraId, then the app's
        // own dark setting. For example, with an empty miniAppId and a non-empty extraId, the
        // extraId cache decides.
        isDarkMode = if (!miniAppId.isNullOrEmpty()) MiniAppThemeUtil.isMiniAppCurrentDark(
            MiniAppOpenedCacheDataUtil.instance.getMiniAppThemeType(miniAppId)
        )
        else if (!extraId.isNullOrEmpty()) MiniAppThemeUtil.isMiniAppCurrentDark(
            MiniAppOpenedCacheDataUtil.instance.getMiniAppThemeType(extraId)
        )
        else MiniAppThemeUtil.isAppCurrentDark()
        setTheme(isDarkMode)

        GZLLog.i("GZLLoading", "GZLLoadingActivity-onCreate")
    }

    /**
     * Observed with this activity's lifecycle. Each time the risk-reminder state becomes 1, the
     * safe-warning flow is flagged and the dialog is shown again.
     */
    private fun showSafeDialog(miniapp: MiniApp) {
        val riskReminder = miniapp.getMiniAppUiStateManager().riskReminder
        riskReminder.state.observe(this) {
            if (it == 1) {
                riskReminder.safeWarnFlow = true
                checkAndShowSelfDialog(miniapp)
            }
        }
    }

    /**
     * Applies one palette, dark or light, to the card, the exception panel, the status and
     * navigation bars and the capsule. It also passes the background colour to
     * GZLEntryLoadingManager. It is called from onCreate and whenever the night mode changes.
     */
    private fun setTheme(darkModel: Boolean) {
        GZLMiniAppUtil.setLottieAnimation(binding.gzlLoadingAnimView, darkModel)
        if (darkModel) {
            layoutContainer?.setCardBackgroundColor(ContextCompat.getColor(this, com.zenlanex.smart.gzlminiapp.smart_api.R.color.wrapper_theme_color_b1_dark))
            gzlExceptionContainer?.setBackgroundColor(ContextCompat.getColor(this, com.zenlanex.smart.gzlminiapp.smart_api.R.color.wrapper_theme_color_b1_dark))
            miniappExceptionTitle?.setTextColor(ContextCompat.getColor(this, com.zenlanex.smart.gzlminiapp.smart_api.R.color.wrapper_theme_color_b1_n1_dark))
            miniappExceptionContent?.setTextColor(ContextCompat.getColor(this, com.zenlanex.smart.gzlminiapp.smart_api.R.color.wrapper_theme_color_b1_n3_dark))
            miniappExceptionButton?.setTextColor(ContextCompat.getColor(this, com.zenlanex.smart.gzlminiapp.smart_api.R.color.wrapper_theme_color_m1_n1_dark))

            StatusBarUtil.setStatusBarModeAndColor(this, false, ContextCompat.getColor(this, com.zenlanex.smart.gzlminiapp.smart_api.R.color.wrapper_theme_color_b1_dark))
            StatusBarUtil.setNavBarLightModeAndPadding(this, layoutContainer, false)
            GZLEntryLoadingManager.getInstance().setLoadingThemeBgColor(ContextCompat.getColor(this, com.zenlanex.smart.gzlminiapp.smart_api.R.color.wrapper_theme_color_b1_dark))
        } else {
            layoutContainer?.setCardBackgroundColor(ContextCompat.getColor(this, com.zenlanex.smart.gzlminiapp.smart_api.R.color.wrapper_theme_color_b1_light))
            gzlExceptionContainer?.setBackgroundColor(ContextCompat.getColor(this, com.zenlanex.smart.gzlminiapp.smart_api.R.color.wrapper_theme_color_b1_light))
            miniappExceptionTitle?.setTextColor(ContextCompat.getColor(this, com.zenlanex.smart.gzlminiapp.smart_api.R.color.wrapper_theme_color_b1_n1_light))
            miniappExceptionContent?.setTextColor(ContextCompat.getColor(this, com.zenlanex.smart.gzlminiapp.smart_api.R.color.wrapper_theme_color_b1_n3_light))
            miniappExceptionButton?.setTextColor(ContextCompat.getColor(this, com.zenlanex.smart.gzlminiapp.smart_api.R.color.wrapper_theme_color_m1_n1_light))

            StatusBarUtil.setStatusBarModeAndColor(this, true, ContextCompat.getColor(this, com.zenlanex.smart.gzlminiapp.smart_api.R.color.wrapper_theme_color_b1_light))
            StatusBarUtil.setNavBarLightModeAndPadding(this, layoutContainer, true)
            GZLEntryLoadingManager.getInstance().setLoadingThemeBgColor(ContextCompat.getColor(this, com.zenlanex.smart.gzlminiapp.smart_api.R.color.wrapper_theme_color_b1_light))
        }
        binding.gzlCapsuleView.setCapsuleStyle(darkModel)
    }

    override val pageName: String get() {
        return GZLLoadingActivity::class.java.name
    }

    /**
     * Null title or content becomes an empty string. With no button text, the button is hidden and
     * the listener is not attached. Both callers in this class pass true, so the error icon is
     * used.
     */
    private fun showExceptionUi(isError: Boolean, title: String?, content: String?, buttonText: String?, btnClickListener: View.OnClickListener) {
        binding.miniappLayoutException.root.visibility = View.VISIBLE
        binding.miniappLayoutException.miniappExceptionIcon.setImageResource(if (isError) R.drawable.gzl_exception else R.drawable.gzl_empty)
        binding.miniappLayoutException.miniappExceptionTitle.text = title ?: ""
        binding.miniappLayoutException.miniappExceptionContent.text = content ?: ""
        if (buttonText.isNullOrEmpty()) {
            binding.miniappLayoutException.miniappExceptionButton.visibility = View.GONE
        } else {
            binding.miniappLayoutException.miniappExceptionButton.visibility = View.VISIBLE
            binding.miniappLayoutException.miniappExceptionButton.text = buttonText
            binding.miniappLayoutException.miniappExceptionButton.setOnClickListener(btnClickListener)
        }
    }

    fun hideExceptionUi() {
        binding.miniappLayoutException.root.visibility = View.GONE
    }

    /**
     * Example: start 1000, back at 3000 and hold 3500 give 2000 < 3500, so with no panel showing
     * the press is only tracked and ignored. When the exception panel is visible, or any timing
     * value is missing, the press always proceeds.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        endTime = System.currentTimeMillis()
        GZLMiniAppManager.getInstance().getMiniApp(miniAppId, extraId)
        if ((startTime ?: 0L) > 0 && (endTime ?: 0L) > 0 && holdTime != null
            && binding.miniappLayoutException.root.visibility == View.GONE
            && (endTime!! - startTime!!) < holdTime!!) {
            GZLMiniAppTrackUtils.miniAppCloseAtLoading(miniAppId, extraId, endTime!! - startTime!!)
            return
        }
        // After the default back handling, the mini app is removed and the closing animation runs.
        // MQTT is torn down only when neither id is known.
        super.onBackPressed()
        finishAndCloseLoadingMiniApp()
        if (miniAppId.isNullOrEmpty() && checkFailMiniAppId.isNullOrEmpty()) {
            MqttClientService.getInstance().destroy()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Masks uiMode to its night bits, so other configuration changes leave the theme alone.
        // The check follows the system setting even if the first theme came from the mini app
        // cache.
        val isDark = newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        if (isDark != isDarkMode) {
            isDarkMode = isDark
            setTheme(isDarkMode)
        }
    }

    override fun onResume() {
        super.onResume()
        // If GZLLoadingUtil no longer reports the loading screen as shown, the activity closes at
        // once instead of starting the icon and animation.
        if (!GZLLoadingUtil.instance.hasShowLoadingActivity.get()) {
            GZLLog.i("GZLLoading", "finishMyActivity-resume")
            finishMyActivity()
        } else {
            GZLLog.i("GZLLoading", "GZLLoadingActivity-onResume")
            startMiniApp()
        }
    }

    private fun startMiniApp() {
        // Every devType except 3, including null, gets the mini app icon and animation. devType 3
        // shows only the panel logo.
        if (devType == null || devType != 3) {
            binding.imagePanelMiniLogo.visibility = View.GONE
            val miniAppInfo: MiniAppInfo? =
                if (!TextUtils.isEmpty(experienceCode)) {
                    // Example: "Version_12" lowercases to "version_12" and gives type 1, while
                    // "abc" gives type 2.
                    val type = if (experienceCode!!.lowercase(Locale.getDefault()).startsWith("version_"))
                        1
                    else
                        2
                    MiniAppPreviewUtil.getMiniAppInfo(miniAppId, channelId, type)
                } else {
                    GZLMiniAppUtil.getLocalMiniAppInfoWhenExist(miniAppId, channelId, path)
                }
            // The icon is set only when mini app info was found and hiding was not requested. An
            // empty icon falls back to the host app's own icon.
            if (miniAppInfo != null && !miniapp_hide_load_icon) {
                val icon = miniAppInfo.icon
                if (icon.isNullOrEmpty()) {
                    val defaultIcon = packageManager?.getApplicationIcon(packageName)
                    if (defaultIcon != null) {
                        binding.imageMiniLogo.setImageDrawable(defaultIcon)
                        GZLEntryLoadingManager.getInstance().saveLoadingIconUrl(defaultIcon)
                    }
                }else {
                    GZLGlide.loadRounded(
                        binding.imageMiniLogo,
                        icon,
                        16F,
                        R.drawable.gzl_loading_default)
                    GZLEntryLoadingManager.getInstance().saveLoadingIconUrl(icon)
                }
            }
            loadingAnim()
        } else {
            binding.imageMiniLogo.visibility = View.GONE
            binding.imagePanelMiniLogo.visibility = View.VISIBLE
        }
        // The manager records whether the panel-style loading (devType 3) is in use.
        GZLEntryLoadingManager.getInstance().saveLoadingParams(devType == 3)
    }

    /**
     * Removes the forever observer, resets GZLLoadingUtil, clears the step listener and cancels
     * polling, so nothing keeps referring to this activity after it is gone.
     */
    override fun onDestroy() {
        ThingLiveBus.of(MiniAppCloseEvent::class.java).onEvent().removeObserver(closeObserve)
        GZLLoadingUtil.instance.destroy()
        GZLEntranceCheckInstant.addOnStepListener(null)
        removeWaitMiniappIdRunnable()
        super.onDestroy()
    }

    /**
     * The companion doubles as the logger, with its tag fixed by the Tag delegate.
     */
    companion object : Loggable by Tag("GZLLoadingActivity") {
        fun startActivity(
            context: Context, bundle: Bundle
        ) {
            val intent = Intent(context, GZLLoadingActivity::class.java)
            // NEW_TASK allows a start from a non-activity context, and SINGLE_TOP avoids stacking
            // a second copy on top of an existing one.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.putExtras(bundle)
            // The entry-loading show is recorded only after startActivity returns. On failure, the
            // intent and its extras are reported as an event and logged if error logging is
            // enabled, and the exception is not rethrown.
            try {
                context.startActivity(intent)
                GZLEntryLoadingManager.getInstance().entryLoadingShow()
            } catch (e: Exception) {
                val errorMsg = "intent: $intent, extras: ${intent.extras}"
                GZLWrapper.event(
                    "50af6d25ee36675869b901ebceafded3",
                    mapOf("errorMsg" to errorMsg)
                )
                if (isEnabled(LogType.E)) {
                    logE("startActivity failed: ${e.message}, $errorMsg")
                }
            }
        }
    }
}
