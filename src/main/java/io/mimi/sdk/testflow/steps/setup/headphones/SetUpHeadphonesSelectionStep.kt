/*
 * Runs the headphone selection step of the test flow. Once the fragment exists, it fills a
 * RecyclerView with headphones loaded from MimiCore, next to a separate uncalibrated option, and
 * passes the chosen headphone on before moving the flow forward. Two LiveData values, the loaded
 * list and the current selection, are observed against the fragment's view lifecycle, and each
 * change refreshes the uncalibrated selector, the footer button and the adapter. Load failures are
 * counted, and from the fourth one on, a dialog offers to continue uncalibrated or to close the
 * activity. attach must run before onFragmentCreated, because setup reads the sections that attach
 * stores.
 */
package io.mimi.sdk.testflow.steps.setup.headphones

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.MimiCoreException
import io.mimi.sdk.core.model.headphones.Headphone
import io.mimi.sdk.testflow.R
import io.mimi.sdk.testflow.flowfactory.MutableInterruptionData
import io.mimi.sdk.testflow.shared.BottomDialogManager
import io.mimi.sdk.testflow.shared.InterruptionDialogManager
import io.mimi.sdk.testflow.shared.InterruptionManager
import io.mimi.sdk.testflow.steps.BaseSimpleStep
import io.mimi.sdk.testflow.steps.BaseSimpleStepData
import io.mimi.sdk.testflow.steps.analytics.Reason
import io.mimi.sdk.testflow.steps.analytics.TrackTestFlowAbortUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestInterruptionFinishUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestInterruptionStartUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupHeadphonesCalibrationInfoUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupHeadphonesLoadAttemptUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupHeadphonesLoadFailureUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupHeadphonesLoadUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupHeadphonesSelectionAppearsUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupHeadphonesSelectionUseCase
import io.mimi.sdk.ux.flow.ButtonFooterSection
import io.mimi.sdk.ux.flow.FlowLocation
import io.mimi.sdk.ux.flow.SimpleStepData
import io.mimi.sdk.ux.flow.ToolbarData
import io.mimi.sdk.ux.flow.view.Section
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.reflect.KClass

/**
 * The ctx constructor parameter only builds the toolbar title and footer text; the ctx field that
 * the dialogs use is set later from the fragment.
 */
