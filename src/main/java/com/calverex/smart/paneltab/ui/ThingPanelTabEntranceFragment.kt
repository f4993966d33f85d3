/*
 * Hosts either a device/group panel or a mini app in one child-fragment slot, with loading, error
 * and snapshot overlays drawn over it. shiftPanel asks the view model to preload configuration.
 * The observers set up in onViewCreated then react: a successful preload calls
 * entranceVM.shiftPanel, and the resulting shiftPanelFrag value is built by the factory and
 * swapped into the container. shiftMiniApp skips the view model and builds its fragment directly.
 * containerFrag holds the key of the open fragment, so a switch to the same key is skipped.
 */
package com.calverex.smart.paneltab.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.calverex.sdk.blelib.BluetoothContext
import com.calverex.smart.base.utils.ThingBarUtils
import com.calverex.smart.panelcaller.R
import com.calverex.smart.paneltab.api.IContainerFragment
import com.calverex.smart.paneltab.api.IThingPanelTabEntranceView
import com.calverex.smart.paneltab.factory.ThingPanelTabFactory
import com.calverex.smart.paneltab.viewmodel.ThingPanelTabEntranceVM

/**
 * 主框架Tab场景的面板入口页面
 *
 */
class ThingPanelTabEntranceFragment : ThingPanelTabMiniAppProxy(),IThingPanelTabEntranceView {

    /**当前已打开的面板/Mini App Frag，first为其标识*/
    private var containerFrag: Pair<String, IContainerFragment>? = null

    /**面板Tab入口页面，纯展示性质的view*/
    private val statusV: ThingPanelTabStatusView?
        // Looked up on each read, so a recreated view is used; before the view exists the status
        // call does nothing.
        get() = view?.findViewById(R.id.paneltab_status_ui)

    private val entranceVM: ThingPanelTabEntranceVM by viewModels()

    override fun getEntranceFragment(): Fragment {
        return this
    }

    override fun hideEmptyDrawable() {
        statusV?.hideEmptyDrawable()
    }

    override fun hideException() {
        statusV?.hideException()
    }

    override fun hideLoading() {
        statusV?.hideLoading()
    }

    /**
     * Requests are started by the hosted child fragments, so every child receives the result, not
     * this fragment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        childFragmentManager.fragments.onEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }
    /**
     * attachToRoot is false because the fragment manager attaches the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(context)
                .inflate(R.layout.paneltab_fragment_entrance, container, false)
    }

    /**
     * The status bar color is applied 20 ms later through BluetoothContext's posting, not
     * synchronously on enter.
     */
    override fun onEnter() {
        containerFrag?.second?.onEnter()
        BluetoothContext.postDelayed({
            ThingBarUtils.setStatusBarColor(requireActivity(), 0)
        },20)
    }

