/*
 * Holds the parsed answer of the getKey and initKey requests: the Base64 key and the device's
 * skill limits. Unlike InitProfileBean's skill, maxFs here is typed as String, so a size must be
 * parsed before use, and the fields otherwise match one for one.
 */
package com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean;

import java.util.ArrayList;

/**
 * Answer of the key requests (getKey, initKey): the Base64 key and what the device can take.
 */
public class Key {
    private String tckey;
    private Skill skill;

    public String getTckey() {
        return tckey;
    }

    public void setTckey(String tckey) {
        this.tckey = tckey;
    }

    public Skill getSkill() {
        return skill;
    }

    public void setSkill(Skill skill) {
        this.skill = skill;
    }

    /**
     * What the device takes: SDK version, resolution, checksum, largest file size and count, the
     * picture formats and the encryption level.
     */
    public static class Skill {
        private String sdkVer;
        private String resolution;
        private String checksumAlg;
        /**
         * Boxed, so a count that is never set stays null rather than 0.
         */
        private Integer maxFc;
        /**
         * The getter and setter hand the same ArrayList in and out, so changes to it change this
         * bean.
         */
        private ArrayList<String> allowFormats;
        /**
         * Primitive, so it reads 0 until set.
         */
        private int securityLevel;
        /**
         * Kept as text, such as "1048576", and may be null; parse it to a number before comparing
         * sizes.
         */
        private String maxFs;

        public String getSdkVer() {
            return sdkVer;
        }

        public void setSdkVer(String sdkVer) {
            this.sdkVer = sdkVer;
        }

        public String getResolution() {
            return resolution;
        }

        public void setResolution(String resolution) {
            this.resolution = resolution;
        }

        public String getChecksumAlg() {
            return checksumAlg;
        }

        public void setChecksumAlg(String checksumAlg) {
            this.checksumAlg = checksumAlg;
        }

        public Integer getMaxFc() {
            return maxFc;
        }

        public void setMaxFc(Integer maxFc) {
            this.maxFc = maxFc;
        }

        public ArrayList<String> getAllowFormats() {
            return allowFormats;
        }

        public void setAllowFormats(ArrayList<String> allowFormats) {
            this.allowFormats = allowFormats;
        }

        public int getSecurityLevel() {
            return securityLevel;
        }

        public void setSecurityLevel(int securityLevel) {
            this.securityLevel = securityLevel;
        }

        public String getMaxFs() {
            return maxFs;
        }

        public void setMaxFs(String maxFs) {
            this.maxFs = maxFs;
        }
    }
}
