/*
 * Builds the address strings of H5 pages: device fault, offline, low-battery and tutorial pages,
 * legal documents and help pages. Most builders start with NetWorkApi.getBaseUrl(), then add a
 * path taken either from a string resource (sometimes filled in with String.format) or written
 * inline, and most add the system language as a lang parameter. buildCommonParams assembles a
 * shared query of device, app and login data that buildLinkUrl reuses, while buildUrl relies on
 * NetWorkApi.buildCommonQuery instead. Nothing is cached, so each call reads the base URL,
 * language and token as they are at that moment.
 */
package com.base.module_common.util

import android.content.Context
import com.base.baseus.api.NetWorkApi
import com.base.baseus.model.UserLoginData
import com.base.baseus.net.http.NetWorkHeaderParamUtils
import com.base.baseus.net.interceptor.OkHttpCacheInterceptor
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.ContextUtil
import com.base.baseus.utils.SystemInfoUtils
import com.base.baseus.utils.Utils
import com.base.module_common.R

/**
 * 自己的H5拼接类
 */
class H5LinkUtil {

    /**
     * Every builder lives in the companion, so callers use H5LinkUtil.name() without creating an
     * instance.
     */
    companion object {

        /**
         * A page of the AI recording's H5 (urlType is its path) for one earphone and conversation.
         */
        fun buildUrl(model: String?, sn: String?, conversationId: String, templateId: String, urlType: String): String {
            // The conversation and template ids are joined with & rather than ?, so this relies on
            // the string from buildCommonQuery already holding a query part; both ids are inserted
            // as given, with no encoding.
            return NetWorkApi.buildCommonQuery(model, sn, 40, 47, urlType) +
                    "&conversationId=$conversationId&templateId=$templateId"
        }

        //插座 故障
        fun receptaclesErrorUrl(error: String): String{
            // The resource is a format pattern whose placeholder takes the error code, and the
            // filled path is appended to the base URL.
            return NetWorkApi.getBaseUrl() + String.format(ContextCompatUtils.getString2(R.string.url_receptacles_error), error)
        }

        //插座 ps2 故障
        fun receptaclesPs2ErrorUrl(error: String): String{
            // Same shape as receptaclesErrorUrl, using the PS2 pattern resource instead.
            return NetWorkApi.getBaseUrl() + String.format(ContextCompatUtils.getString2(R.string.url_receptacles_ps2_error), error)
        }

        //插座 ps3 故障
        fun receptaclesPs3ErrorUrl(error: String): String{
            return NetWorkApi.getBaseUrl() + String.format(ContextCompatUtils.getString2(R.string.url_receptacles_ps3_error), error)
        }

        //插座 离线
        fun receptaclesOfflineUrl(): String {
            // The offline page takes no argument, so the resource path is appended without a
            // format step.
            return NetWorkApi.getBaseUrl() + ContextCompatUtils.getString2(R.string.url_receptacles_offline)
        }

        /**
         * X3 设备离线
         */
        fun x3DeviceOfflineUrl(): String {
            return NetWorkApi.getBaseUrl() + ContextCompatUtils.getString2(R.string.x3_device_offline)
        }

        /**
         * X3 电量低
         */
        fun x3PowerIsLowUrl(): String {
            return NetWorkApi.getBaseUrl() + ContextCompatUtils.getString2(R.string.x3_power_is_low)
        }

        //充电枪故障
        fun chargingGunExceptionUrl(exception: String): String {
            return NetWorkApi.getBaseUrl() + String.format(ContextCompatUtils.getString2(R.string.url_charging_gun_exception), exception)
        }

        //充电枪离线
        fun chargingGunOfflineUrl(): String {
            return NetWorkApi.getBaseUrl() + ContextCompatUtils.getString2(R.string.url_charging_gun_offline)
        }

        //NRG故障
        fun nrgErrorUrl(localError: String, globalError: String): String {
            // The two codes fill the pattern in argument order, localError first and globalError
            // second, so the resource needs two placeholders in that order.
            return NetWorkApi.getBaseUrl() + String.format(ContextCompatUtils.getString2(R.string.url_nrg_error), localError, globalError)
        }

        //NRG BPM600W故障
        fun nrgBpm600wErrorUrl(localError: String, globalError: String): String {
            return NetWorkApi.getBaseUrl() + String.format(ContextCompatUtils.getString2(R.string.url_nrg_bpm600w_error), localError, globalError)
        }

        //NRG离线
        fun nrgOfflineUrl(): String {
            return NetWorkApi.getBaseUrl() + ContextCompatUtils.getString2(R.string.url_nrg_offline)
        }

        //NRG电池低电
        fun nrgLowBatteryUrl(): String {
            return NetWorkApi.getBaseUrl() + ContextCompatUtils.getString2(R.string.url_nrg_lowbattery)
        }

        //NRG电池低电 公版
        fun nrgLowBatteryPublicUrl(model: String): String {
            // The model fills the shared low-battery pattern, so one page serves several models.
            return NetWorkApi.getBaseUrl() + String.format(ContextCompatUtils.getString2(R.string.url_nrg_lowbattery_public), model)
        }

        //清洗机故障
        fun washingExceptionUrl(): String {
            return NetWorkApi.getBaseUrl() + ContextCompatUtils.getString2(R.string.url_washing_exception)
        }

        //清洗宝故障
        fun washingExceptionsUrl(): String {
            return NetWorkApi.getBaseUrl() + ContextCompatUtils.getString2(R.string.url_washing_exceptions)
        }

        //香氛机离线
        fun scentOffQuestionUrl(): String {
            return NetWorkApi.getBaseUrl() + ContextCompatUtils.getString2(R.string.url_scent_off_question)
        }

        //香氛机故障
        fun scentQuestionUrl(): String {
            return NetWorkApi.getBaseUrl() + ContextCompatUtils.getString2(R.string.url_scent_question)
        }


        //宠物饮水机使用教程
        fun petWaterUseCourseUrl(): String {
            return NetWorkApi.getBaseUrl() + ContextCompatUtils.getString2(R.string.pet_water_use_course)
        }
        //清洗机使用教程
        fun washingUseCourseUrl(): String {
            return NetWorkApi.getBaseUrl() + ContextCompatUtils.getString2(R.string.washing_use_course)
        }
        //香氛机使用教程
        fun scentUseCourseUrl(): String {
            return NetWorkApi.getBaseUrl() + ContextCompatUtils.getString2(R.string.scent_use_course)
        }

        //EF8 使用说明
        val ef8InstructionUrl: String
            get() = NetWorkApi.getBaseUrl() + ContextCompatUtils.getString2(R.string.ef8_instruction_url)

        //EF8 说明书
        fun instructionBookUrl(): String {
            return NetWorkApi.getBaseUrl() + ContextCompatUtils.getString2(R.string.ef8_instruction_book_url)
        }

        //EF8 使用教程
        fun useTutorialUrl(): String {
            return NetWorkApi.getBaseUrl() + ContextCompatUtils.getString2(R.string.ef8_use_course)
        }

        fun dscentUseCourseUrl(): String {
            return NetWorkApi.getBaseUrl() + ContextCompatUtils.getString2(R.string.dscent_use_course)
        }

        fun userFirstPageUrl(): String {
            return NetWorkApi.getBaseUrl() + ContextCompatUtils.getString2(R.string.url_user_first_page)
        }

         //用户协议
        fun userAgreementUrl(): String {
            // The language is added with ?lang=, so the resource path must not already carry a
            // query; the path comes from ContextCompatUtils.getString2 rather than from a caller's
            // Context.
            return NetWorkApi.getBaseUrl() + ContextCompatUtils.getString2(R.string.url_user_agreement)+"?lang="+currentLanguage()
        }

        fun userAgreementUrlFor(context: Context): String {
            // Reads the path through the given context's resources, so it resolves under that
            // context's configuration, while lang still comes from the system language.
            return NetWorkApi.getBaseUrl() + context.getResources().getString(R.string.url_user_agreement)+"?lang="+currentLanguage()
        }

        //隐私协议
        fun privacyPolicyUrl(): String {
            return NetWorkApi.getBaseUrl() + ContextCompatUtils.getString2(R.string.url_privacy_policy)+"?lang="+currentLanguage()
        }

        fun privacyPolicyUrlFor(context: Context): String {
            // Context variant of privacyPolicyUrl, following the same rule as userAgreementUrlFor.
            return NetWorkApi.getBaseUrl() + context.getResources().getString(R.string.url_privacy_policy)+"?lang="+currentLanguage()
        }

        //获取当前系统语言
        fun currentLanguage(): String {
            // Supplies the lang value to the inline builders; several builders further down call
            // SystemInfoUtils.getLanguage() directly instead, which yields the same value.
            return SystemInfoUtils.getLanguage()
        }
        /**
         * Returns only a query string that begins with ?, not a full URL: the language, the fixed
         * values platform=1 and appType=1, the OS version, the region code, the channel, the
         * device brand and model, and the login token. Only brand and model pass through
         * filterChineseValue; the other values go in unchanged.
         */
        fun buildCommonParams(): String {
            val lang = SystemInfoUtils.getLanguage()
            val sb = StringBuilder()
            sb.append("?lang=$lang")
                .append("&platform=1")
                .append("&appType=1")
                .append("&osVersion=${SystemInfoUtils.getSystemVersion()}")
                .append("&env=${NetWorkApi.getRegionCode()}")
                .append("&channel=${NetWorkHeaderParamUtils.getChannel()}")
                .append("&brand=${OkHttpCacheInterceptor.filterChineseValue(SystemInfoUtils.getDeviceBrand())}")
                .append("&phoneModel=${OkHttpCacheInterceptor.filterChineseValue(SystemInfoUtils.getDeviceModel())}")
                .append("&token=${UserLoginData.getLoginToken()}")

            // The version lookups sit in their own try, so a failure drops only the version fields
            // and the rest of the query is still returned; if getVersionName throws, versionCode
            // is skipped as well because it comes after it.
            try {
                sb.append("&appVersion=${Utils.getVersionName(ContextUtil.getContext())}")
                sb.append("&versionCode=${Utils.getVersionCode(ContextUtil.getContext())}")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            var parameters = sb.toString()
            return parameters
        }
        /**
         * Joins the base URL, linkAddress and the common query, so linkAddress should be a path
         * without its own query, since buildCommonParams already starts with ?. A null argument is
         * written as the text null, for example model null gives &model=null. navigationBarHeight
         * is sent under the key height, with defaults of 40 and 47.
         */
        fun buildLinkUrl(
            model: String?, sn: String?,  conversationId: String?, id: String?, linkAddress: String, statusBarHeight: Int = 40, navigationBarHeight: Int = 47): String {
            val sb = StringBuilder()
            sb.append(buildCommonParams())
                .append("${id}")
                .append("&conversationId=${conversationId}")
                .append("&statusBarHeight=${statusBarHeight}")
                .append("&height=${navigationBarHeight}")
                .append("&model=${model}")
                .append("${sn}")

            return NetWorkApi.getBaseUrl() + linkAddress + sb.toString()
        }

        fun inspireCareUrl(model: String?): String {
            // height is fixed at 44 here; a null model becomes the text null in the query.
            return NetWorkApi.getBaseUrl() + "/doc/inspire_care/index.html?model=${model}&lang=${currentLanguage()}&height=44"
        }
        //开源库
        fun openSourceUrl(): String {
            return NetWorkApi.getBaseUrl() + "/doc/open_source/index.html?lang=${currentLanguage()}"
        }

        fun liveChatUrl(): String {
            return NetWorkApi.getBaseUrl() + "/doc/live_chat/index.html?lang=${currentLanguage()}"
        }

        fun supportUrl(): String {
            // The login token is read at call time and sent in the query string.
            return NetWorkApi.getBaseUrl() + "/doc/services/support/index.html?lang=${currentLanguage()}&token=${UserLoginData.getLoginToken()}"
        }

        //组件页
        fun componentListUrl(): String {
            // Unlike the builders around it, this adds no lang parameter.
            return NetWorkApi.getBaseUrl() + "/doc/component_list/index.html"
        }

        //使用信息
        fun useInfomationUrl(model: String?): String {
            // type, platform and version are fixed at 1; only the language, the model and the
            // token vary.
            return NetWorkApi.getBaseUrl() + "/doc/services/app_public/use-infomation.html?lang=${currentLanguage()}&type=1&model=${model}&platform=1&version=1&token=${UserLoginData.getLoginToken()}"
        }
        //故障及离线
        fun deviceErrorUrl(model: String, error: String): String {
            // device-error.html is shared with deviceErrorUrlLang and bsGaN240DeviceErrorUrl; the
            // error value goes into localError as given.
            return NetWorkApi.getBaseUrl() + "/doc/unit_exception/device-error.html?model=${model}&lang=${currentLanguage()}&localError=${error}"
        }
        fun offlineUrl(model: String): String {
            return NetWorkApi.getBaseUrl() +"/doc/unit_exception/off-line.html?model=${model}&lang=${currentLanguage()}"
        }
        /**
         * typeStr is passed through as the type parameter, choosing which guide the page shows.
         */
        fun guidePageUrl(model: String?, typeStr: String): String {
            return NetWorkApi.getBaseUrl() + "/doc/services/device/guidePage.html?model=${model}&lang=${currentLanguage()}&type=${typeStr}"
        }

        /**
         * Builds the same URL as deviceErrorUrl, reading the language straight from
         * SystemInfoUtils, which is also what currentLanguage returns.
         */
        fun deviceErrorUrlLang(mode: String, error: String): String {
            val lang = SystemInfoUtils.getLanguage()
            return NetWorkApi.getBaseUrl() +"/doc/unit_exception/device-error.html?model=${mode}&lang=${lang}&localError=${error}"
        }
        fun offlineUrlLang(mode: String): String {
            val lang = SystemInfoUtils.getLanguage()
            return NetWorkApi.getBaseUrl() +"/doc/unit_exception/off-line.html?model=${mode}&lang=${lang}"
        }
        /**
         * The model is fixed to BS-GaN240, so only the language and the error vary.
         */
        fun bsGaN240DeviceErrorUrl(error: String): String {
            val lang = SystemInfoUtils.getLanguage()
            return NetWorkApi.getBaseUrl() +"/doc/unit_exception/device-error.html?model=BS-GaN240&lang=${lang}&localError=${error}"
        }
        fun bsGaN240OfflineUrl(): String {
            val lang = SystemInfoUtils.getLanguage()
            return NetWorkApi.getBaseUrl() +"/doc/unit_exception/off-line.html?model=BS-GaN240&lang=${lang}"
        }

        /**
         * H5文档查看
         */
        fun manualPdfViewerUrl(): String {
            val lang = SystemInfoUtils.getLanguage()
            // Uses a fixed host instead of getBaseUrl() and ends with file= and no value, so the
            // caller must append the document address.
            return "https://manual-cn.vendor.example/instruction/pdfjs/web/viewer.html?lang=${lang}&file="
        }
        /**
         * H5 数据安全策略
         */
        fun dataPolicyUrl(): String {
            return NetWorkApi.getBaseUrl() + ContextCompatUtils.getString2(R.string.url_data_policy)+"?lang="+currentLanguage()
        }

        fun dataPolicyUrlFor(context: Context): String {
            // Context variant of dataPolicyUrl; only the path lookup changes, and lang still comes
            // from the system language.
            return NetWorkApi.getBaseUrl() + context.getResources().getString(R.string.url_data_policy)+"?lang="+currentLanguage()
        }

        /**
         * H5 位置页面
         */
        fun positionUrl(): String {
            val lang = SystemInfoUtils.getLanguage()
            // Reads the language itself rather than through currentLanguage, with the same result.
            return NetWorkApi.getBaseUrl()+"/doc/services/position.html?lang=${lang}"
        }

    }


}
