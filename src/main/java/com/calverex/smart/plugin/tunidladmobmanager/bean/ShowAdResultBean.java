package com.calverex.smart.plugin.tunidladmobmanager.bean;

/**
 * Answer of showRewardedAd: whether the ad was played through, so the reward is due.
 */
public class ShowAdResultBean {
    public boolean rewarded;
}
