/*
 * Lists mini apps with a per-app goPre checkbox and writes each toggle back through the shared
 * ViewModel. When the list LiveData emits a non-empty list, a new adapter is built and the list is
 * shown; a null or empty list shows the empty-state view instead. Every row binds one
 * DToolsPreChangeData item. A checkbox change updates that item's goPre value, posts the item to
 * the ViewModel and shows a settings tip. The title comes from a string resource.
 */
package com.zenlanex.smart.gzlminiapp.ide.dtools

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenlanex.smart.gzlminiapp.R
import com.zenlanex.smart.gzlminiapp.core.api.ide.DToolsPreChangeData
import com.zenlanex.smart.gzlminiapp.core.utils.ToastUtils
import com.zenlanex.smart.gzlminiapp.databinding.DtoolsLayoutPreChangeBinding

/**
 * 逐个小程序设置 goPre 选项
 */
internal class DToolsPreChangeFragment : DToolsBaseFragment() {

    private var _binding: DtoolsLayoutPreChangeBinding? = null
    private val binding
        get() = _binding!!

    /**
     * Replaced by a new instance on each non-empty emission instead of being updated in place.
     */
    private var adapter: MyAdapter? = null

    override fun getContentView(parent: ViewGroup): View {
        _binding =
            DtoolsLayoutPreChangeBinding.inflate(LayoutInflater.from(context), parent, false)
        return binding.root
    }


    /**
     * Returns null when the fragment has no context, and the base class then hides the title row.
     */
    override fun getTitle(): String? {
        return context?.resources?.getString(R.string.dtools_miniapp_go_pre)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        viewModel.preChangeListDataLD.observe(this) {
            // On a null or empty list, the previously attached adapter stays on the RecyclerView
            // but is hidden behind the empty view.
            if (it != null && it.size > 0) {
                adapter = MyAdapter(it)
                binding.recyclerView.adapter = adapter
                binding.recyclerView.visibility = View.VISIBLE
                binding.dtoolsPreEmpty.visibility = View.GONE
            } else {
                binding.recyclerView.visibility = View.GONE
                binding.dtoolsPreEmpty.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Declared inner so that rows can reach the fragment's viewModel when a checkbox changes.
     */
    inner class MyAdapter constructor(private val datas:ArrayList<DToolsPreChangeData>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return datas.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as MyViewHolder).setData(datas.get(position))
        }

        /**
         * There is only one view type, so every row inflates the same item layout.
         */
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.dtools_item_pre_change, parent, false)
            return MyViewHolder(itemView)
        }

        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            private val tv_miniapp_name: TextView = view.findViewById(R.id.tv_miniapp_name)
            private val checkbox_pre_change: CheckBox =
                view.findViewById(R.id.checkbox_pre_change);
            private var data: DToolsPreChangeData? = null;

            fun setData(data: DToolsPreChangeData) {
                this.data = data;
                tv_miniapp_name.text = data.getMiniAppName()
                // Removing the listener before setting isChecked stops a recycled row from firing
                // its previous item's listener and posting a change the user never made.
                checkbox_pre_change.setOnCheckedChangeListener(null)
                // An item whose goPre is null is shown unchecked.
                checkbox_pre_change.isChecked = data.getGoPre() ?: false
                // The toggle writes the new state into this row's item, then hands the item to the
                // ViewModel and shows a tip.
                checkbox_pre_change.setOnCheckedChangeListener { compoundButton: CompoundButton, b: Boolean ->
                    data.setGoPre(b)
                    viewModel.postPreChange(data)
                    ToastUtils.show(R.string.dtools_miniapp_setting_tips)
                }
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
