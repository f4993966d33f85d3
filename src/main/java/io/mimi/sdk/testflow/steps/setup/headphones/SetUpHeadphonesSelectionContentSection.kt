/*
 * Content section for the headphone-selection screen, with its views inflated from
 * mimi_content_select_headset. Call bindViews before reading binding, because that lateinit
 * property is only set there.
 */
package io.mimi.sdk.testflow.steps.setup.headphones

import android.view.View
import androidx.annotation.LayoutRes
import io.mimi.sdk.testflow.R
import io.mimi.sdk.testflow.databinding.MimiContentSelectHeadsetBinding
import io.mimi.sdk.ux.flow.view.ContentSection

internal class SetUpHeadphonesSelectionContentSection(
	view: View
) : ContentSection(view) {

	@LayoutRes
	override val layoutId = R.layout.mimi_content_select_headset

	lateinit var binding: MimiContentSelectHeadsetBinding

	fun bindViews() {
		binding = MimiContentSelectHeadsetBinding.bind(getRootViewForViewBindings())
	}
}
