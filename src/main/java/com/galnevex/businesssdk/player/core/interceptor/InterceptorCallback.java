package com.galnevex.businesssdk.player.core.interceptor;

import com.galnevex.businesssdk.player.entity.Playable;

/**
 * Hears how an IInterceptor ends: onProcessIng when asynchronous work starts, then onContinue
 * (play the playable) or onInterrupt (do not play; code tells why).
 */
public interface InterceptorCallback {
    void onProcessIng();

    void onContinue(Playable playable);

    void onInterrupt(int code);
}
