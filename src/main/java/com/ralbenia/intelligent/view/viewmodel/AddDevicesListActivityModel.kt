/*
 * A view model that loads product categories and exposes them, along with the current title and a
 * jump flag, as LiveDataWrap holders built with buildLiveDataWrap. loadCategoryData fills the
 * third-level list and title from one request.
 */
package com.ralbenia.intelligent.view.viewmodel

import androidx.lifecycle.SavedStateHandle
import com.base.baseus.arch.LiveDataWrap
import com.base.baseus.base.BaseViewModel
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.valvodex.model.control.AddDevicesListBean

class AddDevicesListActivityModel(stateHandle: SavedStateHandle) : BaseViewModel(stateHandle) {

    companion object {
    }

    /**
     * 二级分类数据
     */
    private val secondCategoryWrap: Lazy<LiveDataWrap<List<*>>> = lazy { buildLiveDataWrap<List<*>>("second_category_data", ArrayList<AddDevicesListBean>()) }

    /**
     * Defaults to an empty list until loadCategoryData succeeds.
     */
    private val thirdCategoryWrap: Lazy<LiveDataWrap<List<*>>> = lazy { buildLiveDataWrap<List<*>>("third_category_data", ArrayList<AddDevicesListBean.AddDevicesRightTitBean>()) }
    private val fragmentJumpWrap: Lazy<LiveDataWrap<Boolean>> = lazy { buildLiveDataWrap("fragment_jump", false) }

    /**
     * 当前二级标题
     */
    private val curTitleWrap: Lazy<LiveDataWrap<String>> = lazy { buildLiveDataWrap("cur_title", "") }

    /**
     * Accessing .value creates the wrap on the first call and returns the same instance
     * afterwards.
     */
    fun getSecondCategoryWrap() = secondCategoryWrap.value
    fun getThirdCategoryWrap() = thirdCategoryWrap.value

    fun getCurTitleWrap() = curTitleWrap.value

    fun getFragmentJumpWrap() = fragmentJumpWrap.value

    fun loadCategoryData() {
        ControlImpl().getDashCamProducts().subscribe(object : RxSubscriber<AddDevicesListBean.AddDevicesRightTitBean>(
        ) {
            override fun onSuccess(t: AddDevicesListBean.AddDevicesRightTitBean?) {
                // A null response yields an empty list and an empty title rather than nulls.
                getThirdCategoryWrap().data = t?.products ?: arrayListOf<AddDevicesListBean.AddDevicesRightBean>()
                getCurTitleWrap().data = t?.name ?: ""
            }

            // Errors are ignored, so the wraps keep their previous data.
            override fun onError(ex: ResponseThrowable) {

            }
        })
    }

}
