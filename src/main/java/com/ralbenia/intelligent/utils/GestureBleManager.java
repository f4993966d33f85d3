/*
 * Builds hex command strings for earbud gesture and mode settings and sends each through
 * BluetoothDataWriteManager to the given address and device serial. Every command starts with a
 * four-character BA prefix that selects the operation, followed by caller-supplied hex fields.
 * Queries send the prefix alone, or the prefix plus a button type. The class holds no per-device
 * state, so one shared instance serves all devices.
 */
package com.ralbenia.intelligent.utils;

import com.base.module_common.manager.BluetoothDataWriteManager;
import com.orhanobut.logger.Logger;

public class GestureBleManager {
    /**
     * Eagerly created shared instance; because the class keeps only constants, one instance is
     * enough.
     */
    public static GestureBleManager instance = new GestureBleManager();
    public static GestureBleManager getInstance() {
        return instance;
    }
    public final String tag = "GestureBleManager";
    /**
     * Filler byte written into the slot a button configuration leaves unchanged, so the frame
     * keeps a fixed shape.
     */
    public final String fillValue = "FF";

    /**
     * 设置入耳检测开关
     * @param open 开关打开或关闭  /  通透模式，降噪模式切换
     */
    public void setInEarDetection(String deviceSn, String open, String adress) {
        StringBuilder builder = new StringBuilder();
        builder.append("BA26");
        // open is appended without validation, so the caller must pass the exact hex field; for
        // example, "01" gives BA2601.
        builder.append(open);
        Logger.d("入耳检测开关设置--->" + builder);
        BluetoothDataWriteManager.Companion.write(adress, builder.toString(), deviceSn);
    }

    /**
     * 查询入耳检测开关
     */
    public void queryInEarDetection(String deviceSn, String adress) {
        StringBuilder builder = new StringBuilder();
        builder.append("BA25");
        // The write result is not read, so these methods return before any device reply.
        BluetoothDataWriteManager.Companion.write(adress, builder.toString(), deviceSn);
        Logger.d(tag + " 入耳检测查询：" + builder.toString());
    }

    /**
     * 按键配置查询
     * @param btnType   控制自己或者耳机    //0x00：按键耳机  0x01：按键自己  0x02：Lite耳机   0x03：Lite自己
     */
    public void queryBtnConfigure(String btnType, String deviceSn, String adress) {
        StringBuilder builder = new StringBuilder();
        builder.append("BA21");
        // btnType is appended as given, so "01" produces the command BA2101.
        builder.append(btnType);
        Logger.d(tag + "[queryBtnConfigureInfo]" + builder);
        BluetoothDataWriteManager.Companion.write(adress, builder.toString(), deviceSn);
    }

    /**
     * 模式查询
     */
    public void queryMode(String deviceSn, String adress) {
        StringBuilder builder = new StringBuilder();
        builder.append("BA23");
        BluetoothDataWriteManager.Companion.write(adress, builder.toString(), deviceSn);
        Logger.d("模式查询：" + builder.toString());
    }

    /**
     * 按键配置设置
     */
    public void setBtnConfigure(int btnType, String mode, String deviceSn, String adress) {
        // The frame is BA22, then a two-character group code, then a first (left) and second
        // (right) slot. The slot not being set gets FF, and cases that set both slots repeat mode.
        // Example: btnType 1 with mode "05" gives BA2203FF05. Several btnType values share a group
        // code and differ only in slot placement.
        StringBuilder builder = new StringBuilder();
        builder.append("BA22");
        // An unknown btnType matches no case, so only BA22 is sent, with no group code or slots.
        switch (btnType) {
            case 0://Left Button - Left Muse
                builder.append("03");
                builder.append(mode);
                builder.append(fillValue);
                break;
            case 1://Left Button - Right Muse
                builder.append("03");
                builder.append(fillValue);
                builder.append(mode);
                break;
            case 2://Right Button - Left Muse
                builder.append("00");
                builder.append(mode);
                builder.append(fillValue);
                break;
            case 3://"Right Button - Right Muse"
                builder.append("00");
                builder.append(fillValue);
                builder.append(mode);
                break;
            case 4://Left Button - Double Click
                builder.append("02");
                builder.append(mode);
                builder.append(fillValue);
                break;
            case 5://Right Button - Double Click
                builder.append("02");
                builder.append(fillValue);
                builder.append(mode);
                break;
            case 6://Left Button - Triple Click
                builder.append("03");
                builder.append(mode);
                builder.append(mode);
                break;
            case 7://Right Button - Triple Click
                builder.append("00");
                builder.append(mode);
                builder.append(mode);
                break;
            case 8://Left Button - Long Click
                builder.append("02");
                builder.append(mode);
                builder.append(mode);
                break;
            case 9:
                //long Click - Left Muse
                builder.append("04");
                builder.append(mode);
                builder.append(fillValue);
                break;
            case 10:
                //long Click - Right Muse
                builder.append("04");
                builder.append(fillValue);
                builder.append(mode);
                break;
            case 11:
                //long Click - Left Right Muse
                builder.append("04");
                builder.append(mode);
                builder.append(mode);
                break;
            case 101:
                //Right Button - Long Click
                builder.append("01");
                builder.append(mode);
                builder.append(mode);
                break;
            case 102:
                //Right Button - Long Click Left Muse
                builder.append("01");
                builder.append(mode);
                builder.append(fillValue);
                break;
            case 103:
                //Right Button - Long Click Right Muse
                builder.append("01");
                builder.append(fillValue);
                builder.append(mode);
                break;
        }
        Logger.d(tag + "[btnConfigureSet]" + builder);
        BluetoothDataWriteManager.Companion.write(adress, builder.toString(), deviceSn);
    }

    /**
     * 模式设置
     * @param mode 1:通透模式   0:降噪模式
     */
    public void setMode(String mode, String deviceSn, String adress) {
        StringBuilder builder = new StringBuilder();
        builder.append("BA24");
        // mode is appended unchanged after BA24, so its format is entirely up to the caller.
        builder.append(mode);
        BluetoothDataWriteManager.Companion.write(adress, builder.toString(), deviceSn);
        Logger.d("模式设置：" + builder.toString());
    }
}
