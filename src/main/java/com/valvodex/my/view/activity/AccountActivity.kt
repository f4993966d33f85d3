/*
 * Shows the signed-in account's avatar, account name and nickname, and lets the user replace the
 * avatar or sign out. A new avatar can come from the camera, the album or a default-avatar screen.
 * The camera and album routes both end in uploadAvatar, which compresses the image and sends it
 * through the injected AccountServices. On success it redraws the avatar and writes the new URL
 * into UserLoginData. onEvent and onResume refill the views from UserLoginData, and sign-out goes
 * through a confirmation popup, stops the BLE service, calls the logout endpoint and then opens
 * the login screen.
 */
package com.valvodex.my.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.application.BaseApplication
import com.base.baseus.model.EmptyBean
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.provider.AccountServices
import com.base.valvodex.utils.BuriedPointUtils
import com.base.baseus.utils.MediaUtil
import com.base.valvodex.utils.StatSDKWrapper
import com.base.valvodex.utils.StringUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.baseus.widget.popwindow.ChooseDefaultImagePopWindow
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow
import com.base.valvodex.widget.popwindow.newui.PopWindowPar
import com.base.valvodex.widget.popwindow.newui.PopWindowType
import com.base.module_common.service.BleService
import com.valvodex.model.event.LoginOutEvent
import com.valvodex.model.home.ConfigInfoBean
import com.valvodex.model.my.AvatarBean
import com.valvodex.model.my.PictureInfo
import com.valvodex.my.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.flyco.roundview.RoundRelativeLayout
import com.flyco.roundview.RoundTextView
import com.lxj.xpopup.core.BasePopupView
import io.reactivex.rxjava3.core.Flowable
import org.greenrobot.eventbus.EventBus
import top.zibin.luban.Luban

/**
 * 用户信息
 */
