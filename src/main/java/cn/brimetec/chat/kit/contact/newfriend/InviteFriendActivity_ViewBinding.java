/*
 * Binds the invite-friend screen on top of the base activity binding: it fills introTextView and
 * sends clicks on the clear image button to clear. The clear button view is kept only in this
 * binding, because there is no matching activity field and unbind must still detach its listener
 * before calling the base unbind.
 */
package cn.brimetec.chat.kit.contact.newfriend;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.brimetec.chat.kit.R;
import cn.brimetec.chat.kit.WfcBaseActivity_ViewBinding;

public class InviteFriendActivity_ViewBinding extends WfcBaseActivity_ViewBinding {
  private InviteFriendActivity target;

  private View clearView;

  public InviteFriendActivity_ViewBinding(InviteFriendActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public InviteFriendActivity_ViewBinding(final InviteFriendActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.introTextView = Utils.findRequiredViewAsType(source, R.id.introTextView, "field 'introTextView'", TextView.class);
    // Looked up as a plain View because only the click handler is bound, not a field.
    view = Utils.findRequiredView(source, R.id.clearImageButton, "method 'clear'");
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clear();
      }
    });
  }

  @Override
  public void unbind() {
    InviteFriendActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.introTextView = null;

    clearView.setOnClickListener(null);
    clearView = null;

    super.unbind();
  }
}
