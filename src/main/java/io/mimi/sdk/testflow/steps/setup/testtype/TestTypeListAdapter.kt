/*
 * RecyclerView adapter that shows one card per test type, taking its texts and icon from getSpec
 * and its margins from the card layout manager. A null onSelected turns the list into a static
 * preview.
 */
package io.mimi.sdk.testflow.steps.setup.testtype

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.databinding.MimiLayoutTestTypeItemBinding
import io.mimi.sdk.ux.util.UiUtils
import io.mimi.sdk.ux.util.extension.forEachChild
import io.mimi.sdk.ux.widget.adapter.SnappingCardLayoutManager

internal class TestTypeListAdapter(
	private val items: List<TestType>,
	private val onSelected: ((TestType) -> Unit)?
) : RecyclerView.Adapter<TestTypeListAdapter.ViewHolder>() {

	inner class ViewHolder(
		private val binding: MimiLayoutTestTypeItemBinding
	) : RecyclerView.ViewHolder(binding.root) {
		fun bindView(testType: TestType) {
			val (title, subtitle, icon) = testType.getSpec()

			binding.icon.setImageResource(icon)
			binding.title.setText(title)
			binding.subtitle.setText(subtitle)
			(itemView as ViewGroup).forEachChild {
				// Cards without a handler are dimmed to 0.3 alpha; with one they stay fully
				// opaque.
				it.alpha = if (onSelected != null) 1.0f else 0.3f
			}

			// No click listener is set when onSelected is null, so preview cards ignore taps.
			onSelected?.let {
				with(UiUtils) {
					binding.root.setDefaultThrottledClick {
						it(testType)
					}
				}
			}
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
		val binding = MimiLayoutTestTypeItemBinding.inflate(
			LayoutInflater.from(parent.context),
			parent,
			false
		)
		return ViewHolder(binding)
	}

	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
		holder.bindView(items[position])
		// Margins depend on position and item count, so the first and last cards can differ from
		// the middle ones.
		SnappingCardLayoutManager.applyCardMargins(holder.itemView, position, itemCount)
	}

	override fun getItemCount(): Int {
		return items.size
	}
}
