/*
 * Shows the children of one second-level category in a list. newInstance stores the ChildDTO in
 * the arguments, and onAttach reads it back. onInitView sets the toolbar title and an empty
 * adapter, and onEvent fills the adapter with the child list. Tapping a row posts that child on
 * the default EventBus.
 */
package com.valvodex.mall.fragment

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.widget.bar.ComToolBar
import com.valvodex.mall.R
import com.valvodex.mall.adapter.CategoryListAdapter
import com.valvodex.model.mall.MallCategoryBean
import org.greenrobot.eventbus.EventBus

/**
 * [MallCategoryListFragment] 商城 2 级分类列表
 *
 */
class MallCategoryListFragment : BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    var category: MallCategoryBean.CategorysDTO.ChildDTO?  = null
    var toolBar: ComToolBar? =null
    var recyclerView :RecyclerView?= null
    var adapter:CategoryListAdapter? = null

    companion object{
        /**
         * The "category_2_list" key must match the one onAttach reads.
         */
        fun newInstance(bean:MallCategoryBean.CategorysDTO.ChildDTO) :MallCategoryListFragment {
            val bundle = Bundle()
            bundle.putSerializable("category_2_list",bean)
            val fragment = MallCategoryListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
    override fun needRegisterEvent(): Boolean = false

    override fun getLayoutId(): Int = R.layout.fragment_mall_category_list

    override fun getViewImp(): BaseView<*>? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Without arguments, category stays null: the title is blank and onEvent fills nothing.
        if(arguments != null ){
            category = arguments?.getSerializable("category_2_list") as MallCategoryBean.CategorysDTO.ChildDTO?
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        toolBar = rootView.findViewById(R.id.toolbar)
        recyclerView = rootView.findViewById(R.id.rv)
        toolBar?.setTitleText(category?.name ?: "")
        // Back pops the host activity's fragment back stack instead of finishing the activity.
        toolBar?.setOnBackClick {
            activity?.supportFragmentManager?.popBackStack()
        }
        // Starts with no data; onEvent supplies the list.
        adapter = CategoryListAdapter(null)
        recyclerView?.adapter = adapter

        // position indexes category.child, the same list given to setList, so the posted object is
        // exactly the tapped child.
        adapter?.setOnItemClickListener { adapter, view, position ->
            EventBus.getDefault().post(category!!.child[position])
        }
    }
    override fun lazyFetchData() {

    }

    override fun onEvent() {
        // Needs both the argument and the adapter built in onInitView; otherwise the list stays
        // empty.
        if(category!=null && adapter !=null){
            adapter?.setList(category!!.child)
        }
    }
}
