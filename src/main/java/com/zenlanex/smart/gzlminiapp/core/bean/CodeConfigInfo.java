/*
 * Serializable holder of what one entry code opens, filled through its setters and read through
 * its getters, with no logic besides the supportPad default.
 */
package com.zenlanex.smart.gzlminiapp.core.bean;

import java.io.Serializable;

/**
 * What an entry code (code plate) opens: the mini app, its channel, path and version.
 */
public class CodeConfigInfo implements Serializable {
    /**
     * Being Serializable, every field must itself be serializable; these are strings and a
     * boolean.
     */
    private String entranceCode;
    private String miniprogramId;
    private String channelId;
    private String miniprogramPath;
    /**
     * Kept as a string; nothing here parses or compares versions.
     */
    private String miniprogramVersion;
    /**
     * Starts true, so an instance whose setter is never called reports that it supports pads.
     */
    private boolean supportPad = true;

    public String getEntranceCode() {
        return entranceCode;
    }

    public void setEntranceCode(String entranceCode) {
        this.entranceCode = entranceCode;
    }

    public String getMiniprogramId() {
        return miniprogramId;
    }

    public void setMiniprogramId(String miniprogramId) {
        this.miniprogramId = miniprogramId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getMiniprogramPath() {
        return miniprogramPath;
    }

    public void setMiniprogramPath(String miniprogramPath) {
        this.miniprogramPath = miniprogramPath;
    }

    public String getMiniprogramVersion() {
        return miniprogramVersion;
    }

    public void setMiniprogramVersion(String miniprogramVersion) {
        this.miniprogramVersion = miniprogramVersion;
    }

    public boolean isSupportPad() {
        return supportPad;
    }

    public void setSupportPad(boolean supportPad) {
        this.supportPad = supportPad;
    }
}
