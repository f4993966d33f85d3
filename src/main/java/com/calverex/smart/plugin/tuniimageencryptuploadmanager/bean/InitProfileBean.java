/*
 * Holds the parsed home-key answer: a Base64 key and a skill whose fields match Key.Skill one for
 * one, except that maxFs is kept as Object so both a number and a string from the server fit; code
 * reading it must check its type before using it as a size.
 */
package com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean;

import java.util.ArrayList;

/**
 * Answer of the home-key request (initKeyV3): the Base64 key and the device's skill, whose maxFs
 * the server sends untyped.
 */
public class InitProfileBean {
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
     * The device's skill as the server sends it.
     */
    public static class Skill {
        private String sdkVer;
        private String resolution;
        private String checksumAlg;
        /**
         * Boxed, so a count that is never set stays null rather than 0.
         */
        private Integer maxFc;
        private ArrayList<String> allowFormats;
        /**
         * Primitive, so it reads 0 until set.
         */
        private int securityLevel;
        /**
         * May hold an Integer such as 1048576 or the text "1048576", so convert before comparing;
         * Config.Skill keeps the same limit as an int where 0 keeps the default.
         */
        private Object maxFs;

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

        /**
         * Hands out the stored list itself, so changes to it change this bean.
         */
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

        public Object getMaxFs() {
            return maxFs;
        }

        public void setMaxFs(Object maxFs) {
            this.maxFs = maxFs;
        }
    }
}
