/*
 * Plain Lombok data holder for a battery-state reply; the all-arguments constructor takes
 * respType, sn, batteryState and volume in that order.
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
public class BatteryStateResp implements IBaseResp {
    private int respType;
    private String sn;
    private Constant.BatteryState batteryState;
    private int volume;
}
