/*
 * Compound row that inflates a cell-information layout into itself, keeps references to a repair
 * image and three text labels, and lets callers set those labels from strings or string resources.
 * The first cell label can come from the cell_num XML attribute, and setCellStatue switches the
 * image and all label colours between two states.
 */
package com.ralbenia.intelligent.view.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.ralbenia.intelligent.R

/**
 * 电芯信息类ui
 */
class CellInformationLayout @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    lateinit var mImgRepair: ImageView //修复状态的img
    lateinit var mTvCell: TextView//节数
    lateinit var mTvVoltage: TextView//电压
    lateinit var mTvCurrent: TextView//电流


    init {
        // Must run before applyAttributes, which writes to mTvCell; in the other order the
        // lateinit access would throw.
        initViews()
        applyAttributes(context, attrs, defStyleAttr)
    }

    fun setCellCurrent(@StringRes rid: Int) {
        // A resource id of 0 or below becomes an empty string, which the text setter ignores, so
        // the label keeps its current text.
        setCellCurrent(if (rid <= 0) "" else context?.resources?.getString(rid))
    }

    fun setCellNumber(@StringRes rid: Int) {
        setCellNumber(if (rid <= 0) "" else context?.resources?.getString(rid))
    }

    fun setCellVoltage(@StringRes rid: Int) {
        setCellVoltage(if (rid <= 0) "" else context?.resources?.getString(rid))
    }

    fun setCellCurrent(text: String?) {
        // Null or empty text is skipped, so these setters cannot clear a label.
        if (!TextUtils.isEmpty(text)) {
            mTvCurrent.text = text
        }
    }

    fun setCellNumber(text: String?) {
        if (!TextUtils.isEmpty(text)) {
            mTvCell.text = text
        }
    }

    fun setCellVoltage(text: String?) {
        if (!TextUtils.isEmpty(text)) {
            mTvVoltage.text = text
        }
    }

    private fun applyAttributes(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) {
        var ta = context?.obtainStyledAttributes(attrs, R.styleable.CellInformationLayout)
        ta?.apply {
            mTvCell.text = getString(R.styleable.CellInformationLayout_cell_num)
        }
        // The TypedArray is recycled after its one read so it can be reused.
        ta?.recycle()
    }


    private fun initViews(){
        LayoutInflater.from(context).inflate(R.layout.layout_cell_information, this).apply {
            mImgRepair = findViewById(R.id.img_repair)
            mTvCell = findViewById(R.id.tv_cell)
            mTvVoltage = findViewById(R.id.tv_voltage)
            mTvCurrent = findViewById(R.id.tv_current)
        }
    }
    fun setCellStatue(statue: Int) {
        // Only a value of 1 shows the image and uses c_00d357; any other value hides it and uses
        // c_9F9FA0.
        mImgRepair.visibility = if (statue == 1) View.VISIBLE else View.GONE
        context?.resources?.run {
            mTvCell.setTextColor(getColor(if (statue == 1) R.color.c_00d357 else R.color.c_9F9FA0))
            mTvVoltage.setTextColor(getColor(if (statue == 1) R.color.c_00d357 else R.color.c_9F9FA0))
            mTvCurrent.setTextColor(getColor(if (statue == 1) R.color.c_00d357 else R.color.c_9F9FA0))
        }
    }
}
