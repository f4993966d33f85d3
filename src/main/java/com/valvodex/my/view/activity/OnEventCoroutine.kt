/*
 * Collects everything a feedback submission needs and then starts it. It gathers the remote URLs
 * of the uploaded images on Dispatchers.Default. It then works out a visitor id for users who are
 * not fully logged in, and settles the model string from the selection. Last, it shows the dialog
 * and passes everything to submitFeedbackWrapper.
 */
package com.valvodex.my.view.activity

import com.base.baseus.model.LoginVisitorMode
import com.base.baseus.model.UserLoginData
import com.base.baseus.utils.LanguageUtils
import com.orhanobut.logger.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun FeedBackDevicesActivity.onEventCoroutine() {

    val uploadImgList = withContext(Dispatchers.Default){
        val imgs = ArrayList<String>()
        imgList?.let {
            for (imgBean in it) {
                // The trailing placeholder and images without a remote URL are left out.
                if (!imgBean.isLast) {
                    imgBean.remoteUrl?.let { it1 -> imgs.add(it1) }
                }
            }
        }
        imgs
    }

    // This stays null for a user who is logged in and is not a visitor.
    var visitorId: String? = null

    if (UserLoginData.isVisitorLogin()) {
        visitorId = UserLoginData.getLoginInfo().auth
    } else if (!UserLoginData.isLoggedIn()) {
        // A cached visitor login is reused, and a new visitor is created and cached only when the
        // cached one has no auth.
        var userInfo = LoginVisitorMode().loadLogin()
        visitorId = userInfo?.auth

        if (visitorId.isNullOrEmpty()) {
            userInfo = UserLoginData.createVisitorBean()
            LoginVisitorMode().cacheLogin(userInfo)
            visitorId = userInfo.auth
        }
    }
    var model: String = selectedModel
    if (selectedModel == othersOption) {
        // For example, typing "X1" in the free-text field gives "others-X1".
        model = "others-" + et_model_others.text.toString()
    } else {
        val tag = this.resolveModel(this.selectedDevice, model)

        Logger.d("final model : $tag , it : $model")
        // The resolved tag replaces the selection only when it is not empty.
        if (tag.isNotEmpty()) model = tag
    }

    Logger.d("final model name=$model")
    Logger.d("UserLoginData.isLoggedVisitor()=" + UserLoginData.isVisitorLogin() + " ,isChinaServer = " + LanguageUtils.isChinaServer())

    showDialog()

    this.submitFeedbackWrapper(model, uploadImgList, visitorId)
}
