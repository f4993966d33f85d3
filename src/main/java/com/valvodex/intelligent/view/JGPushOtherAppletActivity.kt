/*
 * Handles an opened push notification. It takes the payload from the intent's data URI or else
 * from the JMessageExtra extra, and parses it with Gson into JPushBean. For a new message whose
 * k_JPush contains push_url_applet, it launches a WeChat mini program. A message id equal to the
 * one stored in MMKV restarts the app instead. An empty or incomplete payload finishes the
 * activity at once.
 */
package com.valvodex.intelligent.view

import android.os.Bundle
import android.text.TextUtils

import com.base.baseus.base.AppManager
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.utils.GsonUtils
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.module_common.util.WeChatUtil
import com.valvodex.model.JPushBean
import com.ralbenia.intelligent.view.fragment.ear.Debug

import org.json.JSONException

class JGPushOtherAppletActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>,BaseModel>>() {
    val logTag = "JGPushTestActivity"
    val msgIdKey = "msg_id"
    val pushUrlKeyword = "push_url_applet"
    val appletIdSeparator = "&valvodexAppletId="
    val extrasKey = "JMessageExtra"

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun getLayoutId(): Int {
        return com.valvodex.intelligent.R.layout.activity_empty
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        handlePushIntent()
    }

    override fun onEvent() {
    }

    fun handlePushIntent() {
        val jpushUri = intent.data
        // The data URI string comes first; the extras are read only when that string is null or
        // empty.
        var extrasStr = jpushUri?.toString()

        if (TextUtils.isEmpty(extrasStr) && intent.extras != null) {
            val extras = intent.extras
            extrasStr = extras!!.getString(extrasKey)
        }
        Debug.logDebug("$logTag msg content is = $extrasStr", Debug.pageLabelFour)
        // With neither source present there is nothing to parse, so the activity closes without
        // touching MMKV.
        if (TextUtils.isEmpty(extrasStr)) {
            finish()
            return
        }
        try {
            val push: JPushBean? = GsonUtils.fromJson(extrasStr, JPushBean::class.java)
            // Both k_JPush and params must be non-empty; otherwise no id is stored and nothing is
            // launched.
            if (push == null || push.n_extras == null || TextUtils.isEmpty(push.n_extras?.k_JPush) || TextUtils.isEmpty(push.n_extras?.params)) {
                finish()
                return
            }
            val msgId = push.msg_id
            val localId = MMKVUtils.getString(msgIdKey)
            Debug.logDebug("$logTag msgId = $msgId, localId = $localId", Debug.pageLabelFour)
            // A message id equal to the stored one has already been handled
            if (TextUtils.isEmpty(localId) || localId != msgId) {
                Debug.logDebug("$logTag k_JPush = ${push.n_extras?.k_JPush}", Debug.pageLabelFour)
                // The id is saved before any launch, so a later push with the same msg_id takes
                // the restart branch below.
                MMKVUtils.putString(msgIdKey, msgId)
                if ((push.n_extras?.k_JPush?.contains(pushUrlKeyword) == true) && !TextUtils.isEmpty(push.n_extras?.params)) {
                    // Params must split into exactly two parts. For example,
                    // "pages/a&valvodexAppletId=abc" gives path "pages/a" and id "abc". Any other
                    // count launches nothing.
                    val appletParams = push.n_extras?.params?.split(appletIdSeparator)
                    Debug.logDebug("$logTag params = ${push.n_extras?.params}", Debug.pageLabelFour)
                    var bundle: List<String>? = null
                    if (appletParams != null && appletParams.size == 2) {
                        bundle = appletParams
                    }
                    if (bundle != null) {
                        Debug.logDebug("$logTag userNme = ${bundle[1]} path = ${bundle[0]}", Debug.pageLabelFour)
                        // The first segment is the path and the second is the user name passed to
                        // the launcher.
                        WeChatUtil.launchMiniProgramWithUser(bundle[1], bundle[0])
                    }
                }
            } else {
                AppManager.getInstance().restartApp(this)
                // Returns before the finish() below, so this branch does not close the activity
                // itself.
                return
            }
            finish()
        } catch (e: JSONException) {
            // A JSONException is only logged; this path skips finish().
            Debug.logDebug("$logTag msg content is = parse notification error", Debug.pageLabelFour)
        }
    }
}
