/*
 * Shows the confirmation screen after a WiFi device has been provisioned and added. Once the views
 * are bound, the device model from the shared DeviceInfoModule singleton is shown in upper case as
 * the device name. Tapping the button opens the rename screen and closes this one.
 */
package com.ralbenia.intelligent.view.activity.wifi;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.base.BaseActivity;
import com.base.baseus.base.BaseView;
import com.base.baseus.utils.DoubleClickUtils;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.flyco.roundview.RoundTextView;

@Route(path = "/control_center/activities/washingmaching/WifiAddSuccessActivity", name = "wifi设备连网并添加成功页面")
public class WifiAddSuccessActivity extends BaseActivity {


    public TextView deviceNameText;
    public ImageView machineImage;
    public RoundTextView experienceButton;


    private void initData() {
        // deviceModel must already be set by the provisioning flow, because calling toUpperCase on
        // a null model throws.
        deviceNameText.setText(DeviceInfoModule.getInstance().deviceModel.toUpperCase());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_success_device;
    }

    @Override
    public BaseView getView() {
        return null;
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        machineImage = (ImageView) findViewById(R.id.machine_iv);
        deviceNameText = (TextView) findViewById(R.id.device_name_tv);
        experienceButton = (RoundTextView) findViewById(R.id.experience_now);
        // Runs after the findViewById calls because it writes into deviceNameText.
        initData();
    }

    @Override
    public void onEvent() {
        experienceButton.setOnClickListener(v -> {
            // A tap that DoubleClickUtils reports as a repeat is dropped, so the rename screen is
            // not opened twice.
            if (DoubleClickUtils.isLongDoubleClick()) {
                return;
            }
            ARouter.getInstance().build("/control_center/activities/washingmaching/DeviceRenameActivity")
                    .navigation();
            // Finishing here means that pressing back on the rename screen does not return to this
            // page.
            finish();
        });
    }


}
