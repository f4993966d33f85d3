/*
 * Shows a popup of category attribute groups in which tapping an attribute keeps one selected
 * value per group and reports the whole selection to a listener. setFilterData marks preselected
 * attributes in the beans, merges that selection into the internal map and hands the list to the
 * adapter. setProductCount refreshes the count label. The content view is built in the
 * constructor, so the views and adapter exist before any setter runs. The close and view-product
 * buttons both only dismiss.
 */
package com.valvodex.mall.view.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.base.baseus.base.application.BaseApplication;
import com.valvodex.mall.R;
import com.valvodex.mall.adapter.CategoryFilterWindowAdapter;
import com.valvodex.model.mall.MallCategoryAttrsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import razerdp.basepopup.BasePopupWindow;

public class CategoryFilterPopWindow extends BasePopupWindow implements View.OnClickListener{
    public RecyclerView recyclerView;
    public CategoryFilterWindowAdapter adapter;
    public TextView countView;

    /**
     * Starts empty and is handed to the adapter; setFilterData later replaces the adapter contents
     * through setList.
     */
    public List filterList;

    /**
     * Maps a group title to its single selected attribute name, so selecting another value in the
     * same group overwrites the earlier one.
     */
    public Map selectedFilters = new HashMap<String,String>();

    public OnFilterListener filterListener;

    public CategoryFilterPopWindow(Context context) {
        super(context);
        setContentView(createContentView());
    }

    private View createContentView() {
        setShowAnimation(null);
        setDismissAnimation(null);
        setOutSideDismiss(true);
        View contentView = createPopupById(R.layout.popwindow_category_filter);
        recyclerView= contentView.findViewById(R.id.rv);
        ImageView closeView= contentView.findViewById(R.id.iv_close);
        TextView viewProductView= contentView.findViewById(R.id.tv_view_product);
        countView=contentView.findViewById(R.id.tv_count);
        // This has to come after countView is found, because updateProductCount writes into it.
        updateProductCount("0");
        filterList=new ArrayList<MallCategoryAttrsBean>();

        adapter=new CategoryFilterWindowAdapter(filterList).setTabSelectedListener(new CategoryFilterWindowAdapter.OnTabSelectedListener() {
            @Override
            public void onTabSelected(String titleName, String attrName, boolean selected) {
                // Reports the group title when a value was deselected and an empty string when one
                // was selected. Deselecting in "Color" reports "Color".
                String lastCheckAttr=titleName;
                if (selected) {
                    selectedFilters.put(titleName,attrName);
                    lastCheckAttr="";
                }else {
                    selectedFilters.remove(titleName);
                }

                // Rebuilt on every tap, with each group mapped to a one-element list, so
                // {Color=Red} becomes {Color=[Red]}. This is the same shape setFilterData accepts.
                Map filters=new HashMap<String,List<String>>();
                for (Map.Entry<String, String> entry : ((Map<String, String>)selectedFilters).entrySet()) {
                    List<String> list=new ArrayList<>();
                    list.add(entry.getValue());
                    filters.put(entry.getKey(),list);
                }
                // With no listener set, the selection is still recorded in selectedFilters.
                if (filterListener!=null){
                    filterListener.onFilterChanged(filters,lastCheckAttr);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        setViewClickListener(this,closeView,viewProductView);

        return contentView;
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationUtils.loadAnimation(BaseApplication.getCompanionContext(), R.anim.slide_out_bottom);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return AnimationUtils.loadAnimation(BaseApplication.getCompanionContext(), R.anim.slide_in_bottom);
    }


    public CategoryFilterPopWindow setFilterData(List<MallCategoryAttrsBean> list,HashMap<String,List<String>> selectedFilters){
        // With a null or empty selection, the beans keep the selected flags they came with.
        if (selectedFilters!=null&&selectedFilters.size()>0) {
            for (MallCategoryAttrsBean attrsBean : list) {
                // Groups are matched by attribute name, and only the first value of each list is
                // used.
                List<String> checkAttrList=selectedFilters.get(attrsBean.getAttrsName());
                if (checkAttrList!=null&&checkAttrList.size()>0){
                    // 清理内存中的值
                    for (MallCategoryAttrsBean.AttrsBean attrsContent : attrsBean.getAttrsContent()) {
                        attrsContent.setSelected(false);
                    }

                    for (MallCategoryAttrsBean.AttrsBean attrsContent : attrsBean.getAttrsContent()) {
                        // The match ignores case, and every matching entry is marked selected.
                        if (checkAttrList.get(0).equalsIgnoreCase(attrsContent.getAttrsName())){
                            attrsContent.setSelected(true);
                        }
                    }
                }
            }
            //更新全局 选择状态
            for (Map.Entry<String, List<String>> entry : selectedFilters.entrySet()) {
                if (entry.getValue()!=null&&entry.getValue().size()>0){
                    // Only the first value is kept. Keys absent from the given map keep any
                    // earlier entries, because the map is merged into, not cleared.
                    this.selectedFilters.put(entry.getKey(),entry.getValue().get(0));
                }
            }
        }
        adapter.setList(list);
        return this;
    }


    public CategoryFilterPopWindow setOnFilterListener(OnFilterListener listener){
        this.filterListener=listener;
        return this;
    }

    public CategoryFilterPopWindow setProductCount(String count){
        updateProductCount(count);
        return this;
    }


    public final void updateProductCount(String count){
        // The count is inserted into the localized format string as its argument.
        countView.setText(String.format(BaseApplication.getCompanionContext().getString(R.string.filter_product_count),count));
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_close) {
            dismiss();

        } else if (i == R.id.tv_view_product) {
            //暂时没有保存操作
            dismiss();
        }
    }

    /**
     * Receives the full selection after each tap, plus the title of a group that was just
     * deselected.
     */
    public interface OnFilterListener{
        void onFilterChanged(Map<String,List<String>> filters,String lastCheckAttr);
    }
}
