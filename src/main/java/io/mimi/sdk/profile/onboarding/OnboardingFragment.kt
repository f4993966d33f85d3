/*
 * Shows two onboarding cards, one with a test-ears button and one with a number picker and a
 * quick-save button. When the content is taller than the scroll view, it cross-fades the cards and
 * gates their controls by scroll position; otherwise it enables everything. onViewCreated sets up
 * insets, resolves the card views into lateinit fields, then picks the scroll behaviour once
 * layout is known. It shows a login button only when anonymous use is allowed. While resumed, it
 * collects forced log-out events from an activity-scoped view model and calls logOut for each.
 */
package io.mimi.sdk.profile.onboarding

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.cardview.widget.CardView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import io.mimi.sdk.authflow.AuthFlow
import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.profile.ForcedLogOutDialogRenderer
import io.mimi.sdk.profile.ForcedLogoutViewController
import io.mimi.sdk.profile.R
import io.mimi.sdk.profile.SharedThrottler
import io.mimi.sdk.profile.databinding.MimiFragmentOnboardingBinding
import io.mimi.sdk.profile.launchOnLifecycle
import io.mimi.sdk.profile.remapRange
import io.mimi.sdk.ux.util.UiUtils
import io.mimi.sdk.ux.widget.StyledNumberPicker

class OnboardingFragment : Fragment(R.layout.mimi_fragment_onboarding) {
    private val log by MimiLog
    private val binding by viewBinding(MimiFragmentOnboardingBinding::bind)

    private val viewModel: OnboardingViewModel by viewModels()
    private val activityViewModel: UserForcedLogOutViewModel by activityViewModels()

    private lateinit var createHearingIdCard: CardView
    private lateinit var estimateHearingCard: CardView
    private lateinit var testEarsBtn: Button
    private lateinit var numberPicker: StyledNumberPicker
    private lateinit var saveEstimateQuickly: Button

    /**
     * The threshold is the card container's height, minus the login button's height, minus the
     * scroll view's viewport height. For example, a 2000px container, a 200px button and a 1200px
     * viewport give a threshold of 600. The create card's alpha is remapped from the 0..threshold
     * range into 0.3..1.0. The estimate card gets 1.3 minus that value, so the two alphas always
     * sum to 1.3.
     */
    private val onScrollChangeListener = NestedScrollView.OnScrollChangeListener { scrollView, _, scrollY, _, _ ->
        val threshold = createHearingIdCard.parent.let { (it as ViewGroup).height - binding.loginButton.height} - scrollView.height
        if(scrollY <= threshold) {
            val createHearingIdAlpha = scrollY.toFloat().remapRange(0f, threshold.toFloat(), 0.3f, 1.0f)
            val hearingProfileAlpha = 1.3f - createHearingIdAlpha
            createHearingIdCard.alpha = createHearingIdAlpha
            estimateHearingCard.alpha = hearingProfileAlpha
        } else {
            createHearingIdCard.alpha = 0.3f
            estimateHearingCard.alpha = 1f
        }
        
        // The test button responds only at scrollY 0, while the picker and save button respond
        // only at or past the threshold. With a threshold of 600, at scrollY 300 none of these
        // controls respond.
        testEarsBtn.isClickable = scrollY == 0
        numberPicker.isEnabled = scrollY >= threshold
        saveEstimateQuickly.isClickable = scrollY >= threshold
    }

