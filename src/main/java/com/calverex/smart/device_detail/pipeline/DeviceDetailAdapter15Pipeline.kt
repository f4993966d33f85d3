/*
 * Adjusts selected activities for edge-to-edge display, but only when the platform helper reports
 * that mode is forced. run registers an application-wide lifecycle callback. Each time an activity
 * resumes, its class name is checked against a list read from the configuration service. A
 * matching activity gets a window insets listener on the root under its content. That listener
 * pads the bottom for the system bars and moves top content below the status area, with a separate
 * margin path for the network check screen.
 */
package com.calverex.smart.device_detail.pipeline

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.gson.reflect.TypeToken
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.base.R
import com.calverex.smart.pipelinemanager.core.task.AbsPipelineTask
import com.calverex.smart.thingtangramapi.TangramApiService
import com.calverex.stencil.utils.Api35E2EUtil

class DeviceDetailAdapter15Pipeline : AbsPipelineTask() {

    /**
     * Looks the service up on every call, so a changed list applies on the next resume. A missing
     * service or value yields an empty list, and then no activity is adjusted. Entries must be
     * fully qualified class names, since they are matched against componentName.className.
     */
    private fun isNeedAdapterUI(actName: String): Boolean {
        val microService =
            MicroServiceManager.getInstance()
                .findServiceByInterface<TangramApiService>(TangramApiService::class.java.name)
        val configPages = microService?.path(ADAPTER_15_CONFIG_PATH)
            ?.value<List<String>>(emptyList(), object : TypeToken<List<String>>() {}) ?: emptyList()
        L.i(TAG,"configPages: ${configPages.joinToString()}")
        return configPages.contains(actName);
    }

    override fun run() {
        // When edge-to-edge is not forced, no callback is registered and no screen is touched.
        if (!Api35E2EUtil.forceEdge2Edge(MicroContext.getApplication())) {
            return
        }

            // Registered on the application, so it sees every activity. Only the resume callback
            // does work, and it repeats on each resume.
            MicroContext.getApplication().registerActivityLifecycleCallbacks(object :
                Application.ActivityLifecycleCallbacks {
                override fun onActivityPaused(activity: Activity) {
                }

                override fun onActivityStarted(activity: Activity) {
                }

                override fun onActivityDestroyed(activity: Activity) {
                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                }

                override fun onActivityStopped(activity: Activity) {
                }

                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                }

                override fun onActivityResumed(activity: Activity) {
                    L.i(TAG, activity.componentName.className)
                    if (!isNeedAdapterUI(activity.componentName.className)) {
                        return;
                    }
                    L.i(TAG, " fetch need adapter android15 ${activity.componentName.className}")
                    //监听窗口insets
                    val contentParent = activity.findViewById<ViewGroup?>(android.R.id.content)
                    // Without a child under android.R.id.content there is no root to attach the
                    // listener to, so the activity is left unchanged.
                    if (contentParent == null || contentParent.childCount <= 0) {
                        L.i(TAG, "can not find content parent")
                        return
                    }
                    contentParent.getChildAt(0).let {
                        // Setting a listener replaces any earlier one on the same view, so
                        // repeated resumes do not stack listeners.
                        ViewCompat.setOnApplyWindowInsetsListener(it) { v: View?, windowInsets: WindowInsetsCompat? ->
                            if (windowInsets == null) {
                                return@setOnApplyWindowInsetsListener WindowInsetsCompat.CONSUMED
                            }
                            val insets: Insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                            // Only the bottom padding changes, and it is set rather than added, so
                            // repeated dispatches with the same insets give the same result; for
                            // example, a 48 px navigation bar gives bottom padding 48.
                            v?.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), insets.bottom)
                            if (isNetCheck(activity.componentName.className)) {
                                v?.let {
                                    // The network check root is shifted with a top margin instead
                                    // of padding; this cast requires its layout params to be
                                    // MarginLayoutParams.
                                    val params = it.layoutParams as ViewGroup.MarginLayoutParams
                                    params.topMargin = insets.top
                                    it.layoutParams = params
                                }
                            } else {
                                //判断是否有main_content
                                var isAdapt = false
                                v?.let {
                                    // When a main_content view is present, it takes the top inset
                                    // as its top padding, and the later branches are skipped. For
                                    // example, a 72 px status bar gives it top padding 72.
                                    val mainContent = it.findViewById<ViewGroup?>(R.id.main_content)
                                    if (mainContent != null) {
                                        mainContent.setPadding(
                                            mainContent.paddingLeft,
                                            insets.top,
                                            mainContent.paddingRight,
                                            mainContent.paddingBottom
                                        )
                                        isAdapt = true
                                    }
                                }
                                //LinearLayout特殊处理
                                if (!isAdapt && v is LinearLayout) {
                                    val firstChild = v.getChildAt(0)
                                    // Only a first child that starts at the layout's y is padded.
                                    // isAdapt is set below in either case, so the per-child
                                    // ViewGroup pass never runs for a LinearLayout.
                                    if (firstChild.y == v.y) {
                                        //子view位于顶部
                                        firstChild.setPadding(
                                            firstChild.paddingLeft,
                                            insets.top,
                                            firstChild.paddingRight,
                                            firstChild.paddingBottom
                                        )
                                    }
                                    isAdapt = true
                                }
                                //其他ViewGroup逐个处理子view
                                if(!isAdapt && v is ViewGroup){
                                    val count = v.childCount
                                    // Every child whose y matches the parent's gets the top inset,
                                    // not just the first child.
                                    for(index in 0 until count) {
                                        val firstChild = v.getChildAt(index)
                                        if (firstChild.y == v.y) {
                                            //子view位于顶部
                                            firstChild.setPadding(
                                                firstChild.paddingLeft,
                                                insets.top,
                                                firstChild.paddingRight,
                                                firstChild.paddingBottom
                                            )
                                        }
                                    }
                                }

                            }
                            // Returning CONSUMED stops the insets from being dispatched on to the
                            // root's children, so only the padding and margins set above apply
                            // them.
                            WindowInsetsCompat.CONSUMED
                        }
                    }
                }

            })

    }

    private fun isNetCheck(componentName:String):Boolean{
        // Exact match on the fully qualified class name; any other activity takes the padding
        // path.
        return componentName == "com.calverex.netdiagnosis.panel.activity.NetworkCheckActivity"
    }

    companion object {
        private const val TAG = "DeviceDetailAdapter15Pipeline"

        /**
         * Key under which the configuration service holds the list of activity class names to
         * adjust.
         */
        const val  ADAPTER_15_CONFIG_PATH = "deviceDetailConfig:adapter15"
    }

}
