/*
 * Shows a PTT test result as an audiogram with left and right ear toggles, the test date, an
 * issues section, a personalization switch, a sound player and a test-again button. Assigning
 * pttResult fills the date texts, each ear's plot data and switch enablement, and the issues data.
 * Attaching to the window sets the click listeners and starts collecting the processing view
 * model's UI state into the switch and player. Both view models come lazily from the nearest
 * view-tree ViewModelStoreOwner, so they can only be reached once the view sits in such a tree.
 * The ear toggle states are saved to and restored from a Bundle under the companion keys.
 */
package io.mimi.sdk.profile.results.ptt

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isGone
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import io.mimi.sdk.core.model.tests.MimiTestResultIssue
import io.mimi.sdk.core.model.tests.MimiTestResultIssueReason
import io.mimi.sdk.core.model.tests.MimiTestResults
import io.mimi.sdk.core.model.tests.MimiTestResults.EarType.LEFT
import io.mimi.sdk.core.model.tests.MimiTestResults.EarType.RIGHT
import io.mimi.sdk.core.model.tests.MimiTestResults.MimiPTTTestResult
import io.mimi.sdk.profile.R
import io.mimi.sdk.profile.databinding.MimiViewPttResultsBinding
import io.mimi.sdk.profile.launchOnLifecycle
import io.mimi.sdk.profile.processing.ProcessingViewModel
import io.mimi.sdk.profile.processing.UiState
import io.mimi.sdk.profile.results.model.TestResultIssuesReasonsData
import io.mimi.sdk.profile.results.model.toSortedUiData
import io.mimi.sdk.profile.results.shared.showInfoDialogForView
import io.mimi.sdk.profile.results.utils.collectIssues
import io.mimi.sdk.ux.util.UiUtils.setDefaultThrottledClick
import io.mimi.sdk.ux.util.UiUtils.setOnClick
import java.util.Calendar

class PTTResultsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), ViewModelStoreOwner {

    /**
     * Set only by setPttIssues; the issues-section click hands it to onTestIssuesClicked only when
     * it is non-null.
     */
    private var issuesData: TestResultIssuesReasonsData? = null

    /**
     * Inflated and attached during construction, so every child view exists before any property
     * setter or lifecycle callback uses it.
     */
    private var binding = MimiViewPttResultsBinding.inflate(LayoutInflater.from(context), this, true)

    internal var onTestIssuesClicked: (TestResultIssuesReasonsData) -> Unit = {}

    /**
     * The view exposes its own store, but viewModelProvider below resolves view models from the
     * view-tree owner, not from this store.
     */
    override val viewModelStore: ViewModelStore = ViewModelStore()

    /**
     * Resolved on first use, because the view-tree owner is only found once the view is attached;
     * a first use without an owner throws IllegalArgumentException.
     */
    private val viewModelProvider by lazy {
        val owner = this.findViewTreeViewModelStoreOwner()
            ?: throw IllegalArgumentException("ViewModelStoreOwner cannot be null")
        ViewModelProvider(owner)
    }

    private val pttResultsViewModel by lazy {
        viewModelProvider.get(PttResultsViewModel::class.java)
    }

    private val processingViewModel: ProcessingViewModel by lazy {
        viewModelProvider.get(ProcessingViewModel::class.java)
    }

    /**
     * Called by the test-again button after the launch is tracked; the default does nothing.
     */
    internal var testAgainRequestDispatcher: () -> Unit = {}

    var pttResult: MimiTestResults.MimiPTTTestResult? = null
        set(value) {
            // A null result clears everything: empty date texts, empty plot data with both ear
            // switches disabled, and null issues data, which hides the issues group.
            field = value
            val date: String = value?.let(::formatDate).orEmpty()
            binding.testDateText.text = date
            binding.testDateTextSecondary.text = date
            setLeftEarResult(value?.getResultForEar(LEFT))
            setRightEarResult(value?.getResultForEar(RIGHT))
            setPttIssues(
                value?.let {
                    TestResultIssuesReasonsData(
                        issueReasons = collectIssueReasons(it),
                        mostRecentTestWithIssuesTimestamp = it.timestamp.time
                    )
                }
            )
        }

