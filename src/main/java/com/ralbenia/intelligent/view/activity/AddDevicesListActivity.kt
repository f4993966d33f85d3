/*
 * Shows device categories as a pager that cannot be swiped, in add mode or browse mode, and moves
 * between pages through view model LiveData. onInitView reads the intent extras and sets up the
 * toolbar for the mode. It attaches the pager adapter and, if needed, fetches the text for the
 * unsupported-device page. onEvent observes the page-jump and title LiveData, then subscribes to
 * the category request and flattens the reply into fragment beans that it posts back to the view
 * model. Products collected from every subcategory are passed on to the search and help screens.
 */
package com.ralbenia.intelligent.view.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.valvodex.router.provider.ControlServices
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.utils.safeCall
import com.base.valvodex.widget.NoScrollViewPager
import com.base.baseus.widget.bar.ComToolBar
import com.base.module_common.extension.setTriggerClick
import com.valvodex.model.control.AddDevicesFirstFragmentBean
import com.valvodex.model.control.RecommentBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.adapter.AddDeviceActivityAdapter
import com.ralbenia.intelligent.view.viewmodel.AddDevicesListActivityModel
import io.reactivex.rxjava3.core.Flowable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.JvmField

@Route(path = "/control_center/activities/AddDevicesListActivity", name = "附近设备列表")
class AddDevicesListActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>(){

    private var toolBar: ComToolBar? = null
    private var viewPager: NoScrollViewPager? = null
    private var tvHelp: TextView? = null
    private var viewEmpty: View? = null
    private var adapter: AddDeviceActivityAdapter? = null
    @Autowired
    @JvmField
    var mControlServices: ControlServices? = null
    /**
     * Defaults to true unless the "add_device" extra is false. Add mode shows the search icon and
     * help link, loads the full category list and ends with an unsupported-device page. Browse
     * mode shows the products title and loads the filtered list.
     */
    private var addDevice = false
    private var titleBar: ComToolBar? = null
    /**
     * Holds the products of every subcategory from the last successful load. It stays null before
     * that, so the search or help screen opened earlier receives null.
     */
    private var deviceList : ArrayList<Any>? = null
    val viewModel by viewModels<AddDevicesListActivityModel>()
    private val cachedList = ArrayList<Any>()
    private val fragmentBeanList = ArrayList<AddDevicesFirstFragmentBean>()
    /**
     * Both category requests receive this value, and nothing here changes it from 1.
     */
    private var deviceType = 1
    /**
     * Text for the last page in add mode, taken from the intent extra or filled in by
     * loadEarphoneRecommendation.
     */
    private var unsupportedDevices:String = ""


    override fun getLayoutId() = R.layout.activity_add_devices_list

    override fun getView(): BaseView<Any>? = null

    override fun onInitView(bundle: Bundle) {
        toolBar = findViewById(R.id.toolbar)
        tvHelp = findViewById(R.id.tv_help)
        viewEmpty = findViewById(R.id.view_empty)
        viewPager = findViewById(R.id.vp)
        mIsDispatchTouch = false
        // Fills mControlServices through @Autowired. If it stays null, the category request in
        // onEvent is skipped by the safe calls.
        ARouter.getInstance().inject(this)
        titleBar = findViewById(R.id.toolbar)
        addDevice = intent.getBooleanExtra("add_device",true)
        unsupportedDevices = intent.getStringExtra("unsupport_device")?:""
        if (!addDevice){
            titleBar!!.setTitle(resources.getString(R.string.intelligent_products))
            viewEmpty!!.visibility = View.VISIBLE
            tvHelp!!.visibility = View.GONE
        }else{
            toolBar!!
                .setRightIcon(ContextCompatUtils.getDrawable(R.mipmap.ic_search_device_mode))
                .setRightIconSize(resources.getDimensionPixelSize(R.dimen.dp24),resources.getDimensionPixelSize(R.dimen.dp24))
                .setRightIconVisible(true)
                .setOnRightIconClick {
                    ARouter.getInstance()
                        .build("/control_center/activities/SearchDeviceByModeActivity")
                        .withSerializable("device_list", deviceList)
                        .navigation()
                }
        }
        findViewById<ComToolBar>(R.id.toolbar).setOnBackClick {
            handleBack()
        }
        adapter = AddDeviceActivityAdapter(supportFragmentManager)
        viewPager!!.adapter = adapter
        // Pages change only through the setCurrentItem call in the jump observer, never by
        // swiping.
        viewPager!!.setNoScroll(true)

        // The recommendation is fetched only when the intent did not supply the text.
        if (TextUtils.isEmpty(unsupportedDevices))
            loadEarphoneRecommendation()
    }

