package com.valvodex.networklib.businessobject.app.x3;

import com.valvodex.networklib.businessobject.app.BaseReq;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 设备使用次数和使用时间
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class DeviceUsageReq extends BaseReq {
}
