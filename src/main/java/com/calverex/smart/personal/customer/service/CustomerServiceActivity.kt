/*
 * Shows the customer-service web page inside an activity. It inflates the layout and pads the root
 * for the system bars or the keyboard. It then builds a URL from the current user's alias and
 * nickname. Finally it puts a CustomerServiceWebViewFragment, set up through a Bundle, into the
 * web container.
 */
package com.calverex.smart.personal.customer.service

import android.os.Bundle
import android.util.Log
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.calverex.smart.personal.cloud.project.proxy.UserProxy
import com.calverex.smart.personal.customer.service.common.Constants
import com.calverex.smart.personal.customer.service.databinding.ActivityCustomerServiceBinding
import com.calverex.stencil.base.activity.BaseActivity

class CustomerServiceActivity : BaseActivity(){
    private lateinit var binding: ActivityCustomerServiceBinding
    private val TAG = "CustomerServiceActivity"
    override fun getPageName(): String? = TAG

    /**
     * Returns false, because the insets listener in onCreate applies the system-bar padding
     * itself.
     */
    override fun isSystemBarsPadding(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCustomerServiceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
            // While the keyboard is open, its bottom inset replaces the bar inset so the web input
            // stays visible. For example, ime 800 and bars 48 give 800, while ime 0 gives 48.
            val paddingBottom = if (imeInsets.bottom > 0) imeInsets.bottom else systemBars.bottom
            view.setPadding(
                systemBars.left,
                systemBars.top,
                systemBars.right,
                paddingBottom
            )
            // Returning CONSUMED stops these insets from being sent on to child views, so the
            // fragment gets no second padding.
            WindowInsetsCompat.CONSUMED
        }
        // A missing user or field becomes an empty string through orEmpty, so the URL is still
        // built.
        val userName : String = UserProxy.getUserInstance()?.user?.userAlias.orEmpty()
        val nickName : String = UserProxy.getUserInstance()?.user?.nickName.orEmpty()
        val url = Constants.buildPushUrl(userName,nickName)+ "&isShowHomeBack=1"
        Log.d(TAG, "url: $url")
        val fragment = CustomerServiceWebViewFragment.newInstance()
        val bundle = Bundle().apply {
            putString("Uri",url )
            putBoolean("Toolbar", false)
            putBoolean("enablePageLoading", true)
            putBoolean("disableBackPressed", false)
            putBoolean("tab_mode", false)
        }
        fragment.arguments = bundle

        // replace runs on every onCreate, including after recreation, and each time puts a fresh
        // fragment with these arguments in the container.
        supportFragmentManager.beginTransaction()
            .replace(binding.webContainer.id, fragment)
           .commit()

    }

}
