package com.calverex.smart.panelcaller.event.type;

/**
 * The panel route in flight is to be cancelled.
 */
public class PanelLoadCancelEventModel {
}
