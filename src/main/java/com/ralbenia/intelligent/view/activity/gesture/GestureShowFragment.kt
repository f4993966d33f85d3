/*
 * Shows the current device's gestures in a RecyclerView, sharing an activity-scoped
 * GestureShowMainViewModel with the host activity. onInitView reads the current device and the
 * arguments, builds the list from filterGesturesByLayout and hands it to the adapter. onEvent's
 * observers then work on that same mutable list. A gesture selection updates it through the view
 * model, a status change clears and refills it, and a result change only redraws.
 */
package com.ralbenia.intelligent.view.activity.gesture

import android.os.Bundle
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.model.GestureShowBean
import com.ralbenia.intelligent.view.activity.gesture.model.GestureShowMainViewModel
import com.ralbenia.intelligent.view.adapter.GestureShowAdapter
import com.ralbenia.intelligent.view.module.DeviceInfoModule

class GestureShowFragment : BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private lateinit var rv_gesture_show: RecyclerView

    /**
     * activityViewModels returns the instance scoped to the host activity, so other fragments of
     * that activity observe the same LiveData.
     */
    private val viewModelLazy: GestureShowMainViewModel by activityViewModels()
    private val mainViewModel: GestureShowMainViewModel
        get() = viewModelLazy

    /**
     * Stays -1 until readArguments runs; it is passed to the adapter as its show type.
     */
    private var fragmentType: Int = -1

    private var adapter: GestureShowAdapter? = null
    /**
     * Passed to the adapter at init and changed in place by the observers; stays null when no
     * current device existed at init, so the observers then leave it untouched.
     */
    private var gestureList: MutableList<GestureShowBean>? = null

    private var isSupportPanoramicSound: Boolean = false

    private var device: HomeAllBean.DevicesDTO? = null

    override fun getLayoutId(): Int = R.layout.fragment_gesture_show

    override fun getViewImp(): BaseView<*>? = null

    override fun lazyFetchData() {}

    fun readArguments() {
        arguments?.let {
            // Bundle.getInt returns 0 for a missing key, which replaces the -1 default.
            fragmentType = it.getInt("fragment_type")
            isSupportPanoramicSound = it.getBoolean("is_support_panoramic_sound")
        }
    }

    override fun needRegisterEvent(): Boolean = false

    override fun onEvent() {
        // The payload is cast to String, so any other value type throws ClassCastException here.
        mainViewModel.gestureLiveData.observe(this) {
            // 手势选择更新
            gestureList?.let { list ->
                mainViewModel.updateGestureList(it as String, list, device)
            }
            adapter?.setList(gestureList)
        }

        mainViewModel.statusLiveData.observe(this) {
            // 手势列表更新
            val list = mainViewModel.filterGesturesByLayout(device)
            // Refills the existing list in place rather than assigning a new one; a null filter
            // result leaves it empty.
            gestureList?.clear()
            list?.let { gestureList?.addAll(it) }
            adapter?.notifyDataSetChanged()
        }

        mainViewModel.resultLiveData.observe(this) {
            // 手势列表刷新
            adapter?.notifyDataSetChanged()
        }

    }

    override fun onInitView(savedInstanceState: Bundle?) {

        rv_gesture_show = rootView.findViewById(R.id.rv_gesture_show)

        // Without a current device the RecyclerView gets no layout manager or adapter, and
        // gestureList and adapter stay null.
        if (DeviceInfoModule.getInstance().currentDevice == null) return

        device = DeviceInfoModule.getInstance().currentDevice

        readArguments()

        rv_gesture_show.layoutManager = LinearLayoutManager(context)

        // toMutableList makes a list the fragment can later clear and refill.
        gestureList = mainViewModel.filterGesturesByLayout(device)?.toMutableList()

        adapter = GestureShowAdapter(gestureList).apply {
            setShowType(this@GestureShowFragment.fragmentType)
        }
        // Editing is turned on only when the arguments report panoramic sound support.
        adapter!!.setEditable(isSupportPanoramicSound)

        rv_gesture_show.adapter = adapter
    }
}
