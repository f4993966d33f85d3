package com.base.valvodex.widget.edittext

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * 登录、注册、找回密码页的输入框；页面只用到 EditText 本身的文字与监听。
 */
class PowerfulNewEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = android.R.attr.editTextStyle,
) : AppCompatEditText(context, attrs, defStyle)
