/*
 * Renders mall activity items as full-size, centre-cropped banner pages, loading each item's pic
 * with Glide. onCreateHolder builds the ImageView in code, with rounded corners when roundCorners
 * is set. onBindView loads into it with request options made on the first bind and reused
 * afterwards. updateData swaps the banner's items in place.
 */
package com.valvodex.mall.adapter;

import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.base.baseus.R;
import com.base.baseus.base.application.BaseApplication;
import com.base.valvodex.utils.ContextCompatUtils;
import com.valvodex.mall.adapter.holder.ImageHolder;
import com.valvodex.model.mall.MallActivitiesHomeBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class ActBannerAdapter extends BannerAdapter<MallActivitiesHomeBean.JsonDataDTO.BaseActivitiesDTO.InternalActivitiesDTO, ImageHolder> {
    /**
     * Built lazily on the first bind and shared by every later bind.
     */
    public RequestOptions requestOptions;

    /**
     * Read only in onCreateHolder, so a change affects only holders created afterwards.
     */
    public Boolean roundCorners = true;

    public ActBannerAdapter(List<MallActivitiesHomeBean.JsonDataDTO.BaseActivitiesDTO.InternalActivitiesDTO> list) {
        super(list);
    }

    public ActBannerAdapter(List<MallActivitiesHomeBean.JsonDataDTO.BaseActivitiesDTO.InternalActivitiesDTO> list, Boolean roundCorner) {
        super(list);
        roundCorners = roundCorner;
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        marginLayoutParams.setMargins(0, 0, 0, 0);
        imageView.setLayoutParams(marginLayoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The outline is recomputed from the view's current width and height with a dp5 corner
        // radius, so the rounding follows size changes.
        if (roundCorners) {
            imageView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), BaseApplication.getCompanionContext().getResources().getDimensionPixelOffset(R.dimen.dp5));
                }
            });
        }
        // Clipping is on in both cases. Without the custom provider the outline comes from the
        // plain rectangular colour background, so the corners stay square.
        imageView.setClipToOutline(true);
        imageView.setBackground(new ColorDrawable(ContextCompatUtils.getColor(R.color.c_FFFFFF)));
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindView(ImageHolder holder, MallActivitiesHomeBean.JsonDataDTO.BaseActivitiesDTO.InternalActivitiesDTO data, int position, int size) {
        // ARGB_8888 keeps alpha at 4 bytes per pixel, twice RGB_565; a 1080 by 540 image takes
        // about 2.3 MB instead of 1.2 MB.
        if (requestOptions == null) {
            requestOptions = new RequestOptions()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .placeholder(R.color.c_F5F5F5)
                    .error(R.color.c_F5F5F5);
        }
        // Loading through the application context ties the request to the application rather than
        // to a screen's lifecycle.
        Glide.with(BaseApplication.getCompanionContext())
                .load(data.getPic())
                .apply(requestOptions)
                .into(holder.imageView);
    }

    /**
     * Replaces the contents of the base class list and redraws all pages. The argument must not be
     * mDatas itself, because clearing first would leave it empty.
     */
    public void updateData(List<MallActivitiesHomeBean.JsonDataDTO.BaseActivitiesDTO.InternalActivitiesDTO> list) {
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }
}