internal class SetUpHeadphonesSelectionStep(
    ctx: Context,
    private val onHeadphoneSelected: (Headphone?) -> Unit,
    private val trackTestFlowAbortUseCase: TrackTestFlowAbortUseCase,
    private val trackTestSetupHeadphonesSelectionAppearsUseCase: TrackTestSetupHeadphonesSelectionAppearsUseCase,
    private val trackTestSetupHeadphonesLoadAttemptUseCase: TrackTestSetupHeadphonesLoadAttemptUseCase,
    private val trackTestSetupHeadphonesLoadUseCase: TrackTestSetupHeadphonesLoadUseCase,
    private val trackTestSetupHeadphonesSelectionUseCase: TrackTestSetupHeadphonesSelectionUseCase,
    private val trackTestSetupHeadphonesLoadFailureUseCase: TrackTestSetupHeadphonesLoadFailureUseCase,
    private val trackTestSetupHeadphonesCalibrationInfoUseCase: TrackTestSetupHeadphonesCalibrationInfoUseCase,
    private val trackTestInterruptionStartUseCase: TrackTestInterruptionStartUseCase,
    private val trackTestInterruptionFinishUseCase: TrackTestInterruptionFinishUseCase,
) : BaseSimpleStep(
    BaseSimpleStepData(
        SimpleStepData(
            toolbarData = ToolbarData(
                title = ctx.getString(R.string.mimi_flow_setup_title),
                upButtonVisible = true,
            ),
            footerText = ctx.getString(R.string.mimi_generic_action_next),
            showHeader = false,
        ),
    ),
) {

    /**
     * attach casts the content section to this same type, so the two must agree.
     */
    override val contentClass: KClass<out Section> = SetUpHeadphonesSelectionContentSection::class

    /**
     * Set in onFragmentCreated; its lifecycleScope runs the loads and its viewLifecycleOwner
     * scopes the observers.
     */
    private lateinit var view: Fragment
    private lateinit var ctx: Context
    private lateinit var contentSection: SetUpHeadphonesSelectionContentSection
    private lateinit var footerSection: ButtonFooterSection
    private lateinit var interruptionManager: InterruptionDialogManager

    /**
     * Starts as an empty list and becomes null after a failed load, so the adapter can tell "not
     * loaded yet" apart from "load failed".
     */
    private val headphonesList = MutableLiveData<List<Headphone>?>(emptyList())
    /**
     * Null keeps the footer button disabled; showing the skeleton resets it to null.
     */
    private val selectedHeadphone = MutableLiveData<Headphone?>(null)
    /**
     * The adapter gets the selection LiveData itself to mark the chosen row, and its reload
     * request uses the delayed-error path.
     */
    private val headphonesAdapter: SelectHeadphonesAdapter = SelectHeadphonesAdapter(
        lastSelectedHeadphone = selectedHeadphone,
        reloadHeadphones = { reloadHeadphones() },
        onItemClick = { selectHeadphone(it) },
    )

    /**
     * Adds up failures across loads and reloads; only cancelJob resets it, and a successful load
     * leaves it as it is.
     */
    private var failureCount = 0
    /**
     * Holds the most recently launched load, so cancelJob can stop it.
     */
    private var loadJob: Job? = null

    // Stands for the uncalibrated headphones choice
    private val placeholderHeadphone: Headphone = Headphone(
        null,
        Headphone.ConnectionType.OTHER,
        null,
        null,
        null,
        null,
        null,
    )

    /**
     * True only while the uncalibrated placeholder, compared with ==, is the selection; the footer
     * tracking reports its negation as calibrated.
     */
    private val isSelectionUnchanged: Boolean
        get() = selectedHeadphone.value == placeholderHeadphone

    /**
     * The casts throw ClassCastException if the flow supplies other section types; bindViews must
     * run before anything reads contentSection.binding.
     */
    override fun attach(activity: Activity, header: Section?, content: Section?, footer: Section?) {
        super.attach(activity, header, content, footer)
        contentSection = content as SetUpHeadphonesSelectionContentSection
        contentSection.bindViews()
        footerSection = footer as ButtonFooterSection
    }

    /**
     * Reports the attempt, shows the skeleton, then stores the loaded list or, on failure, null;
     * the finally block hides the skeleton even when the coroutine is cancelled.
     */
    private fun loadHeadphones(delayLoadingStateOnError: Boolean = false) {
        loadJob = view.lifecycleScope.launch {
            trackTestSetupHeadphonesLoadAttemptUseCase.trackHeadphonesLoadAttempt()
            try {
                setSkeletonVisible(true)
                try {
                    // getOrThrow turns a failed result into an exception; only MimiCoreException
                    // is caught below, and any other exception still passes through finally.
                    headphonesList.value = MimiCore.instance.getTestsController().loadHeadphones().getOrThrow()
                    trackTestSetupHeadphonesLoadUseCase.trackHeadphonesLoad()
                } catch (e: MimiCoreException) {
                    failureCount += 1
                    headphonesList.value = null
                    trackTestSetupHeadphonesLoadFailureUseCase.trackHeadphonesLoadFailure(e)
                    if (delayLoadingStateOnError) {
                        // This delay sits inside the try, so on a failed reload the skeleton stays
                        // visible one second longer before finally hides it.
                        delay(timeMillis = 1_000)
                    }
                    // The first three failures only record the error; the fourth and each later
                    // one, for example after three failed reloads following the first load, opens
                    // the retry dialog.
                    if (failureCount >= 4) {
                        showRetryDialog()
                    }
                }
            } finally {
                setSkeletonVisible(false)
            }
        }
    }

    private fun reloadHeadphones() {
        loadHeadphones(delayLoadingStateOnError = true)
    }

    private fun selectHeadphone(position: Int) {
        // If the list is null, the selection becomes null; an index outside the list throws.
        selectedHeadphone.value = headphonesList.value?.get(position)
    }

    private fun selectUncalibratedHeadphones(continueAfterWarningConfirmation: Boolean = false) {
        contentSection.binding.uncalibratedSelector.isChecked = true
        contentSection.binding.uncalibratedHeadphoneItemView.isSelected = true
        selectedHeadphone.value = placeholderHeadphone
        // With the flag set, confirming the warning goes straight on with the flow; without it,
        // confirming only closes the dialog.
        if (continueAfterWarningConfirmation) {
            showUncalibratedWarning(onConfirmationCallback = ::continueWithSelection)
        } else {
            showUncalibratedWarning()
        }
    }

    private fun setupObservables() {
        // Every new list, null included, is handed to the adapter before the selection display is
        // recomputed.
        headphonesList.observe(view.viewLifecycleOwner) { headphones ->
            headphonesAdapter.setHeadphones(headphonesList = headphones)
            refreshSelectionState()
        }
        selectedHeadphone.observe(view.viewLifecycleOwner) {
            refreshSelectionState()
        }
    }

    private fun setupViews() {
        with(contentSection.binding) {
            calibratedHeadphonesRV.apply {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                adapter = headphonesAdapter
            }
            uncalibratedHeadphoneItemView.setOnClickListener { selectUncalibratedHeadphones() }
        }
        // The footer button stays disabled until something is selected, so this runs only with a
        // selection.
        footerSection.setAction { continueWithSelection() }
    }

    private fun continueWithSelection() {
        // The callback gets the selection before navigation. Tracking runs afterwards and reads
        // the selection again, calling it calibrated unless it equals the placeholder.
        onHeadphoneSelected(selectedHeadphone.value)
        flowCoordinator.navigateTo(FlowLocation.Next)
        trackTestSetupHeadphonesSelectionUseCase.trackHeadphonesSelection(
            calibrated = isSelectionUnchanged.not(),
            headphones = selectedHeadphone.value,
        )
    }

    override fun onResume() {
        super.onResume()
        trackTestSetupHeadphonesSelectionAppearsUseCase.trackHeadphonesSelectionAppears()
    }

    /**
     * Opened after repeated load failures. Continue picks the uncalibrated option and then moves
     * on once the warning is confirmed. Exit records the abort reason and finishes the hosting
     * activity.
     */
    private fun showRetryDialog() {
        val builder = AlertDialog.Builder(ctx, io.mimi.sdk.ux.R.style.Dialog_Mimi).apply {
            setTitle(R.string.mimi_flow_setup_headphone_selection_alert_retry_title)
            setMessage(R.string.mimi_flow_setup_headphone_selection_alert_retry_message)
            setPositiveButton(R.string.mimi_flow_setup_headphone_selection_alert_retry_action_continue) { di, _ ->
                di.dismiss()
                selectUncalibratedHeadphones(continueAfterWarningConfirmation = true)
            }
            setNegativeButton(R.string.mimi_flow_setup_headphone_selection_alert_retry_action_exit) { di, _ ->
                trackTestFlowAbortUseCase.track(Reason.HEADPHONE_LOAD_FAILURE)
                di.dismiss()
                view.requireActivity().finish()
            }
        }
        builder.show()
    }

    private fun setSkeletonVisible(show: Boolean) {
        // Clearing the selection while loading makes the observers disable the footer and drop any
        // old highlight.
        if (show) selectedHeadphone.value = null
        contentSection.binding.apply {
            headphoneSkeletonView.root.isVisible = show
            uncalibratedSkeletonView.root.isVisible = show
            calibratedHeadphonesRV.isVisible = !show
            uncalibratedHeadphoneItemView.isVisible = !show
        }
    }

    private fun showUncalibratedWarning(onConfirmationCallback: (() -> Unit)? = null) {
        val builder = AlertDialog.Builder(ctx, io.mimi.sdk.ux.R.style.Dialog_Mimi).apply {
            // Not cancelable, so only the continue button closes it and runs the optional
            // callback.
            setCancelable(false)
            setTitle(R.string.mimi_flow_setup_headphone_selection_alert_uncalibrated_title)
            setMessage(R.string.mimi_flow_setup_headphone_selection_alert_uncalibrated_message)
            setPositiveButton(R.string.mimi_flow_setup_headphone_selection_alert_uncalibrated_action_continue) { dialog, _ ->
                dialog.dismiss()
                onConfirmationCallback?.invoke()
            }
        }
        builder.show()
        // Recorded each time the warning is shown, whether or not it will continue the flow.
        trackTestSetupHeadphonesCalibrationInfoUseCase.trackHeadphonesCalibrationInfo()
    }

    private fun refreshSelectionState() {
        // The uncalibrated row is checked and highlighted only while the placeholder is the
        // selection.
        val isUncalibratedUpdated = isSelectionUnchanged
        contentSection.binding.uncalibratedSelector.isChecked = isUncalibratedUpdated
        contentSection.binding.uncalibratedHeadphoneItemView.isSelected = isUncalibratedUpdated
        // Any selection, calibrated or the placeholder, enables the footer button.
        footerSection.setButtonEnabled(selectedHeadphone.value != null)
        // A full refresh is needed because row highlighting depends on the selection, which
        // changes without the list changing.
        headphonesAdapter.notifyDataSetChanged()
    }

    /**
     * Resetting failureCount means a later load starts counting toward the retry dialog from zero;
     * cancelling the job runs its finally block, which hides the skeleton.
     */
    override fun cancelJob() {
        super.cancelJob()
        failureCount = 0
        loadJob?.cancel()
    }

    override fun onFragmentCreated(fragment: Fragment) {
        super.onFragmentCreated(fragment)
        // view and ctx must be set first, because the setup calls and dialogs below read them.
        this.view = fragment
        this.ctx = view.requireContext()
        val activity = fragment.requireActivity()
        val bottomDialogManager = BottomDialogManager(activity)
        // Builds the interruption dialog manager with connectivity monitoring enabled and the
        // interruption analytics use cases passed in.
        interruptionManager = InterruptionDialogManager(
            fragment,
            bottomDialogManager,
            null,
            InterruptionManager.Config(
                enableConnectivity = true,
            ),
            MutableInterruptionData(),
            null,
            trackTestInterruptionStartUseCase,
            trackTestInterruptionFinishUseCase,
        )
        // Views and observers are wired before the first load, so the loaded list reaches the
        // adapter and the footer state is refreshed.
        setupViews()
        setupObservables()
        loadHeadphones()
    }
}
