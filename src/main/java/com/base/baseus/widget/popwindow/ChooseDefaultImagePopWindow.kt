/*
 * Shows a bottom popup offering three picture sources, album, camera and default, which it reports
 * through OnChooseHeaderImageListener. It is built from an Activity with a transparent background
 * colour, registered with XPopup in init, and shown through showPopup(). Every option click
 * dismisses the popup before calling the listener. A tap on the root view dismisses it with no
 * callback.
 */
package com.base.baseus.widget.popwindow

import com.base.valvodex.widget.popwindow.ValvodexBottomPopupView
import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.base.baseus.R
import com.lxj.xpopup.XPopup

class ChooseDefaultImagePopWindow(context: Activity, listener: OnChooseHeaderImageListener?) : ValvodexBottomPopupView(context, context.getColor(R.color.transparent)), View.OnClickListener {
    private var mListener: OnChooseHeaderImageListener? = null
    private var mRootView: ConstraintLayout? = null
    private var mTvAlbum: TextView? = null
    private var mTvPhotograph: TextView? = null
    private var mTvDefault: TextView? = null
    private var mTvCancel: TextView? = null


    init {
        XPopup.Builder(this.context)
            .animationDuration(300)
            .asCustom(this)
        // The listener is stored after the builder call. This order is harmless because mListener
        // is only read on click.
        mListener = listener
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popwindow_choose_imgages_default
    }

    override fun onCreate() {
        mRootView = bottomPopupContainer.findViewById(R.id.root_view)
        mTvAlbum = bottomPopupContainer.findViewById(R.id.tv_photo_ablum)
        mTvPhotograph = bottomPopupContainer.findViewById(R.id.tv_photograpy)
        mTvDefault = bottomPopupContainer.findViewById(R.id.tv_valvodex_default)
        mTvAlbum?.setOnClickListener(this)
        mTvPhotograph?.setOnClickListener(this)
        mTvDefault?.setOnClickListener(this)
        mRootView?.setOnClickListener { dismiss() }
        mTvCancel =  bottomPopupContainer.findViewById(R.id.tv_cancel)
    }

    /**
     * This exposes the popup's isShow state, so a caller can avoid calling showPopup() twice.
     */
    fun isPopupShowing():Boolean{
        return isShow
    }

    fun showPopup(){
        show()
    }

    /**
     * Dismiss runs before the when, so a click with an id that matches no branch still closes the
     * popup. A null mListener makes each branch a no-op.
     */
    override fun onClick(v: View) {
        dismiss()
        when(v.id){
            R.id.tv_photo_ablum->{
                mListener?.onChooseAlbum()
            }
            R.id.tv_photograpy->{
                mListener?.onTakePhoto()
            }
            R.id.tv_valvodex_default->{
                mListener?.onUseDefault()
            }
        }
    }

    interface OnChooseHeaderImageListener{
        fun onChooseAlbum()
        fun onTakePhoto()
        fun onUseDefault()
    }
}
