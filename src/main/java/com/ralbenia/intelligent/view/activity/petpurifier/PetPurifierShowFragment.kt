/*
 * Shows the pet purifier's name. The @Subscribe handler runs on the main thread and passes each
 * UpdateDeviceEvent's new device DTO into the view model shared with the activity. The LiveData
 * observer set up in initData2 then writes that DTO's name into the text view, so initViews must
 * assign the view before any value arrives.
 */
package com.ralbenia.intelligent.view.activity.petpurifier

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.base.baseus.base.BaseBleFragment
import com.valvodex.model.event.UpdateDeviceEvent
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.viewmodel.PetPurifierViewModel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PetPurifierShowFragment : BaseBleFragment(R.layout.fragment_pet_purifier_show) {
    private val viewModel: PetPurifierViewModel by activityViewModels()
    lateinit var tvPetPurifierName: TextView

    override fun initListener() {

    }

    override fun initData2() {
        viewModel.getDeviceDtoLiveData().observe(this, Observer<HomeAllBean.DevicesDTO?> {
            tvPetPurifierName.text=it?.name
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateParam(event: UpdateDeviceEvent) {
        // Events that carry no new DTO are ignored, so the name on screen keeps its last value.
        event.newDevicesDTO?.run {
            viewModel.setDeviceDto(this)
        }
    }

    override fun initObserver() {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        tvPetPurifierName = rootView.findViewById(R.id.tv_pet_purifier_purifier_name)
    }
}
