package com.valvodex.networklib.businessobject.app.x3;

import com.valvodex.networklib.businessobject.app.BaseReq;

import lombok.Generated;

public class LightStateReq extends BaseReq {
    @Generated
    public LightStateReq() {}

    @Override
    @Generated
    public boolean canEqual(Object o) {
        return o instanceof LightStateReq;
    }

    @Override
    @Generated
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof LightStateReq)) {
            return false;
        }
        if (!((LightStateReq) o).canEqual(this)) {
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
        return "LightStateReq()";
    }
}
