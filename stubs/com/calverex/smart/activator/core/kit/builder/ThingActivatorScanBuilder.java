// Stand-in for the device SDK activator core's settings of a device scan.
package com.calverex.smart.activator.core.kit.builder;

public class ThingActivatorScanBuilder {
}
