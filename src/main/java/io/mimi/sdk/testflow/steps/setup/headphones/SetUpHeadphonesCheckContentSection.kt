/*
 * Content section for the headphone-check screen, with its views inflated from
 * mimi_content_setup_headsets_check. bindViews must run before showPluggedState, because binding
 * is lateinit and is only created there. showPluggedState swaps the headset icon and shows or
 * hides the connected indicator.
 */
package io.mimi.sdk.testflow.steps.setup.headphones

import android.view.View
import androidx.annotation.LayoutRes
import io.mimi.sdk.testflow.R
import io.mimi.sdk.testflow.databinding.MimiContentSetupHeadsetsCheckBinding
import io.mimi.sdk.ux.flow.view.ContentSection
import io.mimi.sdk.ux.R as MimiR

internal class SetUpHeadphonesCheckContentSection(view: View) : ContentSection(view) {

	@LayoutRes
	override val layoutId = R.layout.mimi_content_setup_headsets_check

	lateinit var binding: MimiContentSetupHeadsetsCheckBinding

	fun bindViews() {
		binding = MimiContentSetupHeadsetsCheckBinding.bind(getRootViewForViewBindings())
	}

	internal fun showPluggedState(plugged: Boolean) {
		binding.headsetImage.setImageResource(
			if (plugged) MimiR.drawable.mimi_ic_headset_connected else MimiR.drawable.mimi_ic_headset_disconnect
		)

		binding.connectedIndicator.visibility = if (plugged) {
			View.VISIBLE
		} else {
			// INVISIBLE rather than GONE keeps the indicator's space, so the layout does not shift
			// when a headset is plugged or unplugged.
			View.INVISIBLE
		}
	}
}
