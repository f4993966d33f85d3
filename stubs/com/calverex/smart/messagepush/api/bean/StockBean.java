// Stand-in for the device SDK's stock bean: one stock a watch shows (symbol, name, opening and current price).
package com.calverex.smart.messagepush.api.bean;

public class StockBean {
    public String symbol;
    public String name;
    public String openingPrice;
    public String currentPrice;
}
