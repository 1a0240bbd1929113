/*
 * Binds a recall notice row directly on the base message binding, skipping the normal layer: the
 * notification text and the re-edit text view are bound, and clicking the re-edit view passes it
 * to the holder's onClick. Unbind clears both fields, detaches that listener and then calls the
 * parent.
 */
package cn.brimetec.chat.kit.conversation.message.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.brimetec.chat.kit.R;

public class RecallMessageContentViewHolder_ViewBinding extends MessageContentViewHolder_ViewBinding {
    private RecallMessageContentViewHolder target;

    private View view2131296740;

    public RecallMessageContentViewHolder_ViewBinding(final RecallMessageContentViewHolder target, View source) {
        super(target, source);
        this.target = target;

        View view;
        target.notificationTextView = Utils.findRequiredViewAsType(source, R.id.notificationTextView, "field 'notificationTextView'", TextView.class);
        // Required, so a layout without the re-edit view fails construction; the same view serves
        // as both field and click source.
        view = Utils.findRequiredView(source, R.id.reeditTextView, "field 'reeditTextView' and method 'onClick'");
        target.reeditTextView = Utils.castView(view, R.id.reeditTextView, "field 'reeditTextView'", TextView.class);
        view2131296740 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        RecallMessageContentViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.notificationTextView = null;
        target.reeditTextView = null;

        view2131296740.setOnClickListener(null);
        view2131296740 = null;

        // The base binding is released after this level.
        super.unbind();
    }
}
