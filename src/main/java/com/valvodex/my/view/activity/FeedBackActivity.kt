/*
 * Feedback screen where the user writes text of at least 10 characters, attaches compressed images
 * and submits both through AccountServices. onInitView binds the views, injects mAccountServices
 * through ARouter and seeds imgList with one placeholder entry (isLast = true), which the adapter
 * shows as the add tile. Images picked from the album or camera arrive through MediaUtil callbacks
 * or onActivityResult. updateImgList compresses them with Luban on the IO dispatcher, appends them
 * in place of the placeholder, and appends the placeholder again while the list is shorter than
 * maxImgCount. onSubmitClick sends the non-placeholder paths; on success it opens
 * FeedbackSuccessActivity and finishes, and on failure it shows the error as a toast.
 */
package com.valvodex.my.view.activity

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.provider.AccountServices
import com.base.baseus.utils.DensityUtil
import com.base.valvodex.utils.ImagePreviewLoader
import com.base.baseus.utils.MediaUtil
import com.base.baseus.utils.LanguageUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.valvodex.widget.popwindow.ChooseImagePopwindow
import com.base.module_common.extension.setTriggerClick
import com.valvodex.model.mall.BaseThumbViewInfo
import com.valvodex.model.my.FeedBackBean
import com.valvodex.model.my.PictureInfo
import com.valvodex.my.R
import com.valvodex.my.view.adapter.FeedbackImgAdapter
import com.valvodex.my.view.model.FeedBackImgBean
import com.flyco.roundview.RoundRelativeLayout
import com.orhanobut.logger.Logger
import com.previewlibrary.GPreviewBuilder
import com.previewlibrary.ZoomMediaLoader
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import top.zibin.luban.Luban

/**
 * Registered with ARouter under this path, so FeedBackActivity$$ARouter$$Autowired fills
 * mAccountServices when inject is called.
 */
@Route(path = "/my/activities/FeedBackActivity", name = "\u610f\u89c1\u53cd\u9988" ,extras = 2)
class FeedBackActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>,BaseModel>>() {

    lateinit var toolbar: ComToolBar
    private lateinit var tvContentTitle: TextView
    private lateinit var rllContentFeedback: RoundRelativeLayout
    private lateinit var etContentFeedback: EditText
    private lateinit var tvContentNum: TextView
    private lateinit var tvImgTitle: TextView
    private lateinit var tvImgNum: TextView
    private lateinit var rcImgFeedback: RecyclerView
    private lateinit var rtvSubmitFeedback: TextView
    private lateinit var customerPhone: TextView
    private lateinit var customerEmail: TextView

    /**
     * Filled by ARouter.getInstance().inject(this) in onInitView. If it stays null, the safe calls
     * in onSubmitClick skip the whole submit chain.
     */
    @JvmField
    @Autowired
    var mAccountServices: AccountServices? = null

    /**
     * Backing list for the image grid. Its last element may be a placeholder with isLast = true
     * that stands for the add tile, so the real image count is size minus one when that
     * placeholder is present.
     */
    var imgList: ArrayList<FeedBackImgBean>? = null
    private var imgAdapter: FeedbackImgAdapter? = null
    /**
     * Read from the intent extra "type" in onInitView (default 0) and passed unchanged to
     * submitFeedback.
     */
    private var feedbackType: Int = 0

    /**
     * Recorded by the takePhoto callback and read by the 161 branch of onActivityResult to add the
     * captured image.
     */
    private var cameraImagePath: String? = null
    private var imageChooserPopup: ChooseImagePopwindow? = null
    /**
     * Request code (257 in decimal) that onActivityResult matches for a "pictures" list result.
     */
    private val requestPictureCode = 0x101
    /**
     * The placeholder is re-appended only while the list size is below this. It is also the
     * denominator of the "count/max" label.
     */
    private val maxImgCount = 4


