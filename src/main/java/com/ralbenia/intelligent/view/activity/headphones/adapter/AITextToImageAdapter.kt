/*
 * Binds a list of text-to-image requests, each showing the question, a small and a full image, and
 * a status area driven by answerStatus. Only the last row is treated as live: the lottie indicator
 * appears only there, and so does the refresh button in the statuses that show it. The setLastItem
 * methods, resetLastItem and updateCreateResult change that row and notify only its position. A
 * new result either updates the last in-progress row in place or is appended, and then the
 * previous row is rebound. prependData inserts history at the top, and image and refresh taps go
 * to two optional callbacks.
 */
package com.ralbenia.intelligent.view.activity.headphones.adapter

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.airbnb.lottie.LottieAnimationView
import com.base.module_common.extension.setTriggerClick
import com.valvodex.model.control.BaseAiTextToImageBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.orhanobut.logger.Logger

/**
 * toMutableList copies the given data, so later changes to the caller's list do not reach the
 * adapter.
 */
class AITextToImageAdapter(data: List<BaseAiTextToImageBean>):
    BaseQuickAdapter<BaseAiTextToImageBean, BaseViewHolder>(R.layout.item_ai_text_to_image,data.toMutableList()){

    /**
     * Called with the row's current layoutPosition and its item when the small image is tapped.
     */
    private var onItemClickListener:(( pos : Int,BaseAiTextToImageBean) -> Unit)? = null
    /**
     * Called with the row's current layoutPosition and its item when the refresh button is tapped.
     */
    private var onRefreshListener:(( pos : Int,BaseAiTextToImageBean) -> Unit)? = null
    /**
     * Built once on the first bind and reused for both image loads: centre crop, then 18px rounded
     * corners, with one placeholder for both loading and errors.
     */
    private var requestOptions: RequestOptions? = null

    fun setOnItemClickListener(listener: ((position:Int,BaseAiTextToImageBean) -> Unit)){
        onItemClickListener = listener
    }

    /**
     * STATUS_INTERRUPTED has no case of its own in convert or getStatusText, so interrupted rows
     * take the else branches there.
     */
    companion object{
        //0:进行中
        const val STATUS_IN_PROGRESS = 0
        //完成
        const val  STATUS_FINISH = 1
        //已中断
        const val STATUS_INTERRUPTED = 2
        //超时
        const val STATUS_TIMEOUT = 10001
        //违反规则
        const val STATUS_VIOLATION = 1403
        //失败
        const val STATUS_FAIL = 1404

        fun getStatusInProgress():Int{
            return STATUS_IN_PROGRESS
        }

    }


    override fun convert(holder: BaseViewHolder, item: BaseAiTextToImageBean) {

        if (requestOptions == null){
            requestOptions = RequestOptions()
                .transform(CenterCrop(), RoundedCorners(18))
                .placeholder(R.mipmap.ic_empty_image_bg)
                .error(R.mipmap.ic_empty_image_bg)
        }

        val tvQuestion = holder.getView<TextView>(R.id.tv_question)
        tvQuestion.text = item.questDes
        // 获取 TextView 的布局参数
        val layoutParams: ViewGroup.LayoutParams = tvQuestion.layoutParams
        // 设置新的宽度
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT // 设置为包裹内容
        // 将更改后的布局参数设置回 TextView
        tvQuestion.layoutParams = layoutParams

        //显示原图
        val ivShow = holder.getView<ImageView>(R.id.iv_show)
        // A null smallImageUrl skips the load, so the view keeps whatever it currently shows.
        item.smallImageUrl?.let {
            Logger.d("AITextToImageAdapter iv_show url = $it")
            Glide.with(context).load(it).apply(requestOptions!!).into(ivShow)
        }
        ivShow.setOnClickListener {
            // layoutPosition is read when the tap happens, so rows moved by prependData report
            // their current position.
            onItemClickListener?.invoke(holder.layoutPosition,item)
        }

        //预加载图
        val ivPreload = holder.getView<ImageView>(R.id.iv_preload)
        // The full-size URL is loaded into the second image view using the same crop and corner
        // options.
        item.imageUrl?.let {
            Glide.with(context).load(it).apply(requestOptions!!).into(ivPreload)
        }

        //包含图片,预加载
        val layoutImage = holder.getView<LinearLayout>(R.id.layout_image)
        //动画
        val answerLottie = holder.getView<LottieAnimationView>(R.id.answer_lottie)
        //刷新按钮
        val ivRefresh = holder.getView<ImageView>(R.id.iv_refresh)
        //完成文字
        val tvFinish = holder.getView<TextView>(R.id.tv_finish)
        //答案文本:对应进行中，失败等等状态文本
        val tvAnswer = holder.getView<TextView>(R.id.tv_answer)


        ivRefresh.setTriggerClick {
            onRefreshListener?.invoke(holder.layoutPosition,item)
        }

        //答案文本根据状态处理
        tvFinish.text = getStatusText(item.answerStatus)
        tvAnswer.text = getStatusText(item.answerStatus)

        // For example, with 5 rows, an in-progress row at position 4 shows the animation, while
        // one at position 2 keeps it hidden. A finished row shows images and tvFinish, with
        // refresh only at position 4.
        when(item.answerStatus){
            STATUS_IN_PROGRESS ->{
                //进行中
                layoutImage.isVisible = false
                tvFinish.isVisible = false
                tvAnswer.isVisible = true
                ivRefresh.isVisible = false
                answerLottie.isVisible = holder.layoutPosition == itemCount-1
                answerLottie.playAnimation()
            }
            STATUS_FINISH ->{
                //已完成
                layoutImage.isVisible = true
                tvFinish.isVisible = true
                tvAnswer.isVisible = false
                ivRefresh.isVisible =holder.layoutPosition == itemCount-1
                answerLottie.isVisible = false
                // Every branch except the in-progress one cancels the animation, so a view rebound
                // from an in-progress row stops animating.
                answerLottie.cancelAnimation()
            }
            STATUS_TIMEOUT ->{
                //超时
                layoutImage.isVisible = false
                tvFinish.isVisible = false
                tvAnswer.isVisible = true
                ivRefresh.isVisible = holder.layoutPosition == itemCount-1
                answerLottie.isVisible = false
                answerLottie.cancelAnimation()
            }
            // Violations and failures hide refresh on every row, unlike timeouts and the else
            // branch, which keep it on the last row.
            STATUS_VIOLATION ,STATUS_FAIL ->{
                //失败，违反规则
                layoutImage.isVisible = false
                tvFinish.isVisible = false
                tvAnswer.isVisible = true
                ivRefresh.isVisible = false
                answerLottie.isVisible = false
                answerLottie.cancelAnimation()
            }
            else->{
                layoutImage.isVisible = false
                tvFinish.isVisible = false
                tvAnswer.isVisible = true
                ivRefresh.isVisible = holder.layoutPosition == itemCount-1
                answerLottie.isVisible = false
                answerLottie.cancelAnimation()
            }

        }
    }

    /**
     * Violation and fail share one message. Null, STATUS_INTERRUPTED and any unlisted code get the
     * generic failure text.
     */
    fun getStatusText(status:Int?):String{
        return when (status) {
            STATUS_IN_PROGRESS -> context.getString(R.string.str_status_in_progress)
            STATUS_FINISH -> context.getString(R.string.str_status_in_finish)
            STATUS_TIMEOUT -> context.getString(R.string.str_status_in_timeout)
            STATUS_VIOLATION,STATUS_FAIL -> context.getString(R.string.str_status_violation_tip)
            else -> context.getString(R.string.str_status_fail_tip)
        }
    }


    /**
     * 设置最后一个item中断状态
     */
    fun setLastItemInterrupted(){
       //1.获取最后一项数据
        val lastItem = getItemOrNull(itemCount - 1)?.takeIf { it.answerStatus == STATUS_IN_PROGRESS }
        //2.设置中断
        lastItem?.apply {
            // This is reached only when a last row exists and is still in progress, so an empty
            // list or a settled row is left alone. convert then renders the row through its else
            // branch.
            answerStatus = STATUS_INTERRUPTED
            //3.notify
            notifyItemChanged(itemCount - 1)
        }

    }

    /**
     * 设置最后一个item超时状态
     */
    fun setLastItemTimeout(){
        //1.获取最后一项数据
        val lastItem = getItemOrNull(itemCount - 1)?.takeIf { it.answerStatus == STATUS_IN_PROGRESS }
        //2.设置超时
        lastItem?.apply {
            // This uses the same in-progress guard as above; convert then shows the timeout text,
            // with refresh on this last row.
            answerStatus = STATUS_TIMEOUT
            //3.notify
            notifyItemChanged(itemCount - 1)
        }

    }

    /**
     * 设置最后一个item失败状态
     */
    fun setLastItemFailed(){
        // This uses the same guard; STATUS_FAIL makes convert hide the refresh button.
        val lastItem = getItemOrNull(itemCount - 1)?.takeIf { it.answerStatus == STATUS_IN_PROGRESS }
        lastItem?.apply {
            answerStatus = STATUS_FAIL
            notifyItemChanged(itemCount - 1)
        }
    }

    /**
     * 重置最后一个item
     */
    fun resetLastItem(targetItem: BaseAiTextToImageBean){
        // Unlike the three setters above, there is no status check here, so the last row is reset
        // whatever its current state.
        val lastItem = getItemOrNull(itemCount - 1)
        //2.重置为进行中
        lastItem?.apply {
            answerStatus = STATUS_IN_PROGRESS
            // Clearing responseUrl drops the earlier result; updateCreateResult later writes the
            // new one.
            responseUrl = null
            //3.notify
            notifyItemChanged(itemCount - 1)
        }

    }


    fun setOnRefreshListener(listener: ((Int, BaseAiTextToImageBean) -> Unit) ) {
        this.onRefreshListener = listener
    }

    /**
     * 设置列表数据
     *
     * @param data 数据集合
     */
    fun setDataList(data: List<BaseAiTextToImageBean>?){
        // Null or empty input is ignored, so this never clears the list; otherwise setList
        // replaces all rows.
        data?.takeIf { it.isNotEmpty() }?.let {
            setList(it)
        }
    }

    /**
     * 更新生产图片结果
     *
     * @param data BaseAiTextToImageBean
     */
    fun updateCreateResult(data: BaseAiTextToImageBean?) {
        // The last row is updated in place only if it is still in progress and either has no
        // indexId or the same one. For example, last null and result 7 means the row adopts 7;
        // last 5 and result 7 means the result is appended.
        data?.let{newData -> //非空
            val lastItem = getItemOrNull(itemCount - 1)
                ?.takeIf { (it.indexId == null || newData.indexId == it.indexId) && it.answerStatus == STATUS_IN_PROGRESS }
            lastItem?.apply {
                Logger.d("AITextToImageAdapter getCMCreateResult 7")
                // Copying indexId ties the placeholder row to the result's id, so a later result
                // with that id matches it.
                indexId = newData.indexId
                answerStatus = newData.answerStatus
                responseUrl = newData.responseUrl
                smallImagesUrl = newData.smallImagesUrl
                notifyItemChanged(itemCount - 1)
            }?:run {
                Logger.d("AITextToImageAdapter getCMCreateResult 8")
                // After the append, the old last row is no longer last. Rebinding it at itemCount
                // - 2 hides its lottie and refresh button.
                addData(newData)
                if (itemCount>1){
                    notifyItemChanged(itemCount - 2)
                }
            }
        }
    }

    /**
     * 更新最后一项AIImage数据
     *
     * @param data List<BaseAiTextToImageBean>
     */
    fun updateLastItemWithData(data: List<BaseAiTextToImageBean>?) {
        // Null or empty input does nothing.
        data?.takeIf { it.isNotEmpty() }?.let { newData ->
            getItemOrNull(itemCount - 1)
                ?.takeIf { it.indexId == null && it.answerStatus == STATUS_IN_PROGRESS }
                ?.let {
                    // A last in-progress row with no indexId is replaced by the whole new list.
                    // Because let is inline, return leaves updateLastItemWithData and skips the
                    // append below.
                    remove(it)
                    addData(newData)
                    return
                }
            // Otherwise the new items are simply appended after the existing rows.
            addData(newData)
        }
    }

    /**
     * 加载更多消息数据
     *
     * @param data 数据集合
     */
    fun prependData(data: List<BaseAiTextToImageBean>?) {
        data?.takeIf { it.isNotEmpty() }?.let {
            // Inserting at index 0 keeps the newest row last, so the last-row checks in convert
            // still refer to it.
            addData(0, it)
        }
    }





}
