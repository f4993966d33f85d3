/*
 * Rounds a price half-up to two decimals as text: 2.005 gives "2.01".
 */
package com.base.valvodex.utils;

import java.math.BigDecimal;

public class PriceUtil {
    public static String formatPrice(Double price) {
        return "" + BigDecimal.valueOf(price).setScale(2, BigDecimal.ROUND_HALF_UP);
    }
}
