/*
 * Serves as the base activity for mini-app pages. Content views pass through wrapPanelView, which
 * applies the pad style adapter when GZLWrapper reports a normal pad layout, and the root actually
 * installed is kept in mPanelTopView. setPadAttributes sizes the window, themes the status and
 * navigation bars against that root and pushes an entry onto the shared listWindows, which finish
 * pops again, so the two calls pair up across activities. Permission listeners are held until they
 * report a result handled. Every activity start plays PageAnimUtil's navigate transition unless
 * the intent carries a pageAnim extra.
 */
package com.zenlanex.smart.gzlminiapp.core.view

import android.content.res.Configuration
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import com.facebook.react.modules.core.PermissionAwareActivity
import com.facebook.react.modules.core.PermissionListener
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.pad.GZLPadUtil
import com.zenlanex.smart.gzlminiapp.core.pad.MiniAppPadStyleAdapter
import com.zenlanex.smart.gzlminiapp.core.utils.PageAnimUtil
import com.zenlanex.smart.gzlminiapp.core.utils.StatusBarUtil
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.R

abstract class GZLBaseActivityZero : AppCompatActivity(), PermissionAwareActivity {
    /**
     * Listeners registered through requestPermissions; being a set, registering the same listener
     * twice keeps a single entry.
     */
    private val permissionListeners = HashSet<PermissionListener>()
    /**
     * Handed to the pad style adapter in wrapPanelView, so it must be set before setContentView
     * for the adapter to see it.
     */
    var miniApp: MiniApp? = null
    /**
     * Root that was really installed, the pad-wrapped view or the original; setPadAttributes pads
     * the navigation bar on it and falls back to the decor view while it is null.
     */
    var mPanelTopView: View? = null
    /**
     * Page type given to the pad adapter; subclasses may override it.
     */
    open var pageType: String? = "full"
    var layoutContainer: CardView? = null
    // ============================= 通⽤框架逻辑 ======================================
    override fun setContentView(layoutResID: Int) {
        // Inflated without a parent so the view can be wrapped before it is attached.
        val contentView = LayoutInflater.from(this).inflate(layoutResID, null)
        val ret = wrapPanelView(contentView)
        mPanelTopView = ret
        super.setContentView(ret)
    }

    override fun setContentView(view: View?) {
        val ret = wrapPanelView(view)
        mPanelTopView = ret
        super.setContentView(ret)
    }

    private fun wrapPanelView(view: View?): View? {
        // A null view is returned unchanged, and the adapter runs only in the normal pad case.
        return if (view != null && GZLWrapper.showAsNormalPad(this))
            MiniAppPadStyleAdapter(miniApp, pageType).modify(this, view) else view
    }

    override fun checkPermission(permission: String, pid: Int, uid: Int): Int {
        return super.checkPermission(permission, pid, uid)
    }

    override fun checkSelfPermission(permission: String): Int {
        return super.checkSelfPermission(permission)
    }

    override fun finish() {
        super.finish()
        // Pops the entry that setPadAttributes pushed under the same GZLPadUtil check; the
        // emptiness test keeps a finish without a matching push from throwing on removeLast.
        if (GZLPadUtil.showAsNormalPad()) {
            if (listWindows.isNotEmpty()) {
                listWindows.removeLast()
            }
        }
    }

    /**
     * Defaults to the activity's class name relative to its package, as Activity.getLocalClassName
     * returns.
     */
    open val pageName: String
        get() = localClassName

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onDestroy() {
        // Listeners are held until they report a result as handled, or until destroy.
        permissionListeners.clear()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Iterates a copy so listeners can be removed from the set inside the loop; a listener
        // returning true is dropped, one returning false stays registered for later results.
        for (permissionListener in permissionListeners.toList()) {
            if (permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                permissionListeners.remove(permissionListener)
            }
        }
    }

    override fun requestPermissions(permissions: Array<String>, requestCode: Int, listener: PermissionListener?) {
        // A null listener is not stored, but the system request is still made.
        listener?.let { permissionListeners.add(it) }
        // 使用普通方式请求权限
        ActivityCompat.requestPermissions(this, permissions, requestCode)
    }

    /**
     * Call after setContentView so mPanelTopView holds the installed root; does nothing unless
     * GZLPadUtil reports a normal pad layout.
     */
    fun setPadAttributes() {
        // 如果使⽤padUI样式，统⼀所有样式在此处设置
        if (!GZLPadUtil.showAsNormalPad()) {
            return
        }
        // Without a window nothing is styled and no listWindows entry is pushed, so finish may
        // then pop another activity's entry.
        val win = window ?: return
        // 获取或创建LayoutParams
        val layoutParams = win.attributes ?: WindowManager.LayoutParams()
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        // Window fills the screen anchored top centre, and clearing the dim flag keeps content
        // behind it from being darkened.
        layoutParams.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        //清除背景变暗效果
        win.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        win.attributes = layoutParams
        // Bars are put in light mode exactly when the app is not dark, and the window background
        // takes the matching b1 colour resource.
        val isTrueDark = GZLWrapper.isAppCurrentDark()
        val backgroundColor = if (isTrueDark)
            R.color.wrapper_theme_color_b1_dark
        else
            R.color.wrapper_theme_color_b1_light
        val navBarParent = mPanelTopView ?: win.decorView
        StatusBarUtil.setNavBarLightModeAndPadding(this, navBarParent, !isTrueDark)
        StatusBarUtil.setStatusBarModeAndColor(this, !isTrueDark, Color.TRANSPARENT)
        StatusBarUtil.setPadColor(this, Color.TRANSPARENT)
        StatusBarUtil.setFitsSystemWindows(this)
        listWindows.let {
            // Pushes size plus one, so values run 1, 2, 3 as activities stack; with two entries
            // present the new one is 3. finish removes the last entry whatever its value.
            val indexOfWindow = it.size
            win.setBackgroundDrawableResource(backgroundColor)
            it.add(indexOfWindow + 1)
        }
    }

    override fun shouldShowRequestPermissionRationale(permission: String): Boolean {
        return super.shouldShowRequestPermissionRationale(permission)
    }

    override fun startActivities(intents: Array<out Intent?>?) {
        super.startActivities(intents)
        val intent = intents?.lastOrNull()
        // Checks the last of the intents just started, the page that is shown.
        if (intent != null && intent.hasExtra("pageAnim")) {
            return
        }
        PageAnimUtil.navigatorTo(this)
    }

    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)
        // Only the presence of the pageAnim extra is checked, never its value; with it the default
        // navigate transition is skipped.
        if (intent != null && intent.hasExtra("pageAnim")) {
            return
        }
        PageAnimUtil.navigatorTo(this)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        super.startActivityForResult(intent, requestCode, options)
        // Same opt-out rule as startActivity.
        if (intent != null && intent.hasExtra("pageAnim")) {
            return
        }
        PageAnimUtil.navigatorTo(this)
    }

    companion object {
        /**
         * Process-wide stack shared by every subclass: one entry per setPadAttributes call,
         * removed from the end by finish.
         */
        val listWindows = ArrayList<Int>()
    }
}
