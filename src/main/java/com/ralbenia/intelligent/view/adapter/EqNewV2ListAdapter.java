/*
 * Renders equalizer cards chosen per bean: a preset card for eqType 0, a custom card for eqType 1,
 * and an add card for any other eqType. The connected flag, changed through setConnected, affects
 * every branch. It gates the selected highlight, and when false it dims pictures or swaps in gray
 * icons. A preset card can show a help icon and animation decided by a dictSort rule, and a tap on
 * that icon sends the card's label to the help listener. The update icon on a selected custom card
 * passes the bean to the EqCallBack. GrayScaleTransformation is a Glide bitmap transformation that
 * removes colour.
 */
package com.ralbenia.intelligent.view.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.base.valvodex.utils.ContextCompatUtils;
import com.base.module_common.manager.DeviceManager;
import com.valvodex.model.control.EqRegulationBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.activity.eq.EarEqDefaultRegulationActivityV2;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.flyco.roundview.RoundRelativeLayout;
import com.orhanobut.logger.Logger;

import java.security.MessageDigest;

public class EqNewV2ListAdapter extends BaseQuickAdapter<EqRegulationBean.EqSoundModeBean, EqNewV2ListAdapter.ViewHolder> {
    public final String tag = "EqNewV2ListAdapter";
    public EarEqDefaultRegulationActivityV2.EqCallBack callback;
    public RequestOptions requestOptions;
    /**
     * Starts true. While false, no card is drawn as selected, and pictures are dimmed or replaced
     * with gray icons.
     */
    public boolean connected;
    public OnSoundByBoseHelpListener onSoundByBoseHelpListener;


