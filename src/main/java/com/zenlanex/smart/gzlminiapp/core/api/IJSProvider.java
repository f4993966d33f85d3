package com.zenlanex.smart.gzlminiapp.core.api;

/**
 * Supplies the text of a script to run.
 */
public interface IJSProvider {
    String providerJS();
}
