/*
 * Binds SetGroupAnnouncementActivity's announcement edit box and calls the activity's
 * onTextChanged on each text change. The constructor finds the view, sets it on the activity and
 * attaches a watcher whose reference it keeps. unbind uses that kept reference to detach the same
 * watcher, clears the field and finishes with the base unbind, which must be the last step.
 */
package cn.brimetec.chat.kit.group;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.brimetec.chat.kit.R;
import cn.brimetec.chat.kit.WfcBaseActivity_ViewBinding;

public class SetGroupAnnouncementActivity_ViewBinding extends WfcBaseActivity_ViewBinding {
  private SetGroupAnnouncementActivity target;

  private View announcementEditTextView;
  private TextWatcher announcementEditTextWatcher;

  public SetGroupAnnouncementActivity_ViewBinding(SetGroupAnnouncementActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SetGroupAnnouncementActivity_ViewBinding(final SetGroupAnnouncementActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // The view is first taken as a plain View so that the same object serves both the typed field
    // and the watcher; a missing id throws with a message naming both uses.
    view = Utils.findRequiredView(source, R.id.announcementEditText, "field 'announcementEditText' and method 'onTextChanged'");
    target.announcementEditText = Utils.castView(view, R.id.announcementEditText, "field 'announcementEditText'", EditText.class);
    announcementEditTextView = view;
    // Only onTextChanged forwards anything. The callback's text, start and counts are not passed
    // on, and the before and after callbacks do nothing.
    announcementEditTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(announcementEditTextWatcher);
  }

  @Override
  public void unbind() {
    SetGroupAnnouncementActivity target = this.target;
    // Calling unbind twice throws here, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.announcementEditText = null;

    ((TextView) announcementEditTextView).removeTextChangedListener(announcementEditTextWatcher);
    // The watcher is nulled only after removal, since removal needs the very instance that was
    // added.
    announcementEditTextWatcher = null;
    announcementEditTextView = null;

    super.unbind();
  }
}
