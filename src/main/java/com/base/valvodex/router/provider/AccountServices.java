package com.base.valvodex.router.provider;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.valvodex.model.control.MobileParam;

import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

/**
 * ARouter provider contract; callers obtain an implementation through the router rather than
 * constructing one. Return types are raw Flowable, so callers must cast emitted items themselves.
 */
public interface AccountServices extends IProvider {

    Flowable sendVerifyCode(String phone, int type);

    Flowable deleteAccount(String email);

    Flowable queryAccountStatus(String account);

    Flowable registerAccount(String email,String userName,int type,int source,String password);

    Flowable getAccountSettings();

    Flowable bindPhone(String phone);

    Flowable getUserProfile();

    Flowable updateUserField(int type, String field);

    /**
     * Fifteen positional arguments, mostly Strings; swapping two of them still compiles, so keep
     * call sites in exactly this order.
     */
    Flowable updateAccountInfo(String openId,String phone,String email, String account,String name,String userImg,String userName,int type,String firmwareVersion,String systemVersion,int status,int flag,int source,String region,String language);

    Flowable checkPhoneRegistered(String phone);
    Flowable unbindThirdAccount(String bindId);
    Flowable getVerifyState(String subject);
    Flowable updateSecurityItem(int security, String key);
    Flowable getThirdAccountList();
    Flowable loginWithThirdParty(String mac, String phone,String code);
    Flowable sendSmsCode(String phone);
    /**
     * The image list is raw, so its element type is not checked at compile time.
     */
    Flowable submitFeedbackImages(String sn, int hash, List images);
    Flowable changePassword(String md, String password);
    Flowable logout();
    Flowable loginByMobile(MobileParam param);
    Flowable bindEmail(int number, String firmware);
    Flowable registerByEmail(String model, String account,String firmware,String mac);
    Flowable loginByEmailCode(String phone, String md,String hash);
    Flowable getCountryCode(String deviceId);
    Flowable verifyOldPassword(String md, String subject);
    Flowable resetPasswordByEmail(String md, String password,String key,int size,String currentToken);

}
