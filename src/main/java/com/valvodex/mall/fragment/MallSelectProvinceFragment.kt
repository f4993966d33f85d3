/*
 * Shows the province list for an address picker and passes the chosen province on to the city
 * step. The fragment gets views and a vertical layout manager in onInitView, loads provinces and
 * builds the list in lazyFetchData, and wires the toolbar back button in onEvent. The picked
 * MallProvince goes into a PcaViewModel shared with the host activity, so later screens in the
 * same activity read the same instance.
 */
package com.valvodex.mall.fragment

import android.os.Bundle
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.widget.bar.ComToolBar
import com.base.module_common.extension.setItemClickTrigger
import com.valvodex.mall.R
import com.valvodex.mall.adapter.MallPcaAdapter
import com.valvodex.mall.viewmodels.PcaViewModel
import com.valvodex.model.mall.MallProvince
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MallSelectProvinceFragment :
    BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Scoped to the host activity rather than this fragment, so the selection set here survives
     * navigation to the city destination.
     */
    private val pcaViewModel: PcaViewModel by activityViewModels()
    private lateinit var recyclerView: RecyclerView
    private lateinit var toolbar: ComToolBar
    /**
     * Stays null until lazyFetchData has loaded provinces and built the list.
     */
    private var adapter: MallPcaAdapter? = null
    override fun getLayoutId(): Int = R.layout.fragment_select_province
    override fun onInitView(savedInstanceState: Bundle?) {
        recyclerView = rootView.findViewById(R.id.rv_province_address)
        toolbar = rootView.findViewById(R.id.ic_toolbar)
        recyclerView.layoutManager = LinearLayoutManager(activity)
    }

    override fun lazyFetchData() {
        // The adapter is built only after initProvinces returns, so pcaViewModel.provinces is read
        // once loading has run; all of this runs on the main thread.
        lifecycleScope.launch(Dispatchers.Main) {
            pcaViewModel.initProvinces(requireActivity().applicationContext)

            adapter = MallPcaAdapter(pcaViewModel.provinces?.toMutableList())
            recyclerView.adapter = adapter
            // The tapped item is cast to MallProvince and stored before navigating, so the
            // selection is already set when the city screen opens.
            adapter?.setItemClickTrigger { adapter, _, position ->
                    pcaViewModel.setSelectedProvince(adapter.getItem(position) as MallProvince)
                    findNavController().navigate(R.id.action_province_to_city)
            }
        }
    }

    override fun onEvent() {
        toolbar.setBackClickListener {
            // requireActivity throws once the fragment is detached, hence the null check; back
            // closes the whole activity rather than popping the navigation stack.
            if (activity != null) {
                requireActivity().finish()
            }
        }
    }

    override fun needRegisterEvent(): Boolean = false
    override fun getViewImp(): BaseView<Any>? = null
}
