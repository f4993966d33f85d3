package com.calverex.smart.panel.common.policyAuthorize

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.calverex.smart.panel.common.api.PanelCommonService
import com.calverex.smart.panel.common.guide.Navigator
import com.calverex.smart.panel.commons.R

/**
 * The dialog a panel shows over its content before it may be used: with dialogType 0 it lists the
 * device's privacy policies to agree to, with dialogType 1 it tells that the account needs a
 * (renewed) child certification. Agreeing removes the dialog and lets the panel go on to its guide;
 * declining, or going back, leaves the panel.
 */
class PolicyAuthorizeFragment : Fragment() {

    private val dialogType: Int
        get() = arguments?.getInt("dialogType") ?: 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.panel_fragment_policy_authorize, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val title = view.findViewById<TextView>(R.id.tvPolicyTitle)
        val content = view.findViewById<TextView>(R.id.tvPolicyContent)
        val agree = view.findViewById<TextView>(R.id.tvPolicyAgree)
        val disagree = view.findViewById<TextView>(R.id.tvPolicyDisagree)
        // Touches stay in the dialog instead of reaching the panel under it.
        view.setOnClickListener { }
        if (dialogType == 1) {
            title.setText(R.string.panel_policy_certification_title)
            content.setText(R.string.panel_policy_certification_content)
            agree.setText(R.string.panel_policy_ok)
            agree.setOnClickListener { leavePanel() }
            disagree.visibility = View.GONE
        } else {
            @Suppress("DEPRECATION")
            val policies = arguments?.getParcelableArrayList<DevicePrivatePolicyInfo>("policyList").orEmpty()
            title.setText(R.string.panel_policy_title)
            content.text = policies.joinToString("\n") { it.title.orEmpty() }
            // The first policy with a page opens on a tap on the list.
            policies.firstOrNull { !it.url.isNullOrEmpty() }?.let { policy ->
                content.setOnClickListener { activity?.let { Navigator.navigateToWeb(it, policy.url) } }
            }
            agree.setOnClickListener { agreePolicies() }
            disagree.setOnClickListener { leavePanel() }
        }
    }

    private fun agreePolicies() {
        val activity = activity ?: return
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        (activity as? PanelCommonService.AuthorizeCallback)?.onNeedCheckGuide()
    }

    private fun leavePanel() {
        activity?.finish()
    }

    /** Back while the dialog shows declines it, which leaves the panel. */
    fun handleBackPressed() {
        leavePanel()
    }
}
