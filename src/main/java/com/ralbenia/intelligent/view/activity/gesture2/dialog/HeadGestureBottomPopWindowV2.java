/*
 * Bottom popup where the user picks which function a gesture slot of an earbud triggers, and which
 * second-level sub-functions go with it. onCreate binds the views and builds the function list
 * from the layout bean. It can add or drop the entry with id 19 depending on device support,
 * language and login state, and it then asks the view model for each function's sub-function
 * state. Answers fed to refreshChildSelection mark the sub-items as checked. setGesture and
 * setChildGesture send changes through the view model and show the host activity's loading dialog.
 * selectedFunctionId, childCodeList and lastChildList hold the committed state that decides
 * whether a new request is sent.
 */
package com.ralbenia.intelligent.view.activity.gesture2.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.baseus.model.UserLoginData;
import com.base.baseus.utils.LanguageUtils;
import com.base.valvodex.widget.popwindow.ValvodexBottomPopupView;
import com.valvodex.model.home.HomeAllBean;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.model.GestureQueryBean;
import com.ralbenia.intelligent.model.GestureShowFunctionBean;
import com.ralbenia.intelligent.model.GestureShowLayoutBean;
import com.ralbenia.intelligent.view.activity.gesture2.GestureSettingActivity;
import com.ralbenia.intelligent.view.activity.gesture2.GestureSettingViewModel;
import com.ralbenia.intelligent.view.activity.gesture2.adapter.HeadGestureFunctionChooseAdapterV2;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.lxj.xpopup.XPopup;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 动作对应功能选择弹框
 */
@SuppressLint("ViewConstructor")
public class HeadGestureBottomPopWindowV2 extends ValvodexBottomPopupView implements View.OnClickListener {

    public Activity activity;
    public GestureShowLayoutBean layoutBean;
    public RecyclerView functionRecyclerView;
    public ImageView closeView;
    //功能列表
    public List<GestureShowFunctionBean> functions;

    public TextView titleView;
    public ImageView twsSideView;

    public HeadGestureFunctionChooseAdapterV2 functionAdapter;
    public HomeAllBean.DevicesDTO device;
    public GestureSettingViewModel viewModel;
    //耳机区分左耳和右耳：0代表左，1代表右
    public int buttonId;
    public IOnFunctionSelectListener selectListener;
    public int selectedFunctionId = -1;//选中的对应功能id
    public ArrayList childCodeList;//选中的二级子功能id集合
    public ArrayList lastChildList;//保存上一次确定的子列表集合，用于判断是否做了修改

    public interface IOnFunctionSelectListener {
        void onFunctionSelected(int type, int geature, String title);
    }

    /**
     * selectedFunctionId starts as the layout's current function, so the first setGesture call
     * only sends a request when the user picked a different one.
     */
    public HeadGestureBottomPopWindowV2(Activity activity, GestureShowLayoutBean layoutBean, GestureSettingViewModel viewModel, int buttonId) {
        super(activity, activity.getColor(R.color.c_eff0f2));
        this.activity = activity;
        this.layoutBean = layoutBean;
        this.viewModel = viewModel;
        this.buttonId = buttonId;
        selectedFunctionId = layoutBean.getFunctionId();
        Logger.d("xsc HeadGestureBottomPopWindowV2 buttonId: " + buttonId + ", layoutType: " + layoutBean.getLayoutType().intValue());
        new XPopup.Builder(activity)
                .hasShadowBg(false)
                .animationDuration(300)
                .dismissOnTouchOutside(false)
                .asCustom(this);
    }

    //根据耳机处于左耳还是右耳，显示对应的图片
    private @DrawableRes int getResId() {
        @DrawableRes
        int resId = 0;
        // Any buttonId other than 0 or 1 leaves resId at 0, and onCreate then hides the side icon.
        switch (buttonId) {
            case 0:
                resId = R.mipmap.icon_tws_left;
                break;
            case 1:
                resId = R.mipmap.icon_tws_right;
                break;
        }
        return resId;
    }

    private void initListener() {
        closeView.setOnClickListener(this);
    }

