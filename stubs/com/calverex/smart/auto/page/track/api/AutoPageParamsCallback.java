// Stand-in for the device SDK's page tracking callback: a page hands it its parameters (as its page id).
package com.calverex.smart.auto.page.track.api;

import java.util.Map;

public interface AutoPageParamsCallback {
    void syncParams(Map<String, ?> params);
}
