/*
 * Binds one album row: name, count text and a cover chosen by the album's media type. Image albums
 * (type 1) load through Fresco with a 40dp resize and an ImageRotateProcessor postprocessor. Video
 * albums (type 3) decode their first frame on a new thread and hand it back through a shared
 * main-thread handler. Other types clear the cover. A view tag keyed by the cover's id pairs each
 * decoded frame with the video it was started for, so a recycled holder drops stale frames.
 */
package com.calverex.smart.gallery.fragment.holder;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.calverex.smart.gallery.R;
import com.calverex.smart.gallery.bean.AlbumBean;
import com.calverex.smart.gallery.imageprocess.ImageRotateProcessor;

public class AlbumItemHolder extends RecyclerView.ViewHolder {

    /**
     * One handler shared by all holders; posting through it moves the decoded bitmap onto the main
     * thread, where view updates must happen.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private TextView mCoverNameTv;

    private TextView mAlbumCountTv;

    private SimpleDraweeView mCoverImage;

    public AlbumItemHolder(@NonNull View itemView) {
        super(itemView);
        mCoverImage = itemView.findViewById(R.id.album_cover_image);
        mCoverNameTv = itemView.findViewById(R.id.album_name);
        mAlbumCountTv = itemView.findViewById(R.id.album_media_count);
    }

    public void bindData(AlbumBean bean) {
        if (bean != null) {
            mCoverNameTv.setText(bean.getBucketDisplayName());
            // The count is a String, so setText shows it as text rather than treating it as a
            // resource id.
            mAlbumCountTv.setText(bean.getCount());
            // Clears the tag from any earlier video bind, so a frame still decoding for that video
            // is not applied once this holder shows another album.
            mCoverImage.setTag(R.id.album_cover_image, null);
            if (bean.getMediaType() == 1) {
                // 40dp converted to pixels for the current density, e.g. 120 pixels at density
                // 3.0; Fresco decodes the cover down toward this square.
                int size = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        40,
                        mCoverImage.getResources().getDisplayMetrics());
                ImageRequest request = ImageRequestBuilder
                        .newBuilderWithSource(bean.getImgUri())
                        .setResizeOptions(new ResizeOptions(size, size))
                        .setPostprocessor(new ImageRotateProcessor(bean.getImgUri(), bean.getOrientation()))
                        .build();
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request).build();
                mCoverImage.setController(controller);
            } else if (bean.getMediaType() == 3) {
                // Blanks the cover until the frame arrives, so the recycled view does not keep the
                // previous album's picture meanwhile.
                mCoverImage.setImageBitmap(null);
                String videoUriStr = bean.getVideoUri().toString();
                // Tag the view so a recycled holder ignores a stale frame
                mCoverImage.setTag(R.id.album_cover_image, videoUriStr);

                // Any exception in the thread, including from setDataSource, is swallowed and the
                // cover simply stays blank.
                new Thread(() -> {
                    try {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        Bitmap bitmap;
                        try {
                            retriever.setDataSource(mCoverImage.getContext(), bean.getVideoUri());
                            // Time 0 asks for the frame at the start of the video; a null result
                            // just clears the cover when applied.
                            bitmap = retriever.getFrameAtTime(0);
                        } finally {
                            // Released in finally so the retriever's native resources are freed
                            // even when setDataSource or decoding throws.
                            retriever.release();
                        }
                        sMainHandler.post(() -> {
                            // Applies the frame only if the tag still names this video; a rebind
                            // in the meantime changed or cleared the tag, and the bitmap is
                            // dropped.
                            if (videoUriStr.equals(mCoverImage.getTag(R.id.album_cover_image))) {
                                mCoverImage.setImageBitmap(bitmap);
                            }
                        });
                    } catch (Exception ignored) {
                    }
                }).start();
            } else {
                // Both the bitmap and the Fresco controller are cleared so no cover from an
                // earlier bind remains.
                mCoverImage.setImageBitmap(null);
                mCoverImage.setController(null);
            }
        }
    }

}