    /**
     * Gathers the issues of every per-ear data entry, maps each code to a reason and drops
     * duplicates through the Set; two entries reporting the same code yield one reason, and an
     * empty resultData yields an empty set.
     */
    fun collectIssueReasons(result: MimiPTTTestResult): Set<MimiTestResultIssueReason> {

        val resultData: MutableList<MimiTestResultIssue> = mutableListOf()
        for (data in result.resultData) {
            resultData.addAll(data.collectIssues())
        }
        return resultData.map { MimiTestResultIssueReason.forCode(it.code) }.toSet()
    }

    override fun onAttachedToWindow() {
        // Runs on every attach, so an assigned pttResult is redrawn only by its setter, not here.
        super.onAttachedToWindow()
        // This runs on every attach, so listeners are set again each time; the pttResult setter
        // writes the date texts.
        setupViews()
        // Without a lifecycle owner no state is collected and the switch keeps its inflated state.
        findViewTreeLifecycleOwner()?.let {
            it.launchOnLifecycle(Lifecycle.State.CREATED) {
                processingViewModel.uiState.collect {
                    when (it) {
                        is UiState.ProcessingSessionAvailable -> {
                            // An available session enables the switch, mirrors its enabled flag
                            // and updates the player description; an unavailable one unchecks the
                            // switch but leaves it enabled.
                            binding.personalizationSwitch.isEnabled = true
                            binding.personalizationSwitch.isChecked = it.isEnabled
                            binding.soundPlayer.updateDescription(it.isEnabled)
                        }

                        is UiState.ProcessingSessionUnavailable -> {
                            binding.personalizationSwitch.isChecked = false
                            binding.personalizationSwitch.isEnabled = true
                        }

                        else -> {
                            // Other states leave the views unchanged
                        }
                    }
                }
            }
        }
        // Paired with trackResultsDisappear in onDetachedFromWindow, so each attach and detach is
        // tracked once.
        pttResultsViewModel.trackResultsAppear()
    }

    override fun onDetachedFromWindow() {
        pttResultsViewModel.trackResultsDisappear()
        super.onDetachedFromWindow()
    }

    /**
     * A Bundle written by onSaveInstanceState restores the super state and both ear toggles, each
     * defaulting to true when missing; any other state turns both ears on and goes to super
     * unchanged. Both paths reach the view model, so they need the view-tree owner.
     */
    override fun onRestoreInstanceState(state: Parcelable?) = when (state) {
        is Bundle -> {
            super.onRestoreInstanceState(state.getParcelable(BUNDLE_SUPERSTATE))
            this.setLeftEarActive(state.getBoolean(BUNDLE_LEFT_EAR_TOGGLE, true))
            this.setRightEarActive(state.getBoolean(BUNDLE_RIGHT_EAR_TOGGLE, true))
        }
        else -> {
            this.setLeftEarActive(true)
            this.setRightEarActive(true)
            super.onRestoreInstanceState(state)
        }
    }

    /**
     * Wraps the super state together with the two ear switches' checked flags.
     */
    override fun onSaveInstanceState() = Bundle().apply {
        putParcelable(BUNDLE_SUPERSTATE, super.onSaveInstanceState())
        putBoolean(BUNDLE_LEFT_EAR_TOGGLE, this@PTTResultsView.binding.leftEarPlotSwitch.checked)
        putBoolean(BUNDLE_RIGHT_EAR_TOGGLE, this@PTTResultsView.binding.rightEarPlotSwitch.checked)
    }

    private fun setPttIssues(value: TestResultIssuesReasonsData?) {
        this.issuesData = value
        // The group is hidden when the data is null or its sorted UI list is empty.
        binding.pttIssuesGroup.isGone = value?.toSortedUiData().isNullOrEmpty()
    }

    private fun setupViews() {
        with(binding) {
            this.leftEarPlotSwitch.earType = LEFT
            this.rightEarPlotSwitch.earType = RIGHT
            this.leftEarPlotSwitch.setOnClick { toggleLeftEar() }
            this.rightEarPlotSwitch.setOnClick { toggleRightEar() }
            this.pttIssuesSection.pttIssuesRoot.setDefaultThrottledClick {
                issuesData?.let(onTestIssuesClicked)
            }
            this.personalizationSwitch.setOnClick {
                val enabled = this.personalizationSwitch.isChecked
                // Unchecking also disables the switch; it becomes enabled again only when a UI
                // state emission sets isEnabled.
                this.personalizationSwitch.isEnabled = enabled
                processingViewModel.setProcessingEnabled(enabled)
            }
            this.testAgainBtn.setDefaultThrottledClick {
                pttResultsViewModel.trackDetailsLaunchTest()
                testAgainRequestDispatcher()
            }
            this.disclaimerBtn.setDefaultThrottledClick { showDisclaimer() }
        }
        setupMediaPlayer()
    }

