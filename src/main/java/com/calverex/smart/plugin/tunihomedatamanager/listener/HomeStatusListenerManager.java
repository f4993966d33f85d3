/*
 * Binds one pair of home listeners, a status listener and a device-room info listener, to a single
 * home at a time. Registering for a new home first removes the pair bound to the previous home,
 * then wraps the given callbacks and registers both with that home's SDK instance; registering
 * again for the current home does nothing. Unregistering removes both listeners and resets the
 * stored id to 0, which also marks that nothing is bound.
 */
package com.calverex.smart.plugin.tunihomedatamanager.listener;

import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.api.IThingHomeRoomInfoChangeExListener;
import com.calverex.smart.home.sdk.api.IThingHomeStatusListener;

/**
 * Thing 家庭监听统一管理器。
 * <p>
 * 聚合家庭状态和房间信息的监听器注册/反注册能力，负责跟踪当前家庭。
 */
public class HomeStatusListenerManager {
    
    private static final String TAG = "TUNIHomeDataManager";
    
    /**
     * 0 means no home is bound; registration refuses 0, so this is 0 exactly when no pair has been
     * registered since the last unregister.
     */
    private long mCurrentHomeId = 0L;
    private IThingHomeStatusListener homeStatusListener;
    private IThingHomeRoomInfoChangeExListener mHomeRoomInfoChangeExListener;

    /**
     * 清理所有已注册的家庭监听器，通常在插件销毁时调用。
     */
    public void cleanup() {
        unregisterHomeStatusListener();
    }
    
    /**
     * 查询当前已注册监听器对应的家庭 ID。
     *
     * @return 当前家庭 ID，未注册时返回 0。
     */
    public long getCurrentHomeId() {
        return mCurrentHomeId;
    }
    
    /**
     * 获取当前生效的家庭状态监听器实例。
     *
     * @return 已注册的家庭状态监听器，未注册时返回 null。
     */
    public IThingHomeStatusListener getHomeStatusListener() {
        return homeStatusListener;
    }
    
    /**
     * 判断家庭状态监听器是否已完成注册。
     *
     * @return true 表示已注册，false 表示尚未注册或已注销。
     */
    public boolean isListenerRegistered() {
        return homeStatusListener != null;
    }

    /**
     * 注册家庭状态监听器，确保同一家庭仅注册一次。
     * <p>
     * 该方法会对比当前家庭 ID，如果家庭发生变化则先反注册旧监听再重新注册；
     * 注册时会同时监听房间/设备等细节事件。
     */
    public void registerHomeStatusListener(long homeId, IHomeStatusCallback homeStatusCallback, IHomeRoomInfoChangeCallback roomInfoCallback) {
        if (homeId == 0) {
            L.w(TAG, "registerHomeStatusListener: homeId is 0, skip registration");
            return;
        }

        // A repeat call for the same home keeps the first callbacks; the ones passed now are
        // ignored.
        if (homeId != mCurrentHomeId) {
            // Must run before mCurrentHomeId is overwritten, since it uses that id to reach the
            // old home.
            unregisterHomeStatusListener();
            
            mCurrentHomeId = homeId;
            
            homeStatusListener = new ThingHomeStatusListenerImpl(homeStatusCallback);
            ThingHomeSdk.newHomeInstance(mCurrentHomeId).registerHomeStatusListener(homeStatusListener);
            
            mHomeRoomInfoChangeExListener = new ThingHomeRoomInfoChangeExListenerImpl(roomInfoCallback);
            ThingHomeSdk.newHomeInstance(mCurrentHomeId).registerHomeDeviceRoomInfoListener(mHomeRoomInfoChangeExListener);

            L.i(TAG, "registerHomeStatusListener for homeId=" + homeId);
        }
    }
    
    /**
     * 反注册家庭状态监听器并清空缓存的家庭 ID。
     * <p>
     * 反注册家庭状态监听和房间信息监听，用于在切换家庭或销毁前释放资源。
     */
    public void unregisterHomeStatusListener() {
        if (mCurrentHomeId > 0 && homeStatusListener != null) {
            ThingHomeSdk.newHomeInstance(mCurrentHomeId).unRegisterHomeStatusListener(homeStatusListener);
            L.i(TAG, "unregisterHomeStatusListener for homeId=" + mCurrentHomeId);
        }
        if (mCurrentHomeId > 0 && mHomeRoomInfoChangeExListener != null) {
            ThingHomeSdk.newHomeInstance(mCurrentHomeId).unRegisterHomeDeviceRoomInfoListener(mHomeRoomInfoChangeExListener);
        }
        
        // Fields are cleared even when nothing was unregistered, leaving the manager in its
        // initial state.
        homeStatusListener = null;
        mHomeRoomInfoChangeExListener = null;
        mCurrentHomeId = 0;
    }
    
}
