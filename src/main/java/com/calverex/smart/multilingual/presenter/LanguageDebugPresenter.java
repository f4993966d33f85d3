/*
 * Builds the debug screen's rows when created and again after each switch change, reading the
 * tool's on/off flag from storage. The release row appears only while the tool is on.
 * uploadAppLanguage posts the current locale's tag with the session and shows loading until an
 * answer comes. switchAppLanguage closes the open activities and restarts the app. switchToRelease
 * clears the flag before that restart. onDestroy also ends the request helper.
 */
package com.calverex.smart.multilingual.presenter;

import android.content.Context;
import android.widget.Toast;

import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.base.database.StorageHelper;
import com.calverex.smart.android.mvp.presenter.BasePresenter;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.multilingual.bean.LanguageBean;
import com.calverex.smart.multilingual.bean.UploadAppLanguageCallback;
import com.calverex.smart.multilingual.model.ILanguageDebugView;
import com.calverex.smart.personal.setting.plug.R;
import com.calverex.smart.utils.CommonUtil;
import com.calverex.stencil.app.Constant;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The language debug screen's logic: the debug tool switch is kept in storage, the app language is
 * uploaded to the cloud before the app restarts in it, and switching to release turns the tool
 * off and restarts the app with the release texts.
 */
public class LanguageDebugPresenter extends BasePresenter {

    /** Whether the language debug tool is on. */
    public static final String KEY_DEBUG_TOOL_OPEN = "THING_LANGUAGE_DEBUG_TOOL_OPEN";
    private static final String API_UPLOAD_APP_LANGUAGE = "m.life.app.language.upload";
    private static final String USER_GUIDE_MINI_APP = "languageDebugUserGuide";

    private final Context mContext;
    private final ILanguageDebugView mView;
    private final Business mBusiness = new Business();

    public LanguageDebugPresenter(Context context, ILanguageDebugView view) {
        this.mContext = context;
        this.mView = view;
        updateItems();
    }

    private void updateItems() {
        // Reads as off when the flag has never been stored.
        boolean open = StorageHelper.getBooleanValue(KEY_DEBUG_TOOL_OPEN, false);
        List<LanguageBean> items = new ArrayList<>();
        items.add(new LanguageBean(LanguageBean.TYPE_DEBUG_TOOL, mContext.getString(R.string.thing_debug_language_mode), null, open));
        items.add(new LanguageBean(LanguageBean.TYPE_APP_LANGUAGE, mContext.getString(R.string.multilingual_app_language),
                appLocale().getDisplayName(appLocale()), false));
        items.add(new LanguageBean(LanguageBean.TYPE_USER_GUIDE, mContext.getString(R.string.multilingual_user_guide), null, false));
        if (open) {
            items.add(new LanguageBean(LanguageBean.TYPE_RELEASE, mContext.getString(R.string.multilingual_switch_to_release), null, false));
        }
        mView.updateItems(items);
    }

    private Locale appLocale() {
        // The configuration's first locale is the one resources try first. getLocales needs API 24
        // or higher.
        return mContext.getResources().getConfiguration().getLocales().get(0);
    }

    public void switchDebugTool(boolean open) {
        StorageHelper.setBooleanValue(KEY_DEBUG_TOOL_OPEN, open);
        updateItems();
    }

    public void launchUserGuideMiniApp() {
        // Builds a link of the form "<scheme>://miniApp?uniqueCode=languageDebugUserGuide" and
        // lets the router open it.
        UrlRouter.execute(mContext, UrlRouter.getScheme() + "://miniApp?uniqueCode=" + USER_GUIDE_MINI_APP);
    }

    /**
     * Sends the app language to the cloud; the callback runs when the answer comes, whatever it is.
     */
    public void uploadAppLanguage(UploadAppLanguageCallback callback) {
        mView.showLoading();
        ApiParams params = new ApiParams(API_UPLOAD_APP_LANGUAGE, "1.0");
        params.setSessionRequire(true);
        // toLanguageTag gives a BCP 47 tag, for example "en-US" for English in the United States.
        params.putPostData("lang", appLocale().toLanguageTag());
        mBusiness.asyncRequest(params, Boolean.class, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                mView.hideLoading();
                // Shows the error message from the response, or the API name when there is no
                // response.
                Toast.makeText(mContext, bizResponse == null ? apiName : bizResponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
                callback.onFinish();
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                mView.hideLoading();
                // Both branches hide the loading view before they run the callback, so the caller
                // never continues with the spinner still showing.
                callback.onFinish();
            }
        });
    }

    /** Restarts the app so that its texts load again in the app language. */
    public void switchAppLanguage() {
        // The open activities are closed first, and only then is the restart requested.
        Constant.finishActivity();
        CommonUtil.restartApplication(mContext);
    }

    public void switchToRelease() {
        // The flag is written before the restart, so the restarted app reads the tool as off and
        // shows no release row.
        StorageHelper.setBooleanValue(KEY_DEBUG_TOOL_OPEN, false);
        switchAppLanguage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The request helper ends with the presenter, so uploadAppLanguage should not be called
        // after onDestroy.
        mBusiness.onDestroy();
    }
}
