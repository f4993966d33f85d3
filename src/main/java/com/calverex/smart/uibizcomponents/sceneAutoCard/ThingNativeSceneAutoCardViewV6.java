/*
 * Builds a scene automation card that inflates a fixed layout, keeps references to its title,
 * subtitle, arrow, switch, checkbox and a horizontal icon row, and offers setters that callers
 * drive from outside. setDeviceIcons rebuilds the icon row on each call. It moves the old children
 * into two reuse pools, one for tap-to-run tiles and one for everything else, and draws from them
 * before creating new views. switchState and the feature bean feed updateSwitch, which redraws the
 * switch icon and its accessibility text. setItemType switches between a list mode showing arrow
 * and switch and a manage mode showing the checkbox.
 */
package com.calverex.smart.uibizcomponents.sceneAutoCard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.calverex.smart.native_uibizcomponents.R;
import com.calverex.smart.theme.ThingTheme;
import com.calverex.smart.theme.config.type.DimenType;
import com.calverex.smart.uibizcomponents.external.NativeCmpBaseContainer;
import com.calverex.smart.uibizcomponents.sceneAutoCard.api.ISceneAutoCardViewV6;
import com.calverex.smart.uibizcomponents.sceneAutoCard.bean.AutoCardSceneIcon;
import com.calverex.smart.uibizcomponents.sceneAutoCard.bean.SceneAutoCardViewFeatureBean;
import com.calverex.smart.uispecs.component.CheckBoxWithAnim;
import com.calverex.smart.utils.ThingColorUtils;
import com.calverex.smart.widget.ThingImageView;
import com.calverex.smart.widget.ThingTextView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ThingNativeSceneAutoCardViewV6 extends NativeCmpBaseContainer implements ISceneAutoCardViewV6 {
    /**
     * Same literal that getComponentName returns.
     */
    public static final String COMPONENT_NAME = "sceneAuto";
    /**
     * Tag value that marks a tap-to-run tile; setDeviceImage writes it and setDeviceIcons reads it
     * to sort old children into tapToRunIconViews, though both use the literal rather than this
     * constant.
     */
    public static final String TAP_TO_RUN = "tapToRun";

    public ThingTextView mTvTitle;
    public ThingTextView mTvSubTitle;
    public CheckBoxWithAnim mCbLinkage;
    public HorizontalViewGroup mVgDevContainer;
    public ThingImageView mIvSwitchIcon;
    public ThingImageView mIvArrowIcon;
    /**
     * Decides which switch drawable, tint and accessibility text updateSwitch applies; false until
     * setSwitchState is called.
     */
    private boolean switchState;
    /**
     * Set once in initView from getFeature, which at that point always builds the default bean
     * because this field is still null.
     */
    private SceneAutoCardViewFeatureBean mFeature;
    private int itemType;
    /**
     * Reuse pool of former icon-row children that were not tap-to-run tiles, arrow views included;
     * entries are removed when handed back out, and the rest stay across calls.
     */
    private List<View> deviceIconViews;
    /**
     * Reuse pool of former tap-to-run tiles, kept apart so a tile tagged tapToRun is only reused
     * for another tap-to-run entry.
     */
    private List<View> tapToRunIconViews;

    @Override
    public HorizontalViewGroup obtainVgDevContainer() {
        return mVgDevContainer;
    }

    public ThingNativeSceneAutoCardViewV6(@NotNull Context context) {
        this(context, null);
    }

    public ThingNativeSceneAutoCardViewV6(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThingNativeSceneAutoCardViewV6(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set before initView because updateSwitch, its last step, reads this flag.
        this.switchState = false;
        this.initView();
    }

    /**
     * Card chrome: theme B3 background, C3_1 corner radius and no shadow.
     */
    private void applyContainer() {
        this.setBackgroundColor(ThingColorUtils.getColor("@Color(B3)"));
        this.setCornerRadius(DimenType.C3_1);
        this.setCardElevation(0.0F);
    }

    private void setRightTopArrowIcon() {
    }

    private void initView() {
        // Runs before inflation; mFeature is null here, so this stores the default bean whose
        // switch colours updateSwitch later reads.
        this.mFeature = this.getFeature();
        // Inflated with attachToRoot true, so the layout's views become children of this card and
        // the lookups below search them.
        View contentView = LayoutInflater.from(this.getContext()).inflate(R.layout.thing_ui_biz_scene_auto_card_v6, this, true);
        this.mTvTitle = contentView.findViewById(R.id.tv_title);
        this.mTvSubTitle = contentView.findViewById(R.id.tv_action_num);
        this.mIvArrowIcon = contentView.findViewById(R.id.iv_arrow);
        this.mCbLinkage = contentView.findViewById(R.id.cb_linkage);
        this.mVgDevContainer = contentView.findViewById(R.id.horizontal_container);
        this.mIvSwitchIcon = contentView.findViewById(R.id.iv_switch);
        this.applyContainer();
        // Capacity 4 matches the most entries setDeviceIcons places in the row.
        this.deviceIconViews = new ArrayList<>(4);
        this.tapToRunIconViews = new ArrayList<>(4);
        this.setRightTopArrowIcon();
        // Runs last because it needs mIvSwitchIcon and mTvTitle looked up above; the title is
        // still empty, so the first accessibility text holds only the state string.
        this.updateSwitch();
    }

    @Override
    public SceneAutoCardViewFeatureBean getFeature() {
        SceneAutoCardViewFeatureBean bean = this.mFeature;
        if (bean == null) {
            bean = new SceneAutoCardViewFeatureBean();
            bean.setIconfontStyle("default_iconfont");
            bean.setMinWidth(343);
            bean.setPadMinWidth(478);
            bean.setAutoArrowColor("@Color(B3.N6)");
            bean.setSwitchOpenColor("@Color(M3)");
            bean.setSwitchCloseColor("@Color(B3.N6)");
        }

        return bean;
    }

    @Override
    @NonNull
    public String getComponentName() {
        return "sceneAuto";
    }

    @Override
    public void setSwitchIconClickListener(View.OnClickListener listener) {
        // A null listener is ignored, so an earlier listener stays attached; the arrow setter
        // below follows the same rule.
        if (this.mIvSwitchIcon != null && listener != null) {
            this.mIvSwitchIcon.setOnClickListener(listener);
        }

    }

    @Override
    public void setRightTopArrowClickListener(View.OnClickListener listener) {
        if (this.mIvArrowIcon != null && listener != null) {
            this.mIvArrowIcon.setOnClickListener(listener);
        }

    }

    @Override
    public void setTitle(String title) {
        // An empty or null title is ignored and the previous text remains, which also leaves the
        // prefix of the switch's accessibility text unchanged.
        if (!TextUtils.isEmpty(title) && this.mTvTitle != null) {
            this.mTvTitle.setText(title);
        }

    }

    @Override
    public void setSubTitle(String subTitle) {
        if (!TextUtils.isEmpty(subTitle) && this.mTvSubTitle != null) {
            // Undoes what setExceptionSubtitle applies: restores the theme colour, removes the
            // drawable padding and clears the start icon.
            this.mTvSubTitle.setTextColor(ContextCompat.getColor(this.getContext(), com.calverex.smart.theme.R.color.thing_theme_color_b3_n3));
            this.mTvSubTitle.setCompoundDrawablePadding(0);
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(this.mTvSubTitle, (Drawable)null, (Drawable)null, (Drawable)null, (Drawable)null);
            this.mTvSubTitle.setText(subTitle);
        }

    }

    @Override
    public void setExceptionSubtitle(@NonNull String exceptionSubTitle) {
        if (!TextUtils.isEmpty(exceptionSubTitle) && this.mTvSubTitle != null) {
            // Warning look: 4dp gap, warning drawable at the start edge and amber text;
            // setSubTitle reverts each of these.
            this.mTvSubTitle.setCompoundDrawablePadding(this.getResources().getDimensionPixelSize(com.calverex.dimencompat.R.dimen.thing_dp_4));
            Drawable drawable = ContextCompat.getDrawable(this.getContext(), R.drawable.thing_ui_biz_scene_exception_warning);
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(this.mTvSubTitle, drawable, (Drawable)null, (Drawable)null, (Drawable)null);
            this.mTvSubTitle.setTextColor(Color.parseColor("#FFA000"));
            this.mTvSubTitle.setText(exceptionSubTitle);
        }

    }

    /**
     * Rebuilds the icon row from scratch: old children go into the pools, the row is emptied, and
     * at most four entries are added, arrows included. For example, entries [device, arrow,
     * device, tapToRun, device] produce three status tiles and one arrow, and the fifth is
     * dropped. A null or empty list leaves the row empty while the pools keep the old views.
     */
    @Override
    public void setDeviceIcons(List<AutoCardSceneIcon> autoCardSceneIcons) {
        if (this.mVgDevContainer != null) {
            int i;
            // Collect the current children so they can be reused below
            for(i = 0; i < this.mVgDevContainer.getChildCount(); ++i) {
                View icon = this.mVgDevContainer.getChildAt(i);
                // Only status tiles tagged tapToRun go to the tap-to-run pool; arrows and untagged
                // tiles go to deviceIconViews. The contains checks keep a view from being listed
                // twice.
                if (icon instanceof ThingStatusImageView && "tapToRun".equals(icon.getTag())) {
                    if (!this.tapToRunIconViews.contains(icon)) {
                        this.tapToRunIconViews.add(icon);
                    }
                } else if (!this.deviceIconViews.contains(icon)) {
                    this.deviceIconViews.add(icon);
                }
            }

            // Must follow the collection loop; after it the pooled views have no parent and can be
            // added again, whereas adding a view that still has a parent throws.
            this.mVgDevContainer.removeAllViews();
            if (autoCardSceneIcons != null && !autoCardSceneIcons.isEmpty()) {
                i = 0;

                label80:
                while(true) {
                    while(true) {
                        // Stops at the end of the list or after index 3, so no more than four
                        // entries are shown.
                        if (i >= autoCardSceneIcons.size() || i > 3) {
                            break label80;
                        }

                        AutoCardSceneIcon autoCardSceneIcon = (AutoCardSceneIcon)autoCardSceneIcons.get(i);
                        if (autoCardSceneIcon.isArrow()) {
                            // Arrow views come from the pool or from createDeviceArrowView already
                            // carrying 36dp layout params, so they are added without a size.
                            this.mVgDevContainer.addView(this.getDeviceArrowView());
                        } else {
                            ThingStatusImageView deviceImage;
                            if (autoCardSceneIcon.isTapToRun()) {
                                deviceImage = this.getTapToRunImageView();
                            } else {
                                deviceImage = this.getDeviceImageView();
                            }

                            this.setDeviceImage(deviceImage, autoCardSceneIcon);
                            // Each tile is added at 36dp square, replacing any layout params left
                            // from earlier use.
                            int itemSize = this.getResources().getDimensionPixelSize(com.calverex.dimencompat.R.dimen.thing_dp_36);
                            this.mVgDevContainer.addView(deviceImage, itemSize, itemSize);
                        }

                        ++i;
                    }
                }
            }
        }

    }

    /**
     * Takes the first ThingStatusImageView from the tap-to-run pool and removes it so it can't be
     * handed out twice. With none left it builds a new tile with FIT_CENTER scaling and
     * BACKGROUND_STYLE_NONE. When nothing matches, the loop ends with index equal to the pool
     * size, which is what the check below tests.
     */
    private ThingStatusImageView getTapToRunImageView() {
        int index;
        for(index = 0; index < this.tapToRunIconViews.size(); ++index) {
            View child = (View)this.tapToRunIconViews.get(index);
            if (child instanceof ThingStatusImageView) {
                break;
            }
        }

        if (index < this.tapToRunIconViews.size()) {
            return (ThingStatusImageView)this.tapToRunIconViews.remove(index);
        } else {
            ThingStatusImageView statusImageView = new ThingStatusImageView(this.getContext());
            statusImageView.setMainImageScaleType(ImageView.ScaleType.FIT_CENTER);
            statusImageView.setBackgroundStyle(0);
            return statusImageView;
        }
    }

    /**
     * Same steps as getTapToRunImageView but over deviceIconViews, skipping any entry that is not
     * a ThingStatusImageView.
     */
    private ThingStatusImageView getDeviceImageView() {
        int index;
        for(index = 0; index < this.deviceIconViews.size(); ++index) {
            View child = (View)this.deviceIconViews.get(index);
            if (child instanceof ThingStatusImageView) {
                break;
            }
        }

        if (index < this.deviceIconViews.size()) {
            return (ThingStatusImageView)this.deviceIconViews.remove(index);
        } else {
            ThingStatusImageView statusImageView = new ThingStatusImageView(this.getContext());
            statusImageView.setMainImageScaleType(ImageView.ScaleType.FIT_CENTER);
            statusImageView.setBackgroundStyle(0);
            return statusImageView;
        }
    }

    /**
     * Returns the first ThingImageView in deviceIconViews, removing it from the pool, or a newly
     * created arrow when there is none.
     */
    private ThingImageView getDeviceArrowView() {
        int index;
        for(index = 0; index < this.deviceIconViews.size(); ++index) {
            View icon = (View)this.deviceIconViews.get(index);
            if (icon instanceof ThingImageView) {
                break;
            }
        }

        return index < this.deviceIconViews.size() ? (ThingImageView)this.deviceIconViews.remove(index) : this.createDeviceArrowView();
    }

    private ThingImageView createDeviceArrowView() {
        ThingImageView arrowIcon = new ThingImageView(this.getContext());
        // Arrow drawable tinted with the theme's B3 N6 colour, then given 36dp square layout
        // params that setDeviceIcons relies on when adding it without a size.
        arrowIcon.setImageResource(R.drawable.thing_ui_biz_right_triangle_bag, ThingTheme.INSTANCE.B3().getN6());
        arrowIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int itemSize = this.getResources().getDimensionPixelSize(com.calverex.dimencompat.R.dimen.thing_dp_36);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(itemSize, itemSize);
        arrowIcon.setLayoutParams(params);
        return arrowIcon;
    }

    /**
     * Fills a tile for one entry; null arguments and arrow entries leave it untouched. A
     * tap-to-run entry is tagged so a later setDeviceIcons can pool it separately, and it gets a
     * coloured tile only when both URL and background colour are non-empty, otherwise its drawable
     * resource. A device entry uses its URL when non-empty, otherwise the resource. Badge
     * visibility is set in both branches, so a reused tile never keeps an old badge's visibility.
     */
    private void setDeviceImage(ThingStatusImageView imageView, AutoCardSceneIcon autoCardSceneIcon) {
        if (imageView != null && autoCardSceneIcon != null) {
            if (!autoCardSceneIcon.isArrow()) {
                if (autoCardSceneIcon.isTapToRun()) {
                    imageView.setTag("tapToRun");
                    String tapToRunIconUrl = autoCardSceneIcon.getTapToRunIconUrl();
                    String tapToRunBackgroundColor = autoCardSceneIcon.getTapToRunBackgroundColor();
                    if (!TextUtils.isEmpty(tapToRunIconUrl) && !TextUtils.isEmpty(tapToRunBackgroundColor)) {
                        imageView.setMainImage(tapToRunIconUrl, tapToRunBackgroundColor);
                    } else {
                        imageView.setMainImage(autoCardSceneIcon.getMainImageDrawableRes());
                    }
                } else {
                    String mainImageUrl = autoCardSceneIcon.getMainImageUrl();
                    if (!TextUtils.isEmpty(mainImageUrl)) {
                        imageView.setMainImage(mainImageUrl);
                    } else {
                        imageView.setMainImage(autoCardSceneIcon.getMainImageDrawableRes());
                    }
                }

                if (autoCardSceneIcon.isShowStatusIcon()) {
                    imageView.setStatusVisible(true);
                    String statusImageUrl = autoCardSceneIcon.getStatusImageUrl();
                    if (!TextUtils.isEmpty(statusImageUrl)) {
                        imageView.setStatusIcon(statusImageUrl);
                    } else {
                        imageView.setStatusIcon(autoCardSceneIcon.getStatusImageDrawableRes());
                    }
                } else {
                    imageView.setStatusVisible(false);
                }

            }
        }
    }

    @Override
    public void setSwitchVisibility(int visible) {
        if (this.mIvSwitchIcon != null) {
            this.mIvSwitchIcon.setVisibility(visible);
        }

    }

    @Override
    public void setSwitchState(boolean isOpen) {
        this.switchState = isOpen;
        this.updateSwitch();
    }

    private void updateSwitch() {
        if (this.mIvSwitchIcon != null) {
            // -1 (opaque white) is used when there is no feature bean. Colours are ARGB ints, so an
            // opaque one is negative and is passed on as it is.
            int iconOpenColor = -1;
            int iconCloseColor = -1;
            if (this.mFeature != null) {
                iconOpenColor = this.mFeature.getSwitchOpenColor();
                iconCloseColor = this.mFeature.getSwitchCloseColor();
            }

            if (this.switchState) {
                this.mIvSwitchIcon.setImageResource(R.drawable.thing_ui_biz_switch_on, iconOpenColor);
            } else {
                this.mIvSwitchIcon.setImageResource(R.drawable.thing_ui_biz_switch_off, iconCloseColor);
            }

            // Made focusable so accessibility services can land on the icon and read the
            // description set below.
            this.mIvSwitchIcon.setFocusable(true);
            int stateResId;
            if (this.switchState) {
                stateResId = com.calverex.smart.uispecs.R.string.uispecs_switch_open;
            } else {
                stateResId = com.calverex.smart.uispecs.R.string.uispecs_switch_close;
            }

            // Title text and state string are joined with no separator, so a title T and state
            // string S give TS.
            String stateString = this.mTvTitle.getText() + this.getResources().getString(stateResId);
            this.mIvSwitchIcon.setContentDescription(stateString);
            // Announced on every call, including the one from initView.
            this.mIvSwitchIcon.announceForAccessibility(stateString);
        }

    }

    @Override
    public boolean getSwitchState() {
        return this.switchState;
    }

    /**
     * Stores any type, but only the list and manage values from integer resources change views.
     * List shows arrow and switch and hides the checkbox, and manage does the reverse. Any other
     * value leaves visibility as it was.
     */
    @Override
    public void setItemType(int type) {
        this.itemType = type;
        if (type == this.getResources().getInteger(R.integer.ui_biz_auto_list)) {
            if (this.mIvArrowIcon != null) {
                this.mIvArrowIcon.setVisibility(View.VISIBLE);
            }

            if (this.mIvSwitchIcon != null) {
                this.mIvSwitchIcon.setVisibility(View.VISIBLE);
            }

            if (this.mCbLinkage != null) {
                this.mCbLinkage.setVisibility(View.GONE);
            }
        } else if (type == this.getResources().getInteger(R.integer.ui_biz_auto_manage)) {
            if (this.mIvArrowIcon != null) {
                this.mIvArrowIcon.setVisibility(View.GONE);
            }

            if (this.mIvSwitchIcon != null) {
                this.mIvSwitchIcon.setVisibility(View.GONE);
            }

            if (this.mCbLinkage != null) {
                this.mCbLinkage.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public int getItemType() {
        return this.itemType;
    }

    @Override
    public void setCbLinkageStatus(boolean isCheck) {
        if (this.mCbLinkage != null) {
            this.mCbLinkage.setChecked(isCheck);
            // Made non-clickable on every call, so the box only reflects the state passed in and
            // its own clicks do not toggle it.
            this.mCbLinkage.setClickable(false);
        }

    }

    @Override
    @androidx.annotation.Nullable
    public ThingImageView obtainIvArrowIcon() {
        return this.mIvArrowIcon;
    }

    @Override
    public ThingImageView obtainIvSwitchIcon() {
        return this.mIvSwitchIcon;
    }

    /**
     * Getters with no field in this class, and showInvalidIcon, delegate to the interface's
     * default implementations.
     */
    @Override
    @androidx.annotation.Nullable
    public ThingTextView obtainTvArrowIcon() {
        return ISceneAutoCardViewV6.DefaultImpls.obtainTvArrowIcon(this);
    }

    @Override
    public ThingTextView obtainTvSubTitle() {
        return this.mTvSubTitle;
    }

    @Override
    public ThingTextView obtainTvSwitchIcon() {
        return ISceneAutoCardViewV6.DefaultImpls.obtainTvSwitchIcon(this);
    }

    @Override
    @androidx.annotation.Nullable
    public ThingTextView obtainTvTitle() {
        return this.mTvTitle;
    }

    @Override
    public void showInvalidIcon(boolean show) {
        ISceneAutoCardViewV6.DefaultImpls.showInvalidIcon(this, show);
    }
}
