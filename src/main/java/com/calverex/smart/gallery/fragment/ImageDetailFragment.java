/*
 * Shows one image, given as a Uri and an orientation value, in a dialog centred on the screen.
 * showImage stores both values and then shows the dialog. onCreateDialog loads the image through a
 * Fresco request that is resized to about the screen width and passed through ImageRotateProcessor
 * with the same Uri and orientation. onSaveInstanceState writes both values to the bundle, and
 * onCreateDialog reads them back first, so the same image appears when the dialog is rebuilt.
 */
package com.calverex.smart.gallery.fragment;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.R;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.calverex.smart.gallery.imageprocess.ImageRotateProcessor;

public class ImageDetailFragment extends DialogFragment {


    /**
     * Set by showImage or restored from saved state; together with the orientation it feeds the
     * image request.
     */
    private Uri mUri;
    private int mOrientation;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // After recreation the fields start empty, so they are read back from the keys written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            mUri = savedInstanceState.getParcelable("image_detail_uri");
            mOrientation = savedInstanceState.getInt("image_detail_orientation");
        }
        Dialog dialog = new Dialog(getActivity(), R.style.Theme_AppCompat_Dialog);
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        int windowWidth = dm.widthPixels;
        int windowHeight = (int) (getActivity().getResources().getDisplayMetrics().heightPixels * 0.5);
        // The height is at least the width: a 1080 by 2400 px screen gives max(1200, 1080) = 1200,
        // while 1080 by 1920 gives max(960, 1080) = 1080.
        windowHeight = Math.max(windowHeight, windowWidth);
        View content = LayoutInflater.from(getActivity())
                .inflate(com.calverex.smart.gallery.R.layout.image_detail_ly, null);
        DraweeView imageView = (SimpleDraweeView) content.findViewById(com.calverex.smart.gallery.R.id.detail_image);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setWindowAnimations(com.calverex.smart.gallery.R.style.AlbumPickDialog_Animate);
        params.gravity = Gravity.CENTER;
        params.width = windowWidth;
        params.height = windowHeight;

        // 40 dp in pixels, for example 120 px at density 3; it is added to the content height but
        // not to the window height.
        int titleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getActivity().getResources().getDisplayMetrics());

        // The resize options ask the pipeline to decode at about a square of the screen width
        // before the rotation processor runs.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(mUri)
                .setPostprocessor(new ImageRotateProcessor(mUri, mOrientation))
                .setResizeOptions(new ResizeOptions(windowWidth, windowWidth)).build();
        AbstractDraweeController controller = ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest))
                .build();

        dialog.getWindow().setAttributes(params);

        imageView.setController(controller);
        dialog.setContentView(content, new ViewGroup.LayoutParams(windowWidth, windowHeight + titleHeight));
        return dialog;

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read at the top of onCreateDialog.
        outState.putParcelable("image_detail_uri", mUri);
        outState.putInt("image_detail_orientation", mOrientation);
    }

    /**
     * The fields are set before show, because onCreateDialog runs afterwards and reads them.
     */
    public void showImage(FragmentManager fragmentManager, Uri uri, int orientation) {
        mUri = uri;
        mOrientation = orientation;
        show(fragmentManager, "ImageDetail");
    }

}
