/*
 * Carries a configuration bundle of twelve fields, ten of them lists, plus the two nested item
 * types held by the audio_file and eq_sound_mode lists. Apart from two toString methods, the code
 * is fields, getters, setters and one constructor. None of them validates, copies or cross-checks
 * values, so whatever a caller or deserializer stores is exactly what later reads return. The
 * outer class and both nested types implement Serializable, so a whole bundle can travel as one
 * serialized object as long as every value it reaches is serializable too.
 */
package com.valvodex.model.control;

import androidx.annotation.NonNull;

import com.valvodex.model.QuickGuideDataBean;
import com.valvodex.model.QuickGuideDataBeanV2;
import com.valvodex.model.QuickGuideSplashDataBean;

import java.io.Serializable;
import java.util.List;

/**
 * The twelve fields have no initializers, so each reads null until its setter runs. Java
 * serialization of a bundle throws NotSerializableException if any non-null field holds a value
 * whose class is not serializable.
 */
public class EqRegulationBean implements Serializable {
    private List<SleepBellItem> app_alarm_default_resource;
    private List<AudioFileBean> audio_file;
    private List<NebulaScreenBean> charging_pile_bg;
    /**
     * deskCharge is a single GeekScreenData, while deskChargeThem is a list of GeekScreenData2;
     * nothing keeps the two fields in step.
     */
    private GeekScreenData deskCharge;
    private List<GeekScreenData2> deskChargeThem;
    private List<EarCleanInfoBean> earphoneClearList;
    private List<EqSoundModeBean> eq_sound_mode;
    private List<DeviceColorBean> gestureSmallImgs2;
    /**
     * operate_guidepage holds QuickGuideDataBeanV2, while the _cn and _us fields below hold
     * QuickGuideDataBean, so a list cannot be moved between them without converting its elements.
     */
    private List<QuickGuideDataBeanV2> operate_guidepage;
    private List<QuickGuideDataBean> operate_guidepage_cn;
    private List<QuickGuideDataBean> operate_guidepage_us;
    private QuickGuideSplashDataBean splash;

    /**
     * Getters hand back the stored list itself, not a copy, so adding to or clearing the returned
     * list changes this bundle for every other holder of it.
     */
    public List<SleepBellItem> getApp_alarm_default_resource() {
        return app_alarm_default_resource;
    }

    public List<AudioFileBean> getAudio_file() {
        return audio_file;
    }

    public List<NebulaScreenBean> getCharging_pile_bg() {
        return charging_pile_bg;
    }

    public GeekScreenData getDeskCharge() {
        return deskCharge;
    }

    public List<GeekScreenData2> getDeskChargeThem() {
        return deskChargeThem;
    }

    public List<EarCleanInfoBean> getEarphoneClearList() {
        return earphoneClearList;
    }

    public List<EqSoundModeBean> getEq_sound_mode() {
        return eq_sound_mode;
    }

    public List<DeviceColorBean> getGestureSmallImgs2() {
        return gestureSmallImgs2;
    }

    public List<QuickGuideDataBeanV2> getOperate_guidepage() {
        return operate_guidepage;
    }

    public List<QuickGuideDataBean> getOperate_guidepage_cn() {
        return operate_guidepage_cn;
    }

    public List<QuickGuideDataBean> getOperate_guidepage_us() {
        return operate_guidepage_us;
    }

    public QuickGuideSplashDataBean getSplash() {
        return splash;
    }

    /**
     * Setters keep the caller's reference as given, null included, so later changes to the passed
     * list show through the getter.
     */
    public void setApp_alarm_default_resource(List<SleepBellItem> app_alarm_default_resource) {
        this.app_alarm_default_resource = app_alarm_default_resource;
    }

    public void setAudio_file(List<AudioFileBean> audio_file) {
        this.audio_file = audio_file;
    }

    public void setCharging_pile_bg(List<NebulaScreenBean> charging_pile_bg) {
        this.charging_pile_bg = charging_pile_bg;
    }

    public void setDeskCharge(GeekScreenData deskCharge) {
        this.deskCharge = deskCharge;
    }

    public void setDeskChargeThem(List<GeekScreenData2> deskChargeThem) {
        this.deskChargeThem = deskChargeThem;
    }

    public void setEarphoneClearList(List<EarCleanInfoBean> earphoneClearList) {
        this.earphoneClearList = earphoneClearList;
    }

    public void setEq_sound_mode(List<EqSoundModeBean> eq_sound_mode) {
        this.eq_sound_mode = eq_sound_mode;
    }

    public void setGestureSmallImgs2(List<DeviceColorBean> gestureSmallImgs2) {
        this.gestureSmallImgs2 = gestureSmallImgs2;
    }

    public void setOperate_guidepage(List<QuickGuideDataBeanV2> operate_guidepage) {
        this.operate_guidepage = operate_guidepage;
    }

    public void setOperate_guidepage_cn(List<QuickGuideDataBean> operate_guidepage_cn) {
        this.operate_guidepage_cn = operate_guidepage_cn;
    }

    public void setOperate_guidepage_us(List<QuickGuideDataBean> operate_guidepage_us) {
        this.operate_guidepage_us = operate_guidepage_us;
    }

    public void setSplash(QuickGuideSplashDataBean splash) {
        this.splash = splash;
    }

