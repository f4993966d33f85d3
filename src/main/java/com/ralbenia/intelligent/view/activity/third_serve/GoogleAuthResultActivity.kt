/*
 * Handles an authorization request from another app that started this screen for a result with a
 * CLIENT_ID extra. On start it checks the login state and, when nobody is logged in, shows a popup
 * that leads to the login route. Confirming returns RESULT_OK with an AUTHORIZATION_CODE built
 * from the account and the region code. That happens only when the client id matches, the caller's
 * package and certificate digest match, and a user is logged in. Otherwise, and on reject or back,
 * it returns an error intent. onInitView binds the views and must run before onEvent attaches the
 * listeners.
 */
package com.ralbenia.intelligent.view.activity.third_serve

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.api.NetWorkApi
import com.base.baseus.base.AppManager
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.model.UserLoginData
import com.base.baseus.widget.bar.ComToolBar
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.valvodex.model.LaunchDto
import com.ralbenia.intelligent.R
import com.flyco.roundview.RoundTextView

import java.security.MessageDigest
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

@Route(
    path = "/control_center/activities/GoogleAuthResultActivity",
    name = "Google回调页面",
    extras = 2
)
class GoogleAuthResultActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private lateinit var toolbar: ComToolBar
    private lateinit var authLayout: ConstraintLayout
    private lateinit var logoImage: ImageView
    private lateinit var tipsText: TextView
    private lateinit var authTipsText: TextView
    private lateinit var authText: TextView
    private lateinit var confirmButton: RoundTextView
    private lateinit var rejectButton: RoundTextView
    /**
     * Read from the launching intent; null when the extra is missing, which fails the id check in
     * returnAuthorization. Reset to null before each finish.
     */
    private var clientId: String? = null
    private val valvodexId =
        "valvodex"
    private val googleId =
        "google"
    private val googlePackage = "com.google.android.googlequicksearchbox"
    /**
     * Compared as an exact string with the computed digest, so it must use uppercase hex pairs
     * separated by colons.
     */
    private val googleFingerprint = "F0:FD:6C:5B:41:0F:25:CB:25:C3:B5:33:46:C8:97:2F:AE:30:F8:EE:74:11:DF:91:04:80:AD:6B:2D:60:DB:83"
    /**
     * Passed to MessageDigest.getInstance when hashing the caller's certificate.
     */
    private val hashAlgorithm = "SHA-256"

    override fun getLayoutId(): Int = R.layout.activity_google_auth_result

    override fun getView(): BaseView<*>? = null

    override fun onInitView(bundle: Bundle?) {
        toolbar = findViewById(R.id.toolbar)
        authLayout = findViewById(R.id.cl_auth)
        logoImage = findViewById(R.id.iv_bs)
        tipsText = findViewById(R.id.tv_tips)
        authTipsText = findViewById(R.id.tv_auth_tips)
        authText = findViewById(R.id.tv_auth)
        confirmButton = findViewById(R.id.tv_confirm)
        rejectButton = findViewById(R.id.tv_reject)

        toolbar.setOnBackClickListener {
            returnError(14)
        }

        clientId = intent.getStringExtra("CLIENT_ID")

        checkLogin()
    }

    override fun onEvent() {
        confirmButton.setOnClickListener {
            returnAuthorization()
        }

        rejectButton.setOnClickListener {
            returnError(14)
        }
    }

    private fun checkLogin(): Unit {
        // In a normal launch the stored login state is read as is; otherwise initLoginState runs
        // first so that isLoggedIn reflects it. In both branches the lambda handed to the popup
        // opens the login route.
        if (LaunchDto.isNormalLaunch()) {
            if (!UserLoginData.isLoggedIn()) {
                PopWindowUtils.showContentWithTwoBtns(AppManager.getInstance().currentActivity(),
                    getString(R.string.str_cancel), getString(R.string.login_btn), getString(
                        R.string.pls_login_content)) {
                    navigateToLogin()
                }
            }
        } else {
            UserLoginData.initLoginState()
            if (!UserLoginData.isLoggedIn()) {
                PopWindowUtils.showContentWithTwoBtns(AppManager.getInstance().currentActivity(),
                    getString(R.string.str_cancel), getString(R.string.login_btn), getString(
                        R.string.pls_login_content)) {
                    navigateToLogin()
                }
            }
        }

    }

    private fun navigateToLogin() {
        ARouter
            .getInstance()
            .build("/my/activities/LoginStepOneNewActivity")
            .navigation()
    }

    private fun returnAuthorization() {
        // Both conditions must hold: the client id equals one of the two accepted ids, and the
        // calling app passes the signature check.
        if (!((clientId == valvodexId || clientId == googleId) &&
                    verifySignature(googlePackage, googleFingerprint, hashAlgorithm))) {
            returnError(1)
            return
        }
        // checkLogin only shows a prompt, so the user can still reach this point while logged out.
        if (!UserLoginData.isLoggedIn()) {
            returnError(1)
            return
        }

        val data =
            Intent().apply {
                val accountInfo = UserLoginData.getLoginInfo()?.getAccountInfo()
                val account = accountInfo?.account ?: ""
                // For example, account user1 and region code X give VALVODEX_user1#X.
                putExtra("AUTHORIZATION_CODE", "VALVODEX_" + account + "#" + NetWorkApi.getRegionCode())
            }
        setResult(RESULT_OK, data)
        clientId = null
        finish()
    }

    private fun returnError(code: Int) {
        val data =
            Intent().apply {
                putExtra("ERROR_TYPE", 2)
                putExtra("ERROR_CODE", code)
                putExtra("ERROR_DESCRIPTION", "Invalid Request")
            }
        // Result code -2, with ERROR_TYPE 2 and the given ERROR_CODE; this file passes 14 for
        // reject and back, and 1 for failed checks.
        setResult(-2, data)
        clientId = null
        finish()
    }

    // Checks that the calling app is the expected package and signed with the expected certificate
    private fun verifySignature(
        expectedPackage: String,
        expectedFingerprint: String,
        algorithm: String,
    ): Boolean {
        // callingActivity is set only when this activity was started for a result, so any other
        // launch fails here.
        val callingApp = callingActivity ?: return false
        val callingPackage = callingApp.getPackageName() ?: return false
        if (expectedPackage != callingPackage) return false
        val flags = android.content.pm.PackageManager.GET_SIGNATURES
        val signatures = packageManager.getPackageInfo(callingPackage, flags).signatures
        // Only the first signature reported by the package manager is checked.
        val signature = signatures?.get(0)?.toByteArray() ?: ByteArray(0)
        // The signature bytes are parsed as an X.509 certificate, and its DER encoding is what
        // gets hashed.
        val cert =
            CertificateFactory.getInstance("X509")
                .generateCertificate(signature.inputStream()) as X509Certificate
        val digest = MessageDigest.getInstance(algorithm)
        val hash: ByteArray = digest.digest(cert.encoded)
        // Each byte becomes two uppercase hex digits joined by colons, e.g. bytes 0x0A and 0xFF
        // give 0A:FF.
        val result: String = hash.joinToString(":") { byteToHex(it) }
        return expectedFingerprint == result
    }

    /**
     * The formatter treats a negative Byte as unsigned, so -1 formats as FF.
     */
    private fun byteToHex(b: Byte) = "%02X".format(b)
}