    private fun onSubmitClick(view: TextView) {
        // An empty text shows str_please_input_feedback. Non-empty text shorter than 10
        // characters, e.g. "abc" with length 3, shows str_less_ten. In both cases the method
        // returns before anything is sent.
        if (TextUtils.isEmpty(etContentFeedback.text) || etContentFeedback.text.length < 10) {
            val string: String =
                if (TextUtils.isEmpty(etContentFeedback.text)) resources.getString(R.string.str_please_input_feedback) else resources.getString(
                    R.string.str_less_ten
                )
            toastShow(string)
            return
        }

        lifecycleScope.launch(Dispatchers.Main) {
            // Collects the paths of all entries except the placeholder, so only real images are
            // submitted.
            val list = withContext(Dispatchers.IO){
                val paths = arrayListOf<String>()
                imgList?.forEach { t ->
                    if(!t.isLast){
                        paths.add(t.path.toString())
                    }
                }
                paths
            }
            // The dialog is dismissed in both onSuccess and onError.
            showDialog()
            (mAccountServices?.submitFeedback(etContentFeedback.text.toString(), feedbackType, list) as Flowable<FeedBackBean>?)
                ?.compose(bindToLifecycle())
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : RxSubscriber<FeedBackBean?>() {
                    // Opens the success screen and closes this one, so going back does not return
                    // to the filled form.
                    override fun onSuccess(t: FeedBackBean?) {
                        dismissDialog()
                        ARouter.getInstance().build("/my/activities/FeedbackSuccessActivity").navigation()
                        finish()
                    }

                    override fun onError(ex: ResponseThrowable?) {
                        dismissDialog()
                        // Falls back to an empty toast text when the error carries no message.
                        toastShow(ex?.errorMsg ?: "")
                    }

                })
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * The lazy delegate makes registerActivityPicker in onInitView and the later pickImage or
     * captureImageWithPermission calls share one MediaUtil instance.
     */
    private val mediaUtilLazy: Lazy<MediaUtil> = lazy { createMediaUtil() }

    private fun getMediaUtil(): MediaUtil = mediaUtilLazy.value

    private fun createMediaUtil(): MediaUtil = MediaUtil()


    /**
     * Shows a popup with options to choose an image.
     */
    private fun showChooseImagePopup() {
        // The popup is created once and reused. Its callback passes the chosen index to
        // onPopupItemSelected.
        if (imageChooserPopup == null) {
            imageChooserPopup = ChooseImagePopwindow(this) { idx ->
                onPopupItemSelected(idx)
            }
        }
        imageChooserPopup?.let {
            // Skips showing it again while it is already visible.
            if (!it.isShowing){
                it.showPopupWindow()
            }
        }
    }
    /**
     * Index 1 opens the album and 2 opens the camera; any other index does nothing.
     */
    private fun onPopupItemSelected(idx: Int) = when (idx) {
        1    -> pickImageFromAlbum()
        2    -> takePhoto()
        else -> {
        }
    }

    private fun updateImgList(imgList: ArrayList<String>) {
        // Shows the dialog on Main, compresses and appends on IO, then switches back to Main to
        // refresh the counter and adapter before dismissing the dialog.
        lifecycleScope.launch(Dispatchers.Main) {
            showDialog()
            withContext(Dispatchers.IO){
                try {
                    imgList.forEach {
                        // Luban compresses the file at this path; ignoreBy(1000) sets the size
                        // threshold under which a file is left uncompressed. The resulting File's
                        // absolute path is stored.
                        val compress = Luban.with(BaseApplication.appContext).load(it).ignoreBy(1000).get(it)
                        var path = compress.absolutePath
                        this@FeedBackActivity.imgList?.apply {
                            // Trace: [P] plus A removes P, adds A, then re-adds P, giving [A,P].
                            // [A,B,C,P] plus D removes P and adds D, giving [A,B,C,D]; size 4 is
                            // not below 4, so no add tile returns. When the list is empty, the
                            // image is not added and only a placeholder is appended.
                            if(this.size > 0){
                                if(this[this.size - 1].isLast){
                                    this.removeAt(this.size - 1)
                                }
                                this.add(FeedBackImgBean(path, false, null, null, false))
                            }
                        }
                        if (this@FeedBackActivity.imgList!!.size < maxImgCount) {
                            this@FeedBackActivity.imgList?.add(FeedBackImgBean("", false, null, null, true))
                        }

                    }
                } catch (e: Exception){
                    Logger.d(e.toString())
                }
            }
            this@FeedBackActivity.imgList?.run {
                val count: Int = getImgCount(this)
                tvImgNum.text = "$count/$maxImgCount"
                // The adapter was built from a copy, so every change to imgList must be pushed
                // through replaceData to appear in the grid.
                imgAdapter?.replaceData(this)
            }
            dismissDialog()
        }

    }

    /**
     * Examples: [A,B,P] gives 2, [A,B,C,D] gives 4, and null or an empty list gives 0.
     */
    fun getImgCount(list: ArrayList<FeedBackImgBean>?):Int{
        return if(list != null && list.size > 0){
            if(list[list.size - 1].isLast){
                list.size - 1
            } else {
                list.size
            }
        } else{
            0
        }
    }





    /**
     * Sets the camera image path.
     * @param path The path of the camera image.
     */
    private fun setCameraImagePath(path: String) {
        cameraImagePath = path
    }

    /**
     * Adds the selected image to the list.
     * @param imagePath The path of the selected image.
     */
    private fun addSelectedImage(imagePath: String?) {
        // A null path from the picker is ignored.
        imagePath?.let {
            updateImgList(arrayListOf(it))
        }
    }

    /**
     * Picks an image from the album.
     */
    private fun pickImageFromAlbum() {
        getMediaUtil().pickImage(::addSelectedImage)
    }

    /**
     * Takes a photo using the camera.
     */
    fun takePhoto() {
        // Only records the capture path. The image is added later when onActivityResult receives
        // request code 161.
        getMediaUtil().captureImageWithPermission(this) { it?.let(::setCameraImagePath) }
    }


    override fun getLayoutId(): Int = R.layout.activity_feedback

    override fun getView(): BaseView<Any>? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for both request codes.
        if(resultCode == RESULT_OK){
            when(requestCode){
                requestPictureCode -> {
                    // A missing or empty "pictures" list adds nothing. Otherwise all their paths
                    // are compressed and appended in one updateImgList call.
                    val pictures = data?.getParcelableArrayListExtra<PictureInfo>("pictures")
                    pictures?.let {
                        if(it.size > 0){
                            val paths = arrayListOf<String>()
                            pictures.forEach {
                                paths.add(it.path)
                            }
                            updateImgList(imgList = paths)
                        }
                    }
                }
                161 -> {
                    // Uses an empty path when no capture path was recorded.
                    val path = cameraImagePath ?: ""
                    updateImgList(arrayListOf(path))
                }

            }

        }

    }


