package com.galnevex.businesssdk.fragment;

/**
 * Listener for the events that HaobaiBridgeManager hands on, with their parameters.
 */
public interface FragmentEventCallback {
    void onEvent(String eventName, Object... params);
}
