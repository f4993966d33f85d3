package com.calverex.smart.plugin.tunihomedatamanager;

import androidx.annotation.NonNull;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.plugin.tunihomedatamanager.bean.A11yStatusResponse;
import com.calverex.smart.plugin.tunihomedatamanager.bean.AIAssistantClosedEvent;
import com.calverex.smart.plugin.tunihomedatamanager.bean.AIAssistantSwitchResponse;
import com.calverex.smart.plugin.tunihomedatamanager.bean.AIBarInputClickEvent;
import com.calverex.smart.plugin.tunihomedatamanager.bean.AIBarParams;
import com.calverex.smart.plugin.tunihomedatamanager.bean.AIBarSizeResult;
import com.calverex.smart.plugin.tunihomedatamanager.bean.AddDIYHomeCardParams;
import com.calverex.smart.plugin.tunihomedatamanager.bean.AddDIYHomeDeviceCardsParams;
import com.calverex.smart.plugin.tunihomedatamanager.bean.AddDeviceToHomeEnabledResponse;
import com.calverex.smart.plugin.tunihomedatamanager.bean.CanDisplayDIYHomeCardParams;
import com.calverex.smart.plugin.tunihomedatamanager.bean.CanDisplayDIYHomeCardResult;
import com.calverex.smart.plugin.tunihomedatamanager.bean.ConfigA11yParams;
import com.calverex.smart.plugin.tunihomedatamanager.bean.ContainerInitializeParams;
import com.calverex.smart.plugin.tunihomedatamanager.bean.CreateHomeParams;
import com.calverex.smart.plugin.tunihomedatamanager.bean.DidDisplayDIYHomeCardParams;
import com.calverex.smart.plugin.tunihomedatamanager.bean.DidDisplayDIYHomeCardResult;
import com.calverex.smart.plugin.tunihomedatamanager.bean.GetDeviceListParams;
import com.calverex.smart.plugin.tunihomedatamanager.bean.GetDeviceListResponse;
import com.calverex.smart.plugin.tunihomedatamanager.bean.GetDeviceRoomInfoParams;
import com.calverex.smart.plugin.tunihomedatamanager.bean.GetDeviceRoomInfoResponse;
import com.calverex.smart.plugin.tunihomedatamanager.bean.GroupRoomInfoParams;
import com.calverex.smart.plugin.tunihomedatamanager.bean.GroupRoomInfoResponse;
import com.calverex.smart.plugin.tunihomedatamanager.bean.HideAIBarParams;
import com.calverex.smart.plugin.tunihomedatamanager.bean.HomeIdBean;
import com.calverex.smart.plugin.tunihomedatamanager.bean.HomeInfoData;
import com.calverex.smart.plugin.tunihomedatamanager.bean.HomeListData;
import com.calverex.smart.plugin.tunihomedatamanager.bean.InvitationMessageBean;
import com.calverex.smart.plugin.tunihomedatamanager.bean.InviteParams;
import com.calverex.smart.plugin.tunihomedatamanager.bean.MemberHandlerResponse;
import com.calverex.smart.plugin.tunihomedatamanager.bean.RemoveDIYHomeCardParams;
import com.calverex.smart.plugin.tunihomedatamanager.bean.SceneListData;
import com.calverex.smart.plugin.tunihomedatamanager.bean.SceneOperationParams;
import com.calverex.smart.plugin.tunihomedatamanager.bean.ShouldShowAIBarResult;
import com.calverex.smart.plugin.tunihomedatamanager.bean.ShowAIBarParams;
import com.calverex.smart.plugin.tunihomedatamanager.bean.ShowAIBarResult;
import com.calverex.smart.plugin.tunihomedatamanager.bean.SupportGoogleHomeResponse;
import com.calverex.smart.plugin.tunihomedatamanager.bean.SupportHomeAssistantResponse;
import com.calverex.smart.plugin.tunihomedatamanager.bean.SupportHomeKitResponse;
import com.calverex.smart.plugin.tunihomedatamanager.bean.SwitchHomeData;
import com.calverex.smart.plugin.tunihomedatamanager.bean.TabSelectParams;
import com.calverex.smart.plugin.tunihomedatamanager.bean.ThingMediaControlParams;
import com.calverex.smart.plugin.tunihomedatamanager.bean.ThingPaymentControlEntryRequest;
import com.calverex.smart.plugin.tunihomedatamanager.bean.ThingPaymentEntryData;
import com.calverex.smart.plugin.tunihomedatamanager.bean.ThingPlayerStateHandlerResponse;
import com.calverex.smart.plugin.tunihomedatamanager.bean.ThingSetupFloatWindowParams;

/**
 * Host-side contract for home data. Request methods take a non-null params bean plus success and
 * error callbacks, and answer through exactly one of them. Query methods take only the two
 * callbacks. Notification methods such as homeChanged, aiAssistantClosed and the on...Handler
 * methods take a single payload and no callbacks, so nothing is reported back to the sender.
 * Listener methods come in pairs (register/unregister, on/off), and each pair should be used
 * together.
 */
