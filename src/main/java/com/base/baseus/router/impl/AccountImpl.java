/*
 * Provides the account and feedback calls behind AccountServices as an ARouter provider found at
 * the path in its Route annotation. Each method asks NetWorkManager for a MineApi or FeedBackApi
 * object and calls the matching endpoint with the caller's arguments. submitFeedback and
 * updateAvatar first convert their input through RetrofitPostUtils. Each result is returned as a
 * raw Flowable, so callers get no element type. The class holds no fields, so calls do not depend
 * on each other or on call order.
 */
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
     * Needs no setup, so the Context is ignored.
     */
    @Override
    public void init(Context context) {

    }

    /**
     * Each method returns the request Flowable composed with DefaultTransformer, and nothing runs
     * until it is subscribed.
     */
    @Override
    public Flowable loginWithType(String account, String password, String type) {
        return NetWorkManager.getInstance().builder(MineApi.class)
                .loginWithType(account, password, type)
                .compose(new DefaultTransformer<>());
    }

    /**
     * The password goes to the endpoint exactly as given, with no change in this class.
     */
    @Override
    public Flowable unregister(String password) {
        return NetWorkManager.getInstance().builder(MineApi.class)
                .unregister(password)
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable forgetPasswordWithCode(String account, String password, String type, String verifyCode) {
        return NetWorkManager.getInstance().builder(MineApi.class)
                .forgetPasswordWithCode(account, password, type, verifyCode)
                .compose(new DefaultTransformer<>());
    }

    /**
     * The whole MobileParam object goes to the endpoint, with no field checks here.
     */
    @Override
    public Flowable linkMobile(MobileParam mobileParam) {

        return NetWorkManager.getInstance().builder(MineApi.class)
                .linkMobile(mobileParam)
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable forgetPassword(String account, String password, String type) {
        return NetWorkManager.getInstance().builder(MineApi.class)
                .forgetPassword(account, password, type)
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable login(String account, String password, int loginThirdType, int accountType, String wxKey) {
        // Arguments go to MineApi.login in this order. loginThirdType and accountType are passed as
        // ints with no range check here.
        return NetWorkManager.getInstance().builder(MineApi.class)
                .login(account, password, loginThirdType, accountType, wxKey)
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getDictByNames(String dictName) {
        return NetWorkManager.getInstance().builder(MineApi.class)
                .getDictByNames(dictName)
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getWeather(String city) {
        return NetWorkManager.getInstance().builder(MineApi.class)
                .getWeather(city)
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable register(String account, String password, String type, int receive, String csrf) {
        // register takes account, password, type, receive and csrf in this order. Swapping
        // two of the String parameters would still compile.
        return NetWorkManager.getInstance().builder(MineApi.class)
                .register(account, password, type, receive, csrf)
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable updateAvatarUrl(String imgUrl) {
        return NetWorkManager.getInstance().builder(MineApi.class)
                .updateAvatarUrl(imgUrl)
                .compose(new DefaultTransformer<>());
    }

    /**
     * All fifteen arguments go to FeedBackApi in the same order as the parameter list. Several are
     * adjacent Strings or ints, so a reordering on either side would still compile and send values
     * to the wrong fields.
     */
    @Override
    public Flowable submitFeedbackV2(String content, String country, String countryAbb2, String platform, String mobileModel, String model,
                                      String phone, int dataFrom, String pics, String anonymous, int categoryId, int feedbackCategoryId, int feedbackQuestionId, String type, String email) {
        return NetWorkManager.getInstance().builder(FeedBackApi.class)
                .submitFeedbackV2(content, country, countryAbb2, platform, mobileModel, model, phone,
                        dataFrom, pics, anonymous, categoryId, feedbackCategoryId, feedbackQuestionId, type, email)
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable updateNickname(String nickName) {
        return NetWorkManager.getInstance().builder(MineApi.class)
                .updateNickname(nickName)
                .compose(new DefaultTransformer<>());
    }

    /**
     * The int type comes first and the String second, as in quickBind and forceBind.
     */
    @Override
    public Flowable unbindThird(int loginThirdType, String code) {
        return NetWorkManager.getInstance().builder(MineApi.class)
                .unbindThird(loginThirdType, code)
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable checkLinkMobile(String mobile) {
        return NetWorkManager.getInstance().builder(MineApi.class)
                .checkLinkMobile(mobile)
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable updatePassword(String oldPassword, String password) {
        return NetWorkManager.getInstance().builder(MineApi.class)
                .updatePassword(oldPassword, password)
                .compose(new DefaultTransformer<>());
    }

    /**
     * Unlike unbindThird, this endpoint takes the code first and the int type second.
     */
    @Override
    public Flowable loginThird(String code, int loginThirdType) {
        return NetWorkManager.getInstance().builder(MineApi.class)
                .loginThird(code, loginThirdType)
                .compose(new DefaultTransformer<>());
    }

    /**
     * Unlike most methods here, this one reads from FeedBackApi rather than MineApi.
     */
    @Override
    public Flowable getFeedbackParams() {
        return NetWorkManager.getInstance().builder(FeedBackApi.class)
                .getFeedbackParams()
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getXmlyLinkMobile() {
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

    /**
     * RetrofitPostUtils.getImg runs as soon as submitFeedback is called, not at subscription, so
     * any cost or failure of that conversion happens in the caller's thread right away.
     */
    @Override
    public Flowable submitFeedback(String content, int dataFrom, List file) {
        return NetWorkManager.getInstance().builder(FeedBackApi.class)
                .submitFeedback(content, dataFrom, RetrofitPostUtils.getImg(file))
                .compose(new DefaultTransformer<>());
    }

    /**
     * mobile and type go to the endpoint unchanged, with no format check here.
     */
    @Override
    public Flowable sendSms(String mobile, String type) {
        return NetWorkManager.getInstance().builder(MineApi.class)
                .sendSms(mobile, type)
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable initRegion(String region) {
        return NetWorkManager.getInstance().builder(MineApi.class)
                .initRegion(region)
                .compose(new DefaultTransformer<>());
    }

    /**
     * Same argument shape as forceBind, but the second value here is named code rather than wxKey.
     */
    @Override
    public Flowable quickBind(int loginThirdType, String code) {
        return NetWorkManager.getInstance().builder(MineApi.class)
                .quickBind(loginThirdType, code)
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable forceBind(int loginThirdType, String wxKey) {
        return NetWorkManager.getInstance().builder(MineApi.class)
                .forceBind(loginThirdType, wxKey)
                .compose(new DefaultTransformer<>());
    }

    /**
     * Only the server request is made here. This method clears no local login data itself.
     */
    @Override
    public Flowable logout() {
        return NetWorkManager.getInstance().builder(MineApi.class)
                .logout()
                .compose(new DefaultTransformer<>());
    }

    /**
     * RetrofitPostUtils.modifyAvatar converts the data string when this method is called. The
     * endpoint receives the converted value, not the raw string.
     */
    @Override
    public Flowable updateAvatar(String data) {
        return NetWorkManager.getInstance().builder(MineApi.class)
                .updateAvatar(RetrofitPostUtils.modifyAvatar(data))
                .compose(new DefaultTransformer<>());
    }

}
