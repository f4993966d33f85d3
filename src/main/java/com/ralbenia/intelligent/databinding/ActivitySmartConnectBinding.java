/*
 * Binds the smart connect page to typed fields: two device cards each with a name, a distance text
 * and a loading image, an add button, a no-connection panel, a record list, a switch and a mask
 * view. bind looks up twenty children in a fixed order and casts the root to FrameLayout. It then
 * passes everything to the constructor, which stores each reference as given. The first missing ID
 * aborts binding with a NullPointerException naming it. getRoot returns the root FrameLayout.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.widget.DisTouchAbleSwitchButton;
import com.flyco.roundview.RoundFrameLayout;
import com.flyco.roundview.RoundLinearLayout;

/**
 * Unlike the other page bindings here, this one has a FrameLayout root. So bind must receive a
 * FrameLayout, or its cast fails.
 */
public final class ActivitySmartConnectBinding implements ViewBinding {
    /**
     * Set from the cast root in bind; contentLayout holds the same object, because bind casts
     * rootView a second time for it.
     */
    @NonNull
    public final FrameLayout rootLayout;

    @NonNull
    public final ImageView imBack;
    /**
     * firstLoadingImage and secondLoadingImage come from separate IDs, so each device card needs
     * its own loading image in the layout.
     */
    @NonNull
    public final ImageView firstLoadingImage;
    @NonNull
    public final ImageView modifyImage;
    @NonNull
    public final ImageView secondLoadingImage;
    /**
     * addLayout and noConnectedLayout are both RoundFrameLayout. Keep them in their own
     * constructor slots, since swapping them would still compile.
     */
    @NonNull
    public final RoundFrameLayout addLayout;
    /**
     * The first and second device cards are RoundLinearLayout containers. Their text children are
     * looked up from the root independently, not through these containers.
     */
    @NonNull
    public final RoundLinearLayout firstDeviceLayout;
    @NonNull
    public final LinearLayout infoLayout;
    @NonNull
    public final RoundFrameLayout noConnectedLayout;
    @NonNull
    public final RoundLinearLayout secondDeviceLayout;
    @NonNull
    public final FrameLayout contentLayout;
    /**
     * The field is named recordView, but bind finds it under rv_record.
     */
    @NonNull
    public final RecyclerView recordView;
    @NonNull
    public final DisTouchAbleSwitchButton sbRight;
    /**
     * The nine TextView fields share one type. Their pairing with IDs rests only on argument order
     * in bind's return, for example tvFirstDis to firstDisText.
     */
    @NonNull
    public final TextView addText;
    @NonNull
    public final TextView firstDisText;
    @NonNull
    public final TextView firstNameText;
    @NonNull
    public final TextView noDataText;
    @NonNull
    public final TextView secondDisText;
    @NonNull
    public final TextView secondNameText;
    @NonNull
    public final TextView subText;
    @NonNull
    public final TextView titleText;
    /**
     * A plain View typed field found under view_mask; any view class with that ID satisfies the
     * lookup.
     */
    @NonNull
    public final View maskView;

    /**
     * Twenty-two positional arguments, stored without checks. bind is the path that guarantees
     * each is non-null, so any other caller must keep that rule and the exact order itself.
     */
    public ActivitySmartConnectBinding(
            @NonNull FrameLayout rootLayout,
            @NonNull ImageView imBack,
            @NonNull ImageView firstLoadingImage,
            @NonNull ImageView modifyImage,
            @NonNull ImageView secondLoadingImage,
            @NonNull RoundFrameLayout addLayout,
            @NonNull RoundLinearLayout firstDeviceLayout,
            @NonNull LinearLayout infoLayout,
            @NonNull RoundFrameLayout noConnectedLayout,
            @NonNull RoundLinearLayout secondDeviceLayout,
            @NonNull FrameLayout contentLayout,
            @NonNull RecyclerView recordView,
            @NonNull DisTouchAbleSwitchButton sbRight,
            @NonNull TextView addText,
            @NonNull TextView firstDisText,
            @NonNull TextView firstNameText,
            @NonNull TextView noDataText,
            @NonNull TextView secondDisText,
            @NonNull TextView secondNameText,
            @NonNull TextView subText,
            @NonNull TextView titleText,
            @NonNull View maskView
    ) {
        this.rootLayout = rootLayout;
        this.imBack = imBack;
        this.firstLoadingImage = firstLoadingImage;
        this.modifyImage = modifyImage;
        this.secondLoadingImage = secondLoadingImage;
        this.addLayout = addLayout;
        this.firstDeviceLayout = firstDeviceLayout;
        this.infoLayout = infoLayout;
        this.noConnectedLayout = noConnectedLayout;
        this.secondDeviceLayout = secondDeviceLayout;
        this.contentLayout = contentLayout;
        this.recordView = recordView;
        this.sbRight = sbRight;
        this.addText = addText;
        this.firstDisText = firstDisText;
        this.firstNameText = firstNameText;
        this.noDataText = noDataText;
        this.secondDisText = secondDisText;
        this.secondNameText = secondNameText;
        this.subText = subText;
        this.titleText = titleText;
        this.maskView = maskView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }

