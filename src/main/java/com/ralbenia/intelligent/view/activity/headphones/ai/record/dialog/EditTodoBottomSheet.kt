package com.ralbenia.intelligent.view.activity.headphones.ai.record.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.base.valvodex.utils.DateTimeUtil
import com.base.valvodex.widget.popwindow.ValvodexBottomPopupView
import com.base.module_common.extension.getClassSimpleName
import com.valvodex.model.control.ai.record.AiRecordTodoRow
import com.blankj.utilcode.util.KeyboardUtils
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.PopwindowEditTodoBinding
import com.lxj.xpopup.XPopup
import com.orhanobut.logger.Logger

/**
 * 编辑待办事项 - 底部弹窗
 * 用于编辑 todo 的内容和截止时间
 */
@SuppressLint("ViewConstructor")
class EditTodoBottomSheet(
    context: Context,
    private var todoItem: AiRecordTodoRow?,
    private val onSaved: (AiRecordTodoRow) -> Unit,
    private val onCleared: (() -> Unit)? = null
) : ValvodexBottomPopupView(context) {

    private var binding: PopwindowEditTodoBinding? = null
    /**
     * Pending deadline; null shows empty text. It changes only through the picker, and the saved
     * copy takes this value even when it is null.
     */
    private var selectedDeadlineTime: Long? = todoItem?.completionTime

    companion object {
        private const val TAG = "EditTodoBottomSheet"

        fun show(
            context: Context,
            todoItem: AiRecordTodoRow?,
            onSaved: (AiRecordTodoRow) -> Unit,
            onCleared: (() -> Unit)? = null
        ) {
            // Touches outside do not close the sheet, so it closes only through the back icon or a
            // successful save.
            XPopup.Builder(context)
                .animationDuration(300)
                .hasShadowBg(false)
                .dismissOnTouchOutside(false)
                .m(false)
                .asCustom(EditTodoBottomSheet(context, todoItem, onSaved, onCleared))
                .show()
        }
    }


    /**
     * The two spacers swap: when the deadline row is hidden, spaceTop appears and spaceBottom goes
     * away.
     */
    private fun changeDeadLineState(isShow:Boolean){
        binding?.tvDeadlineValue?.visibility = if(isShow) View.VISIBLE else View.GONE
        binding?.tvTimeLabel?.visibility = if(isShow) View.VISIBLE else View.GONE
        binding?.spaceTop?.visibility = if(isShow) View.GONE else View.VISIBLE
        binding?.spaceBottom?.visibility = if(isShow) View.VISIBLE else View.GONE

    }

    override fun getImplLayoutId(): Int {
        return R.layout.popwindow_edit_todo
    }

    override fun onCreate() {
        super.onCreate()
        // Binding stays null until this line, so every binding?. call made earlier does nothing.
        // The inflated layout is the container's first child.
        binding = PopwindowEditTodoBinding.bind(bottomPopupContainer.getChildAt(0))
        initView()
        initListener()
    }

    override fun onShow() {
        super.onShow()
        setupKeyboardInsets()
    }

    private fun initView() {
        binding?.tvTitle?.setText(R.string.ai_record_todo_edit_title)

        todoItem?.let { todo ->
            // 设置待办内容
            binding?.etTodoContent?.setText(todo.todo)

            // 设置截止时间
            selectedDeadlineTime = todo.completionTime
            updateDeadlineText()

            // 初始化保存按钮状态
            updateSaveButtonState(todo.todo ?: "")
        }

        // 取消 EditText 的自动获取焦点
        binding?.etTodoContent?.post {
            // Posting delays clearFocus until the view has been laid out, so any focus the field
            // took while showing is dropped.
            binding?.etTodoContent?.clearFocus()
        }
    }

    private fun initListener() {
        binding?.apply {
            // 关闭按钮
            ivBack.setOnClickListener {
                dismiss()
            }

            // 保存按钮
            tvSave.setOnClickListener {
                saveTodo()
            }

            // 截止时间编辑框点击 - 弹出时间选择器
            tvDeadlineValue.setOnClickListener {
                showDateTimePicker()
            }

            // 内容编辑监听
            etTodoContent.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // A whitespace-only entry counts as blank here, which matches the trim check
                    // in saveTodo.
                    updateSaveButtonState(s?.toString() ?: "")
                }
            })
        }
    }
    /**
     * 设置键盘高度监听，键盘弹出时隐藏截止时间
     */
    private fun setupKeyboardInsets() {
        dialog?.window?.let { window ->
            KeyboardUtils.registerSoftInputChangedListener(window) { keyboardHeight ->
                Logger.d("${this.getClassSimpleName()} soft height = state")
                // A positive height means the keyboard is open, so the deadline row is hidden. A
                // height of 0 restores it.
                if(keyboardHeight > 0){
                    changeDeadLineState(false)
                }else{
                    changeDeadLineState(true)
                }
            }
        }
    }


    private fun saveTodo() {
        val todoText = binding?.etTodoContent?.text?.toString()?.trim()
        // For example, "   " trims to "" and returns early without dismissing, so the sheet stays
        // open.
        if (todoText.isNullOrEmpty()) {
            return
        }

        todoItem?.let { item ->
            val updatedTodo = item.copy(
                completionTime = selectedDeadlineTime,
                todo = todoText
            )
            onSaved(updatedTodo)
        }

        dismiss()
    }
    private fun showDateTimePicker() {
        DateTimePickerBottomSheet.show(
            context = context,
            initialTime = selectedDeadlineTime
        ) { timestamp ->
            selectedDeadlineTime = timestamp
            updateDeadlineText()
            // The new deadline lives only in this sheet until saved; closing through the back icon
            // discards it.
            Logger.d("$TAG selected completionTime: ${DateTimeUtil.formatTime(timestamp, "yyyy/MM/dd  HH:mm:ss")}")
        }
    }

    private fun updateDeadlineText() {
        // Formats with two spaces between the date and the time.
        selectedDeadlineTime?.let { timestamp ->
            binding?.tvDeadlineValue?.text =  DateTimeUtil.formatTime(timestamp, "yyyy/MM/dd  HH:mm:ss")
        } ?: run {
            binding?.tvDeadlineValue?.text = ""
        }
    }

    /**
     * A non-blank entry gets c_698ff2 and a blank one gets c_999999. The color is only a cue: the
     * save click is not disabled, and saveTodo does its own check.
     */
    private fun updateSaveButtonState(content: String) {
        binding?.tvSave?.setTextColor(
            if (content.isNotBlank()) {
                context.getColor(R.color.c_698ff2)
            } else {
                context.getColor(R.color.c_999999)
            }
        )
    }


}
