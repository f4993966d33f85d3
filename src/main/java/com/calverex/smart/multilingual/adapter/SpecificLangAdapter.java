/*
 * Binds MenuBean rows to the shared recycler_menu_item_view layout, with no click handling. Title
 * and subtitle colors can come from each item, and the defaults apply when the item gives none.
 * setData copies the given list into the adapter, and onBindViewHolder passes each non-null bean
 * to ViewHolder.update, which sets the title, subtitle, arrow, background and content
 * descriptions. Padding and the default subtitle color are static, so all instances share the
 * values set by the latest constructor.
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.android.common.utils.ThingCommonUtil;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.sdk.ThingSdk;
import com.calverex.smart.theme.ThingTheme;
import com.calverex.smart.uiadapter.R;
import com.calverex.smart.uispecs.component.SwitchButton;
import com.calverex.smart.utils.ViewUtils;
import com.calverex.stencil.bean.IMenuBean;
import com.calverex.stencil.bean.MenuBean;

import java.util.ArrayList;
import java.util.List;

public class SpecificLangAdapter extends RecyclerView.Adapter<SpecificLangAdapter.ViewHolder> {


    /**
     * Default subtitle color for the static ViewHolder, resolved from list_sub_color with the
     * latest constructor's context.
     */
    private static int mSubTitleColor;
    private Context mContext;
    private static int padding;
    private ArrayList<MenuBean> menuBeans;

    public SpecificLangAdapter(Context mContext) {
        this.mContext = mContext;
        padding = ThingCommonUtil.dip2px(ThingSdk.getApplication(), 6);
        // ContextCompat resolves the resource to a color int, the form setTextColor takes.
        mSubTitleColor = ContextCompat.getColor(mContext, com.calverex.smart.base.R.color.list_sub_color);
        // The adapter's own list, refilled by setData.
        this.menuBeans = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return menuBeans.size();
    }

    public void setData(List<MenuBean> items) {
        // Clears before copying so stale rows never remain; null input gives an empty list.
        this.menuBeans.clear();
        if (items != null) {
            this.menuBeans.addAll(items);
        }

        // A full refresh that rebinds all visible rows.
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(@NonNull SpecificLangAdapter.ViewHolder view, int i) {
        // Ignores positions beyond the current list.
        if (menuBeans.size() > i) {
            MenuBean menuBean = menuBeans.get(i);
            // A null entry leaves the holder showing its previous binding.
            if (menuBean != null) {
                view.update(menuBean);
            }
        }
    }

    @NonNull
    @Override
    public SpecificLangAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        // attachToRoot is false because RecyclerView attaches the row itself.
        v = LayoutInflater.from(mContext).inflate(com.calverex.smart.uiadapter.R.layout.recycler_menu_item_view, parent, false);
        return new SpecificLangAdapter.ViewHolder(v);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final View mView;
        private final TextView titleView;
        private final TextView subTitleView;
        private final SwitchButton sSb;
        private final TextView mSbText;

        public ViewHolder(View view) {
            super(view);
            // All five ids must resolve in recycler_menu_item_view, since update uses every view
            // without a null check.
            mView = view.findViewById(com.calverex.smart.personal.setting.plug.R.id.fl_item);
            titleView = view.findViewById(com.calverex.smart.personal.setting.plug.R.id.menu_list_title);
            subTitleView = view.findViewById(com.calverex.smart.uiadapter.R.id.menu_list_sub_title);
            sSb = view.findViewById(com.calverex.smart.personal.setting.plug.R.id.sb_subtitle);
            mSbText = view.findViewById(com.calverex.smart.uiadapter.R.id.sb_subtitle_text);
        }

        private void bindSubTitleView(IMenuBean itemInfo, SpecificLangAdapter.ViewHolder holder) {
            TextView subTitleView = holder.subTitleView;
            String subTitle = itemInfo.getSubTitle();

            if (!TextUtils.isEmpty(subTitle)) {
                ViewUtils.setViewVisible(subTitleView);
                subTitleView.setText(subTitle);
                // -1 means no custom color; any other value is used directly as a color int, not a
                // resource id.
                if (itemInfo.getSubTitleColor() != -1) {
                    subTitleView.setTextColor(itemInfo.getSubTitleColor());
                } else {
                    subTitleView.setTextColor(mSubTitleColor);
                }
            } else {
                ViewUtils.setViewGone(subTitleView);
                // Empties the text so recycled views show no stale subtitle.
                subTitleView.setText("");
            }


            // A clickable item shows the arrow even with no subtitle text, with padding 0 so the
            // arrow is not offset by an empty label.
            if (itemInfo.isClick()) {
                ViewUtils.setViewVisible(subTitleView);
                if (TextUtils.isEmpty(subTitle)) {
                    subTitleView.setCompoundDrawablePadding(0);
                } else {
                    subTitleView.setCompoundDrawablePadding(padding);
                }
                ViewUtils.setTextViewDrawableRight(subTitleView, com.calverex.smart.personal.setting.plug.R.drawable.arrow_more);
            } else {
                // Clears the arrow left from a recycled clickable row.
                ViewUtils.setTextViewDrawableGone(subTitleView);
            }

        }


        public void update(MenuBean item) {

            IMenuBean itemInfo = item.getData();
            titleView.setText(itemInfo.getTitle());
            // Size is applied in pixels; 0 falls back to ts_16.
            if (item.getTitleSize() != 0) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.getTitleSize());
            } else {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MicroContext.getApplication().getResources().getDimension(com.calverex.smart.base.R.dimen.ts_16));
            }

            // Unlike the subtitle color, getTitleColor is treated as a color resource id resolved
            // by ThingTheme; 0 means unset and uses b6_n1.
            if (item.getTitleColor() != 0) {
                titleView.setTextColor(ThingTheme.INSTANCE.getColor(mView.getContext(), item.getTitleColor()));
            } else {
                titleView.setTextColor(ThingTheme.INSTANCE.getColor(mView.getContext(), com.calverex.smart.theme.R.color.thing_theme_color_b6_n1));
            }


            // Reset to visible before bindSubTitleView, which may hide it for an empty,
            // non-clickable subtitle.
            subTitleView.setVisibility(View.VISIBLE);
            sSb.setVisibility(View.GONE);
            mSbText.setVisibility(View.GONE);

            // Clears any tag left on the switch from an earlier binding.
            sSb.setTag(null);
            bindSubTitleView(itemInfo, this);
            mView.setContentDescription(item.getItemContentDesc());
            // Background comes from the theme color b6 for every row, whatever the item holds.
            mView.setBackgroundColor(ThingTheme.INSTANCE.getColor(itemView.getContext(), com.calverex.smart.theme.R.color.thing_theme_color_b6));
            subTitleView.setContentDescription(item.getSubTitleContentDesc());
            //开关
            sSb.setContentDescription(item.getSwitchBtnContentDesc());

        }
    }
}
