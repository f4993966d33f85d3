/*
 * Binds the phone setup content layout and routes taps on its two help controls to callbacks
 * supplied by the owning step. setup must run before binding is read.
 */
package io.mimi.sdk.testflow.steps.setup.phone

import android.view.View
import io.mimi.sdk.testflow.R
import io.mimi.sdk.testflow.databinding.MimiContentSetupPhoneBinding
import io.mimi.sdk.ux.flow.view.ContentSection
import io.mimi.sdk.ux.util.UiUtils

internal class SetUpPhoneContentSection(view: View) : ContentSection(view) {

    private val layoutResId = R.layout.mimi_content_setup_phone

    override val layoutId: Int
        get() = layoutResId

    /**
     * Reading binding before setup() runs throws UninitializedPropertyAccessException.
     */
    lateinit var binding: MimiContentSetupPhoneBinding

    fun setup(onEffectsMoreTappedAction: () -> Unit, onAccessibilityTappedAction: () -> Unit) {
        binding = MimiContentSetupPhoneBinding.bind(getRootViewForViewBindings()).apply {
            // The effects button uses a plain listener, so every tap calls the callback. The
            // accessibility help below goes through the throttled click instead.
            effectsMoreBtn.setOnClickListener {
                onEffectsMoreTappedAction()
            }
            with(UiUtils) {
                accessibilityHelp.setDefaultThrottledClick {
                    onAccessibilityTappedAction()
                }
            }
        }
    }
}
