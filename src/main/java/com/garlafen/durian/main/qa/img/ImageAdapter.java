/*
 * Shows a grid of image URLs whose cell size depends on how many images there are, and opens a
 * previewer when a cell is tapped. The parent width is captured once, when the first holder is
 * created, and every bind sizes its cell as a fraction of it. On a tap, the parallel origin list
 * is turned into media entries and handed to PreviewActivity, starting at the tapped position.
 */
package com.garlafen.durian.main.qa.img;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garlafen.durian.R;
import com.garlafen.durian.photo.MediaEntry;
import com.garlafen.durian.photo.PreviewActivity;
import com.garlafen.durian.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageHolder> {

    private static final String TAG = "ImageAdapter";
    private List<String> imgs;
    /**
     * Parallel to imgs: the same index is used in both lists, and a tap only opens the preview
     * when the two sizes match.
     */
    private List<String> origin;

    /**
     * Read from the parent the first time a holder is created and never refreshed, so later width
     * changes are not picked up.
     */
    private int parentW = 0;

    public ImageAdapter(List<String> styleList,List<String> origin) {
        this.imgs = styleList;
        this.origin = origin;
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if(parentW == 0){
            parentW = viewGroup.getWidth();
        }
        return new ImageHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.qa_img_layout,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder imageHolder, int i) {
        // Item sizes are measured in 1/96ths of the parent width
        ViewGroup.LayoutParams layoutParams = imageHolder.itemView.getLayoutParams();
        if(getItemViewType(i) == 1){
            // Integer division first rounds the width down to a multiple of 96, then halves it;
            // e.g. 1000 -> 10 * 96 = 960 -> 480.
            layoutParams.width = (parentW / 96 * 96) / 2;
            imageHolder.socialItemImg.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            imageHolder.socialItemImg.setScaleType(ImageView.ScaleType.FIT_CENTER);

        }else if(getItemViewType(i) == 4){
            // Four images get 33/96 of the width each, e.g. 1000 / 96F * 33 = 343.75, truncated to
            // 343.
            layoutParams.width = (int)((parentW / 96F) * 33);
            layoutParams.height = (int)((parentW / 96F) * 33);
            imageHolder.socialItemImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }else{
            // Any other count gets 32/96, a third of the width, e.g. 1000 -> 333.33 -> 333.
            layoutParams.width = (int)((parentW / 96F) * 32);
            layoutParams.height = (int)((parentW / 96F) * 32);
            imageHolder.socialItemImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        imageHolder.fillData(imgs.get(i));
        imageHolder.itemView.setOnClickListener((v)->{
            // The position i is captured at bind time and used to index both origin and the
            // entries passed to the previewer.
            if(origin.size() == imgs.size()) {
                Log.i(TAG, "click -> " + origin.get(i));
                List<MediaEntry> entries = new ArrayList<>();
                for (String s : origin) {
                    MediaEntry entry = new MediaEntry();
                    entry.setType(0);
                    entry.setMediaUrl(s);
                    entries.add(entry);
                }
                PreviewActivity.startActivity(imageHolder.itemView.getContext(),entries, i);
            }else{
                ToastUtil.instance.showToast("数据异常");
            }
        });
    }

    @Override
    public int getItemCount() {
        return imgs == null ? 0 : imgs.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the total item count, not the position, so all cells share one
        // type: 1 or 4 for those counts, and 9 for any other count.
        switch(imgs.size()){
            case 1:
                return 1;
            case 4:
                return 4;
        }
        return 9;
    }
}
