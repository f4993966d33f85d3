/*
 * Shows the user's last hearing test date and year of birth, plus a button that starts connecting
 * a device. Two coroutines, each launched through launchOnLifecycle with the STARTED state,
 * collect flows from the activity-scoped profile view model and write the values into the bound
 * views. The connect button appears only when the core configuration allows it. A throttled click
 * first asks the fragment-scoped card view model to launch device authorization, then posts a
 * navigation event to the activity-scoped navigation view model.
 */
package io.mimi.sdk.profile.cards

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.profile.R
import io.mimi.sdk.profile.SharedThrottler
import io.mimi.sdk.profile.databinding.MimiFragmentYourHearingIdCardBinding
import io.mimi.sdk.profile.launchOnLifecycle
import io.mimi.sdk.profile.onboarding.YourHearingIdCardViewModel
import io.mimi.sdk.profile.personalized.PersonalizedProfileViewModel
import io.mimi.sdk.ux.flow.NavigationEvent
import io.mimi.sdk.ux.flow.NavigationEventViewModel
import io.mimi.sdk.ux.util.UiUtils
import java.text.SimpleDateFormat
import java.util.Locale

class YourHearingIdCardFragment : Fragment(R.layout.mimi_fragment_your_hearing_id_card) {

    /**
     * Activity-scoped, so events posted here reach any other fragment in the same activity that
     * uses this model.
     */
    private val navigationEventViewModel: NavigationEventViewModel by activityViewModels()
    private val personalizedProfileViewModel: PersonalizedProfileViewModel by activityViewModels()
    /**
     * Scoped to this fragment alone, unlike the two models above.
     */
    private val hearingIdCardViewModel: YourHearingIdCardViewModel by viewModels()
    private val dateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())

    private val binding: MimiFragmentYourHearingIdCardBinding by viewBinding(MimiFragmentYourHearingIdCardBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            launchOnLifecycle(Lifecycle.State.STARTED) {
                // A null date shows the placeholder string resource instead of formatted text.
                personalizedProfileViewModel.lastTestDateFlow.collect { lastTestDate ->
                    lastTestDateText.text = lastTestDate?.let { dateFormat.format(it) } ?: getString(
                        R.string.mimi_profile_state_personalize_card_hearingid_lasttest_empty
                    )
                }
            }
            launchOnLifecycle(Lifecycle.State.STARTED) {
                personalizedProfileViewModel.userFlow.collect { asycState ->
                    val user = asycState.value
                    // A missing year clears the text and the next statement hides its whole group.
                    yearOfBirthText.text = user?.yearOfBirth?.toString() ?: ""
                    yearOfBirthGroup.visibility =
                        if (user?.yearOfBirth != null) View.VISIBLE else View.GONE
                }
            }
            connectDeviceButton.apply {
                // Only offered when the core configuration allows connecting a device
                visibility = if (MimiCore.instance.getConfiguration().allowRemoteDeviceAuthorization) View.VISIBLE else View.GONE
                // The shared throttler drops rapid repeat taps, so authorization is not launched
                // twice.
                UiUtils.setThrottledClick(this, SharedThrottler.throttler) {
                    // Passes this class's simple name as the argument.
                    hearingIdCardViewModel.launchDeviceAuthorization(YourHearingIdCardFragment::class.java.simpleName)
                    navigationEventViewModel.postEvent(NavigationEvent.CONNECT_DEVICE_FLOW)
                }
            }
        }
    }
}
