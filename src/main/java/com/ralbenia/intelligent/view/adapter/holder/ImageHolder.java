/*
 * Holds one RecyclerView row whose root view must itself be an ImageView, since the constructor
 * casts it directly.
 */
package com.ralbenia.intelligent.view.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageHolder(View view) {
            super(view);
            imageView = (ImageView) view;
        }

}
