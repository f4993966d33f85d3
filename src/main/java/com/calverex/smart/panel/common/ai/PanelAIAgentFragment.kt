/*
 * create copies the panel's arguments and adds the agent info. onCreate reads both back and
 * initialises a PanelAIAgentViewModel scoped to this fragment. onViewCreated then observes three
 * model streams: the pull-down config drives the tip and a horizontal list, the floating config
 * drives one text button, and router events open a page. The disable flags and dark mode are held
 * in fields, so values set before the model or view exist are applied once they do.
 */
package com.calverex.smart.panel.common.ai

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenlanex.smart.gzlminiapp.miniapp.router.OpenMiniAppHelper
import com.calverex.smart.ai.assistant.data.PanelAgentInfo
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.panel.commons.R

/**
 * The panel's AI agents: the pull-down agents, listed under their tip (a tap on the tip opens or
 * closes the list), and the floating agent. A tap on an agent opens its mini-app or link.
 */
class PanelAIAgentFragment : Fragment() {

    /**
     * Null only before onCreate; the setters check it, so they may be called earlier.
     */
    private var viewModel: PanelAIAgentViewModel? = null
    private var floatingDisabled = false
    private var pullDownDisabled = false
    private var pullingSuppressed = false
    private var darkMode = false
    /**
     * Whether the user opened the agent list; reset to false whenever the pull-down agents are
     * hidden.
     */
    private var expanded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        @Suppress("DEPRECATION")
        val agentInfo = args.getSerializable(KEY_AGENT_INFO) as? PanelAgentInfo ?: PanelAgentInfo()
        viewModel = ViewModelProvider(this)[PanelAIAgentViewModel::class.java].also {
            // Flags stored by the setters before onCreate are handed over here, ahead of init;
            // later setter calls reach the model directly.
            it.onFloatingAgentDisabled(floatingDisabled)
            it.onPullDownAgentDisabled(pullDownDisabled)
            it.init(MiniAppArgsParser(args), agentInfo)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.panel_fragment_ai_agent, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val model = viewModel ?: return
        val tip = view.findViewById<TextView>(R.id.tvAIAgentTip)
        val list = view.findViewById<RecyclerView>(R.id.rvAIAgents)
        val floating = view.findViewById<TextView>(R.id.tvAIFloatingAgent)
        list.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        tip.setOnClickListener {
            if (!pullingSuppressed) {
                expanded = !expanded
                list.visibility = if (expanded) View.VISIBLE else View.GONE
            }
        }
        model.pullDownAgentsConfig.observe(viewLifecycleOwner) { config ->
            val agents = config?.info.orEmpty()
            // A config that is enabled but lists no agents hides the tip, the same as a null or
            // disabled config.
            val shown = config != null && config.enabled && agents.isNotEmpty()
            tip.visibility = if (shown) View.VISIBLE else View.GONE
            tip.text = config?.tip
            // Collapsing on hide means the list starts closed when agents come back.
            if (!shown) expanded = false
            list.visibility = if (shown && expanded) View.VISIBLE else View.GONE
            // A fresh adapter is built for each config; its clicks pass false, marking a pull-down
            // agent rather than the floating one.
            list.adapter = ProductAIAgentAdapter(context, agents).apply {
                updateImageAlpha(1f)
                setItemClickListener(object : ProductAIAgentAdapter.ItemClickListener {
                    override fun onItemClick(data: ProductAIAgentInfoBean) {
                        model.onAIAgentClick(data, false)
                    }
                })
            }
        }
        model.floatingAgentConfig.observe(viewLifecycleOwner) { config ->
            val agent = config?.info
            floating.visibility = if (config != null && config.enabled && agent != null) View.VISIBLE else View.GONE
            floating.text = agent?.name
            // With no agent the tap does nothing; the floating agent is reported with true.
            floating.setOnClickListener { agent?.let { model.onAIAgentClick(it, true) } }
        }
        model.routerEvent.observe(viewLifecycleOwner) { event ->
            if (event == null) return@observe
            // Clearing the value first makes each event open only once. Otherwise LiveData would
            // redeliver the latest value to the observer of a recreated view and open the page
            // again.
            model.routerEvent.value = null
            // When the fragment is detached, the event that was just cleared is dropped.
            val context = activity ?: return@observe
            // "miniApp" is the mini-app route; any other url is a link the router opens.
            if (event.url == "miniApp") {
                OpenMiniAppHelper.openMiniApp(context, event.args)
            } else {
                UrlRouter.execute(context, event.url, event.args)
            }
        }
        // Applies a dark mode that was set before the view existed.
        applyDarkMode()
    }

    fun setFloatingAgentDisabled(disabled: Boolean) {
        floatingDisabled = disabled
        viewModel?.onFloatingAgentDisabled(disabled)
    }

    fun setPullDownAgentDisabled(disabled: Boolean) {
        pullDownDisabled = disabled
        viewModel?.onPullDownAgentDisabled(disabled)
    }

    /** While suppressed, a tap on the tip neither opens nor closes the agent list. */
    fun suppressPulling(suppressed: Boolean) {
        pullingSuppressed = suppressed
    }

    fun setDarkMode(darkMode: Boolean) {
        this.darkMode = darkMode
        applyDarkMode()
    }

    private fun applyDarkMode() {
        // Before the view exists this returns early; onViewCreated calls it again later.
        val root = view ?: return
        root.findViewById<TextView>(R.id.tvAIAgentTip).setTextColor(if (darkMode) Color.WHITE else Color.BLACK)
    }

    companion object {
        private const val KEY_AGENT_INFO = "agent_info"

        /** The fragment for a panel opened with these arguments and its agents. */
        fun create(arguments: Bundle, agentInfo: PanelAgentInfo): PanelAIAgentFragment =
            PanelAIAgentFragment().apply {
                // A copy, so the caller's bundle does not gain the agent entry.
                this.arguments = Bundle(arguments).apply { putSerializable(KEY_AGENT_INFO, agentInfo) }
            }
    }
}
