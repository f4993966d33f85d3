/*
 * Shows a form for reviewing an ordered item, with the goods picture and name, a text field, a
 * rating bar and a row of up to six images, then sends the comment through
 * MallPostCommentViewModel. The intent's order detail, order id and sku id are read into the view
 * model first. Images come from a popup that opens either a multi-picture picker or the camera.
 * Each result returns through onActivityResult and is compressed off the main thread, then added
 * to imageList, which the adapter displays. Submit success or failure comes back through the view
 * model's LiveData.
 */
package com.valvodex.mall.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.manager.PermissionResolveManager
import com.base.valvodex.utils.ImagePreviewLoader
import com.base.valvodex.utils.PermissionUtils
import com.base.baseus.utils.SetImgUtil
import com.base.valvodex.widget.popwindow.ChooseImagePopwindow
import com.base.module_common.extension.setTriggerClick
import com.valvodex.mall.R
import com.valvodex.mall.adapter.PostCommentImgAdapter
import com.valvodex.mall.viewmodels.MallPostCommentViewModel
import com.valvodex.model.event.MallOrderDetailEvent
import com.valvodex.model.mall.BaseThumbViewInfo
import com.valvodex.model.mall.OrderDetailBean
import com.valvodex.model.my.PictureInfo
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.previewlibrary.GPreviewBuilder
import com.previewlibrary.ZoomMediaLoader
import com.willy.ratingbar.BaseRatingBar

import java.io.File

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

import top.zibin.luban.Luban

/**
 * 发表评论页面
 */
