/*
 * Maps each test type to its detail-screen texts and the view ids only that type uses. Because the
 * when is an expression over the enum, a new TestType fails to compile until it gets an entry
 * here.
 */
@file:JvmName("TestTypeDetailContentSectionKt")

package io.mimi.sdk.testflow.steps.setup.testtype

import io.mimi.sdk.testflow.R
import io.mimi.sdk.testflow.activity.TestType

internal fun TestType.getSpecs() = when (this) {
	TestType.MT -> Specs(
		title = R.string.mimi_flow_test_selection_item_mt_title,
		subtitle = R.string.mimi_flow_test_selection_item_mt_subtitle,
		exlainer = R.string.mimi_flow_test_selection_item_mt_explainer,
		customViews = intArrayOf(
			R.id.mtGirlIv,
			R.id.mtAnnotationAboveTv,
			R.id.mtAnnotationBelowTv,
			R.id.mtTopIv,
			R.id.mtBottomIv,
			R.id.mtSmallGuyIv,
			R.id.mtSmallGirlIv
		)
	)
	// Example: for MT, the detail section hides these five PTT views; for PTT, it hides the seven
	// MT views above.
	TestType.PTT -> Specs(
		title = R.string.mimi_flow_test_selection_item_ptt_title,
		subtitle = R.string.mimi_flow_test_selection_item_ptt_subtitle,
		exlainer = R.string.mimi_flow_test_selection_item_ptt_explainer,
		customViews = intArrayOf(
			R.id.pttGirlIv,
			R.id.pttAnnotationAboveTv,
			R.id.pttAnnotationBelowTv,
			R.id.pttTopIv,
			R.id.pttBottomIv
		)
	)
}
