/*
 * A fragment that lists the AI voices for one voice title, page by page, and lets the user pick
 * and preview one. Each page comes from ControlImpl.queryAgentVoice and is appended to voiceList,
 * the same list the adapter displays. Tapping an item tells the host listener, marks it selected,
 * broadcasts the choice on EventBus and plays its audio. Other instances of this fragment, for
 * other title ids, take the broadcast as their own selection. Playback completion and stop events
 * clear the playing flags through updatePlayState.
 */
package com.ralbenia.intelligent.view.activity.headphones.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.baseus.utils.runOnMainThread
import com.base.module_common.extension.getClassSimpleName
import com.base.module_common.manager.AudioPlayManager
import com.valvodex.model.control.agent.AgentVoiceItemInfo
import com.valvodex.model.control.agent.request.AgentVoiceQueryDto
import com.valvodex.model.control.agent.response.AgentVoiceBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.FragmentAiVoiceSettingBinding
import com.ralbenia.intelligent.view.activity.headphones.adapter.AiVoiceSettingAdapter
import com.ralbenia.intelligent.view.activity.headphones.event.SelectVoiceDataRefreshEvent
import com.ralbenia.intelligent.view.activity.headphones.event.VoiceListStopPlayEvent
import com.orhanobut.logger.Logger
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AiVoiceSettingFragment: BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>(), OnRefreshListener, OnLoadMoreListener {

    private var binding: FragmentAiVoiceSettingBinding? = null
    private var voiceList: MutableList<AgentVoiceItemInfo>? = null
    private var adapter: AiVoiceSettingAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var isRefreshing: Boolean = false
    private var itemSelectedListener: OnFragmentItemSelectedListener? = null

    /**
     * Set from arguments in onInitView; it is sent with every query and used to tell this page's
     * EventBus traffic from other pages'.
     */
    private var voiceTitleId: Int = -1
    /**
     * The next page to request: reset to 1 on refresh and advanced only after a successful,
     * non-empty page that is not the last.
     */
    private var pageNum: Int = 1
    private var pageSize: Int = 10
    private var totalPage: Int = 1
    private var selectedVoiceId: Int = -1
    /**
     * Becomes false the first time a page comes back empty, so the views are hidden only once.
     */
    private var hasMore: Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.fragment_ai_voice_setting
    }

    override fun getViewImp(): BaseView<Any>? {
        return null
    }

    override fun needRegisterEvent(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
        // Unregisters the completion listener so a clip that finishes later no longer updates this
        // fragment.
        AudioPlayManager.removeListener(onAudioPlayListener)
    }

    private fun setLoadingVisible(isVisible: Boolean) {
        binding?.bottomShadowView?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    private fun setEmptyViewVisible(isVisible: Boolean) {
        binding?.topShadowView?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun onEvent() {
        adapter?.setOnItemClickListener { adapter, view, position ->
            voiceList?.let {
                val voiceId = it[position].voiceId ?: -1
                val voiceName = it[position].voiceName ?: ""
                val voiceUrl= it[position].voiceUrl ?: ""
                val voiceIdToMachine = it[position].voiceIdToMachine ?: ""
                itemSelectedListener?.onVoiceSelected(voiceIdToMachine, voiceId, voiceName, voiceUrl, voiceTitleId)
                selectVoice(voiceId)
                EventBus.getDefault().post(SelectVoiceDataRefreshEvent(voiceTitleId, selectedVoiceId))
                AudioPlayManager.play(voiceUrl, onAudioPlayListener)
            }
        }
        binding?.voiceListView?.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The top shadow shows once the first visible row is past position 0, meaning the
                // list has scrolled down; a missing layout manager counts as 0.
                if ((layoutManager?.findFirstVisibleItemPosition() ?: 0) > 0) {
                    setEmptyViewVisible(true)
                } else {
                    setEmptyViewVisible(false)
                }
            }
        })

        binding?.refreshRoot?.setOnLoadMoreListener(this)
        binding?.refreshRoot?.setOnRefreshListener(this)
    }

    /**
     * Nothing is loaded lazily; the first page is requested from onInitView.
     */
    override fun lazyFetchData() {
    }

    override fun onInitView(savedInstanceState: Bundle?) {

        binding = FragmentAiVoiceSettingBinding.bind(rootView)
        // Bundle.getInt returns 0 for a missing key, so -1 is kept only when there are no
        // arguments at all.
        voiceTitleId = arguments?.getInt("voice_title_id") ?: -1
        selectedVoiceId = arguments?.getInt("voice_id") ?: -1
        voiceList = ArrayList()
        // The adapter gets the same list object that initData fills, so adding to voiceList and
        // calling notifyDataSetChanged updates the screen.
        adapter = AiVoiceSettingAdapter(voiceList as ArrayList<AgentVoiceItemInfo>)
        layoutManager = LinearLayoutManager(context)
        binding?.voiceListView?.layoutManager = layoutManager
        binding?.voiceListView?.adapter = adapter
        initData()

    }

    private val onAudioPlayListener = object : AudioPlayManager.OnAudioPlayListener {
        override fun onComplete() {
            // Passing true turns off the playing flag on every item once the clip ends.
            updatePlayState(true)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Restarts from the first page; the flag makes the next successful response clear the old
        // rows before adding new ones.
        pageNum = 1
        isRefreshing = true
        initData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Requests pageNum, which the previous success already advanced.
        initData()
    }

    private fun initData() {

        ControlImpl()
            .queryAgentVoice(AgentVoiceQueryDto(voiceTitleId, pageNum, pageSize))
            .compose<AgentVoiceBean>(bindToLifecycle<AgentVoiceBean>())
            .subscribe(object : RxSubscriber<AgentVoiceBean>() {
                override fun onSuccess(t: AgentVoiceBean?) {
                    runOnMainThread {
                        binding?.refreshRoot?.finishRefresh()
                        binding?.refreshRoot?.finishLoadMore()
                        val data = t?.content
                        // A null response and an empty content list are handled alike: nothing is
                        // added and paging is unchanged.
                        if (data.isNullOrEmpty()) {
                            if (hasMore) {
                                hasMore = false
                                setLoadingVisible(false)
                                setEmptyViewVisible(false)
                            }
                        } else {
                            // A refresh replaces the list instead of appending to it
                            if (isRefreshing) {
                                isRefreshing = false
                                voiceList?.clear()
                            }
                            setLoadingVisible(true)
                            // Safe to dereference here because data is non-empty, which requires t
                            // to be non-null.
                            totalPage = t!!.totalPage
                            Logger.d(this.getClassSimpleName() + " get voice list size = " + data.size)
                            for (item in data) {
                                // Each row starts selected only if it matches the voice id passed
                                // in or chosen earlier.
                                voiceList?.add(AgentVoiceItemInfo(item.voiceId, item.id, item.name, item.describes, item.voiceUrl, selectedVoiceId == item.id))
                            }
                            adapter?.notifyDataSetChanged()
                            // For example, with totalPage 3, loading page 1 moves pageNum to 2.
                            // Loading page 3 leaves it at 3 and turns load-more off.
                            if (pageNum >= totalPage) {
                                binding?.refreshRoot?.setEnableLoadMore(false)
                            } else {
                                pageNum += 1
                                binding?.refreshRoot?.setEnableLoadMore(true)
                            }
                        }
                    }
                }

                override fun onError(e: ResponseThrowable?) {
                    // The refresh or load-more ends as failed; the list and paging state stay
                    // unchanged.
                    runOnMainThread {
                        binding?.refreshRoot?.finishRefresh(false)
                        binding?.refreshRoot?.finishLoadMore(false)
                    }
                    Logger.d(this.getClassSimpleName() + " get voice list error : " + (e?.ErrorMsg ?: ""))
                }
            })
    }

    fun setOnFragmentItemSelectedListener(onFragmentItemSelectedListener: OnFragmentItemSelectedListener) {
        itemSelectedListener = onFragmentItemSelectedListener
    }

    /**
     * Implemented by the host to receive the tapped voice's fields, with null fields replaced by
     * -1 or an empty string, together with this fragment's title id.
     */
    interface OnFragmentItemSelectedListener {
        fun onVoiceSelected(voiceIdToMachine: String, voiceId: Int, voiceName: String, voiceUrl: String, titleId: Int)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun stopPlayAudioEvent(voiceListStopPlayEvent: VoiceListStopPlayEvent) {
        // Only reacts when the stop is for this page's title and its currently selected voice.
        if (voiceListStopPlayEvent.voiceTitleId == voiceTitleId &&
            voiceListStopPlayEvent.voiceId == selectedVoiceId) {
            updatePlayState(true)
        }
    }

    /**
     * Recomputes every row: the item whose voiceId equals selectedVoiceId is selected. When
     * isPlayComplete is true, no item is marked as playing; otherwise only the selected one is.
     */
    fun updatePlayState(isPlayComplete: Boolean? = false) {
        voiceList?.let {
            for (item in it) {
                if (item.voiceId == selectedVoiceId) {
                    item.isSelected = true
                } else {
                    item.isSelected = false
                }
                if (isPlayComplete == true) {
                    item.isPlayAudio = false
                } else {
                    item.isPlayAudio = item.voiceId == selectedVoiceId
                }
            }
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * With the default argument, the newly selected item is also marked as playing.
     */
    fun selectVoice(voiceId: Int) {
        selectedVoiceId = voiceId
        updatePlayState()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateOtherPageData(selectVoiceDataRefreshEvent: SelectVoiceDataRefreshEvent) {
        // Events from this fragment's own title are skipped, since the tap that posted them has
        // already updated it.
        if (selectVoiceDataRefreshEvent.voiceTitleId != voiceTitleId) {
            selectVoice(selectVoiceDataRefreshEvent.voiceId)
        }
    }
}
