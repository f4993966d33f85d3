// Stand-in for the panel library's event: the open device is being removed by this app itself.
package com.calverex.smart.panel.base.event;

public class SelfRemove {
}
