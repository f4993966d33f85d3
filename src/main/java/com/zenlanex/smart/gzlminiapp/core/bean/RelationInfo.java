package com.zenlanex.smart.gzlminiapp.core.bean;

/** The mini app that opened this one (parent) and the one this one opened (child), by id and extra id. */
public class RelationInfo {
    public String parentMiniAppId;
    public String parentExtraId;
    public String childMiniAppId;
    public String childExtraId;
}
