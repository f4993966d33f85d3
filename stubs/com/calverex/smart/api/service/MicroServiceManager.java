// Stand-in for the device SDK's MicroServiceManager: the registry of services by interface name. A
// service that was not registered by hand is made from the table of the bundles' @ThingService
// classes (interface name to class name), which the SDK's build would generate from the annotations.
package com.calverex.smart.api.service;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MicroServiceManager {
    private static final MicroServiceManager INSTANCE = new MicroServiceManager();
    private static final String MINI_APP = "com.zenlanex.smart.gzlminiapp.";
    private static final Map<String, String> SERVICE_CLASSES = new HashMap<>();

    static {
        service("open.api.IWebPerformanceService", "performance.WebPerformanceServiceImpl");
        service("open.api.platformconfig.AbsPlatformConfigService", "core.platformconfig.PlatformConfigServiceImpl");
        service("core.api.prefetch.ABSGZLPreFetchService", "core.prefetch.GZLPreFetchServiceImpl");
        service("core.api.difflayer.AbsMiniAppDiffLayerService", "core.difflayer.MiniAppDiffLayerServiceImpl");
        service("open.api.AbsMiniAppPermissionService", "core.service.MiniAppPermissionServiceImpl");
        service("core.api.miniapp.AbsMiniAppResourceService", "core.service.MiniAppResourceServiceImpl");
        service("open.api.AbsThingLangPluginService", "core.service.GZLLangDebugServiceImpl");
        service("open.api.AbsMiniAppUIConfigService", "core.service.GZLMiniAppUIConfigServiceImpl");
        service("core.api.utils.AbsMiniAppUtilService", "core.service.MiniAppUtilServiceImpl");
        service("open.api.AbsMiniAppNotificationService", "core.service.MiniAppNotificationServiceImpl");
        service("core.api.miniapp.AbsMiniAppUiStateService", "core.service.MiniAppUiStateServiceImpl");
        service("script.api.AbsThingScriptService", "script.runtime.ThingScriptServiceImpl");
        service("open.api.AbsMiniWidgetService", "widget.service.MiniWidgetServiceImpl");
        service("open.api.AbsMiniAppMixFragmentService", "core.service.MiniAppMixFragmentServiceImpl");
        service("core.api.bridge.AbsRNBridgeService", "miniapp_rnbridge.RNBridgeProvider");
        SERVICE_CLASSES.put("com.calverex.smart.device.remove.api.AbsDeviceRemoveService",
                "com.calverex.smart.device.remove.service.DeviceRemoveService");
        SERVICE_CLASSES.put("com.calverex.smart.panelapi.AbsRNLayoutService",
                "com.calverex.smart.panel.service.AbsRNLayoutServiceImpl");
        // The panel bundle's services.
        String panel = "com.calverex.smart.panel.common.";
        SERVICE_CLASSES.put(panel + "api.PanelCommonService", panel + "service.PanelCommonServiceImpl");
        SERVICE_CLASSES.put(panel + "api.PreDownloadService", panel + "service.PreDownloadServiceImpl");
        SERVICE_CLASSES.put("com.calverex.smart.panelcaller.api.AbsPanelCallerService",
                "com.calverex.smart.panelcaller.PanelCallerServiceImpl");
        // The earphone recording bundle's and the AI audio bundle's services.
        String ear = "com.calverex.smart.earphone.enhance.";
        String ai = "com.calverex.smart.ai.";
        SERVICE_CLASSES.put(ear + "api.AbsRecordService", ear + "RecordServiceImpl");
        SERVICE_CLASSES.put(ear + "api.AbsTransferService", ear + "TransferServiceImpl");
        SERVICE_CLASSES.put(ear + "api.AbsRecordDbManagerService", ear + "RecordDbManagerServiceImpl");
        SERVICE_CLASSES.put(ear + "api.AbsAIFileDownloadService", ear + "AIFileDownloadServiceImpl");
        SERVICE_CLASSES.put(ear + "api.AbsAudioImportService", ear + "AudioImporterImpl");
        SERVICE_CLASSES.put(ear + "api.AbsCloudSyncSwitchService", ear + "CloudSyncSwitchImpl");
        SERVICE_CLASSES.put(ear + "api.AbsAiRecordNativeAbilityService", ear + "AiRecordNativeAbilityService");
        SERVICE_CLASSES.put(ear + "api.AbsRecordMergeService", ear + "RecordMergeServiceImpl");
        SERVICE_CLASSES.put(ear + "common.api.AbsEarphoneEventService", ear + "common.EarphoneEventImpl");
        SERVICE_CLASSES.put(ear + "common.api.AbsWearCommonService", ear + "common.WearCommonServiceImpl");
        SERVICE_CLASSES.put(ear + "api.AbsAudioRecordBackgroundService", ai + "audio.record.foreground.service.AudioRecordBackgroundService");
        SERVICE_CLASSES.put(ear + "api.AbsNoteFileTransferBackgroundService", ai + "audio.record.foreground.service.NoteFileTransferBackgroundService");
        SERVICE_CLASSES.put(ai + "business.translation.api.AbsTranslationService", ai + "business.translation.TranslationServiceImpl");
        SERVICE_CLASSES.put(ai + "audio.sync.RecordDataSyncService", ai + "audio.sync.service.RecordDataSyncImpl");
        SERVICE_CLASSES.put(ai + "audio.sync.AbsAudioSyncService", ai + "audio.sync.service.AudioSyncServiceImpl");
        // The home bundle's common-logic service.
        SERVICE_CLASSES.put("com.calverex.smart.homepage.api.AbsHomeCommonLogicService",
                "com.calverex.smart.homepage.api.HomeCommonLogicServiceImpl");
        // The family bundle's service.
        SERVICE_CLASSES.put("com.calverex.smart.commonbiz.api.family.AbsFamilyService",
                "com.calverex.smart.commonbiz.api.family.FamilyServiceImpl");
        // The personal center's, country select's and share bundles' services.
        SERVICE_CLASSES.put("com.calverex.smart.country.select.api.service.CountrySelectService",
                "com.calverex.smart.country.select.service.CountrySelectServiceImpl");
        SERVICE_CLASSES.put("com.calverex.smart.personal.account.security.plug.api.IPlugPersonalAccountSecurityService",
                "com.calverex.smart.personal.account.security.plug.impl.AccountSecurityPlugServiceImpl");
        SERVICE_CLASSES.put("com.calverex.thingsmart.rn_share_api.RNChinaShareService",
                "com.calverex.smart.china.share.ChinaShareServiceImpl");
        SERVICE_CLASSES.put("com.calverex.share.api.ShareApi", "com.calverex.smart.china.share.ShareApiImpl");
        // The home page's toolbar and menu services.
        SERVICE_CLASSES.put("com.calverex.smart.homepage.api.AbsHomeToolbarService",
                "com.calverex.smart.homepage.toolbar.HomeToolbarService");
        SERVICE_CLASSES.put("com.calverex.smart.homepage.api.AbsHomeCustomToolbarService",
                "com.calverex.smart.custom.toolbar.CustomToolbarService");
        SERVICE_CLASSES.put("com.calverex.smart.homepage.menu.api.AbsHomeMenuService",
                "com.calverex.smart.homepage.menu.HomeMenuService");
        SERVICE_CLASSES.put("com.calverex.smart.location.api.IPluginLocationManagerService",
                "com.calverex.smart.location.PluginLocationManagerService");
    }

    private final Map<String, MicroService> services = new ConcurrentHashMap<>();

    private MicroServiceManager() {
    }

    private static void service(String interfaceName, String className) {
        SERVICE_CLASSES.put(MINI_APP + interfaceName, MINI_APP + className);
    }

    public static MicroServiceManager getInstance() {
        return INSTANCE;
    }

    public void registerService(String interfaceName, MicroService service) {
        services.put(interfaceName, service);
    }

    /** The service registered under this interface name, else the one its @ThingService class makes, or null. */
    @SuppressWarnings("unchecked")
    public <T extends MicroService> T findServiceByInterface(String interfaceName) {
        MicroService service = services.get(interfaceName);
        if (service == null && SERVICE_CLASSES.containsKey(interfaceName)) {
            synchronized (services) {
                service = services.get(interfaceName);
                if (service == null) {
                    try {
                        service = (MicroService) Class.forName(SERVICE_CLASSES.get(interfaceName))
                                .getDeclaredConstructor().newInstance();
                        services.put(interfaceName, service);
                    } catch (ReflectiveOperationException | LinkageError e) {
                        return null;
                    }
                }
            }
        }
        return (T) service;
    }
}
