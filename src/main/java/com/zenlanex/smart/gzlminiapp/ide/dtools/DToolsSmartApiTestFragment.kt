package com.zenlanex.smart.gzlminiapp.ide.dtools

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper

/**
 * 测试宿主提供的 smart api：列出各个适配器此刻的返回值
 */
internal class DToolsSmartApiTestFragment : DToolsBaseFragment() {

    override fun getContentView(parent: ViewGroup): View {
        val context = parent.context
        // Each adapter is asked on its own, so one that fails shows its error and the others still answer.
        val lines = listOf(
            "lang" to { GZLWrapper.getLang(context) },
            "regionCode" to { GZLWrapper.getRegionCode() },
            "uid" to { GZLWrapper.getUid() },
            "homeId" to { GZLWrapper.getCurrentHomeId() },
            "darkMode" to { GZLWrapper.isAppCurrentDark() },
        ).joinToString("\n") { (name, call) ->
            "$name: " + runCatching { call().toString() }.getOrElse { "error $it" }
        }
        return TextView(context).apply { text = lines }
    }

    override fun getTitle(): String {
        return "Smart API"
    }
}
