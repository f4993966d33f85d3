/*
 * Shows the authorization scopes held by one mini app, and lets the user switch into a manage mode
 * where entries can be deleted. A caller starts it through the companion launcher, which packs the
 * scope list and the mini app's two ids into the intent. onCreate reads them back, resolves the
 * mini app, builds the header and the list, then feeds the list to the adapter. The view model's
 * isInfoMode value is the one mode switch: tapping the header text toggles it, and its observer
 * relabels that text and tells the adapter to redraw. showDelDialog asks for confirmation before a
 * row at a given position is deleted.
 */
package com.zenlanex.smart.gzlminiapp.core.more

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenlanex.smart.gzlminiapp.R
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.GZLAuthScopeInfoListBean
import com.zenlanex.smart.gzlminiapp.core.dialog.CommonDialog
import com.zenlanex.smart.gzlminiapp.core.utils.GZLGlide
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.core.utils.PageAnimUtil
import com.zenlanex.smart.gzlminiapp.core.utils.StatusBarUtil
import com.zenlanex.smart.gzlminiapp.core.view.GZLBaseActivityZero
import com.zenlanex.smart.gzlminiapp.core.view.GZLSimpleImageView
import com.zenlanex.smart.gzlminiapp.core.view.navigatorbar.GZLNavigationBar
import com.calverex.smart.auto.page.track.api.PageType
import com.calverex.smart.auto.page.track.api.eum.Track
import com.calverex.smart.auto.page.track.api.eum.TrackPageType

@Track(childrenDefaultEnabled = false)
@TrackPageType(pageType = PageType.MINI_APP)
class GZLMoreAuthInfoDetailActivity: GZLBaseActivityZero() {

    /**
     * Created on first use in initList, after onCreate has set miniApp; touching it earlier would
     * bind the adapter to whatever miniApp held at that moment.
     */
    internal val mAdapter: GZLMoreAuthInfoDetailAdapter by lazy {
        GZLMoreAuthInfoDetailAdapter(miniApp, AuthInfoItemClickListener(this))
    }
    internal val mVM: GZLMoreAuthInfoDetailVM by lazy {
        ViewModelProvider(this).get(GZLMoreAuthInfoDetailVM::class.java)
    }
    override val pageName: String get() {
        return GZLMoreAuthInfoDetailActivity::class.java.name
    }

    /**
     * Only the system back path plays the navigatorBack transition; the toolbar back button calls
     * finish() directly.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        PageAnimUtil.navigatorBack(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_miniapp_setting_authinfo_detail)
        // These keys match the ones gotoMoreAuthInfoDetail writes; miniApp is resolved first
        // because initTitle and the lazily built adapter both read it.
        val miniAppId = this.intent.getStringExtra("miniAppId")
        val extraId = this.intent.getStringExtra("extraId")
        miniApp = GZLMiniAppManager.getInstance().getMiniApp(miniAppId, extraId)
        initNavBar()
        initTitle()
        initList()
        // Read under the same key the launcher writes, "list".
        val list: ArrayList<GZLAuthScopeInfoListBean.GZLAuthScopeInfoBean> = this.intent.getSerializableExtra(
            PARAMS_KEY_AUTHINFO_LIST) as ArrayList<GZLAuthScopeInfoListBean.GZLAuthScopeInfoBean>
        updateAuthInfoItemState(list)
        findViewById<TextView>(R.id.miniapp_tv_authinfo_state).setOnClickListener {
            // Flips the current mode, and an unset value becomes true; for example true turns to
            // false, which switches every row to the delete icon.
            mVM.isInfoMode.value = mVM.isInfoMode.value?.let { !it } ?: true
        }
        // Info mode labels the button with the manage text, manage mode labels it with the
        // complete text, and the adapter rebinds every row for the new mode.
        mVM.isInfoMode.observe(this) {
            findViewById<TextView>(R.id.miniapp_tv_authinfo_state).setText(
                if (it) getString(MINI_PLATFORM_GAINDE_INFO_MANAGE)
                else getString(MINI_PLATFORM_GAINDE_INFO_COMPLETE))
            mAdapter.changeMode(it)
        }
        // Set after the observer is attached, so the first delivered value draws the label and the
        // rows in info mode.
        mVM.isInfoMode.value = true
    }


    private fun initNavBar(){
        val bar = findViewById<GZLNavigationBar>(R.id.gzlToolbar)
        bar.showBackButton()
        bar.setOnBackClickListener {
            finish()
        }
    }

    private fun initTitle() {
        val name = GZLMiniAppUtil.getLangMiniAppName(miniApp)
        if(name != null) {
            findViewById<TextView>(R.id.miniapp_tv_authinfo_name)
                .text = name
        }
        miniApp?.miniAppIcon?.let { url ->
            val miniAppIv = findViewById<GZLSimpleImageView>(R.id.miniapp_iv_authinfo_miniappicon);
            GZLGlide.load(miniAppIv, url)
        }
        findViewById<TextView>(R.id.miniapp_tv_authinfo_title)
            .text = getString(MINI_PLATFORM_GAINDE_INFO_DESCRIBE)
        // A missing mini app falls back to an empty id for the status bar, while the navigation
        // bar call receives the nullable id as is.
        StatusBarUtil.setStatusBarModeByMiniAppId(this, miniApp?.miniAppId ?: "")
        StatusBarUtil.setNavBarLightModeAndPaddingByMiniAppId(this, findViewById(R.id.mini_app_setting_container), miniApp?.miniAppId)
    }

    private fun initList() {
        val rv: RecyclerView= findViewById(R.id.miniapp_rv_authinfo_list)
        rv.layoutManager = LinearLayoutManager(this)
        val divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        // The custom divider drawable is applied only if the resource resolves; otherwise the
        // default divider drawable stays.
        ContextCompat.getDrawable(this, R.drawable.divider_miniapp_authinfo)?.apply {
            divider.setDrawable(this)
        }
        rv.addItemDecoration(divider)
        rv.adapter = mAdapter
    }


    /**
     * A null list closes the page instead of showing an empty list.
     */
    private fun updateAuthInfoItemState(listBean: List<GZLAuthScopeInfoListBean.GZLAuthScopeInfoBean>?) {
        if(listBean != null){
            mAdapter.updateData(listBean)
        }
        else{
            finish()
        }
    }

