/*
 * Binds a friend-request row's views into FriendRequestViewHolder fields and sends clicks on its
 * accept button to accept. The accept button view is kept separately, so unbind can detach its
 * listener after clearing the holder's fields. A second unbind throws.
 */
package cn.brimetec.chat.kit.contact.newfriend;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.brimetec.chat.kit.R;

public class FriendRequestViewHolder_ViewBinding implements Unbinder {
  private FriendRequestViewHolder target;

  private View acceptButtonView;

  /**
   * Called with the row's own root view. Every id must exist in that row, including
   * acceptStatusTextView bound after the button, or construction fails with an
   * IllegalStateException from the lookup.
   */
  public FriendRequestViewHolder_ViewBinding(final FriendRequestViewHolder target, View source) {
    this.target = target;

    View view;
    target.portraitImageView = Utils.findRequiredViewAsType(source, R.id.portraitImageView, "field 'portraitImageView'", ImageView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.nameTextView, "field 'nameTextView'", TextView.class);
    target.introTextView = Utils.findRequiredViewAsType(source, R.id.introTextView, "field 'introTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.acceptButton, "field 'acceptButton' and method 'accept'");
    target.acceptButton = Utils.castView(view, R.id.acceptButton, "field 'acceptButton'", Button.class);
    acceptButtonView = view;
    // The debouncing listener drops further clicks until the main thread has moved on, so a quick
    // double tap calls accept once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.accept();
      }
    });
    target.acceptStatusTextView = Utils.findRequiredViewAsType(source, R.id.acceptStatusTextView, "field 'acceptStatusTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    FriendRequestViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.portraitImageView = null;
    target.nameTextView = null;
    target.introTextView = null;
    target.acceptButton = null;
    target.acceptStatusTextView = null;

    acceptButtonView.setOnClickListener(null);
    acceptButtonView = null;
  }
}
