/*
 * Binds PCSessionActivity's kick-off button, description text, mute icon and file helper icon to
 * views under a root, and routes clicks on three of them to kickOffPC, mutePhone and fileHelper.
 * The description text is only stored and gets no listener, while the file helper icon gets a
 * listener but no field on the activity. unbind clears three activity fields, then the three kept
 * listeners, then runs the base unbind.
 */
package cn.brimetec.chat.kit.pc;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.brimetec.chat.kit.R;
import cn.brimetec.chat.kit.WfcBaseActivity_ViewBinding;

public class PCSessionActivity_ViewBinding extends WfcBaseActivity_ViewBinding {
  private PCSessionActivity target;

  private View kickOffPCButtonView;
  private View muteImageViewView;
  private View fileHelperImageViewView;

  public PCSessionActivity_ViewBinding(PCSessionActivity target) {
    // The decor view is the root, so all four ids must be present in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  public PCSessionActivity_ViewBinding(final PCSessionActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.kickOffPCButton, "field 'kickOffPCButton' and method 'kickOffPC'");
    target.kickOffPCButton = Utils.castView(view, R.id.kickOffPCButton, "field 'kickOffPCButton'", Button.class);
    kickOffPCButtonView = view;
    // The debounced listener makes a quick double tap call kickOffPC only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.kickOffPC();
      }
    });
    // This is a field-only lookup: the view is cast straight to TextView and no click handling is
    // attached.
    target.descTextView = Utils.findRequiredViewAsType(source, R.id.descTextView, "field 'descTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.muteImageView, "field 'muteImageView' and method 'mutePhone'");
    target.muteImageView = Utils.castView(view, R.id.muteImageView, "field 'muteImageView'", ImageView.class);
    muteImageViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mutePhone();
      }
    });
    // The file helper icon is looked up only for its click; the activity never holds it, so this
    // class keeps the only reference used for cleanup.
    view = Utils.findRequiredView(source, R.id.fileHelperImageView, "method 'fileHelper'");
    fileHelperImageViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fileHelper();
      }
    });
  }

  @Override
  public void unbind() {
    PCSessionActivity target = this.target;
    // Calling unbind after the bindings are cleared throws instead of failing later on null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.kickOffPCButton = null;
    target.descTextView = null;
    target.muteImageView = null;

    // Each of the three clickable views has its listener removed, because the listeners refer to
    // the activity.
    kickOffPCButtonView.setOnClickListener(null);
    kickOffPCButtonView = null;
    muteImageViewView.setOnClickListener(null);
    muteImageViewView = null;
    fileHelperImageViewView.setOnClickListener(null);
    fileHelperImageViewView = null;

    // The base binding is released last, after this class's own fields and listeners.
    super.unbind();
  }
}
