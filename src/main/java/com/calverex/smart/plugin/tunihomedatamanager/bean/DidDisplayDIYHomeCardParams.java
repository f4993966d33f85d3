package com.calverex.smart.plugin.tunihomedatamanager.bean;

/**
 * Parameters of didDisplayDIYHomeCard: the home and the card.
 */
public class DidDisplayDIYHomeCardParams {
    public Long gid;
    public DIYHomeCard card;
}
