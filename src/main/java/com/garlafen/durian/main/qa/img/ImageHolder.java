/*
 * Holds the single image view of a grid cell and loads a URL or path into it with Glide.
 */
package com.garlafen.durian.main.qa.img;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garlafen.durian.R;

class ImageHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "ImageHolder";

    ImageView socialItemImg;

    ImageHolder(@NonNull View itemView) {
        super(itemView);
        socialItemImg = itemView.findViewById(R.id.qa_item_img);
    }

    void fillData(String content) {
        // Glide ties the request to the view's context, and loading into a recycled view replaces
        // its earlier request.
        Glide.with(socialItemImg.getContext()).load(content).into(socialItemImg);
    }
}