    private void setupFunctionList() {
        device = DeviceInfoModule.getInstance().currentDevice;
        // The insert and remove steps below change the list that the layout bean returns.
        functions = layoutBean.getFunctionList();

        // 添加一键听喜马拉雅
        if (DeviceInfoModule.getInstance().supportedFunctions != null && DeviceInfoModule.getInstance().supportedFunctions.isSupportXimalayaV2()) {
            // The entry is built before the checks below and is only used if it passes all of
            // them.
            GestureShowFunctionBean bean = new GestureShowFunctionBean(19, activity.getString(R.string.str_one_click_listen_xmly), null, false, false, null);
            // Layouts whose name equals the click-key string never get the id 19 entry.
            if (functions != null && !Objects.equals(layoutBean.getLayoutName(), activity.getString(R.string.str_click_key))) {
                // The entry goes before the last item: with 4 functions the index is 3, so it
                // becomes the fourth item and the old last item moves to fifth. An empty list
                // gives -1 and returns from setupFunctionList before any adapter is built.
                int index = functions.size() - 1;
                if (index < 0) {
                    return;
                }
                // Null beans and beans with a null id are skipped. The entry is added only when no
                // id 19 is already present.
                boolean hasXimalayaV2 = functions.stream().filter(Objects::nonNull)
                        .filter(b -> b.getFunctionId() != null)
                        .anyMatch(b -> b.getFunctionId() == 19);
                if (!hasXimalayaV2) {
                    functions.add(index, bean);
                    Logger.d("HeadGestureBottomPopWindowV2 add: " + bean.getFunctionName() + functions.size());
                }
            }
        }

        if (device != null && functions != null) {
            // Outside Chinese language settings, or for visitor login, id 19 is taken out of the
            // list and, if it was selected, the selection falls back to 0.
            if (!LanguageUtils.isChinese() || UserLoginData.isVisitorLogin()) {
                if (selectedFunctionId == 19) {
                    selectedFunctionId = 0;// 重置选中的功能id
                }

                for (int i = 0; i < functions.size(); i++) {
                    GestureShowFunctionBean bean = functions.get(i);
                    if (bean.getFunctionId() != null && bean.getFunctionId() == 19) {
                        functions.remove(i);
                        //删掉之后跳出循环，以免数组越界的问题
                        break;
                    }
                }
            }

            // The adapter receives this popup as well as the list, and it starts with
            // selectedFunctionId highlighted.
            functionAdapter = new HeadGestureFunctionChooseAdapterV2(functions, this);
            functionAdapter.setSelectedFunctionId(selectedFunctionId);
            functionRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            functionRecyclerView.setAdapter(functionAdapter);

            // Sub-function queries run only after the adapter exists, because
            // refreshChildSelection notifies it.
            querySubFunctions();
        }
    }

    public final void queryChildFunction(GestureShowFunctionBean functionBean) {
        if (functionBean != null && functionBean.getFunctionChild() != null && !functionBean.getFunctionChild().isEmpty()) {
            // The request is keyed by earbud side, layout type and function id, and it is sent
            // only for functions that have sub-functions.
            viewModel.queryGestureChildFunction(buttonId, layoutBean.getLayoutType(), functionBean.getFunctionId());
        }
    }

    /**
     * 设置手势动作
     */
    public void setGesture() {
        if (selectListener != null) {
            // The listener is told about every confirm, even when the selection did not change.
            selectListener.onFunctionSelected(layoutBean.getLayoutType(), functionAdapter.getSelectedFunctionId(), functionAdapter.getSelectedFunctionName());
        }

        // selectedFunctionId is updated only in applyChildSelection(false), so until then every
        // confirm with a different adapter selection sends again.
        if(selectedFunctionId != functionAdapter.getSelectedFunctionId()) {// 同一按键下切换功能才触发请求
            setGesture(functionAdapter.getSelectedFunctionId());
        }
    }

    private void setGesture(int functionId) {
        // The loading dialog is hidden only through showLoading(false), which this class never
        // calls itself.
        showLoading(true);
        viewModel.setGestureFunction(buttonId, layoutBean.getLayoutType(), functionId);
    }

    public void setChildCodeList(ArrayList<Integer> childCodeList) {
        this.childCodeList = childCodeList;
        Logger.d("xsc setChildCodeList: " + childCodeList);
    }

    public void setChildGesture() {
        // Nothing is sent until setChildCodeList has supplied a list.
        if (childCodeList != null) {
            if (lastChildList == null) {
                //为空的时候去更新，表示第一次更新
                submitChildGesture();
                return;
            }
            // ArrayList equality compares elements in order, so [2,5] against [5,2] counts as a
            // change and is submitted.
            if (!Objects.equals(childCodeList, lastChildList)) {
                //不相等的时候更新，表示修改过子功能类表
                submitChildGesture();
            }
        }
    }

    public final void submitChildGesture() {
        // Only functions that have sub-functions send the child list. getSelectedFunction must
        // return a non-null bean here.
        if (functionAdapter.getSelectedFunction().getFunctionChild() != null
                && !functionAdapter.getSelectedFunction().getFunctionChild().isEmpty()) {
            Logger.d("xsc onClick setGestureChild: " + childCodeList);
            setGestureChild(functionAdapter.getSelectedFunctionId(), childCodeList);
        }
    }

