/*
 * Gathers helpers shared by the earbud firmware-upgrade presenters: hex formatting and padding, a
 * byte-sum checksum, and picking the left or right value from a JSON string. It also builds
 * numbered text lists, checks versions, and builds the notice and failure texts shown around an
 * upgrade. sendFirmwareSizeAndVersion builds the size-and-version command and writes it through
 * BluetoothDataWriteManager for the current device's model. The public firmwareStream field holds
 * the package stream for a subclass to set, and padChar and padWidth drive toPaddedHex8.
 */
package com.ralbenia.intelligent.view.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.base.baseus.utils.LanguageUtils;
import com.base.module_common.manager.BluetoothDataWriteManager;
import com.base.module_common.manager.DeviceManager;
import com.base.module_common.util.Logger;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 耳机固件升级的基类，封装共有的方法
 */
public class BaseEarPublicVersionPresenter {
    /**
     * 操作固件包数据
     */
    public InputStream firmwareStream;

    /**
     * 填充位，补0
     */
    public final String padChar;

    /**
     * 填充长度
     */
    public final int padWidth;

    /**
     * Fixed padding rule: hex sizes are left-filled with "0" to 8 digits.
     */
    public BaseEarPublicVersionPresenter(){
        this.padWidth = 8;
        this.padChar = "0";
    }

    /**
     * 发送固件包大小和版本号
     */
    public void sendFirmwareSizeAndVersion(InputStream stream, String version,
                                           boolean isLeftChannel,
                                           String address) {
        try {
            if (stream == null) return;
            // For a ByteArrayInputStream, as built by toInputStream, available() is the count of
            // unread bytes, so the size is the whole package only if nothing has been read yet.
            int remain = stream.available(); // 获取文件大小
            StringBuilder builder = new StringBuilder();
            String sign = "BA1A";

            builder.append(sign);
            String versionBuilder = version;
            // The dotted version is sent without its dots, each part as given.
            String[] array = versionBuilder.split("\\.");

            for (int i = 0; i < array.length; i++) {
                builder.append(array[i]);
            }
            // E.g. version "1.2.3", 300 bytes and the left channel give "BA1A" + "123" +
            // "0000012c" + "00" = "BA1A1230000012c00".
            builder.append(toPaddedHex8(remain));

            String channel;
            if (isLeftChannel) {
                channel = "00";
            } else {
                channel = "01";
            }
            builder.append(channel);


            Logger.log("sendFirmSizeAndVersion:发送版本号和文件大小" + builder);

            //发送版本号和文件大小给耳机
            if (DeviceInfoModule.getInstance().currentDevice!=null){
                BluetoothDataWriteManager.Companion.write(DeviceInfoModule.getInstance().currentDevice.getModel(),builder.toString(),address);
            }
        } catch (IOException e) {
            Logger.log(e.getMessage());
        }
    }

    public String toPaddedHex8(int remaining) {
        // E.g. 300 is "12c", padded to "0000012c"; a hex string that is already 8 digits long, as
        // for any negative value, is returned as is.
        String paddedHex = Integer.toHexString(remaining);

        StringBuilder fullStr = new StringBuilder(); // 补多少个0

        // 填充到8位数
        if (paddedHex.length() < padWidth) {
            for (int i = 0; i < padWidth - paddedHex.length(); i++) {
                fullStr.append(padChar);
            }
        }

        fullStr.append(paddedHex);

        return fullStr.toString();
    }

    /**
     * 比较数据中第8到12位的十六进制值是否等于给定值
     */
    public boolean matchesDeviceType(String data,int device) {
        // Characters 8-12 are read as hex, so "xxxxxxxx001A" matches device 26; non-hex characters
        // there throw NumberFormatException to the caller.
        if (TextUtils.isEmpty(data)) return false;
        if (data.length() < 12) return false;
        String deviceType = data.substring(8, 12);
        int result = Integer.parseInt(deviceType, 16);
        return result == device;
    }

    public String getLeftOrRightValue(String origin, boolean flag) {
        if (TextUtils.isEmpty(origin)) return "";
        // flag true takes "left" and falls back to "right" when left is missing or empty; flag
        // false always takes "right". E.g. {"left":"","right":"ab"} gives "ab" either way. Input
        // that is not a JSON object is returned unchanged.
        try {
            JSONObject object = new JSONObject(origin);
            String left = "";
            if (flag) left = object.optString("left");
            if (!flag || TextUtils.isEmpty(left)) {
                return object.optString("right");
            }
            return left;
        } catch (JSONException e) {
            Logger.v("BaseEarPublicVersionPresenter", e.getMessage());
            return origin;
        }
    }

