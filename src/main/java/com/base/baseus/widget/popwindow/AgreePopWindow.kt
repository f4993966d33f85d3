/*
 * Builds a popup holding an agreement view and two buttons, and hands the agreement view two
 * links. Each link is the base network URL plus a path from a string resource, followed by the
 * current system language as a lang query parameter. Both buttons end by calling i(); the confirm
 * button first passes 1 to confirmCallback when one is set. The links are built from getters, so
 * they are recomputed on every call to loadAgreement.
 */
package com.base.baseus.widget.popwindow

import android.view.View
import android.widget.TextView
import com.base.baseus.R
import com.base.baseus.api.NetWorkApi
import com.base.baseus.utils.SystemInfoUtils
import com.base.baseus.widget.AgreementLayout
import razerdp.basepopup.BasePopupWindow

class AgreePopWindow protected constructor() : BasePopupWindow(null, 0, 0, 0), View.OnClickListener {
    private var agreementLayout: AgreementLayout? = null
    private var cancelButton: TextView? = null
    private var confirmButton: TextView? = null
    var confirmCallback: ((Int) -> Unit)? = null

    // Inflates the popup layout and wires up its buttons
    override fun J(): View {
        val view = h(R.layout.popwindow_agreement)
        agreementLayout = view.findViewById<View>(R.id.agl_content) as AgreementLayout
        cancelButton = view.findViewById<View>(R.id.cancel_button) as TextView
        confirmButton = view.findViewById<View>(R.id.confirm_button) as TextView
        cancelButton?.setOnClickListener(this)
        confirmButton?.setOnClickListener(this)
        loadAgreement()
        return view
    }

    fun loadAgreement() {
        // Rebuilding both URLs here means a language change is picked up each time this runs.
        agreementLayout?.initUrls(userAgreementUrl, privacyPolicyUrl)
    }

    /**
     * Read on every access rather than cached, so both URLs follow the current system language.
     */
    val language2: String
        get() = SystemInfoUtils.getLanguage()

    val userAgreementUrl: String
        get() = NetWorkApi.getBaseUrl() + q()?.getString(R.string.url_user_agreement) +
                "?lang=" + language2

    val privacyPolicyUrl: String
        get() = NetWorkApi.getBaseUrl() + q().getString(R.string.url_privacy_policy) +
                "?lang=" + language2

    override fun onClick(v: View?) {
        if (v === cancelButton) {
            i()
        } else if (v === confirmButton) {
            // Only the confirm button reaches the callback, and it always receives 1.
            confirmCallback?.invoke(1)
            i()
        }
    }
}