    public void setGestureChild(int functionId, ArrayList<Integer> childCode) {
        showLoading(true);
        viewModel.setGestureChildFunction(buttonId, layoutBean.getLayoutType(), functionId, childCode);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.popwindow_gesture_function_v2;
    }

    @Override
    public void onClick(View v) {
        // Only the close icon dismisses; other views that use this listener do nothing.
        if (v == closeView) {
            dismiss();
        }
    }

    /**
     * 至少选择两个功能
     */
    public void setToast() {
        // The toast is shown only when the host is a GestureSettingActivity.
        if (activity instanceof GestureSettingActivity) {
            ((GestureSettingActivity) activity).toastShow(activity.getString(R.string.str_at_least_select_two));
        }
    }

    @Override
    public void onCreate() {
        closeView = bottomPopupContainer.findViewById(R.id.iv_close_ges_dialog);
        functionRecyclerView = bottomPopupContainer.findViewById(R.id.rv_function);
        titleView = bottomPopupContainer.findViewById(R.id.tv_title);
        twsSideView = bottomPopupContainer.findViewById(R.id.iv_tws_side);
        // With no layout bean the views are found but left empty, and the close icon gets no click
        // listener.
        if (layoutBean == null) {
            return;
        }
        titleView.setText(layoutBean.getLayoutName());
        twsSideView.setImageResource(getResId());
        // getResId is called twice; a value of 0 hides the icon.
        twsSideView.setVisibility(getResId() != 0 ? VISIBLE : GONE);

        setupFunctionList();
        initListener();
    }

    public void setIOnFunctionSelectListener(IOnFunctionSelectListener listener) {
        selectListener = listener;
    }

    public final void updateChildSelection(GestureQueryBean queryBean, GestureShowFunctionBean item) {
        // Query results are matched to list items by function id, and items without sub-functions
        // are left alone.
        if (item != null && Objects.equals(item.getFunctionId(), queryBean.getFunctionId())) {
            if (item.getFunctionChild() != null && !item.getFunctionChild().isEmpty()) {
                //查询子功能并数据更新
                if (queryBean.getFunctionChild() != null && !queryBean.getFunctionChild().isEmpty()) {
                    // Only for the currently committed function, both lists are set to the same
                    // fresh copy. setChildGesture then sees no change until setChildCodeList
                    // passes a new list.
                    if (selectedFunctionId == queryBean.getFunctionId()){
                        childCodeList = lastChildList = new ArrayList<>(queryBean.getFunctionChild());// 第一次进入，保存列表数据
                    }
                    // Each sub-item is checked only if its child id appears in the query result:
                    // with result [2,5] and sub-items 1, 2 and 5, items 2 and 5 are checked and 1
                    // is cleared.
                    item.getFunctionChild().forEach(subItem -> subItem.setCheck(queryBean.getFunctionChild() != null && queryBean.getFunctionChild().contains(subItem.getChildId())));
                    if (functionAdapter != null) {
                        functionAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    public final void querySubFunctions() {
        if (functions == null || functions.isEmpty()) return;

        // 二级功能显示
        functions.forEach(this::queryChildFunction);
    }

    /**
     * 更新二级功能列表
     *
     * @param queryBean
     */
    public void refreshChildSelection(GestureQueryBean queryBean) {
        Logger.d("updateSelectChildData: " + queryBean);
        // Results for a different layout type are ignored, so one popup only reacts to its own
        // gesture slot.
        if (functions != null && Objects.equals(layoutBean.getLayoutType(), queryBean.getLayoutType())) {
            functions.forEach(item -> updateChildSelection(queryBean, item));
        }
    }

    public final void showLoading(boolean visible) {
        if (activity instanceof GestureSettingActivity) {
            // Only a GestureSettingActivity host shows or hides its dialog; any other activity
            // gets no loading indicator.
            if (visible) {
                ((GestureSettingActivity) activity).showDialog();
            } else {
                ((GestureSettingActivity) activity).dismissDialog();
            }
        }
    }

    public void applyChildSelection(boolean save) {
        // true commits the pending child list as the new baseline and pushes its check state into
        // the adapter. false adopts the adapter's selection as the committed function, so later
        // setGesture calls compare against it.
        if (save) {
            lastChildList = childCodeList;
            functionAdapter.updateChildCheckState(childCodeList);
        } else {
            selectedFunctionId = functionAdapter.getSelectedFunctionId();
        }
        // 多个列表勾选的刷新
        functionAdapter.notifyDataSetChanged();
    }
}
