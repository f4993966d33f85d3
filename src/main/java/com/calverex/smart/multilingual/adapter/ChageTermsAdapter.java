/*
 * Binds MenuBean rows to the shared recycler_menu_item_view layout, each with a themed title, an
 * optional subtitle and an optional right arrow. The adapter keeps its own copy of the list that
 * setData replaced last. Each row's tap passes that row's bean to an OnItem2ClickListener. Padding
 * and color are static fields, so every instance shares them and each new adapter rewrites them
 * for the static ViewHolder to read. The switch widgets in the layout are hidden on every bind.
 */
package com.calverex.smart.multilingual.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.android.common.utils.ThingCommonUtil;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.sdk.ThingSdk;
import com.calverex.smart.theme.ThingTheme;
import com.calverex.smart.uiadapter.R;
import com.calverex.smart.uispecs.component.SwitchButton;
import com.calverex.smart.utils.ResourceUtils;
import com.calverex.smart.utils.ViewUtils;
import com.calverex.stencil.bean.IMenuBean;
import com.calverex.stencil.bean.MenuBean;

import java.util.ArrayList;
import java.util.List;

public class ChageTermsAdapter extends RecyclerView.Adapter<ChageTermsAdapter.ViewHolder> {


    private static int mSubTitleColor;
    private Context mContext;
    /**
     * Static because the static ViewHolder reads it; set from 6 dp through dip2px in each
     * constructor.
     */
    private static int padding;
    /**
     * Holds a separate copy, so changes to the caller's list show only after the next setData.
     */
    private ArrayList<MenuBean> mLanguageResource;
    private OnItem2ClickListener mOnItemClickListener;

    public ChageTermsAdapter(Context mContext) {
        this.mContext = mContext;
        padding = ThingCommonUtil.dip2px(ThingSdk.getApplication(), 6);
        mSubTitleColor =
                ResourceUtils.getColor(mContext, com.calverex.smart.base.R.color.list_sub_color);
        this.mLanguageResource = new ArrayList<MenuBean>();
    }

    @Override
    public int getItemCount() {
        return mLanguageResource.size();
    }

    public void setData(List<MenuBean> items) {
        // Clears first so old rows never remain; null input leaves the list empty.
        this.mLanguageResource.clear();
        if (items != null) {
            this.mLanguageResource.addAll(items);
        }

        // Rebinds every visible row; there are no per-item change notifications.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItem2ClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder view, int i) {
        // Skips binding for a position past the end of the list.
        if (mLanguageResource.size() > i) {
            MenuBean nameBean = mLanguageResource.get(i);
            // A null entry skips update, so the holder keeps whatever it showed for its last item.
            if (nameBean != null) {
                view.update(nameBean);
            }
            // The click listener is replaced on every bind so a recycled view reports its current
            // bean; mOnItemClickListener is read at click time, so a listener set later still
            // applies.
            view.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(nameBean);
                    }
                }
            });

        }
    }


    public interface OnItem2ClickListener {
        void onItemClick(MenuBean langBean);
    }

    public interface OnItemClickListener {
        void onItemClick(IMenuBean menuBean);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = null;
        // attachToRoot is false because RecyclerView adds the view itself; parent only supplies
        // layout params.
        v = LayoutInflater.from(mContext).inflate(com.calverex.smart.uiadapter.R.layout.recycler_menu_item_view, parent, false);
        return new ViewHolder(v);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final View mView;
        private final TextView titleView;
        private final TextView subTitleView;
        private final SwitchButton sSb;
        private final TextView mSbText;

        public ViewHolder(View view) {
            super(view);

            // The ids come from several R classes, and all five must exist in
            // recycler_menu_item_view, since update uses each view without a null check.
            mView = view.findViewById(com.calverex.smart.personal.setting.plug.R.id.fl_item);
            titleView = view.findViewById(com.calverex.smart.personal.setting.plug.R.id.menu_list_title);
            subTitleView = view.findViewById(com.calverex.smart.uiadapter.R.id.menu_list_sub_title);
            sSb = view.findViewById(com.calverex.smart.personal.setting.plug.R.id.sb_subtitle);
            mSbText = view.findViewById(com.calverex.smart.uiadapter.R.id.sb_subtitle_text);
        }

        /**
         * First shows or hides the subtitle by its text, then a clickable item forces it visible
         * to carry the arrow; an empty subtitle with isClick true gives a visible view with no
         * text, padding 0 and only the arrow.
         */
        private void bindSubTitleView(IMenuBean itemInfo, ViewHolder holder) {
            TextView subTitleView = holder.subTitleView;
            String subTitle = itemInfo.getSubTitle();

            if (!TextUtils.isEmpty(subTitle)) {
                ViewUtils.setViewVisible(subTitleView);
                subTitleView.setText(subTitle);
                // The color comes from the theme, not from mSubTitleColor.
                subTitleView.setTextColor(ThingTheme.INSTANCE.getColor(itemView.getContext(), com.calverex.smart.theme.R.color.thing_theme_color_b6_n3));
            } else {
                ViewUtils.setViewGone(subTitleView);
                // Clears text so a recycled view cannot show a previous row's subtitle.
                subTitleView.setText("");
            }


            if (itemInfo.isClick()) {
                ViewUtils.setViewVisible(subTitleView);
                if (TextUtils.isEmpty(subTitle)) {
                    subTitleView.setCompoundDrawablePadding(0);
                } else {
                    subTitleView.setCompoundDrawablePadding(padding);
                }
                ViewUtils.setTextViewDrawableRight(subTitleView, com.calverex.smart.personal.setting.plug.R.drawable.arrow_more);
            } else {
                // Removes the arrow so a recycled row from a clickable item loses it.
                ViewUtils.setTextViewDrawableGone(subTitleView);
            }

        }


        public void update(MenuBean item) {

            IMenuBean itemInfo = item.getData();
            mView.setBackgroundColor(ThingTheme.INSTANCE.getColor(itemView.getContext(), com.calverex.smart.theme.R.color.thing_theme_color_b6));
            titleView.setText(itemInfo.getTitle());
            // Title size is in pixels; 0 means unset and falls back to the ts_16 dimension.
            if (item.getTitleSize() != 0) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.getTitleSize());
            } else {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MicroContext.getApplication().getResources().getDimension(com.calverex.smart.base.R.dimen.ts_16));
            }
            titleView.setTextColor(ThingTheme.INSTANCE.getColor(itemView.getContext(), com.calverex.smart.theme.R.color.thing_theme_color_b6_n1));

            // Made visible before bindSubTitleView, which may hide it again.
            subTitleView.setVisibility(View.VISIBLE);
            sSb.setVisibility(View.GONE);
            mSbText.setVisibility(View.GONE);


            // Drops any tag left from an earlier binding of this holder.
            sSb.setTag(null);
            bindSubTitleView(itemInfo, this);
            mView.setContentDescription(item.getItemContentDesc());

            subTitleView.setContentDescription(item.getSubTitleContentDesc());

            //开关
            sSb.setContentDescription(item.getSwitchBtnContentDesc());

        }
    }
}
