package com.calverex.smart.plugin.tuniloginmanager.bean;

/**
 * Answer of canShowMobileBindView: whether the bind-mobile view may be shown.
 */
public class CanShowMobileBindViewResult {
    public boolean show;
}
