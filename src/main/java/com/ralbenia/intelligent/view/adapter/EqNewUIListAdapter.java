/*
 * Renders equalizer sound-mode cards in one of three layouts chosen by the bean's eqType. 0 is a
 * preset card with picture, label and a check icon when selected, 1 is a custom card showing only
 * its label, and any other value is the add card. All three layouts sit in one item view, and
 * every branch of convert sets the visibility of all three containers, so a recycled row never
 * shows a stale layout. ViewHolder looks up the child views once per item view.
 */
package com.ralbenia.intelligent.view.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.valvodex.model.control.EqRegulationBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralbenia.intelligent.R;
import com.orhanobut.logger.Logger;

public class EqNewUIListAdapter extends BaseQuickAdapter<EqRegulationBean.EqSoundModeBean, EqNewUIListAdapter.ViewHolder> {


    public EqNewUIListAdapter() {
        super(R.layout.item_eq_newui_one);
    }

    @Override
    public void convert(ViewHolder viewHolder, EqRegulationBean.EqSoundModeBean eqSoundModeBean) {


        Log.d("EqNewUIListAdapter", "convert eqSoundModeBean.getEqType() =" + eqSoundModeBean.getEqType());
        if (eqSoundModeBean.getEqType() == 0) {
            viewHolder.eqLayout.setVisibility(View.VISIBLE);
            viewHolder.addEqLayout.setVisibility(View.GONE);
            viewHolder.myEqLayout.setVisibility(View.GONE);
            viewHolder.label.setText(eqSoundModeBean.getLabel());
            Log.d("EqNewUIListAdapter", "convert getLabel:" + eqSoundModeBean.getLabel());
            // A selected preset prefers bgSelectPic and falls back to value as the image URI. If
            // both are empty, no load starts and the ImageView keeps whatever drawable it already
            // had.
            if (eqSoundModeBean.isSelected()) {
                // Exceptions while building the Glide request are caught and only logged, so a bad
                // URI leaves the card without a new picture instead of failing the bind.
                try {
                    String selectPicUri = eqSoundModeBean.getBgSelectPic();
                    if (TextUtils.isEmpty(selectPicUri)) {
                        selectPicUri = eqSoundModeBean.getValue();
                    }
                    if (!TextUtils.isEmpty(selectPicUri)) {
                        Glide.with(getContext())
                                .load(selectPicUri)
                                .into(viewHolder.image);
                    }
                } catch (Exception e) {
                    Logger.d("EqDefaultListAdapter--getView-parsecolor-->" + e.getMessage());
                }
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                // White text and a visible check icon mark the selected card. The unselected
                // branch resets them to black and INVISIBLE, which keeps the icon's space in the
                // layout.
                viewHolder.label.setTextColor(viewHolder.label.getContext().getResources().getColor(R.color.c_ffffff, null));
            } else {
                // An unselected preset uses bgPic with the same fallback to value, but without the
                // try block of the selected branch.
                String uri = eqSoundModeBean.getBgPic();
                if (TextUtils.isEmpty(uri)) {
                    uri = eqSoundModeBean.getValue();
                }
                if (!TextUtils.isEmpty(uri)) {
                    Glide.with(getContext())
                            .load(uri)
                            .into(viewHolder.image);

                }
                viewHolder.label.setTextColor(viewHolder.label.getContext().getResources().getColor(R.color.c_000000, null));
                viewHolder.checkBox.setVisibility(View.INVISIBLE);
            }
        } else if (eqSoundModeBean.getEqType() == 1) {
            viewHolder.myLabel.setText(eqSoundModeBean.getLabel());
            viewHolder.eqLayout.setVisibility(View.GONE);
            viewHolder.addEqLayout.setVisibility(View.GONE);
            viewHolder.myEqLayout.setVisibility(View.VISIBLE);
            Log.d("EqNewUIListAdapter", "convert tv_my getLabel:" + eqSoundModeBean.getLabel());

        } else {
            // Any eqType other than 0 or 1, including negative values, shows only the add card.
            viewHolder.eqLayout.setVisibility(View.GONE);
            viewHolder.addEqLayout.setVisibility(View.VISIBLE);
            viewHolder.myEqLayout.setVisibility(View.GONE);

        }

    }

    /**
     * Holds the children of all three card layouts, found once when the item view is created, so
     * convert can switch between them without repeated lookups.
     */
    public class ViewHolder extends BaseViewHolder {
        public ImageView image;
        public ImageView checkBox;
        public TextView label;
        public ConstraintLayout eqLayout;
        public RelativeLayout myEqLayout;
        public ImageView myCheckBox;
        public TextView myLabel;
        public RelativeLayout addEqLayout;


        public ViewHolder(@NonNull View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.im);
            this.checkBox = (ImageView) view.findViewById(R.id.cb);
            this.label = (TextView) view.findViewById(R.id.tv);
            this.eqLayout = (ConstraintLayout) view.findViewById(R.id.cl_eq);

            this.myEqLayout = (RelativeLayout) view.findViewById(R.id.rl_my_eq);
            this.myCheckBox = (ImageView) view.findViewById(R.id.cb_my);
            this.myLabel = (TextView) view.findViewById(R.id.tv_my);
            this.addEqLayout = (RelativeLayout) view.findViewById(R.id.rl_add_eq);
        }
    }
}