    /**
     * rootView must be a FrameLayout whose descendants contain every ID below. A missing ID is
     * reported before the root type is checked, because the cast runs partway through.
     */
    @NonNull
    public static ActivitySmartConnectBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup records its ID and breaks out here, skipping the return and reaching
        // the throw, so id is always assigned there.
        missingId:
        {
            ImageView imBack = ViewBindings.findChildViewById(rootView, R.id.im_back);
            if (imBack == null) {
                id = R.id.im_back;
                break missingId;
            }
            ImageView ivFirstLoading = ViewBindings.findChildViewById(rootView, R.id.iv_first_loading);
            if (ivFirstLoading == null) {
                id = R.id.iv_first_loading;
                break missingId;
            }
            ImageView ivModify = ViewBindings.findChildViewById(rootView, R.id.iv_modify);
            if (ivModify == null) {
                id = R.id.iv_modify;
                break missingId;
            }
            ImageView ivSecondLoading = ViewBindings.findChildViewById(rootView, R.id.iv_second_loading);
            if (ivSecondLoading == null) {
                id = R.id.iv_second_loading;
                break missingId;
            }
            RoundFrameLayout layoutAdd = ViewBindings.findChildViewById(rootView, R.id.layout_add);
            if (layoutAdd == null) {
                id = R.id.layout_add;
                break missingId;
            }
            RoundLinearLayout layoutFirstDevice = ViewBindings.findChildViewById(rootView, R.id.layout_first_device);
            if (layoutFirstDevice == null) {
                id = R.id.layout_first_device;
                break missingId;
            }
            LinearLayout layoutInfo = ViewBindings.findChildViewById(rootView, R.id.layout_info);
            if (layoutInfo == null) {
                id = R.id.layout_info;
                break missingId;
            }
            RoundFrameLayout layoutNoConnected = ViewBindings.findChildViewById(rootView, R.id.layout_no_connected);
            if (layoutNoConnected == null) {
                id = R.id.layout_no_connected;
                break missingId;
            }
            RoundLinearLayout layoutSecondDevice = ViewBindings.findChildViewById(rootView, R.id.layout_second_device);
            if (layoutSecondDevice == null) {
                id = R.id.layout_second_device;
                break missingId;
            }
            // The cast runs after nine lookups succeed. A non-FrameLayout root therefore gives
            // ClassCastException only when im_back through layout_second_device all exist.
            FrameLayout contentLayout = (FrameLayout) rootView;

            RecyclerView rvRecord = ViewBindings.findChildViewById(rootView, R.id.rv_record);
            if (rvRecord == null) {
                id = R.id.rv_record;
                break missingId;
            }
            DisTouchAbleSwitchButton sbRight = ViewBindings.findChildViewById(rootView, R.id.sb_right);
            if (sbRight == null) {
                id = R.id.sb_right;
                break missingId;
            }

            // The text lookups follow the order of the constructor's text parameters, which keeps
            // each local matched to the right slot in the return call.
            TextView tvAdd = ViewBindings.findChildViewById(rootView, R.id.tv_add);
            if (tvAdd == null) {
                id = R.id.tv_add;
                break missingId;
            }
            TextView tvFirstDis = ViewBindings.findChildViewById(rootView, R.id.tv_first_dis);
            if (tvFirstDis == null) {
                id = R.id.tv_first_dis;
                break missingId;
            }
            TextView tvFirstName = ViewBindings.findChildViewById(rootView, R.id.tv_first_name);
            if (tvFirstName == null) {
                id = R.id.tv_first_name;
                break missingId;
            }
            TextView tvNoData = ViewBindings.findChildViewById(rootView, R.id.tv_no_data);
            if (tvNoData == null) {
                id = R.id.tv_no_data;
                break missingId;
            }
            TextView tvSecondDis = ViewBindings.findChildViewById(rootView, R.id.tv_second_dis);
            if (tvSecondDis == null) {
                id = R.id.tv_second_dis;
                break missingId;
            }
            TextView tvSecondName = ViewBindings.findChildViewById(rootView, R.id.tv_second_name);
            if (tvSecondName == null) {
                id = R.id.tv_second_name;
                break missingId;
            }
            TextView tvSub = ViewBindings.findChildViewById(rootView, R.id.tv_sub);
            if (tvSub == null) {
                id = R.id.tv_sub;
                break missingId;
            }
            TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tv_title);
            if (tvTitle == null) {
                id = R.id.tv_title;
                break missingId;
            }
            View viewMask = ViewBindings.findChildViewById(rootView, R.id.view_mask);
            if (viewMask == null) {
                id = R.id.view_mask;
                break missingId;
            }

            // rootView and contentLayout both pass the same cast root into the first and eleventh
            // slots. The remaining arguments must stay in constructor order, since many
            // neighbouring ones share a type.
            return new ActivitySmartConnectBinding((FrameLayout) rootView, imBack,
                    ivFirstLoading, ivModify, ivSecondLoading,
                    layoutAdd, layoutFirstDevice, layoutInfo,
                    layoutNoConnected, layoutSecondDevice,contentLayout,
                    rvRecord, sbRight, tvAdd,
                    tvFirstDis, tvFirstName, tvNoData,
                    tvSecondDis, tvSecondName, tvSub, tvTitle, viewMask);
        }
        // Builds the message from the full resource name of the first ID that failed in check
        // order. For example, if tv_add and view_mask are both missing, only tv_add is named.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
