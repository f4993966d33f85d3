package io.mimi.sdk.ux.util

import android.animation.Animator
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.SimpleColorFilter
import com.airbnb.lottie.model.KeyPath
import io.mimi.sdk.ux.R
import io.mimi.sdk.ux.util.ActivityIndicator.State.FAILURE
import io.mimi.sdk.ux.util.ActivityIndicator.State.RUNNING
import io.mimi.sdk.ux.util.ActivityIndicator.State.SUCCESS

/**
 * Shows graphical state changes using Lottie animations.
 * @property imageView The view onto which the Lottie animations will be applied.
 * @property stateImages A map describing the animation images corresponding to states.
 */
internal class ActivityIndicator(
    val imageView: LottieAnimationView,
    runningResId: Int = R.raw.mimi_lot_load,
    successResId: Int = R.raw.mimi_lot_check,
    failureResId: Int = R.raw.mimi_lot_cross
) {
    internal enum class State {

        /** Displayed continuously while an activity is happening. */
        RUNNING,

        /** Displayed briefly when an activity is successful. */
        SUCCESS,

        /** Displayed briefly when an activity ends in failure. */
        FAILURE;

        /**
         * Only RUNNING loops; playState uses this to pick infinite repeats over a single play.
         */
        internal val isContinuous: Boolean by lazy { this === RUNNING }

    }

    private val stateImages: Map<State, Int> = mapOf(
        RUNNING to runningResId,
        SUCCESS to successResId,
        FAILURE to failureResId
    ).also {
        // Throws IllegalArgumentException at construction unless every State has an image; this
        // trips only if State gains a value without a matching pair above.
        if (State.values().size != it.size) throw IllegalArgumentException(
            "All States require a corresponding Image."
        )
    }

    /** Tracks the current state, if any. */
    private var currentState: State? = null

    /** Indicates a REVERT animation has been initiated but has not yet been resumed. */
    private var revertPending = false

    /**
     * After the revert animation ends, replays whichever state was set last, so a setState call
     * made during the revert wins.
     */
    private val revertListener = object : LottieAnimatorListener {
        override fun onAnimationEnd(animator: Animator) {
            currentState?.also { state -> resumeState(state) }
        }
    }

    /** Removes all animations by setting the targeted `ImageView`'s image to `null`. */
    internal fun clear() {
        // With currentState null, a pending revertListener callback does nothing.
        currentState = null
        if (revertPending) {
            revertPending = false
            imageView.reverseAnimationSpeed()
        }
        imageView.setImageDrawable(null)
    }

    private fun resumeState(state: State) {
        // Only the first end callback after a revert replays the state; later ends, such as the
        // replayed animation's own, are ignored.
        if (revertPending) {
            revertPending = false
            imageView.reverseAnimationSpeed()
            playState(imageView, state)
        }
    }

    private fun playState(view: LottieAnimationView, state: State) {
        stateImages[state]?.also {
            view.setAnimation(it)
            applyTint(view, state)
            view.setRepeatCount(if (state.isContinuous) LottieDrawable.INFINITE else 0)
            view.playAnimation()
        }
    }

    /**
     * Applies a graphical state change to the targeted `ImageView`.
     * @param state The state that should be displayed.
     * @param revertFirst If the active animation should be reverted before displaying the new
     * state. Successive REVERT animations will be short-circuited (ignored) to avoid messing up
     * the completion handler.
     */
    internal fun setState(state: State, revertFirst: Boolean) {
        currentState = state
        // Only the first revert request takes this branch; while revertPending is set, the new
        // state plays at once.
        if (imageView.isAnimating && revertFirst && revertPending.not()) {
            imageView.reverseAnimationSpeed()
            revertPending = true
            // Repeat count 0 lets a looping RUNNING animation end, so revertListener can fire.
            imageView.setRepeatCount(0)
        } else {
            playState(imageView, state)
        }
        imageView.addAnimatorListener(revertListener)
    }

    private fun applyTint(iv: LottieAnimationView, state: State) {
        iv.removeAllLottieOnCompositionLoadedListener()
        val sic = stateImages
        // Tinting applies only to the bundled default assets; custom resource ids keep their own
        // colors.
        val isUniformImage = when (state) {
            RUNNING ->
                sic[RUNNING]?.let { it == R.raw.mimi_lot_load } ?: false
            SUCCESS ->
                sic[SUCCESS]?.let { it == R.raw.mimi_lot_check } ?: false
            FAILURE ->
                sic[FAILURE]?.let { it == R.raw.mimi_lot_cross } ?: false
        }

        // If we know the animation asset has a uniform appearance, apply the tint. We cannot
        // tint sub-element colors separately using this method.
        if (isUniformImage) {
            val context = iv.context
            val fgcRes = if (state === FAILURE)
                R.attr.mimiErrorColor
            else
                R.attr.mimiPrimaryTintColorNormal

            context.colorForAttribute(fgcRes).let { fgc ->
                KeyPath("**").run {
                    iv.addLottieOnCompositionLoadedListener { iv.addValueCallback(this, LottieProperty.COLOR_FILTER) { SimpleColorFilter(fgc) } }
                }
            }
        }
    }

}
