/*
 * Shows the head-gesture items for the current device in a RecyclerView, fed by a view model
 * shared with the host activity. onInitView returns early when there is no current device.
 * Otherwise it reads the arguments, gets the gesture list from the view model, and builds the
 * adapter with that list, the show type and the panoramic-sound flag. The observers in onEvent
 * then refresh that list and the adapter when the view model's query, state or data live data
 * changes.
 */
package com.ralbenia.intelligent.view.activity.headgesture

import com.ralbenia.intelligent.model.GestureShowBean
import android.os.Bundle
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.headgesture.adapter.HeadGestureShowAdapter
import com.ralbenia.intelligent.view.activity.headgesture.model.HeadGestureShowMainViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.valvodex.model.home.HomeAllBean

class HeadGestureShowFragment : BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Scoped to the activity, so other fragments of the same activity share this view model and
     * its live data.
     */
    private val mainViewModel by activityViewModels<HeadGestureShowMainViewModel>()
    private lateinit var recyclerView: RecyclerView
    private var device: HomeAllBean.DevicesDTO? = null
    private var gestureList: MutableList<GestureShowBean>? = null
    /**
     * Stays -1 until arguments are read, then is passed to the adapter as its show type.
     */
    private var fragmentType: Int = -1
    private var supportPanoramicSound = false
    private var adapter: HeadGestureShowAdapter? = null
    override fun lazyFetchData() {

    }

    override fun getViewImp(): BaseView<Any>? {
        return null;
    }

    override fun getLayoutId(): Int {
       return R.layout.fragment_head_gesture_show
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        recyclerView = rootView.findViewById(R.id.rv_head_gesture_show)
        val currentDevice = DeviceInfoModule.getInstance().currentDevice
        // Without a device nothing is set up: the list and adapter stay null, so the later
        // observers do nothing.
        if (currentDevice == null) {
            return
        }
        device = DeviceInfoModule.getInstance().currentDevice
        // Must run before the adapter is built, because the adapter is configured from the values
        // read here.
        readArguments();
        recyclerView.layoutManager = LinearLayoutManager(context)
        gestureList = mainViewModel.getGestureList(device);
        adapter = HeadGestureShowAdapter(gestureList).apply {
            setShowType(fragmentType)
        }
        adapter!!.setSingleEarSet(supportPanoramicSound)
        recyclerView.adapter = adapter
    }

    private fun readArguments() {
        arguments?.let {
            // A missing key gives 0 from getInt, not the -1 default.
            fragmentType = it.getInt("fragment_type")
            supportPanoramicSound = it.getBoolean("is_support_panoramic_sound");
        }
    }
    override fun needRegisterEvent(): Boolean {
        return false;
    }
    override fun onEvent() {
        // Each query is cast to String and passed to the view model with the current list, then
        // the list is handed back to the adapter.
        mainViewModel.getQueryLiveData().observe(this) { query ->
            gestureList?.let { list -> mainViewModel.updateGestureList(query as String, list, device) }
            adapter?.setList(gestureList)
        }
        mainViewModel.getStateLiveData().observe(this) {
            // On a state change the list is refilled in place from a fresh fetch; a null fetch
            // leaves it empty.
            val matchedGestureList1 = mainViewModel.getGestureList(device)
            gestureList?.clear()
            if (matchedGestureList1 != null) {
                gestureList?.addAll(matchedGestureList1)
            }
            adapter?.notifyDataSetChanged()
        }
        mainViewModel.getDataLiveData().observe(this){
            adapter?.notifyDataSetChanged()
        }
    }
}