@Route(path = "/my/activities/AccountActivity", name = "账号页面", extras = 1)
class AccountActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    private var avatarView: ImageView? = null
    private var accountView: TextView? = null
    private var nicknameView: TextView? = null
    private var signOutButton: RoundTextView? = null
    private var avatarPopWindow: ChooseDefaultImagePopWindow? = null
    /**
     * Path of the image to upload; uploadAvatar reads it once, when its pipeline starts.
     */
    private var avatarPath: String? = null
    /**
     * Set by the camera callback and copied into avatarPath only when the camera result comes back
     * OK, so a cancelled capture never starts an upload.
     */
    private var tempAvatarPath: String? = null
    private val pickRequestCode = 0x101
    
    /**
     * Stays null until ARouter.inject runs in onInitView; uploadAvatar and logout both call
     * through it.
     */
    @Autowired
    @JvmField
    var mAccountServices: AccountServices? = null

    /**
     * Shared by onEvent and the upload success path so both draw the avatar the same way:
     * circle-cropped, with the default image as placeholder, decoded as RGB_565 at 2 bytes per
     * pixel instead of 4.
     */
    private val avatarOptions: RequestOptions = RequestOptions.bitmapTransform(CircleCrop())
        .placeholder(R.mipmap.ic_valvodex_default)
        .format(DecodeFormat.PREFER_RGB_565)

    override fun getLayoutId(): Int {
        return R.layout.activity_account
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    fun getAvatarView(): ImageView? {
        return avatarView
    }

    fun getSignOutButton(): RoundTextView? {
        return signOutButton
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results lead to an upload; any other result code except 22 is ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                pickRequestCode -> {
                    // Example: the album returns two pictures, so the first one's path is stored
                    // and uploaded; a missing or empty list does nothing. An OK result for this
                    // request must carry an Intent.
                    val pictures =
                        data!!.getParcelableArrayListExtra<PictureInfo>("pictures") ?: arrayListOf()
                    if (pictures.isNotEmpty()) {
                        avatarPath = pictures[0].path
                        uploadAvatar()
                    }
                }

                // photo taken with the camera
                161 -> {
                    avatarPath = tempAvatarPath
                    uploadAvatar()
                }
            }
        } else if (resultCode == 22) {
            // result code 22: reload the account info
            onEvent()
        }
    }

    override fun onEvent() {
        // Leaves the views untouched when there is no login record or it has no account info.
        val loginInfo = UserLoginData.getLoginInfo() ?: return
        if (loginInfo.accountInfo == null) return
        // The avatar URL falls back to the configured default when the account's own is empty.
        // Loading with the application context means the request is not tied to this activity's
        // lifecycle.
        Glide.with(BaseApplication.appContext!!)
            .load(
                StringUtils.firstNonEmpty(
                    loginInfo.accountInfo.avatar,
                    ConfigInfoBean.instance.defaultAvatar
                )
            )
            .apply(avatarOptions)
            .into(avatarView!!)
        accountView?.text = loginInfo.accountInfo.account
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        // Must run before any click handler, so that mAccountServices is set before an upload or
        // logout can start.
        ARouter.getInstance().inject(this)
        getMediaUtil().registerActivityPicker(this)
        findViewById<ComToolBar>(R.id.toolbar).setBackClickListener { view: View ->
            onBackClick(view)
        }
        findViewById<TextView>(R.id.tv_tit).text = getString(R.string.str_account)
        avatarView = findViewById(R.id.iv_avatar)
        nicknameView = findViewById(R.id.tv_avatar)
        accountView = findViewById(R.id.tv_account)
        signOutButton = findViewById(R.id.rtv_sign_out)
        findViewById<RoundRelativeLayout>(R.id.rl_avatar).setOnClickListener { view: View ->
            onAvatarClick(
                view
            )
        }
        findViewById<RoundRelativeLayout>(R.id.rl_nickname).setOnClickListener { view: View ->
            onNicknameClick(
                view
            )
        }
        signOutButton?.setOnClickListener { view: View -> onSignOutClick(view) }
        // Visitors and logged-out users get INVISIBLE rather than GONE, so the button keeps its
        // place in the layout; a successful logout later sets it to GONE.
        signOutButton?.visibility = if (UserLoginData.isLoggedIn() && !UserLoginData.isVisitorLogin()) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }


    /**
     * Runs on every return to the screen, so a nickname changed in the nickname editor appears
     * without a reload; an empty nickname shows the valvodex_home string instead.
     */
    override fun onResume() {
        super.onResume()
        val loginInfo = UserLoginData.getLoginInfo()
        if (loginInfo != null
            && loginInfo.accountInfo != null
            && loginInfo.accountInfo != null
        ) {
            nicknameView?.text = StringUtils.firstNonEmpty(
                loginInfo.accountInfo.nickname,
                getString(R.string.valvodex_home)
            )
        }
    }

    private fun getMediaUtil(): MediaUtil {
        return mediaUtilLazy.value
    }

    /**
     * Created on first use in onInitView and then reused, so the instance that registered the
     * picker is the same one that later captures and picks images.
     */
    private val mediaUtilLazy = lazy { MediaUtil() }

    private fun showAvatarChooser() {
        // The popup is built once and reused; the isPopupShowing check keeps a second tap from
        // showing it again while it is open.
        if (avatarPopWindow == null) {
            avatarPopWindow = ChooseDefaultImagePopWindow(this, object :
                ChooseDefaultImagePopWindow.OnChooseHeaderImageListener {
                override fun onTakePhoto() {
                    takePhotoForAvatar()
                }

                override fun onUseDefault() {
                    // Opens the default-avatar screen for a result with request code 1, passing
                    // the current avatar URL, or an empty string when there is none.
                    ARouter.getInstance().build("/my/activities/AccountDefaultAvatarActivity")
                        .withString(
                            "current_img_url",
                            UserLoginData.getLoginInfo()?.accountInfo?.avatar ?: ""
                        )
                        .navigation(this@AccountActivity, 1)
                }

                override fun onChooseAlbum() {
                    pickFromAlbum()
                }
            })
        }
        if (avatarPopWindow != null && !avatarPopWindow!!.isPopupShowing()) {
            avatarPopWindow?.showPopup()
        }
    }

    private fun onBackClick(@Suppress("UNUSED_PARAMETER") view: View) {
        finish()
    }

    private fun onAvatarClick(@Suppress("UNUSED_PARAMETER") view: View) {
        showAvatarChooser()
    }

    private fun onNicknameClick(@Suppress("UNUSED_PARAMETER") view: View) {
        ARouter.getInstance().build("/my/activities/ModifyNicknameActivity").navigation()
    }

    private fun onSignOutClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // Cancel only dismisses the popup, and confirm runs onSignOutConfirm; both callbacks
        // receive the popup so they can close it.
        ValvoDexNewUIPopWindow(
            this@AccountActivity,
            PopWindowType.FullContentBtnPopWindow(
                this@AccountActivity.getString(R.string.is_logout), "",
                this@AccountActivity.getString(R.string.str_cancel),
                this@AccountActivity.getString(R.string.str_sure),
                ::onSignOutCancel,
                ::onSignOutConfirm,
                PopWindowPar(Gravity.CENTER, false, false),
                null,
                null
            )
        ).showPopWindow()
    }

    private fun onSignOutConfirm(baseLazyPopupWindow: BasePopupView) {
        // The BLE service is stopped before the logout request is sent, whether or not that
        // request later succeeds.
        BleService.stop(applicationContext)
        logout()
        baseLazyPopupWindow.dismiss()
    }

    private fun onSignOutCancel(baseLazyPopupWindow: BasePopupView) {
        baseLazyPopupWindow.dismiss()
    }

    fun takePhotoForAvatar() {
        // The callback only stores the path; the upload waits for the camera result in
        // onActivityResult.
        getMediaUtil().captureImageWithPermission(this) { file: String? ->
            tempAvatarPath = file
        }
    }

    private fun pickFromAlbum() {
        // Unlike the camera route, the pick callback uploads at once; a null path, meaning nothing
        // was chosen, does nothing.
        getMediaUtil().pickImageWithPermission(this) { file: String? ->
            if (file != null) {
                avatarPath = file
                uploadAvatar()
            }
        }
    }

    /**
     * Shows the progress dialog, then runs a one-element stream: compress, upload, apply the
     * result. Both the success and the error handler dismiss the dialog.
     */
    fun uploadAvatar() {
        showDialog()
        // A null avatarPath becomes an empty string, which still goes through compression and
        // upload.
        Flowable.just(avatarPath ?: "")
            .compose(bindToLifecycle())
            .map { imgFile ->
                Luban.with(BaseApplication.appContext)
                    .load(imgFile)
                    .ignoreBy(500)
                    .get(imgFile)
                    .absolutePath
            }
            .flatMap {
                // The compressed file's path goes to updateAvatar, and that call's stream supplies
                // the AvatarBean the subscriber receives.
                mAccountServices?.updateAvatar(it) as Flowable<AvatarBean>
            }
            .subscribe(object : RxSubscriber<AvatarBean>() {
                override fun onSuccess(avatarBean: AvatarBean?) {
                    dismissDialog()
                    // A null bean still closes the dialog but changes nothing. A non-null one
                    // redraws the avatar, stores the new URL in the login profile and reports the
                    // change.
                    if (avatarBean != null) {
                        Glide.with(BaseApplication.appContext!!)
                            .load(avatarBean.avatar)
                            .apply(avatarOptions)
                            .into(avatarView!!)
                        UserLoginData.updateProfile(avatarBean.avatar)
                        BuriedPointUtils.reportAvatarChanged()
                    }
                }

                override fun onError(e: ResponseThrowable?) {
                    dismissDialog()
                    // Falls back to empty toast text when there is no error message.
                    toastShow(e?.ErrorMsg ?: "")
                }
            })
    }

    private fun logout() {
        // The logout event is logged with the account name before the request, so it is recorded
        // even if the request fails.
        val loginBean = UserLoginData.getLoginInfo()
        if (loginBean != null && loginBean.accountInfo != null) {
            StatSDKWrapper.init(applicationContext).logEvent("logout",loginBean.accountInfo.account)
        }
        showDialog()
        (mAccountServices!!.logout() as Flowable<EmptyBean>).compose(bindToLifecycle()).subscribe(object : RxSubscriber<EmptyBean>() {
            override fun onSuccess(emptyBean: EmptyBean?) {
                dismissDialog()
                toastShow(R.string.sign_out_success)
                // After success the steps run in order: hide the button, post LoginOutEvent to
                // EventBus subscribers, clear stored login data only for common login, reset the
                // login mode to an empty string, then open the login screen and close this one.
                signOutButton!!.visibility = View.GONE
                EventBus.getDefault().post(LoginOutEvent())

                if (UserLoginData.isCommonLogin()) {
                    UserLoginData.clearLoginData()
                }

                UserLoginData.switchLoginMode("")
                ARouter.getInstance().build("/my/activities/LoginStepOneNewActivity").navigation()
                finish()
            }

            override fun onError(ex: ResponseThrowable) {
                // On failure the stored login data is left as it was; only the dialog closes and
                // the error message is shown.
                dismissDialog()
                toastShow(ex.errorMsg)
            }
        })
    }
}