@Route(path = "/mall/activities/MallPostCommentActivity", name = "发表评论", extras = 1)
class MallPostCommentActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    /**
     * Created on the first call to showChoicePopup and reused after that, so its callback is set
     * up only once.
     */
    private var choicePopup: ChooseImagePopwindow? = null
    private val viewModel: MallPostCommentViewModel by viewModels()

    private lateinit var contentLayout: ConstraintLayout
    private lateinit var goodsImage: ImageView
    private lateinit var goodsTitleView: TextView
    private lateinit var conformityView: TextView
    private lateinit var conformityRatingBar: BaseRatingBar
    private lateinit var conformityRatingView: TextView
    private lateinit var commentEdit: EditText
    private lateinit var imgRecycler: RecyclerView

    var imgAdapter: PostCommentImgAdapter? = null

    /**
     * File name for the camera photo. It is saved in onSaveInstanceState and restored in
     * onInitView, so the camera result can still find its file if the activity was recreated while
     * the camera was open.
     */
    var tempImageName: String? = null

    /**
     * Upper bound on imageList entries. When six real images are present, no add slot is kept.
     */
    private val maxImageCount = 6
    private val minCommentLength = 5

    /**
     * Real images come first as (path, false). At most one (empty path, true) add slot follows
     * them at the end, for example [(a,false),(b,false),("",true)] for two photos.
     */
    var imageList: MutableList<Pair<String, Boolean>>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_post_comment
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keeps the pending camera file name across process or configuration recreation.
        outState.putString("temp_image_name", tempImageName)
    }


    override fun onInitView(savedInstanceState: Bundle?) {
        contentLayout = findViewById<ConstraintLayout>(R.id.cl_content)
        goodsImage = findViewById<ImageView>(R.id.iv_goods_comment)
        goodsTitleView = findViewById<TextView>(R.id.tv_title_goods_comment)
        conformityView = findViewById<TextView>(R.id.tv_conformity)
        conformityRatingBar = findViewById<BaseRatingBar>(R.id.br_conformity_rate)
        conformityRatingView = findViewById<TextView>(R.id.tv_conformity_rating)
        commentEdit = findViewById<EditText>(R.id.et_comment)
        imgRecycler = findViewById<RecyclerView>(R.id.rc_img_comment)
        savedInstanceState?.getString("temp_image_name")?.let { tempImageName = it }

        // The extra is cast directly, so a serializable of another type would throw
        // ClassCastException.
        intent.getSerializableExtra("order_detail")?.let {
            viewModel.orderDetail = it as OrderDetailBean.ItemsDTO?
        }
        // -1 means the extra is absent, so setOrderId is only called with a real id. The sku id
        // below follows the same rule.
        val orderId = intent.getLongExtra("order_id", -1)
        if (orderId != -1L) {
            viewModel.setOrderId(orderId)
        }
        intent?.let {
            val skuId = it.getLongExtra("p_sku_id", -1)
            if (skuId != -1L) {
                viewModel.setSkuId(skuId)
            }
        }
        ZoomMediaLoader.getInstance().init(ImagePreviewLoader())
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.c_ffffff)
            .init()
        findViewById<TextView>(R.id.tv_tit).text = getString(R.string.str_post_comment)

        imgRecycler.layoutManager = LinearLayoutManager(BaseApplication.getAppContext(), LinearLayoutManager.HORIZONTAL, false)

        // Starts with only the add slot, so the list shows just the add button.
        imageList = mutableListOf(Pair("", true))
        Glide.with(this).load(viewModel.orderDetail?.skuPic).into(goodsImage)
        goodsTitleView.text = viewModel.orderDetail?.skuName
        imgAdapter = PostCommentImgAdapter(imageList)
        imgRecycler.adapter = imgAdapter


    }

    override fun onEvent() {
        val nextView = findViewById<View>(R.id.rtv_next)
        nextView.visibility = View.VISIBLE
        nextView.setTriggerClick {
            // An empty comment asks for input, while 1 to 4 characters get the too-short message.
            // For example "good" (length 4) is rejected and "great" (length 5) passes.
            if (TextUtils.isEmpty(commentEdit.text) || commentEdit.text.length < minCommentLength) {
                toastShow(if (TextUtils.isEmpty(commentEdit.text)) nextView.context.getString(R.string.str_input_comment) else nextView.context.getString(R.string.str_less_five_comment))
                return@setTriggerClick
            }
            showDialog()
            // The float rating is truncated to an Int. imageList is passed as it stands, including
            // a trailing add slot if one exists.
            viewModel.submitComment(commentEdit.text.toString(), conformityRatingBar.rating.toInt(), imageList)

        }
        findViewById<View>(R.id.iv_left_icon).setTriggerClick {
            finish()
        }
        // Keeps the label text in step with the bar through getRatingText.
        conformityRatingBar.setOnRatingChangeListener { ratingBar, rating, fromUser ->

            conformityRatingView.text = getRatingText(rating.toInt())
        }
        imgAdapter?.setOnImgClickListener(object : PostCommentImgAdapter.OnImgClickListener {
            override fun onImgClick(adapter: PostCommentImgAdapter, position: Int, item: Pair<String, Boolean>) {
                val builder = GPreviewBuilder.from(this@MallPostCommentActivity)
                val thumbViewInfoList: MutableList<BaseThumbViewInfo> = ArrayList<BaseThumbViewInfo>()
                imageList?.let { list ->
                    for (i in 0 until list.size) {
                        // The loop stops at the add slot, so the preview only receives real
                        // images, in list order.
                        if (list[i].second) {
                            break
                        }
                        val url: String = list[i].first
                        val bound = Rect()
                        adapter?.getViewByPosition(i, R.id.iv_comment_item)?.getGlobalVisibleRect(bound)

                        // 图片不在可见区域时，以列表的左右边缘作为预览位置
                        if (bound.top <= 300 || bound.bottom <= 300 || bound.left <= 0 || bound.right <= 0) {
                            adapter?.getViewByPosition(position, R.id.iv_comment_item)?.getGlobalVisibleRect(bound)!!
                            if (i > position) {
                                bound.left = imgRecycler.right
                                bound.right = imgRecycler.right
                            } else {
                                bound.left = imgRecycler.left
                                bound.right = imgRecycler.left
                            }
                        }

                        val thumbViewInfo = BaseThumbViewInfo(null, url, bound)
                        thumbViewInfoList.add(thumbViewInfo)
                    }
                }

                // The clicked position is used as the preview index. This lines up because real
                // images always precede the add slot.
                builder.setData(thumbViewInfoList).setCurrentIndex(position).setSingleFling(true).setDrag(false)
                    .setType(GPreviewBuilder.IndicatorType.Number).start()
            }

            override fun onAddClick(adapter: PostCommentImgAdapter, position: Int, item: Pair<String, Boolean>) {
                showChoicePopup()
            }

            override fun onCloseClick(adapter: PostCommentImgAdapter, position: Int, item: Pair<String, Boolean>) {

                imageList?.let { list ->
                    if (list.size == maxImageCount && !list[list.size - 1].second) {
                        list.removeAt(position)
                        list.add(Pair("", true))
                    } else {
                        list.removeAt(position)
                    }
                    adapter?.replaceData(imageList!!)
                }
            }
        })

        // On success, posts MallOrderDetailEvent(0) and opens the success screen with the sku id
        // and the new comment id (-1 when the result has none). It then closes this screen.
        viewModel.request.commentSubmit.observe(this, Observer {
            dismissDialog()
            EventBus.getDefault().post(MallOrderDetailEvent(0))
            ARouter.getInstance().build("/mall/activities/MallCommentSuccessActivity")
                    .withLong("p_sku_id", viewModel.getSkuId())
                    .withLong("p_comment_id", it?.id ?: -1)
                    .navigation()
            finish()
        })
        viewModel.request.commentSubmitError.observe(this, Observer {
            dismissDialog()
            toastShow(it)
        })
    }

    private fun showChoicePopup() {
        if (choicePopup == null) {
            // pos 1 opens the picture picker and pos 2 starts the camera with a timestamp file
            // name. Any other value does nothing.
            choicePopup = ChooseImagePopwindow(this) { pos ->
                if (pos == 1) {
                    choosePictures()
                } else if (pos == 2) {
                    tempImageName = System.currentTimeMillis().toString()
                    SetImgUtil.takePhoto(this@MallPostCommentActivity, tempImageName)
                }
            }
        }
        choicePopup?.run {
            // Skips showing the popup again while it is already visible.
            if (!isShowing()) {
                    showPopupWindow()
            }
        }
    }

    fun choosePictures() {
        PermissionUtils.getInstance().requestPermissionsWithAuthority(this, getString(R.string.authority_tips_camera), object : PermissionUtils.OnPermissionSuccessListener {
            override fun onGranted() {
                // Asks only for the remaining room. For example, four real images give a picker
                // limit of 6 - 4 = 2, and a full list returns without opening anything.
                val needCount = maxImageCount - countSelectableImages(imageList)
                if (needCount < 1) {
                    return
                }
                // Request code 0x101 is the one handled by the picker branch of onActivityResult.
                ARouter.getInstance().build("/my/activities/ChoiceMulitePicActiviy").withInt("limitSize", needCount).withBoolean("isSingleChoice", false).navigation(this@MallPostCommentActivity, 0x101)
            }

        }, *PermissionResolveManager.getRwCameraPermissions())
    }

    /**
     * Counts real images by leaving out a trailing add slot. For example [(a,false),("",true)]
     * gives 1, [six real images] gives 6, and null or empty gives 0.
     */
    fun countSelectableImages(list: MutableList<Pair<String, Boolean>>?): Int {
        if (list == null || list.size <= 0) {
            return 0
        } else {
            if (list[list.size - 1].second) {
                return list.size - 1
            } else {
                return list.size
            }
        }
    }

    /**
     * Only 1 to 4 have their own texts. Any other value, including 0, falls to the five-star text.
     */
    public fun getRatingText(rating: Int): String {
        when (rating) {
            1 -> return getString(R.string.str_rating_one)
            2 -> return getString(R.string.str_rating_two)
            3 -> return getString(R.string.str_rating_three)
            4 -> return getString(R.string.str_rating_four)
            else -> return getString(R.string.str_rating_five)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, so the list is left unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                0x0a1 -> {
                    // Rebuilds the camera file from tempImageName, which is why that name must
                    // survive activity recreation.
                    val file: File = SetImgUtil.getPhotoFile(this, tempImageName)
                    val imagePath: String = file.absolutePath
                    val imgList = arrayListOf<String>()
                    imgList.add(imagePath)
                    uploadImages(imgList)
                }
                0x101 -> {
                    // This local list shadows the field. Only each picture's path is passed on.
                    val imageList: ArrayList<PictureInfo>? = data?.getParcelableArrayListExtra("pictures")
                    if (imageList != null && imageList.size > 0) {
                        val imgList = arrayListOf<String>()
                        imageList.forEach {
                            imgList.add(it.path)
                        }
                        uploadImages(imgList)
                    }
                }
            }
        }
    }

    /**
     * Processes the paths one at a time. Each file is compressed with Luban on the IO dispatcher,
     * with files under the 1000 KB ignoreBy threshold left as they are. The resulting path is then
     * added to imageList on the main thread.
     */
    fun uploadImages(imgList: ArrayList<String>) {
        lifecycleScope.launch(Dispatchers.Main) {
            showDialog()
            val result = run {
                imgList.forEach {
                    try {
                        val imgPath = withContext(Dispatchers.IO) { Luban.with(BaseApplication.getAppContext()).load(it).ignoreBy(1000).get(it).absolutePath }
                        // Removes the trailing add slot, appends the new image, and adds the slot
                        // back only while the list is below six entries. For example [a,+] plus b
                        // gives [a,b,+], while five images plus f gives six images and no slot.
                        imageList?.let { list ->
                            if (list.size > 0) {
                                if (list[list.size - 1].second) {
                                    list.removeAt(list.size - 1)
                                }
                                list.add(Pair(imgPath, false))
                            }
                        }
                        if (imageList?.size!! < maxImageCount) {
                            imageList?.add(Pair("", true))
                        }
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        // The first failure stops the remaining images. Images added before it
                        // stay in the list.
                        return@run "error"
                    }

                }
                return@run "success"
            }
            // The adapter is refreshed on both success and failure, so images added before a
            // failure still show.
            if (imageList != null) {
                imgAdapter?.replaceData(imageList!!)
            }
            if (result != "success") {
                dismissDialog()
                Toast.makeText(this@MallPostCommentActivity, resources.getString(R.string.str_pic_error), Toast.LENGTH_SHORT).show()
                return@launch
            }
            // Scrolls to the last item, which is the add slot or the final image when the list is
            // full.
            imgRecycler.scrollToPosition(imgAdapter?.itemCount!! - 1)
            dismissDialog()
        }
    }
}
