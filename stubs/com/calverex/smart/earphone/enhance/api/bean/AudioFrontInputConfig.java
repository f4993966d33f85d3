// Stand-in for the earphone SDK's debug set-up of the phone microphone input: whether a recorded file
// is injected in place of the capture (and which file), or else the 3A strategy, as JSON, that the
// input applies.
package com.calverex.smart.earphone.enhance.api.bean;

import com.alibaba.fastjson.JSON;

public class AudioFrontInputConfig {
    private Boolean enableAutoInject;
    private ReplaceCaptureData replaceCaptureData;

    public Boolean getEnableAutoInject() {
        return enableAutoInject;
    }

    public void setEnableAutoInject(Boolean enableAutoInject) {
        this.enableAutoInject = enableAutoInject;
    }

    public ReplaceCaptureData getReplaceCaptureData() {
        return replaceCaptureData;
    }

    public void setReplaceCaptureData(ReplaceCaptureData replaceCaptureData) {
        this.replaceCaptureData = replaceCaptureData;
    }

    public String toJsonString() {
        return JSON.toJSONString(this);
    }

    /** The audio file, in the input's dump folder, that is played in place of the microphone. */
    public static class ReplaceCaptureData {
        private String fileName;

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }
    }
}