    private fun setupMediaPlayer() {
        // The play listener is set only when the view model allows the player; otherwise the
        // player is hidden.
        if(pttResultsViewModel.shouldShowSoundPlayer()) {
            with(binding) {
                this.soundPlayer.setOnPlaySelected { pttResultsViewModel.setSamplePlayBackEnabled(it) }
            }
        } else {
            binding.soundPlayer.isGone = true
        }
    }

    /**
     * Uses the default time zone of Calendar.getInstance and formats as two-digit day, two-digit
     * month and four-digit year, separated by dots.
     */
    fun formatDate(pttResult: MimiPTTTestResult): String {
        val cal = Calendar.getInstance()
        cal.timeInMillis = pttResult.timestamp.time
        // date format
        return DateFormat.format("dd.MM.yyyy", cal).toString()
    }

    private fun showDisclaimer() {
        val title = context.getString(R.string.mimi_disclaimer_title)
        val content = context.getString(R.string.mimi_disclaimer_body)
        showInfoDialogForView(title, content)
        pttResultsViewModel.trackDisclaimerAppear()
    }

    /**
     * Pauses the sound player.
     */
    fun stopPlayer() {
        binding.soundPlayer.pause()
    }

    /**
     * A null result, or one with no data points, leaves the left switch disabled, which makes
     * toggleLeftEar ignore clicks; null also clears the plotted data.
     */
    private fun setLeftEarResult(resultData: MimiTestResults.MimiPTTTestResultData?) {
        resultData?.let {
            binding.audiogramPlot.leftEarData = resultData.dataPoints
            binding.leftEarPlotSwitch.isEnabled = resultData.dataPoints.isNotEmpty()
        } ?: let {
            binding.audiogramPlot.leftEarData = emptyList()
            binding.leftEarPlotSwitch.isEnabled = false
        }
    }

    private fun setRightEarResult(resultData: MimiTestResults.MimiPTTTestResultData?) {
        resultData?.let {
            binding.audiogramPlot.rightEarData = resultData.dataPoints
            binding.rightEarPlotSwitch.isEnabled = resultData.dataPoints.isNotEmpty()
        } ?: let {
            binding.audiogramPlot.rightEarData = emptyList()
            binding.rightEarPlotSwitch.isEnabled = false
        }
    }

    /**
     * Keeps plot visibility, switch state and the view model's shown flag in step for the left
     * ear.
     */
    private fun setLeftEarActive(active: Boolean) {
        this.binding.audiogramPlot.leftEarActive = active
        this.binding.leftEarPlotSwitch.checked = active
        pttResultsViewModel.setLeftAudiogramShown(active)
    }

    private fun setRightEarActive(active: Boolean) {
        this.binding.audiogramPlot.rightEarActive = active
        this.binding.rightEarPlotSwitch.checked = active
        pttResultsViewModel.setRightAudiogramShown(active)
    }

    /**
     * A disabled switch ignores the click; otherwise the checked state is flipped, along with plot
     * visibility.
     */
    private fun toggleLeftEar() {
        if (this.binding.leftEarPlotSwitch.isEnabled) {
            this.setLeftEarActive(!this.binding.leftEarPlotSwitch.checked)
        }
    }

    private fun toggleRightEar() {
        if (this.binding.rightEarPlotSwitch.isEnabled) {
            this.setRightEarActive(!this.binding.rightEarPlotSwitch.checked)
        }
    }

    companion object {
        /**
         * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState.
         */
        const val BUNDLE_SUPERSTATE = "BUNDLE_SUPERSTATE"
        const val BUNDLE_LEFT_EAR_TOGGLE = "BUNDLE_LEFT_EAR_TOGGLE"
        const val BUNDLE_RIGHT_EAR_TOGGLE = "BUNDLE_RIGHT_EAR_TOGGLE"
    }
}
