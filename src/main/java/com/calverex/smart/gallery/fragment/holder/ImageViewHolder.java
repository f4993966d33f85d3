/*
 * Binds one grid cell of the media picker: loads the thumbnail with Fresco, and wires item clicks
 * and check-box toggles to the GalleryPickManager singleton. Pick state lives in that manager,
 * keyed by item id. Each bind re-reads it to set the check box and overlay mask, and each toggle
 * writes it back before updating those views.
 */
package com.calverex.smart.gallery.fragment.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.calverex.smart.gallery.R;
import com.calverex.smart.gallery.bean.GalleryBean;
import com.calverex.smart.gallery.fragment.manager.GalleryPickManager;
import com.calverex.smart.gallery.imageprocess.ImageRotateProcessor;
import com.calverex.smart.uispecs.component.CheckBox;
import com.calverex.smart.utils.ToastUtil;

public class ImageViewHolder extends RecyclerView.ViewHolder {

    private SimpleDraweeView mImage;
    private CheckBox mCheckBox;
    private View mMask;
    private GalleryPickManager mGalleryManager = GalleryPickManager.getInstance();
    private int cellWidth;

    public ImageViewHolder(@NonNull View itemView, int cellCount) {
        super(itemView);
        mImage = itemView.findViewById(R.id.image_pic);
        mCheckBox = itemView.findViewById(R.id.img_check);
        mMask = itemView.findViewById(R.id.img_mask);
        // The square cell side is the screen width split evenly, e.g. 1080 pixels over 4 columns
        // gives 270; integer division drops any remainder.
        cellWidth = itemView.getResources().getDisplayMetrics().widthPixels / cellCount;
        // Image and mask get the same square size so the mask covers the thumbnail exactly.
        mImage.getLayoutParams().width = mImage.getLayoutParams().height = cellWidth;
        mMask.getLayoutParams().width = mMask.getLayoutParams().height = cellWidth;

    }

    public void bindData(final GalleryBean bean) {
        // Load image using Fresco
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(bean.getImgUri())
                .setResizeOptions(new ResizeOptions(cellWidth, cellWidth))
                .setPostprocessor(new ImageRotateProcessor(bean.getImgUri(),bean.getOrientation()))
                .build();
        // The resize matches the cell width, so Fresco decodes no larger than the cell; the
        // orientation from the bean goes to ImageRotateProcessor as a postprocessor.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request).build();
        mImage.setController(controller);

        // Listeners are replaced on every bind, so the captured bean is the one this recycled
        // holder currently shows.
        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is looked up at click time, so one registered or cleared after
                // binding still takes effect.
                if (mGalleryManager.getImagePickListener() != null) {
                    mGalleryManager.getImagePickListener().onItemClick(bean);
                }
            }
        });

        // Selection is keyed by the bean's id, so the same item keeps its state across rebinding
        // into any holder.
        boolean isCheck = mGalleryManager.isPick(bean.getId());
        mCheckBox.setChecked(isCheck);
        mMask.setVisibility(isCheck ? View.VISIBLE : View.GONE);
        mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The manager, not the check box, decides whether this click unpicks or picks.
                if (mGalleryManager.isPick(bean.getId())) {
                    mGalleryManager.unPickItem(bean.getId());
                    mCheckBox.setChecked(false);
                    mMask.setVisibility(View.GONE);
                } else {
                    // At the pick limit the item is not added; the toast formats getMaxCunt into
                    // the tip string, and the box and mask are forced back to unchecked.
                    if (mGalleryManager.enablePickMore()) {
                        mGalleryManager.pickItem(bean.getId(), bean);
                        mCheckBox.setChecked(true);
                        mMask.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtil.shortToast(view.getContext(), String.format(view.getContext().getString(R.string.thing_max_pick_tip), mGalleryManager.getMaxCunt()));
                        mCheckBox.setChecked(false);
                        mMask.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
}
