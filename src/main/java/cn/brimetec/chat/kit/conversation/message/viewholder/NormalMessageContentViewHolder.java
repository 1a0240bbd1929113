/*
 * Adds the common parts of an incoming or outgoing row on top of the time label. These are the
 * sender's portrait, a name shown only for received messages, and indicators for sending, failure
 * and, where the layout has one, a sent tick. onRetryClick resends the bound message and rebinds
 * the row at once and again when the send ends. rebind leaves alone a row that has meanwhile been
 * recycled to another message.
 */
package cn.brimetec.chat.kit.conversation.message.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import cn.brimetec.chat.kit.R;
import cn.brimetec.chat.kit.conversation.GroupConversationInfoFragment;
import cn.wildfirechat.message.Message;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.model.UserInfo;
import cn.wildfirechat.remote.ChatManager;

/**
 * A message row with the sender's portrait and name and the send state: a spinner while
 * sending, a retry mark when sending failed, a tick once the server has taken it.
 */
public abstract class NormalMessageContentViewHolder extends MessageContentViewHolder {
    ImageView portraitImageView;
    LinearLayout errorLinearLayout;
    TextView nameTextView;
    ProgressBar progressBar;
    CheckBox checkBox;
    ImageView singleReceiptImageView;
    FrameLayout groupReceiptFrameLayout;
    ProgressBar deliveryProgressBar;
    ProgressBar readProgressBar;

    public NormalMessageContentViewHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    public void onBind(Message message, boolean showTime) {
        super.onBind(message, showTime);
        UserInfo sender = ChatManager.Instance().getUserInfo(message.sender);
        Glide.with(activity).load(sender.portrait).placeholder(R.drawable.kit_portrait).into(portraitImageView);
        boolean send = message.direction == Message.Direction.Send;
        nameTextView.setVisibility(send ? View.GONE : View.VISIBLE);
        // In a group the name comes from GroupConversationInfoFragment.memberName for that group
        // and sender; otherwise the user's display name is used.
        nameTextView.setText(message.conversation.type == Conversation.ConversationType.Group
                ? GroupConversationInfoFragment.memberName(message.conversation.target, message.sender) : sender.displayName);
        progressBar.setVisibility(message.status == Message.Status.Sending ? View.VISIBLE : View.GONE);
        errorLinearLayout.setVisibility(message.status == Message.Status.Send_Failure ? View.VISIBLE : View.GONE);
        // The null check allows row layouts that do not carry this view.
        if (singleReceiptImageView != null) {
            // The tick shows only for your own messages in the Sent state; Sending and
            // Send_Failure use the views above.
            singleReceiptImageView.setVisibility(send && message.status == Message.Status.Sent ? View.VISIBLE : View.GONE);
        }
    }

    void onRetryClick(View view) {
        // The message is captured now, since the holder may be bound to another message before the
        // callbacks run.
        Message m = message;
        ChatManager.Instance().resend(m, new ChatManager.SendMessageCallback() {
            @Override
            public void onSuccess() {
                rebind(m);
            }

            @Override
            public void onFail(int errorCode) {
                rebind(m);
            }
        });
        // Rebinds at once so the row reflects any status resend has already set, and again in
        // either callback when the send ends.
        rebind(m);
    }

    private void rebind(Message m) {
        // Skips the work when the holder now shows a different message, and passes the current
        // time-label visibility as showTime so the label stays as it was.
        if (message == m) onBind(m, timeTextView.getVisibility() == View.VISIBLE);
    }

    void OnGroupMessageReceiptClick(View view) {
        // Group receipts come with the group screens; single chats have no such view.
    }
}
