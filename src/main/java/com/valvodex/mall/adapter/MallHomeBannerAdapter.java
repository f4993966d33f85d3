/*
 * Shows mall home banner entries as full-size, centre-cropped pages with 9 dp rounded corners by
 * default, loading each entry's pic with Glide. onCreateHolder sets the shape and white
 * background, and onBindView loads with options made on the first bind and reused. updateData
 * replaces the entries in place.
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
import com.valvodex.model.mall.MallHomeInternalBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class MallHomeBannerAdapter extends BannerAdapter<MallHomeInternalBean.DataDTO, ImageHolder> {
    public RequestOptions requestOptions;

    /**
     * Only its initializer sets it and no constructor takes it, so turning rounding off means
     * assigning this public field before the banner creates its holders.
     */
    public Boolean roundCorners = true;

    public MallHomeBannerAdapter(List<MallHomeInternalBean.DataDTO> list) {
        super(list);
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        marginLayoutParams.setMargins(0, 0, 0, 0);
        imageView.setLayoutParams(marginLayoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (roundCorners){
            imageView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The rounded rectangle is rebuilt from the view's current size on each
                    // outline request, using the dp9 dimension as radius.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), BaseApplication.getCompanionContext().getResources().getDimensionPixelOffset(R.dimen.dp9));
                }
            });
        }
        // Without the custom provider the outline comes from the plain rectangular white
        // background, so clipping then leaves square corners.
        imageView.setClipToOutline(true);
        imageView.setBackground(new ColorDrawable(ContextCompatUtils.getColor(R.color.c_FFFFFF)));
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindView(ImageHolder holder, MallHomeInternalBean.DataDTO data, int position, int size) {
        // ARGB_8888 keeps alpha at 4 bytes per pixel, twice RGB_565; a light grey colour fills the
        // view while loading and on failure.
        if (requestOptions == null) {
            requestOptions = new RequestOptions()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .placeholder(R.color.c_F5F5F5)
                    .error(R.color.c_F5F5F5);
        }
        Glide.with(BaseApplication.getCompanionContext())
                .load(data.getPic())
                .apply(requestOptions)
                .into(holder.imageView);
    }

    /**
     * Clears and refills the base class list, then redraws all pages; the argument must be a
     * different list from mDatas, because clearing first would empty it.
     */
    public void updateData(List<MallHomeInternalBean.DataDTO> list){
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }
}
