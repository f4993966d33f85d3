/*
 * Shows a list of image URLs as banner pages, each a full-size, centre-cropped ImageView on a
 * white background. Glide options are made on the first bind and reused, preferring RGB_565 at 2
 * bytes per pixel, with a grey shape drawable as placeholder and error image.
 */
package com.valvodex.mall.adapter;

import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.base.baseus.R;
import com.base.baseus.base.application.BaseApplication;
import com.base.valvodex.utils.ContextCompatUtils;
import com.valvodex.mall.adapter.holder.ImageHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class BannerImgAdapter extends BannerAdapter<String, ImageHolder> {
    public RequestOptions requestOptions;

    public BannerImgAdapter(List<String> list) {
        super(list);
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // Match-parent on both axes, so each image fills its banner page.
        imageView.setLayoutParams(new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackground(new ColorDrawable(ContextCompatUtils.getColor(R.color.c_FFFFFF)));
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindView(ImageHolder holder, String data, int position, int size) {
        if (requestOptions == null) {
            requestOptions = new RequestOptions()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .placeholder(R.drawable.shape_7b7b7b_ffffff)
                    .error(R.drawable.shape_7b7b7b_ffffff);
        }
        Glide.with(BaseApplication.getCompanionContext())
                .load(data)
                .apply(requestOptions)
                .into(holder.imageView);
    }
}
