package com.galnevex.businesssdk.player.core.interceptor;

import com.galnevex.businesssdk.player.entity.Playable;

/**
 * A step that a playable passes before it is played (for example fetching its authorised play
 * URL). It ends by calling the callback's onContinue with the playable or onInterrupt with a code.
 */
public interface IInterceptor {
    void process(Playable playable, InterceptorCallback callback);
}
