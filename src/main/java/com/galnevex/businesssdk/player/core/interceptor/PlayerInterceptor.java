package com.galnevex.businesssdk.player.core.interceptor;

/**
 * Hook of the player engine around playback; PlayerSetting hands it to the media players it
 * creates. DefaultPlayerInterceptor is the one used when the host sets none.
 */
public interface PlayerInterceptor {

    class DefaultPlayerInterceptor implements PlayerInterceptor {
    }
}
