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

    Flowable sendVerifyCode(String code, int loginThirdType);

    Flowable deleteAccount(String data);

    Flowable queryAccountStatus(String imgUrl);

    Flowable registerAccount(String account,String password,int loginThirdType,int accountType,String wxKey);

    Flowable getAccountSettings();

    Flowable bindPhone(String city);

    Flowable getUserProfile();

    Flowable updateUserField(int loginThirdType, String wxKey);

    /**
     * Fifteen positional arguments, mostly Strings; swapping two of them still compiles, so keep
     * call sites in exactly this order.
     */
    Flowable updateAccountInfo(String content,String country,String countryAbb2, String platform,String mobileModel,String model,String phone,int dataFrom,String pics,String anonymous,int categoryId,int feedbackCategoryId,int feedbackQuestionId,String type,String email);

    Flowable checkPhoneRegistered(String dictName);
    Flowable unbindThirdAccount(String nickName);
    Flowable getVerifyState(String region);
    Flowable updateSecurityItem(int loginThirdType, String code);
    Flowable getThirdAccountList();
    Flowable loginWithThirdParty(String account, String password,String type);
    Flowable sendSmsCode(String password);
    /**
     * The image list is raw, so its element type is not checked at compile time.
     */
    Flowable submitFeedbackImages(String content, int dataFrom, List file);
    Flowable changePassword(String mobile, String type);
    Flowable logout();
    Flowable loginByMobile(MobileParam mobileParam);
    Flowable bindEmail(int loginThirdType, String code);
    Flowable registerByEmail(String account, String password,String type,String verifyCode);
    Flowable loginByEmailCode(String account, String password,String type);
    Flowable getCountryCode(String mobile);
    Flowable verifyOldPassword(String oldPassword, String password);
    Flowable resetPasswordByEmail(String account, String password,String type,int receive,String csrf);

}
