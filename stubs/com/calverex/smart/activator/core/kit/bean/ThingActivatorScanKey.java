// Stand-in for the device SDK activator core's handle of a running device scan.
package com.calverex.smart.activator.core.kit.bean;

public final class ThingActivatorScanKey {
}
