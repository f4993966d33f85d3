package com.valvodex.networklib.businessobject.app.x3;

import com.valvodex.networklib.businessobject.app.BaseReq;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * BatteryState
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class BatteryStateReq extends BaseReq {
}
