/*
 * Feeds banner entries into a banner carousel. Each page is a plain ImageView built in code with
 * rounded, clipped corners. onBindView loads the entry's image URL into it through Glide, using
 * request options shared by all pages.
 */
package com.ralbenia.intelligent.view.adapter;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.base.valvodex.R;
import com.base.baseus.base.application.BaseApplication;
import com.valvodex.model.home.HomeAllBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.ralbenia.intelligent.view.adapter.holder.ImageHolder;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class ImageAdapter extends BannerAdapter<HomeAllBean.BannersDTO, ImageHolder> {

    public ImageAdapter(List<HomeAllBean.BannersDTO> mDatas) {
        super(mDatas);
    }

    /**
     * Built lazily on the first bind and then reused for every later page.
     */
    public RequestOptions requestOptions;

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The outline is a rectangle the size of the view with corner radius dp10.
        // setClipToOutline below is what makes the drawn image follow those corners.
        imageView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                        BaseApplication.getCompanionContext().getResources().getDimensionPixelOffset(R.dimen.dp10));
            }
        });
        imageView.setClipToOutline(true);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindView(ImageHolder holder, HomeAllBean.BannersDTO data, int position, int size) {
        if (requestOptions == null) {
            // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel. The same
            // placeholder shows while loading and after a failed load.
            requestOptions = new RequestOptions()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .placeholder(R.mipmap.icon_banner_place_holder)
                    .error(R.mipmap.icon_banner_place_holder);
        }
        // Using the application context means these requests are not tied to the lifecycle of the
        // screen that hosts the banner.
        Glide.with(BaseApplication.getCompanionContext())
                .load(data.getImgUrl())
                .apply(requestOptions)
                .into(holder.imageView);
    }
}
