/*
 * A popup that shows a format-string message with a number that counts down. The countdown runs on
 * an RxJava interval emitted on the io scheduler and observed on the main thread. showPopupWindow
 * starts the timer, and onDismiss disposes it and drops the callback. setContent stores the format
 * and shows the starting count.
 */
package com.valvodex.mall.view.widget

import android.content.Context
import android.view.View
import android.widget.TextView
import com.valvodex.mall.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.observers.DisposableObserver
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import razerdp.basepopup.BasePopupWindow

/**
 * Shows a message that counts down. After five one-second ticks it invokes onFinish and then calls
 * dismiss().
 */
class DelayDissmissPopWindow(context: Context) : BasePopupWindow(context), View.OnClickListener {
    private var countdownText: TextView? = null
    private val countdownSeconds = 5
    private var onFinish: (() -> Unit)? = null
    private var message:String? = null
    private var countdownDisposable: Disposable? = null
    init {
        setContentView(onCreateContentView())
    }

    private fun onCreateContentView(): View {
        // Taps outside the popup do not close it, so only the countdown or code dismisses it.
        setOutSideDismiss(false)
        val contentView = createPopupById(R.layout.popwindow_delay_dissmiss)
        countdownText = contentView.findViewById(R.id.tv_message)
        return contentView
    }

    override fun onClick(v: View?) {

    }
    override fun onDismiss() {
        // Cleared before disposing, so a dismiss before the countdown ends means onFinish never
        // runs.
        onFinish = null
        countdownDisposable?.dispose()
        countdownDisposable = null
        super.onDismiss()
    }

    override fun showPopupWindow() {
        super.showPopupWindow()
        try {
            // Disposes any earlier timer, so showing the popup again does not run two countdowns.
            countdownDisposable?.dispose()
            countdownDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .take(countdownSeconds.toLong())
                .map { countdownSeconds - it }
                .subscribeWith(object : DisposableObserver<Long>() {
                    override fun onNext(t: Long) {
                        // Shows t - 1, so the ticks display 4, 3, 2, 1, 0 after the 5 set by
                        // setContent. A null message sets null text.
                        countdownText?.text = message?.let { String.format(it, t - 1) }
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                        onFinish?.invoke()
                        dismiss()
                    }
                })
        }catch (e:Exception){
            // If building the subscription throws, the popup finishes and dismisses at once.
            onFinish?.invoke()
            dismiss()
        }
    }

    fun setContent(content:String):DelayDissmissPopWindow{
        message = content
        // The content must have a placeholder that accepts an integer. The same format is reused
        // for every tick.
        countdownText?.text = String.format(content, countdownSeconds)
        return this
    }

    fun setOnFinish(onFinish: (() -> Unit)?):DelayDissmissPopWindow{
        this.onFinish = onFinish
        return this
    }

}
