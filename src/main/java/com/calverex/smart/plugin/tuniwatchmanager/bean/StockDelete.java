package com.calverex.smart.plugin.tuniwatchmanager.bean;

import java.util.List;

/**
 * Parameters of deleteStock: the watch, the stock to delete and the watch's stocks before it.
 */
public class StockDelete {
    public String deviceId;
    public Stock stock;
    public List<Stock> originalStocks;
}
