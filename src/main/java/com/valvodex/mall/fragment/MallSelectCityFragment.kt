/*
 * Lists the cities of the province already stored in the shared PcaViewModel. Tapping a city saves
 * it as the selected city and moves to the area screen, which reads that city back from the same
 * view model. onInitView must run before lazyFetchData, because lazyFetchData attaches the adapter
 * to the RecyclerView found in onInitView.
 */
package com.valvodex.mall.fragment

import com.valvodex.model.mall.Pca
import android.os.Bundle
import androidx.fragment.app.activityViewModels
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
import com.valvodex.model.mall.MallCity

class MallSelectCityFragment : BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    private lateinit var toolbar: ComToolBar
    private lateinit var cityRecyclerView: RecyclerView
    /**
     * Scoped to the activity, so the province set earlier and the city set here are visible to the
     * other selection screens.
     */
    private val pcaViewModel: PcaViewModel by activityViewModels()
    var adapter: MallPcaAdapter? = null

    override fun getLayoutId() = R.layout.fragment_select_city

    override fun getViewImp(): BaseView<Any>? {
        return null
    }

    override fun lazyFetchData() {
        // This is null when no province is selected or the province has no cities, and the null
        // goes to the adapter as is.
        val city = pcaViewModel.getSelectedProvince()?.citys?.toMutableList<Pca>()
        adapter = MallPcaAdapter(city)
        cityRecyclerView.adapter = adapter
        adapter?.setItemClickTrigger { adapter, _, position ->
            val selectCity = adapter.getItem(position) as MallCity
            pcaViewModel.setSelectedCity(selectCity)
            // The city is stored before navigating because the area screen builds its list from
            // getSelectedCity.
            findNavController().navigate(R.id.action_city_to_area)
        }
    }

    override fun needRegisterEvent(): Boolean {
        return false
    }

    override fun onEvent() {

        toolbar.setBackClickListener {
            // Navigates up only while an activity is attached.
            activity?.let {
                findNavController().navigateUp()
            }
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        toolbar = rootView.findViewById(R.id.ic_toolbar)
        cityRecyclerView = rootView.findViewById(R.id.rv_city_address)
        cityRecyclerView.layoutManager = LinearLayoutManager(activity)
    }

}
