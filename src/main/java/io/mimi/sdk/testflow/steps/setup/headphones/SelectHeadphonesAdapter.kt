/*
 * Shows headphone rows in a RecyclerView and marks as selected the row whose id matches the
 * current value of lastSelectedHeadphone. A null list means loading failed: the adapter then shows
 * one row with error text, a failure image and a reload icon. Tapping a normal row checks it and
 * passes its position to onItemClick. Tapping the failure row calls reloadHeadphones instead.
 * setHeadphones only swaps the list and does not notify the RecyclerView, so the caller has to
 * refresh the list itself after calling it.
 */
package io.mimi.sdk.testflow.steps.setup.headphones

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import io.mimi.sdk.core.model.headphones.Headphone
import io.mimi.sdk.testflow.R
import io.mimi.sdk.testflow.databinding.MimiSelectHeadphoneItemViewBinding
import io.mimi.sdk.ux.util.extension.loadRoundedImage
import io.mimi.sdk.ux.R as MimiR

internal class SelectHeadphonesAdapter(
	private val lastSelectedHeadphone: MutableLiveData<Headphone?>,
	private val reloadHeadphones: () -> Unit,
	private val onItemClick: (Int) -> Unit
) : RecyclerView.Adapter<SelectHeadphonesAdapter.SelectHeadphoneVH>() {

	// null means loading failed: a single item offering a reload is shown instead
	private var headphones: List<Headphone>? = emptyList()

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectHeadphoneVH {
		val binding = MimiSelectHeadphoneItemViewBinding.inflate(
			LayoutInflater.from(parent.context),
				parent,
				false
		)
		return SelectHeadphoneVH(binding)
	}

	private fun handleItemClick(
			binding: MimiSelectHeadphoneItemViewBinding,
			adapter: SelectHeadphonesAdapter,
			position: Int,
			view: View
	) {
		binding.headphoneItemContainer.isSelected = true
		binding.headphoneRB.isChecked = true
		// A null list means the tapped row is the reload row, so its position has no headphone
		// behind it and the reload callback runs instead.
		if (adapter.headphones != null) {
			adapter.onItemClick(position)
		} else {
			adapter.reloadHeadphones()
		}
	}

	override fun onBindViewHolder(holder: SelectHeadphoneVH, position: Int) {
		// Rows are matched by id, not by reference, so a freshly loaded Headphone with the same id
		// as the stored one still shows as selected.
		val isSelected = lastSelectedHeadphone.value?.id == headphones?.get(position)?.id

		val adapter = this
		val binding = holder.getBinding()
		with(binding) {
			this.headphoneItemContainer.isSelected = isSelected
			this.headphoneRB.isChecked = isSelected
		}
		headphones?.get(position)?.let {
			holder.bind(it)
		} ?: holder.bind(null)

		// The listener is set again on every bind, so it captures the position given to this bind
		// call.
		binding
			.headphoneItemContainer
			.setOnClickListener {
				handleItemClick(binding, adapter, position, it)
			}
	}

	override fun getItemCount(): Int {
		// A null list yields exactly one row (the reload row), while an empty list yields no rows
		// at all.
		return headphones?.count() ?: 1
	}

	fun setHeadphones(headphonesList: List<Headphone>?) {
		this.headphones = headphonesList
	}

	/**
	 * Keeps references to the four views of one row; bind(null) turns the row into the failure
	 * state with error texts and a reload icon.
	 */
	internal class SelectHeadphoneVH(
			private val binding: MimiSelectHeadphoneItemViewBinding
	) : RecyclerView.ViewHolder(binding.root)  {

		var manufacturerView : TextView = binding.headphoneManufacturerName

		var modelNameView : TextView = binding.headphoneModelName

		var imageView : ImageView = binding.headphoneImg

		var radioButton: RadioButton = binding.headphoneRB

		fun bind(headphone: Headphone?) {
			with(binding) {
				with(manufacturerView) {
					text = headphone?.manufacturer
						?: binding.root.context.getString(R.string.mimi_flow_setup_headphone_selection_item_error_title)
				}

				with(modelNameView) {
					text = headphone?.model
						?: binding.root.context.getString(R.string.mimi_flow_setup_headphone_selection_item_error_subtitle)
				}

				with(imageView) {
					loadRoundedImage(headphone?.imageUrl, R.drawable.mimi_ic_failed_load_headphones)
				}

				with(radioButton) {
					// The button drawable doubles as the reload affordance on the failure row and
					// as the checkbox on normal rows.
					this.setButtonDrawable(
						binding.root.context.getDrawable(
							if (headphone == null) {
								R.drawable.mimi_ic_reload
							} else {
								MimiR.drawable.mimi_circular_checkbox
							}
						)
					)
				}
			}
		}

		fun getBinding() : MimiSelectHeadphoneItemViewBinding {
			return binding
		}

	}

}
