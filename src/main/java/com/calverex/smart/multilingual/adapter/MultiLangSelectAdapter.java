/*
 * Holds its own copy of LanguageBean rows and binds each one into the recycler_menu_item_view
 * layout. A TYPE_DEBUG_TOOL row shows a switch whose changes go to debugToolOpen, and the row
 * itself takes no taps. Other rows get a tap handler that picks the listener method from the
 * bean's type. The listener is read when a tap or switch change happens, so it can be set after
 * the rows are bound.
 */
package com.calverex.smart.multilingual.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.multilingual.bean.LanguageBean;
import com.calverex.smart.uispecs.component.SwitchButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the language debug screen, drawn with the recycler_menu_item_view layout: the debug tool
 * row shows its switch, the others are tapped. Each row hands its action to the listener.
 */
public class MultiLangSelectAdapter extends RecyclerView.Adapter<MultiLangSelectAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * Filled only by setData, which copies the caller's list, so later changes to that list do not
     * reach the adapter.
     */
    private final ArrayList<LanguageBean> mItems = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public MultiLangSelectAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Passing null clears every row. Each call redraws the whole list.
     */
    public void setData(List<LanguageBean> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(com.calverex.smart.uiadapter.R.layout.recycler_menu_item_view, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LanguageBean bean = mItems.get(position);
        holder.titleView.setText(bean.getTitle());
        holder.subTitleView.setText(bean.getSubTitle());
        // A null or empty subtitle hides its view, so such a row shows only its title.
        holder.subTitleView.setVisibility(TextUtils.isEmpty(bean.getSubTitle()) ? View.GONE : View.VISIBLE);
        holder.mSbText.setVisibility(View.GONE);
        boolean isSwitch = bean.getType() == LanguageBean.TYPE_DEBUG_TOOL;
        // Holders are reused, so the old listener is removed before setChecked; otherwise setting
        // a reused switch could report a change the user never made.
        holder.sSb.setOnCheckedChangeListener(null);
        holder.sSb.setVisibility(isSwitch ? View.VISIBLE : View.GONE);
        if (isSwitch) {
            holder.sSb.setChecked(bean.isChecked());
            holder.sSb.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.debugToolOpen(isChecked);
                }
            });
            // A reused holder may still carry the tap handler of a tapped row, so it is cleared
            // and the switch row ignores taps.
            holder.itemView.setOnClickListener(null);
            return;
        }
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener == null) {
                return;
            }
            // A debug tool row never gets here because of the early return. Any type not listed
            // does nothing.
            switch (bean.getType()) {
                case LanguageBean.TYPE_APP_LANGUAGE:
                    mOnItemClickListener.onItemClick();
                    break;
                case LanguageBean.TYPE_USER_GUIDE:
                    mOnItemClickListener.onViewUserGuideMiniApp();
                    break;
                case LanguageBean.TYPE_RELEASE:
                    mOnItemClickListener.onSwitchToReleaseBtnClick();
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * The actions of the debug screen's rows.
     */
    public interface OnItemClickListener {
        void debugToolOpen(boolean result);

        void onUpdateResourceBtnClick();

        void onViewUserGuideMiniApp();

        void onItemClick();

        void onSwitchToReleaseBtnClick();
    }

    /**
     * Looks up its views from two resource packages. mSbText is found but always hidden when
     * bound.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView subTitleView;
        private final SwitchButton sSb;
        private final TextView mSbText;

        public ViewHolder(View view) {
            super(view);
            titleView = view.findViewById(com.calverex.smart.personal.setting.plug.R.id.menu_list_title);
            subTitleView = view.findViewById(com.calverex.smart.uiadapter.R.id.menu_list_sub_title);
            sSb = view.findViewById(com.calverex.smart.personal.setting.plug.R.id.sb_subtitle);
            mSbText = view.findViewById(com.calverex.smart.uiadapter.R.id.sb_subtitle_text);
        }
    }
}
