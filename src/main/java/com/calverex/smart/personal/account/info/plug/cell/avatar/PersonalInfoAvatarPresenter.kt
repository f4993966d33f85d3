/*
 * Changes the account avatar by two routes that end in one shared callback. A picture picked in
 * the system content picker returns through onActivityResult, is copied to a cache file and
 * uploaded. A default avatar chosen in PersonalIconChooseActivity is sent to the avatar update
 * API. On success, refresh fetches the user's details again and only then rebinds the view.
 */
package com.calverex.smart.personal.account.info.plug.cell.avatar

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.personal.cloud.project.proxy.UserProxy
import com.calverex.smart.personal.icon.choose.activity.PersonalIconChooseActivity
import com.calverex.smart.sdk.api.IResultCallback
import java.io.File

/**
 * Changes the account's avatar: a picture picked from the phone is uploaded, a default avatar is
 * set by its file name; either way the user's details are fetched again and the row rebinds.
 */
class PersonalInfoAvatarPresenter(
    private val activity: Activity,
    private val view: PersonalInfoAvatarContract.IView
) : PersonalInfoAvatarContract.IPresenter {
    private val business = Business()

    private val refresh = object : IResultCallback {
        override fun onError(code: String?, error: String?) {
            L.e(TAG, "avatar not changed: $code $error")
        }

        override fun onSuccess() {
            // The row rebinds only after the user info fetch succeeds, so it shows the stored
            // avatar. If that fetch fails, the failure is logged and the row keeps its old
            // picture.
            UserProxy.getUserInstance().updateUserInfo(object : IResultCallback {
                override fun onError(code: String?, error: String?) {
                    L.e(TAG, "user info not updated: $code $error")
                }

                override fun onSuccess() {
                    view.updateCell()
                }
            })
        }
    }

    override fun updateAvatarFromPic() {
        // The result comes back to the owning activity, which has to hand it to onActivityResult
        // for REQUEST_PICK_AVATAR to be handled.
        activity.startActivityForResult(
            Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
            REQUEST_PICK_AVATAR
        )
    }

    override fun goPersonalIconChooseActivity(context: Context) {
        // When the context is not a FragmentActivity there is no fragment manager for the chooser,
        // so nothing is shown.
        val manager = (context as? FragmentActivity)?.supportFragmentManager ?: return
        PersonalIconChooseActivity(object : PersonalIconChooseActivity.ChooseCallback {
            override fun onChosen(uri: String) {
                val params = ApiParams(API_SET_AVATAR, "1.0")
                params.setSessionRequire(true)
                params.putPostData("avatar", uri)
                // The Boolean body of the reply is not checked, so any successful request counts
                // as a changed avatar.
                business.asyncRequest(params, Boolean::class.javaObjectType, object : Business.ResultListener<Boolean> {
                    override fun onSuccess(bizResponse: BusinessResponse?, bizResult: Boolean?, apiName: String?) {
                        refresh.onSuccess()
                    }

                    override fun onFailure(bizResponse: BusinessResponse?, bizResult: Boolean?, apiName: String?) {
                        refresh.onError(bizResponse?.errorCode, bizResponse?.errorMsg)
                    }
                })
            }
        }).show(manager, TAG)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other request codes and cancelled picks are ignored.
        if (requestCode != REQUEST_PICK_AVATAR || resultCode != Activity.RESULT_OK) return
        val uri = data?.data ?: return
        // Every pick is written to the same cache file name, so each one overwrites the previous
        // copy.
        val file = File(activity.cacheDir, "avatar_upload")
        try {
            // If the resolver returns no stream, the whole expression is null and the upload is
            // skipped. A copied stream yields its byte count, which is never null.
            activity.contentResolver.openInputStream(uri)?.use { input ->
                file.outputStream().use { input.copyTo(it) }
            } ?: return
        } catch (e: Exception) {
            L.e(TAG, "can't read picked picture: ${e.message}")
            return
        }
        UserProxy.getUserInstance().uploadUserAvatar(file, refresh)
    }

    /** The system picker needs no permission, so nothing waits for one. */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
    }

    override fun onDestroy() {
        business.onDestroy()
    }

    companion object {
        private const val TAG = "PersonalInfoAvatar"
        const val REQUEST_PICK_AVATAR = 0x1a0
        private const val API_SET_AVATAR = "m.life.app.user.avatar.update"
    }
}
