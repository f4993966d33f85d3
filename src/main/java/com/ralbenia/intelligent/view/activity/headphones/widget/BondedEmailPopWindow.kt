package com.ralbenia.intelligent.view.activity.headphones.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.blankj.utilcode.util.RegexUtils
import com.valvodex.model.event.XMLYCancelEvent
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.EmailNeedBondPopWindowBinding
import com.hjq.toast.ToastUtils
import org.greenrobot.eventbus.EventBus
import razerdp.basepopup.BasePopupWindow

/**
 * Shown to an account that logged in with an email: the third-party authorization needs a phone
 * number, so one is asked for here and then checked with a code by VerificationCodePopWindow.
 */
@SuppressLint("ViewConstructor")
class BondedEmailPopWindow(private val context: Context) : BasePopupWindow(context) {

    private var binding: EmailNeedBondPopWindowBinding? = null
    private var type: Int = 0

    init {
        setWidth(-1)
        setHeight(-1)
        setContentView(createPopupById(R.layout.email_need_bond_pop_window))
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        binding = EmailNeedBondPopWindowBinding.bind(contentView)
        binding?.verificationClose?.setOnClickListener {
            ToastUtils.show(context.getString(R.string.str_cancel_code_phone))
            EventBus.getDefault().post(XMLYCancelEvent(true))
            dismiss()
        }
        binding?.btnBondPhone?.setOnClickListener {
            val phone = binding?.bondPhoneNum?.text?.toString()?.trim() ?: ""
            if (RegexUtils.isMobileSimple(phone)) {
                dismiss()
                VerificationCodePopWindow(context).configure(phone, type).showPopupWindow()
            } else {
                ToastUtils.show(context.getString(R.string.str_phone_numble_tip))
            }
        }
    }

    /**
     * The type is handed on to the code check, which picks the popup shown after it.
     */
    fun configure(type: Int): BondedEmailPopWindow {
        this.type = type
        return this
    }
}
