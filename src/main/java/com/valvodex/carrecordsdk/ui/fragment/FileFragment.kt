package com.valvodex.carrecordsdk.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.valvodex.carrecordsdk.R
import com.valvodex.carrecordsdk.bean.event.SubFileChangeEvent
import com.valvodex.carrecordsdk.ui.constant.CarRecordFileType
import org.greenrobot.eventbus.EventBus

/**
 * The album: one tab and one SubFileFragment per CarRecordFileType, in ordinal order, so a page
 * position is the file type. Switching pages posts SubFileChangeEvent with that type, which resets
 * the choose state of the screen and of the pages.
 */
class FileFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_file, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val titles = CarRecordFileType.values().map {
            when (it) {
                CarRecordFileType.EMERGENT_VIDEO -> getString(R.string.str_emergent)
                CarRecordFileType.NORMAL_VIDEO -> getString(R.string.str_loop_recording)
                CarRecordFileType.PICTURE -> getString(R.string.str_screen_shot)
            }
        }
        val viewPager = view.findViewById<ViewPager>(R.id.viewpager_file)
        // BEHAVIOR_SET_USER_VISIBLE_HINT keeps setUserVisibleHint calls, which the pages use to
        // load lazily and to leave choose mode.
        viewPager.adapter = object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT) {
            override fun getCount(): Int = titles.size

            override fun getItem(position: Int): Fragment = SubFileFragment().apply {
                arguments = Bundle().apply { putInt("file_type", position) }
            }

            override fun getPageTitle(position: Int): CharSequence = titles[position]
        }
        viewPager.offscreenPageLimit = titles.size
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                EventBus.getDefault().post(SubFileChangeEvent(position))
            }
        })
        view.findViewById<TabLayout>(R.id.tab_file).setupWithViewPager(viewPager)
    }
}
