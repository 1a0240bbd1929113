/*
 * Ties GroupInfoActivity's name text, portrait image and action button to views looked up by id
 * under a root view, and routes taps on the button to the activity's action method. The
 * constructor stores each view on the activity and keeps the button view here, so unbind can later
 * remove the listener, clear the fields and then run the base unbind.
 */
package cn.brimetec.chat.kit.group;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.brimetec.chat.kit.R;
import cn.brimetec.chat.kit.WfcBaseActivity_ViewBinding;

public class GroupInfoActivity_ViewBinding extends WfcBaseActivity_ViewBinding {
  private GroupInfoActivity target;

  private View actionButtonView;

  public GroupInfoActivity_ViewBinding(GroupInfoActivity target) {
    // The window's decor view is the search root, so every required id must already be in the
    // activity's content layout or the lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  public GroupInfoActivity_ViewBinding(final GroupInfoActivity target, View source) {
    super(target, source);

    this.target = target;

    target.groupNameTextView = Utils.findRequiredViewAsType(source, R.id.groupNameTextView, "field 'groupNameTextView'", TextView.class);
    target.groupPortraitImageView = Utils.findRequiredViewAsType(source, R.id.portraitImageView, "field 'groupPortraitImageView'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.actionButton, "field 'actionButton' and method 'action'");
    target.actionButton = Utils.castView(view, R.id.actionButton, "field 'actionButton'", Button.class);
    actionButtonView = view;
    // A DebouncingOnClickListener drops a click that arrives while an earlier one is still
    // pending, so a fast double tap calls action once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.action();
      }
    });
  }

  @Override
  public void unbind() {
    GroupInfoActivity target = this.target;
    // A second unbind fails here instead of clearing fields on an already released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupNameTextView = null;
    target.groupPortraitImageView = null;
    target.actionButton = null;

    // The anonymous listener refers to the activity, so it is removed before the view reference is
    // dropped.
    actionButtonView.setOnClickListener(null);
    actionButtonView = null;

    super.unbind();
  }
}
