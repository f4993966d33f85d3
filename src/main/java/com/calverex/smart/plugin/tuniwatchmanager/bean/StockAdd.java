package com.calverex.smart.plugin.tuniwatchmanager.bean;

import java.util.List;

/**
 * Parameters of addStock: the watch, the stock to add and the watch's stocks before it.
 */
public class StockAdd {
    public String deviceId;
    public Stock stock;
    public List<Stock> originalStocks;
}
