/*
 * Opens mini-widget popups in a separate dialog activity, and builds embedded widget views from
 * deploy entries. The three showMiniWidgetDialog overloads all end in the one taking
 * IMiniAppWidgetDialogCB. That one records the url in mUrl to suppress repeat opens, starts
 * GZLWidgetDialogActivity with a random dialog id, and waits on the ThingLiveBus showDialog and
 * unSupport channels for that id. A later dismissDialog event, matched by the dialog's hash,
 * clears mUrl again. createMiniWidgetView blocks its caller while each entry is resolved on IO to
 * a godzilla url and added to a GodzillaMiniWidget builder.
 */
package com.zenlanex.smart.gzlminiapp.widget.service

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.annotation.GravityInt
import androidx.lifecycle.Observer

import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.bean.CodeConfigInfo
import com.zenlanex.smart.gzlminiapp.core.codeconfig.GZLCodeConfig
import com.zenlanex.smart.gzlminiapp.core.pad.GZLPadUtil
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.open.api.AbsMiniWidgetService
import com.zenlanex.smart.gzlminiapp.open.callback.IMiniAppResultCallback
import com.zenlanex.smart.gzlminiapp.open.callback.IMiniAppWidgetDialogCB
import com.zenlanex.smart.gzlminiapp.widget.api.IGZLMiniWidget
import com.zenlanex.smart.gzlminiapp.widget.event.EventDefineOfGZLInnerWidgetEvent
import com.zenlanex.smart.gzlminiapp.widget.open.WidgetCreatorBuilder
import com.zenlanex.smart.gzlminiapp.widget.pop.GZLWidgetDialogActivity
import com.zenlanex.smart.gzlminiapp.widget.pop.GZLWidgetDialogControl
import com.zenlanex.smart.gzlminiapp.widget.sdk.GZLMiniWidgetDeployBuilder
import com.zenlanex.smart.gzlminiapp.widget.sdk.GodzillaMiniWidget
import com.calverex.android.eventbus.ThingLiveBus
import com.calverex.smart.thingmodule_annotation.ThingService

import java.security.SecureRandom

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

@ThingService("com.zenlanex.smart.gzlminiapp.open.api.AbsMiniWidgetService")
class MiniWidgetServiceImpl : AbsMiniWidgetService() {

    /**
     * Url of the popup currently opening or open; read by the duplicate check and cleared by the
     * show, unSupport and dismiss observers; null means nothing is tracked.
     */
    private var mUrl: String? = null
    @Deprecated(
        message = "The showGravity property has been deprecated and can be used to specify the display of popup widgets by passing miniPosition top/bottom through the url",
        replaceWith = ReplaceWith("showMiniWidgetDialog(context, url, null)")
    )
    /**
     * showGravity is ignored here; the call passes a null callback, so the caller gets no result.
     */
    override fun showMiniWidgetDialog(
        context: Context?, url: String?, @GravityInt showGravity: Int
    ) {
        // The cast selects the IMiniAppWidgetDialogCB overload, since a bare null would match both
        // callback overloads.
        showMiniWidgetDialog(context, url, null as IMiniAppWidgetDialogCB?)
    }

    override fun showMiniWidgetDialog(
        context: Context?, url: String?, resultCallback: IMiniAppResultCallback<Dialog>?
    ) {
        // Adapts a single-result callback: a shown dialog is forwarded, while the unsupported case
        // is dropped and the caller hears nothing.
        showMiniWidgetDialog(context, url, object : IMiniAppWidgetDialogCB {
            override fun result(dialog: Dialog?) {
                resultCallback?.result(dialog)
            }

            override fun unSupport(dialog: Dialog?) {
            }
        })
    }

