package com.calverex.smart.homepage.api

import android.content.Context
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.api.service.MicroService
import com.calverex.smart.homepage.IToolbarDataSource

/** Sets up the home page's toolbar: the family title, the avatar and the menus, from a data source. */
abstract class AbsHomeToolbarService : MicroService() {
    abstract fun initToolbar(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        toolbar: Toolbar,
        dataSource: IToolbarDataSource,
    )
}
