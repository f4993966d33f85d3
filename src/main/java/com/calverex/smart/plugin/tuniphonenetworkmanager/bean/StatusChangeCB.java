package com.calverex.smart.plugin.tuniphonenetworkmanager.bean;

/**
 * The network state handed to a mini app when it changes: whether the phone is online and the
 * kind of network ("wifi", "4g", "none" ...).
 */
public class StatusChangeCB {
    public boolean isConnected;
    public String networkType;
}
