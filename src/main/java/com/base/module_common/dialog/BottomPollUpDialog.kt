/*
 * Bottom sheet popup built on XPopup's BottomPopupView, showing a title, an optional image and two
 * text buttons. The chained setters only store values until onCreate binds the layout and pushes
 * them into the views; after that, only setContentText and setSubText change what is shown.
 * Tapping either button reports LEFT or RIGHT through buttonClick, then dismisses. Outside taps
 * and the back key never close it.
 */
package com.base.module_common.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View

import com.alibaba.android.arouter.utils.TextUtils
import com.base.baseus.utils.GlideUtil
import com.base.module_common.R
import com.base.module_common.databinding.DialogBottomPollUpBinding
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView

@SuppressLint("ViewConstructor")
class BottomPollUpDialog(
    context: Context,
    val buttonClick: (type: ButtonType) -> Unit
) : BottomPopupView(context), View.OnClickListener {

    /**
     * Null until onCreate binds it, so setters called earlier only store their values.
     */
    private var binding: DialogBottomPollUpBinding? = null

    private var title: String = ""
    private var imagePath: String = ""
    /**
     * -1 means no size requested; the size is applied only when both values are positive, so
     * setSize(200, 0) keeps the layout's own size.
     */
    private var width: Int = -1
    private var height: Int = -1

    private var contentText: String = ""
    private var subText: String = ""

    /**
     * Attaches this view to XPopup with these options (no dismissal by outside touch or back
     * press, 300 ms animation); it does not show the popup.
     */
    init {
        // 构建 XPopup 弹窗
        XPopup.Builder(context)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .animationDuration(300)
            .asCustom(this)
    }

    enum class ButtonType {
        // 右
        RIGHT,

        // 左
        LEFT
    }

    fun setTitle(title: String): BottomPollUpDialog {
        this.title = title
        return this
    }

    fun setImagePath(imagePath: String): BottomPollUpDialog {
        this.imagePath = imagePath
        return this
    }

    fun setSize(width: Int, height: Int): BottomPollUpDialog {
        this.width = width
        this.height = height
        return this
    }

    fun setContentText(text: String): BottomPollUpDialog {
        this.contentText = text
        // Content text goes on the tv_cancel view; before onCreate the ?. chain leaves the view
        // untouched.
        binding?.tvCancel?.text = this.contentText

        return this
    }

    fun setSubText(text: String): BottomPollUpDialog {
        this.subText = text
        binding?.tvSure?.text = this.subText
        return this
    }

    private fun updateTitle() {
        val titleView = binding?.tvTitle ?: return
        titleView.text = title
    }

    private fun updateLayoutAndImage() {
        if (this.width > 0 && this.height > 0) {
            binding?.let { binding ->
                binding.ivImage?.let { view ->
                    val layoutParams = view.layoutParams
                    if (layoutParams != null) {
                        layoutParams.width = this.width
                        layoutParams.height = this.height
                        binding.ivImage?.layoutParams = layoutParams
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(imagePath)) {
            GlideUtil.loadImage(context, imagePath, binding?.ivImage)
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_bottom_poll_up
    }

    override fun onCreate() {
        super.onCreate()
        // The binding wraps the first child of bottomPopupContainer.
        binding = DialogBottomPollUpBinding.bind(bottomPopupContainer.getChildAt(0))

        updateTitle()
        updateLayoutAndImage()

        // Re-running the setters copies texts stored before creation into the now-bound views.
        setContentText(this.contentText)
        setSubText(this.subText)

        binding?.tvCancel?.setOnClickListener(this)
        binding?.tvSure?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cancel -> {
                buttonClick.invoke(ButtonType.LEFT)
                dismiss()
            }

            R.id.tv_sure -> {
                buttonClick.invoke(ButtonType.RIGHT)
                dismiss()
            }
        }
    }
}
