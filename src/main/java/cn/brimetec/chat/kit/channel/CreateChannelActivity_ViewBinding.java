/*
 * Binds the channel creation form. The base binding runs first; then the portrait image gets a
 * click handler, and the name and description inputs get text watchers that pass each edited text
 * to CreateChannelActivity. Each listened view and watcher is kept in a field, because unbind must
 * remove the exact watcher instances it added. Unbind then clears the activity fields and finally
 * calls the base unbind, so teardown runs in reverse of binding.
 */
package cn.brimetec.chat.kit.channel;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.brimetec.chat.kit.R;
import cn.brimetec.chat.kit.WfcBaseActivity_ViewBinding;

import com.google.android.material.textfield.TextInputEditText;

public class CreateChannelActivity_ViewBinding extends WfcBaseActivity_ViewBinding {
    private CreateChannelActivity target;

    private View portraitView;
    private TextWatcher channelNameTextWatcher;
    private View channelNameView;
    private TextWatcher channelDescTextWatcher;
    private View channelDescView;

    public CreateChannelActivity_ViewBinding(CreateChannelActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CreateChannelActivity_ViewBinding(final CreateChannelActivity target, View source) {
        // Lets the base binding handle its own views on the same root before this class binds its
        // own.
        super(target, source);

        this.target = target;

        View view = Utils.findRequiredView(source, R.id.portraitImageView, "method 'portraitClick'");
        target.portraitImageView = Utils.castView(view, R.id.portraitImageView, "field 'portraitImageView'", ImageView.class);
        this.portraitView = view;
        // Butter Knife's debouncing listener drops further clicks until the main thread has moved
        // on, so a quick double tap runs portraitClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.portraitClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.channelNameTextInputEditText, "field 'nameInputEditText' and method 'inputChannelName'");
        target.nameInputEditText = Utils.castView(view, R.id.channelNameTextInputEditText, "field 'nameInputEditText'", TextInputEditText.class);
        channelNameView = view;
        // Only afterTextChanged forwards anything. It hands the whole Editable to inputChannelName
        // after every edit, including one that empties the field; the other two callbacks do
        // nothing.
        channelNameTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {

            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {

            }

            @Override
            public void afterTextChanged(Editable p0) {
                target.inputChannelName(p0);
            }
        };
        ((TextView) view).addTextChangedListener(channelNameTextWatcher);
        view = Utils.findRequiredView(source, R.id.channelDescTextInputEditText, "field 'descInputEditText' and method 'inputChannelDesc'");
        target.descInputEditText = Utils.castView(view, R.id.channelDescTextInputEditText, "field 'descInputEditText'", TextInputEditText.class);
        channelDescView = view;
        // Same pattern as the name field. inputChannelDesc receives the full Editable after each
        // change.
        channelDescTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {

            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {

            }

            @Override
            public void afterTextChanged(Editable p0) {
                target.inputChannelDesc(p0);
            }
        };
        ((TextView) view).addTextChangedListener(channelDescTextWatcher);
    }

    @Override
    public void unbind() {
        CreateChannelActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.portraitImageView = null;
        target.nameInputEditText = null;
        target.descInputEditText = null;

        portraitView.setOnClickListener(null);
        portraitView = null;
        ((TextView) channelNameView).removeTextChangedListener(channelNameTextWatcher);
        channelNameTextWatcher = null;
        channelNameView = null;
        ((TextView) channelDescView).removeTextChangedListener(channelDescTextWatcher);
        channelDescTextWatcher = null;
        channelDescView = null;

        // Called last, so the base binding's views are released only after this class has detached
        // its own listeners.
        super.unbind();
    }
}
