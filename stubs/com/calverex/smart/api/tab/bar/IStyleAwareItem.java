// Stand-in for the device SDK's tab bar item that names its style (how the bar lays it out).
package com.calverex.smart.api.tab.bar;

public interface IStyleAwareItem {
    String style();
}