    override fun showMiniWidgetDialog(context: Context?, url: String?, resultCallback: IMiniAppWidgetDialogCB?) {
        // A call is skipped only when the same non-empty url is tracked and isClickValid returns
        // false; otherwise a new popup is started even for the same url.
        if (!TextUtils.isEmpty(mUrl) && mUrl == url && !GZLMiniAppUtil.isClickValid()) {
            GZLLog.i(TAG, "widget is showing, ignore duplicate open")
            return
        }
        // Set before the activity starts, so a rapid second call sees it.
        mUrl = url

        // The id ties bus events back to this call, because the observers below receive the events
        // of every dialog on the shared channels.
        val dialogId = generateDialogId()

        val bundle = Bundle()
        bundle.putString("miniUrl", url)
        bundle.putInt("widget_dialog_id_key", dialogId)

        // The application context cannot start an activity into an existing task, hence
        // FLAG_ACTIVITY_NEW_TASK.
        val intent = Intent(context?.applicationContext, GZLWidgetDialogActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtras(bundle)
        context?.applicationContext?.startActivity(intent)

        // observeForever needs no lifecycle owner; the observer ignores other ids and removes
        // itself once its own id arrives.
        ThingLiveBus.of(EventDefineOfGZLInnerWidgetEvent::class.java)
            .showDialog().observeForever(object : Observer<Int> {
                override fun onChanged(value: Int) {
                    if (dialogId == value) {
                        val dialog = GZLWidgetDialogControl.getDialog(value)
                        if (dialog != null) {
                            // Dismissal is matched by the dialog's hashCode, not by dialogId, and
                            // is watched only after the dialog exists.
                            observeDialogDismiss(url, dialog.hashCode())
                            resultCallback?.result(dialog)
                        } else {
                            // No dialog is registered for this id, so the url is released and can
                            // be opened again.
                            resetUrlIfMatch(url)
                        }
                        ThingLiveBus.of(EventDefineOfGZLInnerWidgetEvent::class.java).showDialog().removeObserver(this)
                    }
                }
            })

        ThingLiveBus.of(EventDefineOfGZLInnerWidgetEvent::class.java)
            .unSupport().observeForever(object : Observer<Int> {
                override fun onChanged(value: Int) {
                    if (dialogId == value) {
                        // The url is released before the callback, and unSupport is reported only
                        // if a dialog is still registered for the id.
                        resetUrlIfMatch(url)
                        val dialog = GZLWidgetDialogControl.getDialog(value)
                        if (dialog != null) {
                            resultCallback?.unSupport(dialog)
                        }
                        ThingLiveBus.of(EventDefineOfGZLInnerWidgetEvent::class.java).unSupport()
                            .removeObserver(this)
                    }
                }
            })
    }

    private fun generateDialogId(): Int {
        // nextInt(10000) yields 0 to 9999, so ids run from 1 to 10000 and are never 0.
        return SecureRandom().nextInt(10000) + 1
    }

    private fun observeDialogDismiss(url: String?, dialogHash: Int) {
        ThingLiveBus.of(EventDefineOfGZLInnerWidgetEvent::class.java)
            .dismissDialog().observeForever(object : Observer<Int> {
                override fun onChanged(dismissHash: Int) {
                    if (dialogHash == dismissHash) {
                        resetUrlIfMatch(url)
                        ThingLiveBus.of(EventDefineOfGZLInnerWidgetEvent::class.java).dismissDialog().removeObserver(this)
                    }
                }
            })
    }

    /**
     * Compares against the url captured by the caller. Example: open A, then B, so mUrl is B; A's
     * later dismiss passes A, nothing matches, and B stays tracked.
     */
    private fun resetUrlIfMatch(url: String?) {
        // Only clears the currently opened url.
        if (mUrl == url) {
            mUrl = null
        }
    }

    /**
     * runBlocking holds the calling thread until the IO work finishes; null is returned when there
     * are no deploy entries.
     */
    override fun createMiniWidgetView(widgetCreatorBuilder: WidgetCreatorBuilder): IGZLMiniWidget? {
        return runBlocking {
            val context: Context = widgetCreatorBuilder.context
            val builders = widgetCreatorBuilder.deployCreatorBuilders
            if (builders.isNullOrEmpty()) {
                return@runBlocking null
            }
            withContext(Dispatchers.IO) {
                val builder: GodzillaMiniWidget.Builder = GodzillaMiniWidget.Builder(context)

                val customWidth = widgetCreatorBuilder.customWidth
                val customHeight = widgetCreatorBuilder.customHeight
                // Non-positive sizes leave the builder's own dimensions untouched.
                if (customWidth > 0) {
                    builder.setCustomWidth(customWidth)
                }
                if (customHeight > 0) {
                    builder.setCustomHeight(customHeight)
                }

                // Each entry adds at most one widget; an entry left through return@forEach adds
                // nothing.
                builders.forEach { deployCreatorBuilder ->
                    var tempUrl = deployCreatorBuilder.url
                    val entryCode = deployCreatorBuilder.entryCode
                    // An entry with neither a url nor an entry code is skipped.
                    if (TextUtils.isEmpty(tempUrl) && TextUtils.isEmpty(entryCode)) {
                        return@forEach
                    }
                    var mpId: String? = null
                    if (!entryCode.isNullOrEmpty()) {
                        val configInfo = GZLCodeConfig.getConfigInfo(entryCode)
                        // On a pad, an entry whose config marks no pad support is skipped; a
                        // missing config or flag does not skip it.
                        if (GZLPadUtil.isPad() && (configInfo?.data as CodeConfigInfo?)?.isSupportPad == false) {
                            return@forEach
                        }
                        // The id is read even when the lookup failed, and is used below to prefix
                        // a url that lacks the godzilla scheme.
                        mpId = (configInfo?.data as CodeConfigInfo?)?.miniprogramId
                        // The entry's url is replaced only when the lookup succeeded and returned
                        // a non-empty path.
                        if (configInfo.isSuccess) {
                            val path = (configInfo.data as CodeConfigInfo?)?.miniprogramPath
                            if (!path.isNullOrEmpty()) {
                                val version =
                                    (configInfo.data as CodeConfigInfo?)?.miniprogramVersion
                                // Example: path "pages/a" with version "1.2" becomes
                                // "pages/a?miniprogramVersion=1.2"; "pages/a?x=1" becomes
                                // "pages/a?x=1&miniprogramVersion=1.2".
                                var codePathUrl = path
                                //如果码牌与url同时配置，则优先处理码牌。
                                if (!TextUtils.isEmpty(version)) {
                                    // Concatenate miniprogramVersion to the link to ensure that the final URL created is with version Number.
                                    codePathUrl = if (path.contains("?")) {
                                        "$path&miniprogramVersion=$version"
                                    } else {
                                        "$path?miniprogramVersion=$version"
                                    }
                                }
                                tempUrl = codePathUrl
                            }
                        }
                    }
                    if (!tempUrl.isNullOrEmpty()) {
                        if (!tempUrl.startsWith("godzilla://")) {
                            if (mpId.isNullOrEmpty()) {
                                return@forEach
                            }
                            tempUrl = "godzilla://$mpId/$tempUrl"
                        }
                        // An entry whose deploy builder returns null is skipped.
                        val deployBuild =
                            GZLMiniWidgetDeployBuilder.newBuilderByUrl(tempUrl, 2).build()
                                ?: return@forEach
                        deployCreatorBuilder.lifecycleCB?.let {
                            deployBuild.setLifecycleCallback(it)
                        }
                        deployCreatorBuilder.errorCB?.let {
                            deployBuild.setErrorCallback(it)
                        }
                        builder.addWidget(deployBuild)
                    } else {
                        // An empty url here, which happens when only an entry code was given and
                        // no path was resolved, makes the whole call return null and drops widgets
                        // already added.
                        return@withContext null
                    }
                }
                // The widget is built even if every entry was skipped.
                builder.setWidgetDisplayMode(2).build()
            }
        }
    }

    companion object {
        /**
         * The log tag uses the abstract service's name, not this class's.
         */
        const val TAG = "AbsMiniWidgetService"
    }
}
