package com.zenlanex.smart.gzlminiapp.core.check;

/**
 * What an entrance check decided: passed, failed, go on to the next check, or wait for its
 * callback.
 */
public enum CheckAction {
    SUCCESS,
    FAIL,
    TO_NEXT,
    WAITING
}
