package com.base.baseus.router.impl;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.base.baseus.api.FeedBackApi;
import com.base.baseus.api.MineApi;
import com.base.valvodex.net.RetrofitPostUtils;
import com.base.baseus.net.http.NetWorkManager;
import com.base.baseus.net.transformer.DefaultTransformer;
import com.base.valvodex.router.provider.AccountServices;
import com.valvodex.model.control.MobileParam;

import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

/**
 * 用户账户模块处理类
 */
@Route(name = "用户相关接口", path = "/provider/services/AccountServices")
public class AccountImpl implements AccountServices {

    /**
     * Nothing to set up. The class keeps no fields, and every method builds its API proxy through
     * NetWorkManager on each call.
     */
    @Override
    public void init(Context context) {

    }

    /**
     * Each method returns the request Flowable composed with DefaultTransformer, and nothing runs
     * until it is subscribed. The Java method names often differ from the API methods they call,
     * so trace a request by the called method, not by the name here.
     */
    @Override
    public Flowable loginByEmailCode(String loginName, String password, String captcha) {
        return NetWorkManager.getInstance().builder(MineApi.class)
                .loginWithType(loginName, password, captcha)
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable sendSmsCode(String phone) {
        return NetWorkManager.getInstance().builder(MineApi.class)
                .unregister(phone)
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable registerByEmail(String pwd, String confirmedPwd, String captcha, String loginName) {
        return NetWorkManager.getInstance().builder(MineApi.class)
                .forgetPasswordWithCode(pwd, confirmedPwd, captcha, loginName)
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable loginByMobile(MobileParam mobileParam) {

        // The MobileParam is forwarded as is to MineApi.linkMobile.
        return NetWorkManager.getInstance().builder(MineApi.class)
                .linkMobile(mobileParam)
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable loginWithThirdParty(String id, String nickName, String thirdName) {
        return NetWorkManager.getInstance().builder(MineApi.class)
                .forgetPassword(id, nickName, thirdName)
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable registerAccount(String password, String confirmedPwd, int endUser, int region, String code) {
        // Arguments go to MineApi.login in this order. endUser and region are passed as ints with
        // no range check here.
        return NetWorkManager.getInstance().builder(MineApi.class)
                .login(password, confirmedPwd, endUser, region, code)
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable checkPhoneRegistered(String phone) {
        return NetWorkManager.getInstance().builder(MineApi.class)
                .getDictByNames(phone)
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable bindPhone(String phone) {
        return NetWorkManager.getInstance().builder(MineApi.class)
                .getWeather(phone)
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable resetPasswordByEmail(String captcha, String password, String emailOrPhone, int type, String country) {
        // register takes captcha, password, emailOrPhone, type and country in this order. Swapping
        // two of the String parameters would still compile.
        return NetWorkManager.getInstance().builder(MineApi.class)
                .register(captcha, password, emailOrPhone, type, country)
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable queryAccountStatus(String msg) {
        return NetWorkManager.getInstance().builder(MineApi.class)
                .updateAvatarUrl(msg)
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable updateAccountInfo(String url, String nickname, String gender, String birthday, String height, String age,
                                      String weight, int heightUnit, String steps, String distance, int weightUnit, int distanceUnit, int commentType, String commentContent, String currentCategory) {
        // This call goes to FeedBackApi rather than MineApi. All fifteen arguments are positional,
        // so their order must match submitFeedbackV2 exactly.
        return NetWorkManager.getInstance().builder(FeedBackApi.class)
                .submitFeedbackV2(url, nickname, gender, birthday, height, age, weight,
                        heightUnit, steps, distance, weightUnit, distanceUnit, commentType, commentContent, currentCategory)
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable unbindThirdAccount(String nickName) {
        return NetWorkManager.getInstance().builder(MineApi.class)
                .updateNickname(nickName)
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable bindEmail(int type, String thirdName) {
        return NetWorkManager.getInstance().builder(MineApi.class)
                .unbindThird(type, thirdName)
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getCountryCode(String receiver) {
        return NetWorkManager.getInstance().builder(MineApi.class)
                .checkLinkMobile(receiver)
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable verifyOldPassword(String password, String oldPassword) {
        return NetWorkManager.getInstance().builder(MineApi.class)
                .updatePassword(password, oldPassword)
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable sendVerifyCode(String receiver, int action) {
        return NetWorkManager.getInstance().builder(MineApi.class)
                .loginThird(receiver, action)
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getAccountSettings() {
        // This call also uses FeedBackApi and takes no parameters.
        return NetWorkManager.getInstance().builder(FeedBackApi.class)
                .getFeedbackParams()
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getUserProfile() {
        return NetWorkManager.getInstance().builder(MineApi.class)
                .getXmlyLinkMobile()
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getThirdAccountList() {
        return NetWorkManager.getInstance().builder(MineApi.class)
                .getThirdAccountList()
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable submitFeedbackImages(String feedbackText, int day, List file) {
        // The raw file list goes through RetrofitPostUtils.getImg before the request. How an empty
        // or null list behaves is decided there.
        return NetWorkManager.getInstance().builder(FeedBackApi.class)
                .submitFeedback(feedbackText, day, RetrofitPostUtils.getImg(file))
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable changePassword(String email, String captcha) {
        return NetWorkManager.getInstance().builder(MineApi.class)
                .sendSms(email, captcha)
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getVerifyState(String receiver) {
        return NetWorkManager.getInstance().builder(MineApi.class)
                .initRegion(receiver)
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable updateSecurityItem(int showTip, String loginPassword) {
        return NetWorkManager.getInstance().builder(MineApi.class)
                .quickBind(showTip, loginPassword)
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable updateUserField(int gender, String fieldName) {
        return NetWorkManager.getInstance().builder(MineApi.class)
                .forceBind(gender, fieldName)
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable logout() {
        return NetWorkManager.getInstance().builder(MineApi.class)
                .logout()
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable deleteAccount(String data) {
        // The data string is converted by RetrofitPostUtils.modifyAvatar first, and only the
        // result reaches MineApi.updateAvatar.
        return NetWorkManager.getInstance().builder(MineApi.class)
                .updateAvatar(RetrofitPostUtils.modifyAvatar(data))
                .compose(new DefaultTransformer<>());
    }

}
