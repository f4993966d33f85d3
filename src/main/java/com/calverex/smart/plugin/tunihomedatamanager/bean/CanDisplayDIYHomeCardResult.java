/*
 * Holds one primitive flag, so an unset result reads as false.
 */
package com.calverex.smart.plugin.tunihomedatamanager.bean;

/**
 * Answer of canDisplayDIYHomeCard.
 */
public class CanDisplayDIYHomeCardResult {
    public boolean result;
}
