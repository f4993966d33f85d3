/*
 * Reads the mini app id and scope name from the intent, finds the mini app, and fills a two-row
 * page whose checkmarks show the stored permission state. Each tap goes through choose, which
 * first saves the new state with PermissionStateManager and then redraws both checkmarks through
 * showState, so the page shows what was last saved. A null mini app or an empty scope closes the
 * page before any view is wired.
 */
package com.zenlanex.smart.gzlminiapp.core.more

import android.os.Bundle
import android.view.View
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.zenlanex.smart.gzlminiapp.core.compliance.permission.MiniAppScopeUtils
import com.zenlanex.smart.gzlminiapp.core.compliance.permission.PermissionStateManager
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.core.utils.PageAnimUtil
import com.zenlanex.smart.gzlminiapp.core.utils.StatusBarUtil
import com.zenlanex.smart.gzlminiapp.core.view.GZLBaseActivityZero
import com.zenlanex.smart.gzlminiapp.databinding.ActivityMiniappPermissionChoiceBinding

/**
 * Opened from the mini app's settings for one scope ("miniAppId", "scopeName"): shows what the
 * scope is for and lets the user allow or deny it; the choice is stored at once.
 */
class GZLPermissionChoiceActivity : GZLBaseActivityZero() {
    private lateinit var binding: ActivityMiniappPermissionChoiceBinding
    private var miniAppId: String? = null
    private var scopeName: String? = null

    override val pageName: String
        get() = GZLPermissionChoiceActivity::class.java.simpleName

    /**
     * The base back handling runs first, then PageAnimUtil plays the back transition; the
     * toolbar's back button also comes here.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        PageAnimUtil.navigatorBack(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMiniappPermissionChoiceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        miniAppId = intent.getStringExtra("miniAppId")
        scopeName = intent.getStringExtra("scopeName")
        // miniApp is the base activity's field, looked up by the id from the intent; the check
        // below closes the page when it is null.
        miniApp = GZLMiniAppManager.getInstance().getMiniApp(miniAppId)
        // Copied into a local val so that it smart-casts to a non-null String after the check; the
        // var field itself could not be smart-cast.
        val scope = scopeName
        if (miniApp == null || scope.isNullOrEmpty()) {
            finish()
            return
        }
        // The title falls back to the raw scope name when no description title is found.
        binding.gzlToolbar.setNavigationBarTitle(
            MiniAppScopeUtils.getPermissionDescTitle(scope, miniApp) ?: scope, null
        )
        binding.gzlToolbar.showBackButton()
        binding.gzlToolbar.setOnBackClickListener { onBackPressed() }
        binding.tvPermissionDesc.text = MiniAppScopeUtils.getPermissionDesc(scope, miniApp) ?: ""
        binding.tvPermissionGranted.text = GZLMiniAppUtil.getLangStringByKey(miniApp, "MINI_PLATFORM_SCOPE_BTN_AGREE")
        binding.tvPermissionDenied.text = GZLMiniAppUtil.getLangStringByKey(miniApp, "MINI_PLATFORM_SCOPE_BTN_REJECT")
        binding.miniappLlGranted.setOnClickListener { choose(PermissionStateManager.STATE_GRANTED) }
        binding.miniappLlDenied.setOnClickListener { choose(PermissionStateManager.STATE_DENIED) }
        // The first checkmarks come from the stored state; a state that is neither granted nor
        // denied leaves both hidden.
        showState(PermissionStateManager.getInstance().getPermissionState(scope, miniAppId))
        StatusBarUtil.setNavBarLightModeAndPaddingByMiniAppId(this, binding.miniAppSettingContainer, miniAppId)
    }

    private fun choose(state: Int) {
        // With no scope name nothing is saved or redrawn.
        val scope = scopeName ?: return
        PermissionStateManager.getInstance().savePermissionState(scope, state, miniAppId)
        showState(state)
    }

    private fun showState(state: Int) {
        binding.miniappIvGrantedCheck.visibility =
            if (state == PermissionStateManager.STATE_GRANTED) View.VISIBLE else View.INVISIBLE
        // INVISIBLE rather than GONE keeps its space, so neither row changes size whichever choice
        // is checked.
        binding.miniappIvDeniedCheck.visibility =
            if (state == PermissionStateManager.STATE_DENIED) View.VISIBLE else View.INVISIBLE
    }
}
