/*
 * Supplies banner pages that each show one banner image. onCreateHolder builds a full-size
 * ImageView with side margins, centre cropping and rounded-corner clipping, and onBindView loads
 * the banner's image URL into it with Glide. The Glide options are built once, on the first bind,
 * and every later bind reuses them through the public requestOptions field.
 */
package com.valvodex.mall.view;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.base.valvodex.R;
import com.base.baseus.base.application.BaseApplication;
import com.base.valvodex.utils.ContextCompatUtils;
import com.valvodex.model.home.HomeAllBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class CartImageAdapter extends BannerAdapter<HomeAllBean.BannersDTO, ImageHolder> {
    /**
     * Options shared by all binds. This stays null until the first onBindView creates it, and a
     * value assigned from outside before then is used as it is.
     */
    public RequestOptions requestOptions;

    public CartImageAdapter(List<HomeAllBean.BannersDTO> datas) {
        super(datas);
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        lp.setMargins(ContextCompatUtils.getDimensionPixelSize(R.dimen.dp19), 0, ContextCompatUtils.getDimensionPixelSize(R.dimen.dp19), 0);
        imageView.setLayoutParams(lp);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is computed from the view's current size each time it is asked for,
                // so the rounded rect follows the laid-out dimensions; the corner radius comes
                // from the dp10 dimension.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), BaseApplication.getCompanionContext().getResources().getDimensionPixelOffset(R.dimen.dp10));
            }
        });
        // Without clipping to the outline, the rounded rect would shape only the shadow; clipping
        // makes the image itself draw with rounded corners.
        imageView.setClipToOutline(true);

        return new ImageHolder(imageView);
    }

    @Override
    public void onBindView(ImageHolder holder, HomeAllBean.BannersDTO data, int position, int size) {
        if (requestOptions == null) {
            // RGB_565 uses two bytes per pixel and has no alpha. The same placeholder image shows
            // while loading and after a failed load.
            requestOptions = new RequestOptions()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .placeholder(R.mipmap.icon_banner_place_holder)
                    .error(R.mipmap.icon_banner_place_holder);
        }
        Glide.with(BaseApplication.getCompanionContext())
                .load(data.getImgUrl())
                .apply(requestOptions)
                .into(holder.imageView);
    }

}
