/*
 * Fills the router's lookup table for the "my" group: loadInto puts one RouteMeta per path, each
 * naming an activity class to launch, the same path in lowercase, the group name, an optional map
 * of declared parameters, priority -1 and an int extra. The caller owns the atlas and passes it
 * in, and loadInto only adds to it. A put whose key is already present replaces the earlier entry,
 * so every key must stay distinct within whatever map the router shares across groups. Extra
 * values here are 1, 2 or Integer.MIN_VALUE, which is the @Route default for a route with no extra
 * set.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.valvodex.my.view.activity.LoginPhoneStep2Activity;
import com.valvodex.my.view.activity.AboutActivity;
import com.valvodex.my.view.activity.AccountActivity;
import com.valvodex.my.view.activity.AccountDefaultAvatarActivity;
import com.valvodex.my.view.activity.AccountSafeActivity;
import com.valvodex.my.view.activity.AccountSafeSecondActivity;
import com.valvodex.my.view.activity.AgreementPrivacyActivity;
import com.valvodex.my.view.activity.AppLogsUploadActivity;
import com.valvodex.my.view.activity.AssociatedThirdPartyActivity;
import com.valvodex.my.view.activity.BindPhoneActivity;
import com.valvodex.my.view.activity.BindPhoneNewActivity;
import com.valvodex.my.view.activity.ChinaAccountSafeActivity;
import com.valvodex.my.view.activity.ChoiceMulitePicActiviy;
import com.valvodex.my.view.activity.CountryRegionActivity;
import com.valvodex.my.view.activity.FeedBackActivity;
import com.valvodex.my.view.activity.FeedBackDevicesActivity;
import com.valvodex.my.view.activity.FeedBackSelectActivity;
import com.valvodex.my.view.activity.FeedbackSuccessActivity;
import com.valvodex.my.view.activity.ForgetPswActivity;
import com.valvodex.my.view.activity.ForgetPswNewActivity;
import com.valvodex.my.view.activity.LanguageSwitchActivity;
import com.valvodex.my.view.activity.LoginAccountActivity;
import com.valvodex.my.view.activity.LoginEmailActivity;
import com.valvodex.my.view.activity.LoginPhoneActivity;
import com.valvodex.my.view.activity.LoginRegisterNewActivity;
import com.valvodex.my.view.activity.LoginStepOneActivity;
import com.valvodex.my.view.activity.MessageCenterDetailActivity;
import com.valvodex.my.view.activity.MessagesCenterActivity;
import com.valvodex.my.view.activity.ModifyNicknameActivity;
import com.valvodex.my.view.activity.ModifyNicknameNewActivity;
import com.valvodex.my.view.activity.ModifyPswActivity;
import com.valvodex.my.view.activity.MySettingActivity;
import com.valvodex.my.view.activity.NewLoginRegisterActivity;
import com.valvodex.my.view.activity.RegisterEmailActivity;
import com.valvodex.my.view.activity.RegisterEmailNewActivity;
import com.valvodex.my.view.activity.ResetPwdByPhoneActivity;
import com.valvodex.my.view.activity.ServiceControlActivity;
import com.valvodex.my.view.activity.SetNewPswActivity;
import com.valvodex.my.view.activity.UnRegisterAccountActivity;
import com.valvodex.my.view.activity.VerifyActivity;
import com.valvodex.my.view.activity.VideoPlayerActivity;
import com.valvodex.my.view.activity.VisitorGuideActivity;
import com.valvodex.my.view.activity.VisitorGuideNewActivity;
import com.valvodex.my.view.activity.WebViewActivity;
import com.valvodex.my.view.activity.XimalayaWebViewActivity;
import com.valvodex.my.view.activity.deviceshare.AddDeviceShareActivity;
import com.valvodex.my.view.activity.deviceshare.DeviceShareActivity;
import com.valvodex.my.view.activity.deviceshare.ShareManagerActivity;

import java.util.Map;

/**
 * Holds no state, and each call of loadInto puts the same 49 distinct entries, so calling it twice
 * leaves the atlas with the same contents.
 */
