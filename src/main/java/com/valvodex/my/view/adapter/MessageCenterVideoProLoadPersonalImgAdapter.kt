/*
 * Shows each item as a thumbnail made from the item string, with a play icon drawn over it.
 * convert resets the view to a default picture and cancels any earlier load stored on the view. It
 * then builds an Observable that loads a bitmap at the dp70 resource size, combines it with the
 * play mipmap scaled to the dp23 resource size, and sets the result on the main thread. The
 * subscription is kept in the view's tag so a later bind of the same view can dispose it.
 */
package com.valvodex.my.view.adapter

import android.widget.ImageView
import com.base.baseus.utils.ImageUtils
import com.base.module_common.util.Logger
import com.valvodex.my.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

class MessageCenterVideoProLoadPersonalImgAdapter(data: MutableList<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_personal_reply_img, data) {
    override fun convert(helper: BaseViewHolder, item: String) {
        val photoView = helper.getView<ImageView>(R.id.iv_personal_reply_img)
        photoView.setImageResource(R.drawable.video_default)
        val iWidth = photoView.context.resources.getDimensionPixelOffset(R.dimen.dp23)
        val iHeight = photoView.context.resources.getDimensionPixelOffset(R.dimen.dp23)
        val vWidth = photoView.context.resources.getDimensionPixelOffset(R.dimen.dp70)
        val vHeight = photoView.context.resources.getDimensionPixelOffset(R.dimen.dp70)
        // Load the frame off the main thread and draw the play icon over it
        (photoView.getTag(R.id.iv_personal_reply_img) as? Disposable)?.dispose()
        val disposable = Observable.create { emitter ->
            ImageUtils.loadBitmap(item,
                    helper.itemView.context,
                    vWidth,
                    vHeight
                ) { bitmap -> emitter.onNext(
                    ImageUtils.combineBitmaps(
                        bitmap,
                        ImageUtils.decodeScaledResource(
                            helper.itemView.resources,
                            R.mipmap.play,
                            iWidth,
                            iHeight
                        )
                    )
                ) }
        }.subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bitmap -> photoView.setImageBitmap(bitmap) },
                           { throwable ->
                               Logger.logError(
                                   throwable.toString()
                               )
                           })
        // Stored with the view's own id as key and disposed at the top of the next convert for
        // this view, so a late result from the earlier item never replaces the new one.
        photoView.setTag(R.id.iv_personal_reply_img, disposable)
    }
}
