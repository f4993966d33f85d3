package com.zenlanex.smart.gzlminiapp.widget.dpc

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.codeconfig.GZLCodeConfig
import com.zenlanex.smart.gzlminiapp.core.download.GZLAtopRequest
import com.zenlanex.smart.gzlminiapp.core.pad.GZLPadUtil
import com.zenlanex.smart.gzlminiapp.core.thread.ThreadPoolManager
import com.zenlanex.smart.gzlminiapp.widget.api.IGZLMiniWidgetCallback
import com.zenlanex.smart.gzlminiapp.widget.dpc.bean.GZLWidgetDPCConfigBean
import com.zenlanex.smart.gzlminiapp.widget.sdk.GZLMiniWidgetDeployBuilder
import com.zenlanex.smart.gzlminiapp.widget.sdk.GodzillaMiniWidget
import com.zenlanex.smart.gzlminiapp.widget.sdk.GodzillaMiniWidgetDeploy
import com.zenlanex.smart.gzlminiapp.widget.util.GZLMiniWidgetRemoveManager
import com.calverex.smart.dpcore.bean.ExtParam
import com.calverex.smart.dpcore.container.base.IContainer
import com.calverex.smart.dpcore.provider.base.AbstractDPCProvider

class GZLWidgetDPCProvider : AbstractDPCProvider() {
    companion object {
        private const val TAG = "GZLWidgetDPCProvider"
        const val COMPONENT_NAME = "miniDPCWidget"
    }

    /**
     * Replaced on each getAdapter call; hideProvider and onAllReady act on the latest one.
     */
    private var adapter : GZLWidgetDPCAdapter? = null
    private val mAtopRequest : GZLAtopRequest by lazy {
        GZLAtopRequest()
    }
    /**
     * Stays null until onCreate parses a cloud config, leaving reloadProvider with no entry codes.
     */
    private var widgetConfigBean: GZLWidgetDPCConfigBean? = null
    /**
     * Filled on the main thread; while empty, each reload starts a fresh lookup.
     */
    private val widgetUrls = mutableListOf<String>()
    private var miniWidget: GodzillaMiniWidget? = null
    /**
     * Set by the first onAllReady and never reset, so later reloads skip the initial hide.
     */
    private var isShow = false

    private fun hideProvider(){
        // Null data makes getItemCount 0, hiding the item while keeping miniWidget.
        adapter?.setData(null)
    }

    private fun createWidgetView(param: IGZLMiniWidgetCallback): GodzillaMiniWidget? {

        // Built once; later calls return it and ignore the new callback and any changed URLs.
        miniWidget?.let {
            return it
        }

        val deployList = mutableListOf<GodzillaMiniWidgetDeploy>()
        widgetUrls.forEach {
            var url = it
            //调用方添加cardStyle参数
            widgetConfigBean?.cardStyle?.let { cardStyle ->
                url = url + (if (url.contains("?")) "&" else "?") + "cardStyle=$cardStyle"
            }


            GZLLog.i(TAG, "createWidgetView url: $url")
            // URLs for which the builder gives no deploy are skipped.
            var deploy = GZLMiniWidgetDeployBuilder.newBuilderByUrl(url).build()
            deploy?.let { d ->
                d.setLifecycleCallback(object : AbsWidgetDPCLifecycleCB() {
                    override fun onAllReady() {
                        super.onAllReady()
                        GZLLog.i(TAG, "showProvider -- onAllReady")
                        // Each deploy has its own callback, so this may run once per widget;
                        // setData ignores repeats with equal URLs.
                        isShow = true
                        adapter?.setData(widgetUrls)
                    }
                })

            }

            deploy?.let { deployList.add(it) }
        }
        var builder = GodzillaMiniWidget.Builder(mContext)

        builder.setWidgetDisplayMode(2)
        builder.addWidget(deployList.toList())

        builder.setWidgetCallback(param)
        miniWidget = builder.build()
        return miniWidget
    }

    override fun bindData(adapter: RecyclerView.Adapter<*>) {
        (adapter as? GZLWidgetDPCAdapter)?.refreshView()
    }

    override fun getAdapter(): RecyclerView.Adapter<*> {
        adapter = GZLWidgetDPCAdapter(this)
        return adapter!!
    }

    override fun onCreate(context: Context?, iContainer: IContainer?, extParam: ExtParam) {
        super.onCreate(context, iContainer, extParam)
        extParam.cloudConfig?.let {
            // Round-trips through JSON text to map the cloud config onto the bean.
            widgetConfigBean = JSON.parseObject(it.toJSONString(), GZLWidgetDPCConfigBean::class.java)
        }
    }

