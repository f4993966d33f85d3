/*
 * Shows one of the user's own product reviews. It reads a comment id and SKU id from the launching
 * intent, asks MallPostCommentViewModel for that comment, and fills the views from the LiveData it
 * observes. The views cover the original review, the seller's reply and an optional follow-up
 * review with its own pictures and reply. The two picture grids share one adapter class, and each
 * opens a full-screen zoomable preview of its own list. The picture lists are cached in fields so
 * the click handlers can read whatever the latest response delivered.
 */
package com.valvodex.mall.activity

import android.graphics.Rect
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.DateTimeUtil
import com.base.valvodex.utils.ImagePreviewLoader
import com.base.baseus.widget.bar.ComToolBar
import com.base.module_common.extension.setVisibleState
import com.valvodex.mall.R
import com.valvodex.mall.adapter.MallMyCommentAdapter
import com.valvodex.mall.viewmodels.MallPostCommentViewModel
import com.valvodex.model.mall.BaseThumbViewInfo
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.previewlibrary.GPreviewBuilder
import com.previewlibrary.ZoomMediaLoader
import com.willy.ratingbar.BaseRatingBar

@Route(path = "/mall/activities/MallMyCommentActivity", name = "我的评价", extras = 1)
class MallMyCommentActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private var productAdapter: MallMyCommentAdapter? = null //商品评价 图片列表
    private var appendAdapter: MallMyCommentAdapter? = null //追评列表
    /**
     * Assigned inside the comment observer; until the first response arrives it stays null and a
     * preview would get an empty list.
     */
    private var picList: List<String>? = null //商品评价 图片集合
    /**
     * Filled in the same observer pass; null when the response has no follow-up review.
     */
    private var appendPicList: List<String>? = null //追评图片集合
    private var productId: Long = 0

    private lateinit var toolbar: ComToolBar
    private lateinit var tv_date: TextView
    private lateinit var tv_comment: TextView
    private lateinit var rv: RecyclerView
    private lateinit var tv_reply: TextView

    private lateinit var tv_append_date: TextView
    private lateinit var tv_append_comment: TextView
    private lateinit var rv_append: RecyclerView
    private lateinit var tv_append_reply: TextView

    private lateinit var tv_sku: TextView
    private lateinit var iv_sku: ImageView
    private lateinit var rateBar: BaseRatingBar

    private val viewModel by viewModels<MallPostCommentViewModel>()
    /**
     * Stays -1 when the intent carries no "p_comment_id" extra; that value is then sent to
     * fetchCommentInfo unchanged.
     */
    private var commentId: Long = -1
    /**
     * Sent to the product details screen as a string, so a missing extra becomes "-1".
     */
    private var skuId: Long = -1

    override fun getLayoutId(): Int {
        return R.layout.activity_mall_my_comment
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun onEvent() {
        // Sets the image loader that GPreviewBuilder uses, before any thumbnail click can start a
        // preview.
        ZoomMediaLoader.getInstance()
            .init(ImagePreviewLoader())
        // The dialog shown here is dismissed by whichever observer fires first, the data one or
        // the error one.
        showDialog()
        // Expects commentId to be read from the intent already, which happens in onInitView.
        viewModel.fetchCommentInfo(commentId)
        // Each emission rewrites every view, so a repeated emission replaces the earlier content
        // and does not add to it. A null payload falls back to empty text, date 0 and rating 1.
        viewModel.request.commentInfoData.observe(this) {
                dismissDialog()
                tv_date.text = DateTimeUtil.formatDateOnly(it?.createTimestamp ?: 0)
                tv_comment.text = it?.content ?: ""

                val picList = it?.picList
                productAdapter?.setList(picList)
                // The grid is hidden for both a null list and an empty list.
                rv.isVisible = picList.isNullOrEmpty().not()
                this.picList = picList

                Glide.with(BaseApplication.appContext!!)
                    .load(it?.productImg)
                    .apply(
                        RequestOptions()
                            .format(DecodeFormat.PREFER_RGB_565)
                            .placeholder(com.base.valvodex.R.drawable.shape_7b7b7b_ffffff)
                            .error(com.base.valvodex.R.drawable.shape_7b7b7b_ffffff)
                    ).into(iv_sku)
                tv_sku.text = it?.productName ?: ""
                // A missing rating shows as one star, not zero.
                rateBar.rating = it?.rating?.toFloat() ?: 1f
                productId = it?.productId ?: 0

                //商家回复
                val reply = it?.reply
                // Visibility follows the reply, but the text below is set even when it is hidden,
                // formatted with "" in that case.
                tv_reply.setVisibleState(reply.isNullOrEmpty().not())
                tv_reply.text =
                    ContextCompatUtils.getString2(R.string.merchant_reply).format(reply ?: "")

                //追评
                val appendComment = it?.appendComment
                val appendTime = appendComment?.createTimestamp
                // 追评日期
                tv_append_date.isVisible = appendTime != null
                // The text is formatted even when the date is hidden; a missing timestamp formats
                // 0.
                tv_append_date.text =
                    getString(R.string.mall_append_date).format(
                        DateTimeUtil.formatDateOnly(
                            appendTime ?: 0
                        )
                    )
                // 追评
                val appendContent = appendComment?.content
                tv_append_comment.isVisible = appendContent.isNullOrEmpty().not()
                tv_append_comment.text = appendContent ?: ""
                // 照片
                val appendPicList = appendComment?.picList
                rv_append.isVisible = appendPicList.isNullOrEmpty().not()
                appendAdapter?.setList(appendPicList)
                this.appendPicList = appendPicList
                // 追评回复
                val appendReply = appendComment?.reply
                tv_append_reply.isVisible = appendReply.isNullOrEmpty().not()
                tv_append_reply.text = appendReply ?: ""
            }
        // On failure only the dialog is closed, and the views keep their layout defaults.
        viewModel.request.commentInfoErrorData.observe(this) {
            dismissDialog()
        }

        // Navigation uses skuId from the intent, not any id from the response.
        tv_sku.setOnClickListener {
            ARouter.getInstance()
                .build("/mall/activities/MallProductDetailsActivity")
                .withString("p_sku_id", skuId.toString())
                .navigation()
        }
    }

    override fun onInitView(bundle: Bundle?) {
        toolbar = findViewById(R.id.toolbar)
        tv_date = findViewById(R.id.tv_date)
        tv_comment = findViewById(R.id.tv_comment)
        rv = findViewById(R.id.rv)
        tv_reply = findViewById(R.id.tv_reply)

        tv_append_date = findViewById(R.id.tv_append_date)
        tv_append_comment = findViewById(R.id.tv_append_comment)
        rv_append = findViewById(R.id.rv_append)
        tv_append_reply = findViewById(R.id.tv_append_reply)

        tv_sku = findViewById(R.id.tv_sku)
        iv_sku = findViewById(R.id.iv_sku)
        rateBar = findViewById(R.id.rateBar)
        // getLongExtra returns -1 when the key is absent.
        intent?.let { commentId = it.getLongExtra("p_comment_id", -1) }
        intent?.let { skuId = it.getLongExtra("p_sku_id", -1) }
        toolbar.setOnBackClickListener {
            finish()
        }

        // Starts with no data; the observer supplies the list later through setList.
        productAdapter = MallMyCommentAdapter(null)
        productAdapter?.setOnItemClickListener { adapter, view, position ->
            val builder = GPreviewBuilder.from(this@MallMyCommentActivity)
            val urls = ArrayList<BaseThumbViewInfo>()
            // One entry is built for every picture, not just the tapped one. With 5 pictures and
            // the third tapped, position is 2, all 5 are passed and the preview opens at index 2.
            picList?.forEachIndexed { index, s ->
                val rect = Rect()
                // getGlobalVisibleRect supplies the on-screen bounds of each thumbnail. If no view
                // is bound at that index, the safe call skips it and the Rect stays empty.
                adapter.getViewByPosition(index, R.id.iv)?.getGlobalVisibleRect(rect)
                urls.add(
                    BaseThumbViewInfo(
                        null,
                        s,
                        rect
                    )
                )
            }
            // Single fling with drag turned off, and a numeric page indicator such as "3/5".
            builder.setData(urls).setCurrentIndex(position)
                .setSingleFling(true)
                .setDrag(false)
                .setType(GPreviewBuilder.IndicatorType.Number)
                .start()
        }
        rv.adapter = productAdapter
        // Three columns, so 5 pictures take 2 rows.
        rv.layoutManager = GridLayoutManager(this, 3)

        appendAdapter = MallMyCommentAdapter(null)
        appendAdapter?.setOnItemClickListener { adapter, view, position ->
            val builder = GPreviewBuilder.from(this@MallMyCommentActivity)
            val urls = ArrayList<BaseThumbViewInfo>()
            // Reads appendPicList, the follow-up review's pictures, so indices match rv_append and
            // not the first grid.
            appendPicList?.forEachIndexed { index, s ->
                val rect = Rect()
                adapter.getViewByPosition(index, R.id.iv)?.getGlobalVisibleRect(rect)
                urls.add(
                    BaseThumbViewInfo(
                        null,
                        s,
                        rect
                    )
                )
            }
            builder.setData(urls).setCurrentIndex(position)
                .setSingleFling(true)
                .setDrag(false)
                .setType(GPreviewBuilder.IndicatorType.Number)
                .start()
        }
        rv_append.adapter = appendAdapter
        rv_append.layoutManager = GridLayoutManager(this, 3)
    }
}
