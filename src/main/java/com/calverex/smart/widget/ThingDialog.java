/*
 * Builds a centred dialog with a title, body text, an optional header image and one, two or
 * several buttons, styled from a theme config looked up by id. A caller constructs it, may apply a
 * theme, then calls setData. setData fills the text, chooses a plain-text or image-header layout,
 * builds the buttons inside dialog_operate and wires each button's click to setOperate.
 * setThingThemeID writes borderWidth, insideRadius and the two button theme ids, and the button
 * builders read those later, so the theme must be set before the buttons are built. onDismiss
 * dismisses the dialog and nulls every view and data field, so the instance cannot be filled again
 * afterwards.
 */
package com.calverex.smart.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.calverex.smart.ThingThemeUtil;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.baseuicomponents.R;
import com.calverex.smart.loader.UiConfigLoader;
import com.calverex.smart.widget.api.IThingBaseConfig;
import com.calverex.smart.widget.bean.DialogBtnBean;
import com.calverex.smart.widget.bean.DialogConfigBean;
import com.calverex.smart.widget.bean.DialogConfigSubBean;
import com.calverex.smart.widget.bean.DialogDataBean;
import com.calverex.smart.widget.core.DialogControllerListener;

import java.util.List;

public class ThingDialog extends Dialog implements IThingBaseConfig {

    /**
     * Border thickness taken from the theme config; while it is zero, buttons keep the selector
     * background that itemWrap sets instead of getting a rounded pressed drawable.
     */
    private int borderWidth = 0;
    /**
     * Radius for button and image corners that sit inside the border, derived from the config's
     * corner radius in setThingThemeID.
     */
    private float insideRadius = 0;
    private CardView cardView;
    private ThingTextView dialog_title;
    private ThingTextView dialog_content;
    private LinearLayout dialog_operate;
    private ViewGroup dialog_text_layout;
    private ViewGroup dialog_head_scroll;
    private ThingSimpleDraweeView dialog_title_image;
    private ThingTextView dialog_head_title;
    private ThingTextView dialog_head_content;
    /**
     * Set from the data bean in setData; setOperate calls it with the button index and name, and
     * its return value decides whether the dialog closes.
     */
    private Callback callback;
    /**
     * Set by setData; getContentView, getLayout and getTitleView read it, so they need setData to
     * have run with a non-null bean first.
     */
    private DialogDataBean dataBean;
    /**
     * Theme ids for buttons flagged isDefine and for the others; while a value is empty, itemView
     * falls back to 16dip text and a fixed color.
     */
    private String btnDefineThemeId;
    private String btnCancelThemeId;

    public ThingDialog(@NonNull Context context) {
        this(context, null);
    }

