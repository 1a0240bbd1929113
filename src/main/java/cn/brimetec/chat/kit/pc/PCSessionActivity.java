/*
 * Shows the user's PC session; show() rereads the online info and mute flag every time and redraws
 * the description, the logout button and the mute icon. kickOffPC closes the screen on success and
 * redraws otherwise, mutePhone flips the flag and redraws, and fileHelper opens a single chat with
 * the FILE_HELPER id as target.
 */
package cn.brimetec.chat.kit.pc;

import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brimetec.chat.kit.R;
import cn.brimetec.chat.kit.WfcBaseActivity;
import cn.brimetec.chat.kit.conversation.ConversationActivity;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.model.PCOnlineInfo;
import cn.wildfirechat.remote.ChatManager;

/**
 * The user's online PC: log it out, mute the phone while the PC is online, or send files through
 * the file helper.
 */
public class PCSessionActivity extends WfcBaseActivity {
    /**
     * The user id used as target of the file-helper single chat.
     */
    static final String FILE_HELPER = "wfc_file_transfer";
    Button kickOffPCButton;
    TextView descTextView;
    ImageView muteImageView;

    @Override
    protected int contentLayout() {
        return R.layout.kit_pc_session_activity;
    }

    @Override
    protected void afterViews() {
        setTitle("电脑登录");
        show();
    }

    private void show() {
        PCOnlineInfo pc = ChatManager.Instance().getPCOnlineInfo();
        descTextView.setText(pc == null ? "电脑未登录" : pc.platform + " 电脑已登录");
        // Logout is enabled only while a PC is online.
        kickOffPCButton.setEnabled(pc != null);
        // The icon's selected state mirrors the flag whether or not a PC is online.
        muteImageView.setSelected(ChatManager.Instance().isMuteNotificationWhenPcOnline());
    }

    void kickOffPC() {
        // On failure the redraw picks up a PC that has already gone, disabling the button.
        if (ChatManager.Instance().kickOffPCClient()) {
            Toast.makeText(this, "已退出电脑登录", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            show();
        }
    }

    void mutePhone() {
        // Reads the current flag and writes its negation, so each tap toggles it.
        boolean mute = !ChatManager.Instance().isMuteNotificationWhenPcOnline();
        ChatManager.Instance().muteNotificationWhenPcOnline(mute);
        Toast.makeText(this, mute ? "电脑登录时手机已静音" : "已取消手机静音", Toast.LENGTH_SHORT).show();
        show();
    }

    void fileHelper() {
        startActivity(new Intent(this, ConversationActivity.class)
                .putExtra("conversation", new Conversation(Conversation.ConversationType.Single, FILE_HELPER, 0)));
    }
}
