/*
 * Holds the metadata of one mini program, such as name, id, version, download URLs, icon and
 * several nested value objects, and passes it between Android components as a Parcelable.
 * writeToParcel writes a fixed sequence of fields. Both the Parcel constructor (used by CREATOR)
 * and readFromParcel read that same sequence back, so all three must change together. Fields
 * outside that sequence, such as channelId, entryPagePath, safeWarnCode, incCodeDownloadUrl and
 * the IDE info bean, keep their initial values on the receiving side. Getters return the stored
 * references, except getCheckInfoVO, which creates an empty CheckInfo on first access.
 */
package com.zenlanex.smart.gzlminiapp.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class MiniAppInfo implements Parcelable {

    /**
     * Values compared against versionType; of these, only VER_IDE is read in this class, by
     * isIDEType.
     */
    public static final int VER_PRODUCT = 0; //线上版本
    public static final int VER_DEVELOP = 1; //	开发版
    public static final int VER_PREVIEW = 2; //	体验版本
    public static final int VER_IDE = 100;

    /**
     * String fields start as empty strings, but a null written by the sender comes back as null
     * from readString, so callers cannot rely on non-null strings after unparceling.
     */
    private String miniProgramName = "";
    private String miniProgramId = "";
    private String channelId = "";
    private String versionCode = "";
    private String codeDownloadUrl = "";
    private String icon = "";
    // 小程序入口
    private String entryPagePath = "";
    private CheckInfo checkInfoVO;
    private AuthControl authControlVO;
    private CloudProject cloudProjectVO;
    private int versionStatus;
    /**
     * Defaults to 3, which matches none of the VER_ constants above, until it is set or read from
     * a parcel.
     */
    private int versionType = 3;
    private boolean isRemoved = false;
    private int ownerType;
    private List<String> deployRegions;
    // 小程序体验状态
    private int experienceState;
    private MiniWidgetInfo widgetInfoVO;
    private int devType;
    // 是否跳过网络安全检测
    private boolean isSkipNetworkSafeCheck = false;
    private String safeWarnCode;
    // 小程序开发者信息
    private DevelopInfo developerInfo;
    // 小程序功能
    private FunctionalInfoBean functionalInfoVO;
    // 分包信息
    private Map<String, MiniAppSubPackageInfo> subPackages;
    // 增量包下载地址
    @Nullable
    private String incCodeDownloadUrl;

    private MiniAppPagesDeclare pagesDeclare;

    /**
     * Starts true for instances built with the no-argument constructor; the parcel carries its
     * actual value as the last byte.
     */
    private boolean cachedMiniprogramVersionEnabled = true;

    /**
     * Not parceled and not printed by toString; it is only reachable through its own getter and
     * setter.
     */
    private @Nullable MiniAppIDEInfoBean mMiniAppIDEInfoBean;

    public MiniAppInfo() {
    }

    /**
     * 从Parcel容器中读取传递数据值，封装成Parcelable对象返回逻辑层，
     * 与writeToParcel的顺序要一致
     */
    public MiniAppInfo(Parcel source) {
        // Each read must match the type and position of the corresponding write in writeToParcel;
        // one mismatch shifts every later read and corrupts the rest of the object.
        miniProgramName = source.readString();
        miniProgramId = source.readString();
        versionCode = source.readString();
        codeDownloadUrl = source.readString();
        icon = source.readString();
        // Nested Parcelables are read with their own class loader so the framework can find their
        // CREATOR; a null written by writeParcelable comes back as null.
        checkInfoVO = source.readParcelable(CheckInfo.class.getClassLoader());
        authControlVO = source.readParcelable(AuthControl.class.getClassLoader());
        cloudProjectVO = source.readParcelable(CloudProject.class.getClassLoader());
        versionStatus = source.readInt();
        versionType = source.readInt();
        // Booleans travel as a single byte, 1 for true and 0 for false, and any nonzero byte reads
        // as true.
        isRemoved = source.readByte() != 0;
        isSkipNetworkSafeCheck = source.readByte() != 0;
        ownerType = source.readInt();
        // createStringArrayList returns a new ArrayList, or null if the sender wrote a null list.
        deployRegions = source.createStringArrayList();
        experienceState = source.readInt();
        widgetInfoVO = source.readParcelable(MiniWidgetInfo.class.getClassLoader());
        devType = source.readInt();
        functionalInfoVO = source.readParcelable(FunctionalInfoBean.class.getClassLoader());
        pagesDeclare = source.readParcelable(MiniAppPagesDeclare.class.getClassLoader());
        developerInfo = source.readParcelable(DevelopInfo.class.getClassLoader());
        // A fresh HashMap is created before readMap fills it, so whether isSubPackage returns true
        // depends only on the entries read back.
        subPackages = new HashMap<>();
        source.readMap(subPackages, getClass().getClassLoader());
        cachedMiniprogramVersionEnabled = source.readByte() != 0;
    }

    /**
     * 内容接口描述，默认返回0即可
     */
    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    public AuthControl getAuthControlVO() {
        return authControlVO;
    }

    public String getChannelId() {
        return channelId;
    }

    public CheckInfo getCheckInfoVO() {
        // Lazily creates an empty CheckInfo so this getter never returns null; the created
        // instance is stored, so later changes to it stay on this object.
        if (checkInfoVO == null) {
            checkInfoVO = new CheckInfo();
        }

        return checkInfoVO;
    }

    public CloudProject getCloudProjectVO() {
        return cloudProjectVO;
    }

    public String getCodeDownloadUrl() {
        return codeDownloadUrl;
    }

    public List<String> getDeployRegions() {
        return deployRegions;
    }

    public int getDevType() {
        return devType;
    }

    public DevelopInfo getDeveloperInfo() {
        return developerInfo;
    }

    public String getEntryPagePath() {
        return entryPagePath;
    }

    public int getExperienceState() {
        return experienceState;
    }

    public FunctionalInfoBean getFunctionalInfoVO() {
        return functionalInfoVO;
    }

    public String getIcon() {
        return icon;
    }

    public @Nullable String getIncCodeDownloadUrl() {
        return incCodeDownloadUrl;
    }

    public @Nullable MiniAppIDEInfoBean getMiniAppIDEInfoBean() {
        return mMiniAppIDEInfoBean;
    }

    public String getMiniProgramId() {
        return miniProgramId;
    }

    public String getMiniProgramName() {
        return miniProgramName;
    }

    public int getOwnerType() {
        return ownerType;
    }

    public MiniAppPagesDeclare getPagesDeclare() {
        return pagesDeclare;
    }

    public String getSafeWarnCode() {
        return safeWarnCode;
    }

    public Map<String, MiniAppSubPackageInfo> getSubPackages() {
        return subPackages;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public int getVersionStatus() {
        return versionStatus;
    }

    public int getVersionType() {
        return versionType;
    }

    public MiniWidgetInfo getWidgetInfoVO() {
        return widgetInfoVO;
    }

    public boolean isCachedMiniprogramVersionEnabled() {
        return cachedMiniprogramVersionEnabled;
    }

    public boolean isIDEType() {
        // True only when versionType equals VER_IDE (100); the default of 3 gives false.
        return VER_IDE == getVersionType();
    }

    public boolean isRemoved() {
        return isRemoved;
    }

    public boolean isSkipNetworkSafeCheck() {
        return isSkipNetworkSafeCheck;
    }

    public boolean isSubPackage() {
        // A null map and an empty map both give false; a map with one entry gives true.
        if (subPackages != null && !subPackages.isEmpty()) {
            return true;
        } else { return false;}
    }

    /**
     * 读操作，从Parcel中依次读取对象的属性值
     */
    public void readFromParcel(Parcel source) {
        // Repeats the Parcel constructor step for step, overwriting every parceled field of this
        // existing instance, so it must keep the same order as writeToParcel too.
        miniProgramName = source.readString();
        miniProgramId = source.readString();
        versionCode = source.readString();
        codeDownloadUrl = source.readString();
        icon = source.readString();
        checkInfoVO = source.readParcelable(CheckInfo.class.getClassLoader());
        authControlVO = source.readParcelable(AuthControl.class.getClassLoader());
        cloudProjectVO = source.readParcelable(CloudProject.class.getClassLoader());
        versionStatus = source.readInt();
        versionType = source.readInt();
        isRemoved = source.readByte() != 0;
        isSkipNetworkSafeCheck = source.readByte() != 0;
        ownerType = source.readInt();
        deployRegions = source.createStringArrayList();
        experienceState = source.readInt();
        widgetInfoVO = source.readParcelable(MiniWidgetInfo.class.getClassLoader());
        devType = source.readInt();
        functionalInfoVO = source.readParcelable(FunctionalInfoBean.class.getClassLoader());
        pagesDeclare = source.readParcelable(MiniAppPagesDeclare.class.getClassLoader());
        developerInfo = source.readParcelable(DevelopInfo.class.getClassLoader());
        subPackages = new HashMap<>();
        source.readMap(subPackages, getClass().getClassLoader());
        cachedMiniprogramVersionEnabled = source.readByte() != 0;
    }

    public void setAuthControlVO(AuthControl authControlVO) {
        this.authControlVO = authControlVO;
    }

    public void setCachedMiniprogramVersionEnabled(boolean cachedMiniprogramVersionEnabled) {
        this.cachedMiniprogramVersionEnabled = cachedMiniprogramVersionEnabled;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setCheckInfoVO(CheckInfo checkInfoVO) {
        this.checkInfoVO = checkInfoVO;
    }

    public void setCloudProjectVO(CloudProject cloudProjectVO) {
        this.cloudProjectVO = cloudProjectVO;
    }

    public void setCodeDownloadUrl(String codeDownloadUrl) {
        this.codeDownloadUrl = codeDownloadUrl;
    }

    public void setDeployRegions(List<String> deployRegions) {
        this.deployRegions = deployRegions;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public void setDeveloperInfo(DevelopInfo developerInfo) {
        this.developerInfo = developerInfo;
    }

    public void setEntryPagePath(String entryPagePath) {
        this.entryPagePath = entryPagePath;
    }

    public void setExperienceState(int experienceState) {
        this.experienceState = experienceState;
    }

    public void setFunctionalInfoVO(FunctionalInfoBean functionalInfoVO) {
        this.functionalInfoVO = functionalInfoVO;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIncCodeDownloadUrl(@Nullable String incCodeDownloadUrl) {
        this.incCodeDownloadUrl = incCodeDownloadUrl;
    }

    public void setMiniAppIDEInfoBean(@Nullable MiniAppIDEInfoBean miniAppIDEInfoBean) {
        mMiniAppIDEInfoBean = miniAppIDEInfoBean;
    }

    public void setMiniProgramId(String miniProgramId) {
        this.miniProgramId = miniProgramId;
    }

    public void setMiniProgramName(String miniProgramName) {
        this.miniProgramName = miniProgramName;
    }

    public void setOwnerType(int ownerType) {
        this.ownerType = ownerType;
    }

    public void setPagesDeclare(MiniAppPagesDeclare pagesDeclare) {
        this.pagesDeclare = pagesDeclare;
    }

    public void setRemoved(boolean removed) {
        isRemoved = removed;
    }

    public void setSafeWarnCode(String safeWarnCode) {
        this.safeWarnCode = safeWarnCode;
    }

    public void setSkipNetworkSafeCheck(boolean skipNetworkSafeCheck) {
        isSkipNetworkSafeCheck = skipNetworkSafeCheck;
    }

    public void setSubPackages(Map<String, MiniAppSubPackageInfo> subPackages) {
        this.subPackages = subPackages;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionStatus(int versionStatus) {
        this.versionStatus = versionStatus;
    }

    public void setVersionType(int versionType) {
        this.versionType = versionType;
    }

    public void setWidgetInfoVO(MiniWidgetInfo widgetInfoVO) {
        this.widgetInfoVO = widgetInfoVO;
    }

    @Override
    public String toString() {
        // Prints most parceled fields but leaves out pagesDeclare, subPackages,
        // cachedMiniprogramVersionEnabled and the non-parceled fields such as channelId and
        // entryPagePath.
        return "MiniAppInfo{" +
                "miniProgramName='" + miniProgramName + '\'' +
                ", miniProgramId='" + miniProgramId + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", codeDownloadUrl='" + codeDownloadUrl + '\'' +
                ", icon='" + icon + '\'' +
                ", checkInfoVO=" + checkInfoVO +
                ", authControlVO=" + authControlVO +
                ", cloudProjectVO=" + cloudProjectVO +
                ", versionStatus=" + versionStatus +
                ", versionType=" + versionType +
                ", isRemoved=" + isRemoved +
                ", ownerType=" + ownerType +
                ", deployRegions=" + deployRegions +
                ", experienceState=" + experienceState +
                ", widgetInfoVO=" + widgetInfoVO +
                ", devType=" + devType +
                ", isSkipNetworkSafeCheck=" + isSkipNetworkSafeCheck +
                ", developerInfo=" + developerInfo +
                ", functionalInfoVO=" + (functionalInfoVO == null ? "null" : functionalInfoVO.toString()) +
                '}';
    }

    /**
     * 写操作，将对象的属性值依次写入到Parcel中
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order defines the wire format; a new field needs a write appended here and a
        // matching read at the same position in both the Parcel constructor and readFromParcel.
        dest.writeString(miniProgramName);
        dest.writeString(miniProgramId);
        dest.writeString(versionCode);
        dest.writeString(codeDownloadUrl);
        dest.writeString(icon);
        // flags are passed on to nested Parcelables so they are written with the same context as
        // this object.
        dest.writeParcelable(checkInfoVO, flags);
        dest.writeParcelable(authControlVO, flags);
        dest.writeParcelable(cloudProjectVO, flags);
        dest.writeInt(versionStatus);
        dest.writeInt(versionType);
        dest.writeByte((byte) (isRemoved ? 1 : 0));
        dest.writeByte((byte) (isSkipNetworkSafeCheck ? 1 : 0));
        dest.writeInt(ownerType);
        dest.writeStringList(deployRegions);
        dest.writeInt(experienceState);
        dest.writeParcelable(widgetInfoVO, flags);
        dest.writeInt(devType);
        dest.writeParcelable(functionalInfoVO, flags);
        dest.writeParcelable(pagesDeclare, flags);
        dest.writeParcelable(developerInfo, flags);
        // writeMap stores each key and value with a type tag, which lets the readers restore the
        // entries into a plain HashMap.
        dest.writeMap(subPackages);
        // Written last, so it must also be read last.
        dest.writeByte((byte) (cachedMiniprogramVersionEnabled ? 1 : 0));
    }

    /**
     * Android finds this public static field by name to rebuild instances; createFromParcel
     * delegates to the Parcel constructor and newArray allocates arrays for typed array reads.
     */
    public static final Parcelable.Creator<MiniAppInfo> CREATOR =
                                                         new Parcelable.Creator<MiniAppInfo>() {

        @Override
        public MiniAppInfo createFromParcel(Parcel source) {
            return new MiniAppInfo(source);
        }

        @Override
        public MiniAppInfo[] newArray(int size) {
            return new MiniAppInfo[size];
        }
    };
}
