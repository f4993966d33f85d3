package com.calverex.smart.plugin.tunihomedatamanager.bean;

/**
 * A card of the home page: its type and the content it shows.
 */
public class DIYHomeCard {
    public int type;
    public String contentId;
}
