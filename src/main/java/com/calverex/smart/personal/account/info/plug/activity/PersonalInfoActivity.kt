/*
 * Builds the personal information screen from a bundled JSON layout and passes the activity's
 * results on to the list container. onCreate sets the content view before initToolbar runs and
 * before the recycler is looked up, because both read views from that layout. The container is
 * then made from the loaded config and attached to that recycler. Activity and permission results
 * go first to the base activity and then to the container.
 */
package com.calverex.smart.personal.account.info.plug.activity

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.archer.api.loader.ArcherConfigJsonLoader
import com.calverex.smart.personal.archer.ArcherContainer
import com.calverex.smart.personal.setting.plug.R
import com.calverex.stencil.base.activity.BaseActivity

/**
 * The account's personal information (route `personal_info`, which the home toolbar's avatar
 * opens): the rows of personal_account_info_config_list.json, such as the avatar and the
 * temperature unit, in an ArcherContainer that gets the screen's results.
 */
class PersonalInfoActivity : BaseActivity() {
    private var archerListManager: ArcherContainer? = null

    override fun getPageName(): String = TAG

    override fun initToolbar() {
        super.initToolbar()
        setDisplayHomeAsUpEnabled()
        setTitle(R.string.account)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.personal_more_features_activity)
        initToolbar()
        val layoutData = ArcherConfigJsonLoader("personal_account_info_config_list.json", "").readJsonConfig()
        // This activity fills both of the first two constructor arguments, and both list arguments
        // are empty.
        archerListManager = ArcherContainer(this, this, layoutData, listOf(), listOf()).apply {
            attachToRecyclerView(findViewById<RecyclerView>(R.id.recycler_view))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // While the container is still null, before onCreate has assigned it, a result reaches
        // only the base class.
        archerListManager?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        archerListManager?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    companion object {
        const val TAG = "PersonalInfoActivity"
    }
}
