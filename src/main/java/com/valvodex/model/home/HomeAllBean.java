/*
 * Holds the home screen data as plain mutable beans: a greeting string plus lists of banners,
 * homes and devices, each element a nested static class. A banner points at a UrlData target, and
 * a device carries a ParamsDevice with alarm strings, equalizer data and no-disturb rules. Setters
 * store the reference they are given and getters return that same reference, so a list is null
 * until it is set and callers share it with this object. Every nested class except Disturb
 * implements Serializable, and nothing here validates input.
 */
package com.valvodex.model.home;

import android.text.TextUtils;

import com.valvodex.model.control.EqSimpleData;
import com.valvodex.model.control.EqUploadRequestBean;
import com.valvodex.model.control.ScentMachModeDTO;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class HomeAllBean implements Cloneable, Serializable {
    /**
     * A fixed stream version lets Java deserialization read stored instances after compatible
     * field changes; changing this value makes previously serialized data fail to load.
     */
    private static final long serialVersionUID = -5123324204018905828L;

    private String greetings;
    /**
     * Each list is null until its setter runs, and an empty list is kept as given; edits a caller
     * makes to a returned list are seen through this object.
     */
    private List<BannersDTO> banners;
    private List<HomesDTO> homes;
    private List<DevicesDTO> devices;

    public List<BannersDTO> getBanners() {
        return banners;
    }

    public List<DevicesDTO> getDevices() {
        return devices;
    }

    public String getGreetings() {
        return greetings;
    }

    public List<HomesDTO> getHomes() {
        return homes;
    }

    public void setBanners(List<BannersDTO> banners) {
        this.banners = banners;
    }

    public void setDevices(List<DevicesDTO> devices) {
        this.devices = devices;
    }

    public void setGreetings(String greetings) {
        this.greetings = greetings;
    }

    public void setHomes(List<HomesDTO> homes) {
        this.homes = homes;
    }

    /**
     * One banner entry: an image URL, a start and end background color kept as raw strings and not
     * parsed here, and a UrlData target that may be null.
     */
    public static class BannersDTO implements Cloneable, Serializable {
        private String bannerId;
        private UrlData urlData;
        private String imgUrl;
        private String bgColorEnd;
        private String bgColorStart;
        public String getBannerId() {
            return bannerId;
        }

        public String getBgColorEnd() {
            return bgColorEnd;
        }

        public String getBgColorStart() {
            return bgColorStart;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public UrlData getUrlData() {
            return urlData;
        }

        public void setBannerId(String bannerId) {
            this.bannerId = bannerId;
        }

        public void setBgColorEnd(String bgColorEnd) {
            this.bgColorEnd = bgColorEnd;
        }

        public void setBgColorStart(String bgColorStart) {
            this.bgColorStart = bgColorStart;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setUrlData(UrlData urlData) {
            this.urlData = urlData;
        }

    }

    /**
     * One home entry. The id is boxed, so a missing id stays null instead of 0, and either help
     * holder (ShowMiniDTO or ShowH5) may be null.
     */
    public static class HomesDTO implements Cloneable, Serializable {
        private Integer id;
        private String name;
        private ShowMiniDTO showMini;
        private ShowH5 showH5;

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public ShowH5 getShowH5() {
            return showH5;
        }

        public ShowMiniDTO getShowMini() {
            return showMini;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setShowH5(ShowH5 showH5) {
            this.showH5 = showH5;
        }

        public void setShowMini(ShowMiniDTO showMini) {
            this.showMini = showMini;
        }
    }

    /**
     * Target description for a banner. Platform and type are kept as strings and compared as text,
     * never parsed to numbers.
     */
    public static class UrlData implements Cloneable, Serializable {
        private String platform;
        private String type;
        private String content;
        private String title;

        public String getContent() {
            return content;
        }

        public String getPlatform() {
            return platform;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        /**
         * True only when platform is exactly the string "2" and content is neither null nor empty.
         * Calling equals on the literal means a null platform gives false instead of throwing;
         * platform "02" or " 2" also gives false, and so does platform "2" with content "".
         */
        public boolean isApplet() {
            return "2".equals(platform) && !TextUtils.isEmpty(content);
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * Pairs an int color with a url. The url starts as "" so getUrl returns a non-null value until
     * setUrl(null) is called, and the color starts at 0.
     */
    public static class ColorObj implements Serializable{
        private int color;
        private String url = "";

        public int getColor() {
            return color;
        }

        public String getUrl() {
            return url;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
    /**
     * Holds two strings that are passed through as is; both are null until set.
     */
    public static class ShowH5 implements Serializable {
        private String url;
        private String x3H5Help;

        public String getUrl() {
            return url;
        }

        public String getX3H5Help() {
            return x3H5Help;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setX3H5Help(String x3H5Help) {
            this.x3H5Help = x3H5Help;
        }
    }

    /**
     * Holds a single string that stays null until set.
     */
    public static class ShowMiniDTO implements Serializable {
        private String x3MiniHelp;

        public String getX3MiniHelp() {
            return x3MiniHelp;
        }

        public void setX3MiniHelp(String x3MiniHelp) {
            this.x3MiniHelp = x3MiniHelp;
        }
    }

    /**
     * One bound device in the home list. It implements MultiItemEntity from
     * BaseRecyclerViewAdapterHelper, so a multi-type adapter asks getItemType for its view type.
     * Several fields start at non-zero defaults (status, netOnLineStatus and delayMode at 1;
     * nrgBattery and the three ngr values at -1; showLine true), so an object built without those
     * keys is not the same as one built with explicit zeros.
     */
    public static class DevicesDTO implements MultiItemEntity, Cloneable, Serializable {
        private boolean isLowBattery;

        private boolean isAsyncToServer;
        private ParamsDevice params;

        /**
         * Boxed, so an absent bind time stays null; unboxing it into a long without a null check
         * throws NullPointerException.
         */
        private Long bindTime;
        private String deviceImgUrl;
        private String prodName;
        private String name;
        private String model;
        private String sn;
        private int deviceType;
        private long categoryId;
        /**
         * Starts at 1 rather than 0, so a device read without a status value already reports 1.
         */
        private int status = 1;
        private int fqa;
        private int upgrade;
        private int shareId;
        private String serial;
        private int afterSale;
        private String position;
        private int started;
        private int shared;
        private String latitude;
        private String longitude;

        private String des;
        private boolean simStopWork;
        private boolean isCancel;

        private long simRemainTime;

        private int smallColor;
        private int electricQuantity;
        private String earpodBattery;
        private int batteryValue;
        /**
         * Elements are untyped; nothing here checks what the list holds.
         */
        private List<Object> accounts;
        private int versionCode;
        /**
         * Starts at 1, like status, so a missing value never reads as 0.
         */
        private int netOnLineStatus = 1;
        /**
         * Starts at -1 rather than 0, as do ngrGroup, ngrNumber and ngrGroupNum, so a fresh object
         * never reports 0 for these until a setter runs.
         */
        private int nrgBattery = -1;
        private List<ColorObj> colorObjList;
        /**
         * Defaults to "" so getSoftVersion returns a non-null value unless setSoftVersion(null) is
         * called.
         */
        private String softVersion = "";

        /**
         * Boxed Boolean defaulting to true; after setShowLine(null), getShowLine returns null and
         * unboxing that throws.
         */
        private Boolean isShowLine = true;
        private int delayMode = 1;
        private String gestureUrl = "";
        private String backgroundUrl = "";
        /**
         * Has three states: null until set, then true or false. getPowerOn returns the Boolean
         * unchanged, so callers must check for null before unboxing.
         */
        private Boolean isPowerOn = null;

        private int ngrGroup = -1;
        private int ngrNumber = -1;

        private int poStatus = 0;
        private int spatialSound;

        private int ngrGroupNum = -1;

        /**
         * Null until set; the getter returns the stored list itself.
         */
        private List<String> cardNums;
        private int supportSim;

        private int feedback;

        /**
         * Read by getSn in place of sn for the G10 model. It defaults to "", so such a device
         * reports an empty serial, not null, until setMainBleSn runs.
         */
        private String mainBleSn = "";

        /**
         * Kept as a raw JSON string and not parsed in this class.
         */
        private String voiceControlJson;

        /**
         * 访客数据
         **/
        private boolean isVisitorData;

        public boolean isTurnOn() {
            return isTurnOn;
        }

        public void setTurnOn(boolean turnOn) {
            isTurnOn = turnOn;
        }

        /**
         * Declared after its accessors, which Java allows; starts false.
         */
        private boolean isTurnOn = false;

        public List<Object> getAccounts() {
            return accounts;
        }

        public int getAfterSale() {
            return afterSale;
        }

        public int getBatteryValue() {
            return batteryValue;
        }

        public Long getBindTime() {
            return bindTime;
        }

        public List<String> getCardNums() {
            return cardNums;
        }

        public long getCategoryId() {
            return categoryId;
        }

        public List<ColorObj> getColorObjList() {
            return colorObjList;
        }

        public String getDes() {
            return des;
        }

        public String getDeviceImgUrl() {
            return deviceImgUrl;
        }

        public int getDeviceType() {
            return deviceType;
        }

        public String getEarpodBattery() {
            return earpodBattery;
        }

        public int getElectricQuantity() {
            return electricQuantity;
        }

        public int getFqa() {
            return fqa;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getModel() {
            return model;
        }

        public String getName() {
            return name;
        }

        public int getNetOnLineStatus() {
            return netOnLineStatus;
        }

        public int getNgrGroup() {
            return ngrGroup;
        }

        public int getNrgBattery() {
            return nrgBattery;
        }

        public ParamsDevice getParams() {
            return params;
        }

        public String getPosition() {
            return position;
        }

        public String getProdName() {
            return prodName;
        }

        public String getSerial() {
            return serial;
        }

        public int getShareId() {
            return shareId;
        }

        public int getShared() {
            return shared;
        }

        public int getSmallColor() {
            return smallColor;
        }

        /**
         * Picks the serial by model. When model equals "AeQur G10" ignoring case (for example
         * "aequr g10"), it returns mainBleSn; otherwise, including when model is null, it returns
         * sn. Because setSn always writes sn, calling setSn and then getSn on a G10 device can
         * return a different value; getUniqSn reads sn in every case.
         */
        public String getSn() {
            //G10获取model对应的sn
            if ("AeQur G10".equalsIgnoreCase(model)) {
                return mainBleSn;
            } else {
                return sn;
            }
        }

        public String getSoftVersion() {
            return softVersion;
        }

        public int getStarted() {
            return started;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Returns the sn field with no model check, so it always matches the last value passed to
         * setSn.
         */
        public String getUniqSn() {
            return sn;
        }

        public int getUpgrade() {
            return upgrade;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getVoiceControlJson() {
            return voiceControlJson;
        }

        public void setAccounts(List<Object> accounts) {
            this.accounts = accounts;
        }

        public void setAfterSale(int afterSale) {
            this.afterSale = afterSale;
        }

        public void setAsyncToServer(boolean asyncToServer) {
            isAsyncToServer = asyncToServer;
        }

        public void setBatteryValue(int batteryValue) {
            this.batteryValue = batteryValue;
        }

        public void setBindTime(Long bindTime) {
            this.bindTime = bindTime;
        }

        public void setCardNums(List<String> cardNums) {
            this.cardNums = cardNums;
        }

        public void setCategoryId(long categoryId) {
            this.categoryId = categoryId;
        }

        public void setColorObjList(List<ColorObj> colorObjList) {
            this.colorObjList = colorObjList;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public void setDeviceImgUrl(String deviceImgUrl) {
            this.deviceImgUrl = deviceImgUrl;
        }

        public void setDeviceType(int deviceType) {
            this.deviceType = deviceType;
        }

        public void setEarpodBattery(String earpodBattery) {
            this.earpodBattery = earpodBattery;
        }

        public void setElectricQuantity(int electricQuantity) {
            this.electricQuantity = electricQuantity;
        }

        public void setFqa(int fqa) {
            this.fqa = fqa;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * The flag fields carry an is prefix while their accessors drop it (setLowBattery and
         * isLowBattery), so bean-style mappers see the property as lowBattery. Keep field and
         * accessor names in step when renaming.
         */
        public void setLowBattery(boolean lowBattery) {
            isLowBattery = lowBattery;
        }
        public boolean isLowBattery() {
            return isLowBattery;
        }

        public boolean isAsyncToServer() {
            return isAsyncToServer;
        }


        public void setNetOnLineStatus(int netOnLineStatus) {
            this.netOnLineStatus = netOnLineStatus;
        }

        public void setNgrGroup(int ngrGroup) {
            this.ngrGroup = ngrGroup;
        }

        public void setNrgBattery(int nrgBattery) {
            this.nrgBattery = nrgBattery;
        }

        public void setParams(ParamsDevice params) {
            this.params = params;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public void setProdName(String prodName) {
            this.prodName = prodName;
        }

        public void setSerial(String serial) {
            this.serial = serial;
        }

        public void setShareId(int shareId) {
            this.shareId = shareId;
        }

        public void setShared(int shared) {
            this.shared = shared;
        }

        public void setSmallColor(int smallColor) {
            this.smallColor = smallColor;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public void setSoftVersion(String softVersion) {
            this.softVersion = softVersion;
        }

        public void setStarted(int started) {
            this.started = started;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUpgrade(int upgrade) {
            this.upgrade = upgrade;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public void setVoiceControlJson(String voiceControlJson) {
            this.voiceControlJson = voiceControlJson;
        }

        /**
         * May return null if setShowLine(null) was called, even though the field starts at true.
         */
        public Boolean getShowLine() {
            return isShowLine;
        }

        public int getDelayMode() {
            return delayMode;
        }

        public String getGestureUrl() {
            return gestureUrl;
        }

        public String getBackgroundUrl() {
            return backgroundUrl;
        }

        public void setShowLine(Boolean showLine) {
            isShowLine = showLine;
        }

        public void setDelayMode(int delayMode) {
            this.delayMode = delayMode;
        }

        public void setGestureUrl(String gestureUrl) {
            this.gestureUrl = gestureUrl;
        }

        public void setBackgroundUrl(String backgroundUrl) {
            this.backgroundUrl = backgroundUrl;
        }

        public Boolean getPowerOn() {
            return isPowerOn;
        }

        public void setPowerOn(Boolean powerOn) {
            isPowerOn = powerOn;
        }

        public int getPoStatus() {
            return poStatus;
        }

        public int getSpatialSound() {
            return spatialSound;
        }

        /**
         * Stores the cancel flag that isCancel returns; it starts false.
         */
        public void setCancel(boolean cancel) {
            isCancel = cancel;
        }

        /**
         * Defaults to 0 when never set.
         */
        public long getSimRemainTime() {
            return simRemainTime;
        }

        public void setSimRemainTime(long simRemainTime) {
            this.simRemainTime = simRemainTime;
        }

        public boolean isSimStopWork() {
            return simStopWork;
        }

        public boolean isCancel() {
            return isCancel;
        }

        public void setSimStopWork(boolean simStopWork) {
            this.simStopWork = simStopWork;
        }

        public void setPoStatus(int poStatus) {
            this.poStatus = poStatus;
        }

        public void setSpatialSound(int spatialSound) {
            this.spatialSound = spatialSound;
        }

        public void setNgrGroupNum(int ngrGroupNum) {
            this.ngrGroupNum = ngrGroupNum;
        }

        public int getNgrGroupNum() {
            return ngrGroupNum;
        }

        public int getNgrNumber() {
            return ngrNumber;
        }

        public void setNgrNumber(int ngrNumber) {
            this.ngrNumber = ngrNumber;
        }

        public void setSupportSim(int supportSim) {
            this.supportSim = supportSim;
        }

        public int getSupportSim() {
            return supportSim;
        }

        public void setFeedback(int feedback) {
            this.feedback = feedback;
        }

        public int getFeedback() {
            return feedback;
        }

        public String getMainBleSn() {
            return mainBleSn;
        }

        public void setMainBleSn(String mainBleSn) {
            this.mainBleSn = mainBleSn;
        }

        // 列表中设备条目的类型
        @Override
        public int getItemType() {
            // Every device returns the same type, 1, so an adapter mapping view types must
            // register a layout for 1 for these rows to show.
            return 1;
        }

        public void setVisitorData(boolean visitorData) {
            isVisitorData = visitorData;
        }

        public boolean isVisitorData() {
            return isVisitorData;
        }
    }

    /**
     * Per-device settings. Alarm, switch and name values are strings defaulting to "" and are read
     * through the is helpers below, which compare against "1" or "0". Tone and bass preferences
     * start at 3, and the list and equalizer fields start null.
     */
    public static class ParamsDevice implements  Cloneable, Serializable {
        private String deviceAlarm = "";
        private String antiLostAlarm = "";
        private String mobileAlarm = "";
        private String attrValue = "";

        /**
         * Underscored names are kept in the accessors (isTuning_guide_flag, getTone_preference),
         * so renaming a field also changes the property name derived from its accessors.
         */
        private boolean tuning_guide_flag;

        private String wifiName = "";
        private String PIN = "";
        private String personalSwitch = "";
        private int intensity;

        private List<EqUploadRequestBean> customEqListData;
        private EqSimpleData currentEqData;
        private List<ScentMachModeDTO> scentMachMode;

        /**
         * Defaults to 0 when never set.
         */
        private long uploadTime;

        private List<NoDisturbDTO> noDisturb;

        /**
         * Both preferences start at 3, so an object read without these keys already holds 3 rather
         * than 0.
         */
        private int tone_preference = 3;
        private int bass_preference = 3;

        public String getAntiLostAlarm() {
            return antiLostAlarm;
        }

        public String getAttrValue() {
            return attrValue;
        }

        public int getBass_preference() {
            return bass_preference;
        }

        public EqSimpleData getCurrentEqData() {
            return currentEqData;
        }

        public List<EqUploadRequestBean> getCustomEqListData() {
            return customEqListData;
        }

        public String getDeviceAlarm() {
            return deviceAlarm;
        }

        public int getIntensity() {
            return intensity;
        }

        public String getMobileAlarm() {
            return mobileAlarm;
        }

        public List<NoDisturbDTO> getNoDisturb() {
            return noDisturb;
        }

        public String getPIN() {
            return PIN;
        }

        public String getPersonalSwitch() {
            return personalSwitch;
        }

        /**
         * The accessor pair is named scentMachModeDTOS while the field is scentMachMode, so a
         * mapper that reads fields and one that reads accessors use different keys for the same
         * list.
         */
        public List<ScentMachModeDTO> getScentMachModeDTOS() {
            return scentMachMode;
        }

        public int getTone_preference() {
            return tone_preference;
        }

        public long getUploadTime() {
            return uploadTime;
        }

        public String getWifiName() {
            return wifiName;
        }

        /**
         * True only for the exact string "1"; the default "", null or any other text gives false.
         * The boxed result is never null, because the comparison always yields a value.
         */
        public Boolean isAntiLostAlarm() {
            return "1".equals(antiLostAlarm);
        }

        /**
         * True only when deviceAlarm is exactly "0"; the default "" therefore reads as not closed,
         * and so do "1" and null.
         */
        public Boolean isCloseDeviceAlarm() {
            return "0".equals(deviceAlarm);
        }

        /**
         * Same rule as isCloseDeviceAlarm applied to mobileAlarm: only "0" gives true.
         */
        public Boolean isCloseMobileAlarm() {
            return "0".equals(mobileAlarm);
        }

        public boolean isTuning_guide_flag() {
            return tuning_guide_flag;
        }

        public void setAntiLostAlarm(String antiLostAlarm) {
            this.antiLostAlarm = antiLostAlarm;
        }

        public void setAttrValue(String attrValue) {
            this.attrValue = attrValue;
        }

        public void setBass_preference(int bass_preference) {
            this.bass_preference = bass_preference;
        }

        public void setCurrentEqData(EqSimpleData currentEqData) {
            this.currentEqData = currentEqData;
        }

        public void setCustomEqListData(List<EqUploadRequestBean> customEqListData) {
            this.customEqListData = customEqListData;
        }

        public void setDeviceAlarm(String deviceAlarm) {
            this.deviceAlarm = deviceAlarm;
        }

        public void setIntensity(int intensity) {
            this.intensity = intensity;
        }

        public void setMobileAlarm(String mobileAlarm) {
            this.mobileAlarm = mobileAlarm;
        }

        public void setNoDisturb(List<NoDisturbDTO> noDisturb) {
            this.noDisturb = noDisturb;
        }

        public void setPIN(String PIN) {
            this.PIN = PIN;
        }

        public void setPersonalSwitch(String personalSwitch) {
            this.personalSwitch = personalSwitch;
        }

        public void setScentMachModeDTOS(List<ScentMachModeDTO> scentMachModes) {
            this.scentMachMode = scentMachModes;
        }

        public void setTone_preference(int tone_preference) {
            this.tone_preference = tone_preference;
        }

        public void setTuning_guide_flag(boolean tuning_guide_flag) {
            this.tuning_guide_flag = tuning_guide_flag;
        }

        public void setUploadTime(long uploadTime) {
            this.uploadTime = uploadTime;
        }

        public void setWifiName(String wifiName) {
            this.wifiName = wifiName;
        }

        /**
         * One no-disturb rule: an int type plus eight strings (checked, position, startTime,
         * endTime, name, latitude, longitude, radius), all null until set. Value equality lets
         * lists and sets match or drop duplicate rules by content rather than by identity.
         */
        public static class NoDisturbDTO implements Serializable{
            private String checked;
            private String position;
            private int type;
            private String startTime;
            private String endTime;
            private String name;
            private String latitude;
            private String longitude;
            private String radius;

            @Override
            public boolean equals(Object o) {
                // Compares all nine fields: type with ==, the eight strings with Objects.equals so
                // that two nulls match. Because it uses getClass, a subclass instance never equals
                // a NoDisturbDTO. For example, two objects with type 1, name "A" and every other
                // string null are equal.
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;
                NoDisturbDTO that = (NoDisturbDTO) o;
                return type == that.type &&
                        Objects.equals(checked, that.checked) &&
                        Objects.equals(latitude, that.latitude) &&
                        Objects.equals(longitude, that.longitude) &&
                        Objects.equals(name, that.name) &&
                        Objects.equals(position, that.position) &&
                        Objects.equals(radius, that.radius) &&
                        Objects.equals(startTime, that.startTime) &&
                        Objects.equals(endTime, that.endTime);
            }

            public String getChecked() {
                return checked;
            }

            public String getEndTime() {
                return endTime;
            }

            public String getLatitude() {
                return latitude;
            }

            public String getLongitude() {
                return longitude;
            }

            public String getName() {
                return name;
            }

            public String getPosition() {
                return position;
            }

            public String getRadius() {
                return radius;
            }

            public String getStartTime() {
                return startTime;
            }

            public int getType() {
                return type;
            }

            @Override
            public int hashCode() {
                // Hashes the same nine fields that equals compares, which keeps equal objects on
                // equal hashes. The fields are mutable, so changing one after the object is added
                // to a HashSet or used as a HashMap key leaves it under its old hash.
                return Objects.hash(type, checked, latitude, longitude, name, position, radius, startTime, endTime);
            }

            public void setChecked(String checked) {
                this.checked = checked;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public void setLatitude(String latitude) {
                this.latitude = latitude;
            }

            public void setLongitude(String longitude) {
                this.longitude = longitude;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPosition(String position) {
                this.position = position;
            }

            public void setRadius(String radius) {
                this.radius = radius;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public void setType(int type) {
                this.type = type;
            }

        }
    }
    /**
     * Holds time, radius and a lat/lon pair, all strings defaulting to "". Unlike the other nested
     * classes it is not Serializable.
     */
    public static class Disturb implements Cloneable{
        private String time = "";
        private String radius = "";

        /**
         * Jackson skips the whole lon property, so lon is neither written to nor read from JSON
         * and keeps "" or whatever setLon stored; lat has no such mark.
         */
        @JsonIgnore
        private String lon = "";
        private String lat = "";
        public String getLat() {
            return lat;
        }

        public String getLon() {
            return lon;
        }

        public String getRadius() {
            return radius;
        }

        public String getTime() {
            return time;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public void setLon(String lon) {
            this.lon = lon;
        }

        public void setRadius(String radius) {
            this.radius = radius;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
