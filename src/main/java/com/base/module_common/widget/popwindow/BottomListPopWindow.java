/*
 * Shows a bottom-anchored popup with a title, a single-choice list and cancel and confirm buttons.
 * The constructor's order matters: inflating the layout fills the view fields, the popup is sized,
 * the list is stored, then an adapter is built only for a non-empty list, and listeners are
 * attached to whatever exists. Tapping a row marks only that item selected and records its index.
 * Confirm hands the item at that index to the listener and dismisses. Cancel just dismisses.
 */
package com.base.module_common.widget.popwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.valvodex.widget.popwindow.bottom.adapter.BottomListWindowAdapter;
import com.base.module_common.R;
import com.valvodex.model.BottomListItemBean;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class BottomListPopWindow extends BasePopupWindow implements View.OnClickListener {

    private TextView titleView;
    private RecyclerView recyclerView;
    private TextView cancelView;
    private TextView sureView;

    private BottomListWindowAdapter adapter;

    private List<BottomListItemBean> items;
    private OnConfirmListener confirmListener;
    /**
     * Index of the item delivered on confirm; it starts at 0, so confirming without a tap or a
     * setSelectedPosition call delivers the first item.
     */
    private int selectedPosition;

    public void setOnConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public BottomListPopWindow(Context context, List<BottomListItemBean> items) {
        super(context);
        setContentView(onCreateContentView());
        initPopupConfig();
        this.items = items;
        initList();
        bindListeners();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void bindListeners() {
        // the adapter is only created when there are items
        if (adapter != null) {
            adapter.setOnItemClickListener((adapter, view, position) -> onItemSelected(adapter, view, position));
        }
        sureView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    private void initList() {
        // Tapping outside does not dismiss the popup, leaving the cancel and confirm buttons to
        // close it.
        setOutSideDismiss(false);
        if (items == null || items.isEmpty()) {
            return;
        }
        adapter = new BottomListWindowAdapter(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    private void onItemSelected(BaseQuickAdapter adapter, View view, int position) {
        if (items == null || items.isEmpty()) {
            return;
        }
        selectedPosition = position;
        // Clears every other item's flag so exactly one item is selected; notifying the whole data
        // set then redraws all rows to show the change.
        for (int i = 0; i < items.size(); i++) {
            if (i == position) {
                items.get(i).setSelected(true);
            } else {
                items.get(i).setSelected(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void initPopupConfig() {
        // -2 and -1 are the platform's WRAP_CONTENT and MATCH_PARENT, so the popup spans the full
        // width and is as tall as its content, capped at the dp450 dimension.
        setHeight(-2);
        setWidth(-1);
        setMaxHeight((int) (getContext().getResources().getDimension(R.dimen.dp450)));
        setPopupGravity(Gravity.BOTTOM);
    }

    private View onCreateContentView() {
        View rootView = createPopupById(R.layout.popwindow_bottom_list);
        titleView = rootView.findViewById(R.id.tv_bottom_dialog_title);
        recyclerView = rootView.findViewById(R.id.rv_list);
        cancelView = rootView.findViewById(R.id.tv_cancel_bottom_list);
        sureView = rootView.findViewById(R.id.tv_sure_bottom_list);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_sure_bottom_list) {
            if (confirmListener != null) {
                if (items != null && !items.isEmpty()) {
                    confirmListener.onConfirm(items.get(selectedPosition));
                }
            }
            dismiss();
        } else if (id == R.id.tv_cancel_bottom_list) {
            dismiss();
        }
    }

    /**
     * Presets which item confirm delivers; it neither marks that item selected nor redraws the
     * list.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public interface OnConfirmListener {
        void onConfirm(BottomListItemBean bottomListItemBean);
    }
}
