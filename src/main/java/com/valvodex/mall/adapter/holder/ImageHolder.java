/*
 * Holds a list row whose root view is itself an ImageView; the constructor casts itemView and
 * throws ClassCastException for any other view type.
 */
package com.valvodex.mall.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ImageHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;

    public ImageHolder(@NonNull View itemView) {
        super(itemView);
        imageView = (ImageView) itemView;
    }
}
