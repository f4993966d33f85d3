/*
 * Fills ARouter's route table with every screen of the "control_center" group, one map entry per
 * path string. Each entry ties a mixed-case path key to an Activity class through RouteMeta.build.
 * The entry also carries a lowercase copy of the path, the group name, an optional map from
 * parameter names to ARouter type codes, a priority of -1 and an int of extra flags. Nothing calls
 * this class directly: ARouter invokes loadInto with its own table when a path in this group is
 * first resolved, and afterwards looks routes up by exact key. The class keeps no state, so the
 * puts into the passed map are its only effect.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.ralbenia.intelligent.MainAPPTestWaterActivity;
import com.ralbenia.intelligent.TestLocationServiceActivity;
import com.ralbenia.intelligent.TestWifiActivity;
import com.ralbenia.intelligent.view.activity.AddDeviceFirstStepActivity;
import com.ralbenia.intelligent.view.activity.AddDeviceScanListActivity;
import com.ralbenia.intelligent.view.activity.AddDeviceSecondStepActivity;
import com.ralbenia.intelligent.view.activity.AddDevicesListActivity;
import com.ralbenia.intelligent.view.activity.AlexaAuthResultActivity;
import com.ralbenia.intelligent.view.activity.AntiLostDeviceActivity;
import com.ralbenia.intelligent.view.activity.MyDevicesActivity;
import com.ralbenia.intelligent.view.activity.BoplostNoDisturbActivity;
import com.ralbenia.intelligent.view.activity.CallNumSettingActivity;
import com.ralbenia.intelligent.view.activity.CarRecordDeviceListActivity;
import com.ralbenia.intelligent.view.activity.ColorSettingActivity;
import com.ralbenia.intelligent.view.activity.CommonUpgradeActivity;
import com.ralbenia.intelligent.view.activity.DevicesRetrieveActivity;
import com.ralbenia.intelligent.view.activity.DevicesTrackEPActivity;
import com.ralbenia.intelligent.view.activity.DoNoDisturbActivity;
import com.ralbenia.intelligent.view.activity.EarBesUpgradeActivity1;
import com.ralbenia.intelligent.view.activity.EarBesUpgradeActivity2;
import com.ralbenia.intelligent.view.activity.EarPhoneActivity;
import com.ralbenia.intelligent.view.activity.NoiseReductionActivity;
import com.ralbenia.intelligent.view.activity.EarPublicRetrieveActivity;
import com.ralbenia.intelligent.view.activity.EarPublicVersionActivity;
import com.ralbenia.intelligent.view.activity.EarPublicVersionActivity1;
import com.ralbenia.intelligent.view.activity.FindSupportDeviceActivity;
import com.ralbenia.intelligent.view.activity.NotSupportDeviceActivity;
import com.ralbenia.intelligent.view.activity.QuickGuideActivity;
import com.ralbenia.intelligent.view.activity.SOtaActivity;
import com.ralbenia.intelligent.view.activity.SOtaLogActivity;
import com.ralbenia.intelligent.view.activity.SearchDeviceByModeActivity;
import com.ralbenia.intelligent.view.activity.SearchDevicesAddActivity;
import com.ralbenia.intelligent.view.activity.SoundFitUnSupportVisitorActivity;
import com.ralbenia.intelligent.view.activity.StoreActivity;
import com.ralbenia.intelligent.view.activity.TroubleshootingPageActivity;
import com.ralbenia.intelligent.view.activity.WallpaperSettingActivity;
import com.ralbenia.intelligent.view.activity.bsgan.BsGanAddTimerTaskActivity;
import com.ralbenia.intelligent.view.activity.bsgan.BsGanHomePageActivity;
import com.ralbenia.intelligent.view.activity.bsgan.BsGanSecurityViewActivity;
import com.ralbenia.intelligent.view.activity.bsgan.BsGanTimerTaskActivity;
import com.ralbenia.intelligent.view.activity.bsgan.BsGanVersionActivity;
import com.ralbenia.intelligent.view.activity.charging_gun.ChargingGunMainActivity;
import com.ralbenia.intelligent.view.activity.charging_gun.ChargingGunOrderActivity;
import com.ralbenia.intelligent.view.activity.charging_gun.ChargingGunOrderTaskActivity;
import com.ralbenia.intelligent.view.activity.charging_gun.ChargingGunVersionActivity;
import com.ralbenia.intelligent.view.activity.charging_gun.OrderChargingTypeChooseActivity;
import com.ralbenia.intelligent.view.activity.charging_nebula.ChargingNebulaAddOrderTaskActivity;
import com.ralbenia.intelligent.view.activity.charging_nebula.ChargingNebulaAddressActivity;
import com.ralbenia.intelligent.view.activity.charging_nebula.ChargingNebulaAtmosphereLightActivity;
import com.ralbenia.intelligent.view.activity.charging_nebula.ChargingNebulaChargingTypeActivity;
import com.ralbenia.intelligent.view.activity.charging_nebula.ChargingNebulaConfirmAddressActivity;
import com.ralbenia.intelligent.view.activity.charging_nebula.ChargingNebulaCustomScreenSettingActivity;
import com.ralbenia.intelligent.view.activity.charging_nebula.ChargingNebulaDeviceInfoActivity;
import com.ralbenia.intelligent.view.activity.charging_nebula.ChargingNebulaMainActivity;
import com.ralbenia.intelligent.view.activity.charging_nebula.ChargingNebulaOrderActivity;
import com.ralbenia.intelligent.view.activity.charging_nebula.ChargingNebulaOrderTaskActivity;
import com.ralbenia.intelligent.view.activity.charging_nebula.ChargingNebulaScreenSettingActivity;
import com.ralbenia.intelligent.view.activity.charging_nebula.ChargingNebulaSettingActivity;
import com.ralbenia.intelligent.view.activity.charging_nebula.ChargingNebulaStatisticsActivity;
import com.ralbenia.intelligent.view.activity.charging_nebula.ChargingNebulaStatisticsHelpActivity;
import com.ralbenia.intelligent.view.activity.charging_nebula.ChargingNebulaVersionActivity;
import com.ralbenia.intelligent.view.activity.charging_station.ChargingStationAddOrderTaskActivity;
import com.ralbenia.intelligent.view.activity.charging_station.ChargingStationAddressActivity;
import com.ralbenia.intelligent.view.activity.charging_station.ChargingStationConfirmAddressActivity;
import com.ralbenia.intelligent.view.activity.charging_station.ChargingStationMainActivity;
import com.ralbenia.intelligent.view.activity.charging_station.ChargingStationModifyPinCodeActivity;
import com.ralbenia.intelligent.view.activity.charging_station.ChargingStationOrderActivity;
import com.ralbenia.intelligent.view.activity.charging_station.ChargingStationOrderTaskActivity;
import com.ralbenia.intelligent.view.activity.charging_station.ChargingStationVersionActivity;
import com.ralbenia.intelligent.view.activity.cupscent.CupScentActivity;
import com.ralbenia.intelligent.view.activity.cupscent.CupScentVersionActivity;
import com.ralbenia.intelligent.view.activity.doublescent.DoubleScentAddModeActivity;
import com.ralbenia.intelligent.view.activity.doublescent.DoubleScentBuyActivity;
import com.ralbenia.intelligent.view.activity.doublescent.DoubleScentLightControlActivity;
import com.ralbenia.intelligent.view.activity.doublescent.DoubleScentModeActivity;
import com.ralbenia.intelligent.view.activity.doublescent.DoubleScentModeEditActivity;
import com.ralbenia.intelligent.view.activity.doublescent.DoubleScentSettingActivity;
import com.ralbenia.intelligent.view.activity.doublescent.DoubleScentShowActivity;
import com.ralbenia.intelligent.view.activity.doublescent.DoubleScentVersionActivity;
import com.ralbenia.intelligent.view.activity.energeek.EnerGeekCreateCustomActivity;
import com.ralbenia.intelligent.view.activity.energeek.EnerGeekCustomListActivity;
import com.ralbenia.intelligent.view.activity.energeek.EnerGeekMainActivity;
import com.ralbenia.intelligent.view.activity.energeek.EnerGeekScreenActivity;
import com.ralbenia.intelligent.view.activity.energeek.EnerGeekScreensaverActivity;
import com.ralbenia.intelligent.view.activity.energeek.EnerGeekSecurityExpertActivity;
import com.ralbenia.intelligent.view.activity.energeek.EnerGeekSettingActivity;
import com.ralbenia.intelligent.view.activity.energystorage.NRGPOFollowActivity;
import com.ralbenia.intelligent.view.activity.energystorage.NRGStartPoActivity;
import com.ralbenia.intelligent.view.activity.energystorage.NRGStorageBVStatusActivity;
import com.ralbenia.intelligent.view.activity.energystorage.NRGStorageDCModifyActivity;
import com.ralbenia.intelligent.view.activity.energystorage.NRGStorageLedBrightnessActivity;
import com.ralbenia.intelligent.view.activity.energystorage.NRGStorageLightOnOffActivity;
import com.ralbenia.intelligent.view.activity.energystorage.NRGStorageMainActivity;
import com.ralbenia.intelligent.view.activity.energystorage.NRGStorageSelfCheckActivity;
import com.ralbenia.intelligent.view.activity.energystorage.NRGStorageSettingActivity;
import com.ralbenia.intelligent.view.activity.energystorage.NRGStorageVersionListActivity;
import com.ralbenia.intelligent.view.activity.energystorage.NRGTempUnitActivity;
import com.ralbenia.intelligent.view.activity.eq.EarEqDefaultRegulationActivityNewUi;
import com.ralbenia.intelligent.view.activity.eq.EarEqDefaultRegulationActivityV2;
import com.ralbenia.intelligent.view.activity.eq.EarEqSelfDefineActivity;
import com.ralbenia.intelligent.view.activity.eq.EarEqSelfDefineV2Activity;
import com.ralbenia.intelligent.view.activity.fridge.FridgeMainActivity;
import com.ralbenia.intelligent.view.activity.fridge.FridgeVersionActivity;
import com.ralbenia.intelligent.view.activity.gesture.GestureFunctionChooseActivity;
import com.ralbenia.intelligent.view.activity.gesture.GestureShowActivity;
import com.ralbenia.intelligent.view.activity.gesture.GestureShowMainActivity;
import com.ralbenia.intelligent.view.activity.gesture2.GestureSettingActivity;
import com.ralbenia.intelligent.view.activity.headgesture.HeadGestureShowActivity;
import com.ralbenia.intelligent.view.activity.headgesture.HeadGestureShowMainActivity;
import com.ralbenia.intelligent.view.activity.headphones.AiConversationActivity;
import com.ralbenia.intelligent.view.activity.headphones.AiTextToImageActivity;
import com.ralbenia.intelligent.view.activity.headphones.ControlPhotographyActivity;
import com.ralbenia.intelligent.view.activity.headphones.EarCapCleaningActivity;
import com.ralbenia.intelligent.view.activity.headphones.EarCleanDetailV2Activity;
import com.ralbenia.intelligent.view.activity.headphones.EarCleanFunctionV2Activity;
import com.ralbenia.intelligent.view.activity.headphones.EarErrorGuideV2Activity;
import com.ralbenia.intelligent.view.activity.headphones.EarPersonalizedNoiseActivity;
import com.ralbenia.intelligent.view.activity.headphones.EarPodNewActivity;
import com.ralbenia.intelligent.view.activity.headphones.EarSoundSettingsActivity;
import com.ralbenia.intelligent.view.activity.headphones.FindEarPhoneActivity;
import com.ralbenia.intelligent.view.activity.headphones.HeadPhoneMainActivity;
import com.ralbenia.intelligent.view.activity.headphones.HearingHealthActivity;
import com.ralbenia.intelligent.view.activity.headphones.ImagePreviewActivity;
import com.ralbenia.intelligent.view.activity.headphones.LdacSettingActivity;
import com.ralbenia.intelligent.view.activity.headphones.QuickCallSettingActivity;
import com.ralbenia.intelligent.view.activity.headphones.QuickGuideActivityV2;
import com.ralbenia.intelligent.view.activity.headphones.SingleEarUpgradeActivity;
import com.ralbenia.intelligent.view.activity.headphones.SmartConnectActivity;
import com.ralbenia.intelligent.view.activity.headphones.UnSupportVisitorActivity;
import com.ralbenia.intelligent.view.activity.headphones.WakeUpGuideActivity;
import com.ralbenia.intelligent.view.activity.headphones.ai.record.AiRecordFileDetailH5Activity;
import com.ralbenia.intelligent.view.activity.headphones.ai.record.AiRecordMainActivity;
import com.ralbenia.intelligent.view.activity.headphones.ai.record.AiRecordMyAccessH5Activity;
import com.ralbenia.intelligent.view.activity.headphones.ai.record.AiRecordRecordingActivity;
import com.ralbenia.intelligent.view.activity.headphones.ai.tuning.AiTuningActivity;
import com.ralbenia.intelligent.view.activity.headphones.ai.tuning.AiTuningGuideActivity;
import com.ralbenia.intelligent.view.activity.headphones.ai.tuning.AiTuningSettingsActivity;
import com.ralbenia.intelligent.view.activity.headphones.aitranslation.AiFreeAccessGetH5Activity;
import com.ralbenia.intelligent.view.activity.headphones.aitranslation.AiTranslateAccessGetActivity;
import com.ralbenia.intelligent.view.activity.headphones.aitranslation.AiTranslationActivity;
import com.ralbenia.intelligent.view.activity.headphones.aitranslation.AiTranslationCatalogActivity;
import com.ralbenia.intelligent.view.activity.headphones.aitranslation.AiTranslationHelpActivity;
import com.ralbenia.intelligent.view.activity.headphones.aitranslation.AiTranslationModelActivity;
import com.ralbenia.intelligent.view.activity.headphones.aitranslation.AiTranslationRecordActivity;
import com.ralbenia.intelligent.view.activity.headphones.aitranslation.AiTranslationRecordDetailActivity;
import com.ralbenia.intelligent.view.activity.headphones.aitranslation.simultaneous.AISimultaneousActivity;
import com.ralbenia.intelligent.view.activity.headphones.aitranslation.simultaneous.AISimultaneousModelActivity;
import com.ralbenia.intelligent.view.activity.headsetting.EarPhoneSettingActivity;
import com.ralbenia.intelligent.view.activity.headsetting.EarPhoneSettingV2Activity;
import com.ralbenia.intelligent.view.activity.homepurifier.HomePurifierMainActivity;
import com.ralbenia.intelligent.view.activity.homepurifier.HomePurifierSettingActivity;
import com.ralbenia.intelligent.view.activity.mobilepower.activity.MobilePowerCountDownDetailActivity;
import com.ralbenia.intelligent.view.activity.mobilepower.activity.MobilePowerMainActivity;
import com.ralbenia.intelligent.view.activity.mobilepower.activity.MobilePowerShutDownTimeSetActivity;
import com.ralbenia.intelligent.view.activity.mobilepower.activity.MobilePowerThemeChooseActivity;
import com.ralbenia.intelligent.view.activity.mobilepower.activity.MobilePowerVersionActivity;
import com.ralbenia.intelligent.view.activity.petpurifier.PetPurifierMainActivity;
import com.ralbenia.intelligent.view.activity.petpurifier.PetPurifierSettingActivity;
import com.ralbenia.intelligent.view.activity.EarPublicShortcutsExecuterActivity;
import com.ralbenia.intelligent.view.activity.EarPublicShortcutsMainActivity;
import com.ralbenia.intelligent.view.activity.ef8.EF8InstructionActivity;
import com.ralbenia.intelligent.view.activity.ef8.EF8MainActivity;
import com.ralbenia.intelligent.view.activity.petwater.PetWaterMainActivity;
import com.ralbenia.intelligent.view.activity.petwater.PetWaterSettingActivity;
import com.ralbenia.intelligent.view.activity.powerbank.PowerBankH5Activity;
import com.ralbenia.intelligent.view.activity.powerbank.PowerBankPdfActivity;
import com.ralbenia.intelligent.view.activity.receptacles.RecepAddTimingTaskActivity;
import com.ralbenia.intelligent.view.activity.receptacles.RecepCountDownActivity;
import com.ralbenia.intelligent.view.activity.receptacles.RecepCueLightDNDActivity;
import com.ralbenia.intelligent.view.activity.receptacles.RecepEditTimingTaskActivity;
import com.ralbenia.intelligent.view.activity.receptacles.RecepEnergySaveActivity;
import com.ralbenia.intelligent.view.activity.receptacles.RecepTimingTaskListActivity;
import com.ralbenia.intelligent.view.activity.receptacles.ReceptaclesMainActivity;
import com.ralbenia.intelligent.view.activity.receptacles.ReceptaclesUpgradeActivity;
import com.ralbenia.intelligent.view.activity.scentmach.ScentAddModeActivity;
import com.ralbenia.intelligent.view.activity.scentmach.ScentBuyActivity;
import com.ralbenia.intelligent.view.activity.scentmach.ScentEditModeActivity;
import com.ralbenia.intelligent.view.activity.scentmach.ScentMainActivity;
import com.ralbenia.intelligent.view.activity.scentmach.ScentModeActivity;
import com.ralbenia.intelligent.view.activity.scentmach.ScentSettingActivity;
import com.ralbenia.intelligent.view.activity.scentmach.ScentVersionActivity;
import com.ralbenia.intelligent.view.activity.sleepalarm.SleepAlarmActivity;
import com.ralbenia.intelligent.view.activity.sleepalarm.SleepAlarmBellVolumeActivity;
import com.ralbenia.intelligent.view.activity.sleepalarm.SleepAlarmEditActivity;
import com.ralbenia.intelligent.view.activity.sleepalarm.SleepAlarmEqSettingActivity;
import com.ralbenia.intelligent.view.activity.sleepalarm.SleepAlarmOffTimeActivity;
import com.ralbenia.intelligent.view.activity.sleepalarm.SleepAlarmSettingActivity;
import com.ralbenia.intelligent.view.activity.smartmouse.SmartMouseMainActivity;
import com.ralbenia.intelligent.view.activity.smartmouse.SmartMouseMainNewActivity;
import com.ralbenia.intelligent.view.activity.smartmouse.SmartMouseMiddleKeyFuncActivity;
import com.ralbenia.intelligent.view.activity.smartmouse.SmartMouseSettingNewActivity;
import com.ralbenia.intelligent.view.activity.smartmouse.SmartMouseVersionActivity;
import com.ralbenia.intelligent.view.activity.smartmouse.SmartMouseVersionNewActivity;
import com.ralbenia.intelligent.view.activity.stylus.StylusGeneralSettingActivity;
import com.ralbenia.intelligent.view.activity.stylus.StylusKeyFunctionSettingActivity;
import com.ralbenia.intelligent.view.activity.stylus.StylusMainActivity;
import com.ralbenia.intelligent.view.activity.stylus.StylusReadyToUseSettingActivity;
import com.ralbenia.intelligent.view.activity.stylus.StylusSensitivitySettingActivity;
import com.ralbenia.intelligent.view.activity.stylus.StylusUpgradeActivity;
import com.ralbenia.intelligent.view.activity.third_serve.GoogleAuthResultActivity;
import com.ralbenia.intelligent.view.activity.third_serve.MoreServeLinkActivity;
import com.ralbenia.intelligent.view.activity.third_serve.ThirdServeLinkActivity;
import com.ralbenia.intelligent.view.activity.third_serve.ThirdServeListActivity;
import com.ralbenia.intelligent.view.activity.washingmachine.ConsumablesManagementActivity;
import com.ralbenia.intelligent.view.activity.washingmachine.DeviceInstructionsActivity;
import com.ralbenia.intelligent.view.activity.washingmachine.DeviceRenameActivity;
import com.ralbenia.intelligent.view.activity.washingmachine.WashingMachineMainActivity;
import com.ralbenia.intelligent.view.activity.washingmachine.WashingMachinePrepare1Activity;
import com.ralbenia.intelligent.view.activity.washingmachine.WashingMachinePrepare2Activity;
import com.ralbenia.intelligent.view.activity.washingmachine.WashingMachinePrepare3Activity;
import com.ralbenia.intelligent.view.activity.washingmachine.WashingMachineUnbindActivity;
import com.ralbenia.intelligent.view.activity.washingmachine.WashingMachineWebViewActivity;
import com.ralbenia.intelligent.view.activity.washingmachine.WifiNearbyActivity;
import com.ralbenia.intelligent.view.activity.wifi.WifiAddSuccessActivity;
import com.ralbenia.intelligent.view.activity.wifi.WifiConnectingActivity;
import com.ralbenia.intelligent.view.activity.wifi.WifiDeviceScanActivity;
import com.ralbenia.intelligent.view.activity.wifi.WifiShareToDeviceActivity;
import com.ralbenia.intelligent.view.activity.wifi.mqtt_equipment.WifiDeviceNickNameActivity;
import com.ralbenia.intelligent.view.activity.wifi.mqtt_equipment.WifiDeviceTwoStepPreviewActivity;
import com.ralbenia.intelligent.view.activity.wifi.mqtt_equipment.WifiMqttConnectingActivity;
import com.ralbenia.intelligent.view.activity.wifi.mqtt_equipment.WifiMqttDeviceScanActivity;
import com.ralbenia.intelligent.view.activity.wifi.mqtt_equipment.WifiMqttShareToDeviceActivity;

import java.util.HashMap;
import java.util.Map;
import com.ralbenia.intelligent.view.activity.EarSimpleGestureActivity;
import com.ralbenia.intelligent.view.activity.EarSimpleGestureDetailActivity;
import com.ralbenia.intelligent.view.activity.eq.EarEQRegulationActivity;
import com.ralbenia.intelligent.view.activity.eq.EarEqDefaultRegulationActivity;
import com.ralbenia.intelligent.view.activity.headphones.EarCleanDetailActivity;
import com.ralbenia.intelligent.view.activity.headphones.EarCleanFunctionActivity;
import com.ralbenia.intelligent.TestBleActivity;
import com.ralbenia.intelligent.view.activity.BoplostStateShowActivity;
import com.ralbenia.intelligent.view.activity.EarpodRetrieveActivity;
import com.ralbenia.intelligent.view.activity.HeadPhoneManagerActivity;
import com.ralbenia.intelligent.view.activity.ef8.EF8SettingActivity;
import com.ralbenia.intelligent.view.activity.EarpodStateShowActivity;
import com.ralbenia.intelligent.view.activity.EarpodsVersionActivity;
import com.ralbenia.intelligent.view.activity.BoplostSettingsActivity;

/**
 * ARouter discovers route classes in this package by name and creates group objects through their
 * no-argument constructor, so this class must keep that constructor, stay in this package and keep
 * the ARouter$$Group$$ prefix plus the group name as its suffix. The suffix has to equal the group
 * string passed on every entry ("control_center"), which is also the first segment of every key,
 * because ARouter picks the group to load from that first segment.
 */
