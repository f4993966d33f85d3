package com.calverex.smart.plugin.tuniwatchmanager.bean;

import java.util.List;

/**
 * Parameters of checkAndCoverStocks: the watch and the stocks it should have.
 */
public class StockCheckAndCover {
    public String deviceId;
    public List<Stock> stocks;
}
