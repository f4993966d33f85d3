/*
 * Plain Lombok data holder for a self-clean reply; the all-arguments constructor takes respType,
 * sn and cleanSelf in field order.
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
public class CleanSelfResp implements IBaseResp{
    private int respType;
    private String sn;
    private Constant.DeviceCleanSelf cleanSelf;
}
