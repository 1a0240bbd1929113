/*
 * Extends the normal message binding for image messages by binding the bubble image view and
 * calling the holder's preview method when it is clicked.
 */
package cn.brimetec.chat.kit.conversation.message.viewholder;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.brimetec.chat.kit.R;
import cn.brimetec.chat.kit.widget.BubbleImageView;

public class ImageMessageContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
    private ImageMessageContentViewHolder target;

    private View view2131296600;

    public ImageMessageContentViewHolder_ViewBinding(final ImageMessageContentViewHolder target, View source) {
        super(target, source);
        this.target = target;

        View view;
        // Required and cast to BubbleImageView, so a plain ImageView under this id fails the
        // binding.
        view = Utils.findRequiredView(source, R.id.imageView, "field 'imageView' and method 'preview'");
        target.imageView = Utils.castView(view, R.id.imageView, "field 'imageView'", BubbleImageView.class);
        view2131296600 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.preview();
            }
        });
    }

    /**
     * Throws if already unbound, before any field is touched.
     */
    @Override
    public void unbind() {
        ImageMessageContentViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;

        view2131296600.setOnClickListener(null);
        view2131296600 = null;

        // Parent unbind runs last, after this level has dropped its image view and listener.
        super.unbind();
    }
}
