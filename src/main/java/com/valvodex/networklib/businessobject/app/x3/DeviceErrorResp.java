/*
 * Plain Lombok data holder for a fault reply, pairing a DeviceException constant with an Exists
 * constant; the all-arguments constructor takes respType, sn, deviceException, exists.
 */
package com.valvodex.networklib.businessobject.app.x3;

import com.valvodex.networklib.businessobject.app.IBaseResp;
import com.valvodex.networklib.utils.Constant;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class DeviceErrorResp implements IBaseResp {
    private int respType;
    private String sn;
    private Constant.DeviceException deviceException;
    private Constant.Exists exists;
}
