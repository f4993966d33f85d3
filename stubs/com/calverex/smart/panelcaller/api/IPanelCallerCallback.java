// Stand-in for the device SDK's panel caller callback: handed along a panel route by its caller; the
// tree calls none of its members.
package com.calverex.smart.panelcaller.api;

public interface IPanelCallerCallback {
}
