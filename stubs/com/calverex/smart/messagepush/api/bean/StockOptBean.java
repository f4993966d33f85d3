// Stand-in for the device SDK's stock change: the watch, its stock list and the stock changed.
package com.calverex.smart.messagepush.api.bean;

import java.util.List;

public class StockOptBean {
    public String deviceId;
    public List<StockBean> stocks;
    public StockBean stock;
}
