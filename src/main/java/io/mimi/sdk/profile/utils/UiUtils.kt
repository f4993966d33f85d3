package io.mimi.sdk.profile.utils

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import io.mimi.sdk.profile.R
import io.mimi.sdk.profile.personalized.MimiPlayerView

/**
 * Throws if this view is not a ViewGroup or has no children.
 */
fun View.getRootViewForViewBindings(): View {
    return (this as ViewGroup).children.first()
}

fun Fragment.releasePersonalizedPlayer() {
    // Look the card up with the childFragmentManager if it holds any fragments,
    //  otherwise fall back to the parentFragmentManager.
    val fragmentManager = childFragmentManager.takeIf {
        it.fragments.isNotEmpty()
    } ?: parentFragmentManager
    val personalizedSoundCard = fragmentManager
        .findFragmentById(R.id.soundPersonalizationCard)
    // The card's view is null when it has no view yet or it was destroyed, so nothing gets paused.
    val mimiPlayerView = personalizedSoundCard?.view?.findViewById<MimiPlayerView>(
        R.id.mimiPlayerView
    )
    mimiPlayerView?.pause()
}
