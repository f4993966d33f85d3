package com.galnevex.businesssdk.network.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The VIP state that the device app info request answers.
 */
public class DeviceVipInfo {
    @SerializedName("is_vip")
    private boolean isVip;
    @SerializedName("vip_expired_at")
    private long vipExpiredAt;

    public boolean isVip() {
        return isVip;
    }

    public long getVipExpiredAt() {
        return vipExpiredAt;
    }
}
