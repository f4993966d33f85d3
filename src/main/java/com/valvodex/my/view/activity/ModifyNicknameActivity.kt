/*
 * Lets the user edit either their account nickname or a device name, chosen by the "modify_name"
 * extra (0 for nickname, 1 for device). onInitView injects the routed services, reads the extras
 * and calls initData, which sets the prefilled text, the prompt strings and lastNickName. onEvent
 * adds a text watcher that enables the toolbar confirm icon only for non-blank text that differs
 * from lastNickName. Confirming shows a dialog and calls updateNickname or renameDevice, which
 * subscribe to the service's Flowable bound to the lifecycle and finish on success. lastNickName,
 * toastEmptyStr and hintStr are lateinit and set only by initData, so code reading them needs
 * initData to have run.
 */
package com.valvodex.my.view.activity

import io.reactivex.rxjava3.core.Flowable
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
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

/*
 * Description:用户昵称、设备昵称修改页面
 */
@Route(
    path = "/my/activities/ModifyNicknameActivity",
    name = "修改昵称",
    extras = 2
)
class ModifyNicknameActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>(){

    var toolBar:ComToolBar? = null
    var editText :EditText? = null
    @JvmField
    @Autowired
    var accountServices : AccountServices? = null
    /**
     * Text shown when the page opened; the watcher compares edits against it so an unchanged name
     * cannot be confirmed.
     */
    lateinit var lastNickName:String


    /**
     * Starts as R.string.valvodex_home; initData replaces it with the stored nickname (type 0,
     * only when non-empty) or the "device_name" extra (type 1, empty string if absent).
     */
    lateinit var nickNameDefault:String
    /**
     * Assigned only in the type 1 branch of initData; renameDevice, the only reader, is called
     * only when modifyType is 1.
     */
    lateinit var deviceSn:String
    lateinit var deviceModel:String
    /**
     * 0 为修改用户昵称
     * 1 为修改设备昵称
     */
    var modifyType = 0

    var modifyRule = 0 // 为1时只允许输入字母和数字
    lateinit var ivDelete: ImageView

    /**
     * Both are chosen per modify type in initData: toastEmptyStr is shown on confirming empty
     * text, hintStr is the placeholder for an empty field.
     */
    lateinit var toastEmptyStr:String
    lateinit var hintStr:String
    @JvmField
    @Autowired
    var mControlServices: ControlServices? = null

