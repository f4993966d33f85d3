// Stand-in for the device SDK web container's page status: shown or hidden.
package com.calverex.smart.jsbridge.runtime;

public enum PageStatus {
    ON_SHOW,
    ON_HIDE
}
