/*
 * Shows a waiting screen while the shared test-flow view model requests a test flow, and a retry
 * screen if that request fails. A running activity indicator is shown first. A Failure event from
 * the view model's navigation stream switches the indicator to its failure animation and attaches
 * an animator listener. Past the animation's midpoint, that listener tints every Lottie layer and
 * reveals the placeholder group with its exit and retry buttons. Retry returns the indicator to
 * running, hides the group and asks the view model again. Exit cancels and finishes the host
 * activity.
 */
package io.mimi.sdk.testflow.fragment

import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.ColorFilter
import android.os.Bundle
import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.SimpleColorFilter
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieFrameInfo
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import io.mimi.sdk.testflow.R
import io.mimi.sdk.testflow.activity.TestFlowViewModel
import io.mimi.sdk.testflow.activity.model.TestFlowNavigationEvent
import io.mimi.sdk.testflow.databinding.MimiFragmentTestFlowInitializationBinding
import io.mimi.sdk.ux.util.ActivityIndicator
import io.mimi.sdk.ux.util.UiUtils
import io.mimi.sdk.ux.util.getColorForAttribute
import kotlinx.coroutines.launch
import io.mimi.sdk.ux.R as Mimires

internal class TestFlowInitializationFragment :
    Fragment(R.layout.mimi_fragment_test_flow_initialization) {

    /**
     * Scoped to the activity, so this fragment collects the same navigation events as the host and
     * other fragments.
     */
    private val viewModel by activityViewModels<TestFlowViewModel> { TestFlowViewModel.FACTORY }
    private val binding by viewBinding(MimiFragmentTestFlowInitializationBinding::bind)

    private lateinit var indicatorView: ActivityIndicator

    /**
     * The "**" wildcard matches every layer, so the tint covers the whole animation.
     */
    private val allKeyPath = KeyPath("**")

    /**
     * Held as one instance so that removeUpdateListener gets the same reference that
     * addAnimatorUpdateListener registered.
     */
    private val animatorUpdateListener = ValueAnimator.AnimatorUpdateListener {
        onAnimatorUpdated(it)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be assigned before the collector or initializeContent call setIndicatorState,
        // because reading the lateinit field earlier throws.
        indicatorView = ActivityIndicator(
            imageView = binding.mimiProgressIndicator,
            failureResId = Mimires.raw.mimi_lot_nointernet
        )
        // Handle navigation events
        lifecycleScope.launch {
            // Collection is tied to the view's lifecycle, so it stops when the view is destroyed
            // and no event touches a dead binding.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.navigation.collect { event ->
                    when (event) {
                        is TestFlowNavigationEvent.Failure -> {
                            // Switch the activity indicator to its failure state
                            setIndicatorState(ActivityIndicator.State.FAILURE)
                        }
                        else -> {
                            // Ignore. Our destinations don't interest us in this flow.
                        }
                    }
                }
            }
        }
        // Initialize our views
        initializeContent()
    }

    private fun initializeContent() {
        // Start spinning the activity indicator
        setIndicatorState(ActivityIndicator.State.RUNNING)
        // Configure header views
        with(binding.headerGroup) {
            titleTextView.setText(R.string.mimi_profile_state_onboarding_error_start_test_title)
            subtitleTextView.setText(R.string.mimi_profile_state_onboarding_error_start_test_message)
        }
        // Configure bottom buttons
        with(binding.bottomButtonsGroup) {
            compactActionButton.setText(R.string.mimi_flow_complete_failure_action_exit)
            // Cancel the flow, exiting test
            UiUtils.setDefaultThrottledClick(compactActionButton, ::exitTest)
            actionButton.setText(R.string.mimi_generic_action_retry)
            // Retry a test flow request
            UiUtils.setDefaultThrottledClick(actionButton, ::tryAgain)
        }
    }

    /**
     * Attaches the listener only in FAILURE and detaches it for any other state, so tinting and
     * revealing the placeholder happen only after a failure.
     */
    private fun setIndicatorState(state: ActivityIndicator.State) {
        // Use this opportunity to add/remove our tint coloring in the lottie animation
        indicatorView.setState(state, false)
        if (state == ActivityIndicator.State.FAILURE) {
            indicatorView.imageView.addAnimatorUpdateListener(animatorUpdateListener)
        } else {
            indicatorView.imageView.removeUpdateListener(animatorUpdateListener)
        }
    }

    private fun showPlaceholder() {
        // Make sure our group isn't hidden
        with(binding) {
            if (mimiIncludesGroup.isGone) {
                mimiIncludesGroup.isVisible = true
            }
        }
    }

    private fun tryAgain() {
        // Hide the current placeholder and spin the activity indicator
        setIndicatorState(ActivityIndicator.State.RUNNING)
        // Hiding the group here lets the next failure's midpoint check find it gone and show it
        // again.
        binding.mimiIncludesGroup.isGone = true
        // Issue a test flow request again
        viewModel.requestTestFlow()
    }

    private fun exitTest() {
        // Close the activity thus exiting the test.
        requireActivity().setResult(Activity.RESULT_CANCELED)
        // The caller receives RESULT_CANCELED before the activity closes.
        requireActivity().finish()
    }

    /**
     * For example, a frame at fraction 0.3 does nothing, while one at 0.6 tints the animation and
     * shows the group if it is hidden. The callback is added again on each frame past the
     * midpoint.
     */
    private fun onAnimatorUpdated(animation: ValueAnimator) {
        // Only tint once the animation is past its midpoint
        if (animation.animatedFraction > 0.5f) {
            // Apply tint color to animation
            indicatorView.imageView.addValueCallback(allKeyPath, LottieProperty.COLOR_FILTER) { createColorFilter(it) }
            if (binding.mimiIncludesGroup.isGone) {
                showPlaceholder()
            }
        }
    }

    private fun createColorFilter(frameInfo: LottieFrameInfo<ColorFilter>): ColorFilter {
        // Resolves the tint from the current theme attribute on each call, so the color follows
        // the fragment's context.
        return SimpleColorFilter(getColorForAttribute(requireContext(), Mimires.attr.mimiTertiaryTintColorNormal))
    }
}
