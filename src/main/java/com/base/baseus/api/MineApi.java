/*
 * Declares the account-side Retrofit calls: password and third-party login, registration, password
 * reset and change, SMS sending, avatar/nickname/region updates, third-party bind and unbind, xmly
 * mobile linking, and weather and dictionary lookups. Most calls are form-encoded POSTs. The
 * avatar upload is multipart, linkMobile posts a JSON body, and the lookups are GETs with query
 * parameters. Every method returns a Flowable wrapping the HttpResponse envelope, and callers
 * receive the parsed bean. The interface forwards password strings exactly as the caller gives
 * them and does no hashing itself.
 */
package com.base.baseus.api;

import com.base.baseus.model.EmptyBean;
import com.base.baseus.net.response.HttpResponse;
import com.valvodex.model.LoginBean;
import com.valvodex.model.control.BondBean;
import com.valvodex.model.control.MobileParam;
import com.valvodex.model.home.WeatherBean;
import com.valvodex.model.my.AvatarBean;
import com.valvodex.model.my.DictBean;
import com.valvodex.model.my.ForgetPswBean;
import com.valvodex.model.my.RegisterBean;
import com.valvodex.model.my.ThirdAccountBean;

import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface MineApi {

    /**
     * thirdType is a primitive int, so it is always sent. A null code is dropped from the form.
     */
    @POST("/app/account/loginThird")
    @FormUrlEncoded
    Flowable<HttpResponse<LoginBean>> loginThird(@Field("code") String code, @Field("loginThirdType") int thirdType);

    /**
     * loginWithType posts to the same path but sends only account, password and a String type.
     * This variant adds loginThirdType and wxKey. The two int fields always appear in the form,
     * while a null String field is omitted.
     */
    @POST("/app/account/login")
    @FormUrlEncoded
    Flowable<HttpResponse<LoginBean>> login(@Field("account") String account, @Field("password") String pswMD5,
                                            @Field("loginThirdType") int loginThirdType,
                                            @Field("type") int accountType, @Field("wxKey") String key);

    /**
     * city is a query parameter, and a null city sends the request with no city at all.
     */
    @GET("/app/tools/weather")
    Flowable<HttpResponse<WeatherBean>> getWeather(@Query("city") String city);

    /**
     * Takes no arguments, so only the path and whatever the shared client adds identify the
     * request.
     */
    @GET("/app/open/xmly/queryLinkMobile")
    Flowable<HttpResponse<BondBean>> getXmlyLinkMobile();

    /**
     * The third-party token goes out under the form field name wxKey, the same name login uses.
     */
    @POST("/app/account/forceBind")
    @FormUrlEncoded
    Flowable<HttpResponse<EmptyBean>> forceBind(@Field("loginThirdType") int loginThirdType, @Field("wxKey") String thirdToken);

    @POST("/app/account/updateAvatar")
    @Multipart
    Flowable<HttpResponse<AvatarBean>> updateAvatar(@Part() List<MultipartBody.Part> partList);

    /**
     * Instead of uploading bytes, this sends a URL string as the url form field. It returns the
     * same AvatarBean as the multipart upload.
     */
    @POST("/app/account/updateAvatar1")
    @FormUrlEncoded
    Flowable<HttpResponse<AvatarBean>> updateAvatarUrl(@Field("url") String imgUrl);

    /**
     * dictName is a single query string, so asking for several names means encoding them into that
     * one string.
     */
    @GET("/app/homepage/dictByNames")
    Flowable<HttpResponse<DictBean>> getDictByNames(@Query("dictName") String dictName);

    @POST("/app/account/updateNickname")
    @FormUrlEncoded
    Flowable<HttpResponse<EmptyBean>> updateNickname(@Field("nickname") String nickname);

    /**
     * The region string is sent unchanged as a single form field.
     */
    @POST("/app/account/initRegion")
    @FormUrlEncoded
    Flowable<HttpResponse<EmptyBean>> initRegion(@Field("region") String region);

    /**
     * The authorisation code goes out as code, and the third-party kind as an always-present int.
     */
    @POST("/app/account/quickBind")
    @FormUrlEncoded
    Flowable<HttpResponse<EmptyBean>> quickBind(@Field("loginThirdType") int mThirdType, @Field("code") String authCode);

    /**
     * The payload is a JSON array parsed into a List of ThirdAccountBean, not a single bean.
     */
    @GET("/app/account/thirdAccountList")
    Flowable<HttpResponse<List<ThirdAccountBean>>> getThirdAccountList();

    /**
     * 忘记密码
     */
    @POST("/app/account/forgetPassword")
    @FormUrlEncoded
    Flowable<HttpResponse<ForgetPswBean>> forgetPassword(@Field("account") String account, @Field("password") String password, @Field("type") String type);

    /**
     * Sends only the password field, so the server must resolve the account from the request
     * itself.
     */
    @POST("/app/account/unregister")
    @FormUrlEncoded
    Flowable<HttpResponse<EmptyBean>> unregister(@Field("password") String password);

    /**
     * 注册
     */
    @POST("/app/account/register")
    @FormUrlEncoded
    Flowable<HttpResponse<RegisterBean>> register(@Field("account") String account,
                                                  @Field("password") String password, @Field("type") String type,
                                                  @Field("receive") int receive, @Field("csrf") String csrf);

    /**
     * Both mobile and type are Strings; a null in either drops that field from the form.
     */
    @POST("/app/account/sendSms")
    @FormUrlEncoded
    Flowable<HttpResponse<EmptyBean>> sendSms(@Field("mobile") String mobile, @Field("type") String type);

    @POST("/app/account/logout")
    Flowable<HttpResponse<EmptyBean>> logout();

    /**
     * The MobileParam object is serialised by the converter configured on the Retrofit instance.
     * The header fixes the content type as JSON in UTF-8.
     */
    @POST("/app/open/xmly/linkMobile")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Flowable<HttpResponse<BondBean>> linkMobile(@Body MobileParam mobileParam);

    /**
     * thirdToken is sent under the field name code, the same name quickBind uses for its
     * authorisation code.
     */
    @POST("/app/account/unbindThird")
    @FormUrlEncoded
    Flowable<HttpResponse<EmptyBean>> unbindThird(@Field("loginThirdType") int mThirdType, @Field("code") String thirdToken);

    /**
     * 忘记密码（带验证码）
     */
    @POST("/app/account/forgetPassword")
    @FormUrlEncoded
    Flowable<HttpResponse<EmptyBean>> forgetPasswordWithCode(@Field("account") String account, @Field("password") String password, @Field("type") String type, @Field("verifyCode") String verifyCode);

    /**
     * 登录（带类型）
     */
    @POST("/app/account/login")
    @FormUrlEncoded
    Flowable<HttpResponse<LoginBean>> loginWithType(@Field("account") String account, @Field("password") String pswMD5, @Field("type") String type);

    /**
     * The phone number is passed as the mobile query parameter of a GET, so it appears in the URL.
     */
    @GET("/app/open/xmly/checkLinkMobile")
    Flowable<HttpResponse<BondBean>> checkLinkMobile(@Query("mobile") String tel);

    /**
     * The current and new passwords go as oldPassword and password, in that order. Swapping the
     * arguments would swap the fields.
     */
    @POST("/app/account/updatePassword")
    @FormUrlEncoded
    Flowable<HttpResponse<EmptyBean>> updatePassword(@Field("oldPassword") String mSrcPswMD5, @Field("password") String mPswMD51);

}
