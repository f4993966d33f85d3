/*
 * Static helpers for byte arrays: hex text in both directions, little-endian int packing, slicing,
 * concatenation, CRC32 and scaled decimal division. bytesToHexList and hexToBytes pair up, because
 * hexToBytes strips the commas that bytesToHexList writes.
 */
package com.ralbenia.intelligent.ota.besota.bessdk.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.zip.CRC32;

public class ArrayUtil {


    public static byte[] concatArrays(byte[] array1, byte[] array2, byte[] array3, byte[] add) {

        //创建一个大数组，其长度为四个小数组的长度之和
        byte[] array4 = new byte[array1.length + array2.length + array3.length + add.length];
        //arraycopy(Object src, int srcPos, Object dest, int destPos, int length)
        //src为源数组，从第srcPos开始，要拷贝的长度为length
        //dest为目标数组，从destPos开始
        System.arraycopy(array1, 0, array4, 0, array1.length);
        // Each array lands right after the previous ones; with lengths 2, 3, 0 and 1 the result
        // has 6 bytes and the copies start at 0, 2, 5 and 5.
        System.arraycopy(array2, 0, array4, array1.length, array2.length);
        System.arraycopy(array3, 0, array4, array1.length + array2.length, array3.length);
        System.arraycopy(add, 0, array4, array1.length + array2.length + array3.length, add.length);
        return array4;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder("");
        // A null or empty array gives null, not an empty string.
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Pads single-digit values, so {0x0A, 0xFF} becomes 0aff.
            if (hv.length() < 2) {
                sb.append(0);
            }
            sb.append(hv);
        }
        return sb.toString();
    }


    public static int bytesToInt(byte[] bytes) {
        // Little-endian from the first four bytes, with masks to stop sign extension; {0x12, 0x34,
        // 0x56, 0x78} gives 0x78563412, the inverse of intToBytes.
        int addr = bytes[0] & 0xFF;
        addr |= ((bytes[1] << 8) & 0xFF00);
        addr |= ((bytes[2] << 16) & 0xFF0000);
        addr |= ((bytes[3] << 24) & 0xFF000000);
        return addr;
    }

    public static long crc32(byte[] input, int offset, int length) {
        CRC32 crc = new CRC32();
        crc.update(input, offset, length);
        // Returns the unsigned 32-bit checksum of the slice as a long, in the range 0 to 2^32-1.
        return crc.getValue();
    }

    public static double divideScaled(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        // Going through Double.toString keeps the decimal digits as printed; with v1=2, v2=3 and
        // scale 2, HALF_UP gives 0.67.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static byte[] copyRange(byte[] source, int offset, int length) {
        byte b[] = new byte[length];
        // Throws if offset plus length runs past the end of source.
        System.arraycopy(source, offset, b, 0, length);
        return b;
    }


    public static byte[] intToBytes(int res) {
        //按小端序拆分为4个字节，如
        //(res >> 24) & 0xFF=0X78
        //&(res >> 16) & 0xFF=0X56
        //&(res >> 8)  & 0xFF=0X34
        //&res & 0xFF=0X12
        //temp[0]=0X12
        //temp[1]=0X34
        //temp[2]=0X56
        //temp[3]=0X78
        byte[] temp = new byte[4];
        temp[3] = (byte) ((res >> 24) & 0xFF);
        temp[2] = (byte) ((res >> 16) & 0xFF);
        temp[1] = (byte) ((res >> 8) & 0xFF);
        temp[0] = (byte) (res & 0xFF);
        return temp;
    }

    public static String reverseEvenHex(String str) {
        // 字符串为空或长度为奇数时返回空串
        if (TextUtils.isEmpty(str) || str.length() % 2 != 0) {
            return "";
        }
        StringBuffer reverse_str_sb = new StringBuffer();
        // Walks back two characters at a time, so 12345678 becomes 78563412, which reverses the
        // byte order of the hex text.
        for (int index = str.length(); index >= 2; index -= 2) {
            reverse_str_sb.append(str.substring(index - 2, index));
        }
        return reverse_str_sb.toString();
    }

    public static String bytesToString(byte[] bytes) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            result.append((char) bytes[i]);
        }
        return result.toString();
    }


    public static byte[] hexToBytes(String hexString) {
        if (hexString == null || hexString.trim().equals("")) {
            return new byte[0];
        }
        hexString = hexString.replace(",", "");
        // The second check catches input made only of commas.
        if (hexString == null || hexString.trim().equals("")) {
            return new byte[0];
        }
        byte[] bytes = new byte[hexString.length() / 2];
        String hexstr = "";
        // An odd final character is ignored, and a non-hex pair throws NumberFormatException;
        // 0a,ff, becomes {0x0A, (byte)0xFF}.
        for (int i = 0; i < hexString.length() / 2; i++) {
            hexstr = hexString.substring(i * 2, i * 2 + 2);
            bytes[i] = (byte) Integer.parseInt(hexstr, 16);
        }
        return bytes;

    }

    public static String bytesToHexList(byte[] bytes) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Two lowercase hex digits per byte, with a comma after every byte including the last;
            // (byte)-1 prints as ff.
            result.append(String.format("%02x", bytes[i]));
            result.append(",");
        }
        return result.toString();
    }

}
