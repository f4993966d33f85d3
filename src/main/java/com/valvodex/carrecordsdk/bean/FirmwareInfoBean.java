/*
 * Holds the properties of one firmware package as a plain mutable bean. Each private field has a
 * getter that returns it and a setter that overwrites it, with no validation, conversion or link
 * between fields. It implements Serializable, so instances can go through standard Java object
 * serialization.
 */
package com.valvodex.carrecordsdk.bean;

import java.io.Serializable;

public class FirmwareInfoBean implements Serializable {

        private int firmwareType;
        /**
         * forceType starts at 1, so a bean whose setter is never called reports 1; firmwareType,
         * noticeType, timeout and upgradeType start at the int default of 0.
         */
        private int forceType = 1;
        private int noticeType;
        private int timeout;
        private int upgradeType;
        /**
         * These four String fields start as empty strings, so their getters return "" rather than
         * null until set; the setters store null as given.
         */
        private String downloadUrl = "";
        private String model = "";
        private String upgradeLog = "";
        private String versionName = "";
        /**
         * downloadHash has no initializer and so reads as null until setDownloadHash is called.
         */
        private String downloadHash;

        public String getDownloadHash() {
                return downloadHash;
        }

        public void setDownloadHash(String downloadHash) {
                this.downloadHash = downloadHash;
        }

        public String getDownloadUrl() {
                return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
                this.downloadUrl = downloadUrl;
        }

        public int getFirmwareType() {
                return firmwareType;
        }

        public void setFirmwareType(int firmwareType) {
                this.firmwareType = firmwareType;
        }

        public int getForceType() {
                return forceType;
        }

        public void setForceType(int forceType) {
                this.forceType = forceType;
        }

        public String getModel() {
                return model;
        }

        public void setModel(String model) {
                this.model = model;
        }

        public int getNoticeType() {
                return noticeType;
        }

        public void setNoticeType(int noticeType) {
                this.noticeType = noticeType;
        }

        public int getTimeout() {
                return timeout;
        }

        public void setTimeout(int timeout) {
                this.timeout = timeout;
        }

        public String getUpgradeLog() {
                return upgradeLog;
        }

        public void setUpgradeLog(String upgradeLog) {
                this.upgradeLog = upgradeLog;
        }

        public int getUpgradeType() {
                return upgradeType;
        }

        public void setUpgradeType(int upgradeType) {
                this.upgradeType = upgradeType;
        }

        public String getVersionName() {
                return versionName;
        }

        public void setVersionName(String versionName) {
                this.versionName = versionName;
        }
}
