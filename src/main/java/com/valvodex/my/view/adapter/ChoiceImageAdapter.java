/*
 * Binds picture items to rows that load each image from its path and keep selection in the item's
 * isChoiced flag. With singleChoice false, a row tap toggles its checkbox, whose listener writes
 * the flag, and canSelectMore caps the chosen count at maxSelectCount. With singleChoice true, the
 * checkbox ignores taps and toggleSingleChoice sets the flags directly. singleChoice is read in
 * convert, so changing it affects only rows bound afterwards.
 */
package com.valvodex.my.view.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.base.baseus.base.application.BaseApplication;
import com.valvodex.model.home.ToastBean;
import com.valvodex.model.my.PictureInfo;
import com.valvodex.my.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChoiceImageAdapter extends BaseQuickAdapter<PictureInfo, BaseViewHolder> {
    public int maxSelectCount = 5;
    /**
     * 是否为单选
     */
    public boolean singleChoice = false;

    public ChoiceImageAdapter(int layoutResId, List<PictureInfo> data) {
        super(layoutResId, data);
    }
    public void setMaxSelectCount(int size) {
        maxSelectCount = size;
    }

    @Override
    public void convert(BaseViewHolder helper, PictureInfo item) {
        ImageView imageView = helper.getView(R.id.iv_edit_photo);
        CheckBox checkBox = helper.getView(R.id.cb_select);
        Glide.with(getContext()).load(item.getPath()).into(imageView);

        if(!singleChoice){
            helper.getView(R.id.rlt_imageView).setOnClickListener(v -> toggleItemSelection(item, checkBox,v));
            // The listener is replaced before setChecked runs, so on a recycled row the initial
            // state is written to the bound item, not to the item the row showed before.
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> item.isChoiced = isChecked);
            checkBox.setChecked(item.isChoiced); // 设置CheckBox的初始状态
        }else {
            // No checked-change listener is set in this mode, so only toggleSingleChoice writes
            // the flag.
            helper.getView(R.id.rlt_imageView).setOnClickListener(v -> toggleSingleChoice(checkBox, item, helper, v));
            checkBox.setClickable(false);
            checkBox.setChecked(item.isChoiced);
        }
    }

    /**
     * 判断还是否允许生成多一张图片
     * 如果 isChoiced 的值为 true 则为选择了
     * @return true能选择，false不能选择
     */
    public boolean canSelectMore() {
        int sizeCount = 0;
        // Every item, including the last, is counted toward the limit.
        for (int i = 0; i < getData().size(); i++) {
            if(getData().get(i).isChoiced){
                sizeCount++;
            }
        }
        // Example: with the default limit 5 and five chosen items, 5 < 5 is false and a sixth is
        // refused.
        return sizeCount < maxSelectCount;
    }

    public final void toggleItemSelection(PictureInfo item, CheckBox checkBox,View v) {
        // Only selecting is limited; unchecking a chosen item is always allowed.
        if (!item.isChoiced && !canSelectMore()) {
            String tips = BaseApplication.getCompanionContext().getResources().getString(R.string.choose_photo_size);
            tips = String.format(tips, String.valueOf(maxSelectCount));
            EventBus.getDefault().post(new ToastBean(ToastBean.ToastSource.STR, tips, -1));
            return;
        }
        checkBox.setChecked(!checkBox.isChecked()); // 切换CheckBox的状态，并触发setOnCheckedChangeListener
    }

    public final void toggleSingleChoice(CheckBox checkBox, PictureInfo item, BaseViewHolder helper, View v) {
        // Tapping the checked row clears only that row; other items are left as they are.
        if (checkBox.isChecked()) {
            checkBox.setChecked(!checkBox.isChecked());
            item.isChoiced = false;
        } else {
            for (int i = 0; i < getData().size(); i++) {
                if (i == helper.getAdapterPosition()) {
                    getData().get(i).isChoiced = true;
                } else {
                    getData().get(i).isChoiced = false;
                }
            }
        }
        // A full redraw is needed because other rows' flags changed and their checkboxes are only
        // refreshed in convert.
        notifyDataSetChanged();
    }

    public void setSingleChoice(boolean singleChoice) {
        this.singleChoice = singleChoice;
    }

}
