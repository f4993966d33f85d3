/*
 * An Android test screen that sends earphone EQ query and preset commands over BLE and shows the
 * device's reply. onInitView binds the buttons and obtains the BLE API. onEvent routes every
 * button to onClick. onClick builds a hex command string, converts it to bytes and sends it to the
 * current device's serial number; preset commands carry a per-band payload from buildCommand.
 * receiveData takes replies from EventBus on the main thread and shows any whose serial matches
 * the current device.
 */
package com.ralbenia.intelligent.view.activity.eq;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.base.baseus.base.BaseActivity;
import com.base.baseus.base.BaseView;
import com.valvodex.ble.api.BleApi;
import com.valvodex.ble.manager.Ble;
import com.valvodex.ble.utils.BleUtils;
import com.valvodex.model.event.DistributionNetBean;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.constant.EqRegulationConstant;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers the screen under this route path so it can be opened by path; it keeps no EQ state of
 * its own beyond the last command text.
 */
@Route(path = "/control_center/activities/EarEQRegulationActivity",name = "耳机EQ调节页面-测试页面")
public class EarEQRegulationActivity extends BaseActivity implements View.OnClickListener{
    private TextView queryTv;
    /**
     * The twelve preset buttons map in order to the preset index bytes 00 through 0B that onClick
     * writes after the BA31 header.
     */
    private TextView setParamsTv_1, setParamsTv_2, setParamsTv_3, setParamsTv_4, setParamsTv_5, setParamsTv_6, setParamsTv_7;
    private TextView setParamsTv_8, setParamsTv_9, setParamsTv_10, setParamsTv_11, setParamsTv_12;
    private TextView setDefineParamsTv;

    private TextView resultTv;

    private BleApi bleApi;

    /**
     * Replaced with a new builder on every click, so text from an earlier command never carries
     * into the next one; buildCommand uses its own local builder instead of this field.
     */
    private StringBuilder sb;


    @Override
    public int getLayoutId() {
        return R.layout.activity_ear_eq_regulation;
    }

