package com.valvodex.networklib.businessobject.app.x3;

import com.valvodex.networklib.businessobject.app.BaseReq;

import lombok.Generated;

/**
 * 语音请求数据结构
 */
public class VoiceReq extends BaseReq {
    @Generated
    public VoiceReq() {}

    @Override
    @Generated
    public boolean canEqual(Object o) {
        return o instanceof VoiceReq;
    }

    @Override
    @Generated
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof VoiceReq)) {
            return false;
        }
        if (!((VoiceReq) o).canEqual(this)) {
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
        return "VoiceReq()";
    }
}