public interface ITUNIHomeDataManagerSpec {

    /**
     * Get current home info data
     * @param success success callback, return HomeInfoData
     * @param error error callback
     */
    void getCurrentHomeInfo(ITUNIChannelCallback<ThingPluginResult<HomeInfoData>> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * Get home list data
     * @param success success callback, return HomeListData
     * @param error error callback
     */
    void getHomeListInfo(ITUNIChannelCallback<ThingPluginResult<HomeListData>> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * Refresh current home
     * @param success success callback
     * @param error error callback
     */
    void refreshCurrentHome(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * Operate scene
     * @param params operation parameters
     * @param success success callback
     * @param error error callback
     */
    void sceneOperate(@NonNull SceneOperationParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * Select tab
     * @param params tab selection parameters
     * @param success success callback
     * @param error error callback
     */
    void selectTab(@NonNull TabSelectParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * Trigger home change event with home info data
     * @param homeInfoData home info data
     */
    void homeChanged(HomeInfoData homeInfoData);

    /**
     * Register home change listener
     * @param success success callback
     * @param error error callback
     */
    void registerHomeChangeListener(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * Unregister home change listener
     * @param success success callback
     * @param error error callback
     */
    void unregisterHomeChangeListener(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * Register home member manager listener
     * @param success success callback
     * @param error error callback
     */
    void registerHomeMemberManagerListener(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * Unregister home member manager listener
     * @param success success callback
     * @param error error callback
     */
    void unregisterHomeMemberManagerListener(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * Switch home with dialog
     * @param params switch home data parameters
     * @param success success callback
     * @param error error callback
     */
    void switchHomeDialog(@NonNull SwitchHomeData params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * Create home
     * @param params create home parameters
     * @param success success callback, return HomeIdBean
     * @param error error callback
     */
    void createHome(@NonNull CreateHomeParams params, ITUNIChannelCallback<ThingPluginResult<HomeIdBean>> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * Update home info data
     * @param params home info data parameters
     * @param success success callback
     * @param error error callback
     */
    void updateHomeInfoData(@NonNull HomeInfoData params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * Invite member to home
     * @param params invite parameters
     * @param success success callback, return InvitationMessageBean
     * @param error error callback
     */
    void inviteMember(@NonNull InviteParams params, ITUNIChannelCallback<ThingPluginResult<InvitationMessageBean>> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * Configure A11y mode
     * @param params A11y configuration parameters
     * @param success success callback, return A11yStatusResponse
     * @param error error callback
     */
    void configA11yMode(@NonNull ConfigA11yParams params, ITUNIChannelCallback<ThingPluginResult<A11yStatusResponse>> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * Initialize container
     * @param params container initialize parameters
     * @param success success callback
     * @param error error callback
     */
    void containerInitialize(@NonNull ContainerInitializeParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * Like the other notification methods, these handlers take one response bean and return
     * nothing.
     */
    void onPlayerStateChangeHander(ThingPlayerStateHandlerResponse response);
    /**
     * The three member handlers share MemberHandlerResponse, so the method called is the only
     * thing that tells the events apart.
     */
    void onRemoveMemberHandler(MemberHandlerResponse response);
    void onResetMemberRoleHandler(MemberHandlerResponse response);
    void onResetMemberNameHandler(MemberHandlerResponse response);

    /**
     * State change listener Start
     * @param success success callback
     * @param error error callback
     */
    void registerStateChangeListener(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * State change listener Stop
     * @param success success callback
     * @param error error callback
     */
    void unregisterStateChangeListener(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * Media player control
     * @param params thing media control parameters
     * @param success success callback
     * @param error error callback
     */
    void mediaPlayerControl(@NonNull ThingMediaControlParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * Get AI Assistant switch status
     * @param success success callback, return AIAssistantSwitchResponse
     * @param error error callback
     */
    void getAIAssistantSwitch(ITUNIChannelCallback<ThingPluginResult<AIAssistantSwitchResponse>> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * Payment control entry
     * @param params payment control request parameters
     * @param success success callback, return ThingPaymentEntryData
     * @param error error callback
     */
    void paymentControlEntry(@NonNull ThingPaymentControlEntryRequest params, ITUNIChannelCallback<ThingPluginResult<ThingPaymentEntryData>> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * Check if Google Home is supported
     * @param success success callback, return SupportGoogleHomeResponse
     * @param error error callback
     */
    void isSupportedGoogleHome(ITUNIChannelCallback<ThingPluginResult<SupportGoogleHomeResponse>> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * Check if Home Assistant is supported
     * @param success success callback, return SupportHomeAssistantResponse
     * @param error error callback
     */
    void isSupportedHomeAssistant(ITUNIChannelCallback<ThingPluginResult<SupportHomeAssistantResponse>> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * Check if HomeKit is supported
     * @param success success callback, return SupportHomeKitResponse
     * @param error error callback
     */
    void isSupportedHomeKit(ITUNIChannelCallback<ThingPluginResult<SupportHomeKitResponse>> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * Set up floating window
     * @param params setup float window parameters
     * @param success Success callback
     * @param error Error callback
     */
    void setupFloatWindow(@NonNull ThingSetupFloatWindowParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**Register AI Assistant closed event callback
     * @param success Success callback
     * @param error Error callback
     */
    void onAIAssistantClosed(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * Unregister AI Assistant closed event callback
     * @param success Success callback
     * @param error Error callback
     */
    void offAIAssistantClosed(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * Trigger AI Assistant closed event
     * @param event AI Assistant closed event data
     */
    void aiAssistantClosed(AIAssistantClosedEvent event);

    /**
     * Register home change callback
     * @param success Success callback
     * @param error Error callback
     */
    void onHomeChanged(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * Unregister home change callback
     * @param success Success callback
     * @param error Error callback
     */
    void offHomeChanged(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * Trigger home complete changed
     * @param homeInfoData Home info data
     */
    void onHomeChangeComplete(HomeInfoData homeInfoData);

    /**
     * Trigger home page data changed
     * @param homeInfoData Home info data
     */
    void onHomePageDataChanged(HomeInfoData homeInfoData);

    /**
     * Trigger scene page data changed
     * @param sceneListData Scene list data
     */
    void onScenePageDataChanged(SceneListData sceneListData);

    /**
     * params must be non-null. The device list is returned through the success callback as a
     * GetDeviceListResponse.
     */
    void getDeviceList(@NonNull GetDeviceListParams params, ITUNIChannelCallback<ThingPluginResult<GetDeviceListResponse>> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * Takes no parameters. The answer comes back as an AddDeviceToHomeEnabledResponse through the
     * success callback.
     */
    void addDeviceToHomeEnabled(ITUNIChannelCallback<ThingPluginResult<AddDeviceToHomeEnabledResponse>> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * Get device room info
     * @param params Parameters
     * @param success Success callback
     * @param error Error callback
     */
    void getDeviceRoomInfo(@NonNull GetDeviceRoomInfoParams params, ITUNIChannelCallback<ThingPluginResult<GetDeviceRoomInfoResponse>> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * Get group room info
     * @param params Parameters
     * @param success Success callback
     * @param error Error callback
     */
    void getGroupRoomInfo(@NonNull GroupRoomInfoParams params, ITUNIChannelCallback<ThingPluginResult<GroupRoomInfoResponse>> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * Switch home with home id
     * @param params Parameters
     * @param success Success callback
     * @param error Error callback
     */
    void switchHomeWithHomeId(@NonNull HomeIdBean params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * Switch home
     * @param success Success callback
     * @param error Error callback
     */
    void switchHome(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * Add DIY home device cards
     * @param params Parameters
     * @param success Success callback
     * @param error Error callback
     */
    void addDIYHomeDeviceCards(@NonNull AddDIYHomeDeviceCardsParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * params must be non-null. Success carries no result body, as with addDIYHomeDeviceCards.
     */
    void removeDIYHomeCard(@NonNull RemoveDIYHomeCardParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * params must be non-null. Success carries no result body.
     */
    void addDIYHomeCard(@NonNull AddDIYHomeCardParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * Unlike the add and remove calls, this query returns a typed result,
     * CanDisplayDIYHomeCardResult.
     */
    void canDisplayDIYHomeCard(@NonNull CanDisplayDIYHomeCardParams params, ITUNIChannelCallback<ThingPluginResult<CanDisplayDIYHomeCardResult>> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * Also returns a typed result, DidDisplayDIYHomeCardResult, rather than a bare success.
     */
    void didDisplayDIYHomeCard(@NonNull DidDisplayDIYHomeCardParams params, ITUNIChannelCallback<ThingPluginResult<DidDisplayDIYHomeCardResult>> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * Set the input bar
     * @param params Parameters
     * @param success Success callback
     * @param error Error callback
     */
    void setAIBarParams(@NonNull AIBarParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     *Determine whether to display the input bar
     * @param success Success callback
     * @param error Error callback
     */
    void shouldShowAIBar(ITUNIChannelCallback<ThingPluginResult<ShouldShowAIBarResult>> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     *Display the input bar
     * @param params Parameters
     * @param success Success callback
     * @param error Error callback
     */
    void showAIBar(@NonNull ShowAIBarParams params, ITUNIChannelCallback<ThingPluginResult<ShowAIBarResult>> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * Hide the input bar
     * @param params Parameters
     * @param success Success callback
     * @param error Error callback
     */
    void hideAIBar(@NonNull HideAIBarParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * Get input bar size
     * @param success Success callback
     * @param error Error callback
     */
    void AIBarSize(ITUNIChannelCallback<ThingPluginResult<AIBarSizeResult>> success, ITUNIChannelCallback<ThingPluginResult> error);
    /**
     * Input bar click event
     * @param response AIBarInputClickEvent
     */
    void onAIBarInputClick(AIBarInputClickEvent response);
}