    @Override
    public BaseView getView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // The progress dialog opens before the button is identified and is only closed in
        // receiveData, when a reply with a matching serial arrives.
        showDialog();
        sb = new StringBuilder();
        if (v == queryTv){
            //1.查询
            sb.append("BA30");
            // The query is just the two bytes BA 30 with no payload; currentDevice must be
            // non-null here because its serial is read for every send.
            bleApi.sendData(BleUtils.hexToBytes(sb.toString()), DeviceInfoModule.getInstance().currentDevice.getSn());
        }else  if (v == setParamsTv_1){
            //2.设置1：默认
            sb.append("BA31");
            // Preset frames are laid out as the BA31 header, one preset index byte, then eight
            // bytes per band built by buildCommand.
            sb.append("00");
            // Each preset passes its parallel frequency, step and Q arrays, which must line up
            // index for index.
            sb.append(buildCommand(EqRegulationConstant.Default.adjustFreq, EqRegulationConstant.Default.adjustFreqType, EqRegulationConstant.Default.adjustFreqQ, 1));
            bleApi.sendData(BleUtils.hexToBytes(sb.toString()), DeviceInfoModule.getInstance().currentDevice.getSn());
            Logger.d("EarEQRegulationActivity---[默认音效:]--->"+sb.toString());
        }else  if (v == setParamsTv_2){
            //3.设置2:超重低音
            sb.append("BA31");
            sb.append("01");
            sb.append(buildCommand(EqRegulationConstant.SuperBass.adjustFreq, EqRegulationConstant.SuperBass.adjustFreqType, EqRegulationConstant.SuperBass.adjustFreqQ, 1));
            bleApi.sendData(BleUtils.hexToBytes(sb.toString()), DeviceInfoModule.getInstance().currentDevice.getSn());
            Logger.d("EarEQRegulationActivity---[超重低音:]--->"+sb.toString());
        }else  if (v == setParamsTv_3){
            //4.设置3:影院音效
            sb.append("BA31");
            sb.append("02");
            sb.append(buildCommand(EqRegulationConstant.CinemaSound.adjustFreq, EqRegulationConstant.CinemaSound.adjustFreqType, EqRegulationConstant.CinemaSound.adjustFreqQ, 1));
            bleApi.sendData(BleUtils.hexToBytes(sb.toString()), DeviceInfoModule.getInstance().currentDevice.getSn());
            Logger.d("EarEQRegulationActivity---[影院音效:]--->"+sb.toString());
        }else  if (v == setParamsTv_4){
            //5.设置4:hifi现场
            sb.append("BA31");
            sb.append("03");
            sb.append(buildCommand(EqRegulationConstant.HifiSite.adjustFreq, EqRegulationConstant.HifiSite.adjustFreqType, EqRegulationConstant.HifiSite.adjustFreqQ, 1));
            bleApi.sendData(BleUtils.hexToBytes(sb.toString()), DeviceInfoModule.getInstance().currentDevice.getSn());
            Logger.d("EarEQRegulationActivity---[hifi现场:]--->"+sb.toString());
        }else  if (v == setParamsTv_5){
            //6.设置5:清澈人声
            sb.append("BA31");
            sb.append("04");
            sb.append(buildCommand(EqRegulationConstant.ClearVoice.adjustFreq, EqRegulationConstant.ClearVoice.adjustFreqType, EqRegulationConstant.ClearVoice.adjustFreqQ, 1));
            bleApi.sendData(BleUtils.hexToBytes(sb.toString()), DeviceInfoModule.getInstance().currentDevice.getSn());
            Logger.d("EarEQRegulationActivity---[清澈人声:]--->"+sb.toString());
        }else  if (v == setParamsTv_6){
            //7.设置6:DJ音效
            sb.append("BA31");
            sb.append("05");
            sb.append(buildCommand(EqRegulationConstant.DJSound.adjustFreq, EqRegulationConstant.DJSound.adjustFreqType, EqRegulationConstant.DJSound.adjustFreqQ, 1));
            bleApi.sendData(BleUtils.hexToBytes(sb.toString()), DeviceInfoModule.getInstance().currentDevice.getSn());
            Logger.d("EarEQRegulationActivity---[DJ音效:]--->"+sb.toString());
        }else  if (v == setParamsTv_7){
            //8.设置7:流行
            sb.append("BA31");
            sb.append("06");
            sb.append(buildCommand(EqRegulationConstant.Popular.adjustFreq, EqRegulationConstant.Popular.adjustFreqType, EqRegulationConstant.Popular.adjustFreqQ, 1));
            bleApi.sendData(BleUtils.hexToBytes(sb.toString()), DeviceInfoModule.getInstance().currentDevice.getSn());
            Logger.d("EarEQRegulationActivity---[流行:]--->"+sb.toString());
        }else  if (v == setParamsTv_8){
            //9.设置8:爵士
            sb.append("BA31");
            sb.append("07");
            sb.append(buildCommand(EqRegulationConstant.Jazzy.adjustFreq, EqRegulationConstant.Jazzy.adjustFreqType, EqRegulationConstant.Jazzy.adjustFreqQ, 1));
            bleApi.sendData(BleUtils.hexToBytes(sb.toString()), DeviceInfoModule.getInstance().currentDevice.getSn());
            Logger.d("EarEQRegulationActivity---[爵士:]--->"+sb.toString());
        }else  if (v == setParamsTv_9){
            //10.设置9:古典
            sb.append("BA31");
            sb.append("08");
            sb.append(buildCommand(EqRegulationConstant.Classical.adjustFreq, EqRegulationConstant.Classical.adjustFreqType, EqRegulationConstant.Classical.adjustFreqQ, 1));
            bleApi.sendData(BleUtils.hexToBytes(sb.toString()), DeviceInfoModule.getInstance().currentDevice.getSn());
            Logger.d("EarEQRegulationActivity---[古典:]--->"+sb.toString());
        }else  if (v == setParamsTv_10){
            //11.设置10:高音增强
            sb.append("BA31");
            sb.append("09");
            sb.append(buildCommand(EqRegulationConstant.TrebleBoost.adjustFreq, EqRegulationConstant.TrebleBoost.adjustFreqType, EqRegulationConstant.TrebleBoost.adjustFreqQ, 1));
            bleApi.sendData(BleUtils.hexToBytes(sb.toString()), DeviceInfoModule.getInstance().currentDevice.getSn());
            Logger.d("EarEQRegulationActivity---[高音增强:]--->"+sb.toString());
        }else  if (v == setParamsTv_11){
            //12.设置11:原声
            sb.append("BA31");
            sb.append("0A");
            sb.append(buildCommand(EqRegulationConstant.OriginalSound.adjustFreq, EqRegulationConstant.OriginalSound.adjustFreqType, EqRegulationConstant.OriginalSound.adjustFreqQ, 1));
            bleApi.sendData(BleUtils.hexToBytes(sb.toString()), DeviceInfoModule.getInstance().currentDevice.getSn());
            Logger.d("EarEQRegulationActivity---[原声:]--->"+sb.toString());
        }else  if (v == setParamsTv_12){
            //13.设置12:摇滚经典
            sb.append("BA31");
            sb.append("0B");
            sb.append(buildCommand(EqRegulationConstant.RockClassic.adjustFreq, EqRegulationConstant.RockClassic.adjustFreqType, EqRegulationConstant.RockClassic.adjustFreqQ, 1));
            bleApi.sendData(BleUtils.hexToBytes(sb.toString()), DeviceInfoModule.getInstance().currentDevice.getSn());
            Logger.d("EarEQRegulationActivity---[摇滚经典:]--->"+sb.toString());
        }else  if (v == setDefineParamsTv){
            //14.设置13:自定义
            sb.append("BA31");
            // The custom preset uses index byte 65 rather than continuing after 0B; its band
            // payload is built exactly like the fixed presets.
            sb.append("65");
            sb.append(buildCommand(EqRegulationConstant.DefineSelf.adjustFreq, EqRegulationConstant.DefineSelf.adjustFreqType, EqRegulationConstant.DefineSelf.adjustFreqQ, 1));
            bleApi.sendData(BleUtils.hexToBytes(sb.toString()), DeviceInfoModule.getInstance().currentDevice.getSn());
            Logger.d("EarEQRegulationActivity---[自定义:]--->"+sb.toString());
        }
    }

    @Override
    public void onEvent() {
        // Reads the fields assigned in onInitView, so it needs them set first; every button shares
        // one listener and onClick tells them apart by reference.
        queryTv.setOnClickListener(this);
        setParamsTv_1.setOnClickListener(this);
        setParamsTv_2.setOnClickListener(this);
        setParamsTv_3.setOnClickListener(this);
        setParamsTv_4.setOnClickListener(this);
        setParamsTv_5.setOnClickListener(this);
        setParamsTv_6.setOnClickListener(this);
        setParamsTv_7.setOnClickListener(this);
        setParamsTv_8.setOnClickListener(this);
        setParamsTv_9.setOnClickListener(this);
        setParamsTv_10.setOnClickListener(this);
        setParamsTv_11.setOnClickListener(this);
        setParamsTv_12.setOnClickListener(this);
        setDefineParamsTv.setOnClickListener(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveData(DistributionNetBean bean) {
        // A null event is ignored, and the serial match is case-insensitive; a reply to a query
        // and a reply to a preset are handled the same way.
        if (bean != null && DeviceInfoModule.getInstance().currentDevice.getSn().equalsIgnoreCase(bean.getSn())) {
            /*获取到数据后的操作*/
            dismissDialog();
            String data = bean.getData();
            // Shows the reply's data string as received, with no parsing.
            resultTv.setText("result:"+data);
            toastShow("音效查询/设置成功");
        }
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        queryTv = findViewById(R.id.btn_eq_type_query);
        setParamsTv_1 = findViewById(R.id.btn_eq_set_1);
        setParamsTv_2 = findViewById(R.id.btn_eq_set_2);
        setParamsTv_3 = findViewById(R.id.btn_eq_set_3);
        setParamsTv_4 = findViewById(R.id.btn_eq_set_4);
        setParamsTv_5 = findViewById(R.id.btn_eq_set_5);
        setParamsTv_6 = findViewById(R.id.btn_eq_set_6);
        setParamsTv_7 = findViewById(R.id.btn_eq_set_7);
        setParamsTv_8 = findViewById(R.id.btn_eq_set_8);
        setParamsTv_9 = findViewById(R.id.btn_eq_set_9);
        setParamsTv_10 = findViewById(R.id.btn_eq_set_10);
        setParamsTv_11 = findViewById(R.id.btn_eq_set_11);
        setParamsTv_12 = findViewById(R.id.btn_eq_set_12);
        setDefineParamsTv = findViewById(R.id.btn_eq_define);
        resultTv = findViewById(R.id.btn_result);
        // onClick sends through this API, so it must be assigned before any click is handled.
        bleApi = Ble.getApi();

    }

    /**
     * Appends eight bytes per band: frequency, encoded step and Q, each as two bytes with the low
     * byte first, then a fixed filter-type pair. adjustFreqType and adjustFreqQ must be at least
     * as long as adjustFreq, or the loop fails with an index error. Empty arrays give an empty
     * string.
     */
    private String buildCommand(int[] adjustFreq, int[] adjustFreqType, float[] adjustFreqQ, int type){
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adjustFreq.length; i++) {
            //调节频率，2字节，高字节在后，低字节在前
            int freq = adjustFreq[i];
            String freqHex = Integer.toHexString(freq);
            int freqHexLen = freqHex.length();
            // The switch turns the hex digits into two little-endian bytes: 31 is 1f and becomes
            // 1f00, 8 becomes 0800, and 16000 (3e80) becomes 803e. A value above 0xFFFF, or a
            // negative one that toHexString renders as eight digits, matches no case and adds
            // nothing for this field.
            switch (freqHexLen){
                case 1:
                    sb.append("0");
                    sb.append(freqHex);
                    sb.append("00");
                    break;
                case 2:
                    sb.append(freqHex);
                    sb.append("00");
                    break;
                case 3:
                    // Three digits mean the high byte has one digit. For 1000 (3e8), the low byte
                    // e8 comes first, then 0 and 3 form the high byte 03, giving e803.
                    sb.append(freqHex.substring(1));
                    sb.append("0");
                    sb.append(freqHex.substring(0,1));
                    break;
                case 4:
                    sb.append(freqHex.substring(2));
                    sb.append(freqHex.substring(0,2));
                    break;
            }

            //调节频率值，2字节，高字节在后，低字节在前。以档位为准转化
            int typeEncodeValue = encodeValue(adjustFreqType[i]);
            String typeHex = Integer.toHexString(typeEncodeValue);
            int typeHexLen = typeHex.length();
            // The same little-endian packing as the frequency, with the same rule that a hex form
            // over four digits adds nothing.
            switch (typeHexLen){
                case 1:
                    sb.append("0");
                    sb.append(typeHex);
                    sb.append("00");
                    break;
                case 2:
                    sb.append(typeHex);
                    sb.append("00");
                    break;
                case 3:
                    sb.append(typeHex.substring(1));
                    sb.append("0");
                    sb.append(typeHex.substring(0,1));
                    break;
                case 4:
                    sb.append(typeHex.substring(2));
                    sb.append(typeHex.substring(0,2));
                    break;
            }

            //Q值，2字节，高字节在后，低字节在前
            float q = (adjustFreqQ[i]*10);
            int qIntValue = (int)q;
            String qHex = Integer.toHexString(qIntValue);
            int qHexLen = qHex.length();
            switch (qHexLen){
                case 1:
                    sb.append("0");
                    sb.append(qHex);
                    sb.append("00");
                    break;
                case 2:
                    sb.append(qHex);
                    sb.append("00");
                    break;
                case 3:
                    sb.append(qHex.substring(1));
                    sb.append("0");
                    sb.append(qHex.substring(0,1));
                    break;
                case 4:
                    sb.append(qHex.substring(2));
                    sb.append(qHex.substring(0,2));
                    break;
            }

            //滤波器类型，2字节
            sb.append("0100");

        }
        // The hex is lowercase because it comes from Integer.toHexString, while the headers in
        // onClick are uppercase.
        return sb.toString();
    }


    /***
     *
     * @param adjustFreqType
     * @return 120 + value*10
     */
    private int encodeValue(int adjustFreqType){
        // Each step adds 10 on top of 120, so -12 gives 0, which is packed as 0000, and 3 gives
        // 150 (96), which is packed as 9600. Steps below -12 give negative results that
        // buildCommand does not pack.
        return 120 + adjustFreqType*10;
    }
}
