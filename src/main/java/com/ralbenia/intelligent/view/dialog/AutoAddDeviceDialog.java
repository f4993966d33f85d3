/*
 * A full-screen popup that asks the user to confirm adding one device. The constructor inflates
 * and wires the views, so a caller can call setData right after construction. The caller then
 * registers an OnDialogClickSureListener. A confirm tap hands the subtitle, the device name and
 * the MAC address to that listener and then closes the popup, while cancel only closes it.
 */
package com.ralbenia.intelligent.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbenia.intelligent.R;

import razerdp.basepopup.BasePopupWindow;

public class AutoAddDeviceDialog extends BasePopupWindow implements View.OnClickListener {

    public ImageView devicePictureView;
    public TextView subTitleView;
    public TextView cancelView;
    public TextView sureView;

    public String deviceName = "";
    public String deviceMac = "";

    public OnDialogClickSureListener clickSureListener;

    /**
     * Inflates the layout, binds the four views and attaches the click handlers. The constructor
     * calls this first, so the view fields are set before setData or onClick can run.
     */
    public View onCreateContentView() {
        View mRootView = createPopupById(R.layout.dialog_auto_add_device);
        subTitleView = mRootView.findViewById(R.id.tv_sub_title);
        devicePictureView = mRootView.findViewById(R.id.iv_device_picture);
        cancelView = mRootView.findViewById(R.id.tv_cancel);
        sureView = mRootView.findViewById(R.id.tv_sure);
        initListener();
        return mRootView;
    }


    public AutoAddDeviceDialog(Context context) {
        super(context);
        setContentView(onCreateContentView());
        initWindow();
    }

    private void initWindow() {
        // -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT, so the popup fills both the
        // width and the height.
        setWidth(-1);
        setHeight(-1);
    }

    private void initListener() {
        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);
    }


    public void setData(String subTitle, String deviceName, int resId, String deviceMac) {
        subTitleView.setText(subTitle);
        devicePictureView.setImageResource(resId);
        // Name and MAC are kept only for the confirm callback. Both default to "", so onSure gets
        // a non-null value unless setData was passed null.
        this.deviceName = deviceName;
        this.deviceMac = deviceMac;
    }

    @Override
    public void onClick(View v) {
        if (v == cancelView) {
            dismiss();
        } else if (v == sureView) {
            // The listener must be set before a confirm tap, because it is called with no null
            // check. The subtitle it receives is the text shown in the view at that moment.
            clickSureListener.onSure(subTitleView.getText().toString(), deviceName, deviceMac);
            dismiss();
        }
    }

    public void setOnClickListener(OnDialogClickSureListener listener) {
        this.clickSureListener = listener;

    }

    public interface OnDialogClickSureListener {
        void onSure(String subTitle, String deviceName, String deviceMac);
    }

}
