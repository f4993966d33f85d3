/*
 * Runs the environment check of a setup flow: it asks for microphone permission, then runs an
 * ambient loudness meter and lets the user go on once a rating is acceptable. Fragment creation,
 * resume and permission results each call refreshUi, which switches the header, footer and content
 * between a permission-request view and a meter view, depending on whether RECORD_AUDIO is
 * granted. The meter's level and rating LiveData feed the content section and the footer's enabled
 * state. The footer action requests permission, shows a confirmation dialog, or tracks the rating
 * and advances. On pause the meter jobs are cancelled and the last rating goes to
 * onEnvironmentReadingFinish.
 */
package io.mimi.sdk.testflow.steps.setup.environmentmeter

import android.Manifest.permission.RECORD_AUDIO
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import io.mimi.hte.AmbientLoudnessRating
import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.testflow.R
import io.mimi.sdk.testflow.flowfactory.MutableInterruptionData
import io.mimi.sdk.testflow.shared.BottomDialogManager
import io.mimi.sdk.testflow.shared.InterruptionDialogManager
import io.mimi.sdk.testflow.shared.InterruptionManager
import io.mimi.sdk.testflow.shared.environmentmeter.EnvironmentMeterController
import io.mimi.sdk.testflow.shared.environmentmeter.HteAmbientMonitor
import io.mimi.sdk.testflow.steps.BaseSimpleStep
import io.mimi.sdk.testflow.steps.BaseSimpleStepData
import io.mimi.sdk.testflow.steps.TitleSubtitleHeaderSection
import io.mimi.sdk.testflow.steps.analytics.TrackTestInterruptionFinishUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestInterruptionStartUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupActivationFailureUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupEnvironmentPromptAppearUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupEnvironmentSetUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupMicPermissionFailureUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupMicPermissionRequestUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupStartUseCase
import io.mimi.sdk.testflow.steps.hearingtest.test.makeConfirmationDialog
import io.mimi.sdk.ux.flow.FlowLocation
import io.mimi.sdk.ux.flow.SimpleStepData
import io.mimi.sdk.ux.flow.ToolbarData
import io.mimi.sdk.ux.flow.view.FooterSection
import io.mimi.sdk.ux.flow.view.Section

/**
 * The base step data is built with the granted-permission header and footer texts but the
 * mic-permission subtitle; refreshUi overwrites all of them once a fragment exists.
 */
