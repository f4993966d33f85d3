/*
 * Sizes each video cell once in the constructor and fills it again on every bind, because
 * RecyclerView reuses holders. Each bind loads the cover through Fresco, formats the length and
 * wires the click to the listener that VideoPickManager holds when the tap happens.
 */
package com.calverex.smart.gallery.fragment.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.calverex.smart.gallery.R;
import com.calverex.smart.gallery.bean.GalleryBean;
import com.calverex.smart.gallery.fragment.manager.VideoPickManager;

import java.util.Locale;

/**
 * Square grid cell showing a video's first frame and its length; a tap hands the video to
 * VideoPickManager's listener.
 */
public class VideoViewHolder extends RecyclerView.ViewHolder {

    private SimpleDraweeView mCover;
    private TextView mDuration;
    private int cellWidth;

    public VideoViewHolder(@NonNull View itemView, int cellCount) {
        super(itemView);
        mCover = itemView.findViewById(R.id.sdv_video_cover);
        mDuration = itemView.findViewById(R.id.tv_video_duration);
        // The screen width is split evenly, so 1080 px over 4 columns gives 270, and the cover is
        // made a square of that size.
        cellWidth = itemView.getResources().getDisplayMetrics().widthPixels / cellCount;
        mCover.getLayoutParams().width = mCover.getLayoutParams().height = cellWidth;
    }

    public void bindData(final GalleryBean bean) {
        // The resize options decode the cover close to cell size rather than at full resolution.
        mCover.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(bean.getVideoUri())
                        .setResizeOptions(new ResizeOptions(cellWidth, cellWidth))
                        .build())
                .build());
        int seconds = bean.getDuration() / 1000;
        // Minutes are not split into hours, so 3725 s reads 62:05. Locale.US keeps the digits
        // ASCII.
        mDuration.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        mCover.setOnClickListener(view -> {
            // The listener is looked up on each tap, so a listener set after binding is still
            // used.
            if (VideoPickManager.getInstance().getVideoPickListener() != null) {
                VideoPickManager.getInstance().getVideoPickListener().onVideoPick(bean);
            }
        });
    }
}
