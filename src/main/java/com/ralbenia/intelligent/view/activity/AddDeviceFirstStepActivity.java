/*
 * Shows the first add-device step, a prompt to turn on Bluetooth, with a title built from the
 * model held in DeviceInfoModule. Tapping next checks Bluetooth through Ble. If it is on, the
 * screen opens the second step and closes itself. If it is off, the screen opens the system
 * Bluetooth settings and stays open, so the user must come back and tap again.
 */
package com.ralbenia.intelligent.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.base.BaseActivity;
import com.base.baseus.base.BaseView;
import com.valvodex.ble.manager.Ble;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.flyco.roundview.RoundTextView;

/**
 * @Description: 蓝牙打开提示页面
 */
@Route(path = "/control_center/activities/AddDeviceFirstStepActivity", name = "蓝牙打开提示页面")
public class AddDeviceFirstStepActivity extends BaseActivity implements View.OnClickListener {

    public RoundTextView next;
    public ImageView left;
    public TextView title;
    /**
     * initData overwrites this default with the shared model, even when that model is null or
     * empty.
     */
    public String deviceName = "添加示例T2";//设备名称

    //初始化数据
    private void initData() {
        deviceName = DeviceInfoModule.getInstance().deviceModel;
        if (!TextUtils.isEmpty(deviceName)) {//新增设备需要添加设备名称
            // The add_device string is a format pattern whose placeholder takes the model. With no
            // model, the title keeps the layout's own text.
            title.setText(String.format(getResources().getString(R.string.add_device), deviceName));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_device_first_step;
    }

    @Override
    public BaseView getView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v == next) {
            if (Ble.getInstance().isBluetoothEnabled()) {
                ARouter.getInstance().build("/control_center/activities/AddDeviceSecondStepActivity").navigation(this);
                // Finishing removes this step from the back stack, so pressing back on the second
                // step does not return here.
                finish();
            } else {
                Intent intent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
                // Nothing re-checks Bluetooth on return, since onRestart only calls super; the
                // next tap repeats the check.
                startActivity(intent);
            }
        } else if (v == left) {//返回
            finish();
        }
    }

    @Override
    public void onEvent() {
        next.setOnClickListener(this);
        left.setOnClickListener(this);
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        next = findViewById(R.id.next);
        findViewById(R.id.iv_right_icon).setVisibility(View.GONE);
        left = findViewById(R.id.iv_left_icon);
        title = findViewById(R.id.tv_tit);
        // This runs after the views are bound, because initData writes to title.
        initData();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }
}
