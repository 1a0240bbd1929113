/*
 * Extends the normal message binding for file messages: the file name and size text views become
 * holder fields, and the view with id imageView gets a debounced listener forwarding the clicked
 * view to onClick. Unbind clears this level, detaches that listener, then calls the parent.
 */
package cn.brimetec.chat.kit.conversation.message.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.brimetec.chat.kit.R;

public class FileMessageContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
    private FileMessageContentViewHolder target;

    private View view2131296628;

    public FileMessageContentViewHolder_ViewBinding(final FileMessageContentViewHolder target, View source) {
        super(target, source);
        this.target = target;

        View view;
        target.nameTextView = Utils.findRequiredViewAsType(source, R.id.fileNameTextView, "field 'nameTextView'", TextView.class);
        target.sizeTextView = Utils.findRequiredViewAsType(source, R.id.fileSizeTextView, "field 'sizeTextView'", TextView.class);
        // The clicked view is passed through to onClick, while no holder field is assigned for it;
        // the private field keeps it for unbind.
        view = Utils.findRequiredView(source, R.id.imageView, "method 'onClick'");
        view2131296628 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        FileMessageContentViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nameTextView = null;
        target.sizeTextView = null;

        view2131296628.setOnClickListener(null);
        view2131296628 = null;

        // Runs after this level is cleared so the parent's fields are released last.
        super.unbind();
    }
}
