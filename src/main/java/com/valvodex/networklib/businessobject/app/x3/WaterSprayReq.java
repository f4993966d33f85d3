package com.valvodex.networklib.businessobject.app.x3;

import com.valvodex.networklib.businessobject.app.BaseReq;

import lombok.Generated;

/**
 * 喷水请求
 */
public class WaterSprayReq  extends BaseReq {
    @Generated
    public WaterSprayReq() {}

    @Override
    @Generated
    public boolean canEqual(Object o) {
        return o instanceof WaterSprayReq;
    }

    @Override
    @Generated
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof WaterSprayReq)) {
            return false;
        }
        if (!((WaterSprayReq) o).canEqual(this)) {
            return false;
        }
        return true;
    }

    @Override
    @Generated
    public int hashCode() {
        return 1;
    }

    @Override
    @Generated
    public String toString() {
        return "WaterSprayReq()";
    }
}
