/*
 * Maps each test type to the title, subtitle and icon on its list card; the exhaustive when needs
 * an entry for any new TestType.
 */
@file:JvmName("TestTypeListAdapterKt")

package io.mimi.sdk.testflow.steps.setup.testtype

import io.mimi.sdk.testflow.R
import io.mimi.sdk.testflow.activity.TestType

internal fun TestType.getSpec() = when (this) {
	TestType.MT -> Spec(
		title = R.string.mimi_flow_test_selection_item_mt_title,
		subtitle = R.string.mimi_flow_test_selection_item_mt_subtitle,
		icon = R.drawable.mimi_ic_bubble_selected
	)
	TestType.PTT -> Spec(
		title = R.string.mimi_flow_test_selection_item_ptt_title,
		subtitle = R.string.mimi_flow_test_selection_item_ptt_subtitle,
		icon = R.drawable.mimi_ic_signal_selected
	)
}