public class ARouter$$Group$$control_center implements IRouteGroup {
  /**
   * Requires a non-null atlas, since the first put would otherwise throw a NullPointerException.
   * The method only writes into the caller's map and never reads or clears it, so entries from
   * other groups are left alone. A key that is already present is replaced, because Map.put
   * overwrites. Calling it twice re-puts the same keys with fresh RouteMeta objects and leaves the
   * entry count unchanged.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // RouteMeta.build arguments, in order: route kind, destination class, stored path, group,
    // parameter-type map (null means none), priority, extra flags. Integer.MIN_VALUE is the @Route
    // default for extras. Its bit pattern has only the sign bit set, so a bitwise check such as
    // (extra & 1) or (extra & 2) is zero for every entry that keeps this default.
    atlas.put("/control_center/activities/AISimultaneousActivity", RouteMeta.build(RouteType.ACTIVITY, AISimultaneousActivity.class, "/control_center/activities/aisimultaneousactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // The path does not follow the Java package. This class lives in a simultaneous-translation
    // subpackage of headphones, yet its key sits directly under /control_center/activities/
    // instead of under the headphones segment used by the other translation screens further down.
    // Moving a class to another package therefore changes nothing for callers, and changing a key
    // breaks every caller that uses the old string.
    atlas.put("/control_center/activities/AISimultaneousModelActivity", RouteMeta.build(RouteType.ACTIVITY, AISimultaneousModelActivity.class, "/control_center/activities/aisimultaneousmodelactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // The map key keeps the mixed case, while the third argument is the same path in lowercase.
    // Map lookup compares keys with String.equals. For example, navigating to
    // "/control_center/activities/adddevicefirststepactivity" finds no entry, even though that
    // text equals the path stored inside this RouteMeta. Only the exact key
    // "/control_center/activities/AddDeviceFirstStepActivity" resolves.
    atlas.put("/control_center/activities/AddDeviceFirstStepActivity", RouteMeta.build(RouteType.ACTIVITY, AddDeviceFirstStepActivity.class, "/control_center/activities/adddevicefirststepactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // This add-device step and its neighbours carry no parameter map. ARouter therefore does no
    // typed conversion of URI query values for them, and any data these screens need must come
    // through extras the caller puts on the postcard.
    atlas.put("/control_center/activities/AddDeviceScanListActivity", RouteMeta.build(RouteType.ACTIVITY, AddDeviceScanListActivity.class, "/control_center/activities/adddevicescanlistactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // A second step of the same add-device flow. The table records no order between the steps:
    // each route resolves on its own, and which screen opens after which is decided by the code
    // that navigates, not here.
    atlas.put("/control_center/activities/AddDeviceSecondStepActivity", RouteMeta.build(RouteType.ACTIVITY, AddDeviceSecondStepActivity.class, "/control_center/activities/adddevicesecondstepactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // Route kind ACTIVITY makes ARouter open the destination with an Intent built for this class.
    // The class must be an Activity declared in the app manifest, or starting it fails at run time
    // with an ActivityNotFoundException even though the lookup here succeeds.
    atlas.put("/control_center/activities/AddDevicesListActivity", RouteMeta.build(RouteType.ACTIVITY, AddDevicesListActivity.class, "/control_center/activities/adddeviceslistactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // This is the first entry whose extra is not the default. The value 2 is binary 10, setting
    // only bit 1: (2 & 2) gives 2 and (2 & 1) gives 0. ARouter passes this int to whatever
    // inspects the postcard's extra, such as an interceptor. The table only stores it and gives it
    // no meaning of its own.
    atlas.put("/control_center/activities/AlexaAuthResultActivity", RouteMeta.build(RouteType.ACTIVITY, AlexaAuthResultActivity.class, "/control_center/activities/alexaauthresultactivity", "control_center", null, -1, 2));
    // Also flagged with 2, the same single bit as the auth result entry. Across the whole table
    // the extra takes only three values: Integer.MIN_VALUE, 1 or 2. No entry sets both low bits
    // together.
    atlas.put("/control_center/activities/AntiLostDeviceActivity", RouteMeta.build(RouteType.ACTIVITY, AntiLostDeviceActivity.class, "/control_center/activities/antilostdeviceactivity", "control_center", null, -1, 2));
    // The extra 1 sets only bit 0: (1 & 1) is 1 and (1 & 2) is 0, so a check for bit 1 treats this
    // route like a default one. The key sits among A and B keys out of alphabetical order, which
    // has no effect because map insertion order plays no part in lookup.
    atlas.put("/control_center/activities/MyDevicesActivity", RouteMeta.build(RouteType.ACTIVITY, MyDevicesActivity.class, "/control_center/activities/mydevicesactivity", "control_center", null, -1, 1));
    // Flagged with 2. The later BoplostStateShowActivity and BoplostSettingsActivity routes use
    // the default and 1 respectively, so routes whose names share a prefix do not share a flag.
    // Each value has to be set per entry.
    atlas.put("/control_center/activities/BoplostNoDisturbActivity", RouteMeta.build(RouteType.ACTIVITY, BoplostNoDisturbActivity.class, "/control_center/activities/boplostnodisturbactivity", "control_center", null, -1, 2));
    // The five BsGan routes all keep the default extra and no parameter map, so none of them
    // triggers a flag-based check, and URI query values reach them without typed conversion.
    atlas.put("/control_center/activities/BsGanAddTimerTaskActivity", RouteMeta.build(RouteType.ACTIVITY, BsGanAddTimerTaskActivity.class, "/control_center/activities/bsganaddtimertaskactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/BsGanHomePageActivity", RouteMeta.build(RouteType.ACTIVITY, BsGanHomePageActivity.class, "/control_center/activities/bsganhomepageactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/BsGanSecurityViewActivity", RouteMeta.build(RouteType.ACTIVITY, BsGanSecurityViewActivity.class, "/control_center/activities/bsgansecurityviewactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/BsGanTimerTaskActivity", RouteMeta.build(RouteType.ACTIVITY, BsGanTimerTaskActivity.class, "/control_center/activities/bsgantimertaskactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // This version screen keeps the default extra, unlike most other version screens in the table,
    // which use 2. The flag is chosen per route and cannot be derived from the word "Version" in
    // the key.
    atlas.put("/control_center/activities/BsGanVersionActivity", RouteMeta.build(RouteType.ACTIVITY, BsGanVersionActivity.class, "/control_center/activities/bsganversionactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // Default extra and no parameters. The key matches the simple class name exactly, the usual
    // pattern in this table, so callers can build it as "/control_center/activities/" plus the
    // class's simple name. Several keys further down break that pattern.
    atlas.put("/control_center/activities/CallNumSettingActivity", RouteMeta.build(RouteType.ACTIVITY, CallNumSettingActivity.class, "/control_center/activities/callnumsettingactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // A list screen with default settings. It resolves independently of any device-specific group,
    // since everything in this file belongs to the single group "control_center".
    atlas.put("/control_center/activities/CarRecordDeviceListActivity", RouteMeta.build(RouteType.ACTIVITY, CarRecordDeviceListActivity.class, "/control_center/activities/carrecorddevicelistactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // The charging-gun main, order and order-task routes keep the default extra, while the version
    // route of the same family uses 2. The flag differs inside one device family, so adding a
    // screen to the family does not imply a value.
    atlas.put("/control_center/activities/ChargingGunMainActivity", RouteMeta.build(RouteType.ACTIVITY, ChargingGunMainActivity.class, "/control_center/activities/charginggunmainactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/ChargingGunOrderActivity", RouteMeta.build(RouteType.ACTIVITY, ChargingGunOrderActivity.class, "/control_center/activities/charginggunorderactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/ChargingGunOrderTaskActivity", RouteMeta.build(RouteType.ACTIVITY, ChargingGunOrderTaskActivity.class, "/control_center/activities/charginggunordertaskactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // Extra 2 on the charging-gun version screen, matching the nebula, station, cup-scent,
    // double-scent, fridge, scent and smart-mouse version routes. (2 & 2) is non-zero here, and (2
    // & 1) is zero.
    atlas.put("/control_center/activities/ChargingGunVersionActivity", RouteMeta.build(RouteType.ACTIVITY, ChargingGunVersionActivity.class, "/control_center/activities/charginggunversionactivity", "control_center", null, -1, 2));
    // Extra 1 on the nebula add-order-task screen, while the nebula order and order-task screens
    // keep the default. A check on bit 0 would match only the add and charging-type screens of
    // this family.
    atlas.put("/control_center/activities/ChargingNebulaAddOrderTaskActivity", RouteMeta.build(RouteType.ACTIVITY, ChargingNebulaAddOrderTaskActivity.class, "/control_center/activities/chargingnebulaaddordertaskactivity", "control_center", null, -1, 1));
    // Default extra. The nebula address and confirm-address screens are separate routes with
    // separate keys, so each can be opened directly without passing through the other.
    atlas.put("/control_center/activities/ChargingNebulaAddressActivity", RouteMeta.build(RouteType.ACTIVITY, ChargingNebulaAddressActivity.class, "/control_center/activities/chargingnebulaaddressactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/ChargingNebulaAtmosphereLightActivity", RouteMeta.build(RouteType.ACTIVITY, ChargingNebulaAtmosphereLightActivity.class, "/control_center/activities/chargingnebulaatmospherelightactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // Extra 1, the second nebula route with bit 0 set. (1 & 1) is 1 for this route and 0 for the
    // neighbouring nebula routes that carry Integer.MIN_VALUE.
    atlas.put("/control_center/activities/ChargingNebulaChargingTypeActivity", RouteMeta.build(RouteType.ACTIVITY, ChargingNebulaChargingTypeActivity.class, "/control_center/activities/chargingnebulachargingtypeactivity", "control_center", null, -1, 1));
    atlas.put("/control_center/activities/ChargingNebulaConfirmAddressActivity", RouteMeta.build(RouteType.ACTIVITY, ChargingNebulaConfirmAddressActivity.class, "/control_center/activities/chargingnebulaconfirmaddressactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // The custom screen setting and the plain screen setting are two distinct keys and classes.
    // Navigating to one never falls back to the other, because lookup is by whole key.
    atlas.put("/control_center/activities/ChargingNebulaCustomScreenSettingActivity", RouteMeta.build(RouteType.ACTIVITY, ChargingNebulaCustomScreenSettingActivity.class, "/control_center/activities/chargingnebulacustomscreensettingactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/ChargingNebulaDeviceInfoActivity", RouteMeta.build(RouteType.ACTIVITY, ChargingNebulaDeviceInfoActivity.class, "/control_center/activities/chargingnebuladeviceinfoactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/ChargingNebulaMainActivity", RouteMeta.build(RouteType.ACTIVITY, ChargingNebulaMainActivity.class, "/control_center/activities/chargingnebulamainactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/ChargingNebulaOrderActivity", RouteMeta.build(RouteType.ACTIVITY, ChargingNebulaOrderActivity.class, "/control_center/activities/chargingnebulaorderactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/ChargingNebulaOrderTaskActivity", RouteMeta.build(RouteType.ACTIVITY, ChargingNebulaOrderTaskActivity.class, "/control_center/activities/chargingnebulaordertaskactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/ChargingNebulaScreenSettingActivity", RouteMeta.build(RouteType.ACTIVITY, ChargingNebulaScreenSettingActivity.class, "/control_center/activities/chargingnebulascreensettingactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/ChargingNebulaSettingActivity", RouteMeta.build(RouteType.ACTIVITY, ChargingNebulaSettingActivity.class, "/control_center/activities/chargingnebulasettingactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // The statistics screen and its help screen are independent routes with default flags. Both
    // are reached only by their exact keys.
    atlas.put("/control_center/activities/ChargingNebulaStatisticsActivity", RouteMeta.build(RouteType.ACTIVITY, ChargingNebulaStatisticsActivity.class, "/control_center/activities/chargingnebulastatisticsactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/ChargingNebulaStatisticsHelpActivity", RouteMeta.build(RouteType.ACTIVITY, ChargingNebulaStatisticsHelpActivity.class, "/control_center/activities/chargingnebulastatisticshelpactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // Extra 2 on the nebula version screen, the only nebula route with bit 1 set.
    atlas.put("/control_center/activities/ChargingNebulaVersionActivity", RouteMeta.build(RouteType.ACTIVITY, ChargingNebulaVersionActivity.class, "/control_center/activities/chargingnebulaversionactivity", "control_center", null, -1, 2));
    // Extra 1 on the station add-order-task screen, mirroring the nebula family, where the
    // add-order-task route also has bit 0 set and the order and order-task routes keep the
    // default.
    atlas.put("/control_center/activities/ChargingStationAddOrderTaskActivity", RouteMeta.build(RouteType.ACTIVITY, ChargingStationAddOrderTaskActivity.class, "/control_center/activities/chargingstationaddordertaskactivity", "control_center", null, -1, 1));
    atlas.put("/control_center/activities/ChargingStationAddressActivity", RouteMeta.build(RouteType.ACTIVITY, ChargingStationAddressActivity.class, "/control_center/activities/chargingstationaddressactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/ChargingStationConfirmAddressActivity", RouteMeta.build(RouteType.ACTIVITY, ChargingStationConfirmAddressActivity.class, "/control_center/activities/chargingstationconfirmaddressactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/ChargingStationMainActivity", RouteMeta.build(RouteType.ACTIVITY, ChargingStationMainActivity.class, "/control_center/activities/chargingstationmainactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // Extra 2 on the PIN-change screen, while the other station screens apart from the version
    // screen use the default. Bit 1 is set only on these two station routes.
    atlas.put("/control_center/activities/ChargingStationModifyPinCodeActivity", RouteMeta.build(RouteType.ACTIVITY, ChargingStationModifyPinCodeActivity.class, "/control_center/activities/chargingstationmodifypincodeactivity", "control_center", null, -1, 2));
    atlas.put("/control_center/activities/ChargingStationOrderActivity", RouteMeta.build(RouteType.ACTIVITY, ChargingStationOrderActivity.class, "/control_center/activities/chargingstationorderactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/ChargingStationOrderTaskActivity", RouteMeta.build(RouteType.ACTIVITY, ChargingStationOrderTaskActivity.class, "/control_center/activities/chargingstationordertaskactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // The key spells "ChargingStaton" and the stored lowercase path "chargingstaton", which
    // differs from the simple name ChargingStationVersionActivity of the destination class.
    // Callers must use the key text exactly as written. Building the key from the class name gives
    // a string that finds no entry.
    atlas.put("/control_center/activities/ChargingStatonVersionActivity", RouteMeta.build(RouteType.ACTIVITY, ChargingStationVersionActivity.class, "/control_center/activities/chargingstatonversionactivity", "control_center", null, -1, 2));
    // Extra 2, with the key matching the class name. Like every entry, it points at one class, and
    // several keys may in principle point at the same class, because the map checks only keys for
    // uniqueness.
    atlas.put("/control_center/activities/ColorSettingActivity", RouteMeta.build(RouteType.ACTIVITY, ColorSettingActivity.class, "/control_center/activities/colorsettingactivity", "control_center", null, -1, 2));
    // The cup-scent main screen keeps the default extra and its version screen uses 2, the same
    // split between main and version screens seen in the charging-gun and fridge families.
    atlas.put("/control_center/activities/CupScentActivity", RouteMeta.build(RouteType.ACTIVITY, CupScentActivity.class, "/control_center/activities/cupscentactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/CupScentVersionActivity", RouteMeta.build(RouteType.ACTIVITY, CupScentVersionActivity.class, "/control_center/activities/cupscentversionactivity", "control_center", null, -1, 2));
    // This parameter map lists one injectable name, "dev", with type code 9, ARouter's
    // Serializable kind. When navigation comes from a URI, ARouter looks for a "dev" query value.
    // Codes 0 to 7 get primitive parsing and 9 does not, so the query text is stored as a string
    // extra under "dev". Query names absent from the map get no such handling.
    atlas.put("/control_center/activities/DevicesRetrieveActivity", RouteMeta.build(RouteType.ACTIVITY, DevicesRetrieveActivity.class, "/control_center/activities/devicesretrieveactivity", "control_center", new HashMap<String, Integer>() {{put("dev", 9); }}, -1, Integer.MIN_VALUE));
    // Same single "dev" entry of type 9 as the retrieve screen, so a URI query value named "dev"
    // is handled identically for both routes. Each route gets its own map instance, so changing
    // one map leaves the other unaffected.
    atlas.put("/control_center/activities/DevicesTrackEPActivity", RouteMeta.build(RouteType.ACTIVITY, DevicesTrackEPActivity.class, "/control_center/activities/devicestrackepactivity", "control_center", new HashMap<String, Integer>() {{put("dev", 9); }}, -1, Integer.MIN_VALUE));
    // Every double-scent route uses extra 2. A check on bit 1 matches the whole family, while (2 &
    // 1) is zero for each of them.
    atlas.put("/control_center/activities/DoubleScentAddModeActivity", RouteMeta.build(RouteType.ACTIVITY, DoubleScentAddModeActivity.class, "/control_center/activities/doublescentaddmodeactivity", "control_center", null, -1, 2));
    atlas.put("/control_center/activities/DoubleScentBuyActivity", RouteMeta.build(RouteType.ACTIVITY, DoubleScentBuyActivity.class, "/control_center/activities/doublescentbuyactivity", "control_center", null, -1, 2));
    // The key says DoubleScentControlActivity, but the destination class is
    // DoubleScentLightControlActivity. Callers must use the key, so a string built from the class
    // name misses.
    atlas.put("/control_center/activities/DoubleScentControlActivity", RouteMeta.build(RouteType.ACTIVITY, DoubleScentLightControlActivity.class, "/control_center/activities/doublescentcontrolactivity", "control_center", null, -1, 2));
    // The key reads "EditMode" while the class name reads "ModeEdit". Lookup goes by the key
    // "/control_center/activities/DoubleScentEditModeActivity", not by the class name.
    atlas.put("/control_center/activities/DoubleScentEditModeActivity", RouteMeta.build(RouteType.ACTIVITY, DoubleScentModeEditActivity.class, "/control_center/activities/doublescenteditmodeactivity", "control_center", null, -1, 2));
    atlas.put("/control_center/activities/DoubleScentModeActivity", RouteMeta.build(RouteType.ACTIVITY, DoubleScentModeActivity.class, "/control_center/activities/doublescentmodeactivity", "control_center", null, -1, 2));
    atlas.put("/control_center/activities/DoubleScentSettingActivity", RouteMeta.build(RouteType.ACTIVITY, DoubleScentSettingActivity.class, "/control_center/activities/doublescentsettingactivity", "control_center", null, -1, 2));
    atlas.put("/control_center/activities/DoubleScentShowActivity", RouteMeta.build(RouteType.ACTIVITY, DoubleScentShowActivity.class, "/control_center/activities/doublescentshowactivity", "control_center", null, -1, 2));
    atlas.put("/control_center/activities/DoubleScentVersionActivity", RouteMeta.build(RouteType.ACTIVITY, DoubleScentVersionActivity.class, "/control_center/activities/doublescentversionactivity", "control_center", null, -1, 2));
    // The two upgrade screens differ only by the trailing digit in both key and class name. Both
    // carry extra 2 and no parameters, so they resolve independently and a caller must choose the
    // digit itself.
    atlas.put("/control_center/activities/EarBesUpgradeActivity1", RouteMeta.build(RouteType.ACTIVITY, EarBesUpgradeActivity1.class, "/control_center/activities/earbesupgradeactivity1", "control_center", null, -1, 2));
    atlas.put("/control_center/activities/EarBesUpgradeActivity2", RouteMeta.build(RouteType.ACTIVITY, EarBesUpgradeActivity2.class, "/control_center/activities/earbesupgradeactivity2", "control_center", null, -1, 2));
    // The key ends in "Activity1" but targets EarEqDefaultRegulationActivityNewUi. The key
    // "/control_center/activities/EarEqDefaultRegulationActivity" without the digit is a separate
    // entry further down that targets a different class. The two keys differ only by the final
    // "1", so dropping it silently opens the other screen.
    atlas.put("/control_center/activities/EarEqDefaultRegulationActivity1", RouteMeta.build(RouteType.ACTIVITY, EarEqDefaultRegulationActivityNewUi.class, "/control_center/activities/eareqdefaultregulationactivity1", "control_center", null, -1, Integer.MIN_VALUE));
    // The V2 regulation route has its own key and class, so the table holds three
    // default-regulation routes side by side, each reached only by its own exact key.
    atlas.put("/control_center/activities/EarEqDefaultRegulationActivityV2", RouteMeta.build(RouteType.ACTIVITY, EarEqDefaultRegulationActivityV2.class, "/control_center/activities/eareqdefaultregulationactivityv2", "control_center", null, -1, Integer.MIN_VALUE));
    // Default extra and no parameters for both self-define screens. The V2 key puts "V2" before
    // "Activity", unlike the regulation V2 key, which puts it after. Each key must be written
    // exactly as registered.
    atlas.put("/control_center/activities/EarEqSelfDefineActivity", RouteMeta.build(RouteType.ACTIVITY, EarEqSelfDefineActivity.class, "/control_center/activities/eareqselfdefineactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/EarEqSelfDefineV2Activity", RouteMeta.build(RouteType.ACTIVITY, EarEqSelfDefineV2Activity.class, "/control_center/activities/eareqselfdefinev2activity", "control_center", null, -1, Integer.MIN_VALUE));
    // Extra 1 on the noise-reduction screen, with the key matching the class name. Neighbouring
    // earphone routes use the default or 2, so bit 0 is set here alone in this stretch.
    atlas.put("/control_center/activities/NoiseReductionActivity", RouteMeta.build(RouteType.ACTIVITY, NoiseReductionActivity.class, "/control_center/activities/noisereductionactivity", "control_center", null, -1, 1));
    // Extra 2 for both the earphone screen and the new pod screen, although the pod screen's class
    // lives in the headphones package and its key still sits directly under
    // /control_center/activities/.
    atlas.put("/control_center/activities/EarPhoneActivity", RouteMeta.build(RouteType.ACTIVITY, EarPhoneActivity.class, "/control_center/activities/earphoneactivity", "control_center", null, -1, 2));
    atlas.put("/control_center/activities/EarPodNewActivity", RouteMeta.build(RouteType.ACTIVITY, EarPodNewActivity.class, "/control_center/activities/earpodnewactivity", "control_center", null, -1, 2));
    // The public retrieve screen keeps the default extra and carries no "dev" parameter map,
    // unlike the devices retrieve and track screens, so a "dev" query value in a URI is not
    // converted for this route.
    atlas.put("/control_center/activities/EarPublicRetrieveActivity", RouteMeta.build(RouteType.ACTIVITY, EarPublicRetrieveActivity.class, "/control_center/activities/earpublicretrieveactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // The key "EarPublicVersion1Activity1" targets EarPublicVersionActivity1, while the key
    // "EarPublicVersionActivity" targets EarPublicVersionActivity. The digits sit in different
    // places in key and class name, so the key cannot be derived from the class.
    atlas.put("/control_center/activities/EarPublicVersion1Activity1", RouteMeta.build(RouteType.ACTIVITY, EarPublicVersionActivity1.class, "/control_center/activities/earpublicversion1activity1", "control_center", null, -1, 2));
    atlas.put("/control_center/activities/EarPublicVersionActivity", RouteMeta.build(RouteType.ACTIVITY, EarPublicVersionActivity.class, "/control_center/activities/earpublicversionactivity", "control_center", null, -1, 2));
    // All seven EnerGeek routes keep the default extra and have no parameter map, so they behave
    // alike under any bit check on the extra.
    atlas.put("/control_center/activities/EnerGeekCreateCustomActivity", RouteMeta.build(RouteType.ACTIVITY, EnerGeekCreateCustomActivity.class, "/control_center/activities/energeekcreatecustomactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/EnerGeekCustomListActivity", RouteMeta.build(RouteType.ACTIVITY, EnerGeekCustomListActivity.class, "/control_center/activities/energeekcustomlistactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/EnerGeekMainActivity", RouteMeta.build(RouteType.ACTIVITY, EnerGeekMainActivity.class, "/control_center/activities/energeekmainactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/EnerGeekScreenActivity", RouteMeta.build(RouteType.ACTIVITY, EnerGeekScreenActivity.class, "/control_center/activities/energeekscreenactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/EnerGeekScreensaverActivity", RouteMeta.build(RouteType.ACTIVITY, EnerGeekScreensaverActivity.class, "/control_center/activities/energeekscreensaveractivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/EnerGeekSecurityExpertActivity", RouteMeta.build(RouteType.ACTIVITY, EnerGeekSecurityExpertActivity.class, "/control_center/activities/energeeksecurityexpertactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/EnerGeekSettingActivity", RouteMeta.build(RouteType.ACTIVITY, EnerGeekSettingActivity.class, "/control_center/activities/energeeksettingactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // The find-supported and not-supported device screens are unrelated entries. Both use default
    // flags and are reached only by their exact keys.
    atlas.put("/control_center/activities/FindSupportDeviceActivity", RouteMeta.build(RouteType.ACTIVITY, FindSupportDeviceActivity.class, "/control_center/activities/findsupportdeviceactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // The fridge main screen uses the default and its version screen uses 2, the
    // main-versus-version split also seen in the cup-scent and charging-gun families.
    atlas.put("/control_center/activities/FridgeMainActivity", RouteMeta.build(RouteType.ACTIVITY, FridgeMainActivity.class, "/control_center/activities/fridgemainactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/FridgeVersionActivity", RouteMeta.build(RouteType.ACTIVITY, FridgeVersionActivity.class, "/control_center/activities/fridgeversionactivity", "control_center", null, -1, 2));
    // Type code 0 is ARouter's boolean kind. A URI query value for "param_isSupportPanoramicSound"
    // is parsed with Boolean.parseBoolean, so "true" or "TRUE" gives true, while "1", "yes" or an
    // empty value gives false or is skipped, never true.
    atlas.put("/control_center/activities/GestureFunctionChooseActivity", RouteMeta.build(RouteType.ACTIVITY, GestureFunctionChooseActivity.class, "/control_center/activities/gesturefunctionchooseactivity", "control_center", new HashMap<String, Integer>() {{put("param_isSupportPanoramicSound", 0); }}, -1, Integer.MIN_VALUE));
    // Same boolean parameter as the choose screen. Because the type is fixed here, the value
    // reaches the activity as a boolean extra, not as text, when the route is opened from a URI.
    atlas.put("/control_center/activities/GestureShowActivity", RouteMeta.build(RouteType.ACTIVITY, GestureShowActivity.class, "/control_center/activities/gestureshowactivity", "control_center", new HashMap<String, Integer>() {{put("param_isSupportPanoramicSound", 0); }}, -1, Integer.MIN_VALUE));
    // Two parameters: "current_version_flag" with code 8, ARouter's String kind, and the boolean
    // "param_isSupportPanoramicSound". For a URI ending
    // "?current_version_flag=3&param_isSupportPanoramicSound=true" the extras become the string
    // "3" and the boolean true. The order of the puts inside the map does not matter.
    atlas.put("/control_center/activities/GestureShowMainActivity", RouteMeta.build(RouteType.ACTIVITY, GestureShowMainActivity.class, "/control_center/activities/gestureshowmainactivity", "control_center", new HashMap<String, Integer>() {{put("current_version_flag", 8); put("param_isSupportPanoramicSound", 0); }}, -1, Integer.MIN_VALUE));
    // Extra 2 on this auth result route, the same flag as the other auth result route near the top
    // of the table.
    atlas.put("/control_center/activities/GoogleAuthResultActivity", RouteMeta.build(RouteType.ACTIVITY, GoogleAuthResultActivity.class, "/control_center/activities/googleauthresultactivity", "control_center", null, -1, 2));
    // Both home purifier routes use 2. The pet purifier and pet water routes do the same, so bit 1
    // covers these families as a whole.
    atlas.put("/control_center/activities/HomePurifierMainActivity", RouteMeta.build(RouteType.ACTIVITY, HomePurifierMainActivity.class, "/control_center/activities/homepurifiermainactivity", "control_center", null, -1, 2));
    atlas.put("/control_center/activities/HomePurifierSettingActivity", RouteMeta.build(RouteType.ACTIVITY, HomePurifierSettingActivity.class, "/control_center/activities/homepurifiersettingactivity", "control_center", null, -1, 2));
    // Classes from the top-level app package, such as this one and the Test routes, share the same
    // /control_center/activities/ prefix as the view activities. The group contains them only
    // because their keys start with "control_center".
    atlas.put("/control_center/activities/MainAPPTestWaterActivity", RouteMeta.build(RouteType.ACTIVITY, MainAPPTestWaterActivity.class, "/control_center/activities/mainapptestwateractivity", "control_center", null, -1, Integer.MIN_VALUE));
    // Every mobile power route, including its version screen, keeps the default extra and no
    // parameter map.
    atlas.put("/control_center/activities/MobilePowerCountDownDetailActivity", RouteMeta.build(RouteType.ACTIVITY, MobilePowerCountDownDetailActivity.class, "/control_center/activities/mobilepowercountdowndetailactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/MobilePowerMainActivity", RouteMeta.build(RouteType.ACTIVITY, MobilePowerMainActivity.class, "/control_center/activities/mobilepowermainactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/MobilePowerShutDownTimeSetActivity", RouteMeta.build(RouteType.ACTIVITY, MobilePowerShutDownTimeSetActivity.class, "/control_center/activities/mobilepowershutdowntimesetactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/MobilePowerThemeChooseActivity", RouteMeta.build(RouteType.ACTIVITY, MobilePowerThemeChooseActivity.class, "/control_center/activities/mobilepowerthemechooseactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // This version route keeps Integer.MIN_VALUE while many other version routes use 2. A check on
    // bit 1 therefore skips it, so a shared rule for version screens has to be set per entry.
    atlas.put("/control_center/activities/MobilePowerVersionActivity", RouteMeta.build(RouteType.ACTIVITY, MobilePowerVersionActivity.class, "/control_center/activities/mobilepowerversionactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // Extra 2 on the more-service link screen, matching the two third-party service routes further
    // down.
    atlas.put("/control_center/activities/MoreServeLinkActivity", RouteMeta.build(RouteType.ACTIVITY, MoreServeLinkActivity.class, "/control_center/activities/moreservelinkactivity", "control_center", null, -1, 2));
    // The storage keys start with "NGR" while the destination classes start with "NRG". Callers
    // must write "/control_center/activities/NGRStorageBVStatusActivity". The letter order of the
    // class name gives a key that finds nothing.
    atlas.put("/control_center/activities/NGRStorageBVStatusActivity", RouteMeta.build(RouteType.ACTIVITY, NRGStorageBVStatusActivity.class, "/control_center/activities/ngrstoragebvstatusactivity", "control_center", null, -1, 2));
    atlas.put("/control_center/activities/NGRStorageDCModifyActivity", RouteMeta.build(RouteType.ACTIVITY, NRGStorageDCModifyActivity.class, "/control_center/activities/ngrstoragedcmodifyactivity", "control_center", null, -1, 2));
    // The key says "NGRStorageLedActivity" but the class is NRGStorageLedBrightnessActivity, so
    // the key differs from the class name by both the letter order and the missing "Brightness".
    atlas.put("/control_center/activities/NGRStorageLedActivity", RouteMeta.build(RouteType.ACTIVITY, NRGStorageLedBrightnessActivity.class, "/control_center/activities/ngrstorageledactivity", "control_center", null, -1, 2));
    atlas.put("/control_center/activities/NGRStorageLightOnOffActivity", RouteMeta.build(RouteType.ACTIVITY, NRGStorageLightOnOffActivity.class, "/control_center/activities/ngrstoragelightonoffactivity", "control_center", null, -1, 2));
    atlas.put("/control_center/activities/NGRStorageMainActivity", RouteMeta.build(RouteType.ACTIVITY, NRGStorageMainActivity.class, "/control_center/activities/ngrstoragemainactivity", "control_center", null, -1, 2));
    atlas.put("/control_center/activities/NGRStorageSelfCheckActivity", RouteMeta.build(RouteType.ACTIVITY, NRGStorageSelfCheckActivity.class, "/control_center/activities/ngrstorageselfcheckactivity", "control_center", null, -1, 2));
    atlas.put("/control_center/activities/NGRStorageVersionListActivity", RouteMeta.build(RouteType.ACTIVITY, NRGStorageVersionListActivity.class, "/control_center/activities/ngrstorageversionlistactivity", "control_center", null, -1, 2));
    // The temperature-unit key also uses "NGR" against the "NRG" class. The two routes right after
    // it use "NRG" in both key and class, so the prefix varies between keys of the same package.
    atlas.put("/control_center/activities/NGRTempUnitActivity", RouteMeta.build(RouteType.ACTIVITY, NRGTempUnitActivity.class, "/control_center/activities/ngrtempunitactivity", "control_center", null, -1, 2));
    // "NRG" appears in both key and class here, unlike the NGR-keyed storage routes above. All of
    // these routes carry extra 2.
    atlas.put("/control_center/activities/NRGPOFollowActivity", RouteMeta.build(RouteType.ACTIVITY, NRGPOFollowActivity.class, "/control_center/activities/nrgpofollowactivity", "control_center", null, -1, 2));
    atlas.put("/control_center/activities/NRGStartPoActivity", RouteMeta.build(RouteType.ACTIVITY, NRGStartPoActivity.class, "/control_center/activities/nrgstartpoactivity", "control_center", null, -1, 2));
    // Default extra. The key matches the class name, so this route follows the plain naming
    // pattern.
    atlas.put("/control_center/activities/NotSupportDeviceActivity", RouteMeta.build(RouteType.ACTIVITY, NotSupportDeviceActivity.class, "/control_center/activities/notsupportdeviceactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // The order charging-type chooser keeps the default extra, while the nebula charging-type
    // screen has extra 1. The two charging-type routes are separate entries with unrelated flags.
    atlas.put("/control_center/activities/OrderChargingTypeChooseActivity", RouteMeta.build(RouteType.ACTIVITY, OrderChargingTypeChooseActivity.class, "/control_center/activities/orderchargingtypechooseactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // Both pet purifier routes use 2 and no parameter map.
    atlas.put("/control_center/activities/PetPurifierMainActivity", RouteMeta.build(RouteType.ACTIVITY, PetPurifierMainActivity.class, "/control_center/activities/petpurifiermainactivity", "control_center", null, -1, 2));
    atlas.put("/control_center/activities/PetPurifierSettingActivity", RouteMeta.build(RouteType.ACTIVITY, PetPurifierSettingActivity.class, "/control_center/activities/petpurifiersettingactivity", "control_center", null, -1, 2));
    // Both shortcut routes use extra 1. The main and executer screens are listed executer-second,
    // which does not matter because map order is not used in lookup.
    atlas.put("/control_center/activities/EarPublicShortcutsMainActivity", RouteMeta.build(RouteType.ACTIVITY, EarPublicShortcutsMainActivity.class, "/control_center/activities/earpublicshortcutsmainactivity", "control_center", null, -1, 1));
    atlas.put("/control_center/activities/EarPublicShortcutsExecuterActivity", RouteMeta.build(RouteType.ACTIVITY, EarPublicShortcutsExecuterActivity.class, "/control_center/activities/earpublicshortcutsexecuteractivity", "control_center", null, -1, 1));
    // Extra 1 on the EF8 main screen. The EF8 setting route further down also has 1, while the
    // instructions route keeps the default.
    atlas.put("/control_center/activities/EF8MainActivity", RouteMeta.build(RouteType.ACTIVITY, EF8MainActivity.class, "/control_center/activities/ef8mainactivity", "control_center", null, -1, 1));
    // The key "EF8InstructionsActivity" ends in "Instructions" while the class is
    // EF8InstructionActivity. The plural belongs to the key, so callers must include the trailing
    // "s".
    atlas.put("/control_center/activities/EF8InstructionsActivity", RouteMeta.build(RouteType.ACTIVITY, EF8InstructionActivity.class, "/control_center/activities/ef8instructionsactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // Both pet water routes use extra 2, like the pet purifier family.
    atlas.put("/control_center/activities/PetWaterMainActivity", RouteMeta.build(RouteType.ACTIVITY, PetWaterMainActivity.class, "/control_center/activities/petwatermainactivity", "control_center", null, -1, 2));
    atlas.put("/control_center/activities/PetWaterSettingActivity", RouteMeta.build(RouteType.ACTIVITY, PetWaterSettingActivity.class, "/control_center/activities/petwatersettingactivity", "control_center", null, -1, 2));
    // This guide route has no segment after /activities/, while QuickGuideActivityV2 sits under
    // the headphones segment. The two guide routes do not share a path prefix beyond the group.
    atlas.put("/control_center/activities/QuickGuideActivity", RouteMeta.build(RouteType.ACTIVITY, QuickGuideActivity.class, "/control_center/activities/quickguideactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // Every receptacle route carries extra 1, so a bit 0 check matches the whole family and (1 &
    // 2) is zero for all of them.
    atlas.put("/control_center/activities/RecepAddTimingTaskActivity", RouteMeta.build(RouteType.ACTIVITY, RecepAddTimingTaskActivity.class, "/control_center/activities/recepaddtimingtaskactivity", "control_center", null, -1, 1));
    atlas.put("/control_center/activities/RecepCountDownActivity", RouteMeta.build(RouteType.ACTIVITY, RecepCountDownActivity.class, "/control_center/activities/recepcountdownactivity", "control_center", null, -1, 1));
    atlas.put("/control_center/activities/RecepCueLightDNDActivity", RouteMeta.build(RouteType.ACTIVITY, RecepCueLightDNDActivity.class, "/control_center/activities/recepcuelightdndactivity", "control_center", null, -1, 1));
    atlas.put("/control_center/activities/RecepEditTimingTaskActivity", RouteMeta.build(RouteType.ACTIVITY, RecepEditTimingTaskActivity.class, "/control_center/activities/recepedittimingtaskactivity", "control_center", null, -1, 1));
    atlas.put("/control_center/activities/RecepEnergySaveActivity", RouteMeta.build(RouteType.ACTIVITY, RecepEnergySaveActivity.class, "/control_center/activities/recepenergysaveactivity", "control_center", null, -1, 1));
    atlas.put("/control_center/activities/RecepTimingTaskListActivity", RouteMeta.build(RouteType.ACTIVITY, RecepTimingTaskListActivity.class, "/control_center/activities/receptimingtasklistactivity", "control_center", null, -1, 1));
    atlas.put("/control_center/activities/ReceptaclesMainActivity", RouteMeta.build(RouteType.ACTIVITY, ReceptaclesMainActivity.class, "/control_center/activities/receptaclesmainactivity", "control_center", null, -1, 1));
    // The key reads "ReceptaclesUpggradeActivity" with a doubled "g", while the class is
    // ReceptaclesUpgradeActivity. Callers must use the key spelling, and the stored lowercase path
    // keeps the same spelling.
    atlas.put("/control_center/activities/ReceptaclesUpggradeActivity", RouteMeta.build(RouteType.ACTIVITY, ReceptaclesUpgradeActivity.class, "/control_center/activities/receptaclesupggradeactivity", "control_center", null, -1, 1));
    // Six parameters. mac1, mac2, currentResVersion and currentSVersion have code 8, String, and
    // preResVersion and preSVersion have code 9, Serializable. From a URI such as
    // "?mac1=A1&preSVersion=2", the extras get the string "A1" under mac1 and the text "2" under
    // preSVersion. ARouter skips the four names missing from the query.
    atlas.put("/control_center/activities/SOtaActivity", RouteMeta.build(RouteType.ACTIVITY, SOtaActivity.class, "/control_center/activities/sotaactivity", "control_center", new HashMap<String, Integer>() {{put("mac2", 8); put("mac1", 8); put("currentResVersion", 8); put("currentSVersion", 8); put("preResVersion", 9); put("preSVersion", 9); }}, -1, 2));
    // The log screen declares only preSVersion, with the same code 9 as on the OTA screen, so a
    // shared query value is handled the same way on both routes.
    atlas.put("/control_center/activities/SOtaLogActivity", RouteMeta.build(RouteType.ACTIVITY, SOtaLogActivity.class, "/control_center/activities/sotalogactivity", "control_center", new HashMap<String, Integer>() {{put("preSVersion", 9); }}, -1, 2));
    // All scent-machine routes, including the main screen, use extra 2. The double-scent family
    // does the same, so bit 1 is set across both scent families.
    atlas.put("/control_center/activities/ScentAddModeActivity", RouteMeta.build(RouteType.ACTIVITY, ScentAddModeActivity.class, "/control_center/activities/scentaddmodeactivity", "control_center", null, -1, 2));
    atlas.put("/control_center/activities/ScentBuyActivity", RouteMeta.build(RouteType.ACTIVITY, ScentBuyActivity.class, "/control_center/activities/scentbuyactivity", "control_center", null, -1, 2));
    atlas.put("/control_center/activities/ScentEditModeActivity", RouteMeta.build(RouteType.ACTIVITY, ScentEditModeActivity.class, "/control_center/activities/scenteditmodeactivity", "control_center", null, -1, 2));
    atlas.put("/control_center/activities/ScentMainActivity", RouteMeta.build(RouteType.ACTIVITY, ScentMainActivity.class, "/control_center/activities/scentmainactivity", "control_center", null, -1, 2));
    atlas.put("/control_center/activities/ScentModeActivity", RouteMeta.build(RouteType.ACTIVITY, ScentModeActivity.class, "/control_center/activities/scentmodeactivity", "control_center", null, -1, 2));
    atlas.put("/control_center/activities/ScentSettingActivity", RouteMeta.build(RouteType.ACTIVITY, ScentSettingActivity.class, "/control_center/activities/scentsettingactivity", "control_center", null, -1, 2));
    atlas.put("/control_center/activities/ScentVersionActivity", RouteMeta.build(RouteType.ACTIVITY, ScentVersionActivity.class, "/control_center/activities/scentversionactivity", "control_center", null, -1, 2));
    // Both device-search routes keep the default extra and have no parameter map.
    atlas.put("/control_center/activities/SearchDeviceByModeActivity", RouteMeta.build(RouteType.ACTIVITY, SearchDeviceByModeActivity.class, "/control_center/activities/searchdevicebymodeactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/SearchDevicesAddActivity", RouteMeta.build(RouteType.ACTIVITY, SearchDevicesAddActivity.class, "/control_center/activities/searchdevicesaddactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // All six sleep alarm routes keep the default extra, so nothing keyed on bits 0 or 1 applies
    // to them.
    atlas.put("/control_center/activities/SleepAlarmActivity", RouteMeta.build(RouteType.ACTIVITY, SleepAlarmActivity.class, "/control_center/activities/sleepalarmactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/SleepAlarmBellVolumeActivity", RouteMeta.build(RouteType.ACTIVITY, SleepAlarmBellVolumeActivity.class, "/control_center/activities/sleepalarmbellvolumeactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/SleepAlarmEditActivity", RouteMeta.build(RouteType.ACTIVITY, SleepAlarmEditActivity.class, "/control_center/activities/sleepalarmeditactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/SleepAlarmEqSettingActivity", RouteMeta.build(RouteType.ACTIVITY, SleepAlarmEqSettingActivity.class, "/control_center/activities/sleepalarmeqsettingactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/SleepAlarmOffTimeActivity", RouteMeta.build(RouteType.ACTIVITY, SleepAlarmOffTimeActivity.class, "/control_center/activities/sleepalarmofftimeactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/SleepAlarmSettingActivity", RouteMeta.build(RouteType.ACTIVITY, SleepAlarmSettingActivity.class, "/control_center/activities/sleepalarmsettingactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // The old and new smart-mouse main screens are separate keys and classes with default flags. A
    // caller picks one by key and the table offers no fallback between them.
    atlas.put("/control_center/activities/SmartMouseMainActivity", RouteMeta.build(RouteType.ACTIVITY, SmartMouseMainActivity.class, "/control_center/activities/smartmousemainactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/SmartMouseMainNewActivity", RouteMeta.build(RouteType.ACTIVITY, SmartMouseMainNewActivity.class, "/control_center/activities/smartmousemainnewactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/SmartMouseMiddleKeyFuncActivity", RouteMeta.build(RouteType.ACTIVITY, SmartMouseMiddleKeyFuncActivity.class, "/control_center/activities/smartmousemiddlekeyfuncactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // The key "SmartMouseSettingActivity" targets SmartMouseSettingNewActivity. No key in the
    // table points at a class named SmartMouseSettingActivity, so this key is the only route to
    // the setting screen.
    atlas.put("/control_center/activities/SmartMouseSettingActivity", RouteMeta.build(RouteType.ACTIVITY, SmartMouseSettingNewActivity.class, "/control_center/activities/smartmousesettingactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // Both smart-mouse version routes use 2, while the smart-mouse main, middle-key and setting
    // routes keep the default.
    atlas.put("/control_center/activities/SmartMouseVersionActivity", RouteMeta.build(RouteType.ACTIVITY, SmartMouseVersionActivity.class, "/control_center/activities/smartmouseversionactivity", "control_center", null, -1, 2));
    atlas.put("/control_center/activities/SmartMouseVersionNewActivity", RouteMeta.build(RouteType.ACTIVITY, SmartMouseVersionNewActivity.class, "/control_center/activities/smartmouseversionnewactivity", "control_center", null, -1, 2));
    // Default extra. This visitor screen sits directly under /activities/, while
    // UnSupportVisitorActivity sits under the headphones segment, so the two visitor routes differ
    // in path depth.
    atlas.put("/control_center/activities/SoundFitUnSupportVisitorActivity", RouteMeta.build(RouteType.ACTIVITY, SoundFitUnSupportVisitorActivity.class, "/control_center/activities/soundfitunsupportvisitoractivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/StoreActivity", RouteMeta.build(RouteType.ACTIVITY, StoreActivity.class, "/control_center/activities/storeactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // All six stylus routes keep the default extra and no parameter map, upgrade screen included.
    atlas.put("/control_center/activities/StylusGeneralSettingActivity", RouteMeta.build(RouteType.ACTIVITY, StylusGeneralSettingActivity.class, "/control_center/activities/stylusgeneralsettingactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/StylusKeyFunctionSettingActivity", RouteMeta.build(RouteType.ACTIVITY, StylusKeyFunctionSettingActivity.class, "/control_center/activities/styluskeyfunctionsettingactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/StylusMainActivity", RouteMeta.build(RouteType.ACTIVITY, StylusMainActivity.class, "/control_center/activities/stylusmainactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/StylusReadyToUseSettingActivity", RouteMeta.build(RouteType.ACTIVITY, StylusReadyToUseSettingActivity.class, "/control_center/activities/stylusreadytousesettingactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/StylusSensitivitySettingActivity", RouteMeta.build(RouteType.ACTIVITY, StylusSensitivitySettingActivity.class, "/control_center/activities/stylussensitivitysettingactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/StylusUpgradeActivity", RouteMeta.build(RouteType.ACTIVITY, StylusUpgradeActivity.class, "/control_center/activities/stylusupgradeactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // The two test routes here and TestBleActivity further down keep default flags. They are
    // registered like any other route, so any caller holding the key can open them.
    atlas.put("/control_center/activities/TestLocationServiceActivity", RouteMeta.build(RouteType.ACTIVITY, TestLocationServiceActivity.class, "/control_center/activities/testlocationserviceactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/TestWifiActivity", RouteMeta.build(RouteType.ACTIVITY, TestWifiActivity.class, "/control_center/activities/testwifiactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // Both third-party service routes use extra 2.
    atlas.put("/control_center/activities/ThirdServeLinkActivity", RouteMeta.build(RouteType.ACTIVITY, ThirdServeLinkActivity.class, "/control_center/activities/thirdservelinkactivity", "control_center", null, -1, 2));
    atlas.put("/control_center/activities/ThirdServeListActivity", RouteMeta.build(RouteType.ACTIVITY, ThirdServeListActivity.class, "/control_center/activities/thirdservelistactivity", "control_center", null, -1, 2));
    // Both parameters use code 8, String. Even "wallPaperIndex" arrives as text from a URI:
    // "?wallPaperIndex=3" yields the string "3", not an int, and the screen must convert it. Extra
    // 2 is set as well.
    atlas.put("/control_center/activities/WallpaperSettingActivity", RouteMeta.build(RouteType.ACTIVITY, WallpaperSettingActivity.class, "/control_center/activities/wallpapersettingactivity", "control_center", new HashMap<String, Integer>() {{put("resVersionParam", 8); put("wallPaperIndex", 8); }}, -1, 2));
    // These keys add an "airecord" segment below /activities/. The stored lowercase path keeps the
    // segment, and the group stays "control_center" because only the first segment decides the
    // group.
    atlas.put("/control_center/activities/airecord/AiRecordFileDetailH5Activity", RouteMeta.build(RouteType.ACTIVITY, AiRecordFileDetailH5Activity.class, "/control_center/activities/airecord/airecordfiledetailh5activity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/airecord/AiRecordMainActivity", RouteMeta.build(RouteType.ACTIVITY, AiRecordMainActivity.class, "/control_center/activities/airecord/airecordmainactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/airecord/AiRecordRecordingActivity", RouteMeta.build(RouteType.ACTIVITY, AiRecordRecordingActivity.class, "/control_center/activities/airecord/airecordrecordingactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // The three AI tuning routes use an "aituning" segment and default flags. Their classes share
    // a package, but the path segment is chosen independently of it.
    atlas.put("/control_center/activities/aituning/AiTuningActivity", RouteMeta.build(RouteType.ACTIVITY, AiTuningActivity.class, "/control_center/activities/aituning/aituningactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/aituning/AiTuningGuideActivity", RouteMeta.build(RouteType.ACTIVITY, AiTuningGuideActivity.class, "/control_center/activities/aituning/aituningguideactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/aituning/AiTuningSettingsActivity", RouteMeta.build(RouteType.ACTIVITY, AiTuningSettingsActivity.class, "/control_center/activities/aituning/aituningsettingsactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // A "gesture2" segment keeps this key apart from the gesture keys above, which have no
    // segment. The gesture setting class comes from a different package than the gesture show
    // classes.
    atlas.put("/control_center/activities/gesture2/GestureSettingActivity", RouteMeta.build(RouteType.ACTIVITY, GestureSettingActivity.class, "/control_center/activities/gesture2/gesturesettingactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // Both head-gesture routes repeat the boolean "param_isSupportPanoramicSound" with code 0, so
    // URI text is converted through Boolean.parseBoolean exactly as for the other gesture screens.
    atlas.put("/control_center/activities/headgesture/HeadGestureShowActivity", RouteMeta.build(RouteType.ACTIVITY, HeadGestureShowActivity.class, "/control_center/activities/headgesture/headgestureshowactivity", "control_center", new HashMap<String, Integer>() {{put("param_isSupportPanoramicSound", 0); }}, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/headgesture/HeadGestureShowMainActivity", RouteMeta.build(RouteType.ACTIVITY, HeadGestureShowMainActivity.class, "/control_center/activities/headgesture/headgestureshowmainactivity", "control_center", new HashMap<String, Integer>() {{put("param_isSupportPanoramicSound", 0); }}, -1, Integer.MIN_VALUE));
    // Routes from here on share the "headphones" segment and default flags. The segment groups
    // them by path only: several of their classes live in other packages.
    atlas.put("/control_center/activities/headphones/AiConversationActivity", RouteMeta.build(RouteType.ACTIVITY, AiConversationActivity.class, "/control_center/activities/headphones/aiconversationactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/headphones/AiFreeAccessGetH5Activity", RouteMeta.build(RouteType.ACTIVITY, AiFreeAccessGetH5Activity.class, "/control_center/activities/headphones/aifreeaccessgeth5activity", "control_center", null, -1, Integer.MIN_VALUE));
    // The key puts this AI-record screen under the headphones segment, while its sibling AI-record
    // screens sit under the "airecord" segment. Callers must use the headphones form for this
    // route.
    atlas.put("/control_center/activities/headphones/AiRecordMyAccessH5Activity", RouteMeta.build(RouteType.ACTIVITY, AiRecordMyAccessH5Activity.class, "/control_center/activities/headphones/airecordmyaccessh5activity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/headphones/AiTextToImageActivity", RouteMeta.build(RouteType.ACTIVITY, AiTextToImageActivity.class, "/control_center/activities/headphones/aitexttoimageactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // The translation access, translation, catalog, help, model, record and record-detail routes
    // each have their own key. None takes a parameter map, so query values in a URI are not
    // converted for them.
    atlas.put("/control_center/activities/headphones/AiTranslateAccessGetActivity", RouteMeta.build(RouteType.ACTIVITY, AiTranslateAccessGetActivity.class, "/control_center/activities/headphones/aitranslateaccessgetactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/headphones/AiTranslationActivity", RouteMeta.build(RouteType.ACTIVITY, AiTranslationActivity.class, "/control_center/activities/headphones/aitranslationactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/headphones/AiTranslationCatalogActivity", RouteMeta.build(RouteType.ACTIVITY, AiTranslationCatalogActivity.class, "/control_center/activities/headphones/aitranslationcatalogactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/headphones/AiTranslationHelpActivity", RouteMeta.build(RouteType.ACTIVITY, AiTranslationHelpActivity.class, "/control_center/activities/headphones/aitranslationhelpactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/headphones/AiTranslationModelActivity", RouteMeta.build(RouteType.ACTIVITY, AiTranslationModelActivity.class, "/control_center/activities/headphones/aitranslationmodelactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/headphones/AiTranslationRecordActivity", RouteMeta.build(RouteType.ACTIVITY, AiTranslationRecordActivity.class, "/control_center/activities/headphones/aitranslationrecordactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/headphones/AiTranslationRecordDetailActivity", RouteMeta.build(RouteType.ACTIVITY, AiTranslationRecordDetailActivity.class, "/control_center/activities/headphones/aitranslationrecorddetailactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // This upgrade route sits under the headphones segment even though its class lives in the base
    // activity package, so package and path segment do not correspond.
    atlas.put("/control_center/activities/headphones/CommonUpgradeActivity", RouteMeta.build(RouteType.ACTIVITY, CommonUpgradeActivity.class, "/control_center/activities/headphones/commonupgradeactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/headphones/ControlPhotographyActivity", RouteMeta.build(RouteType.ACTIVITY, ControlPhotographyActivity.class, "/control_center/activities/headphones/controlphotographyactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/headphones/EarCapCleaningActivity", RouteMeta.build(RouteType.ACTIVITY, EarCapCleaningActivity.class, "/control_center/activities/headphones/earcapcleaningactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/headphones/EarCleanDetailV2Activity", RouteMeta.build(RouteType.ACTIVITY, EarCleanDetailV2Activity.class, "/control_center/activities/headphones/earcleandetailv2activity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/headphones/EarCleanFunctionV2Activity", RouteMeta.build(RouteType.ACTIVITY, EarCleanFunctionV2Activity.class, "/control_center/activities/headphones/earcleanfunctionv2activity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/headphones/EarErrorGuideV2Activity", RouteMeta.build(RouteType.ACTIVITY, EarErrorGuideV2Activity.class, "/control_center/activities/headphones/earerrorguidev2activity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/headphones/EarPersonalizedNoiseActivity", RouteMeta.build(RouteType.ACTIVITY, EarPersonalizedNoiseActivity.class, "/control_center/activities/headphones/earpersonalizednoiseactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // Both earphone setting routes use the headphones segment although their classes come from the
    // headsetting package. The V2 route is a separate key, not a variant selected by a parameter.
    atlas.put("/control_center/activities/headphones/EarPhoneSettingActivity", RouteMeta.build(RouteType.ACTIVITY, EarPhoneSettingActivity.class, "/control_center/activities/headphones/earphonesettingactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/headphones/EarPhoneSettingV2Activity", RouteMeta.build(RouteType.ACTIVITY, EarPhoneSettingV2Activity.class, "/control_center/activities/headphones/earphonesettingv2activity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/headphones/EarSoundSettingsActivity", RouteMeta.build(RouteType.ACTIVITY, EarSoundSettingsActivity.class, "/control_center/activities/headphones/earsoundsettingsactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // Default extra. The find-earphone screen is reachable only through this headphones-segment
    // key.
    atlas.put("/control_center/activities/headphones/FindEarPhoneActivity", RouteMeta.build(RouteType.ACTIVITY, FindEarPhoneActivity.class, "/control_center/activities/headphones/findearphoneactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/headphones/HeadPhoneMainActivity", RouteMeta.build(RouteType.ACTIVITY, HeadPhoneMainActivity.class, "/control_center/activities/headphones/headphonemainactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/headphones/HearingHealthActivity", RouteMeta.build(RouteType.ACTIVITY, HearingHealthActivity.class, "/control_center/activities/headphones/hearinghealthactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/headphones/ImagePreviewActivity", RouteMeta.build(RouteType.ACTIVITY, ImagePreviewActivity.class, "/control_center/activities/headphones/imagepreviewactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // No parameter map, so this codec setting screen gets no typed conversion of URI query values.
    atlas.put("/control_center/activities/headphones/LdacSettingActivity", RouteMeta.build(RouteType.ACTIVITY, LdacSettingActivity.class, "/control_center/activities/headphones/ldacsettingactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/headphones/QuickCallSettingActivity", RouteMeta.build(RouteType.ACTIVITY, QuickCallSettingActivity.class, "/control_center/activities/headphones/quickcallsettingactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // The V2 guide has its own key under headphones, separate from the guide route directly under
    // /activities/.
    atlas.put("/control_center/activities/headphones/QuickGuideActivityV2", RouteMeta.build(RouteType.ACTIVITY, QuickGuideActivityV2.class, "/control_center/activities/headphones/quickguideactivityv2", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/headphones/SingleEarUpgradeActivity", RouteMeta.build(RouteType.ACTIVITY, SingleEarUpgradeActivity.class, "/control_center/activities/headphones/singleearupgradeactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/headphones/SmartConnectActivity", RouteMeta.build(RouteType.ACTIVITY, SmartConnectActivity.class, "/control_center/activities/headphones/smartconnectactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // The troubleshooting class lives in the base activity package, yet its key uses the
    // headphones segment. The segment is part of the exact string callers must pass.
    atlas.put("/control_center/activities/headphones/TroubleshootingPageActivity", RouteMeta.build(RouteType.ACTIVITY, TroubleshootingPageActivity.class, "/control_center/activities/headphones/troubleshootingpageactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/headphones/UnSupportVisitorActivity", RouteMeta.build(RouteType.ACTIVITY, UnSupportVisitorActivity.class, "/control_center/activities/headphones/unsupportvisitoractivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/headphones/WakeUpGuideActivity", RouteMeta.build(RouteType.ACTIVITY, WakeUpGuideActivity.class, "/control_center/activities/headphones/wakeupguideactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // Both power bank routes use a "powerbank" segment and the default extra.
    atlas.put("/control_center/activities/powerbank/PowerBankH5Activity", RouteMeta.build(RouteType.ACTIVITY, PowerBankH5Activity.class, "/control_center/activities/powerbank/powerbankh5activity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/powerbank/PowerBankPdfActivity", RouteMeta.build(RouteType.ACTIVITY, PowerBankPdfActivity.class, "/control_center/activities/powerbank/powerbankpdfactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // These routes use the segment "washingmaching", spelled that way in both key and stored path,
    // so callers must reproduce that exact segment.
    atlas.put("/control_center/activities/washingmaching/ConsumablesManagementActivity", RouteMeta.build(RouteType.ACTIVITY, ConsumablesManagementActivity.class, "/control_center/activities/washingmaching/consumablesmanagementactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/washingmaching/DeviceInstructionsActivity", RouteMeta.build(RouteType.ACTIVITY, DeviceInstructionsActivity.class, "/control_center/activities/washingmaching/deviceinstructionsactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/washingmaching/DeviceRenameActivity", RouteMeta.build(RouteType.ACTIVITY, DeviceRenameActivity.class, "/control_center/activities/washingmaching/devicerenameactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // The three prepare keys and the web view key say "Washine" while the classes say
    // "WashingMachine". A key built from the class name misses.
    atlas.put("/control_center/activities/washingmaching/WashineMachinePrepare1Activity", RouteMeta.build(RouteType.ACTIVITY, WashingMachinePrepare1Activity.class, "/control_center/activities/washingmaching/washinemachineprepare1activity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/washingmaching/WashineMachinePrepare2Activity", RouteMeta.build(RouteType.ACTIVITY, WashingMachinePrepare2Activity.class, "/control_center/activities/washingmaching/washinemachineprepare2activity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/washingmaching/WashineMachinePrepare3Activity", RouteMeta.build(RouteType.ACTIVITY, WashingMachinePrepare3Activity.class, "/control_center/activities/washingmaching/washinemachineprepare3activity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/washingmaching/WashineMachineWebViewActivity", RouteMeta.build(RouteType.ACTIVITY, WashingMachineWebViewActivity.class, "/control_center/activities/washingmaching/washinemachinewebviewactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // Extra 2 on the washing machine main screen only. Every other route under this segment keeps
    // the default.
    atlas.put("/control_center/activities/washingmaching/WashingMachineMainActivity", RouteMeta.build(RouteType.ACTIVITY, WashingMachineMainActivity.class, "/control_center/activities/washingmaching/washingmachinemainactivity", "control_center", null, -1, 2));
    atlas.put("/control_center/activities/washingmaching/WashingMachineUnbindActivity", RouteMeta.build(RouteType.ACTIVITY, WashingMachineUnbindActivity.class, "/control_center/activities/washingmaching/washingmachineunbindactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // This Wi-Fi success class comes from the wifi package but is registered under the
    // washing-machine segment, so its key does not start with /control_center/activities/wifi/.
    atlas.put("/control_center/activities/washingmaching/WifiAddSuccessActivity", RouteMeta.build(RouteType.ACTIVITY, WifiAddSuccessActivity.class, "/control_center/activities/washingmaching/wifiaddsuccessactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/washingmaching/WifiNearbyActivity", RouteMeta.build(RouteType.ACTIVITY, WifiNearbyActivity.class, "/control_center/activities/washingmaching/wifinearbyactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // The three wifi routes keep the default extra, while most routes under the deeper
    // mqtt_equipment segment below use 1.
    atlas.put("/control_center/activities/wifi/WifiConnectingActivity", RouteMeta.build(RouteType.ACTIVITY, WifiConnectingActivity.class, "/control_center/activities/wifi/wificonnectingactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/wifi/WifiDeviceScanActivity", RouteMeta.build(RouteType.ACTIVITY, WifiDeviceScanActivity.class, "/control_center/activities/wifi/wifidevicescanactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/wifi/WifiShareToDeviceActivity", RouteMeta.build(RouteType.ACTIVITY, WifiShareToDeviceActivity.class, "/control_center/activities/wifi/wifisharetodeviceactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // Extra 1 for the nickname, connecting, scan and share routes under mqtt_equipment. The
    // two-step preview route keeps the default, so a bit 0 check skips it.
    atlas.put("/control_center/activities/wifi/mqtt_equipment/WifiDeviceNickNameActivity", RouteMeta.build(RouteType.ACTIVITY, WifiDeviceNickNameActivity.class, "/control_center/activities/wifi/mqtt_equipment/wifidevicenicknameactivity", "control_center", null, -1, 1));
    atlas.put("/control_center/activities/wifi/mqtt_equipment/WifiDeviceTwoStepPreviewActivity", RouteMeta.build(RouteType.ACTIVITY, WifiDeviceTwoStepPreviewActivity.class, "/control_center/activities/wifi/mqtt_equipment/wifidevicetwosteppreviewactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/wifi/mqtt_equipment/WifiMqttConnectingActivity", RouteMeta.build(RouteType.ACTIVITY, WifiMqttConnectingActivity.class, "/control_center/activities/wifi/mqtt_equipment/wifimqttconnectingactivity", "control_center", null, -1, 1));
    atlas.put("/control_center/activities/wifi/mqtt_equipment/WifiMqttDeviceScanActivity", RouteMeta.build(RouteType.ACTIVITY, WifiMqttDeviceScanActivity.class, "/control_center/activities/wifi/mqtt_equipment/wifimqttdevicescanactivity", "control_center", null, -1, 1));
    atlas.put("/control_center/activities/wifi/mqtt_equipment/WifiMqttShareToDeviceActivity", RouteMeta.build(RouteType.ACTIVITY, WifiMqttShareToDeviceActivity.class, "/control_center/activities/wifi/mqtt_equipment/wifimqttsharetodeviceactivity", "control_center", null, -1, 1));
    // The entries from here to the end are not in alphabetical order with the rest. Because map
    // order plays no part in lookup and no key repeats an earlier one, no entry here overrides
    // another route.
    atlas.put("/control_center/activities/EarSimpleGestureActivity", RouteMeta.build(RouteType.ACTIVITY, EarSimpleGestureActivity.class, "/control_center/activities/earsimplegestureactivity", "control_center", null, -1, 1));
    atlas.put("/control_center/activities/EarSimpleGestureDetailActivity", RouteMeta.build(RouteType.ACTIVITY, EarSimpleGestureDetailActivity.class, "/control_center/activities/earsimplegesturedetailactivity", "control_center", null, -1, 1));
    // The EQ regulation route and the default-regulation route without the trailing "1" keep
    // default flags. They are distinct from the "Activity1" and V2 regulation keys above.
    atlas.put("/control_center/activities/EarEQRegulationActivity", RouteMeta.build(RouteType.ACTIVITY, EarEQRegulationActivity.class, "/control_center/activities/eareqregulationactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/EarEqDefaultRegulationActivity", RouteMeta.build(RouteType.ACTIVITY, EarEqDefaultRegulationActivity.class, "/control_center/activities/eareqdefaultregulationactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // The headphones clean-detail and clean-function routes coexist with their V2 counterparts
    // under the same segment. Each key targets its own class, so dropping "V2" opens a different
    // screen.
    atlas.put("/control_center/activities/headphones/EarCleanDetailActivity", RouteMeta.build(RouteType.ACTIVITY, EarCleanDetailActivity.class, "/control_center/activities/headphones/earcleandetailactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/headphones/EarCleanFunctionActivity", RouteMeta.build(RouteType.ACTIVITY, EarCleanFunctionActivity.class, "/control_center/activities/headphones/earcleanfunctionactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // Default extra, with the key matching the class name.
    atlas.put("/control_center/activities/TestBleActivity", RouteMeta.build(RouteType.ACTIVITY, TestBleActivity.class, "/control_center/activities/testbleactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // The state-show route keeps the default extra, unlike the other Boplost routes, which carry 2
    // or 1.
    atlas.put("/control_center/activities/BoplostStateShowActivity", RouteMeta.build(RouteType.ACTIVITY, BoplostStateShowActivity.class, "/control_center/activities/boploststateshowactivity", "control_center", null, -1, Integer.MIN_VALUE));
    atlas.put("/control_center/activities/EarpodRetrieveActivity", RouteMeta.build(RouteType.ACTIVITY, EarpodRetrieveActivity.class, "/control_center/activities/earpodretrieveactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // The headphone manager route sits directly under /activities/, not under the headphones
    // segment, and keeps the default extra.
    atlas.put("/control_center/activities/HeadPhoneManagerActivity", RouteMeta.build(RouteType.ACTIVITY, HeadPhoneManagerActivity.class, "/control_center/activities/headphonemanageractivity", "control_center", null, -1, Integer.MIN_VALUE));
    // Extra 1, matching the EF8 main route. The EF8 instructions route keeps the default.
    atlas.put("/control_center/activities/EF8SettingActivity", RouteMeta.build(RouteType.ACTIVITY, EF8SettingActivity.class, "/control_center/activities/ef8settingactivity", "control_center", null, -1, 1));
    // The key says "EarpodsStateShowActivity" with an "s", while the class is
    // EarpodStateShowActivity without it. Callers must include the "s" from the key.
    atlas.put("/control_center/activities/EarpodsStateShowActivity", RouteMeta.build(RouteType.ACTIVITY, EarpodStateShowActivity.class, "/control_center/activities/earpodsstateshowactivity", "control_center", null, -1, Integer.MIN_VALUE));
    // Extra 1 on this version route, so it is the one version screen in the table with bit 0 set
    // instead of bit 1 or the default.
    atlas.put("/control_center/activities/EarpodsVersionActivity", RouteMeta.build(RouteType.ACTIVITY, EarpodsVersionActivity.class, "/control_center/activities/earpodsversionactivity", "control_center", null, -1, 1));
    // Extra 1, which differs from the extra 2 on BoplostNoDisturbActivity. A bit 1 check matches
    // that route but not this one.
    atlas.put("/control_center/activities/BoplostSettingsActivity", RouteMeta.build(RouteType.ACTIVITY, BoplostSettingsActivity.class, "/control_center/activities/boplostsettingsactivity", "control_center", null, -1, 1));
    // Extra 1 on this do-not-disturb route, while BoplostNoDisturbActivity uses 2. The two
    // no-disturb screens carry different single bits.
    atlas.put("/control_center/activities/DoNoDisturbActivity", RouteMeta.build(RouteType.ACTIVITY, DoNoDisturbActivity.class, "/control_center/activities/donodisturbactivity", "control_center", null, -1, 1));
    // The last storage route again pairs an "NGR" key with an "NRG" class, but carries extra 1
    // while the other storage routes use 2. With this put the method returns, having added every
    // entry of the group.
    atlas.put("/control_center/activities/NGRStorageSettingActivity", RouteMeta.build(RouteType.ACTIVITY, NRGStorageSettingActivity.class, "/control_center/activities/ngrstoragesettingactivity", "control_center", null, -1, 1));
  }
}