public class ARouter$$Group$$my implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key keeps the mixed-case path while the path stored inside the RouteMeta is
    // lowercased, and a Map lookup matches the key exactly, so "/my/activities/aboutactivity"
    // would not find this entry. Priority -1 and extra Integer.MIN_VALUE are the @Route defaults.
    atlas.put("/my/activities/AboutActivity", RouteMeta.build(RouteType.ACTIVITY, AboutActivity.class, "/my/activities/aboutactivity", "my", null, -1, Integer.MIN_VALUE));
    // Extra 1 also appears on AccountDefaultAvatarActivity, AccountSafeSecondActivity,
    // ModifyPswActivity, SetNewPswActivity and DeviceShareActivity, so anything reading the extra
    // sees the same value for all six.
    atlas.put("/my/activities/AccountActivity", RouteMeta.build(RouteType.ACTIVITY, AccountActivity.class, "/my/activities/accountactivity", "my", null, -1, 1));
    atlas.put("/my/activities/AccountDefaultAvatarActivity", RouteMeta.build(RouteType.ACTIVITY, AccountDefaultAvatarActivity.class, "/my/activities/accountdefaultavataractivity", "my", null, -1, 1));
    // AccountSafeActivity keeps the default extra, while AccountSafeSecondActivity below carries
    // 1, so the two account-safety screens are flagged differently.
    atlas.put("/my/activities/AccountSafeActivity", RouteMeta.build(RouteType.ACTIVITY, AccountSafeActivity.class, "/my/activities/accountsafeactivity", "my", null, -1, Integer.MIN_VALUE));
    atlas.put("/my/activities/AccountSafeSecondActivity", RouteMeta.build(RouteType.ACTIVITY, AccountSafeSecondActivity.class, "/my/activities/accountsafesecondactivity", "my", null, -1, 1));
    atlas.put("/my/activities/AgreementPrivacyActivity", RouteMeta.build(RouteType.ACTIVITY, AgreementPrivacyActivity.class, "/my/activities/agreementprivacyactivity", "my", null, -1, Integer.MIN_VALUE));
    atlas.put("/my/activities/AppLogsUploadActivity", RouteMeta.build(RouteType.ACTIVITY, AppLogsUploadActivity.class, "/my/activities/applogsuploadactivity", "my", null, -1, Integer.MIN_VALUE));
    atlas.put("/my/activities/AssociatedThirdPartyActivity", RouteMeta.build(RouteType.ACTIVITY, AssociatedThirdPartyActivity.class, "/my/activities/associatedthirdpartyactivity", "my", null, -1, Integer.MIN_VALUE));
    atlas.put("/my/activities/BindPhoneActivity", RouteMeta.build(RouteType.ACTIVITY, BindPhoneActivity.class, "/my/activities/bindphoneactivity", "my", null, -1, Integer.MIN_VALUE));
    atlas.put("/my/activities/BindPhoneNewActivity", RouteMeta.build(RouteType.ACTIVITY, BindPhoneNewActivity.class, "/my/activities/bindphonenewactivity", "my", null, -1, Integer.MIN_VALUE));
    atlas.put("/my/activities/ChinaAccountSafeActivity", RouteMeta.build(RouteType.ACTIVITY, ChinaAccountSafeActivity.class, "/my/activities/chinaaccountsafeactivity", "my", null, -1, Integer.MIN_VALUE));
    // ChoiceMulitePicActiviy declares two parameters, limitSize and isSingleChoice, each paired
    // with a numeric type code. Routes with no declared parameters pass null here rather than an
    // empty map.
    atlas.put("/my/activities/ChoiceMulitePicActiviy", RouteMeta.build(RouteType.ACTIVITY, ChoiceMulitePicActiviy.class, "/my/activities/choicemulitepicactiviy", "my", new java.util.HashMap<String, Integer>(){{put("limitSize", 3); put("isSingleChoice", 0); }}, -1, Integer.MIN_VALUE));
    atlas.put("/my/activities/CountryRegionActivity", RouteMeta.build(RouteType.ACTIVITY, CountryRegionActivity.class, "/my/activities/countryregionactivity", "my", null, -1, Integer.MIN_VALUE));
    // Extra 2 is shared by the three feedback routes, the two message-center routes and the two
    // nickname routes; FeedbackSuccessActivity keeps the default and ModifyPswActivity carries 1
    // instead.
    atlas.put("/my/activities/FeedBackActivity", RouteMeta.build(RouteType.ACTIVITY, FeedBackActivity.class, "/my/activities/feedbackactivity", "my", null, -1, 2));
    atlas.put("/my/activities/FeedBackDevicesActivity", RouteMeta.build(RouteType.ACTIVITY, FeedBackDevicesActivity.class, "/my/activities/feedbackdevicesactivity", "my", null, -1, 2));
    // This key does not follow the class name: FeedBack_Select_PAGE leads to
    // FeedBackSelectActivity, so callers must use this exact key to reach it.
    atlas.put("/my/activities/FeedBack_Select_PAGE", RouteMeta.build(RouteType.ACTIVITY, FeedBackSelectActivity.class, "/my/activities/feedback_select_page", "my", null, -1, 2));
    atlas.put("/my/activities/FeedbackSuccessActivity", RouteMeta.build(RouteType.ACTIVITY, FeedbackSuccessActivity.class, "/my/activities/feedbacksuccessactivity", "my", null, -1, Integer.MIN_VALUE));
    atlas.put("/my/activities/ForgetPswActivity", RouteMeta.build(RouteType.ACTIVITY, ForgetPswActivity.class, "/my/activities/forgetpswactivity", "my", null, -1, Integer.MIN_VALUE));
    atlas.put("/my/activities/ForgetPswNewActivity", RouteMeta.build(RouteType.ACTIVITY, ForgetPswNewActivity.class, "/my/activities/forgetpswnewactivity", "my", null, -1, Integer.MIN_VALUE));
    atlas.put("/my/activities/LanguageSwitchActivity", RouteMeta.build(RouteType.ACTIVITY, LanguageSwitchActivity.class, "/my/activities/languageswitchactivity", "my", null, -1, Integer.MIN_VALUE));
    atlas.put("/my/activities/LoginAccountActivity", RouteMeta.build(RouteType.ACTIVITY, LoginAccountActivity.class, "/my/activities/loginaccountactivity", "my", null, -1, Integer.MIN_VALUE));
    atlas.put("/my/activities/LoginEmailActivity", RouteMeta.build(RouteType.ACTIVITY, LoginEmailActivity.class, "/my/activities/loginemailactivity", "my", null, -1, Integer.MIN_VALUE));
    atlas.put("/my/activities/LoginPhoneActivity", RouteMeta.build(RouteType.ACTIVITY, LoginPhoneActivity.class, "/my/activities/loginphoneactivity", "my", null, -1, Integer.MIN_VALUE));
    atlas.put("/my/activities/LoginRegisterNewActivity", RouteMeta.build(RouteType.ACTIVITY, LoginRegisterNewActivity.class, "/my/activities/loginregisternewactivity", "my", null, -1, Integer.MIN_VALUE));
    atlas.put("/my/activities/LoginStepOneActivity", RouteMeta.build(RouteType.ACTIVITY, LoginStepOneActivity.class, "/my/activities/loginsteponeactivity", "my", null, -1, Integer.MIN_VALUE));
    // This key reaches LoginStepOneActivity, the same class as the entry above, so both paths open
    // one screen with metadata that differs only in the path.
    atlas.put("/my/activities/LoginStepOneNewActivity", RouteMeta.build(RouteType.ACTIVITY, LoginStepOneActivity.class, "/my/activities/loginsteponenewactivity", "my", null, -1, Integer.MIN_VALUE));
    // The parameter map declares a single parameter, msgType, with its type code; this route is
    // also one of those flagged with extra 2.
    atlas.put("/my/activities/MessageCenterDetailActivity", RouteMeta.build(RouteType.ACTIVITY, MessageCenterDetailActivity.class, "/my/activities/messagecenterdetailactivity", "my", new java.util.HashMap<String, Integer>(){{put("msgType", 3); }}, -1, 2));
    atlas.put("/my/activities/MessagesCenterActivity", RouteMeta.build(RouteType.ACTIVITY, MessagesCenterActivity.class, "/my/activities/messagescenteractivity", "my", null, -1, 2));
    atlas.put("/my/activities/ModifyNicknameActivity", RouteMeta.build(RouteType.ACTIVITY, ModifyNicknameActivity.class, "/my/activities/modifynicknameactivity", "my", null, -1, 2));
    atlas.put("/my/activities/ModifyNicknameNewActivity", RouteMeta.build(RouteType.ACTIVITY, ModifyNicknameNewActivity.class, "/my/activities/modifynicknamenewactivity", "my", null, -1, 2));
    atlas.put("/my/activities/ModifyPswActivity", RouteMeta.build(RouteType.ACTIVITY, ModifyPswActivity.class, "/my/activities/modifypswactivity", "my", null, -1, 1));
    atlas.put("/my/activities/MySettingActivity", RouteMeta.build(RouteType.ACTIVITY, MySettingActivity.class, "/my/activities/mysettingactivity", "my", null, -1, Integer.MIN_VALUE));
    atlas.put("/my/activities/NewLoginRegisterActivity", RouteMeta.build(RouteType.ACTIVITY, NewLoginRegisterActivity.class, "/my/activities/newloginregisteractivity", "my", null, -1, Integer.MIN_VALUE));
    atlas.put("/my/activities/RegisterEmailActivity", RouteMeta.build(RouteType.ACTIVITY, RegisterEmailActivity.class, "/my/activities/registeremailactivity", "my", null, -1, Integer.MIN_VALUE));
    atlas.put("/my/activities/RegisterEmailNewActivity", RouteMeta.build(RouteType.ACTIVITY, RegisterEmailNewActivity.class, "/my/activities/registeremailnewactivity", "my", null, -1, Integer.MIN_VALUE));
    // phoneNo is declared with type code 8, the same code that video_url uses below.
    atlas.put("/my/activities/ResetPwdByPhoneActivity", RouteMeta.build(RouteType.ACTIVITY, ResetPwdByPhoneActivity.class, "/my/activities/resetpwdbyphoneactivity", "my", new java.util.HashMap<String, Integer>(){{put("phoneNo", 8); }}, -1, Integer.MIN_VALUE));
    // The key and path say ServiceCenter, but the destination is ServiceControlActivity, so a
    // caller using this key gets that class.
    atlas.put("/my/activities/ServiceCenterActivity", RouteMeta.build(RouteType.ACTIVITY, ServiceControlActivity.class, "/my/activities/servicecenteractivity", "my", null, -1, Integer.MIN_VALUE));
    // SetNewPswActivity carries extra 1 like ModifyPswActivity, while the ForgetPsw and
    // ResetPwdByPhone routes keep the default.
    atlas.put("/my/activities/SetNewPswActivity", RouteMeta.build(RouteType.ACTIVITY, SetNewPswActivity.class, "/my/activities/setnewpswactivity", "my", null, -1, 1));
    atlas.put("/my/activities/UnRegisterAccountActivity", RouteMeta.build(RouteType.ACTIVITY, UnRegisterAccountActivity.class, "/my/activities/unregisteraccountactivity", "my", null, -1, Integer.MIN_VALUE));
    atlas.put("/my/activities/VerifyActivity", RouteMeta.build(RouteType.ACTIVITY, VerifyActivity.class, "/my/activities/verifyactivity", "my", null, -1, Integer.MIN_VALUE));
    // Callers must use the key exactly as spelled, VideoPlayAcrivity, to reach VideoPlayerActivity
    // from com.valvodex.my.view.activity. That is a different class from the VideoPlayerActivity
    // routed by the sdk group.
    atlas.put("/my/activities/VideoPlayAcrivity", RouteMeta.build(RouteType.ACTIVITY, VideoPlayerActivity.class, "/my/activities/videoplayacrivity", "my", new java.util.HashMap<String, Integer>(){{put("video_url", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/my/activities/VisitorGuideActivity", RouteMeta.build(RouteType.ACTIVITY, VisitorGuideActivity.class, "/my/activities/visitorguideactivity", "my", null, -1, Integer.MIN_VALUE));
    atlas.put("/my/activities/VisitorGuideNewActivity", RouteMeta.build(RouteType.ACTIVITY, VisitorGuideNewActivity.class, "/my/activities/visitorguidenewactivity", "my", null, -1, Integer.MIN_VALUE));
    atlas.put("/my/activities/WebViewActivity", RouteMeta.build(RouteType.ACTIVITY, WebViewActivity.class, "/my/activities/webviewactivity", "my", null, -1, Integer.MIN_VALUE));
    atlas.put("/my/activities/XimalayaWebViewActivity", RouteMeta.build(RouteType.ACTIVITY, XimalayaWebViewActivity.class, "/my/activities/ximalayawebviewactivity", "my", null, -1, Integer.MIN_VALUE));
    // The deviceshare routes use the longer /my/view/activity/deviceshare/ prefix but still begin
    // with /my/ and pass "my" as the group, which keeps them in this table.
    atlas.put("/my/view/activity/deviceshare/AddDeviceShareActivity", RouteMeta.build(RouteType.ACTIVITY, AddDeviceShareActivity.class, "/my/view/activity/deviceshare/adddeviceshareactivity", "my", null, -1, Integer.MIN_VALUE));
    // DeviceShareActivity is the only one of the three deviceshare routes that carries extra 1.
    atlas.put("/my/view/activity/deviceshare/DeviceShareActivity", RouteMeta.build(RouteType.ACTIVITY, DeviceShareActivity.class, "/my/view/activity/deviceshare/deviceshareactivity", "my", null, -1, 1));
    atlas.put("/my/view/activity/deviceshare/ShareManagerActivity", RouteMeta.build(RouteType.ACTIVITY, ShareManagerActivity.class, "/my/view/activity/deviceshare/sharemanageractivity", "my", null, -1, Integer.MIN_VALUE));
    // This entry sits outside the alphabetical run above. Put order has no effect because no key
    // repeats, so it can be moved without changing the atlas.
    atlas.put("/my/activities/LoginPhoneStep2Activity", RouteMeta.build(RouteType.ACTIVITY, LoginPhoneStep2Activity.class, "/my/activities/loginphonestep2activity", "my", null, -1, Integer.MIN_VALUE));
  }
}
