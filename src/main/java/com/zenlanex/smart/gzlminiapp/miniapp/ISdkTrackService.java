package com.zenlanex.smart.gzlminiapp.miniapp;

/**
 * The mini-app SDK module as an SDK module registry knows it: its identifier and version.
 */
public interface ISdkTrackService {
    Object identifier();

    String version();
}
