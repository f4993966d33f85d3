package com.galnevex.businesssdk.network.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The user's VIP state that comes with an ecological benefit answer.
 */
public class BenefitXmUser {
    @SerializedName("normal_vip")
    private boolean normalVip;
    @SerializedName("echo_vip")
    private boolean echoVip;

    public boolean getNormalVip() {
        return normalVip;
    }

    public boolean getEchoVip() {
        return echoVip;
    }
}