    /**
     * The message comes from a template in which every "##" is replaced with the scope's localized
     * name; with a template "Remove ## ?" and the name "Camera" it reads "Remove Camera ?". The
     * dialog, the scope, this activity and the position are handed to DeleteClickListener as the
     * dialog's click handler.
     */
    internal fun showDelDialog(position: Int) {
        val data = mAdapter.getItemData(position)
        val name = getString(data.i18nCode)
        CommonDialog.newInstance(null,
            getString(MINI_PLATFORM_GAINDE_INFO_DELETE_DES).replace("##", name),
            getString(MINI_PLATFORM_CANCEL), getString(MINI_PLATFORM_CONFIRM))
            .apply {
                setOnClickListener(DeleteClickListener(this, data, this@GZLMoreAuthInfoDetailActivity, position))
            }.show(supportFragmentManager,"")
    }

    /**
     * Resolves the key through the mini app's own language strings rather than Android resources;
     * this String overload sits beside Context.getString(Int).
     */
    private fun getString(i18nKey: String):String {
        return GZLMiniAppUtil.getLangStringByKey(miniApp, i18nKey)
    }

    companion object {
        private const val TAG = "GZLMoreAuthInfoDetailActivity"
        private const val PARAMS_KEY_AUTHINFO_LIST = "list"
        /**
         * A null mini app is only logged, and no activity starts; the three extras written here
         * are the ones onCreate reads back.
         */
        fun gotoMoreAuthInfoDetail(context: Context, miniApp: MiniApp?, list: ArrayList<GZLAuthScopeInfoListBean.GZLAuthScopeInfoBean>) {
            if(miniApp == null){
                GZLLog.e(TAG, "miniApp is null, so can not goto MoreAuthInfo Activity")
                return
            }
            val intent = Intent(context, GZLMoreAuthInfoDetailActivity::class.java).apply {
                putExtra("list", list)
                putExtra("miniAppId", miniApp.miniAppId)
                putExtra("extraId", miniApp.extraId)
            }
            context.startActivity(intent)
        }
        private const val MINI_PLATFORM_GAINDE_INFO_DESCRIBE = "MINI_PLATFORM_GAINDE_INFO_DESCRIBE"
        private const val MINI_PLATFORM_GAINDE_INFO_MANAGE = "MINI_PLATFORM_GAINDE_INFO_MANAGE"
        private const val MINI_PLATFORM_GAINDE_INFO_COMPLETE = "MINI_PLATFORM_GAINDE_INFO_COMPLETE"
        private const val MINI_PLATFORM_CANCEL = "MINI_PLATFORM_CANCEL" // 取消
        private const val MINI_PLATFORM_CONFIRM = "MINI_PLATFORM_CONFIRM"
        private const val MINI_PLATFORM_GAINDE_INFO_DELETE_DES = "MINI_PLATFORM_GAINDE_INFO_DELETE_DES"

    }
}
