/*
 * Lists the areas of the city already stored in the shared PcaViewModel. Tapping an area saves it
 * as the selected area and rebuilds the full address there. onInitView must run before
 * lazyFetchData, because lazyFetchData attaches the adapter to the RecyclerView that onInitView
 * looks up.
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
import com.valvodex.model.mall.MallArea

class MallSelectAreaFragment : BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private lateinit var toolbar: ComToolBar
    private lateinit var areaRecyclerView: RecyclerView
    /**
     * Scoped to the activity, so the city chosen on the previous screen is read from this same
     * instance.
     */
    private val pcaViewModel: PcaViewModel by activityViewModels()

    var adapter: MallPcaAdapter? = null

    override fun getLayoutId() = R.layout.fragment_select_area

    override fun getViewImp(): BaseView<Any>? {
        return null
    }

    override fun lazyFetchData() {
        // This is null when no city is selected or the city has no areas, and the null goes to the
        // adapter as is.
        val area = pcaViewModel.getSelectedCity()?.areas?.toMutableList<Pca>()
        adapter = MallPcaAdapter(area)
        areaRecyclerView.adapter = adapter
        adapter?.setItemClickTrigger { adapter, _, position ->
            val selectArea = adapter.getItem(position) as MallArea
            pcaViewModel.setSelectedArea(selectArea)
            // Runs after setSelectedArea so the rebuilt address includes the new area; this screen
            // does not navigate away.
            pcaViewModel.updateFullAddress()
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
        areaRecyclerView = rootView.findViewById(R.id.rv_area_address)
        areaRecyclerView.layoutManager = LinearLayoutManager(activity)
    }

}
