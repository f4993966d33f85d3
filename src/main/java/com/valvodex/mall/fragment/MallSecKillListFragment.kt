/*
 * Shows the products of one seckill promotion in a vertical list, with a no-data text when the
 * list is empty or the request fails. The promotion arrives as a Serializable argument read in
 * onAttach, ARouter injects MallServices in onInitView, and onEvent loads the list once. Later
 * reloads come through an EventBus MallSecKillListEvent whose isRefresh flag is true. Each load
 * sets a flag on every item from whether the promotion start falls on a future day.
 */
package com.valvodex.mall.fragment

import io.reactivex.rxjava3.core.Flowable

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.provider.MallServices
import com.base.valvodex.utils.DateTimeUtil
import com.valvodex.mall.R
import com.valvodex.mall.adapter.MallSecKillListAdapter
import com.valvodex.model.event.MallSecKillListEvent
import com.valvodex.model.mall.ActivePromotionDto
import com.valvodex.model.mall.MallHomeInternalBean

import org.greenrobot.eventbus.Subscribe

class MallSecKillListFragment : BaseFragment<BaseModel?, BasePresenter<BaseView<Any?>?, BaseModel?>?>() {
    lateinit var recyclerView: RecyclerView
    private var promotion : ActivePromotionDto? = null
    private var adapter: MallSecKillListAdapter? = null
    lateinit var noDataText: TextView

    @JvmField
    @Autowired
    var mMallServices: MallServices? = null

    companion object {
        /**
         * The promotion is stored under mall_seckill_dto; without it, promotion stays null and
         * loadSecKillList does nothing.
         */
        fun newInstance(bean: ActivePromotionDto): MallSecKillListFragment {
            val bundle = Bundle().apply {
                putSerializable("mall_seckill_dto", bean)
            }
            val fragment = MallSecKillListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            promotion = it.getSerializable("mall_seckill_dto") as ActivePromotionDto?
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        recyclerView = rootView.findViewById<RecyclerView>(R.id.rv_sec_kill)
        // The adapter starts with no data; loadSecKillList fills it through setList.
        adapter = MallSecKillListAdapter(null)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        noDataText = rootView.findViewById<TextView>(R.id.tv_none_data)
    }

    override fun getViewImp(): BaseView<*>? = null

    override fun getLayoutId(): Int = R.layout.fragment_mall_seckill_list

    override fun lazyFetchData() {
    }

    /**
     * Registration is what lets onSubscribeRefresh receive MallSecKillListEvent.
     */
    override fun needRegisterEvent(): Boolean = true

    override fun onEvent() {
        loadSecKillList()
    }

    @Subscribe
    fun onSubscribeRefresh(value: MallSecKillListEvent?) {
        // Null events and events with isRefresh false are dropped; only a true flag reloads the
        // list.
        value?.let { if (it.isRefresh) value else null }?.let {
            loadSecKillList()
        }

    }

    fun loadSecKillList() {
        promotion?.let {
            (mMallServices?.getSecKillProducts(it.id) as Flowable<List<MallHomeInternalBean.MallHomeSecKillDto>>?)?.compose(bindToLifecycle())
                ?.subscribe(object : RxSubscriber<List<MallHomeInternalBean.MallHomeSecKillDto>>() {
                    override fun onSuccess(t: List<MallHomeInternalBean.MallHomeSecKillDto>?) {
                        // A null or empty list shows the no-data text and a non-empty one shows
                        // the list. An empty list still reaches setList and clears old rows, while
                        // null leaves them hidden.
                        setListVisibility(!t.isNullOrEmpty())
                        t?.let {
                            // The check runs once per response. When DateTimeUtil.isFutureDay
                            // returns true for startTimestamp, every item gets inTheSecondsKill
                            // false; otherwise every item gets true.
                            val isFuture = DateTimeUtil.isFutureDay(promotion!!.startTimestamp)
                            it.forEach { item ->
                                item.inTheSecondsKill = !isFuture
                            }
                            adapter?.setList(it)
                        }
                    }

                    override fun onError(ex: ResponseThrowable?) {
                        setListVisibility(false)
                    }
                })
        }
    }

    /**
     * The list and the no-data text always take opposite states, so exactly one of them is
     * visible.
     */
    fun setListVisibility(visible: Boolean) {
        recyclerView.visibility = if (visible) View.VISIBLE else View.GONE
        noDataText.visibility = if (visible) View.GONE else View.VISIBLE
    }
}