internal class SetUpEnvironmentMeterStep(
  private val context: Context,
  private val onEnvironmentReadingFinish: (AmbientLoudnessRating) -> Unit,
  private val trackTestSetupEnvironmentPromptAppearUseCase: TrackTestSetupEnvironmentPromptAppearUseCase,
  private val trackTestSetupMicPermissionRequestUseCase: TrackTestSetupMicPermissionRequestUseCase,
  private val trackTestSetupMicPermissionFailureUseCase: TrackTestSetupMicPermissionFailureUseCase,
  private val trackTestSetupEnvironmentSetUseCase: TrackTestSetupEnvironmentSetUseCase,
  private val trackTestSetupActivationFailureUseCase: TrackTestSetupActivationFailureUseCase,
  private val trackTestSetupStartUseCase: TrackTestSetupStartUseCase,
  private val trackTestInterruptionStartUseCase: TrackTestInterruptionStartUseCase,
  private val trackTestInterruptionFinishUseCase: TrackTestInterruptionFinishUseCase,
) : BaseSimpleStep(
  data = BaseSimpleStepData(
    data = SimpleStepData(
      toolbarData = ToolbarData(
        context.getString(R.string.mimi_flow_setup_title),
        true,
      ),
      headerText = context.getString(R.string.mimi_flow_setup_environment_header),
      footerText = context.getString(R.string.mimi_generic_action_next),
    ),
    subtitle = context.getString(R.string.mimi_flow_setup_environment_description_mic_permission),
  ),
) {
  private val log by MimiLog
  override val contentClass = SetUpEnvironmentMeterContentSection::class

  /**
   * Set in onFragmentCreated; observeMeter uses its viewLifecycleOwner, so the meter observers are
   * tied to the fragment's view lifecycle.
   */
  private lateinit var currentFragment: Fragment
  /**
   * Only showLoudWarning stores its dialog here, so onCancelDialog can dismiss it.
   */
  private var alertDialog: AlertDialog? = null
  /**
   * Lazy, so the controller and its HteAmbientMonitor are created only on first use: the first
   * startMeter, the first observeMeter, or the first onPause with permission.
   */
  private val meterManager: EnvironmentMeterController by lazy { EnvironmentMeterController(context, HteAmbientMonitor()) }
  private var footerSection: FooterSection? = null
  private var headerSection: TitleSubtitleHeaderSection? = null
  private var contentSection: SetUpEnvironmentMeterContentSection? = null
  /**
   * Assigned in onFragmentCreated; hasPermission reads it, so nothing that checks permission may
   * run before a fragment has been created.
   */
  private lateinit var permissionController: PermissionController
  private var interruptionDialogManager: InterruptionDialogManager? = null

  /**
   * The rating is tracked only when one has been measured, but navigation to the next location
   * happens in every case.
   */
  private fun completeWithRating() {
    contentSection?.currentRate?.let { trackTestSetupEnvironmentSetUseCase.track(it) }
    flowCoordinator.navigateTo(FlowLocation.Next)
  }

  private val hasPermission: Boolean
    get() = permissionController.hasPermission(RECORD_AUDIO)

  /**
   * Footer decision: without permission it requests it; with permission a QUIET rating completes
   * at once, LOUD shows the warning, and OK shows the confirmation. A null rating counts as not
   * quiet, and showRatingDialog ignores null, so a tap before the first rating does nothing.
   */
  private fun setButtonAction() {
    footerSection?.setAction {
      if (hasPermission) {
        if (isRatingNotQuiet) showRatingDialog() else completeWithRating()
      } else requestPermission()
    }
  }

  /**
   * The footer uses a hard cast, so a section of another type throws ClassCastException. Header
   * and content use safe casts, so a mismatch leaves them null and their updates become no-ops.
   */
  override fun attach(activity: Activity, headerSection: Section?, contentSection: Section?, footerSection: Section?) {
    super.attach(activity, headerSection, contentSection, footerSection)
    this.footerSection = footerSection as FooterSection
    this.headerSection = headerSection as? TitleSubtitleHeaderSection
    this.contentSection = contentSection as? SetUpEnvironmentMeterContentSection
    this.contentSection?.bindViews()
    trackTestSetupStartUseCase.track()
  }

  private fun showRatingDialog() {
    when (contentSection?.currentRate) {
      AmbientLoudnessRating.LOUD -> showLoudWarning()
      AmbientLoudnessRating.OK -> showOkDialog()
      else -> Unit
    }
  }

  /**
   * Cancelling restarts the meter so the user can measure again; AlertDialog buttons also close
   * their dialog on click.
   */
  private fun onCancelDialog(): (DialogInterface, Int) -> Unit = { _, _ ->
    startMeter()
    alertDialog?.dismiss()
  }

  /**
   * Not cancelable, so the user must choose between re-measuring and continuing with the loud
   * rating.
   */
  private fun showLoudWarning() {
    AlertDialog.Builder(context, io.mimi.sdk.ux.R.style.Dialog_Mimi)
      .setCancelable(false)
      .setTitle(context.getString(R.string.mimi_flow_setup_environment_alert_level_loud_title))
      .setMessage(context.getString(R.string.mimi_flow_setup_environment_alert_level_loud_message))
      .setNegativeButton(context.getText(R.string.mimi_flow_setup_environment_alert_level_loud_action_cancel), onCancelDialog())
      .setPositiveButton(R.string.mimi_flow_setup_environment_alert_level_loud_action_continue) { _, _ -> completeWithRating() }
      .show()
      .let { alertDialog = it }
  }

  private val isRatingNotQuiet: Boolean
    get() = contentSection?.currentRate != AmbientLoudnessRating.QUIET

  private fun showOkDialog() {
    AlertDialog.Builder(context, io.mimi.sdk.ux.R.style.Dialog_Mimi)
      .setCancelable(false)
      .setTitle(context.getString(R.string.mimi_flow_setup_environment_alert_level_ok_title))
      .setMessage(context.getString(R.string.mimi_flow_setup_environment_alert_level_ok_message))
      .setNegativeButton(R.string.mimi_generic_action_cancel, onCancelDialog())
      .setPositiveButton(R.string.mimi_flow_setup_environment_alert_level_ok_action_continue) { _, _ -> completeWithRating() }
      .show()
  }

  /**
   * permissionController must exist before refreshUi, because every UI update reads hasPermission;
   * the superclass callback runs last.
   */
  override fun onFragmentCreated(fragment: Fragment) {
    currentFragment = fragment
    permissionController = PermissionController(fragment)
    refreshUi()
    // Built with no notification receiver and no listener, using a default config and fresh
    // interruption data.
    interruptionDialogManager = InterruptionDialogManager(
      fragment = fragment,
      bottomDialogManager = BottomDialogManager(fragment.requireActivity()),
      notificationReceiver = null,
      interruptionConfiguration = InterruptionManager.Config(),
      interruptionData = MutableInterruptionData(),
      listener = null,
      trackTestInterruptionStartUseCase = trackTestInterruptionStartUseCase,
      trackTestInterruptionFinishUseCase = trackTestInterruptionFinishUseCase,
    )
    super.onFragmentCreated(fragment)
  }

  /**
   * An UnsupportedOperationException from startRecording is treated as the microphone being in
   * use: it is logged and tracked, and a dialog is shown whose retry calls startMeter again.
   */
  private fun startMeter() {
    meterManager.initMonitor()
    try {
      meterManager.startRecording(false)
    } catch (e: UnsupportedOperationException) {
      log.error(e.message)
      trackTestSetupActivationFailureUseCase.track(e)
      showMicrophoneInUseErrorDialog()
    }
  }

  /**
   * Each call re-reads the permission, so the same sequence serves both the request view and the
   * meter view.
   */
  private fun refreshUi() {
    observeMeter()
    updateFooterLabel()
    setButtonAction()
    updateHeaderTitle()
    updateHeaderDescription()
    updateContentVisibility()
  }

  private fun requestPermission() {
    permissionController.requestPermissions(arrayOf(RECORD_AUDIO), RC_MICROPHONE)
  }

  private fun updateFooterLabel() {
    val footerButtonText = context.getString(
      if (hasPermission) R.string.mimi_generic_action_next
      else R.string.mimi_flow_setup_environment_action_mic_permission,
    )
    footerSection?.setButtonTitle(footerButtonText)
  }

  /**
   * Without permission, the header shows the microphone permission alert title instead of the
   * environment header.
   */
  private fun updateHeaderTitle() {
    val headerTitle = if (hasPermission) {
      context.getString(R.string.mimi_flow_setup_environment_header)
    } else {
      context.getString(R.string.mimi_microphone_permission_alert_title)
    }
    headerSection?.setTitle(headerTitle)
  }

  private fun updateHeaderDescription() {
    val headerDescription = if (hasPermission) {
      context.getString(R.string.mimi_flow_setup_environment_description)
    } else {
      context.getString(R.string.mimi_microphone_permission_alert_description)
    }
    headerSection?.setSubtitle(headerDescription)
  }

  private fun updateContentVisibility() {
    if (hasPermission) contentSection?.showNoiseMeter() else contentSection?.showMicPermission()
  }

  /**
   * The prompt-appear event is tracked on every resume, and the meter restarts here because
   * onPause cancels its jobs.
   */
  override fun onResume() {
    super.onResume()
    trackTestSetupEnvironmentPromptAppearUseCase.track()
    refreshUi()
    if (hasPermission) startMeter()
  }

  /**
   * Nothing is reported when permission is missing, because the meter never ran.
   */
  override fun onPause() {
    super.onPause()
    if (hasPermission) {
      meterManager.cancelJobs()
      // Without a measured rating, LOUD is reported
      val rating = contentSection?.currentRate ?: AmbientLoudnessRating.LOUD
      onEnvironmentReadingFinish(rating)
    }
  }

  /**
   * refreshUi runs before the result is inspected, so a granted permission switches the views to
   * the meter view before the meter starts.
   */
  override fun onPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    super.onPermissionsResult(requestCode, permissions, grantResults)
    when (requestCode) {
      RC_MICROPHONE -> {
        refreshUi()
        // An empty grantResults array, which a cancelled request can produce, is treated as a
        // denial.
        if (grantResults.any() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          trackTestSetupMicPermissionRequestUseCase.trackPermissionGranted(true)
          startMeterAfterPermission()
        } else {
          trackTestSetupMicPermissionRequestUseCase.trackPermissionGranted(false)
          // A permanent denial can only be changed in system settings, so it gets the settings
          // dialog; otherwise the rationale dialog offers another request. Both dialogs get empty
          // callbacks.
          if (permissionController.isPermanentlyDenied()) {
            trackTestSetupMicPermissionFailureUseCase.trackMicPermissionFailure()
            permissionController.showSettingsDialog(explanationData) { }
          } else {
            permissionController.showRationaleDialog(explanationData) { }
          }
        }
      }
    }
  }

  private fun startMeterAfterPermission() {
    startMeter()
  }

  /**
   * Observers are added only with permission; refreshUi calls this each time it runs, for example
   * on every resume.
   */
  private fun observeMeter() {
    if (hasPermission) {
      meterManager.levelData.observe(currentFragment.viewLifecycleOwner, volumeObserver)
      meterManager.ratingData.observe(currentFragment.viewLifecycleOwner, ratingObserver)
    }
  }

  /**
   * One set of string resources is shared by the settings dialog and the rationale dialog.
   */
  private val explanationData: ExplanationData by lazy {
    ExplanationData(
      title = R.string.mimi_alert_permission_mic_denied_title,
      message = R.string.mimi_alert_permission_mic_denied_message,
      cancelActionString = R.string.mimi_generic_action_cancel,
      requestPermissionActionString = R.string.mimi_flow_setup_environment_action_mic_permission,
      openSettingsActionString = R.string.mimi_interruption_headphones_troubleshoot_action_settings,
    )
  }

  /**
   * Exit finishes the step by casting context to Activity, so this step must be built with an
   * Activity context.
   */
  private fun showMicrophoneInUseErrorDialog() {
    makeConfirmationDialog(
      ctx = context,
      dialogTitle = R.string.mimi_interruption_microphone_in_use_title,
      dialogDescription = R.string.mimi_interruption_microphone_in_use_desc,
      negativeButtonText = R.string.mimi_flow_setup_environment_action_exit_setup,
      positiveButtonText = R.string.mimi_generic_action_retry,
      onNegative = { (context as Activity).finish() },
      onPositive = { startMeter() },
    ).show()
  }

  private val volumeObserver = Observer<Float> { level -> contentSection?.updateLevel(level) }
  /**
   * A LOUD rating disables the footer button; for example, a change from OK to LOUD greys it out
   * until a quieter rating arrives.
   */
  private val ratingObserver = Observer<AmbientLoudnessRating> { rating ->
    contentSection?.setRate(rating)
    footerSection?.setButtonEnabled(rating != AmbientLoudnessRating.LOUD)
  }

  companion object {
    /**
     * Only this request code is handled in onPermissionsResult; results for any other code pass
     * through with no step-specific action.
     */
    private const val RC_MICROPHONE = 1
  }
}
