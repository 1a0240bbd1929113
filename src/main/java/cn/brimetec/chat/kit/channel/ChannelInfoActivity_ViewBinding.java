/*
 * Binds the channel info screen's views from a layout root into ChannelInfoActivity fields and
 * sends clicks on the follow button to followChannelButtonClick, using Butter Knife helpers. The
 * constructor fills the fields and keeps the follow button view so that unbind can later detach
 * its listener. Unbind then clears the fields and the listener, and can run only once per binding.
 */
package cn.brimetec.chat.kit.channel;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.brimetec.chat.kit.R;

public class ChannelInfoActivity_ViewBinding implements Unbinder {
    private ChannelInfoActivity target;

    private View followChannelButtonView;

    /**
     * Uses the window's decor view as the root. The activity's content must already be in place,
     * or the required-view lookups throw.
     */
    public ChannelInfoActivity_ViewBinding(ChannelInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ChannelInfoActivity_ViewBinding(final ChannelInfoActivity target, View source) {
        this.target = target;

        target.portraitImageView = Utils.findRequiredViewAsType(source, R.id.portraitImageView, "field 'portraitImageView'", ImageView.class);
        target.channelTextView = Utils.findRequiredViewAsType(source, R.id.channelNameTextView, "field 'channelTextView'", TextView.class);
        target.channelDescTextView = Utils.findRequiredViewAsType(source, R.id.channelDescTextView, "field 'channelDescTextView'", TextView.class);
        // The button is looked up once as a plain View, so the same instance fills the Button
        // field and also receives the click listener. The description string appears only in the
        // error raised when the id is missing or the view has the wrong type.
        View view = Utils.findRequiredView(source, R.id.followChannelButton, "field 'followChannelButton' and method 'followChannelButtonClick'");
        target.followChannelButton = Utils.castView(view, R.id.followChannelButton, "field 'followChannelButton'", Button.class);
       followChannelButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.followChannelButtonClick();
            }
        });
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        ChannelInfoActivity target = this.target;
        // A second call throws here, because the first call has already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.portraitImageView = null;
        target.channelTextView = null;
        target.channelDescTextView = null;
        target.followChannelButton = null;
        target.toolbar = null;

        followChannelButtonView.setOnClickListener(null);
        followChannelButtonView = null;
    }
}