    override fun onEvent() {
        tvHelp!!.setTriggerClick {
            ARouter.getInstance()
                .build("/control_center/activities/FindSupportDeviceActivity")
                .withSerializable("device_list", deviceList)
                .navigation()
        }
        // True moves forward and false moves back, as handleBack posts. If the adapter is null,
        // number is null and nothing happens.
        viewModel.getFragmentJumpWrap().liveData.observe(this) {
            val number = if (it){
                adapter?.getNextPosition(viewPager!!.currentItem)
            }else{
                adapter?.getPreviousPosition(viewPager!!.currentItem)
            }
            if (number!=null){
                // Any position of 0 or less counts as the first page. It shows the empty view, and
                // in add mode the help link too. The empty title set in add mode makes the title
                // observer fall back to the default header.
                if (number <=0){
                    if (!addDevice) {
                        viewModel.getCurTitleWrap().setValue(resources.getString(R.string.intelligent_products))
                        viewEmpty!!.visibility = View.VISIBLE
                        tvHelp!!.visibility = View.GONE
                    } else{
                        viewModel.getCurTitleWrap().setValue("")
                        viewEmpty!!.visibility = View.VISIBLE
                        tvHelp!!.visibility = View.VISIBLE
                    }
                }else{
                    viewEmpty!!.visibility = View.GONE
                    tvHelp!!.visibility = View.GONE
                }
                viewPager!!.setCurrentItem(number,false)
            }
        }
        // An empty or null title falls back to add_devices_tit.
        viewModel.getCurTitleWrap().liveData.observe(this){
            if (TextUtils.isEmpty(it))
                titleBar!!.setTitle(resources.getString(R.string.add_devices_tit))
            else
                titleBar!!.setTitle(it)
        }

        // Both flows list device types and feed the same subscriber. The other flow asks through
        // getDeviceCategoriesFiltered, which reads the same category list with fqa 0.
        val chargeRecordPage = (if (addDevice){
            mControlServices?.getDeviceCategories(deviceType)
        }else{
            mControlServices?.getDeviceCategoriesFiltered(deviceType,0)
        }) as Flowable<List<com.valvodex.model.control.AddDevicesListBean>>?
        chargeRecordPage?.compose(bindToLifecycle())?.subscribe(object : RxSubscriber<List<com.valvodex.model.control.AddDevicesListBean>>(){
            // Each category adds a header bean (child null, index 0, kind 0). A single child adds
            // one kind-1 bean with index 0. Several children each get a kind-1 bean with a running
            // index from 0. For example, category A with children x and y gives (A,null,0,0),
            // (A,x,0,1) and (A,y,1,1).
            override fun onSuccess(data: List<com.valvodex.model.control.AddDevicesListBean>?) {
                if (data != null)
                    lifecycleScope.launch(Dispatchers.Main) {
                        // Both lists are reset before the rebuild, so a repeated emission replaces
                        // the earlier data instead of adding to it.
                        deviceList = ArrayList()
                        withContext(Dispatchers.Default){
                            fragmentBeanList.clear()
                            for (i in data) {
                                fragmentBeanList.add(
                                    AddDevicesFirstFragmentBean(
                                        i.name, null, 0, 0
                                    )
                                )
                                // A category with a null or empty child list contributes only its
                                // header.
                                if (i.child.isNullOrEmpty())
                                    continue
                                if (i.child!!.size == 1) {
                                    fragmentBeanList.add(
                                        AddDevicesFirstFragmentBean(
                                            i.name, i.child!![0], 0, 1
                                        )
                                    )
                                    deviceList?.addAll(i.child!![0].products)
                                } else {
                                    var k = 0
                                    for (j in i.child!!) {
                                        fragmentBeanList.add(
                                            AddDevicesFirstFragmentBean(
                                                i.name, j, k++, 1
                                            )
                                        )
                                        deviceList?.addAll(j.products)
                                    }
                                }

                            }
                            //不支持设备
                            if (addDevice)
                                // The unsupported page is added last with kind 2. It uses whatever
                                // unsupportedDevices holds at this moment.
                                fragmentBeanList.add(AddDevicesFirstFragmentBean(unsupportedDevices,null,0,2))
                            viewModel.getSecondCategoryWrap().setValue(fragmentBeanList)
                        }
                    }
            }

            override fun onError(ex: ResponseThrowable?) {
                // Failures show a toast, with an empty message when the error or its text is null.
                toastShow(ex?.ErrorMsg ?: "")
            }
        })
    }

    fun isAddDeviceFlow(): Boolean {
        return addDevice
    }

    /**
     * On the first page back closes the screen. Otherwise it posts false so the jump observer
     * moves to the previous position.
     */
    private fun handleBack() {
        if (viewPager!!.currentItem == 0) {
            finish()
        } else {
            viewModel.getFragmentJumpWrap().setValue(false)
        }
    }

    /**
     * Joins the labels of the first three eq_sound_mode entries with a separator. For example,
     * labels a, b, c, d give "a、b、c", and an empty list gives an empty string. A null reply or
     * list leaves the current text unchanged, and errors are ignored.
     */
    private fun loadEarphoneRecommendation() {
        (ControlImpl().getDictByName("app_not_suppport_earphone") as Flowable<RecommentBean>?)?.compose(bindToLifecycle())?.subscribe(object : RxSubscriber<RecommentBean?>() {
            override fun onSuccess(data: RecommentBean?) {
                data?.run {
                    val mArray = eq_sound_mode
                    mArray?.let {
                        val builder = StringBuffer()
                        if (it.isNotEmpty()) {
                            builder.append(it[0].label)
                        }
                        if (it.size >= 2) {
                            builder.append("、")
                            builder.append(it[1].label)
                        }
                        if (it.size >= 3) {
                            builder.append("、").append(it[2].label)
                        }
                        unsupportedDevices =  builder.toString()
                    }
                }
            }

            override fun onError(ex: ResponseThrowable?) {
            }
        })

    }

    /**
     * System back uses the same paging logic, so it steps back through pages before leaving.
     */
    override fun onBackPressed() {
        handleBack()
    }

    override fun onDestroy() {
        super.onDestroy()
        safeCall {
            viewPager?.removeAllViews()
        }
    }

}
