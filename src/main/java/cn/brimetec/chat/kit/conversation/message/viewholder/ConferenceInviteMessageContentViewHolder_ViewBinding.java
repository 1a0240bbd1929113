/*
 * Extends the normal message binding for a conference invitation: host portrait, title and
 * description views become holder fields, and the content layout gets a debounced listener that
 * calls joinConference. The parent constructor runs first, and unbind clears this level before
 * calling the parent's unbind.
 */
package cn.brimetec.chat.kit.conversation.message.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.brimetec.chat.kit.R;

public class ConferenceInviteMessageContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
    private ConferenceInviteMessageContentViewHolder target;

    private View view2131296440;

    public ConferenceInviteMessageContentViewHolder_ViewBinding(final ConferenceInviteMessageContentViewHolder target, View source) {
        super(target, source);
        this.target = target;

        View view;
        target.hostPortraitImageView = Utils.findRequiredViewAsType(source, R.id.hostPortraitImageView, "field 'hostPortraitImageView'", ImageView.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
        target.descTextView = Utils.findRequiredViewAsType(source, R.id.descTextView, "field 'descTextView'", TextView.class);
        // The content layout is bound only for clicks, so the holder has no field for it and the
        // private field is kept just for unbind.
        view = Utils.findRequiredView(source, R.id.contentLayout, "method 'joinConference'");
        view2131296440 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.joinConference();
            }
        });
    }

    @Override
    public void unbind() {
        ConferenceInviteMessageContentViewHolder target = this.target;
        // A second unbind throws here before the parent's check is reached.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.hostPortraitImageView = null;
        target.titleTextView = null;
        target.descTextView = null;

        view2131296440.setOnClickListener(null);
        view2131296440 = null;

        super.unbind();
    }
}
