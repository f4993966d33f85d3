/*
 * Builds hex command strings for one earphone model and sends them as bytes through the shared Ble
 * singleton, addressed by the model string. Every frame starts with "BA" and a command byte: 21
 * queries buttons, 22 sets buttons, 23 queries mode, 24 sets mode, 25 queries ear detection and 26
 * sets it. Setter payloads are appended after the command byte. The methods share no state beyond
 * the eager singleton, so they can be called in any order.
 */
package com.ralbenia.intelligent.ble.e8.manager;

import com.valvodex.ble.manager.Ble;
import com.valvodex.ble.utils.BleUtils;
import com.orhanobut.logger.Logger;

public class BowieE8Manager {
    /**
     * Created when the class loads, so getInstance never returns null and needs no lazy check.
     */
    private static BowieE8Manager instance = new BowieE8Manager();


    public static BowieE8Manager getInstance() {
        return instance;
    }

    /**
     * 入耳检测开关
     * @param model 型号
     * @param content 状态
     */
    public void setEarDetectSwitch(String model,String content) {
        StringBuilder builder = new StringBuilder();
        builder.append("BA26");
        // content is appended as is and must be hex digits for hexStringToBytes; content "01"
        // gives the frame "BA2601".
        builder.append(content);
        Logger.d("入耳检测开关设置--->"+builder.toString());
        Ble.getInstance().sendData(BleUtils.hexStringToBytes(builder.toString()), model);
    }

    /**
     * 按键功能设置
     */
    public void setButtonConfigure(boolean isLeft,int btnType, String enableType, String model) {
        // The frame is BA22, then a key group byte, then a left slot and a right slot; the side
        // not being set is filled with FF. For example, isLeft true, btnType 4 and enableType "03"
        // give "BA220103FF".
        StringBuilder builder = new StringBuilder();
        builder.append("BA22");
        // btnType 0 and 1 share group 00, 2 and 3 share group 02, and 4 maps to group 01; any
        // other value appends nothing, so only "BA22" is sent.
        switch (btnType) {
            case 0:
            case 1:
                builder.append("00");
                if(isLeft) {
                    builder.append(enableType);
                    builder.append("FF");
                }else{
                    builder.append("FF");
                    builder.append(enableType);
                }
                break;
            case 2:
            case 3:
                builder.append("02");
                if(isLeft) {
                    builder.append(enableType);
                    builder.append("FF");
                }else{
                    builder.append("FF");
                    builder.append(enableType);
                }
                break;
            case 4:
                builder.append("01");
                if(isLeft) {
                    builder.append(enableType);
                    builder.append("FF");
                }else{
                    builder.append("FF");
                    builder.append(enableType);
                }
                break;
        }
        Logger.d("BowieE8Manager[btnConfigureSet]" + builder.toString());
        Ble.getInstance().sendData(BleUtils.hexStringToBytes(builder.toString()), model);
    }

    public void queryEarDetect(String model) {
        StringBuilder builder = new StringBuilder();
        builder.append("BA25");
        // Query frames carry no payload after the command byte.
        Ble.getInstance().sendData(BleUtils.hexStringToBytes(builder.toString()), model);
        Logger.d("入耳检测查询："+builder.toString());
    }

    public void setTripleClickConfig(String model,boolean isOpenSiri) {
        StringBuilder builder = new StringBuilder();
        builder.append("BA22");
        // Writes group 01 for both sides at once with the same value, so isOpenSiri true gives
        // "BA22010505" and false gives "BA22010404".
        builder.append("01");
        if(isOpenSiri){
            builder.append("05");
            builder.append("05");
        }else{
            builder.append("04");
            builder.append("04");
        }
        Ble.getInstance().sendData(BleUtils.hexStringToBytes(builder.toString()), model);
        Logger.d("三击设置发送数据："+builder.toString());
    }

    /**
     * 按键查询
     */
    public void queryButtonConfig(String device, String query) {
        StringBuilder builder = new StringBuilder();
        builder.append("BA21");
        // device is the payload, while the second parameter, query, is the target passed to
        // sendData.
        builder.append(device);
        Logger.d("BowieE8Manager[queryBtnConfigureInfo]" + builder.toString());
        Ble.getInstance().sendData(BleUtils.hexStringToBytes(builder.toString()), query);
    }

    public void queryMode(String model) {
        StringBuilder builder = new StringBuilder();
        builder.append("BA23");
        Ble.getInstance().sendData(BleUtils.hexStringToBytes(builder.toString()), model);
        Logger.d("模式查询："+builder.toString());
    }

    public void setMode(String status, String model) {
        StringBuilder builder = new StringBuilder();
        builder.append("BA24");
        builder.append(status);
        Ble.getInstance().sendData(BleUtils.hexStringToBytes(builder.toString()), model);
        Logger.d("模式设置："+builder.toString());
    }

}
