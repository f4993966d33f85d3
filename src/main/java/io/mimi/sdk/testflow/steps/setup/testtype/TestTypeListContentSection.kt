/*
 * Binds the test-type list screen, giving the RecyclerView an adapter and attaching snapping.
 */
package io.mimi.sdk.testflow.steps.setup.testtype

import android.view.View
import io.mimi.sdk.testflow.R
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.databinding.MimiContentTestTypeListBinding
import io.mimi.sdk.ux.flow.view.ContentSection
import io.mimi.sdk.ux.widget.adapter.SnappingCardLayoutManager

internal class TestTypeListContentSection(view: View) : ContentSection(view)  {

	override val layoutId = R.layout.mimi_content_test_type_list

	fun bindList(testTypeList: List<TestType>, onItemClick: (TestType) -> Unit) {
		val binding = MimiContentTestTypeListBinding.bind(getRootViewForViewBindings())
		// An empty list shows every test type without click handling
		val forExample = testTypeList.isEmpty()

		binding.list.run {
			// Example: an empty list gives all TestType values with a null handler, so every card
			// is dimmed and untappable; a list holding only PTT gives one tappable card.
			adapter = TestTypeListAdapter(
				items = testTypeList.takeUnless { forExample } ?: TestType.values().toList(),
				onSelected = onItemClick.takeUnless { forExample }
			)
			SnappingCardLayoutManager.attachSnap(this)
		}
	}
}
