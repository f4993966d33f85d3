/*
 * Shows a category's SpecialsDTO entries as banner pages, loading each entry's pic with Glide into
 * a full-size ImageView. Request options are made once on the first bind and reused for every
 * later page.
 */
package com.valvodex.mall.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.base.baseus.R;
import com.base.baseus.base.application.BaseApplication;
import com.valvodex.mall.adapter.holder.ImageHolder;
import com.valvodex.model.mall.MallCategoryBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class CategoryImageAdapter extends BannerAdapter<MallCategoryBean.CategorysDTO.SpecialsDTO, ImageHolder> {
    public RequestOptions requestOptions;

    public CategoryImageAdapter(List<MallCategoryBean.CategorysDTO.SpecialsDTO> list) {
        super(list);
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_XY stretches the image to the view's bounds without keeping its aspect ratio. No
        // background is set, so the view is transparent until the placeholder appears.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindView(ImageHolder holder, MallCategoryBean.CategorysDTO.SpecialsDTO data, int position, int size) {
        // RGB_565 drops alpha and uses 2 bytes per pixel, half of ARGB_8888; the grey shape stands
        // in while loading and on failure.
        if (requestOptions == null) {
            requestOptions = new RequestOptions()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .placeholder(R.drawable.shape_7b7b7b_ffffff)
                    .error(R.drawable.shape_7b7b7b_ffffff);
        }
        Glide.with(BaseApplication.getCompanionContext())
                .load(data.getPic())
                .apply(requestOptions)
                .into(holder.imageView);
    }

}
