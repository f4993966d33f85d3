/*
 * Base for flow content sections that share a close button: subclasses call setupCloseButton once
 * the layout is in place, and it binds the close-button include from the section's root view and
 * attaches the close action.
 */
package io.mimi.sdk.authflow.step

import android.view.View
import io.mimi.sdk.authflow.R
import io.mimi.sdk.authflow.databinding.MimiIncludeCloseBtnGuidesBinding
import io.mimi.sdk.ux.flow.view.ContentSection
import io.mimi.sdk.ux.util.UiUtils

abstract class BaseContentSection(view: View) : ContentSection(view) {

    lateinit var closeGuidesBinding: MimiIncludeCloseBtnGuidesBinding

    internal open fun setupCloseButton(closeIsBack: Boolean, close: () -> Unit) {
        closeGuidesBinding = MimiIncludeCloseBtnGuidesBinding.bind(getRootViewForViewBindings())
        // Shows a back arrow or a close icon; auto-mirroring flips it in right-to-left layouts.
        closeGuidesBinding.closeBtn.setImageDrawable(view.context.getDrawable(if (closeIsBack) R.drawable.mimi_ic_back else io.mimi.sdk.ux.R.drawable.mimi_ic_close)?.apply {
            isAutoMirrored = true
        })
        with(UiUtils) { closeGuidesBinding.closeBtn.setDefaultThrottledClick(close) }
    }
}
