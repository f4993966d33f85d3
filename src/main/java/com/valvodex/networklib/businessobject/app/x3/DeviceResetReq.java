package com.valvodex.networklib.businessobject.app.x3;

import com.valvodex.networklib.businessobject.app.BaseReq;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 设备重置
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class DeviceResetReq extends BaseReq {
}
