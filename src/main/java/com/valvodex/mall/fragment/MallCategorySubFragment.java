/*
 * Shows one category's specials in a banner and its sub-categories in a list, and posts a tapped
 * sub-category on the default EventBus. The category travels as a serializable argument:
 * newInstance stores it, onAttach reads it back, and onInitView builds the views from it. The
 * fragment must therefore be created through newInstance before its view is set up.
 */
package com.valvodex.mall.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.base.baseus.base.BaseFragment;
import com.base.baseus.base.BaseView;
import com.valvodex.mall.R;
import com.valvodex.mall.adapter.CategoryImageAdapter;
import com.valvodex.mall.adapter.MallCategoryAdapter;
import com.valvodex.model.mall.MallCategoryBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.youth.banner.Banner;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MallCategorySubFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public MallCategoryAdapter adapter;
    public MallCategoryBean.CategorysDTO category;
    /**
     * Copy of the category's children that backs the adapter; click positions index into this same
     * list.
     */
    public ArrayList children = new ArrayList();
    public Banner banner;


    /**
     * 初始化子分类这一项的滚动条
     */
    private void initBanner() {
        CategoryImageAdapter adapter = new CategoryImageAdapter(category.getSpecials());
        banner.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mall_category_sub;
    }

    @Override
    public void lazyFetchData() {

    }

    @Override
    public boolean needRegisterEvent() {
        return false;
    }

    @Override
    public BaseView getViewImp() {
        return null;
    }

    public static Fragment newInstance(MallCategoryBean.CategorysDTO category) {
        Bundle bundle = new Bundle();
        // The key must match the one read back in onAttach.
        bundle.putSerializable("category_2_sub", category);
        Fragment fragment = new MallCategorySubFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            // Without arguments, category stays null and onInitView then throws a
            // NullPointerException on its first access.
            category = (MallCategoryBean.CategorysDTO) getArguments().getSerializable(
                    "category_2_sub");
        }
    }

    @Override
    public void onInitView(Bundle bundle) {

        banner = rootView.findViewById(R.id.banner);
        recyclerView = rootView.findViewById(R.id.rv);

        initBanner();
        // Clearing first keeps the list from doubling if the view is built again for the same
        // fragment instance.
        children.clear();
        children.addAll(category.getChild());
        adapter = new MallCategoryAdapter(children);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                MallCategoryBean.CategorysDTO.ChildDTO child = (MallCategoryBean.CategorysDTO.ChildDTO) children.get(position);
                // Posting on EventBus needs no registration, so this fragment can return false
                // from needRegisterEvent; subscribers to the ChildDTO type receive the event.
                EventBus.getDefault().post(child);
            }
        });

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onEvent() {

    }
}
