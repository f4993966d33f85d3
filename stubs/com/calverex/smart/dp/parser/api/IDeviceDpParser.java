// Stand-in for the device SDK's parsers of a device's (or group's) data points.
package com.calverex.smart.dp.parser.api;

import java.util.List;

public interface IDeviceDpParser {
    List<IDpParser<Object>> getAllDp();
}
