/*
 * Shows home banner entries as full-size, centre-cropped pages, loading each entry's pic with
 * Glide. Request options are made on the first bind and reused. updateData swaps the displayed
 * entries in place and redraws every page.
 */
package com.valvodex.mall.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.base.baseus.R;
import com.base.baseus.base.application.BaseApplication;
import com.valvodex.mall.adapter.holder.ImageHolder;
import com.valvodex.model.mall.MallHomeInternalBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class HomeBannerAdapter extends BannerAdapter<MallHomeInternalBean.DataDTO, ImageHolder> {
    public RequestOptions requestOptions;

    public HomeBannerAdapter(List<MallHomeInternalBean.DataDTO> list) {
        super(list);
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        marginLayoutParams.setMargins(0, 0, 0, 0);
        imageView.setLayoutParams(marginLayoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Clipping is enabled, but no outline provider or background is set here, so the default
        // background outline is empty and the corners stay square.
        imageView.setClipToOutline(true);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindView(ImageHolder holder, MallHomeInternalBean.DataDTO data, int position, int size) {
        // RGB_565 halves memory per pixel compared with ARGB_8888 and drops alpha; a light grey
        // colour fills the view while loading and on failure.
        if (requestOptions == null) {
            requestOptions = new RequestOptions()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .placeholder(R.color.c_F5F5F5)
                    .error(R.color.c_F5F5F5);
        }
        Glide.with(BaseApplication.getCompanionContext())
                .load(data.getPic())
                .apply(requestOptions)
                .into(holder.imageView);
    }

    /**
     * Clears and refills the base class list, then redraws all pages; passing mDatas itself would
     * empty the banner.
     */
    public void updateData(List<MallHomeInternalBean.DataDTO> list){
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }
}
