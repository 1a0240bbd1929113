/*
 * Connects a ConferenceIncomingFragment to its layout: required lookups fill the inviter avatar,
 * inviter name and participant list fields, and debounced clicks on the hangup and accept icons
 * call the fragment's hangup and accept methods. The icon views are held only so unbind can detach
 * their listeners; unbind clears everything and throws if called again.
 */
package cn.brimetec.chat.kit.voip.conference;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.brimetec.chat.kit.R;

public class ConferenceIncomingFragment_ViewBinding implements Unbinder {
  private ConferenceIncomingFragment target;

  private View hangupImageViewRef;

  private View acceptImageViewRef;

  public ConferenceIncomingFragment_ViewBinding(final ConferenceIncomingFragment target,
      View source) {
    this.target = target;

    View view;
    target.invitorImageView = Utils.findRequiredViewAsType(source, R.id.invitorImageView, "field 'invitorImageView'", ImageView.class);
    target.invitorTextView = Utils.findRequiredViewAsType(source, R.id.invitorTextView, "field 'invitorTextView'", TextView.class);
    // The RecyclerView is looked up under the layout id participantGridView, not
    // participantRecyclerView, so renaming either side must keep this pairing.
    target.participantRecyclerView = Utils.findRequiredViewAsType(source, R.id.participantGridView, "field 'participantRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.hangupImageView, "method 'hangup'");
    hangupImageViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hangup();
      }
    });
    // Any missing id aborts binding with an exception, leaving later views unbound.
    view = Utils.findRequiredView(source, R.id.acceptImageView, "method 'accept'");
    acceptImageViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.accept();
      }
    });
  }

  @Override
  public void unbind() {
    ConferenceIncomingFragment target = this.target;
    // Repeat calls fail here because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.invitorImageView = null;
    target.invitorTextView = null;
    target.participantRecyclerView = null;

    // Both listeners capture the fragment, so detaching them releases it from the views.
    hangupImageViewRef.setOnClickListener(null);
    hangupImageViewRef = null;
    acceptImageViewRef.setOnClickListener(null);
    acceptImageViewRef = null;
  }
}
