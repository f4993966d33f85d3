/*
 * Static helpers for classic Bluetooth work: hex formatting of byte arrays, a reflective call to a
 * device's createBond, and runtime permission checks that gate reading a device name on Android 12
 * and later.
 */
package com.valvodex.classicbluetoothsdk.bluetooth.utils;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ClassicBluetoothUtils {
    /**
     * Treats null and zero-length arrays alike, so callers skip a separate null check.
     */
    public static boolean isEmpty(byte[] bArr) {
        return bArr == null || bArr.length == 0;
    }

    /**
     * byte转换成16进制字符串
     */
    public static String bytesToHex(byte[] byteArray) {
        StringBuilder strHex = new StringBuilder();
        if (isEmpty(byteArray)) {
            return strHex.toString();
        }
        // 把字节转换成十六进制字符串
        for (int i = 0; i < byteArray.length; i++) {
            // %02X pads to two uppercase digits with no separator, so {0x0A, 0xFF} yields "0AFF".
            strHex.append(String.format("%02X", byteArray[i]));
        }
        return strHex.toString();
    }

    /**
     * 把前 bufferSize 个字节转换成以空格分隔的16进制字符串
     */
    public static String bytesToHexWithSpaces(byte[] buffer, int bufferSize) {
        StringBuffer buf = new StringBuffer();
        // Reads only the first bufferSize entries; a bufferSize beyond the array length throws
        // ArrayIndexOutOfBoundsException, and zero returns an empty string.
        for (int i = 0; i < bufferSize; i++) {
            // Masking with 0xff turns a byte of -1 into 255, so it prints as "ff" instead of a
            // sign-extended value; single digits get a leading zero, giving output such as "0A FF
            // ".
            String strHex = Integer.toHexString(buffer[i]&0xff);
            if (strHex.length() == 1) {
                strHex = "0" + strHex;
            }

            buf.append(strHex.toUpperCase()).append(" ");
        }
        return buf.toString();
    }


    /**
     * 通过反射发起蓝牙配对
     */
    public static boolean createBond(Class clz, BluetoothDevice btDev) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Looks up the public no-argument createBond on clz and invokes it on btDev; reflection
        // failures surface as the declared checked exceptions.
        Method createBondMethod = clz.getMethod("createBond");
        Boolean returnValue = (Boolean) createBondMethod.invoke(btDev);
        return returnValue.booleanValue();
    }

    public static Boolean hasConnectPermission(Context context) {
        // Below API 31 BLUETOOTH_CONNECT is not a runtime permission, so the check passes there;
        // from API 31 it reports the actual grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public static String getDeviceName(Context context, BluetoothDevice bluetoothDevice) {
        // Without connect permission an empty string is returned instead of calling getName.
        if (hasConnectPermission(context)) {
            return bluetoothDevice.getName();
        }
        return "";
    }

    public static Boolean hasScanPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }
}
