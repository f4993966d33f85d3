/*
 * Gathers the views of an OTA upgrade popup into one object. bind finds nine children by ID under
 * a RelativeLayout root and throws a NullPointerException naming the first ID it cannot find. Only
 * bind is offered, with no inflate, so callers inflate the layout themselves and pass in its root.
 * bind stores that root twice, as root and as contentLayout, so both fields point to the same
 * view.
 */
package com.valvodex.carrecordsdk.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.carrecordsdk.R;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;

public final class PopwindowOtaUpgradeBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout root;

    /**
     * bind sets this to the root view itself rather than to a child found by ID, so any change
     * made through it applies to the whole popup root.
     */
    @NonNull
    public final RelativeLayout contentLayout;

    @NonNull
    public final LinearLayout buttonLayout;

    @NonNull
    public final RoundTextView cancelButton;

    @NonNull
    public final RoundTextView sureButton;

    @NonNull
    public final RoundTextView upgradeSingleButton;

    @NonNull
    public final CheckBox versionNotNoticeCheckBox;

    @NonNull
    public final ImageView closeIcon;

    @NonNull
    public final TextView deviceOtaVersion;

    @NonNull
    public final TextView upgradeContent;

    /**
     * Found under the root by the root_rll ID; it is not the root itself.
     */
    @NonNull
    public final RoundLinearLayout roundRootLayout;

    /**
     * Parameters follow the order of the lookups in bind, not the order of the fields, and are
     * matched to fields by name below. The three RoundTextView parameters share a type, so
     * swapping them still compiles but binds the wrong buttons.
     */
    public PopwindowOtaUpgradeBinding(@NonNull RelativeLayout root,
                                      @NonNull CheckBox cbVersionNotNotice,
                                      @NonNull ImageView ivClose,
                                      @NonNull LinearLayout llBtnLayout,
                                      @NonNull RelativeLayout rl_content_layout,
                                      @NonNull RoundLinearLayout rootRll,
                                      @NonNull RoundTextView rtvCancelBtn,
                                      @NonNull RoundTextView rtvSureBtn,
                                      @NonNull RoundTextView rtv_upgrade_btn_single,
                                      @NonNull TextView tvDeviceOtaVersion,
                                      @NonNull TextView tvUpgradeContent) {
        this.root = root;
        this.contentLayout = rl_content_layout;
        buttonLayout = llBtnLayout;
        cancelButton = rtvCancelBtn;
        sureButton = rtvSureBtn;
        upgradeSingleButton = rtv_upgrade_btn_single;
        this.versionNotNoticeCheckBox = cbVersionNotNotice;
        this.closeIcon = ivClose;
        this.deviceOtaVersion = tvDeviceOtaVersion;
        this.upgradeContent = tvUpgradeContent;
        roundRootLayout = rootRll;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static PopwindowOtaUpgradeBinding bind(@NonNull View rootView) {
        // bind overwrites this 0 before any break, so the error path always reports a real layout
        // ID.
        int id = 0;
        // Any lookup that returns null exits the block with id naming that view. For example, if
        // the check box and close icon exist but ll_btn_layout does not, the exception names
        // ll_btn_layout.
        missingId:
        {
            id = R.id.cb_version_not_notice;
            CheckBox cbVersionNotNotice = ViewBindings.findChildViewById(rootView, id);
            if (cbVersionNotNotice == null) {
                break missingId;
            }

            id = R.id.iv_close;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.ll_btn_layout;
            LinearLayout llBtnLayout = ViewBindings.findChildViewById(rootView, id);
            if (llBtnLayout == null) {
                break missingId;
            }

            id = R.id.root_rll;
            // This step is a cast, not a lookup. If the root is not a RelativeLayout, it fails
            // with ClassCastException before root_rll is searched, and the missing-view message
            // never appears.
            RelativeLayout rl_content_layout = (RelativeLayout) rootView;
            RoundLinearLayout rootRll = ViewBindings.findChildViewById(rootView, id);
            if (rootRll == null) {
                break missingId;
            }

            id = R.id.rtv_cancel_btn;
            RoundTextView rtvCancelBtn = ViewBindings.findChildViewById(rootView, id);
            if (rtvCancelBtn == null) {
                break missingId;
            }

            id = R.id.rtv_sure_btn;
            RoundTextView rtvSureBtn = ViewBindings.findChildViewById(rootView, id);
            if (rtvSureBtn == null) {
                break missingId;
            }

            id = R.id.rtv_upgrade_btn_single;
            RoundTextView rtv_upgrade_btn_single = ViewBindings.findChildViewById(rootView, id);
            if (rtv_upgrade_btn_single == null) {
                break missingId;
            }

            id = R.id.tv_device_ota_version;
            TextView tvDeviceOtaVersion = ViewBindings.findChildViewById(rootView, id);
            if (tvDeviceOtaVersion == null) {
                break missingId;
            }

            id = R.id.tv_upgrade_content;
            TextView tvUpgradeContent = ViewBindings.findChildViewById(rootView, id);
            if (tvUpgradeContent == null) {
                break missingId;
            }

            // The same root goes in twice, once as root and once as rl_content_layout.
            return new PopwindowOtaUpgradeBinding((RelativeLayout) rootView, cbVersionNotNotice,
                    ivClose, llBtnLayout, rl_content_layout, rootRll, rtvCancelBtn, rtvSureBtn, rtv_upgrade_btn_single,
                    tvDeviceOtaVersion, tvUpgradeContent);
        }
        // Turns the saved ID into its resource name for the message; the ID must exist in
        // rootView's resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