    /**
     * 通用升级广播的封装
     */
    public IntentFilter getUpgradeFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("hard_upgrad_action");
        filter.addAction("firm_success");
        filter.addAction("post_fimr_data_success");
        filter.addAction("sure_post_finish");
        filter.addAction("send_device_msg");
        filter.addAction("send_disConnect_state");
        filter.addAction("ble_close");
        return filter;
    }

    /**
     * 创建升级成功的Intent
     */
    public Intent createUpgradeSuccessIntent() {
        Intent intent = new Intent();
        intent.putExtra("is_ungrade_success_flag", true);
        return intent;
    }

    /**
     * 拼接升级前的注意事项文案
     */
    public String buildUpgradeNotice(Context context, String model) {
        StringBuilder builder = new StringBuilder();
        builder.append(context.getResources().getString(R.string.upload_notice));
        builder.append("\n");
        if (DeviceManager.INSTANCE.getEarType(model) == 0) {
            builder.append(context.getResources().getString(R.string.sure_ear_isconnect));
        } else {
            builder.append(context.getResources().getString(R.string.sure_dual_ear_isconnect));
        }
        builder.append("\n");
        builder.append(context.getResources().getString(R.string.sure_isupdating_page));
        // The low-power line, prefixed "3.", is added only for models that DeviceManager flags,
        // with the level shown as a percentage.
        if (model != null && DeviceManager.INSTANCE.hasLowPowerTip(model)) {
            builder.append("\n");
            builder.append("3.");
            builder.append(context.getResources().getString(R.string.str_lower_power_tip,
                    DeviceManager.INSTANCE.getLowPowerLevel(model) + "%"));
        }
        if ("Valvodex Inspire XH1".equals(model)) {
            builder.append("\n");
            builder.append("4.");
            builder.append(context.getResources().getString(R.string.str_upgrading_tip));
        }
        // Non-Chinese locales get a blank line and then a support-contact tip.
        if (!LanguageUtils.isChinese()) {
            builder.append("\n");
            builder.append("\n");
            builder.append(context.getResources().getString(R.string.str_ota_tip, "care@mail.example"));
        }
        return builder.toString();
    }


    public String padHexToEven(String hex) {
        StringBuilder hexStrFull = new StringBuilder(); //补多少个0
        // Empty input gives "00"; an odd length gets one leading zero, e.g. "abc" becomes "0abc".
        if (TextUtils.isEmpty(hex)) {
            return "00";
        } else {
            if (hex.length() % 2 != 0) {
                hexStrFull.append("0").append(hex);
                return hexStrFull.toString();
            }
        }
        return hex;
    }

    public String formatNumberedLines(String json) {
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try {
            // E.g. ["a","b"] gives "1.a\n2.b" with no trailing newline; input that does not parse
            // as a JSON array gives "".
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                if (i == array.length() - 1) {
                    sb.append((i + 1) + "." + array.get(i));
                } else {
                    sb.append((i + 1) + "." + array.get(i) + "\n");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public String formatNumberedInline(String json) {
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try {
            // Same numbering as formatNumberedLines, but items are separated by a space, e.g. "1.a
            // 2.b".
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                if (i == array.length() - 1) {
                    sb.append((i + 1) + "." + array.get(i));
                } else {
                    sb.append((i + 1) + "." + array.get(i) + " ");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 每个字节转化成一个无符号整数
     */
    public final int unsignedByte(byte bt) {
        return bt & 0xFF;
    }

    /**
     * 4位的整型转字符
     */
    public String toFourDigitHex(int i){
        StringBuilder builder = new StringBuilder();
        // Values of four or more hex digits are appended unpadded, e.g. 0x1F gives "001f" but
        // 0x12345 gives "12345".
        String hex = Integer.toHexString(i);
        if (TextUtils.isEmpty(hex)){
            builder.append("0000");
        }else{
            switch (hex.length()){
                case 3:
                    builder.append("0");
                    break;
                case 2:
                    builder.append("00");
                    break;
                case 1:
                    builder.append("000");
                    break;
            }
            builder.append(hex);
        }
        return builder.toString();
    }

    /**
     * 升级失败的提示文案，按耳机类型区分
     */
    public String getFirmwarePath(Context context,String deviceName) {
        if (TextUtils.isEmpty(deviceName) || context == null) {
            return "";
        }
        // Ear type 0 selects the first notice text; any other type selects the second.
        if (DeviceManager.INSTANCE.getEarType(deviceName) == 0)
            return context.getResources().getString(R.string.tws_ota_fail_notice);
        return context.getResources().getString(R.string.ear_ota_fail_notice);
    }

    /**
     * 字节累加和的校验值，取最低一个字节
     */
    public String computeChecksum(byte[] buffer) {
        StringBuilder builder = new StringBuilder();
        // Each byte counts as 0-255 and only the last two hex digits of the sum are kept. E.g.
        // 0x01, 0xFF and 0x10 sum to 0x110, giving "10". A sum below 16, such as 5, gives "05",
        // and null or empty input gives "00".
        if (buffer!=null&&buffer.length>0){
            int sum = 0;
            for (int i = 0; i < buffer.length; i++) {
                int value = unsignedByte(buffer[i]);
                sum = sum + value;
            }
            Logger.log("crc:" + Integer.toHexString(sum));
            String result = Integer.toHexString(sum);
            if (result.length() >= 2) {
                builder.append(result.substring(result.length() - 2));
            } else {
                builder.append("0").append(result);
            }
        }else{
            builder.append("00");
        }
        return builder.toString();
    }

    /**
     * 根据byte[]获取输入流
     */
    public InputStream toInputStream(byte[] buffer) {
        InputStream inputStream = new ByteArrayInputStream(buffer);
        return inputStream;
    }

    /***
     * 校验是否是单通
     */
    public boolean isSingleChannel(String deviceType){
        // True when characters 4-6 are "00"; shorter or empty input is false.
        return !TextUtils.isEmpty(deviceType) && deviceType.length() >= 6   //防止获取不到数据导致崩溃
                && "00".equals(deviceType.substring(4, 6));
    }

    /** 判断二组合版本号是否合法
     */
    public boolean isValidVersionPair(String version){
        if (TextUtils.isEmpty(version)){
            return false;
        }
        // Splits on "-", and the first two parts must both parse as positive integers: "12-3" is
        // true, while "0-3" or "12" is false. Parts after the second are ignored, and non-numeric
        // parts throw NumberFormatException.
        String[] twoVersions = version.split("-");
        if (twoVersions==null||twoVersions.length<2){
            return false;
        }
        // 判空
        if ((TextUtils.isEmpty(twoVersions[0]) || Integer.valueOf(twoVersions[0]) <= 0)
                || (TextUtils.isEmpty(twoVersions[1]) || Integer.valueOf(twoVersions[1]) <= 0)) {
            return false;
        }
        return true;
    }

}
