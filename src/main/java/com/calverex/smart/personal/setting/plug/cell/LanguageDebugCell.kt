/*
 * Shows a language row that opens a single-choice dialog of languages. When a different language
 * is chosen, the row saves it, applies it and restarts the app. The init block builds the choice
 * list once from setting_lang_list. It drops the lang_span entry unless the is_spain_support theme
 * attribute is true. It then loads the saved index from the StorageHelper key THING_LANG. The
 * dialog's preselected item and the saved value are both positions in this filtered list.
 */
package com.calverex.smart.personal.setting.plug.cell

import android.content.Context
import com.calverex.smart.android.base.database.StorageHelper
import com.calverex.smart.api.MicroContext
import com.calverex.smart.archer.anno.ArcherCell
import com.calverex.smart.archer.anno.CellType
import com.calverex.smart.personal.setting.plug.R
import com.calverex.smart.personal.about.cell.base.SubTitleClickableCell
import com.calverex.smart.uispec.list.plug.text.subtitle.SubTitleClickableBean
import com.calverex.smart.uispec.list.plug.text.subtitle.SubTitleViewHolder
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils
import com.calverex.smart.utils.CommonUtil
import com.calverex.stencil.app.Constant

@ArcherCell(name = "personal_setting_language", type = CellType.DEFAULT)
class LanguageDebugCell : SubTitleClickableCell(){
    private val mLangList: MutableList<String> = ArrayList()
    /**
     * Position of the current language in mLangList. It is 0 when nothing has been saved.
     */
    private var langIndex : Int = 0

    init {
        val mContext = MicroContext.getApplication()
        val resources = mContext.resources
        val languages = resources.getStringArray(com.calverex.smart.base.R.array.setting_lang_list)

        // Read from the application context's theme. It defaults to false when the attribute is
        // not set, and the typed array is recycled right after the read.
        val typedArray = mContext.obtainStyledAttributes(intArrayOf(
            com.calverex.smart.base.R.attr.is_spain_support
        ))
        val isSpan = typedArray.getBoolean(0, false)
        typedArray.recycle()
        val mSpan = mContext.getString(com.calverex.smart.base.R.string.lang_span)
        var item: String
        for (i in languages.indices) {
            item = languages[i]

            // For example, take the entries A, S, B, where S equals lang_span and support is off.
            // The list becomes A, B, and index 1 means B.
            if (mSpan == item) {
                if (isSpan) {
                    mLangList.add(item)
                }
            } else {
                mLangList.add(item)
            }
        }
        langIndex = StorageHelper.getIntValue("THING_LANG", 0)
    }

    override fun onBindViewHolder(viewHolder: SubTitleViewHolder) {
        val context = viewHolder.itemView.context
        val mSubTitleClickableBean = SubTitleClickableBean().apply {
            text = context.getString(R.string.setting_lang_title)
        }
        viewHolder.update(mSubTitleClickableBean)

        viewHolder.itemView.setOnClickListener {
            selectLang(context)
        }
    }

    private fun selectLang(context: Context){
        FamilyDialogUtils.singleChoiceDialog(
            context,
            context.getString(R.string.select_more),
            "",
            mLangList.toTypedArray(),
            langIndex,
            object : FamilyDialogUtils.SingleChoiceDialogListener {
                override fun onCancelClick() {

                }

                override fun onConfirmClick(checkItem: Int) {
                    // Confirming the language already selected does nothing.
                    if (langIndex != checkItem) {
                        langIndex = checkItem
                        // The index is saved before the activity is finished and the app
                        // restarted, so the init block reads the new value after the restart.
                        StorageHelper.setIntValue("THING_LANG", langIndex)
                        CommonUtil.switchLanguage(MicroContext.getApplication(), langIndex)
                        Constant.finishActivity()
                        CommonUtil.restartApplication(context)
                    }
                }

            })
    }

    override suspend fun show(): Boolean {
        // Always reports the row as hidden.
        return false
    }
}
