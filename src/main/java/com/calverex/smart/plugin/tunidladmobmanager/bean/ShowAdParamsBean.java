package com.calverex.smart.plugin.tunidladmobmanager.bean;

/**
 * Parameters of showRewardedAd: the business and source asking, the ad position and the countdown
 * before the reward.
 */
public class ShowAdParamsBean {
    public String bizCode;
    public String source;
    public String posCode;
    public Integer countdownSeconds;
}
