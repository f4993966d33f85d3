/*
 * Full-screen popup for choosing between two record models, where translateType decides which pair
 * of rows is shown and curRecordModel holds the pending choice as 1 or 2. Construction sizes the
 * window, then inflates the binding and wires the clicks. setTranslateType must be called
 * afterwards to reveal and label the rows and draw the check mark. Row taps only update
 * curRecordModel through modelSelect, and confirm passes it to callBack only when it differs from
 * the model given at construction.
 */
package com.ralbenia.intelligent.view.activity.headphones.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.PopwindowModelSwitchBinding
import razerdp.basepopup.BasePopupWindow

class ModelSwitchPopWindow(
    mContext: Context,
    curRecordModel: Int,
    private val callBack: (Int) -> Unit,
) : BasePopupWindow(mContext) {
    private var binding: PopwindowModelSwitchBinding? = null
    private var translateType = -1
    /**
     * Fixed at construction; used to dim confirm and to ignore confirm while the choice is
     * unchanged.
     */
    private var originModel = curRecordModel
    private var curRecordModel = curRecordModel
    private var selectCallback: ((Int) -> Unit)? = null

    /**
     * All flags default to false, so naming one flag shows that row's check icon and hides the
     * other three.
     */
    fun setModelVisibility(isShowModel1: Boolean = false, isShowModel2: Boolean = false, isShowModel3: Boolean = false, isShowModel4: Boolean = false) {
        binding?.modelOne?.chooseStateIcon?.visibility = if (isShowModel1) View.VISIBLE else View.GONE
        binding?.modelTwo?.chooseStateIcon?.visibility = if (isShowModel2) View.VISIBLE else View.GONE
        binding?.modelThree?.chooseStateIcon?.visibility = if (isShowModel3) View.VISIBLE else View.GONE
        binding?.modelFour?.chooseStateIcon?.visibility = if (isShowModel4) View.VISIBLE else View.GONE
    }

    fun setTranslateType(aiTranslateType: Int) {
        this.translateType = aiTranslateType
        initText()
    }

    init {
        initPopup()
    }

    private fun initClick() {
        binding?.ivClose?.setOnClickListener {
            selectCallback?.invoke(curRecordModel)
            dismiss()
        }
        binding?.tvConfirmLanguage?.setOnClickListener {
            if (curRecordModel == originModel) {
                return@setOnClickListener
            }
            callBack.invoke(curRecordModel)
            dismiss()
        }
        // Type 2 rows one and two map to models 1 and 2, and type 3 rows three and four map to the
        // same models 1 and 2.
        binding?.modelOne?.root?.setOnClickListener {
            curRecordModel = 1
            modelSelect()
        }
        binding?.modelTwo?.root?.setOnClickListener {
            curRecordModel = 2
            modelSelect()
        }
        binding?.modelThree?.root?.setOnClickListener {
            curRecordModel = 1
            modelSelect()
        }
        binding?.modelFour?.root?.setOnClickListener {
            curRecordModel = 2
            modelSelect()
        }

    }

    private fun initText() {
        // Only the matching pair of rows is made visible and labelled; the other pair is not
        // touched here.
        when (translateType) {
            2 -> {
                binding?.modelOne?.root?.visibility = View.VISIBLE
                binding?.modelTwo?.root?.visibility = View.VISIBLE
                binding?.modelOne?.languageText?.text = context.getString(R.string.str_help_title1)
                binding?.modelTwo?.languageText?.text = context.getString(R.string.str_double_ear_model)
            }

            3 -> {
                binding?.modelThree?.root?.visibility = View.VISIBLE
                binding?.modelFour?.root?.visibility = View.VISIBLE
                binding?.modelThree?.languageText?.text = context.getString(R.string.str_phone_record_model)
                binding?.modelFour?.languageText?.text = context.getString(R.string.str_ear_record_model)
            }
        }
        modelSelect()
    }

    private fun initPopup() {
        setWidth(-1)
        setHeight(-1)
    }


    private fun createContentView(): View {
        binding = PopwindowModelSwitchBinding.inflate(LayoutInflater.from(context))
        initClick()
        return (binding?.root ?: View(context))
    }

    /**
     * Example: built with model 1 and type 3, tapping row four sets 2, shows row four's check, and
     * raises confirm to full alpha, so a tap on confirm calls callBack(2). A translateType other
     * than 2 or 3 changes no icon and only sets the alpha.
     */
    fun modelSelect() {
        when (translateType) {
            2 -> {
                when (curRecordModel) {
                    1 -> setModelVisibility(isShowModel1 = true)
                    2 -> setModelVisibility(isShowModel2 = true)
                }
            }

            3 -> {
                when (curRecordModel) {
                    1 -> setModelVisibility(isShowModel3 = true)
                    2 -> setModelVisibility(isShowModel4 = true)
                }
            }
        }
        if (curRecordModel == originModel) {
            binding?.tvConfirmLanguage?.alpha = 0.5f
        } else {
            binding?.tvConfirmLanguage?.alpha = 1f
        }
    }

    // Runs after every property above is initialized, since the content view reads them.
    init {
        setContentView(createContentView())
    }
}
