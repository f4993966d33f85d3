/*
 * Shows a list of delivery companies, grouped by first letter, from the activity-scoped
 * LogisticsViewModel. It lets the user jump to a letter with a side bar or pick a company.
 * onInitView binds the views, wires the side bar and builds the adapter from the view model's
 * current list. onEvent links pull-to-refresh to a fetch, and the fetched list replaces the
 * adapter's contents. Both paths build a map from each first letter to the index of its first row,
 * which the side bar uses to find where to scroll.
 */
package com.valvodex.mall.fragment

import android.content.Context
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.widget.side.SideBar
import com.valvodex.mall.R
import com.valvodex.mall.adapter.MallSelectCompanyAdapter
import com.valvodex.mall.viewmodels.LogisticsViewModel
import com.valvodex.model.mall.DeliverCompany
import com.flyco.roundview.RoundTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MallSelectCompanyFragment :
    BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Scoped to the activity, so the screen that navigated here reads the same instance and sees
     * the selection after navigateUp.
     */
    private val viewModel by activityViewModels<LogisticsViewModel>()
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var traversalTextView: RoundTextView
    private lateinit var sideBar: SideBar
    /**
     * Stays null until the coroutine in initAdapter runs, and onLetterChanged force-unwraps it.
     */
    private var adapter: MallSelectCompanyAdapter? = null

    override fun getLayoutId(): Int = R.layout.fragment_select_company

    override fun getViewImp(): BaseView<Any>? = null

    override fun needRegisterEvent(): Boolean = false

    override fun onInitView(savedInstanceState: Bundle?) {
        with(rootView) {
            refreshLayout = findViewById(R.id.srf_select_express)
            recyclerView = findViewById(R.id.rc_list_select_express)
            traversalTextView = findViewById(R.id.rtv_select_express)
            sideBar = findViewById(R.id.sidebar_select_express)
        }
        initSideBar()
        initAdapter()
    }

    fun initSideBar() {
        sideBar.setTextView(traversalTextView)

        sideBar.setOnTouchingLetterChangedListener(object :
            SideBar.OnTouchingLetterChangedListener {
            override fun onTouchStateChanged(isTouch: Boolean) {
                // Pull-to-refresh is switched off while a finger is on the side bar, so dragging
                // over the letters does not start a refresh.
                refreshLayout.isEnabled = !isTouch
            }

            override fun onLetterChanged(s: String?) {
                // Stays off until onTouchStateChanged reports the touch has ended.
                refreshLayout.isEnabled = false
                // Only the first character is looked up. A result of -1 means no row starts with
                // that letter, and then nothing scrolls.
                adapter!!.findPositionByLetter(s!!.substring(0, 1))
                    .takeIf { it != -1 }
                    ?.let { recyclerView.smoothScrollToPosition(it) }

                // The keyboard is hidden through the decor view's window token, and only if that
                // view already exists.
                val curFocus = requireActivity().window.peekDecorView()
                if (curFocus != null) {
                    val inputMethodManager =
                        requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager
                        .hideSoftInputFromWindow(curFocus.windowToken, 0)
                }
            }
        })
    }

    override fun onEvent() {
        refreshLayout.setOnRefreshListener {
            viewModel.request.fetchDeliverCompany()
        }
        viewModel.request.deliverCompany.observe(this) {
            lifecycleScope.launch(Dispatchers.Main) {
                // The new list is stored first and then read back in its wrapped form, so the
                // adapter gets the same shape initAdapter uses.
                viewModel.setDeliveryCompanies(it)
                val data = viewModel.getDeliverCompanyWrap()
                val firstLetterMap = ArrayMap<String, Int>()
                // Only the first index of each letter is kept. For example, rows with letters A,
                // A, B give A→0 and B→2.
                for (i in data.indices) {
                    if (!firstLetterMap.containsKey(data[i].firstLetter)) {
                        firstLetterMap[data[i].firstLetter] = i
                    }
                }
                // The map is set before the list, so lookups match the new rows.
                adapter?.letterMap = firstLetterMap
                adapter?.setList(data)
                refreshLayout.finishRefresh()
            }
        }
        viewModel.request.deliverCompanyError.observe(this) {
            // Ends the refresh spinner on failure as well, because the success path is the only
            // other place that calls finishRefresh.
            refreshLayout.finishRefresh()
            toastShow(it)
        }
    }

    override fun lazyFetchData() {

    }

    private fun initAdapter() {
        lifecycleScope.launch(Dispatchers.Main) {
            val data = viewModel.getDeliverCompanyWrap()
            val firstLetterMap = ArrayMap<String, Int>()
            for (i in data.indices) {
                if (!firstLetterMap.containsKey(data[i].firstLetter)) {
                    firstLetterMap[data[i].firstLetter] = i
                }
            }
            adapter = MallSelectCompanyAdapter(data.toMutableList(), firstLetterMap)
            recyclerView.run {
                layoutManager = LinearLayoutManager(requireContext())
                // The qualified this is needed because inside run the plain name adapter refers to
                // the RecyclerView's own property.
                adapter = this@MallSelectCompanyFragment.adapter
            }
            adapter?.setOnItemClickListener(object : MallSelectCompanyAdapter.OnItemClickListener {
                override fun onItemClick(
                    view: View,
                    position: Int,
                    item: LogisticsViewModel.DeliverCompanyWrap
                ) {
                    // Only the name is carried into DeliverCompany. navigateUp then returns to the
                    // previous screen.
                    viewModel.selectCompany(DeliverCompany(item.name))
                    findNavController().navigateUp()
                }
            })
        }
    }
}
