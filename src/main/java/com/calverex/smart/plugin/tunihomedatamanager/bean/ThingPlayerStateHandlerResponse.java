package com.calverex.smart.plugin.tunihomedatamanager.bean;

/**
 * Payload of the player state event: the state and its data as JSON.
 */
public class ThingPlayerStateHandlerResponse {
    public int status;
    public String data;
}
