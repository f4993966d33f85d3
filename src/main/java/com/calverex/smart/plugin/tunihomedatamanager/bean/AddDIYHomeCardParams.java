package com.calverex.smart.plugin.tunihomedatamanager.bean;

/**
 * Parameters of addDIYHomeCard: the home and the card.
 */
public class AddDIYHomeCardParams {
    public Long gid;
    public DIYHomeCardWithStyle card;
}
