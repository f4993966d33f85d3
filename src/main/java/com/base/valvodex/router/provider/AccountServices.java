/*
 * Account operations that callers fetch through ARouter as an IProvider: login, registration,
 * password and phone changes, third-party binding, profile edits and feedback. Every method
 * returns a raw Flowable, so callers cast what it emits.
 */
package com.base.valvodex.router.provider;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.valvodex.model.control.MobileParam;

import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

public interface AccountServices extends IProvider {

    Flowable loginThird(String code, int loginThirdType);

    Flowable updateAvatar(String data);

    Flowable updateAvatarUrl(String imgUrl);

    /**
     * Takes two int type codes plus wxKey. Nothing here limits the codes' values, so callers must
     * pass the values the implementation expects.
     */
    Flowable login(String account,String password,int loginThirdType,int accountType,String wxKey);

    Flowable getFeedbackParams();

    Flowable getWeather(String city);

    Flowable getXmlyLinkMobile();

    Flowable forceBind(int loginThirdType, String wxKey);

    /**
     * Takes fifteen positional arguments, mostly Strings, so swapping two of them still compiles.
     * The only ints are dataFrom, categoryId, feedbackCategoryId and feedbackQuestionId, and
     * anonymous is a String rather than a boolean.
     */
    Flowable submitFeedbackV2(String content,String country,String countryAbb2, String platform,String mobileModel,String model,String phone,int dataFrom,String pics,String anonymous,int categoryId,int feedbackCategoryId,int feedbackQuestionId,String type,String email);

    Flowable getDictByNames(String dictName);
    Flowable updateNickname(String nickName);
    Flowable initRegion(String region);
    Flowable quickBind(int loginThirdType, String code);
    Flowable getThirdAccountList();
    Flowable forgetPassword(String account, String password,String type);
    Flowable unregister(String password);
    /**
     * file is a raw List, so the compiler checks nothing about its element type.
     */
    Flowable submitFeedback(String content, int dataFrom, List file);
    Flowable sendSms(String mobile, String type);
    Flowable logout();
    Flowable linkMobile(MobileParam mobileParam);
    Flowable unbindThird(int loginThirdType, String code);
    Flowable forgetPasswordWithCode(String account, String password,String type,String verifyCode);
    Flowable loginWithType(String account, String password,String type);
    Flowable checkLinkMobile(String mobile);
    Flowable updatePassword(String oldPassword, String password);
    Flowable register(String account, String password,String type,int receive,String csrf);

}
