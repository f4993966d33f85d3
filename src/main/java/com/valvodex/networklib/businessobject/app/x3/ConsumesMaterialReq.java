package com.valvodex.networklib.businessobject.app.x3;

import com.valvodex.networklib.businessobject.app.BaseReq;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 耗材百分比检测
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class ConsumesMaterialReq extends BaseReq {
}
