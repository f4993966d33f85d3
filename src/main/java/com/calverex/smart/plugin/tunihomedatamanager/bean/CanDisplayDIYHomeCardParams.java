package com.calverex.smart.plugin.tunihomedatamanager.bean;

/**
 * Parameters of canDisplayDIYHomeCard: the home and the card.
 */
public class CanDisplayDIYHomeCardParams {
    public Long gid;
    public DIYHomeCard card;
}
