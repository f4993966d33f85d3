/*
 * Presents the available test types as a setup step with a titled toolbar, an up button and only a
 * content section. After attach binds the list, a choice goes to the caller's callback and then
 * moves the flow to the next location; each resume records a tracking event.
 */
package io.mimi.sdk.testflow.steps.setup.testtype

import android.app.Activity
import android.content.Context
import io.mimi.sdk.testflow.R
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.steps.BaseSimpleStep
import io.mimi.sdk.testflow.steps.BaseSimpleStepData
import io.mimi.sdk.testflow.steps.analytics.TrackTestSelectionAppearUseCase
import io.mimi.sdk.ux.flow.FlowLocation
import io.mimi.sdk.ux.flow.SimpleStepData
import io.mimi.sdk.ux.flow.ToolbarData
import io.mimi.sdk.ux.flow.view.Section
import kotlin.reflect.KClass

internal class TestTypeListStep(
	ctx: Context,
	private val availableTestsList: List<TestType>,
	private val onTestSelected: (TestType) -> Unit,
) : BaseSimpleStep(
	BaseSimpleStepData(
		data = SimpleStepData(
			toolbarData = ToolbarData(
				title = ctx.getString(R.string.mimi_flow_setup_title),
				upButtonVisible = true,
			),
		),
	),
) {
	override var footerClass: KClass<out Section>? = null
	override var headerClass: KClass<out Section>? = null
	private lateinit var contentSection: TestTypeListContentSection
	override val contentClass = TestTypeListContentSection::class
	private val trackTestSelectionAppearUseCase = TrackTestSelectionAppearUseCase()

	override fun attach(activity: Activity, header: Section?, content: Section?, footer: Section?) {
		super.attach(activity, header, content, footer)
		// Throws ClassCastException if the supplied content is any other section type.
		contentSection = content as TestTypeListContentSection
		contentSection.bindList(availableTestsList) { selectedTest ->
			onTestSelected(selectedTest)
			flowCoordinator.navigateTo(FlowLocation.Next)
		}
	}

	override fun onResume() {
		super.onResume()
		// Runs on every resume, so coming back to this step tracks it again.
		trackTestSelectionAppearUseCase.track()
	}
}