    override fun reloadProvider() {
        // Until the widget is first ready, the card is kept empty so no blank item shows.
        if (!isShow) {
            hideProvider()
        }

        if (widgetConfigBean?.entryCodes.isNullOrEmpty()) {
            hideProvider()
        }
        // Only a reload with no stored URLs, such as the first or one after they were cleared,
        // fetches configs.
        if (widgetUrls.isEmpty()) {
            ThreadPoolManager.executeIOByThing {
                //获取dpc配置的entryCode
                val entryCodeArr = widgetConfigBean?.entryCodes?.toTypedArray() ?: arrayOf()
                val configInfos = GZLCodeConfig.getConfigInfos(*entryCodeArr)
                val urls = mutableListOf<String>()
                if (configInfos.isSuccess){
                    // URLs follow entry-code order; codes without a miniprogramPath are dropped.
                    widgetConfigBean!!.entryCodes.forEach { code ->
                        var miniProgramPath = configInfos.data?.configMap?.get(code)?.miniprogramPath
                        if (!miniProgramPath.isNullOrEmpty()){
                            //miniProgramPath 没有前缀，添加前缀key:ext:godzilla://miniProgramId/并且不能miniProgramPath
                            val info = configInfos.data?.configMap?.get(code)
                            //如果是pad设备，且当前小程序不支持pad时，不展示
                            if (GZLPadUtil.isPad() && (!GZLPadUtil.isPad() || info == null || !info.isSupportPad)) {
                                return@forEach
                            }
                            val miniprogramVersion = info?.miniprogramVersion
                            if (!miniprogramVersion.isNullOrEmpty()) {
                                miniProgramPath = if (miniProgramPath.contains("?")) {
                                    miniProgramPath + "&miniprogramVersion=" + miniprogramVersion
                                } else {
                                    miniProgramPath + "?miniprogramVersion=" + miniprogramVersion
                                }
                            }
                            if (!miniProgramPath.startsWith("godzilla://")) {
                                miniProgramPath = "godzilla://" + info?.miniprogramId + "/" + miniProgramPath
                            }
                            urls.add(miniProgramPath)
                        }
                    }
                }
                //获取到entryCode不能为空，并且entryCode在本地不被隐藏才允许显示
                val show = GZLMiniWidgetRemoveManager.getShow(urls)
                // widgetUrls is only changed on the main thread; the emptiness recheck stops a
                // second overlapping lookup from appending duplicates. The container refreshes
                // even when nothing was added.
                ThreadPoolManager.runOnMainThread {
                    if (show && widgetUrls.isEmpty()) {
                        widgetUrls.addAll(urls)
                    }
                    mIContainer?.refreshProvider(this)
                }
            }
        } else {
            // Rechecks the locally hidden state, so a removal recorded since the last reload hides
            // the card now.
            if (!GZLMiniWidgetRemoveManager.getShow(widgetUrls)) {
                widgetUrls.clear()
                hideProvider()
            }
            mIContainer?.refreshProvider(this)
        }
        // Runs in both branches, before the IO branch's results arrive.
        miniWidget?.onRefresh()
    }

    class GZLWidgetDPCAdapter(
        private val provider: GZLWidgetDPCProvider,
        private var widgetUrls: List<String>? = null
    ) : RecyclerView.Adapter<GZLWidgetDPCAdapter.AViewHolder>() {

        /**
         * One layout is reused as the root of every view holder, which fits an adapter with at
         * most one item.
         */
        private val layoutMain = LinearLayout(provider.getMContext()).apply {
            this.orientation = LinearLayout.VERTICAL
            this.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        class AViewHolder(val iv: ViewGroup) : RecyclerView.ViewHolder(iv)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AViewHolder {
            return AViewHolder(layoutMain)
        }

        /**
         * Nothing to bind: the content lives in layoutMain, filled by createView.
         */
        override fun onBindViewHolder(holder: AViewHolder, position: Int) {

        }

        fun createView() {
            layoutMain.removeAllViews()
            // onResize re-lays out item 0; onRemove records the removal mode for the provider's
            // URLs and empties the card.
            val widgetView = provider.createWidgetView(object : IGZLMiniWidgetCallback {
                override fun onResize() {
                    notifyItemChanged(0)
                }

                override fun onRemove(mode : Int) {
                    //要隐藏掉
                    GZLMiniWidgetRemoveManager.removeMode(mode,provider.widgetUrls)
                    provider.hideProvider()
                }
            })
            widgetView?.let {
                val realWidgetView = it.widgetView
                realWidgetView?.let { rwv ->
                    if (-1 == layoutMain.indexOfChild(rwv)) {
                        layoutMain.addView(rwv)
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            // Zero until setData supplies URLs, then exactly one item.
            return if (widgetUrls.isNullOrEmpty()) 0 else 1

        }

        fun refreshView() {
            // The widget is built when absent or not yet all ready; a ready widget is only
            // refreshed.
            if (provider.miniWidget == null) {
                createView()
                return
            } else {
                provider.miniWidget?.apply {
                    if (isAllReady()) {
                        onRefresh()
                        return
                    }
                    createView()
                }
            }
        }

        fun setData(widgetUrls: List<String>?) {

            // Compares string forms, so equal lists skip notifyDataSetChanged; null and an empty
            // list differ, as "null" versus "[]".
            if (this.widgetUrls.toString() == widgetUrls.toString()) {
                return
            }
            this.widgetUrls = widgetUrls
            notifyDataSetChanged()
        }
    }

}
