package com.valvodex.my.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.valvodex.my.R
import com.previewlibrary.view.BasePhotoFragment

class CusPhotoFragment : BasePhotoFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The image is replaced with the play icon only when btnVideo is an ImageView at runtime.
        when(btnVideo){
            is ImageView ->{
                (btnVideo as ImageView).setImageResource(R.mipmap.play)
            }
        }
    }
}
