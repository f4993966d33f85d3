// Stand-in for the device SDK's kinds of tracked pages.
package com.calverex.smart.auto.page.track.api;

public enum PageType {
    NATIVE,
    MINI_APP
}
