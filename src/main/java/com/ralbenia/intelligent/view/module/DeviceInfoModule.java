/*
 * Process-wide cache of the current device and app state, kept in one eagerly created instance
 * whose public fields other classes read and write directly. For example, the home handler checks
 * isOta and isScanActivity and resets isFirstShow. Several fields are static and are therefore
 * shared without going through getInstance. Every map field starts empty, and coordinate asks the
 * map library for the current location on each call rather than storing it.
 */
package com.ralbenia.intelligent.view.module;

import android.util.ArrayMap;

import com.base.valvodex.map.MapContext;
import com.base.baseus.map.model.CommonLatLng;
import com.valvodex.model.control.AddDevicesListBean;
import com.valvodex.model.control.ClassicDeviceBean;
import com.valvodex.model.control.EqRegulationBean;
import com.valvodex.model.control.NoiseReduceDto;
import com.valvodex.model.control.SleepBellItem;
import com.valvodex.model.control.SupportedFunctionsBean;
import com.valvodex.model.home.HomeAllBean;
import com.ralbenia.intelligent.view.adapter.EarColorListBean;
import com.ralbenia.intelligent.view.viewmodel.BsGanHomeViewModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description:
 * 存放当前设备的信息，用于缓存当前信息以便获取
 */
public class DeviceInfoModule {
    /**
     * Created at class load and never reassigned here, so getInstance does not return null.
     */
    private static DeviceInfoModule instance = new DeviceInfoModule();
    public String deviceName = "";
    public List<HomeAllBean.DevicesDTO> devicesDTOList;
    public HomeAllBean.DevicesDTO currentDevice;
    public int deviceType;
    public String serial;
    public String deviceModel = "";
    public String deviceIcon = "";
    public String iconLarge = "";
    public double longtitude;
    public double latitue;
    public List<EarColorListBean> earColorList;
    public List<AddDevicesListBean.ColorObj> colorObjList;
    /**
     * Set back to true by the home handler when a call alert arrives in the background and no home
     * fragment is added.
     */
    public boolean isFirstShow = true;
    public boolean isInitTcpClient=true;
    public boolean isUnbind=false;
    public boolean isReportUseInfo;
    public boolean isAccessRefreshHomeData;
    public boolean isRequestRestore=false;
    /**
     * While this is true, the home handler's reconnect message skips disconnecting BLE devices.
     */
    public boolean isOta;
    public boolean isOtaDisconnect;
    public Map<String, Boolean> mtuMap = new ArrayMap<>();
    public Map<String, Boolean> mtuStatus = new ArrayMap<>();
    public boolean isLoadData;
    /**
     * Static, so it lives outside the instance and is shared across all callers.
     */
    public static HomeAllBean.ParamsDevice.NoDisturbDTO mCurrentNoDisturbBean;
    public List<SleepBellItem> alarmDefaultBell;
    public SupportedFunctionsBean supportedFunctions;
    /**
     * Has the same effect as isOta on the reconnect message's disconnect step.
     */
    public boolean isScanActivity=false;
    public String currentOperateSn = "";
    public ClassicDeviceBean tempClassicDevice;

    //是否是双ear耳脉模式
    public boolean isDoubleEarConnect;
    //isShowFromSlaveMachine 为true 表示当前从副机显示
    public boolean isShowFromSlaveMachine;
    public Map<String, Boolean> antiLostFenceMap = new ArrayMap<>();
    public Map<String,Integer> wifiDeviceConnectState = new ArrayMap<>();
    public byte[] bytesData;
    public String openX3AppletTit = "";
    public String openX3H5Tit = "";
    public String openX3H5Url = "";
    // Web address a tapped push opens when its intent carries none
    public String google_push_url = "";
    //当前设备开关机
    public Map<String, Boolean> deviceIsOpenMap = new HashMap<>();
    public static String mCurrentAddr = "";
    public static String mChoiceAddr = "";//手动选择的地址
    public Map<String, Boolean> hasUpdateTime = new HashMap<>();
    public Map<String, String> headsetBatteryMap = new HashMap<>();
    public boolean isEarpodDisconnect;
    public static CommonLatLng mCurrentLatLng;
    //设备是否已经断开
    public boolean isBleClose=false;
    public static String municipalDetailedAddress = "";//市级及更详细的
    public static String mCurrentDetailAddr = "";
    public Map<String, Boolean> showInspireCare = new HashMap<>();
    public BsGanHomeViewModel bsGanHomeViewModel;
    public Map<String, EqRegulationBean> quickGuideData = new HashMap<>();
    public static boolean googlePlayServiceSupport = false;
    public int bassBoostLevel;
    public List<Integer> curDeviceSupportEqList;
    public boolean isNotAccessConnect;
    //fridge iot
    public int fridgeVersionType;
    @Deprecated
    public NoiseReduceDto noiseReduceDto;
    public NoiseReduceDto temporaryNoiseReduceDto;//用于临时过渡不做持久化

    // chargingStationIsCharging 当前是否充电中
    public boolean chargingStationIsCharging;
    // chargingStationChargingStatus 当前充电状态
    public int chargingStationChargingStatus;

    public boolean chargingGunIsCharging;

    //是否有验证身份证
    public Map<String, String> validIdCard = new HashMap<>();

    public boolean isBaseDefaultEq = false;

    public boolean isIntoEqDefaultPage = false;

    public String currentUnbindSn = "";

    public String wifiName = "";

    public boolean washingMachineState;

    // chargingStationVersionInt 当前设备版本，数字版本号，版本号比较时用此字段
    public int chargingStationVersionInt;

    public boolean isCanUseDataResolve = true;
    public boolean isSupportPanoramicSound;

    // AI调音相关的对话id
    public String conversationId = "";

    public boolean isAccessQueryNrgState = false;


    public static DeviceInfoModule getInstance() {
        return instance;
    }

    public Map<String,String> mainBleSnCache = new ArrayMap<>();
    //当前温度
    public float chargingStationCurrentTempValue = -1;

    public Map<String, Boolean> restoreFactoryMap = new ArrayMap<>();

    public boolean isProduceDataByAiTuningModel=false;

    /**
     * Builds a new map delegate on every call and reads its current location; the result is not
     * written to mCurrentLatLng.
     */
    public CommonLatLng coordinate() {
        return MapContext.Companion.newBuilder().getDelegate().build().getMap().getLocation().getCurrentLatLng();
    }


}
