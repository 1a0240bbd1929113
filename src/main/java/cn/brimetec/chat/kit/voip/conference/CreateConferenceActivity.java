/*
 * Form that starts a conference. Two change handlers keep the create button enabled only while
 * both title and description hold non-blank text. Creating starts the conference with the trimmed
 * texts and the two switches, then sends its invite content to the conversation passed in the
 * intent. It then opens the call screen and closes the form.
 */
package cn.brimetec.chat.kit.voip.conference;

import android.content.Intent;
import android.text.Editable;
import android.widget.Button;
import android.widget.Switch;

import cn.brimetec.chat.kit.R;
import cn.brimetec.chat.kit.WfcBaseActivity;
import cn.brimetec.chat.kit.widget.FixedTextInputEditText;
import cn.wildfirechat.avenginekit.AVEngineKit;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.remote.ChatManager;

/**
 * Creates a conference from a conversation (extra "conversation"): title and description, audio
 * only, join as audience. The conference starts, its invite message goes to the conversation and
 * the call screen opens.
 */
public class CreateConferenceActivity extends WfcBaseActivity {
    FixedTextInputEditText titleEditText;
    FixedTextInputEditText descEditText;
    Switch audioOnlySwitch;
    Switch audienceSwitch;
    Button createButton;

    @Override
    protected int contentLayout() {
        return R.layout.kit_create_conference_activity;
    }

    @Override
    protected void afterViews() {
        setTitle("发起会议");
    }

    /**
     * Runs on title edits; both fields are rechecked together, so the order of typing does not
     * matter.
     */
    void conferenceTitleChannelName(Editable editable) {
        updateCreateButton();
    }

    void conferenceDescChannelName(Editable editable) {
        updateCreateButton();
    }

    private void updateCreateButton() {
        // Trimming makes a field of only spaces count as empty, so "  " leaves the button
        // disabled.
        createButton.setEnabled(titleEditText.getText().toString().trim().length() > 0
                && descEditText.getText().toString().trim().length() > 0);
    }

    void onClickCreateBtn() {
        AVEngineKit.CallSession session = AVEngineKit.Instance().startConference(titleEditText.getText().toString().trim(),
                descEditText.getText().toString().trim(), audioOnlySwitch.isChecked(), audienceSwitch.isChecked());
        // The conversation extra is read only here, after the conference has been started.
        Conversation conversation = getIntent().getParcelableExtra("conversation");
        ChatManager.Instance().sendMessage(conversation, ConferenceActivity.inviteContent(session), null);
        startActivity(new Intent(this, ConferenceActivity.class));
        // Finishing drops the form from the back stack, so leaving the call screen does not return
        // to it.
        finish();
    }
}
