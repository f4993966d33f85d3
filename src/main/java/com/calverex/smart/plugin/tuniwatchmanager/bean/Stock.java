package com.calverex.smart.plugin.tuniwatchmanager.bean;

/**
 * One stock of a watch: its symbol, name, opening and current price.
 */
public class Stock {
    public String symbol;
    public String name;
    public String openingPrice;
    public String currentPrice;
}
