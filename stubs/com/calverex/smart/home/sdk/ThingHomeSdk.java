// Stand-in for the device SDK's ThingHomeSdk: no device cloud here; nobody is signed in and every cloud call fails.
package com.calverex.smart.home.sdk;

import com.calverex.smart.android.ble.builder.BleConnectBuilder;
import com.calverex.smart.android.user.api.ILogoutCallback;
import com.calverex.smart.android.user.api.IUidLoginCallback;
import com.calverex.smart.home.sdk.callback.IThingGetHomeListCallback;
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.api.IThingDevice;

import java.util.List;

public final class ThingHomeSdk {
    /** The error code of every cloud call here. */
    public static final String NO_CLOUD = "NO_CLOUD_SERVICE";
    private static final String NO_CLOUD_MSG = "no device cloud in this build";
    private static final UserInstance USER = new UserInstance();
    private static final HomeManager HOME_MANAGER = new HomeManager();
    private static final BleManager BLE_MANAGER = new BleManager();
    private static boolean debugMode;

    private ThingHomeSdk() {
    }

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static UserInstance getUserInstance() {
        return USER;
    }

    public static HomeManager getHomeManagerInstance() {
        return HOME_MANAGER;
    }

    public static HomeInstance newHomeInstance(long homeId) {
        return new HomeInstance(homeId);
    }

    public static BleManager getBleManager() {
        return BLE_MANAGER;
    }

    private static final RequestInstance REQUEST_INSTANCE = new RequestInstance();

    /** Named calls to the device cloud: there is none here, so each reports NO_CLOUD. */
    public static RequestInstance getRequestInstance() {
        return REQUEST_INSTANCE;
    }

    public static final class RequestInstance {
        public <T> void requestWithApiName(String apiName, String version, java.util.Map<String, Object> params,
                Class<T> type, com.calverex.smart.sdk.api.IThingDataCallback<T> callback) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> callback.onError(NO_CLOUD, NO_CLOUD_MSG));
        }
    }

    private static final DataInstance DATA_INSTANCE = new DataInstance();

    /** The SDK's cache of the homes' devices: no device cloud here, so it holds none. */
    public static DataInstance getDataInstance() {
        return DATA_INSTANCE;
    }

    public static final class DataInstance {
        /** The cached home of this id: no home list is loaded here, so none. */
        public com.calverex.smart.home.sdk.bean.HomeBean getHomeBean(long homeId) {
            return null;
        }

        public java.util.List<com.calverex.smart.sdk.bean.DeviceBean> getHomeDeviceList(long homeId) {
            return new java.util.ArrayList<>();
        }

        /** The loaded device with this id, or null. */
        public com.calverex.smart.sdk.bean.DeviceBean getDev(String devId) {
            return com.calverex.sdk.os.ThingOSDevice.getDeviceBean(devId);
        }

        /** The product of a loaded device of this product id, or null. */
        public com.calverex.smart.sdk.bean.ProductBean getProductBean(String productId) {
            return com.calverex.smart.businessinject.BusinessInjectManager.getInstance().getDeviceCoreCache()
                    .getProductBean(productId);
        }
    }

    /** A device group of the cloud; no device cloud here, so dismissing it fails. */
    public static com.calverex.smart.sdk.api.IThingGroup newGroupInstance(long groupId) {
        return callback -> callback.onError(NO_CLOUD, NO_CLOUD_MSG);
    }

    public static IThingDevice newDeviceInstance(String devId) {
        return new IThingDevice() {
            @Override
            public void removeDevice(IResultCallback callback) {
                callback.onError(NO_CLOUD, NO_CLOUD_MSG);
            }

            @Override
            public void renameDevice(String name, IResultCallback callback) {
                callback.onError(NO_CLOUD, NO_CLOUD_MSG);
            }
        };
    }

    public static final class UserInstance {
        public boolean isLogin() {
            return false;
        }

        public void loginOrRegisterWithUid(String countryCode, String uid, String password, boolean createHome,
                                           IUidLoginCallback callback) {
            callback.onError(NO_CLOUD, NO_CLOUD_MSG);
        }

        /** Nobody is signed in, so there is nothing to sign out of. */
        public void logout(ILogoutCallback callback) {
            callback.onSuccess();
        }
    }

    public static final class HomeManager {
        public void queryHomeList(IThingGetHomeListCallback callback) {
            callback.onError(NO_CLOUD, NO_CLOUD_MSG);
        }
    }

    public static final class HomeInstance {
        private final long homeId;

        HomeInstance(long homeId) {
            this.homeId = homeId;
        }

        public void getHomeDetail(IThingHomeResultCallback callback) {
            callback.onError(NO_CLOUD, NO_CLOUD_MSG);
        }

        public void updateHome(String name, double lon, double lat, String geoName, List<String> rooms,
                               boolean overWriteRoom, IResultCallback callback) {
            callback.onError(NO_CLOUD, NO_CLOUD_MSG);
        }

        /** The cloud reports a home's device and room changes; with none here, no listener is told anything. */
        public void registerHomeStatusListener(com.calverex.smart.home.sdk.api.IThingHomeStatusListener listener) {
        }

        public void unRegisterHomeStatusListener(com.calverex.smart.home.sdk.api.IThingHomeStatusListener listener) {
        }

        public void registerHomeDeviceRoomInfoListener(com.calverex.smart.home.sdk.api.IThingHomeRoomInfoChangeExListener listener) {
        }

        public void unRegisterHomeDeviceRoomInfoListener(com.calverex.smart.home.sdk.api.IThingHomeRoomInfoChangeExListener listener) {
        }
    }

    private static final MemberInstance MEMBER_INSTANCE = new MemberInstance();

    public static MemberInstance getMemberInstance() {
        return MEMBER_INSTANCE;
    }

    /** A home's members; the invitations come from the device cloud, which is not here. */
    public static final class MemberInstance {
        public void getInvitationMessage(long homeId,
                com.calverex.smart.sdk.api.IThingDataCallback<com.calverex.sdk.home.bean.InviteMessageBean> callback) {
            callback.onError(NO_CLOUD, NO_CLOUD_MSG);
        }

        public void getInvitationMessage(long homeId, Integer role, Long customRoleId,
                com.calverex.smart.sdk.api.IThingDataCallback<com.calverex.sdk.home.bean.InviteMessageBean> callback) {
            callback.onError(NO_CLOUD, NO_CLOUD_MSG);
        }
    }

    public static final class BleManager {
        /** Devices come from the cloud's home list, which is empty here: nothing to connect. */
        public void connectBleDevice(List<BleConnectBuilder> builders) {
        }
    }
}