    /**
     * Runs on every resume, so both events are tracked again each time the screen returns to the
     * foreground.
     */
    override fun onResume() {
        super.onResume()
        viewModel.trackOnboardingStarted()
        viewModel.trackCreateProfile()
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupWindowInsets()
        super.onViewCreated(view, savedInstanceState)
        // These fields must be assigned before updateScrollBehavior runs, because both of its
        // branches and the scroll listener read them.
        createHearingIdCard = view.findViewById(R.id.createHearingIdCard)
        estimateHearingCard = view.findViewById(R.id.estimateHearingCard)
        testEarsBtn = createHearingIdCard.findViewById(R.id.testEarsBtn)
        numberPicker = estimateHearingCard.findViewById(R.id.numberPicker)
        saveEstimateQuickly = estimateHearingCard.findViewById(R.id.saveEstimateQuickly)

        updateScrollBehavior()

        binding.loginButton.run {
            visibility = if (viewModel.isAnonymousAllowed.not()) {
                View.GONE
            } else {
                View.VISIBLE
            }

            // The click handler is attached only when the button is visible. It tracks the tap,
            // records this class's simple name as the launch source, then opens the login flow on
            // the hosting activity.
            if (visibility == View.VISIBLE) {
                with(UiUtils) {
                    setThrottledClick(SharedThrottler.throttler) {
                        viewModel.trackLogIn()
                        viewModel.launchLogin(OnboardingFragment::class.java.simpleName)
                        AuthFlow.showLogin(requireActivity())
                    }
                }
            }
        }

        val forcedLogOutController = ForcedLogoutViewController(
            userForcedLogOutEventFlow = activityViewModel.events,
            dialogRenderer = ForcedLogOutDialogRenderer(requireContext())
        )
        // Collection is tied to the RESUMED lifecycle state. The controller renders the forced
        // log-out dialog and invokes the callback, which logs out through the activity-scoped view
        // model.
        launchOnLifecycle(Lifecycle.State.RESUMED) {
            forcedLogOutController.collectForcedLogOuts {
                activityViewModel.logOut()
            }
        }
    }

    private fun setupWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            applyWindowInsets(v, insets)
        }
    }

    private fun applyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // Side insets become margins, top and bottom insets become padding
        v.layoutParams = (v.layoutParams as ViewGroup.MarginLayoutParams).apply {
            leftMargin = systemBarsInsets.left
            topMargin = 0
            bottomMargin = 0
            rightMargin = systemBarsInsets.right
        }
        v.updatePadding(top = systemBarsInsets.top, bottom = systemBarsInsets.bottom)
        // Returning CONSUMED stops the same system-bar insets from being applied again by child
        // views.
        return WindowInsetsCompat.CONSUMED
    }

    /**
     * Sets the starting state for the scrolling case. The scroll listener then takes over the
     * alphas and the control states.
     */
    private fun useScrollableBehavior() {
        createHearingIdCard.alpha = 1f
        estimateHearingCard.alpha = 0.3f
        numberPicker.isEnabled = false
        binding.scrollView.setOnScrollChangeListener(onScrollChangeListener)
    }

    /**
     * Used when the content fits. No scroll listener is installed, so these values stay fixed.
     */
    private fun enableControls() {
        createHearingIdCard.alpha = 1f
        estimateHearingCard.alpha = 1f
        testEarsBtn.isClickable = true
        numberPicker.isEnabled = true
        saveEstimateQuickly.isClickable = true
    }

    private fun updateScrollBehavior() {
        val view = requireView()
        // Child and viewport heights are only meaningful after a completed layout. If a layout is
        // still pending, the decision is deferred to the next layout change.
        if(view.isLaidOut && !view.isLayoutRequested) {
            val shouldUseScrollableBehavior = binding.scrollView.run {
                // Scrollable means the scroll view's single child is taller than its viewport, for
                // example an 1800px child in a 1200px viewport.
                getChildAt(0).height > height
            }
            log.error("OnboardingFragment: useScrollableBehavior: $shouldUseScrollableBehavior")

            if (shouldUseScrollableBehavior) {
                useScrollableBehavior()
            } else {
                enableControls()
            }
        }
        else {
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    // Removing the listener first makes the decision run exactly once, even if the
                    // layout changes again later.
                    view.removeOnLayoutChangeListener(this)

                    val shouldUseScrollableBehavior = binding.scrollView.run {
                        getChildAt(0).height > height
                    }
                    log.error("OnboardingFragment: useScrollableBehavior: $shouldUseScrollableBehavior")

                    if (shouldUseScrollableBehavior) {
                        useScrollableBehavior()
                    } else {
                        enableControls()
                    }
                }
            })
        }
    }

    companion object
}
