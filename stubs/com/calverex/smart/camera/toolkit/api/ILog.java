// Stand-in for the camera SDK toolkit's logger.
package com.calverex.smart.camera.toolkit.api;

public interface ILog {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    void setLogEnabled(boolean enabled);
}
