/*
 * Debug screen with three text buttons. Each button sends one water query over the socket
 * connection for the device last chosen in DeviceInfoModule. onInitView finds the buttons in
 * activity_test, onEvent makes the activity their click listener, and onClick picks the query from
 * the view that was tapped.
 */
package com.ralbenia.intelligent;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.base.baseus.base.BaseActivity;
import com.base.baseus.base.BaseView;
import com.base.valvodex.manager.SocketManager;
import com.valvodex.networklib.utils.Constant;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;

/**
 * 主APP水路调试类: the water queries of TestWifiActivity, sent to the device currently chosen in
 * DeviceInfoModule instead of a fixed test serial.
 */
@Route(name = "主APP水路调试类", path = "/control_center/activities/MainAPPTestWaterActivity")
public class MainAPPTestWaterActivity extends BaseActivity implements View.OnClickListener {

    public TextView waterSprayButton;
    public TextView cleanWaterButton;
    public TextView dirtyWaterButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    public BaseView getView() {
        // No BaseView is supplied, so the clicks call SocketManager directly rather than going
        // through a presenter.
        return null;
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        waterSprayButton = findViewById(R.id.tv1);
        cleanWaterButton = findViewById(R.id.tv2);
        dirtyWaterButton = findViewById(R.id.tv3);
    }

    @Override
    public void onEvent() {
        // Relies on onInitView having filled these fields; if a field were still null this line
        // would throw.
        waterSprayButton.setOnClickListener(this);
        cleanWaterButton.setOnClickListener(this);
        dirtyWaterButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Model and serial are read again on each click, so each query goes to whichever device
        // DeviceInfoModule holds at that moment.
        String model = DeviceInfoModule.getInstance().deviceModel;
        String sn = DeviceInfoModule.getInstance().currentOperateSn;
        // Views are compared by identity; a click from any other view sends nothing.
        if (v == waterSprayButton) {
            SocketManager.getInstance().queryWaterSpray(model, sn);
        } else if (v == cleanWaterButton) {
            // The clean-water and dirty-water buttons send the same abnormal-condition query and
            // differ only in the exception code they pass.
            SocketManager.getInstance().queryAbnormalCondition(model, sn,
                    Constant.DeviceException.DEVICE_EXCEPTION_CLEAN_WATER_BOX_EMPTY.code);
        } else if (v == dirtyWaterButton) {
            SocketManager.getInstance().queryAbnormalCondition(model, sn,
                    Constant.DeviceException.DEVICE_EXCEPTION_DIRTY_WATER_BOX_FULL.code);
        }
    }
}
