/*
 * Shows a paged ranking of washing results, backed by an activity-scoped WashingMachineViewModel
 * shared with other fragments of the same activity. The left and right arrows show a progress
 * dialog and ask the view model to move its rank index. Results come back through the LiveData in
 * controlRequest, where the fragment stores them in the view model and redraws. Views are bound in
 * onInitView, and onEvent reads them, so binding must happen first.
 */
package com.ralbenia.intelligent.view.fragment.washingmachine

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.adapter.WashingRankAdapter
import com.ralbenia.intelligent.view.viewmodel.WashingMachineViewModel
import com.flyco.roundview.RoundTextView

class WashingSubRankFragment: BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    /**
     * The delegated property gets a JVM getter, and this rename keeps that getter from clashing
     * with the explicit getViewModel() function below.
     */
    @get:JvmName("viewModelDelegate")
    private val viewModel: WashingMachineViewModel by activityViewModels()

    private lateinit var rankTitle: TextView
    private lateinit var rankValue: TextView
    private lateinit var rankTail: TextView
    private lateinit var leftDateIcon: ImageView
    private lateinit var leftDate: TextView
    private lateinit var midDivider: TextView
    private lateinit var rightDate: TextView
    private lateinit var rightDateIcon: ImageView
    private lateinit var rankTitleLeft: RoundTextView
    private lateinit var rankTitleCenter: RoundTextView
    private lateinit var rankTitleRight: RoundTextView

    private lateinit var rankList: RecyclerView
    /**
     * Stays null until initAdapter runs, so it is accessed with safe calls.
     */
    private var adapter: WashingRankAdapter? = null

    private fun initAdapter(){
        rankList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = WashingRankAdapter(mutableListOf())
        // This empty view is shown by the adapter whenever replaceData receives an empty list.
        val emptyView = View.inflate(context,R.layout.view_no_data, null)
        emptyView.findViewById<View>(R.id.img_empty).visibility = View.VISIBLE
        val noDataTxt = emptyView.findViewById<TextView>(R.id.img_empty)
        noDataTxt.text = context?.resources?.getString(R.string.str_none_rank)
        adapter?.setEmptyView(emptyView)
        rankList.adapter = adapter
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_sub_rank_washing
    }

    override fun needRegisterEvent(): Boolean {
        return false
    }

    override fun getViewImp(): BaseView<Any>? {
        return null
    }

    override fun onEvent() {
        // The dialog opened here is closed only when one of the two observers below emits.
        leftDateIcon.setOnClickListener {
            showDialog()
            getViewModel().decreaseRankIndex()
        }
        rightDateIcon.setOnClickListener {
            showDialog()
            getViewModel().increaseRankIndex()
        }
        // Observing with the fragment as lifecycle owner stops delivery once the fragment is
        // destroyed.
        getViewModel().controlRequest.washingRankData.observe(this){
            dismissDialog()
            // Saves the data before refreshing, because refreshRankView reads the rank back from
            // the view model.
            getViewModel().saveWashingRank(it)
            refreshRankView()
        }
        getViewModel().controlRequest.washingRankErrorData.observe(this){
            dismissDialog()
            toastShow(it)
        }
        // Draws any rank already cached in the view model before the index is sent for new data.
        refreshRankView()
        getViewModel().sendRankIndex()
    }

    override fun onInitView(bundle: Bundle?) {
        rankTitle = rootView.findViewById(R.id.tv_rank_title)
        rankValue = rootView.findViewById(R.id.tv_rank_value)
        rankTail = rootView.findViewById(R.id.tv_rank_tail)
        leftDateIcon = rootView.findViewById(R.id.iv_left_date)
        leftDate = rootView.findViewById(R.id.tv_left_date)
        midDivider = rootView.findViewById(R.id.tv_mid_divider)
        rightDate = rootView.findViewById(R.id.tv_right_date)
        rightDateIcon = rootView.findViewById(R.id.iv_right_date)
        rankTitleLeft = rootView.findViewById(R.id.tv_rank_title_left)
        rankTitleCenter = rootView.findViewById(R.id.tv_rank_title_center)
        rankTitleRight = rootView.findViewById(R.id.tv_rank_title_right)
        rankList = rootView.findViewById(R.id.rc_rank_washing)
        initAdapter()
    }

    override fun lazyFetchData() {

    }

    private fun getViewModel(): WashingMachineViewModel{
        return viewModel
    }

    /**
     * If getWashingRank returns null, the texts and list keep their old contents and only the
     * arrow states change.
     */
    private fun refreshRankView(){
        val washingInfo = getViewModel().getWashingRank()
        washingInfo?.let{
            rankValue.text = it.myRank.toString()
            leftDate.text = it.startTime
            rightDate.text = it.endTime
            adapter?.replaceData(it.rankData)
        }
        // Only the arrows that can still move the rank index stay enabled
        val curIndex = getViewModel().getRankIndex()
        // The max check runs first, so if maxIndex equals minIndex, the right arrow is disabled
        // and the left one stays enabled.
        if(curIndex == getViewModel().maxIndex){
            leftDateIcon.isEnabled = true
            rightDateIcon.isEnabled = false
            leftDateIcon.setImageResource(R.mipmap.ic_date_left)
            rightDateIcon.setImageResource(R.mipmap.ic_date_right_disable)
        }else if(curIndex == getViewModel().minIndex){
            leftDateIcon.isEnabled = false
            rightDateIcon.isEnabled = true
            leftDateIcon.setImageResource(R.mipmap.ic_date_left_disable)
            rightDateIcon.setImageResource(R.mipmap.ic_date_right)
        }else{
            leftDateIcon.isEnabled = true
            rightDateIcon.isEnabled = true
            leftDateIcon.setImageResource(R.mipmap.ic_date_left)
            rightDateIcon.setImageResource(R.mipmap.ic_date_right)
        }
    }
}
