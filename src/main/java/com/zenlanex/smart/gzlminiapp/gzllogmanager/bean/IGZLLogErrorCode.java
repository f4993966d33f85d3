package com.zenlanex.smart.gzlminiapp.gzllogmanager.bean;

/**
 * A step-log code: the code string, its level ("info", "warn", "debug", "error"), the module that
 * names the tag, the message, and whether it is also reported as an event.
 */
public interface IGZLLogErrorCode {
    String getCode();

    boolean getEvent();

    String getLevel();

    String getModule();

    String getMsg();
}
