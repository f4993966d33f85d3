package com.zenlanex.smart.gzlminiapp.gzllogmanager;

import androidx.annotation.NonNull;

import com.zenlanex.smart.gzlminiapp.gzllogmanager.bean.IGZLLogErrorCode;

/**
 * Writes one step-log line for an error code, with a description and parameters.
 */
public interface IGZLLogManagerSpec {
    void log(@NonNull IGZLLogErrorCode errorCode, Object desc, Object params);
}
