package com.calverex.smart.plugin.tunihomedatamanager.bean;

import java.util.List;

/**
 * Parameters of addDIYHomeDeviceCards: the home and the device cards.
 */
public class AddDIYHomeDeviceCardsParams {
    public long gid;
    public List<DIYHomeCardWithStyle> cards;
}
