/*
 * Flow step for the detail screen of one test type, with a toolbar carrying the setup title and no
 * header or footer. attach hands the content section the type from forType and a callback. Each
 * resume records that the details appeared.
 */
package io.mimi.sdk.testflow.steps.setup.testtype

import android.app.Activity
import android.content.Context
import io.mimi.sdk.testflow.R
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.steps.BaseSimpleStep
import io.mimi.sdk.testflow.steps.BaseSimpleStepData
import io.mimi.sdk.testflow.steps.analytics.TrackTestSelectionDetailsAppearUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSelectionViewDetailsUseCase
import io.mimi.sdk.ux.flow.SimpleStepData
import io.mimi.sdk.ux.flow.ToolbarData
import io.mimi.sdk.ux.flow.view.ContentSection
import io.mimi.sdk.ux.flow.view.Section
import kotlin.reflect.KClass

internal class TestTypeDetailStep (
	ctx: Context,
	private val forType: () -> TestType,
	private val onSelected: () -> Unit
) : BaseSimpleStep(
	BaseSimpleStepData(
		SimpleStepData(
			ToolbarData(
				title = ctx.getString(R.string.mimi_flow_setup_title),
				true
			)
		)
	)
) {
	override val headerClass: KClass<out Section>? = null
	override val contentClass: KClass<out ContentSection> = TestTypeDetailContentSection::class
	override val footerClass: KClass<out Section>? = null

	private lateinit var contentSection: TestTypeDetailContentSection

	private val trackDetailsAppearUseCase = TrackTestSelectionDetailsAppearUseCase()
	private val trackViewDetailsUseCase = TrackTestSelectionViewDetailsUseCase()

	override fun attach(activity: Activity, header: Section?, content: Section?, footer: Section?) {
		super.attach(activity, header, content, footer)

		// Throws if the section passed in was not built from contentClass.
		contentSection = content as TestTypeDetailContentSection
		// On a tap, onSelected runs before forType is read again for tracking, so the tracked type
		// is whatever forType returns after onSelected; the section then records its own selection
		// event.
		contentSection.init(forType()) {
			onSelected()
			trackViewDetailsUseCase.track(forType())
		}
	}

	override fun onResume() {
		super.onResume()
		trackDetailsAppearUseCase.track()
	}
}
