/*
 * Opens the search result list: it hands the launching intent to the view model, puts a plain
 * container in place as the content and, on first creation only, places the list fragment in it.
 * The fragment gets a copy of the intent extras, with the scanned devices turned into display
 * rows. Results of pages started from here go to the view model.
 */
package com.calverex.smart.activator.search.result.ui

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.calverex.smart.activator.core.kit.bean.ThingActivatorScanDeviceBean
import com.calverex.smart.activator.search.result.bean.ThingDisplayActiveBean
import com.calverex.smart.activator.search.result.ui.fragment.SearchDeviceListFragment
import com.calverex.smart.activator.search.result.viewmodel.SearchActiveViewModel

/**
 * The page the route `activator-search-result` opens: it holds the pairing state for the search result list
 * and shows the list with the devices the route hands it (found by the page that opened it) as rows.
 */
class SearchResultActivity : AppCompatActivity() {
    private val viewModel: SearchActiveViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before the fragment is added, so the view model's parameters come from the intent
        // first.
        viewModel.initParams(intent)
        val container = FrameLayout(this).apply { id = CONTAINER_ID }
        setContentView(container)
        // Only on first creation; after recreation the fragment manager restores the fragment, and
        // replacing again would rebuild the list.
        if (savedInstanceState == null) {
            // A copy, so the extras added below do not change the intent's own extras; missing
            // extras give an empty bundle.
            val args = Bundle(intent.extras ?: Bundle())
            @Suppress("UNCHECKED_CAST")
            val found = intent.getSerializableExtra("scan_device_list") as? List<ThingActivatorScanDeviceBean>
            // A display list already in the extras is kept; otherwise each scanned bean is wrapped
            // once, e.g. three scanned devices give three display rows in the same order.
            if (found != null && !args.containsKey("display_device_list")) {
                args.putSerializable("display_device_list", ArrayList(found.map { ThingDisplayActiveBean(it) }))
            }
            supportFragmentManager.beginTransaction()
                .replace(CONTAINER_ID, SearchDeviceListFragment().apply { arguments = args })
                .commit()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result with no filtering by request code here.
        viewModel.onActivityResult(requestCode, resultCode, data)
    }

    private companion object {
        /**
         * The fixed id given to the container and used as the replace target; the two must match
         * for the fragment to be placed.
         */
        const val CONTAINER_ID = 0x7f0b5e01
    }
}
