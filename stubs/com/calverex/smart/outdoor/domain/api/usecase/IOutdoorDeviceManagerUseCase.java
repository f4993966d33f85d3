// Stand-in for the outdoor bundle's device use case: current data-point values and Bluetooth unlock support.
package com.calverex.smart.outdoor.domain.api.usecase;

public interface IOutdoorDeviceManagerUseCase {
    <T> T getCurrentDPValue(String devId, String dpCode, Class<T> type);

    boolean isBtUnlockSupport();
}
