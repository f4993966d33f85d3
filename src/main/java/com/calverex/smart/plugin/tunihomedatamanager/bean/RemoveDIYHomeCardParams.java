package com.calverex.smart.plugin.tunihomedatamanager.bean;

/**
 * Parameters of removeDIYHomeCard: the home and the card.
 */
public class RemoveDIYHomeCardParams {
    public Long gid;
    public DIYHomeCard card;
}
