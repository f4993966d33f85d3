package com.calverex.smart.onappailogger.toolkit.api;

/**
 * The logger the module writes through.
 */
public interface ILog {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void e(String tag, String msg);
}
