package com.calverex.smart.login.captcha.api.event.model;

import java.util.Map;

/**
 * Posted on the event bus when a captcha ticket arrives: the ticket's values by name.
 */
public class TicketEventModel {
    private final Map<String, Object> map;

    public TicketEventModel(Map<String, Object> map) {
        this.map = map;
    }

    public Map<String, Object> getMap() {
        return map;
    }
}
