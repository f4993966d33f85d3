/*
 * Turns a timestamp given as seconds in a decimal string into a date-time string, converting it to
 * milliseconds first.
 */
package com.base.valvodex.utils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;

public class TimeUtils {

    public static String formatTimestamp(String timestamp) {
        // 创建日期格式化对象，这里以 "yyyy-MM-dd HH:mm:ss" 格式为例
        SimpleDateFormat sdf = new SimpleDateFormat(" yyyy-MM-dd HH:mm:ss");
        BigDecimal bigDecimal = new BigDecimal(timestamp).multiply(new BigDecimal(1000));
        // 使用 SimpleDateFormat 将时间戳格式化为字符串
        String formattedDate = sdf.format(bigDecimal);

        return formattedDate;
    }

}