    override fun onLeave() {
        containerFrag?.second?.onLeave()
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                                                     grantResults: IntArray) {
        childFragmentManager.fragments.onEach {
            it.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        entranceVM.loadingStatus.observe(viewLifecycleOwner){
            if(it){
                showLoading()
            }else{
                hideLoading()
            }
        }

        entranceVM.exceptionStatus.observe(viewLifecycleOwner){
            // Only failures are shown. This retry callback returns false and starts nothing.
            if(!it.isSuccess){
                showException(it.errorCode?:"",it.errorMsg?:"") {
                    //面板入口页面，不需要处理重试事件
                    false
                }
            }
        }

        entranceVM.preloadPanelResult.observe(viewLifecycleOwner){
           // A result without params is dropped, so neither a panel switch nor an error is shown.
           val params = it.params?: return@observe
            if(it.isSuccess){
                //配置预加载成功，可以替换面板
                entranceVM.shiftPanel(params.deviceId,params.groupId,params.initialParams)
            }else{
                //配置预加载失败，显示异常并支持重试
                showException(it.errorCode?:"",it.errorMsg?:"") {
                    // Loading is shown again only when preloadRetry reports true.
                    entranceVM.preloadRetry(this@ThingPanelTabEntranceFragment).apply {
                        if(this){
                            showLoading()
                        }
                    }
                }
            }
        }

        entranceVM.shiftPanelFrag.observe(viewLifecycleOwner){
            //使用Factory在运行时动态加载目标Fragment
            val factory = ThingPanelTabFactory.getPanelTabFragInstance(it.uiInfo.type,it.deviceId,it.groupId)
            val f = factory?.createOrGetPanelFragment(it.deviceId,it.groupId,it.uiInfo,it.params){
                //够预加载开始本渲染后，才隐藏Loading视图和截屏视图,避免出现黑屏
                hideLoading()
                hideEmptyDrawable()
            }
            if(null != f){
                // The key is string concatenation, so deviceId "abc" with groupId 12 gives
                // "abc12", and a null deviceId with 5 gives "null5". The same form is checked in
                // shiftPanel.
                containerFrag = Pair(it.deviceId + it.groupId,f)
                // The replacement also commits after state has been saved. The fragment's class
                // name is its tag.
                childFragmentManager.beginTransaction().replace(R.id.paneltab_container_ui,f.getContainerFrag(),f.javaClass.name).commitAllowingStateLoss()
            }
        }
    }

    override fun shiftMiniApp(entryCode: String,initialParams: Bundle?){
        // Reopening the same entry only clears loading, so the running mini app is kept.
        if(entryCode == containerFrag?.first){
            //目标面板已打开，无需处理
            hideLoading()
            return
        }

        // A first open shows a spinner. A switch instead freezes a snapshot of the old content,
        // which hides the blank container until the new fragment starts rendering.
        if(null == containerFrag){
            showLoading()
        }else{
            screenshotAndShowEmpty()
        }

        // The key is cleared before building, so a failed build leaves no stale key, and a later
        // request for the same entry is not skipped.
        containerFrag = null
        val factory = ThingPanelTabFactory.getHybirdContainerTabFragmnet(entryCode)
        val f = factory?.createOrGetPanelFragment(entryCode,initialParams){
            //够预加载开始本渲染后，才隐藏Loading视图和截屏视图,避免出现黑屏
            hideLoading()
            hideEmptyDrawable()
        }

        if(null != f){
            containerFrag = Pair(entryCode,f)
            childFragmentManager.beginTransaction().replace(R.id.paneltab_container_ui,f.getContainerFrag(),f.javaClass.name).commitAllowingStateLoss()
        }
    }

   override fun shiftPanel(deviceId: String?, groupId: Long, initialParams: Bundle?,contextParams: Bundle?,isTab: Boolean) {
        if(deviceId + groupId == containerFrag?.first){
            //目标面板已打开，无需处理
            hideLoading()
            return
        }

        if(null == containerFrag){
            showLoading()
        }else{
            screenshotAndShowEmpty()
        }

       containerFrag = null
        // The outcome arrives through the preloadPanelResult observer in onViewCreated.
        entranceVM.preloadPanel(requireActivity(),deviceId,groupId,initialParams,contextParams)
    }

    override fun showEmptyDrawable(drawable: Drawable) {
        statusV?.showEmptyDrawable(drawable)
    }

    /**
     * Loading is hidden first so the error and spinner never show together.
     */
    override fun showException(errorCode: String, errorMsg: String, retryCallback: () -> Boolean) {
        hideLoading()
        statusV?.showException(errorCode,errorMsg,retryCallback)
    }

    override fun showLoading() {
        statusV?.showLoading()
    }

    private fun screenshotAndShowEmpty(){
        // The snapshot is skipped when nothing is open or the child has no view yet.
        val view = containerFrag?.second?.getContainerFrag()?.view ?: return
        // Zero-sized views are skipped because Bitmap.createBitmap rejects a width or height of 0.
        // ARGB_8888 uses 4 bytes per pixel, so 1080×1920 takes about 8.3 MB.
        if(view.width > 0 && view.height >0){
            val bitmap  = Bitmap.createBitmap(view.width,view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            showEmptyDrawable(BitmapDrawable(bitmap))
        }
    }

    companion object{
        @JvmStatic
        fun newInstance():ThingPanelTabEntranceFragment{
            return ThingPanelTabEntranceFragment()
        }
    }
}
