package com.valvodex.networklib.businessobject.app.x3;

import com.valvodex.networklib.businessobject.app.IBaseResp;
import com.valvodex.networklib.utils.Constant;

import lombok.Generated;

/**
 * 语音响应数据结构
 */
public class VoiceResp implements IBaseResp {
    private int respType;
    private String sn;

    public int getVoice(){
        if (voiceState != null){
            if (voiceState.code == 0){
                return 0;
            } else {
                return Integer.parseInt(voiceState.desc);
            }
        }
        return 0;
    }

    /**
     * 声音大小
     */
    private Constant.VoiceState voiceState;

    @Generated
    public VoiceResp() {}

    @Generated
    public VoiceResp(int respType, String sn, Constant.VoiceState voiceState) {
        this.respType = respType;
        this.sn = sn;
        this.voiceState = voiceState;
    }

    @Generated
    public boolean canEqual(Object o) {
        return o instanceof VoiceResp;
    }

    @Override
    @Generated
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof VoiceResp)) {
            return false;
        }
        VoiceResp other = (VoiceResp) o;
        if (!other.canEqual(this)) {
            return false;
        }
        if (getRespType() != other.getRespType()) {
            return false;
        }
        String thisSn = getSn();
        String otherSn = other.getSn();
        if (thisSn == null ? otherSn != null : !thisSn.equals(otherSn)) {
            return false;
        }
        Constant.VoiceState thisVoiceState = getVoiceState();
        Constant.VoiceState otherVoiceState = other.getVoiceState();
        if (thisVoiceState == null ? otherVoiceState != null : !thisVoiceState.equals(otherVoiceState)) {
            return false;
        }
        return true;
    }

    @Generated
    public int getRespType() {
        return respType;
    }

    @Generated
    public String getSn() {
        return sn;
    }

    @Generated
    public Constant.VoiceState getVoiceState() {
        return voiceState;
    }

    @Override
    @Generated
    public int hashCode() {
        int result = getRespType() + 59;
        String thisSn = getSn();
        result = result * 59 + (thisSn == null ? 43 : thisSn.hashCode());
        Constant.VoiceState thisVoiceState = getVoiceState();
        return result * 59 + (thisVoiceState != null ? thisVoiceState.hashCode() : 43);
    }

    @Generated
    public void setRespType(int respType) {
        this.respType = respType;
    }

    @Generated
    public void setSn(String sn) {
        this.sn = sn;
    }

    @Generated
    public void setVoiceState(Constant.VoiceState voiceState) {
        this.voiceState = voiceState;
    }

    @Override
    @Generated
    public String toString() {
        return "VoiceResp(respType=" + getRespType() + ", sn=" + getSn() + ", voiceState=" + getVoiceState() + ")";
    }
}
