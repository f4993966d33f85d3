/*
 * Registers a routed screen for picking a playback album whose only setup is binding the existing
 * layout root. It has no presenter view, and it reacts to no events.
 */
package com.ralbenia.intelligent.view.activity.xmly

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivitySelectAblumBinding

@Route(path = "/xmly/activities/SelectAlbumActivity", name = "选择播放专辑", extras = 1)
class SelectAlbumActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>()  {
    /**
     * Stays null until onInitView runs, so any code that reaches the views has to go through a
     * null-safe call.
     */
    private var binding: ActivitySelectAblumBinding?=null
    override fun getLayoutId(): Int = R.layout.activity_select_ablum

    override fun getView(): BaseView<Any>? = null

    override fun onInitView(savedInstanceState: Bundle?) {
        // Wraps the view with id main that is already in the window instead of inflating a new
        // one, so the layout from getLayoutId has to be set before this runs.
        binding = ActivitySelectAblumBinding.bind(findViewById(R.id.main))
    }

    override fun onEvent() {
        
    }

    companion object

}
