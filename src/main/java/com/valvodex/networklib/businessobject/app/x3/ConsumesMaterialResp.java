/*
 * Plain Lombok data holder for a consumable reply, pairing a ConsumesMaterial constant with its
 * int consumesValue; the all-arguments constructor follows field order.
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
public class ConsumesMaterialResp implements IBaseResp {
    private int respType;
    private String sn;
    private Constant.ConsumesMaterial consumesMaterial;
    private int consumesValue;
}
