/*
 * Debug screen with 21 text views that act as buttons for sending single socket commands. Each
 * click first writes a fixed serial and model into DeviceInfoModule. The click then calls one
 * SocketManager query or set method, passing the model and serial it reads back from the module.
 * onEvent attaches this activity as the listener to fields that onInitView assigns, so the fields
 * must be bound first.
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

@Route(name = "wifi连接调试类", path = "/control_center/activities/TestWifiActivity")
public class TestWifiActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Every click writes this serial into the module as the current device, in place of whatever
     * value was there before.
     */
    public final String testDeviceSn = "28:6d:cd:80:9d:9a";

    /**
     * Fields testButton1 to testButton21 map one-to-one to layout ids tv1 to tv21, and onClick
     * matches a click to its command by reference.
     */
    public TextView testButton1;
    public TextView testButton2;
    public TextView testButton3;
    public TextView testButton4;
    public TextView testButton5;
    public TextView testButton6;
    public TextView testButton7;
    public TextView testButton8;
    public TextView testButton9;
    public TextView testButton10;
    public TextView testButton11;
    public TextView testButton12;
    public TextView testButton13;
    public TextView testButton14;
    public TextView testButton15;
    public TextView testButton16;

    /**
     * Fields 17 to 21, together with 8, pick the different abnormal-condition codes sent in
     * onClick.
     */
    public TextView testButton17;
    public TextView testButton18;
    public TextView testButton19;
    public TextView testButton20;
    public TextView testButton21;

    @Override
    public int getLayoutId() {
        // This layout must contain ids tv1 to tv21. A missing id leaves its field null, and
        // onEvent would then throw a NullPointerException when it sets the listener.
        return R.layout.activity_test_wifi;
    }

    @Override
    public BaseView getView() {
        return null;
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        // Each field is bound to the id with the same number; onClick relies on this pairing to
        // link a button to its command.
        testButton1 = findViewById(R.id.tv1);
        testButton2 = findViewById(R.id.tv2);
        testButton3 = findViewById(R.id.tv3);
        testButton4 = findViewById(R.id.tv4);
        testButton5 = findViewById(R.id.tv5);
        testButton6 = findViewById(R.id.tv6);
        testButton7 = findViewById(R.id.tv7);
        testButton8 = findViewById(R.id.tv8);
        testButton9 = findViewById(R.id.tv9);
        testButton10 = findViewById(R.id.tv10);
        testButton11 = findViewById(R.id.tv11);
        testButton12 = findViewById(R.id.tv12);
        testButton13 = findViewById(R.id.tv13);
        testButton14 = findViewById(R.id.tv14);
        testButton15 = findViewById(R.id.tv15);
        testButton16 = findViewById(R.id.tv16);

        testButton17 = findViewById(R.id.tv17);
        testButton18 = findViewById(R.id.tv18);
        testButton19 = findViewById(R.id.tv19);
        testButton20 = findViewById(R.id.tv20);
        testButton21 = findViewById(R.id.tv21);
    }

    @Override
    public void onEvent() {
        // All 21 views share this activity as their one click listener, so onClick tells them
        // apart only by comparing the clicked view with each field.
        testButton1.setOnClickListener(this);
        testButton2.setOnClickListener(this);
        testButton3.setOnClickListener(this);
        testButton4.setOnClickListener(this);
        testButton5.setOnClickListener(this);
        testButton6.setOnClickListener(this);
        testButton7.setOnClickListener(this);
        testButton8.setOnClickListener(this);
        testButton9.setOnClickListener(this);
        testButton10.setOnClickListener(this);
        testButton11.setOnClickListener(this);
        testButton12.setOnClickListener(this);
        testButton13.setOnClickListener(this);
        testButton14.setOnClickListener(this);
        testButton15.setOnClickListener(this);
        testButton16.setOnClickListener(this);

        testButton17.setOnClickListener(this);
        testButton18.setOnClickListener(this);
        testButton19.setOnClickListener(this);
        testButton20.setOnClickListener(this);
        testButton21.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The serial and model are written before any branch runs, so every command below reads
        // the same test values back from the module.
        DeviceInfoModule.getInstance().currentOperateSn = testDeviceSn;
        DeviceInfoModule.getInstance().deviceModel = "Valvodex X3";
        // Buttons 1 to 7 each send a plain query that takes only the model and serial.
        if (v == testButton1){
            SocketManager.getInstance().queryWorkModel(DeviceInfoModule.getInstance().deviceModel, DeviceInfoModule.getInstance().currentOperateSn);
        }else if (v == testButton2){
            SocketManager.getInstance().queryBattery(DeviceInfoModule.getInstance().deviceModel, DeviceInfoModule.getInstance().currentOperateSn);
        }else if (v == testButton3){
            SocketManager.getInstance().queryVolume(DeviceInfoModule.getInstance().deviceModel, DeviceInfoModule.getInstance().currentOperateSn);
        }else if (v == testButton4){
            SocketManager.getInstance().queryLampBoard(DeviceInfoModule.getInstance().deviceModel, DeviceInfoModule.getInstance().currentOperateSn);
        }else if (v == testButton5){
            SocketManager.getInstance().querySelfCleaning(DeviceInfoModule.getInstance().deviceModel, DeviceInfoModule.getInstance().currentOperateSn);
        }else if (v == testButton6){
            SocketManager.getInstance().queryDeviceUse(DeviceInfoModule.getInstance().deviceModel, DeviceInfoModule.getInstance().currentOperateSn);
        }else if (v == testButton7){
            SocketManager.getInstance().queryWaterSpray(DeviceInfoModule.getInstance().deviceModel, DeviceInfoModule.getInstance().currentOperateSn);
        }else if (v == testButton8){
            // Buttons 8 and 17 to 21 all call queryAbnormalCondition and differ only in the
            // exception code they pass. For example, button 19 sends the BRUSH_IS_JAMMED code.
            SocketManager.getInstance().queryAbnormalCondition(DeviceInfoModule.getInstance().deviceModel, DeviceInfoModule.getInstance().currentOperateSn,
                    Constant.DeviceException.DEVICE_EXCEPTION_NO_DIRTY_WATER_BOX.code);
        }else if (v == testButton17){
            SocketManager.getInstance().queryAbnormalCondition(DeviceInfoModule.getInstance().deviceModel, DeviceInfoModule.getInstance().currentOperateSn,
                    Constant.DeviceException.DEVICE_EXCEPTION_DIRTY_WATER_BOX_FULL.code);
        }else if (v == testButton18){
            SocketManager.getInstance().queryAbnormalCondition(DeviceInfoModule.getInstance().deviceModel, DeviceInfoModule.getInstance().currentOperateSn,
                    Constant.DeviceException.DEVICE_EXCEPTION_NO_BRUSH.code);
        }else if (v == testButton19){
            SocketManager.getInstance().queryAbnormalCondition(DeviceInfoModule.getInstance().deviceModel, DeviceInfoModule.getInstance().currentOperateSn,
                    Constant.DeviceException.DEVICE_EXCEPTION_BRUSH_IS_JAMMED.code);
        }else if (v == testButton20){
            SocketManager.getInstance().queryAbnormalCondition(DeviceInfoModule.getInstance().deviceModel, DeviceInfoModule.getInstance().currentOperateSn,
                    Constant.DeviceException.DEVICE_EXCEPTION_CLEAN_WATER_BOX_EMPTY.code);
        }else if (v == testButton21){
            SocketManager.getInstance().queryAbnormalCondition(DeviceInfoModule.getInstance().deviceModel, DeviceInfoModule.getInstance().currentOperateSn,
                    Constant.DeviceException.DEVICE_EXCEPTION_POWER_NO_ENOUGH_CODE.code);
        }



        else if (v == testButton9){
            // Buttons 9 and 16 set the work mode: button 9 picks the powerful mode and button 16
            // the standard mode.
            SocketManager.getInstance().setWorkModel(DeviceInfoModule.getInstance().deviceModel, DeviceInfoModule.getInstance().currentOperateSn, Constant.DeviceModel.MODEL_POWERFUL.code);
        }else if (v == testButton16){
            SocketManager.getInstance().setWorkModel(DeviceInfoModule.getInstance().deviceModel, DeviceInfoModule.getInstance().currentOperateSn, Constant.DeviceModel.MODEL_STANDARD.code);
        }else if (v == testButton10){
            // Button 10 is the only volume control, and it always sends VOICE_STATE_00.
            SocketManager.getInstance().setVolume(DeviceInfoModule.getInstance().deviceModel, DeviceInfoModule.getInstance().currentOperateSn, Constant.VoiceState.VOICE_STATE_00.code);
        }else if (v == testButton14){


        }else if (v == testButton15){


        }else if (v == testButton11){
            // Buttons 11, 12 and 13 drive the self-cleaning switch, sending the normal start, high
            // start and close codes in that order.
            SocketManager.getInstance().setSelfCleaningSwitch(DeviceInfoModule.getInstance().deviceModel, DeviceInfoModule.getInstance().currentOperateSn,
                    Constant.SelfCleanSwitch.START_NORMAL_SELFCLEAN.code);
        }else if (v == testButton12){
            SocketManager.getInstance().setSelfCleaningSwitch(DeviceInfoModule.getInstance().deviceModel, DeviceInfoModule.getInstance().currentOperateSn,
                    Constant.SelfCleanSwitch.START_HIGH_SELFCLEAN.code);
        }else if (v == testButton13){
            SocketManager.getInstance().setSelfCleaningSwitch(DeviceInfoModule.getInstance().deviceModel, DeviceInfoModule.getInstance().currentOperateSn,
                    Constant.SelfCleanSwitch.CLOSE_SELFCLEAN.code);
        }
    }
}