    public EqNewV2ListAdapter(EarEqDefaultRegulationActivityV2.EqCallBack callBack) {
        super(R.layout.item_eq_ui_v2_one);
        this.connected = true;
        // 灰度滤镜
        requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new GrayScaleTransformation());
        this.callback = callBack;
    }


    @Override
    public void convert(ViewHolder viewHolder, EqRegulationBean.EqSoundModeBean eqSoundModeBean) {
        if (viewHolder == null ||eqSoundModeBean == null) {
            return;
        }
        Logger.d(tag+"convert eqSoundModeBean.getEqType() =" + eqSoundModeBean.getEqType());
        if (eqSoundModeBean.getEqType() == 0) {
            viewHolder.updateIcon.setVisibility(View.GONE);
            viewHolder.addIcon.setVisibility(View.GONE);
            // The help icon's click listener is set again on each bind, replacing the one from any
            // bean this recycled view showed before.
            if (isBoseHelpShown(eqSoundModeBean.getDictSort())) {
                viewHolder.helpIcon.setVisibility(View.VISIBLE);
                viewHolder.helpIcon.setOnClickListener(view -> onHelpClick(eqSoundModeBean, view));
            } else {
                viewHolder.helpIcon.setVisibility(View.GONE);
            }
            // singlePic 0 draws the picture into jointImage alone and hides the label; any other
            // value uses image plus label.
            if (eqSoundModeBean.getSinglePic() == 0) {
                viewHolder.jointImage.setVisibility(View.VISIBLE);
                viewHolder.label.setVisibility(View.GONE);
                viewHolder.image.setVisibility(View.GONE);
            } else {
                viewHolder.jointImage.setVisibility(View.GONE);
                viewHolder.label.setVisibility(View.VISIBLE);
                viewHolder.image.setVisibility(View.VISIBLE);
                viewHolder.label.setText(eqSoundModeBean.getLabel());
            }
            Logger.d(tag + "EqNewUIListAdapter", "convert getLabel:" + eqSoundModeBean.getLabel());
            // The highlight needs both isSelected and connected. A selected bean on a disconnected
            // device takes the else branch and is then redrawn dimmed further down.
            if (eqSoundModeBean.isSelected() && connected) {
                String bgSelectPic = eqSoundModeBean.getBgSelectPic();
                viewHolder.eqLayout.getDelegate().setBackgroundColor(ContextCompat.getColor(getContext(), com.base.valvodex.R.color.c_fecc2b));
                // With no URL, both image views are cleared so a recycled row does not keep
                // another card's picture.
                if (TextUtils.isEmpty(bgSelectPic)) {
                    Glide.with(getContext()).clear(viewHolder.jointImage);
                    Glide.with(getContext()).clear(viewHolder.image);
                } else if (eqSoundModeBean.getSinglePic() == 0) {
                    Glide.with(getContext()).load(bgSelectPic).into(viewHolder.jointImage);
                } else {
                    Glide.with(getContext()).load(bgSelectPic).into(viewHolder.image);
                }
                // The help animation plays only on a selected, connected card whose dictSort
                // passes the help check; every other path through convert hides it.
                if (isBoseHelpShown(eqSoundModeBean.getDictSort())) {
                    viewHolder.boseAnimation.setVisibility(View.VISIBLE);
                    viewHolder.boseAnimation.playAnimation();
                } else {
                    viewHolder.boseAnimation.setVisibility(View.GONE);
                }
                // The help icon's drawable follows selection: the selected variant here, the
                // unselected variant in the else branch.
                viewHolder.helpIcon.setImageResource(R.mipmap.ic_bose_help);
            } else {
                viewHolder.boseAnimation.setVisibility(View.GONE);
                String bgPic = eqSoundModeBean.getBgPic();
                viewHolder.eqLayout.getDelegate().setBackgroundColor(ContextCompat.getColor(getContext(), com.base.valvodex.R.color.c_f4f4f8));
                if (TextUtils.isEmpty(bgPic)) {
                    Glide.with(getContext()).clear(viewHolder.jointImage);
                    Glide.with(getContext()).clear(viewHolder.image);
                } else if (eqSoundModeBean.getSinglePic() == 0) {
                    Glide.with(getContext()).load(bgPic).into(viewHolder.jointImage);
                } else {
                    Glide.with(getContext()).load(bgPic).into(viewHolder.image);
                }
                viewHolder.helpIcon.setImageResource(R.mipmap.ic_bose_help_unselect);
            }
            Logger.d(tag + " isConnect " + connected);
            // A connected card restores full alpha and black text and returns early, undoing any
            // dimming left from an earlier disconnected bind of this view.
            if (connected) {
                viewHolder.image.setAlpha(1.0F);
                viewHolder.jointImage.setAlpha(1.0F);
                viewHolder.label.setTextColor(ContextCompatUtils.getColor(R.color.c_000000));
                return;
            }
            // not connected: show the selected picture dimmed
            String disabledPic = eqSoundModeBean.getBgSelectPic();
            // Only a non-empty bgSelectPic is loaded, over the bgPic drawn above, and dimmed to
            // half alpha with gray text. Otherwise alpha and text colour stay as they were.
            if (!TextUtils.isEmpty(disabledPic)) {
                if (eqSoundModeBean.getSinglePic() == 0) {
                    Glide.with(getContext()).load(disabledPic).into(viewHolder.jointImage);
                } else {
                    Glide.with(getContext()).load(disabledPic).into(viewHolder.image);
                }
                viewHolder.jointImage.setAlpha(0.5F);
                viewHolder.image.setAlpha(0.5F);
                viewHolder.label.setTextColor(ContextCompatUtils.getColor(R.color.c_999999));
            }
        } else if (eqSoundModeBean.getEqType() == 1) {
            viewHolder.helpIcon.setVisibility(View.GONE);
            viewHolder.boseAnimation.setVisibility(View.GONE);
            // Alpha is reset because a disconnected preset bind may have left this view at 0.5.
            // jointImage is hidden here, so its alpha does not matter.
            viewHolder.image.setAlpha(1.0F);
            viewHolder.jointImage.setVisibility(View.GONE);
            viewHolder.addIcon.setVisibility(View.GONE);
            viewHolder.label.setVisibility(View.VISIBLE);
            viewHolder.image.setVisibility(View.VISIBLE);
            viewHolder.label.setText(eqSoundModeBean.getLabel());
            if (eqSoundModeBean.isSelected() && connected) {
                viewHolder.eqLayout.getDelegate().setBackgroundColor(ContextCompat.getColor(getContext(), com.base.valvodex.R.color.c_fecc2b));
                // The update icon appears only on the selected custom card while connected.
                viewHolder.updateIcon.setVisibility(View.VISIBLE);
                Glide.with(getContext()).load(Integer.valueOf(R.mipmap.icon_eq_my_gray)).into(viewHolder.image);
            } else {
                viewHolder.eqLayout.getDelegate().setBackgroundColor(ContextCompat.getColor(getContext(), com.base.valvodex.R.color.c_f4f4f8));
                viewHolder.updateIcon.setVisibility(View.GONE);
                Glide.with(getContext()).load(Integer.valueOf(R.mipmap.icon_eq_my)).into(viewHolder.image);
            }
            // When disconnected, the gray icon replaces the picture chosen above, so it shows
            // whether or not the bean is selected.
            if (!connected) {
                Glide.with(getContext()).load(Integer.valueOf(R.mipmap.icon_eq_my_gray)).into(viewHolder.image);
                viewHolder.label.setTextColor(ContextCompatUtils.getColor(R.color.c_999999));
            } else {
                viewHolder.label.setTextColor(ContextCompatUtils.getColor(R.color.c_000000));
            }
            // A new listener on each bind captures this bean; the click does nothing when no
            // callback was given.
            viewHolder.updateIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EarEqDefaultRegulationActivityV2.EqCallBack callback = EqNewV2ListAdapter.this.callback;
                    if (callback != null) {
                        callback.onEqSelected(eqSoundModeBean);
                    }
                }
            });
        } else {
            // The add card hides every other child and uses the neutral background. Its icon is
            // the gray variant when disconnected and the normal one otherwise.
            viewHolder.helpIcon.setVisibility(View.GONE);
            viewHolder.boseAnimation.setVisibility(View.GONE);
            viewHolder.jointImage.setVisibility(View.GONE);
            viewHolder.addIcon.setVisibility(View.VISIBLE);
            viewHolder.label.setVisibility(View.GONE);
            viewHolder.image.setVisibility(View.GONE);
            viewHolder.updateIcon.setVisibility(View.GONE);
            viewHolder.eqLayout.getDelegate().setBackgroundColor(ContextCompat.getColor(getContext(), com.base.valvodex.R.color.c_f4f4f8));
            if (!connected) {
                Glide.with(getContext()).load(Integer.valueOf(R.mipmap.icon_eq_add_gray)).into(viewHolder.addIcon);
                return;
            }
            Glide.with(getContext()).load(Integer.valueOf(R.mipmap.icon_eq_add)).into(viewHolder.addIcon);
        }
    }

    public void setOnSoundByBoseHelpListener(OnSoundByBoseHelpListener onSoundByBoseHelpListener) {
        this.onSoundByBoseHelpListener = onSoundByBoseHelpListener;
    }

    /**
     * && binds tighter than ||, so this reads dictSort == 13 OR (dictSort == 0 AND DeviceManager
     * supports the current device's model). For example, 13 gives true on any model, 0 depends on
     * the model, and 5 gives false. The model lookup runs only when dictSort is 0.
     */
    public final boolean isBoseHelpShown(int dictSort) {
        return dictSort == 13 || dictSort == 0 && DeviceManager.INSTANCE.supportsBoseSound(DeviceInfoModule.getInstance().currentDevice.getModel());
    }

    /**
     * Passes only the card's label to the help listener; with no listener set, the click does
     * nothing.
     */
    public final void onHelpClick(EqRegulationBean.EqSoundModeBean eqSoundModeBean, View view) {
        OnSoundByBoseHelpListener listener = this.onSoundByBoseHelpListener;
        if (listener != null) {
            listener.onClick(eqSoundModeBean.getLabel());
        }
    }

    /**
     * Only stores the flag; cards keep their old look until the adapter is notified to rebind.
     */
    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * Removes colour from bitmaps for any Glide request that applies this transformation.
     */
    public static class GrayScaleTransformation extends BitmapTransformation {
        /**
         * Draws the source through a ColorMatrix with saturation 0 onto a new ARGB_8888 bitmap of
         * the same size. Each pixel keeps its brightness but loses its hue, and the source bitmap
         * itself is not drawn on.
         */
        public final Bitmap toGrayscale(Bitmap bitmap) {
            int height = bitmap.getHeight();
            Bitmap grayBitmap = Bitmap.createBitmap(bitmap.getWidth(), height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(grayBitmap);
            Paint paint = new Paint();
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0.0F);
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
            return grayBitmap;
        }

        @Override
        public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return toGrayscale(toTransform);
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            messageDigest.update("grayscale transformation".getBytes());
        }
    }

    /**
     * Holds the children of all three card layouts, found once per item view so convert can toggle
     * them directly.
     */
    public class ViewHolder extends BaseViewHolder {
        public ImageView image;
        public TextView label;
        public RoundRelativeLayout eqLayout;
        public ImageView jointImage;
        public ImageView updateIcon;
        public ImageView addIcon;
        public LottieAnimationView boseAnimation;
        public ImageView helpIcon;

        public ViewHolder(@NonNull View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.im);
            this.label = (TextView) view.findViewById(R.id.tv);
            this.eqLayout = (RoundRelativeLayout) view.findViewById(R.id.cl_eq);
            this.jointImage = (ImageView) view.findViewById(R.id.iv_joint);
            this.updateIcon = (ImageView) view.findViewById(R.id.iv_eq_update);
            this.addIcon = (ImageView) view.findViewById(R.id.iv_eq_add);
            this.boseAnimation = (LottieAnimationView) view.findViewById(R.id.iv_bose_animation);
            this.helpIcon = (ImageView) view.findViewById(R.id.iv_help);
        }
    }

    public interface OnSoundByBoseHelpListener {
        void onClick(String label);
    }
}
