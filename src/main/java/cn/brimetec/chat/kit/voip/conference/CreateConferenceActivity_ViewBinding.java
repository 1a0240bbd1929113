/*
 * Extends the base activity binding to attach the create-conference form: two text fields that
 * report every edit, two switches, and a create button. The superclass binds its own views first.
 * This constructor then finds each view in the source, assigns the activity fields, and registers
 * watchers and a click listener that call back into the activity. unbind reverses this: it clears
 * the activity fields, removes the watchers and the listener, then hands off to the superclass
 * unbind.
 */
package cn.brimetec.chat.kit.voip.conference;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.brimetec.chat.kit.R;
import cn.brimetec.chat.kit.WfcBaseActivity_ViewBinding;
import cn.brimetec.chat.kit.widget.FixedTextInputEditText;

public class CreateConferenceActivity_ViewBinding extends WfcBaseActivity_ViewBinding {
    private CreateConferenceActivity target;

    /**
     * Views and watchers are kept in pairs because removing a TextWatcher needs the exact instance
     * that was added.
     */
    private View titleView;
    private TextWatcher titleTextWatcher;
    private View descView;
    private TextWatcher descTextWatcher;
    private View createView;

    public CreateConferenceActivity_ViewBinding(CreateConferenceActivity target) {
        // With only an activity given, the window's decor view becomes the root searched for every
        // id.
        this(target, target.getWindow().getDecorView());
    }

    public CreateConferenceActivity_ViewBinding(final CreateConferenceActivity target, View source) {
        // The base binding runs first, so its views are already set before this class looks up its
        // own.
        super(target, source);

        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.conferenceTitleTextInputEditText, "field 'titleEditText' and method 'conferenceTitleChannelName'");
        target.titleEditText = Utils.castView(view, R.id.conferenceTitleTextInputEditText, "field 'titleEditText'", FixedTextInputEditText.class);
        titleView = view;
        // Only afterTextChanged forwards anything, passing the edited text once per change; the
        // other two callbacks are left empty.
        titleTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {

            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {

            }

            @Override
            public void afterTextChanged(Editable p0) {
                target.conferenceTitleChannelName(p0);
            }
        };
        ((TextView) view).addTextChangedListener(titleTextWatcher);
        view = Utils.findRequiredView(source, R.id.conferenceDescTextInputEditText, "field 'descEditText' and method 'conferenceDescChannelName'");
        target.descEditText = Utils.castView(view, R.id.conferenceDescTextInputEditText, "field 'descEditText'", FixedTextInputEditText.class);
        descView = view;
        descTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {

            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {

            }

            @Override
            public void afterTextChanged(Editable p0) {
                target.conferenceDescChannelName(p0);
            }
        };
        ((TextView) view).addTextChangedListener(descTextWatcher);

        // The switches are only stored; toggling them does not call back into the activity from
        // this binding.
        target.audioOnlySwitch = Utils.findRequiredViewAsType(source, R.id.audioOnlySwitch, "field 'audioOnlySwitch'", Switch.class);
        target.audienceSwitch = Utils.findRequiredViewAsType(source, R.id.audienceSwitch, "field 'audienceSwitch'", Switch.class);
        view = Utils.findRequiredView(source, R.id.createConferenceBtn, "field 'createButton' and method 'onClickCreateBtn'");
        target.createButton = Utils.castView(view, R.id.createConferenceBtn, "field 'createButton'", Button.class);
        createView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCreateBtn();
            }
        });
    }

    @Override
    public void unbind() {
        CreateConferenceActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.titleEditText = null;
        target.descEditText = null;
        target.audioOnlySwitch = null;
        target.audienceSwitch = null;
        target.createButton = null;

        ((TextView) titleView).removeTextChangedListener(titleTextWatcher);
        titleTextWatcher = null;
        titleView = null;
        ((TextView) descView).removeTextChangedListener(descTextWatcher);
        descTextWatcher = null;
        descView = null;
        createView.setOnClickListener(null);
        createView = null;

        // The superclass unbind runs last, after this binding's own references are gone.
        super.unbind();
    }
}