    /**
     * One sound mode entry with display strings, a dictSort key, two lists of EqRelatedValueBean
     * and an eqType code. Fields without initializers start null, 0 or false; selectedColor and
     * selectPic start as empty strings, singlePic at 1 and eqType at 0.
     */
    public static class EqSoundModeBean implements Serializable {
        private String bgEqPic;
        private String bgPic;
        private String bgSelectPic;
        private String description;
        private int dictSort;
        /**
         * The two lists are set separately, and nothing requires them to have the same length.
         */
        private List<EqRelatedValueBean> eqRelatedValueBeanList;
        private List<EqRelatedValueBean> eqRelatedValueBeanListSecond;
        private boolean isSelected;
        private String label;
        private String label_key;
        /**
         * Starts non-null, so it can be read before any setter runs; a setter call with null still
         * stores null.
         */
        private String selectedColor = "";
        private String selectPic = "";
        private int singlePic = 1;
        private String value;
        private int eqType = 0;

        public String getBgEqPic() {
            return bgEqPic;
        }

        public String getBgPic() {
            return bgPic;
        }

        public String getBgSelectPic() {
            return bgSelectPic;
        }

        public String getDescription() {
            return description;
        }

        public int getDictSort() {
            return dictSort;
        }

        public List<EqRelatedValueBean> getEqRelatedValueBeanList() {
            return eqRelatedValueBeanList;
        }

        public List<EqRelatedValueBean> getEqRelatedValueBeanListSecond() {
            return eqRelatedValueBeanListSecond;
        }

        public int getEqType() {
            return eqType;
        }

        public String getLabel() {
            return label;
        }

        public String getLabel_key() {
            return label_key;
        }

        public String getSelectPic() {
            return selectPic;
        }

        public String getSelectedColor() {
            return selectedColor;
        }

        public int getSinglePic() {
            return singlePic;
        }

        public String getValue() {
            return value;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setBgEqPic(String bgEqPic) {
            this.bgEqPic = bgEqPic;
        }

        public void setBgPic(String bgPic) {
            this.bgPic = bgPic;
        }

        public void setBgSelectPic(String bgSelectPic) {
            this.bgSelectPic = bgSelectPic;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDictSort(int dictSort) {
            this.dictSort = dictSort;
        }

        public void setEqRelatedValueBeanList(List<EqRelatedValueBean> eqRelatedValueBeanList) {
            this.eqRelatedValueBeanList = eqRelatedValueBeanList;
        }

        public void setEqRelatedValueBeanListSecond(List<EqRelatedValueBean> eqRelatedValueBeanListSecond) {
            this.eqRelatedValueBeanListSecond = eqRelatedValueBeanListSecond;
        }

        public void setEqType(int eqType) {
            this.eqType = eqType;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setLabel_key(String label_key) {
            this.label_key = label_key;
        }

        public void setSelectPic(String selectPic) {
            this.selectPic = selectPic;
        }

        /**
         * Only this entry's flag is written; nothing clears the flag on other entries in a list.
         */
        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public void setSelectedColor(String selectedColor) {
            this.selectedColor = selectedColor;
        }

        public void setSinglePic(int singlePic) {
            this.singlePic = singlePic;
        }

        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Reports only dictSort, label and eqType. For example, dictSort 3, label "A" and eqType 0
         * give EqSoundModeBean{dictSort=3, label='A', eqType=0}, and a null label prints as
         * 'null'.
         */
        public String toString() {
            return "EqSoundModeBean{dictSort=" + this.dictSort + ", label='" + this.label + "', eqType=" + this.eqType + '}';
        }
    }

    /**
     * One audio entry: a source string, a picture string, an int index, a title and a boxed Long
     * key.
     */
    public static class AudioFileBean implements Serializable {
        private String audioSourceUrl;
        private String audioPicUrl;
        private int audioIndex;
        private String audiotitle;
        /**
         * Boxed, so it can hold null; unboxing a null key into a long throws NullPointerException.
         */
        private Long key;

        /**
         * The only constructor, so code must supply all five values at once. Java serialization
         * still works, because it uses the no-arg constructor of Object, the first
         * non-serializable superclass.
         */
        public AudioFileBean(String audioSourceUrl, String audioPicUrl, int audioIndex, String audiotitle, Long key) {
            this.audioSourceUrl = audioSourceUrl;
            this.audioPicUrl = audioPicUrl;
            this.audioIndex = audioIndex;
            this.audiotitle = audiotitle;
            this.key = key;
        }

        public int getAudioIndex() {
            return audioIndex;
        }

        public String getAudioPicUrl() {
            return audioPicUrl;
        }

        public String getAudioSourceUrl() {
            return audioSourceUrl;
        }

        public String getAudiotitle() {
            return audiotitle;
        }

        public Long getKey() {
            return key;
        }

        public void setAudioIndex(int audioIndex) {
            this.audioIndex = audioIndex;
        }

        public void setAudioPicUrl(String audioPicUrl) {
            this.audioPicUrl = audioPicUrl;
        }

        public void setAudioSourceUrl(String audioSourceUrl) {
            this.audioSourceUrl = audioSourceUrl;
        }

        public void setAudiotitle(String audiotitle) {
            this.audiotitle = audiotitle;
        }

        public void setKey(Long key) {
            this.key = key;
        }

        @NonNull
        public String toString() {
            return super.toString();
        }
    }
}
