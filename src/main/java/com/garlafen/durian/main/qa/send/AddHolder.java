/*
 * Draws one cell of the add list: the add icon for type 0, or the picked image with a visible
 * delete button for any other type.
 */
package com.garlafen.durian.main.qa.send;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garlafen.durian.R;

public class AddHolder extends RecyclerView.ViewHolder {

    private static final String TAG = "AddHolder";
    private ImageView imageView;
    private ImageView delete;

    AddHolder(@NonNull View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.social_item_add);
        delete = itemView.findViewById(R.id.social_item_delete);
    }


    public void fillData(AddBean bean) {
        // Holders are recycled, so the image and the delete button are reset first; otherwise a
        // reused cell could keep a stale picture or delete button.
        imageView.setImageResource(0);
        delete.setVisibility(View.GONE);
        if (bean.getType() == 0) {
            imageView.setImageResource(R.mipmap.qa_img_add);
        } else {
            Log.i(TAG, "fillData: ");
            delete.setVisibility(View.VISIBLE);
            // The placeholder shows while Glide loads the picked path.
            Glide.with(imageView.getContext())
                    .load(bean.getPath())
                    .placeholder(R.drawable.placeholder_loading)
                    .into(imageView);
        }
    }
}
