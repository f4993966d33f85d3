/*
 * Lets the user edit either their account nickname or a device's name on one screen, choosing the
 * mode from the "modify_name" intent extra (0 nickname, 1 device). onInitView injects the two
 * services, reads the extras and calls initModifyMode, which sets the title, starting text,
 * empty-input toast and hint before the toolbar listeners are attached. A text watcher keeps the
 * toolbar's confirm icon disabled while the text matches the starting value or is blank.
 * Confirming shows a dialog and sends the text to changeNickname or renameDevice; each closes the
 * dialog, then either finishes the screen or shows the server's error message.
 */
package com.valvodex.my.view.activity

import io.reactivex.rxjava3.core.Flowable
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.model.EmptyBean
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.provider.AccountServices
import com.base.valvodex.router.provider.ControlServices
import com.base.valvodex.utils.BuriedPointUtils
import com.base.baseus.utils.runDelayed
import com.base.baseus.widget.bar.ComToolBar
import com.valvodex.model.event.DeviceRenameEvent
import com.valvodex.my.R
import com.blankj.utilcode.util.KeyboardUtils
import org.greenrobot.eventbus.EventBus
import kotlin.jvm.JvmField

//修改呢称
@Route(path = "/my/activities/ModifyNicknameNewActivity", name = "修改昵称",extras = 2)
class ModifyNicknameNewActivity : BaseActivity<BaseModel,BasePresenter<BaseView<Any>,BaseModel>>() {

    private var toolBar: ComToolBar? = null
    private var nickNameEdit: EditText? = null
    /**
     * Edit mode read from the "modify_name" extra: 0 edits the account nickname and 1 renames a
     * device.
     */
    private var modifyType = 0
    /**
     * Input rule read from the "modify_rule" extra; only the value 1 changes the input, by
     * installing a key listener.
     */
    private var modifyRule = 0
    /**
     * Starts as the valvodex_home string and is replaced by the cached nickname or the
     * "device_name" extra in initModifyMode.
     */
    private lateinit var nickNameDefault: String
    /**
     * Text the field started with; the watcher compares every edit against it to decide whether
     * confirm is enabled.
     */
    private lateinit var lastNickNameTemp: String
    private lateinit var toastEmptyStr: String
    private lateinit var hintStr: String
    /**
     * Assigned only in device mode (type 1), from the "device_sn" and "device_model" extras, and
     * read only by renameDevice.
     */
    private lateinit var deviceSn: String
    private lateinit var deviceModel: String
    private lateinit var ivDelete: ImageView

    /**
     * Both service fields stay null until ARouter.inject runs in onInitView.
     */
    @Autowired
    @JvmField
    var accountServices: AccountServices? = null

    @Autowired
    @JvmField
    var mControlServices: ControlServices? = null


    private fun clearText(view: View) {
        nickNameEdit?.setText("")
    }


    /**
     * Called on every text change and once at the end of onInitView, so the right text colour
     * tracks whether the field is empty.
     */
    private fun updateHintAndColor(content: String?) {
        if (TextUtils.isEmpty(content)) {
            nickNameEdit?.setHint(hintStr)
            toolBar?.setRightTextColor(getColor(R.color.c_b6b6b7))
        } else {
            toolBar?.setRightTextColor(getColor(R.color.c_333333))
        }
    }

    @SuppressLint("CheckResult")
    private fun renameDevice(name: String) {
        (mControlServices?.renameDevice(deviceSn, name,deviceModel) as Flowable<Any>?)?.compose(bindToLifecycle())?.subscribe(object : RxSubscriber<Any>() {

            // The new name goes back to the caller as the "device_name" result extra, and a
            // DeviceRenameEvent is posted before the screen finishes.
            override fun onSuccess(t: Any) {
                dismissDialog()
                val intent = Intent()
                intent.putExtra("device_name", name)
                setResult(Activity.RESULT_OK, intent)
                EventBus.getDefault().post(DeviceRenameEvent(true))
                // The screen finishes 100 ms later rather than right away.
                runDelayed(100) {
                    finish()
                }

            }

            override fun onError(ex: ResponseThrowable?) {
                dismissDialog()
                toastShow(ex?.errorMsg ?: "")
            }

        })
    }

    @SuppressLint("CheckResult")
    private fun changeNickname(name: String) {
        (accountServices?.updateNickname(name) as Flowable<EmptyBean>?)?.compose(bindToLifecycle())?.subscribe(object : RxSubscriber<EmptyBean>() {
            override fun onSuccess(baseValvodexBean: EmptyBean) {
                dismissDialog()
                // Writes the new name into the cached login data.
                UserLoginData.updateAccountInfo(name)
                BuriedPointUtils.reportNicknameEdit()
                finish()
            }

            override fun onError(ex: ResponseThrowable?) {
                dismissDialog()
                toastShow(ex?.errorMsg ?: "")
            }

        })
    }


