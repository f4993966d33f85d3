/*
 * Carries the homes that getHomeListInfo returns, in list order.
 */
package com.calverex.smart.plugin.tunihomedatamanager.bean;

import java.util.List;

/**
 * Answer of getHomeListInfo.
 */
public class HomeListData {
    public List<HomeInfoData> homeList;
}