    override fun onInitView(savedInstanceState: Bundle?) {
        ivDelete = findViewById(R.id.iv_delete)
        // Fills the @Autowired accountServices and mControlServices; without it both stay null and
        // the safe calls in updateNickname and renameDevice send nothing.
        ARouter.getInstance().inject(this)
        nickNameDefault =  resources.getString(R.string.valvodex_home)
        toolBar = findViewById<ComToolBar>(R.id.toolbar)
        editText = findViewById(R.id.et_niackname)
        // Both extras default to 0, so a caller passing nothing gets nickname editing with no
        // character restriction.
        modifyType = intent.getIntExtra("modify_name", 0)
        modifyRule = intent.getIntExtra("modify_rule", 0)
        initData(modifyType,modifyRule)
        findViewById<ComToolBar>(R.id.toolbar).apply {
            setOnBackClickListener {
                finish()
            }
            setOnRightClickListener {
                // The text is sent untrimmed, so leading or trailing spaces reach the server as
                // typed.
                val passName = editText?.text.toString()
                if(TextUtils.isEmpty(passName)){
                    toastShow(toastEmptyStr)
                }else{
                    showDialog()
                    when(modifyType){
                        0 -> updateNickname(passName)
                        1 -> renameDevice(passName)
                    }
                }
            }
        }
        //默认不能点击
        toolBar?.rightIconIv?.isEnabled= false
        // Brings the hint and right-side color in line with the prefilled text before any edit
        // happens.
        refreshToolBarColor(editText?.text.toString())

    }
    override fun getLayoutId(): Int {
        return R.layout.activity_modify_nickname
    }
    override fun getView(): BaseView<Any>? {
        return null
    }
    fun initData(modifyType:Int,modifyRule:Int){//修改类型
        when(modifyType){
            0 -> {
                toolBar?.setTitleText(resources.getString(R.string.niakname_tit))
                val loginBean = UserLoginData.getLoginInfo()
                if(loginBean != null && loginBean.accountInfo != null){
                    if (!TextUtils.isEmpty(loginBean.accountInfo.nickname)) {
                        nickNameDefault = loginBean.accountInfo.nickname
                    }
                }
                toastEmptyStr = resources.getString(R.string.nickname_should_be_filled)
                hintStr = resources.getString(R.string.please_disturb_in_nickName)
            }
            1-> {
                toolBar?.setTitleText(resources.getString(R.string.modify_name))
                nickNameDefault = intent.getStringExtra("device_name").orEmpty()
                deviceSn = intent.getStringExtra("device_sn").orEmpty()
                deviceModel = intent.getStringExtra("device_model").orEmpty()
                toastEmptyStr =  resources.getString(R.string.name_is_required)
                hintStr =  resources.getString(R.string.input_name)
            }
        }
        // Restricts typed characters to ASCII letters and digits; typing "a-b 1" leaves "ab1".
        if (modifyRule == 1) editText?.keyListener =
            DigitsKeyListener.getInstance("abcdefghijklmnopqrstuvwxyz" + "1234567890" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ")
        editText?.setText(nickNameDefault)
        editText?.requestFocus()
        lastNickName = nickNameDefault
        // Shows the soft keyboard 100 ms later rather than immediately; the !! relies on editText
        // having been found in onInitView.
        editText?.postDelayed({KeyboardUtils.showSoftInput(editText!!)}, 100L)
    }

    override fun onEvent() {
        editText?.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // Runs on every edit. Example: with lastNickName "Home", "Home" and "   " both disable
            // the icon, while "Home2" enables it with the selected icon.
            override fun afterTextChanged(string: Editable?) {
                refreshToolBarColor(string.toString())
                if(lastNickName != string.toString() && !TextUtils.isEmpty(string.toString().trim())){
                    toolBar?.rightIconIv?.isEnabled = true
                    toolBar?.setRightIcon(R.mipmap.toolbar_right_ok_select)
                }else{
                    toolBar?.setRightIcon(R.mipmap.icon_unmodify)
                    toolBar?.rightIconIv?.isEnabled = false
                }
            }
        })
        ivDelete.setOnClickListener {
            // Clearing the field triggers afterTextChanged, which shows the hint, greys the text
            // color and disables confirm.
            editText?.setText("")
        }
    }

    /**
     * Empty text gets the grey color and the hint; any other text gets the dark color. The hint is
     * only assigned here, never cleared.
     */
    fun refreshToolBarColor(contect:String){
        if(TextUtils.isEmpty(contect)){
            editText?.hint = hintStr
            toolBar?.setRightTextColor(getColor(R.color.c_b6b6b7))
        }else {
            toolBar?.setRightTextColor(getColor(R.color.c_333333))
        }
    }
    private fun updateNickname(nName:String){
        (accountServices?.updateNickname(nName) as Flowable<EmptyBean>?)?.compose(bindToLifecycle())?.subscribe(object :RxSubscriber<EmptyBean>(){
                override fun onSuccess(bean: EmptyBean?){
                    dismissDialog()
                    // Updates the locally stored account nickname only after the server call
                    // succeeds, so a failed request leaves it unchanged.
                    UserLoginData.updateAccountInfo(nName)
                    BuriedPointUtils.reportNicknameEdit()
                    finish()
                }
                // On failure the dialog closes and the page stays open with the typed text, so the
                // user can retry.
                override fun onError(ex: ResponseThrowable?) {
                    dismissDialog()
                    toastShow(ex?.errorMsg.orEmpty())
                }
            })
    }

    private fun renameDevice(deviceNickName: String){
        (mControlServices?.renameDevice(deviceSn,deviceNickName,deviceModel) as Flowable<Any>?)?.compose(bindToLifecycle())?.subscribe(object : RxSubscriber<Any>(){
                override fun onSuccess(t: Any?) {
                    dismissDialog()
                    // The result carries the new name under "device_name", the same key initData
                    // reads from a caller.
                    val intent: Intent = Intent()
                    intent.putExtra("device_name", deviceNickName)
                    setResult(Activity.RESULT_OK, intent)
                    // Posts DeviceRenameEvent(true) for any EventBus subscribers, then finishes
                    // 100 ms later.
                    EventBus.getDefault().post(DeviceRenameEvent(true))
                    runDelayed(100){
                        finish()
                    }
                }
                override fun onError(ex: ResponseThrowable?) {
                    dismissDialog()
                    val errMsg = ex?.errorMsg.orEmpty()
                    toastShow(errMsg)
                }
            })
    }
}
