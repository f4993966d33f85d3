package com.calverex.smart.plugin.tunihomedatamanager.bean;

/**
 * Parameters of mediaPlayerControl: the operation (PLAY, RESUME, ...) and its data.
 */
public class ThingMediaControlParams {
    public String op;
    public String data;
}
