package com.galnevex.businesssdk.player.core;

/**
 * Has no members, so implementing it places no requirements on a class.
 */
public interface IAudioPlayManager {
}
