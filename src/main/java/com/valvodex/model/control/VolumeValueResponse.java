/*
 * Holds a volume reply with a response type, an sn and two int volume fields.
 */
package com.valvodex.model.control;

import java.io.Serializable;

/**
 * app  收到设备的音量值响应体
 */
public class VolumeValueResponse implements Serializable {
    private int respType;
    /**
     * volumeStr is an int despite its name. It and voiceVolume are set and read separately, and
     * nothing keeps them equal.
     */
    private int volumeStr;
    private String sn;
    private int voiceVolume;

    public int getRespType() {
        return respType;
    }

    public String getSn() {
        return sn;
    }

    public int getVoiceVolume() {
        return voiceVolume;
    }

    public int getVolumeStr() {
        return volumeStr;
    }

    public void setRespType(int respType) {
        this.respType = respType;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setVoiceVolume(int voiceVolume) {
        this.voiceVolume = voiceVolume;
    }

    public void setVolumeStr(int volumeStr) {
        this.volumeStr = volumeStr;
    }
}
