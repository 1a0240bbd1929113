/*
 * Binds SetGroupNameActivity's name edit box and calls the activity's onTextChanged each time its
 * text changes. A watcher is attached in the constructor and kept in a field. unbind detaches that
 * same watcher, clears the activity's field and then calls the base unbind.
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

public class SetGroupNameActivity_ViewBinding extends WfcBaseActivity_ViewBinding {
  private SetGroupNameActivity target;

  private View nameEditTextView;
  private TextWatcher nameEditTextWatcher;

  public SetGroupNameActivity_ViewBinding(SetGroupNameActivity target) {
    // Passing the decor view means ids are searched across the whole window, which only works once
    // the layout has been set.
    this(target, target.getWindow().getDecorView());
  }

  public SetGroupNameActivity_ViewBinding(final SetGroupNameActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.nameEditText, "field 'nameEditText' and method 'onTextChanged'");
    target.nameEditText = Utils.castView(view, R.id.nameEditText, "field 'nameEditText'", EditText.class);
    nameEditTextView = view;
    // The change details are dropped, so the activity is told only that the text changed, once per
    // edit; the other two callbacks are left empty.
    nameEditTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(nameEditTextWatcher);
  }

  @Override
  public void unbind() {
    SetGroupNameActivity target = this.target;
    // The null check makes unbind one-shot: the first call sets target to null, and any later call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameEditText = null;

    ((TextView) nameEditTextView).removeTextChangedListener(nameEditTextWatcher);
    nameEditTextWatcher = null;
    nameEditTextView = null;

    super.unbind();
  }
}
