/*
 * Shows one of four timed-play slots, with its start time, end time and title, chosen by the
 * "index" extra of the launching intent. onInitView binds the layout, wires the back and album
 * clicks, and then fills in the slot. Tapping the recommended-albums text opens the album picker
 * by its route path. onDestroy drops the binding.
 */
package com.ralbenia.intelligent.view.activity.xmly

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityTimeSettingDetailBinding

@Route(path = "/xmly/activities/TimeSettingDetailActivity", name = "分时播放设置2", extras = 1)
class TimeSettingDetailActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>(){

    /**
     * Holds a value only between onInitView and onDestroy; every access uses ?. so a call outside
     * that window does nothing.
     */
    private var binding: ActivityTimeSettingDetailBinding?=null
    override fun getLayoutId(): Int = R.layout.activity_time_setting_detail

    override fun getView(): BaseView<Any>? = null

    override fun onInitView(savedInstanceState: Bundle?) {
        binding = ActivityTimeSettingDetailBinding.bind(findViewById(R.id.main))
        binding?.actionbarConstraintLayout?.setBackClickListener(View.OnClickListener {
                view -> onBackClick(view)
        })
        // Has to run after binding is assigned, or every ?. chain in it is skipped and the slot
        // texts stay as laid out.
        initIntent()
        binding?.recommendAlbumsTv?.setOnClickListener {
            view -> onAlbumClick(view)
        }
    }

    override fun onEvent() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared so the activity no longer keeps its view tree once it is destroyed.
        binding = null
    }

    private fun initIntent() {
        val intent = intent
        if (intent!=null) {
            // A missing extra defaults to 0, so a bare launch shows the 06:00 to 07:00 slot. An
            // index outside 0..3 matches no branch and leaves all three texts unchanged.
            val index = intent.getIntExtra("index", 0)
            when(index){
                0 -> {
                    binding?.startPlayTimeTv?.text = "06:00"
                    binding?.endPlayTimeTv?.text = "07:00"
                    binding?.timeTitle?.text = getString(R.string.str_morning_running)
                }
                1 -> {
                    binding?.startPlayTimeTv?.text = "07:00"
                    binding?.endPlayTimeTv?.text = "10:00"
                    binding?.timeTitle?.text = getString(R.string.str_ommuter_channel)
                }
                2 -> {
                    binding?.startPlayTimeTv?.text = "12:00"
                    binding?.endPlayTimeTv?.text = "14:00"
                    binding?.timeTitle?.text = getString(R.string.str_midday_reading)
                }
                3 -> {
                    binding?.startPlayTimeTv?.text = "21:00"
                    // This slot crosses midnight, so its end time of 06:00 is earlier than its
                    // start of 21:00.
                    binding?.endPlayTimeTv?.text = "06:00"
                    binding?.timeTitle?.text = getString(R.string.str_sleep_and_relax)
                }
            }

        }
    }

    private fun onBackClick(view: View?) {
        finish()
    }

    private fun onAlbumClick(view: View?) {
        // Passes no extras; the path has to match the @Route path declared on SelectAlbumActivity.
        ARouter.getInstance().build("/xmly/activities/SelectAlbumActivity").navigation()
    }

    companion object
}