    override fun onEvent() {
        rtvSubmitFeedback.setTriggerClick {
            onSubmitClick(rtvSubmitFeedback)
        }
        findViewById<View>(R.id.iv_left_icon).setTriggerClick {
            onBackClick(it)
        }
        etContentFeedback.addTextChangedListener( object : TextWatcher{
            var beforeText: CharSequence? = null
            var editStart: Int = 0
            /**光标结束位置 */
            var editEnd: Int = 0
            override fun afterTextChanged(s: Editable?) {
                // Records the selection bounds. These become the range removed when the text is
                // over the limit.
                editStart = etContentFeedback.selectionStart
                editEnd = etContentFeedback.selectionEnd
                // beforeText is the CharSequence saved in beforeTextChanged. Its length decides
                // the 1000-character check.
                val i = beforeText!!.length
                // Drop input past the 1000 character limit
                if (i > 1000) {
                    // Deletes from one character before the selection start to the selection end,
                    // then resets the text and puts the cursor back at the saved start.
                    s!!.delete(editStart -1, editEnd)
                    val temp = editStart
                    etContentFeedback.setText(s)
                    etContentFeedback.setSelection(temp)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                beforeText = s
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The counter and the submit button's enabled state are both driven by
                // beforeText's length. Zero length disables submit.
                tvContentNum.text = "${beforeText?.length}/1000"
                rtvSubmitFeedback.isEnabled = beforeText?.length != 0
            }

        })
    }

    override fun onInitView(savedInstanceState: Bundle?) {

        // Must run before any submit, since it is the only place mAccountServices gets assigned.
        ARouter.getInstance().inject(this)
        // Registers on the same lazily created MediaUtil that pickImageFromAlbum and takePhoto use
        // later.
        getMediaUtil().registerActivityPicker(this)
        toolbar = findViewById(R.id.toolbar)
        tvContentTitle = findViewById(R.id.tv_content_title)
        rllContentFeedback = findViewById(R.id.rll_content_feedback)
        etContentFeedback = findViewById(R.id.et_content_feedback)
        tvContentNum = findViewById(R.id.tv_content_num)
        tvImgTitle = findViewById(R.id.tv_img_title)
        tvImgNum = findViewById(R.id.tv_img_num)
        rcImgFeedback = findViewById(R.id.rc_img_feedback)
        rtvSubmitFeedback = findViewById(R.id.rtv_submit_feedback)
        customerPhone = findViewById(R.id.customer_phone)
        customerEmail = findViewById(R.id.customer_email)



        feedbackType = intent?.getIntExtra("type", 0) ?: 0

        val image_load = ImagePreviewLoader()
        // Installs the loader that the GPreviewBuilder preview in onPreviewClick relies on for
        // showing images.
        ZoomMediaLoader.getInstance().init(image_load)


        findViewById<TextView>(R.id.tv_tit).text = resources.getString(R.string.app_feedback)
        findViewById<View>(R.id.iv_right_icon).visibility = View.GONE

        // Four columns match the grid of images plus add tile. The decoration adds a 10 dp top
        // offset to every item.
        rcImgFeedback.layoutManager = GridLayoutManager(applicationContext, 4)
        rcImgFeedback.addItemDecoration(object : RecyclerView.ItemDecoration(){
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.top = DensityUtil.dp2px(applicationContext, 10f)
            }
        })

        // In the Chinese region the phone line is shown and one address is used; elsewhere the
        // phone line is hidden and the other address is used.
        val email = if(LanguageUtils.isChineseRegion()){
            customerPhone.visibility = View.VISIBLE
            "service@support.example"
        } else {
            customerPhone.visibility = View.GONE
            "care@support.example"
        }

        customerEmail.text = String.format(resources.getString(R.string.customer_email), email)
        customerPhone.text = String.format(resources.getString(R.string.customer_phone), "400-000-0000")


        // Starting with only the placeholder makes the grid show just the add tile and makes
        // getImgCount report 0.
        imgList = arrayListOf<FeedBackImgBean>().apply {
            add(FeedBackImgBean("", false, null, null, true))
        }
        // toMutableList hands the adapter its own copy of the list, which later replaceData calls
        // overwrite.
        imgAdapter = FeedbackImgAdapter(imgList?.toMutableList())
        imgAdapter?.setOnImgClickListener(object : FeedbackImgAdapter.OnImgClickListener{
            override fun onAddClick(adapter: FeedbackImgAdapter?, position: Int) {
                showChooseImagePopup()
            }

            override fun onCloseClick(adapter: FeedbackImgAdapter?, position: Int) {
                imgList?.apply {
                     // Four entries without a placeholder means the list is full. Removing one
                     // then re-adds the add tile, e.g. [A,B,C,D] closed at 1 becomes [A,C,D,P].
                     // Otherwise the entry is just removed, e.g. [A,B,P] closed at 0 becomes
                     // [B,P].
                     if(this.size == 4 && !this[this.size -1].isLast){
                         this.removeAt(position)
                         this.add(FeedBackImgBean("", false, null, null, true))
                     } else {
                         this.removeAt(position)
                     }

                    val count: Int = getImgCount(this@FeedBackActivity.imgList)
                    tvImgNum.text = "$count/$maxImgCount"
                    adapter?.replaceData(this@FeedBackActivity.imgList!!)

                }

            }

            override fun onPreviewClick(adapter: FeedbackImgAdapter?, position: Int) {
                GPreviewBuilder.from(this@FeedBackActivity)
                    .apply {
                         val thumbViewInfo = arrayListOf<BaseThumbViewInfo>()
                        // Builds preview entries only for images before the placeholder. Each
                        // entry takes the on-screen bounds of its grid item view, so the viewer
                        // can start from that position; the tapped position becomes the opening
                        // index.
                        imgList?.apply {
                            val size = this.size
                            for (i in 0 until size){
                                if(this[i].isLast){
                                    break
                                }
                                val path = this[i].path
                                val rect = Rect()
                                val v = adapter?.getViewByPosition(i, R.id.iv_feedback_item)
                                v?.getGlobalVisibleRect(rect)
                                thumbViewInfo.add(BaseThumbViewInfo(null, path, rect))
                            }
                        }

                        setData(thumbViewInfo)
                        setCurrentIndex(position)
                        setSingleFling(true)
                        setDrag(false)
                        setType(GPreviewBuilder.IndicatorType.Dot)
                        start()
                    }
            }

        })

        // Attached last, after the layout manager, decoration, data and click listener are all in
        // place.
        rcImgFeedback.adapter = imgAdapter
    }
}
