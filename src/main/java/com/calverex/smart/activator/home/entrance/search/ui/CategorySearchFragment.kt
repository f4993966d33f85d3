/*
 * Builds the category search UI in code and wires it to CategorySearchViewModel. Each edit of the
 * search box goes to the view model's search. The view collects the searchResults, isLoading and
 * isEmpty flows into the list, the progress bar and the no-data text. A tap on a result sets an OK
 * result on the host activity, with the category code under
 * CategorySearchActivity.EXTRA_CATEGORY_CODE, and finishes that activity. This is how the picked
 * category reaches the page that started the search.
 */
package com.calverex.smart.activator.home.entrance.search.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.activator.core.kit.bean.CategorySearchBean
import com.calverex.smart.activator.home.entrance.R
import com.calverex.smart.activator.home.entrance.search.CategorySearchActivity
import com.calverex.smart.activator.home.entrance.search.repository.CategorySearchRepositoryImpl
import com.calverex.smart.activator.home.entrance.search.ui.adapter.CategorySearchListAdapter
import com.calverex.smart.activator.home.entrance.search.viewmodel.CategorySearchViewModel
import kotlinx.coroutines.launch

/**
 * The category search: a search box over the device categories that match it. Picking one closes
 * the page with the category's code, which the pairing home page opens the category's guide for.
 */
class CategorySearchFragment : Fragment() {

    companion object {
        fun newInstance(): CategorySearchFragment = CategorySearchFragment()
    }

    /**
     * The factory supplies the repository the view model searches; viewModels scopes the view
     * model to this fragment, so it outlives a recreated view.
     */
    private val viewModel: CategorySearchViewModel by viewModels {
        CategorySearchViewModel.Factory(CategorySearchRepositoryImpl())
    }

    /**
     * Set in onCreateView and used from onViewCreated on; reading any of them before onCreateView
     * throws.
     */
    private lateinit var input: EditText
    private lateinit var loading: ProgressBar
    private lateinit var empty: TextView
    private lateinit var adapter: CategorySearchListAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        input = EditText(context).apply {
            setHint(R.string.input_search_name)
            isSingleLine = true
        }
        // Both start hidden; the flows collected in onViewCreated switch them on and off.
        loading = ProgressBar(context).apply { visibility = View.GONE }
        empty = TextView(context).apply {
            setText(R.string.no_data)
            visibility = View.GONE
        }
        adapter = CategorySearchListAdapter(context) { onCategoryPicked(it) }
        val list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@CategorySearchFragment.adapter
        }
        val wrap = ViewGroup.LayoutParams.WRAP_CONTENT
        val match = ViewGroup.LayoutParams.MATCH_PARENT
        root.addView(input, LinearLayout.LayoutParams(match, wrap))
        root.addView(loading, LinearLayout.LayoutParams(wrap, wrap))
        root.addView(empty, LinearLayout.LayoutParams(match, wrap))
        // A height of 0 with weight 1 lets the list take all the height that the box, spinner and
        // empty text leave.
        root.addView(list, LinearLayout.LayoutParams(match, 0, 1f))
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every text change, an emptied box included, triggers a search; a null Editable becomes
        // an empty query.
        input.doAfterTextChanged { viewModel.search(it?.toString().orEmpty()) }
        viewLifecycleOwner.lifecycleScope.launch {
            // Collecting runs only while the view is at least STARTED and restarts on each return,
            // so stopped views are not updated.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.searchResults.collect { adapter.updateData(it) } }
                launch { viewModel.isLoading.collect { loading.visibility = if (it) View.VISIBLE else View.GONE } }
                launch { viewModel.isEmpty.collect { empty.visibility = if (it) View.VISIBLE else View.GONE } }
            }
        }
    }

    private fun onCategoryPicked(bean: CategorySearchBean) {
        // A tap after the fragment has left its activity is ignored.
        val host = activity ?: return
        host.setResult(
            Activity.RESULT_OK,
            Intent().putExtra(CategorySearchActivity.EXTRA_CATEGORY_CODE, bean.category)
        )
        host.finish()
    }
}
