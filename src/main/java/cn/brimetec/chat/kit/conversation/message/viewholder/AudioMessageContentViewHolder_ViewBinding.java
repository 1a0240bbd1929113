/*
 * Extends the normal message binding with an audio row: it binds the audio icon, the duration text
 * and the clickable content layout, whose debounced listener passes the clicked view to the
 * holder's onClick. The parent constructor runs first, so shared message views are bound before
 * these, and unbind clears this level before delegating upward.
 */
package cn.brimetec.chat.kit.conversation.message.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.brimetec.chat.kit.R;

public class AudioMessageContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
    private AudioMessageContentViewHolder target;

    private View view2131296372;

    public AudioMessageContentViewHolder_ViewBinding(final AudioMessageContentViewHolder target, View source) {
        super(target, source);
        this.target = target;

        View view;
        target.ivAudio = Utils.findRequiredViewAsType(source, R.id.audioImageView, "field 'ivAudio'", ImageView.class);
        target.durationTextView = Utils.findRequiredViewAsType(source, R.id.durationTextView, "field 'durationTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.audioContentLayout, "field 'contentLayout' and method 'onClick'");
        target.contentLayout = Utils.castView(view, R.id.audioContentLayout, "field 'contentLayout'", RelativeLayout.class);
        view2131296372 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // A plain findViewById, unlike the lookups above, so a layout without this indicator
        // leaves the field null instead of failing.
        target.playStatusIndicator = source.findViewById(R.id.playStatusIndicator);
    }

    @Override
    public void unbind() {
        AudioMessageContentViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivAudio = null;
        target.durationTextView = null;
        target.contentLayout = null;
        target.playStatusIndicator = null;

        // The content layout came from a required lookup, so the kept view is never null here.
        view2131296372.setOnClickListener(null);
        view2131296372 = null;

        // Called last so the parent releases its own fields after this level.
        super.unbind();
    }
}
