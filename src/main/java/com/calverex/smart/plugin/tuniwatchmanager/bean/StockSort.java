package com.calverex.smart.plugin.tuniwatchmanager.bean;

import java.util.List;

/**
 * Parameters of sortStocks: the watch and its stocks in the new order.
 */
public class StockSort {
    public String deviceId;
    public List<Stock> stocks;
}
