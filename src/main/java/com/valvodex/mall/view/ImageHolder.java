/*
 * Wraps a banner page whose view must be an ImageView, since the constructor casts it and throws
 * ClassCastException for any other View.
 */
package com.valvodex.mall.view;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ImageHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;

    public ImageHolder(@NonNull View view) {
        super(view);
        this.imageView = (ImageView) view;
    }


}
