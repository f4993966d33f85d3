/*
 * Helper functions shared by the MIDI code: turn bytes into hex text, build SysEx and three-byte
 * MIDI messages, and read a MidiDeviceInfo's manufacturer and product properties with fallback
 * text. converBean combines those readers into a UBDTDeviceInfo whose names UBDTImp compares when
 * filtering and connecting devices.
 */
package com.valsadex.ubdtsdk.device;

import android.media.midi.MidiDeviceInfo;

public class Utils {
    /**
     * 将字节数组转换为十六进制字符串
     */
    public static String bytesToHex(byte[] data) {
        if (data == null) return "";
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // Masking with 0xFF keeps negative bytes to two hex digits, e.g. {0x0A, (byte) 0xF7}
            // gives "0A F7" once the trailing space is trimmed.
            sb.append(String.format("%02X ", b & 0xFF));// 转为无符号十六进制字符串
        }
        return sb.toString().trim();
    }

    /**
     * 将 MidiDeviceInfo 转换为 UBDTDeviceInfo
     */
    public static UBDTDeviceInfo converBean(MidiDeviceInfo midiDeviceInfo) {
        UBDTDeviceInfo deviceInfo = new UBDTDeviceInfo();
        deviceInfo.setManufacturer(Utils.getDeviceManufacturer(midiDeviceInfo));
        deviceInfo.setProduct(Utils.getDeviceProduct(midiDeviceInfo));
        deviceInfo.setInputPorts(midiDeviceInfo.getInputPortCount());
        deviceInfo.setOutputPorts(midiDeviceInfo.getOutputPortCount());
        deviceInfo.setType(midiDeviceInfo.getType());
        return deviceInfo;
    }

    /**
     * 将十六进制字符串构建为完整的 SysEx 消息字节数组（F0 [data] F7）
     */
    public static byte[] buildSysexFromHex(String data) {
        // Whitespace anywhere is removed first, so "01 02" and "0102" both give F0 01 02 F7, and
        // an empty string gives just F0 F7.
        String cleanHex = data.trim().replaceAll("\\s+", "");
        if (cleanHex.length() % 2 != 0) {
            throw new IllegalArgumentException("十六进制字符串长度必须是偶数");
        }
        int dataLen = cleanHex.length() / 2;
        byte[] message = new byte[dataLen + 2];
        message[0] = (byte) 0xF0;// 添加起始字节
        for (int i = 0; i < dataLen; i++) {
            String byteHex = cleanHex.substring(i * 2, i * 2 + 2);
            // A non-hex pair makes Integer.parseInt throw NumberFormatException; values above 7F
            // are stored unchanged.
            message[i + 1] = (byte) (Integer.parseInt(byteHex, 16) & 0xFF);
        }
        message[message.length - 1] = (byte) 0xF7;// 添加结束字节
        return message;
    }

    /**
     * 构建三字节 MIDI 消息
     */
    public static byte[] buildMidiMessage(int status, int data1, int data2) {
        // Each int is cut to its low 8 bits by the cast, with no range check.
        return new byte[]{(byte) status, (byte) data1, (byte) data2};
    }

    /**
     * 获取设备的制造商信息
     */
    public static String getDeviceManufacturer(MidiDeviceInfo deviceInfo) {
        try {
            // Bundle.getString returns the fallback when the property is absent or null, and the
            // catch returns it when reading throws, so the result is never null.
            return deviceInfo.getProperties().getString(MidiDeviceInfo.PROPERTY_MANUFACTURER, "未知厂商");
        } catch (Exception e) {
            return "未知厂商";
        }
    }

    /**
     * 获取设备名称
     */
    public static String getDeviceName(MidiDeviceInfo deviceInfo) {
        try {
            // Manufacturer and product are joined with an underscore; if reading fails, only the
            // product fallback is returned, without a manufacturer part.
            return deviceInfo.getProperties().getString(MidiDeviceInfo.PROPERTY_MANUFACTURER, "未知厂商") + "_"
                    + deviceInfo.getProperties().getString(MidiDeviceInfo.PROPERTY_PRODUCT, "未知设备");
        } catch (Exception e) {
            return "未知设备";
        }
    }

    /**
     * 获取设备产品名称
     */
    public static String getDeviceProduct(MidiDeviceInfo deviceInfo) {
        try {
            return deviceInfo.getProperties().getString(MidiDeviceInfo.PROPERTY_PRODUCT, "未知设备");
        } catch (Exception e) {
            return "未知设备";
        }
    }
}
