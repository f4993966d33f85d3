/*
 * Fills the test-type detail screen: init binds the layout, sets the texts from the type's Specs
 * and wires the action button. It then hides every view id listed for the other test types, so one
 * shared layout shows only the chosen type's illustration.
 */
package io.mimi.sdk.testflow.steps.setup.testtype

import android.view.View
import io.mimi.sdk.testflow.R
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.databinding.MimiContentTestTypeDetailBinding
import io.mimi.sdk.testflow.steps.analytics.TrackTestSelectionUseCase
import io.mimi.sdk.ux.flow.view.ContentSection
import io.mimi.sdk.ux.util.UiUtils

internal class TestTypeDetailContentSection(view: View) : ContentSection(view)  {

	override val layoutId = R.layout.mimi_content_test_type_detail

	private val trackUseCase = TrackTestSelectionUseCase()

	private lateinit var binding: MimiContentTestTypeDetailBinding

	fun init(type: TestType, action: () -> Unit) {
		val specs = type.getSpecs()

		binding = MimiContentTestTypeDetailBinding.bind(getRootViewForViewBindings())
		binding.mtTitle.setText(specs.title)
		binding.mtSubtitle.setText(specs.subtitle)
		binding.mtExplainer.setText(specs.exlainer)
		with(UiUtils) {
			// A tap runs action first, then records the selection for this type.
			binding.actionBtn.setDefaultThrottledClick {
				action()
				trackUseCase.track(type)
			}
		}

		// Hide the views that belong to the other test types
		TestType
			.values()
			.filterNot { it == type }
			.flatMap { it.getSpecs().customViews.toList() }
			.forEach { viewIdToHide ->
				view.findViewById<View>(viewIdToHide).visibility = View.GONE
			}
	}
}
