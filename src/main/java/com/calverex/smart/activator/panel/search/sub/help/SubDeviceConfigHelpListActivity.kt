/*
 * Shows the help list of device categories for a gateway and opens the help page of the tapped
 * entry. initData reads the gateway id from the intent and asks the presenter for the list. The
 * presenter answers through onQueryListSuccess, which keeps only entries that have both an icon
 * and a name, stores them in mDataSource and refreshes the adapter. A tap maps the entry's first
 * link mode to a help URL. While the activity lives it is registered on the SDK event bus, and a
 * JsBridgeEventModel either opens the sub-device search for the same gateway or simply closes the
 * page.
 */
package com.calverex.smart.activator.panel.search.sub.help

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calverex.smart.activator.core.kit.bean.CategoryLevelThirdBean
import com.calverex.smart.activator.core.kit.bean.DeviceTypeConfigBean
import com.calverex.smart.activator.core.kit.constant.ConfigModeEnum
import com.calverex.smart.activator.panel.search.R
import com.calverex.smart.activator.panel.search.lightning.adapter.SpacesItemDecoration
import com.calverex.smart.activator.panel.search.presenter.DefaultBaseActivityImplWithPresenter
import com.calverex.smart.activator.panel.search.sub.search.SubDeviceConfigSearchActivity
import com.calverex.smart.activator.ui.kit.eventbus.model.JsBridgeEventModel
import com.calverex.smart.activator.ui.kit.theme.getActivatorColor
import com.calverex.smart.activator.ui.kit.theme.isDarkActivatorColor
import com.calverex.smart.activator.ui.kit.utils.UrlUtil
import com.calverex.smart.base.utils.ThingBarUtils
import com.calverex.smart.sdk.ThingSdk
import com.calverex.smart.utils.CommonUtil

class SubDeviceConfigHelpListActivity :
    DefaultBaseActivityImplWithPresenter<SubDeviceConfigHelpListPresenter>(),
    Contract.View {

    private lateinit var mAdapter: SubDeviceConfigHelpListAdapter
    private var rv: RecyclerView? = null
    /**
     * Filled only by onQueryListSuccess; the click listener indexes it directly by adapter
     * position.
     */
    private val mDataSource: ArrayList<CategoryLevelThirdBean> = ArrayList()
    private var mGatewayId: String? = null

    override fun getLayoutId(): Int {
        return R.layout.config_activity_device_config_help
    }

    override fun initData() {
        // If the extra is missing, the id stays null and the query is sent with an empty string.
        mGatewayId = intent.getStringExtra(GATEWAY_ID)
        mPresenter?.queryList(mGatewayId ?: "")
    }

    override fun initEvent() {
        // The callback argument is the tapped position in mDataSource; entries whose linkModeTypes
        // is null or empty do nothing, and only the first mode picks the URL.
        mAdapter.setOnItemClickListener {
            if (mDataSource[it].linkModeTypes != null && mDataSource[it].linkModeTypes.isNotEmpty()
            ) {
                UrlUtil.gotoHelpUrl(
                    this,
                    getHelpUrl(mDataSource[it].linkModeTypes[0], mDataSource[it].display),
                    ""
                )
            }
        }
    }

    override fun initPresenter() {
        mPresenter = SubDeviceConfigHelpListPresenter(this, this)
    }

    override fun initSystemBarColor() {
        CommonUtil.initSystemBarColor(this,
            getActivatorColor(), true, !isDarkActivatorColor())
        ThingBarUtils.setStatusBarColor(this, getActivatorColor());
        ViewCompat.getFitsSystemWindows(findViewById(R.id.root_view));
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        rv = findViewById(R.id.rv)
        // mAdapter is lateinit and assigned only here, so initEvent and onQueryListSuccess depend
        // on initView having run first.
        mAdapter = SubDeviceConfigHelpListAdapter(mDataSource)
        val spaceItemDecoration = SpacesItemDecoration(3)
        rv!!.addItemDecoration(spaceItemDecoration)
        rv!!.layoutManager = LinearLayoutManager(this)
        rv!!.adapter = mAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy, so onEvent is delivered only while this
        // activity exists.
        ThingSdk.getEventBus().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        ThingSdk.getEventBus().unregister(this)
    }

    /**
     * Every event closes the page; only CONFIRM_ACTION first starts the search screen, passing the
     * same gateway id, which may be null.
     */
    fun onEvent(model: JsBridgeEventModel) {
        if (CONFIRM_ACTION == model.action) {
            SubDeviceConfigSearchActivity.actionStart(this, mGatewayId)
        }
        finish()
    }

    override fun onQueryListSuccess(list: List<CategoryLevelThirdBean>) {
        mDataSource.clear()
        list.forEach {
            // Entries with an empty icon or name are dropped; for example, 5 results of which 2
            // have no name show 3 rows, and an empty result clears the list.
            if (!TextUtils.isEmpty(it.icon) && !TextUtils.isEmpty(it.name)) {
                mDataSource.add(it)
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Compares mode with each ConfigModeEnum type in turn and returns the matching URL from
     * display. A null URL or an unmatched mode yields "". Note that WN reads wcHelpUrl.
     */
    private fun getHelpUrl(mode: Int, display: DeviceTypeConfigBean): String {
        if (mode == ConfigModeEnum.EZ.type) {
            return display.ezHelpUrl ?: ""
        } else if (mode == ConfigModeEnum.AP.type) {
            return display.apHelpUrl ?: ""
        } else if (mode == ConfigModeEnum.ZIGSUB.type) {
            return display.zigsubHelpUrl ?: ""
        } else if (mode == ConfigModeEnum.QC.type) {
            return display.qcHelpUrl ?: ""
        } else if (mode == ConfigModeEnum.NB.type) {
            return display.nbHelpUrl ?: ""
        } else if (mode == ConfigModeEnum.GPRS.type) {
            return display.gprsHelpUrl ?: ""
        } else if (mode == ConfigModeEnum.BT.type) {
            return display.btHelpUrl ?: ""
        } else if (mode == ConfigModeEnum.WN.type) {
            return display.wcHelpUrl ?: ""
        } else if (mode == ConfigModeEnum.SUB433.type) {
            return display.sub433HelpUrl ?: ""
        } else if (mode == ConfigModeEnum.QRCODE.type) {
            return display.qrHelpUrl ?: ""
        }
        return ""
    }

    companion object {
        private const val GATEWAY_ID = "gateway_id";

        const val CONFIRM_ACTION = "pushActivatorEZModeView"

        /**
         * A null gatewayId is passed through as the extra, and initData then queries with "".
         */
        fun actionStart(ctx: Context, gatewayId: String?) {
            ctx.startActivity(
                Intent(ctx, SubDeviceConfigHelpListActivity::class.java).apply {
                    putExtra(GATEWAY_ID, gatewayId)
                }
            )
        }
    }
}
