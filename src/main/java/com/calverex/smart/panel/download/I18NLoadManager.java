package com.calverex.smart.panel.download;

/**
 * Keeps a product panel's texts current: they are fetched again when the product's text time stamp
 * is newer than the kept one, or is 0 (the translators' debug mode).
 */
public class I18NLoadManager {
    private I18nUpdateModel mModel;
    private boolean mLoaded;

    public boolean needUpdateI18n(String pid, String pidVer, long i18nTime) {
        String key = I18nUpdateModel.key(pid, pidVer);
        if (i18nTime == 0 || !I18nUpdateModel.prefs().contains(key)) {
            return true;
        }
        return I18nUpdateModel.prefs().getLong(key + "_time", 0) < i18nTime;
    }

    public void load(String pid, String pidVer, long i18nTime, I18nUpdateModel.I18nUpdateListener listener) {
        if (mModel == null) {
            mModel = new I18nUpdateModel();
        }
        mModel.update(pid, pidVer, i18nTime, listener);
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void setLoaded(boolean loaded) {
        mLoaded = loaded;
    }

    public void destroy() {
        if (mModel != null) {
            mModel.onDestroy();
        }
    }
}