    private fun closeOnClick(view: View) {
        finish()
    }

    private fun onConfirmClick(view: View) {
        val inputValue = nickNameEdit?.text.toString()
        // Only zero-length text is rejected here, so whitespace-only text still reaches the
        // service call.
        if (TextUtils.isEmpty(inputValue)) {
            toastShow(toastEmptyStr)
            return
        }
        showDialog()
        // Picks the service call from the mode; the dialog shown above is dismissed in that call's
        // success or error callback.
        when (modifyType) {
            0 -> changeNickname(inputValue)
            1 -> renameDevice(inputValue)
        }

    }

    /**
     * 设置模式显示
     * @param type
     * @param modifyRule
     */
    private fun initModifyMode(type: Int, modifyRule: Int) {
        when (type) {
            0 -> {

                toolBar?.setTitleText(resources.getString(R.string.niakname_tit))
                val loginBean = UserLoginData.getLoginInfo()
                // If no nickname is cached, the field keeps the valvodex_home default.
                if (loginBean != null && loginBean.accountInfo != null && !TextUtils.isEmpty(loginBean.accountInfo.nickname)) {
                    nickNameDefault = loginBean.accountInfo.nickname
                }
                toastEmptyStr = resources.getString(R.string.nickname_should_be_filled)
                hintStr = resources.getString(R.string.please_disturb_in_nickName)

            }
            1 -> {
                toolBar?.setTitleText(resources.getString(R.string.modify_name))
                // A missing extra becomes an empty string, so these lateinit fields are always set
                // in device mode.
                nickNameDefault = intent.getStringExtra("device_name") ?: ""
                deviceSn = intent.getStringExtra("device_sn") ?: ""
                deviceModel = intent.getStringExtra("device_model") ?: ""

                toastEmptyStr = resources.getString(R.string.name_is_required)
                hintStr = resources.getString(R.string.input_name)

            }
        }
        // rule 1 allows only letters and digits
        if (modifyRule == 1) {
            nickNameEdit?.keyListener =  DigitsKeyListener.getInstance("abcdefghijklmnopqrstuvwxyz1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZ")
        }
        // lastNickNameTemp is given the same starting text, so an untouched field counts as
        // unmodified.
        nickNameEdit?.setText(nickNameDefault)
        nickNameEdit?.requestFocus()
        lastNickNameTemp = nickNameDefault

        // The keyboard request is posted to the field with a 100 ms delay instead of being made
        // directly.
        nickNameEdit?.postDelayed({ showKeyboard() }, 100)


    }

    private fun showKeyboard() {
        KeyboardUtils.showSoftInput(nickNameEdit!!)
    }


    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_modify_new_nickname
    }

    override fun onEvent() {
        nickNameEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                updateHintAndColor(editable.toString())
                // Example: starting text "Home". Typing "Home" again or "   " disables the icon,
                // and "Home2" enables it.
                if (lastNickNameTemp == editable.toString() || TextUtils.isEmpty(editable.toString().trim())) {
                    toolBar?.setRightIcon(R.mipmap.icon_unmodify)
                    toolBar?.rightIconIv?.isEnabled = false
                } else {
                    toolBar?.rightIconIv?.isEnabled = true
                    toolBar?.setRightIcon(R.mipmap.toolbar_right_ok_select)
                }
            }
        })

        ivDelete.setOnClickListener { clearText(it) }
    }

    /**
     * Order matters here: injection fills the services before any confirm click, and the extras
     * are read before initModifyMode uses modifyType and modifyRule.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        ivDelete = findViewById(R.id.iv_delete)
        ARouter.getInstance().inject(this)
        nickNameDefault = resources.getString(R.string.valvodex_home)
        toolBar = findViewById(R.id.toolbar)
        nickNameEdit = findViewById(R.id.et_niackname)
        modifyType = intent.getIntExtra("modify_name", 0)
        modifyRule = intent.getIntExtra("modify_rule", 0)
        initModifyMode(modifyType, modifyRule)
        // Looks up the same toolbar id again and chains the back and confirm listeners on it.
        findViewById<ComToolBar>(R.id.toolbar).setOnLeftClickListener {
            closeOnClick(it)
        }.setOnRightClickListener {
            onConfirmClick(it)
        }

        // Confirm starts disabled because the field still holds its starting text.
        toolBar?.rightIconIv?.isEnabled = false
        updateHintAndColor(nickNameEdit?.text.toString())
    }


}
