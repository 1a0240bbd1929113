/*
 * Lists the picked images plus an "add" slot, and routes taps to an optional listener set through
 * a chained setter. A tap on a type 0 item calls addImg. A tap on any other item calls showImage
 * with its position, and the delete button calls deleteImage with its position. When no listener
 * is set, taps do nothing.
 */
package com.garlafen.durian.main.qa.send;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garlafen.durian.R;

import java.util.List;

public class AddAdapter extends RecyclerView.Adapter<AddHolder> {

    private List<AddBean> addBeans;

    private AddClickListener clickListener;

    public AddAdapter(List<AddBean> addBeans) {
        this.addBeans = addBeans;
    }

    /**
     * Returns this so the listener can be set in the same expression as the constructor.
     */
    public AddAdapter setClickListener(AddClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    @NonNull
    @Override
    public AddHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new AddHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.qa_add_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AddHolder addHolder, int position) {
        addHolder.fillData(addBeans.get(position));

        addHolder.itemView.setOnClickListener((v) -> {
            // Type 0 is the "add" slot, anything else is a picked image
            if (addBeans.get(position).getType() != 0) {
                if (clickListener != null) {
                    clickListener.showImage(position);
                }
            } else {
                if (clickListener != null) {
                    clickListener.addImg();
                }
            }
        });
        // The holder hides this button on the add slot, so in the shown code only picked images
        // can be tapped for deletion.
        addHolder.itemView.findViewById(R.id.social_item_delete).setOnClickListener((v) -> {
            if (clickListener != null) {
                clickListener.deleteImage(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return addBeans == null ? 0 : addBeans.size();
    }

    /**
     * Every callback gets an index from the adapter's own list, which the caller must keep in step
     * with its data.
     */
    interface AddClickListener {
        void showImage(int index);

        void deleteImage(int index);

        void addImg();
    }
}