    /**
     * The view lookups must come before setThingThemeID, because that method writes to cardView,
     * the title image and the text views.
     */
    public ThingDialog(@NonNull Context context, String themeId) {
        super(context, R.style.ThingBaseUIDialog);
        setContentView(LayoutInflater.from(getContext().getApplicationContext()).inflate(R.layout.widget_thing_dialog, null));
        dialog_title = findViewById(R.id.dialog_title);
        dialog_content = findViewById(R.id.dialog_content);
        dialog_operate = findViewById(R.id.dialog_operate);
        dialog_title_image = findViewById(R.id.dialog_title_image);
        dialog_head_scroll = findViewById(R.id.dialog_head_scroll);
        dialog_head_content = findViewById(R.id.dialog_head_content);
        dialog_text_layout = findViewById(R.id.dialog_text_layout);
        dialog_head_title = findViewById(R.id.dialog_head_title);
        cardView = findViewById(R.id.card_layout);
        setThingThemeID(themeId);
        Window window = getWindow();
        // Centres the dialog window on screen.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    /**
     * Builds a background that is transparent normally and shows the pressed color while pressed,
     * with the same corner radii in both states. The empty state set is added last because
     * StateListDrawable uses the first entry that matches, so adding it first would hide the
     * pressed state.
     */
    private StateListDrawable getPressedDrawable(float[] cornerRadiusArray) {
        GradientDrawable drawableNormal = new GradientDrawable();
        drawableNormal.setColor(getContext().getResources().getColor(android.R.color.transparent));
        drawableNormal.setCornerRadii(cornerRadiusArray);

        GradientDrawable drawablePress = new GradientDrawable();
        drawablePress.setColor(getContext().getResources().getColor(R.color.thing_base_ui_dialog_btn_pressed));
        drawablePress.setCornerRadii(cornerRadiusArray);

        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed}, drawablePress);
        bg.addState(new int[]{}, drawableNormal);
        return bg;
    }

    public CardView getCardView() {
        return cardView;
    }

    /**
     * Returns the header content view when the data has an image (non-null uri or nonzero
     * imgResId), and the plain content view otherwise.
     */
    public ThingTextView getContentView() {
        if (dataBean.uri != null || dataBean.imgResId != 0) {
            return dialog_head_content;
        } else {
            return dialog_content;
        }
    }

    /**
     * Uses the same image test as getContentView to return either the scrolling header container
     * or the plain text container.
     */
    public ViewGroup getLayout() {
        if (dataBean.uri != null || dataBean.imgResId != 0) {
            return dialog_head_scroll;
        } else {
            return dialog_text_layout;
        }
    }

    /**
     * Builds a full-width separator 1 px tall, placed between stacked buttons.
     */
    private View horizontalLineView() {
        View lineBottom = new View(getContext());
        LinearLayout.LayoutParams layoutParamsBottom = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                1);
        lineBottom.setLayoutParams(layoutParamsBottom);
        lineBottom.setBackgroundColor(getContext().getResources().getColor(R.color.thing_base_ui_dialog_line));
        return lineBottom;
    }

    /**
     * The isDefine flag decides which stored button theme id applies, and a fixed size and color
     * are used when that id is empty.
     */
    private ThingTextView itemView(DialogBtnBean dialogBtnBean) {
        ThingTextView item = new ThingTextView(getContext());
        LinearLayout.LayoutParams layoutParamsCenter = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        item.setLayoutParams(layoutParamsCenter);
        item.setGravity(Gravity.CENTER);
        item.setText(dialogBtnBean.name);
        if (dialogBtnBean.isDefine) {
            if (TextUtils.isEmpty(btnDefineThemeId)) {
                item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                item.setTextColor(getContext().getResources().getColor(R.color.thing_base_ui_dialog_btn_color));
            } else {
                item.setThemeId(btnDefineThemeId);
            }
        } else {
            if (TextUtils.isEmpty(btnCancelThemeId)) {
                item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                item.setTextColor(getContext().getResources().getColor(R.color.thing_base_ui_dialog_text_default));
            } else {
                item.setThemeId(btnCancelThemeId);
            }
        }
        return item;
    }

    /**
     * Wraps the button text in a LinearLayout that is dp2px(44) tall. With isWeight the width is 0
     * and the weight is 1, so the buttons in a horizontal row share the width equally; otherwise
     * the button spans the full width. setData finds buttons among dialog_operate's children by
     * checking for LinearLayout.
     */
    private LinearLayout itemWrap(DialogBtnBean dialogBtnBean, boolean isWeight) {
        LinearLayout item = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParamsWeight;
        if (isWeight) {
            layoutParamsWeight = new LinearLayout.LayoutParams(0,
                    ThingThemeUtil.dp2px(getContext(), 44));
            layoutParamsWeight.weight = 1.0f;
        } else {
            layoutParamsWeight = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    ThingThemeUtil.dp2px(getContext(), 44));
        }
        item.setLayoutParams(layoutParamsWeight);
        item.setBackgroundResource(R.drawable.thing_base_ui_widget_btn_select);
        item.setGravity(Gravity.CENTER);
        item.addView(itemView(dialogBtnBean));
        return item;
    }

    /**
     * Places the first list entry on the left and the second on the right, with a vertical
     * separator between them. Missing entries fall back to unnamed default beans.
     */
    private void setDoubleView(List<DialogBtnBean> list) {
        int size = 0;
        if (list != null && list.size() > 0) {
            size = list.size();
        }
        DialogBtnBean cancel = new DialogBtnBean();
        cancel.isDefine = true;
        DialogBtnBean define = new DialogBtnBean();
        define.isDefine = false;
        if (size > 0) {
            define = list.get(0);
        }
        if (size > 1) {
            cancel = list.get(1);
        }
        dialog_operate.removeAllViews();
        dialog_operate.setOrientation(LinearLayout.HORIZONTAL);
        View leftView = itemWrap(define, true);
        if (borderWidth > 0) {
            // The eight radii are x/y pairs for top-left, top-right, bottom-right and bottom-left,
            // so only the bottom-left corner is rounded here, and only the bottom-right corner on
            // the right button.
            leftView.setBackground(getPressedDrawable(new float[]{0, 0, 0, 0,
                    0, 0, insideRadius, insideRadius}));
        }
        dialog_operate.addView(leftView);

        dialog_operate.addView(verticalLineView());

        View rightView = itemWrap(cancel, true);
        if (borderWidth > 0) {
            rightView.setBackground(getPressedDrawable(new float[]{0, 0, 0, 0,
                    insideRadius, insideRadius, 0, 0}));
        }
        dialog_operate.addView(rightView);
    }

    /**
     * Loads the header image through Fresco and resizes the image view once the final image and
     * its size are known.
     */
    private void setImageViewData(Uri uri) {
        ImageRequest imageRequest = ImageRequestBuilder.y(uri).L(true)
                .a();
        PipelineDraweeControllerBuilder controlBuilder =
                Fresco.g()
                        .D(imageRequest)
                        .C(new DialogControllerListener() {
                            @Override
                            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                                if (imageInfo == null) {
                                    return;
                                }
                                int imageW = imageInfo.getWidth();
                                int imageH = imageInfo.getHeight();
                                // The available width is dp2px(260) minus the border on both
                                // sides.
                                int dialogW = ThingThemeUtil.dp2px(getContext(), 260) - borderWidth * 2;
                                int maxHeight = ThingThemeUtil.dp2px(getContext(), 128);
                                // Keeps the aspect ratio at the available width and caps the
                                // height at dp2px(128). Example with dp2px(260)=260 and
                                // borderWidth 0: a 520x200 image gives 200*260/520 = 100, which is
                                // under the cap, so the height is 100; a 260x400 image gives 400
                                // and is capped.
                                int scaleHeight = (int) (imageH * dialogW / (float) imageW);
                                if (scaleHeight <= ThingThemeUtil.dp2px(getContext(), 128)) {
                                    maxHeight = scaleHeight;
                                }
                                dialog_title_image.setLayoutParams(new LinearLayout.LayoutParams(dialogW, maxHeight));
                                super.onFinalImageSet(id, imageInfo, anim);
                            }
                        }).A(true);
        AbstractDraweeController controller = controlBuilder.build();
        dialog_title_image.setController(controller);
    }

    /**
     * Stacks every entry vertically, with a horizontal line before each entry except the first.
     * Only the last entry gets rounded bottom corners, since only it meets the card's bottom edge.
     */
    private void setMultiView(List<DialogBtnBean> list) {
        int size = 0;
        if (list != null && list.size() > 0) {
            size = list.size();
        }
        dialog_operate.removeAllViews();
        dialog_operate.setOrientation(LinearLayout.VERTICAL);

        int i = 0;
        while (i < size) {
            if (i != 0) {
                dialog_operate.addView(horizontalLineView());
            }
            View multiItem = itemWrap(list.get(i), false);
            if (i == size - 1 && borderWidth > 0) {
                multiItem.setBackground(getPressedDrawable(new float[]{0, 0, 0, 0,
                        insideRadius, insideRadius, insideRadius, insideRadius}));
            }
            dialog_operate.addView(multiItem);
            i++;
        }
    }

    /**
     * Resolves the button name by index, or an empty string when the list is shorter than the
     * index. A callback returning true dismisses the dialog, and with no callback the dialog
     * always dismisses; either way onDismiss then nulls the data and views.
     */
    @SuppressLint("all")
    private void setOperate(int index, View view) {
        String value = "";
        List<DialogBtnBean> data = dataBean.operateTextList;
        if (data != null && data.size() > index) {
            DialogBtnBean bean = dataBean.operateTextList.get(index);
            value = bean.name;
        }
        if (callback != null) {
            boolean isDismiss = callback.run(index, value, view);
            if (isDismiss) {
                onDismiss();
            }
        } else {
            onDismiss();
        }
        L.d("ThingDialog", "index: " + index + ", string:" + value);
    }

    /**
     * Uses the first entry, or an unnamed default bean flagged isDefine when the list is null or
     * empty.
     */
    private void setSingleView(List<DialogBtnBean> list) {
        DialogBtnBean defaultBean = new DialogBtnBean();
        defaultBean.isDefine = true;
        DialogBtnBean bean = defaultBean;
        if (list != null && list.size() > 0) {
            bean = list.get(0);
        }
        dialog_operate.removeAllViews();
        dialog_operate.setOrientation(LinearLayout.VERTICAL);
        View singleView = itemWrap(bean, false);
        if (borderWidth > 0) {
            singleView.setBackground(getPressedDrawable(new float[]{0, 0, 0, 0,
                    insideRadius, insideRadius, insideRadius, insideRadius}));
        }
        dialog_operate.addView(singleView);
    }

    @Override
    public void setThemeId(String themeId) {
        setThingThemeID(themeId);
    }

    /**
     * Builds a separator 1 px wide and dp2px(44) tall, the same height as the buttons it sits
     * between.
     */
    private View verticalLineView() {
        View line = new View(getContext());
        LinearLayout.LayoutParams layoutParamsCenter = new LinearLayout.LayoutParams(
                1, ThingThemeUtil.dp2px(getContext(), 44));
        line.setLayoutParams(layoutParamsCenter);
        line.setBackgroundColor(getContext().getResources().getColor(R.color.thing_base_ui_dialog_line));
        return line;
    }

    /**
     * Dismisses only if the dialog is showing, then drops the data, the callback, the views and
     * the theme ids. After this call, setData and the getters would dereference null fields.
     */
    public void onDismiss() {
        if (isShowing()) {
            dismiss();
        }
        dataBean = null;
        callback = null;
        dialog_title = null;
        dialog_content = null;
        dialog_operate = null;
        dialog_title_image = null;
        dialog_head_scroll = null;
        dialog_head_content = null;
        dialog_text_layout = null;
        dialog_head_title = null;
        cardView = null;
        btnDefineThemeId = null;
        btnCancelThemeId = null;
    }

    /**
     * A null bean is ignored. The bean's theme is applied first, so the border values and button
     * theme ids are current when the buttons are built below.
     */
    public void setData(DialogDataBean dataBean) {
        if (dataBean == null) {
            return;
        }
        this.dataBean = dataBean;
        setThingThemeID(dataBean.thingThemeId);
        callback = dataBean.callback;
        if (TextUtils.isEmpty(dataBean.title)) {
            dialog_title.setVisibility(View.GONE);
        } else {
            dialog_title.setVisibility(View.VISIBLE);
            dialog_title.setText(dataBean.title);
        }
        if (TextUtils.isEmpty(dataBean.content)) {
            dialog_content.setVisibility(View.GONE);
        } else {
            dialog_content.setVisibility(View.VISIBLE);
            dialog_content.setText(dataBean.content);
        }
        // Image mode hides the plain text layout and fills the header title and content, even when
        // they are empty.
        if (dataBean.uri != null || dataBean.imgResId != 0) {
            dialog_text_layout.setVisibility(View.GONE);
            dialog_head_scroll.setVisibility(View.VISIBLE);
            dialog_title_image.setVisibility(View.VISIBLE);
            dialog_head_content.setText(dataBean.content);
            dialog_head_title.setText(dataBean.title);
            // A resource id wins over uri; it becomes a "res" scheme URI with the id as its path,
            // which the image pipeline loads.
            if (dataBean.imgResId != 0) {
                setImageViewData(new Uri.Builder().scheme("res")
                        .path(String.valueOf(dataBean.imgResId))
                        .build());
            } else if (dataBean.uri != null) {
                setImageViewData(dataBean.uri);
            }
        } else {
            dialog_text_layout.setVisibility(View.VISIBLE);
            dialog_title_image.setVisibility(View.GONE);
            dialog_head_scroll.setVisibility(View.GONE);
        }
        // The button count chooses the layout; a null or empty list leaves dialog_operate's
        // children as they were.
        if (dataBean.operateTextList != null) {
            if (dataBean.operateTextList.size() == 1) {
                setSingleView(dataBean.operateTextList);
            } else if (dataBean.operateTextList.size() == 2) {
                setDoubleView(dataBean.operateTextList);
            } else if (dataBean.operateTextList.size() > 2) {
                setMultiView(dataBean.operateTextList);
            }
        }
        // Numbers only the LinearLayout children, so the separators, which are plain Views, are
        // skipped. Two buttons give the children left, line, right, numbered 0 and 1; three
        // stacked buttons give five children, with the buttons numbered 0, 1 and 2.
        int leftNum = 0;
        int i = 0;
        while (i < dialog_operate.getChildCount()) {
            View view = dialog_operate.getChildAt(i);
            if (view instanceof LinearLayout) {
                // Copied into a final local so each listener keeps its own index.
                final int index = leftNum;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setOperate(index, view);
                    }
                });
                leftNum++;
            }
            i++;
        }
    }

    public ThingTextView getTitleView() {
        if (dataBean.uri != null || dataBean.imgResId != 0) {
            return dialog_head_title;
        } else {
            return dialog_title;
        }
    }

    public ThingSimpleDraweeView getTitleImage() {
        return dialog_title_image;
    }

    /**
     * Does nothing when no config is found for the id. Otherwise it sets the card's radius, border
     * padding and background, the image corners and the text themes, and stores the button theme
     * ids.
     */
    public void setThingThemeID(String themeId) {
        DialogConfigBean bean = (DialogConfigBean) UiConfigLoader.getConfig(themeId, DialogConfigBean.class);
        if (bean != null) {
            int cornerRadius = bean.getCornerRadius(getContext());
            borderWidth = bean.getBorderWidth(getContext());
            // The comparison uses integer division but the subtraction uses float. Radius 24 with
            // border 4 gives 22; radius 2 with border 3 compares 2 > 1 and gives 0.5; radius 1
            // with border 4 stays 1.
            if (cornerRadius > borderWidth / 2) {
                insideRadius = cornerRadius - borderWidth / 2f;
            } else {
                insideRadius = cornerRadius;
            }

            if (cornerRadius > 0) {
                cardView.setRadius(cornerRadius);
            }
            if (borderWidth > 0) {
                // Padding by the border width keeps the content inside the stroke drawn below.
                cardView.setContentPadding(borderWidth, borderWidth, borderWidth, borderWidth);
                // A custom background is drawn only for a nonzero border color; a zero background
                // color falls back to the theme's list_bg_color.
                if (bean.getBorderColor() != 0) {
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setCornerRadius(cornerRadius);
                    if (bean.getBackgroundColor() != 0) {
                        gradientDrawable.setColor(bean.getBackgroundColor());
                    } else {
                        gradientDrawable.setColor(getContext().getResources().getColor(com.calverex.smart.theme.R.color.list_bg_color));
                    }
                    gradientDrawable.setStroke(borderWidth, bean.getBorderColor());
                    cardView.setBackground(gradientDrawable);
                }

                // Rounds only the top-left and top-right pairs, so the header image follows the
                // card's top corners inside the border.
                float[] rectRadius = new float[]{insideRadius, insideRadius, insideRadius, insideRadius,
                        0, 0, 0, 0};
                dialog_title_image.setCornersRadii(rectRadius);

            }

            // Empty sub-theme ids keep the current styles. The button ids are only stored here, so
            // they affect buttons built later by setData.
            DialogConfigSubBean sub = bean.subConfig;
            if (sub != null) {
                if (!TextUtils.isEmpty(sub.titleThemeID)) {
                    dialog_title.setThemeId(sub.titleThemeID);
                    dialog_head_title.setThemeId(sub.titleThemeID);
                }
                if (!TextUtils.isEmpty(sub.bodyThemeID)) {
                    dialog_content.setThemeId(sub.bodyThemeID);
                    dialog_head_content.setThemeId(sub.bodyThemeID);
                }
                if (!TextUtils.isEmpty(sub.btnCancelThemeID)) {
                    btnCancelThemeId = sub.btnCancelThemeID;
                }
                if (!TextUtils.isEmpty(sub.btnDefineThemeID)) {
                    btnDefineThemeId = sub.btnDefineThemeID;
                }
            }
        }
    }

    /**
     * Return true to close the dialog after a click; index is the button's position among the
     * buttons and str is its name, or an empty string.
     */
    public interface Callback {
        boolean run(int index, String str, View view);
    }
}
