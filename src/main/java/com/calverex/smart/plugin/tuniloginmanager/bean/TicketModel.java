package com.calverex.smart.plugin.tuniloginmanager.bean;

import java.util.Map;

/**
 * A captcha ticket handed back by the mini-app: its values by name.
 */
public class TicketModel {
    public Map<String, Object> map;
}
