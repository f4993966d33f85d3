package com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean;

/**
 * Upload config from the server: the cloud file name prefix, the storage credentials and the
 * device's skill (its largest fragment size).
 */
public class Config {
    private String prefix;
    private Credentials credentials;
    private Skill skill;

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public Credentials getCredentials() {
        return credentials;
    }

    public void setCredentials(Credentials credentials) {
        this.credentials = credentials;
    }

    public Skill getSkill() {
        return skill;
    }

    public void setSkill(Skill skill) {
        this.skill = skill;
    }

    /**
     * The largest fragment size in bytes; 0 keeps the default.
     */
    public static class Skill {
        private int maxFs;

        public int getMaxFs() {
            return maxFs;
        }

        public void setMaxFs(int maxFs) {
            this.maxFs = maxFs;
        }
    }
}
