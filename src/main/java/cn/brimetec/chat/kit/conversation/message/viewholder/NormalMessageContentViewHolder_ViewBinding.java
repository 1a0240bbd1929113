/*
 * Binds the views shared by ordinary message rows, between the base message binding and the audio,
 * conference, file and image binders, which call its constructor first and its unbind last. The
 * portrait, name, progress bar, checkbox and error area are required; the receipt views and the
 * delivery and read progress bars are optional and may stay null. Clicking the error area calls
 * onRetryClick, and clicking the group receipt frame, when present, calls
 * OnGroupMessageReceiptClick.
 */
package cn.brimetec.chat.kit.conversation.message.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.brimetec.chat.kit.R;

public class NormalMessageContentViewHolder_ViewBinding extends MessageContentViewHolder_ViewBinding {
    private NormalMessageContentViewHolder target;

    private View view2131296487;
    private View view2131296716;

    public NormalMessageContentViewHolder_ViewBinding(final NormalMessageContentViewHolder target, View source) {
        super(target, source);
        this.target = target;

        View view;
        target.portraitImageView = Utils.findRequiredViewAsType(source, R.id.portraitImageView, "field 'portraitImageView'", ImageView.class);
        // Kept both as a holder field and in a private field so unbind can detach the retry
        // listener.
        view = Utils.findRequiredView(source, R.id.errorLinearLayout, "field 'errorLinearLayout'");
        target.errorLinearLayout = Utils.castView(view, R.id.errorLinearLayout, "field 'errorLinearLayout'", LinearLayout.class);
        view2131296487 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRetryClick(p0);
            }
        });
        target.nameTextView = Utils.findRequiredViewAsType(source, R.id.nameTextView, "field 'nameTextView'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
        // Optional lookup: yields null when the layout has no such view, instead of failing.
        target.singleReceiptImageView = Utils.findOptionalViewAsType(source, R.id.singleReceiptImageView, "field 'singleReceiptImageView'", ImageView.class);
        // Looked up directly so that a layout without a group receipt frame is allowed; the
        // listener and kept view are set only when it exists.
        view = source.findViewById(R.id.groupReceiptFrameLayout);
        target.groupReceiptFrameLayout = Utils.castView(view, R.id.groupReceiptFrameLayout, "field 'groupReceiptFrameLayout'", FrameLayout.class);
        if (view != null) {
            view2131296716 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.OnGroupMessageReceiptClick(p0);
                }
            });
        }
        target.deliveryProgressBar = Utils.findOptionalViewAsType(source, R.id.deliveryProgressBar, "field 'deliveryProgressBar'", ProgressBar.class);
        target.readProgressBar = Utils.findOptionalViewAsType(source, R.id.readProgressBar, "field 'readProgressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        NormalMessageContentViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.portraitImageView = null;
        target.errorLinearLayout = null;
        target.nameTextView = null;
        target.progressBar = null;
        target.checkBox = null;
        target.singleReceiptImageView = null;
        target.groupReceiptFrameLayout = null;
        target.deliveryProgressBar = null;
        target.readProgressBar = null;

        view2131296487.setOnClickListener(null);
        view2131296487 = null;
        // The receipt frame may never have been found, so its listener is removed only when a view
        // was kept.
        if (view2131296716 != null) {
            view2131296716.setOnClickListener(null);
            view2131296716 = null;
        }
        super.unbind();
    }
}
