/*
 * Replaces a recalled message with a notice naming who recalled it, using "你" when the operator id
 * matches the logged-in user and the operator's display name otherwise; the re-edit link shows
 * only for the user's own recall that kept its original text. onClick hands that text to the
 * hosting ConversationActivity's input box.
 */
package cn.brimetec.chat.kit.conversation.message.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.brimetec.chat.kit.annotation.MessageContentType;
import cn.brimetec.chat.kit.conversation.ConversationActivity;
import cn.wildfirechat.message.Message;
import cn.wildfirechat.message.RecallMessageContent;
import cn.wildfirechat.remote.ChatManager;

/**
 * "X撤回了一条消息"; for a text the user recalled, 重新编辑 puts it back in the input box.
 */
@MessageContentType(RecallMessageContent.class)
public class RecallMessageContentViewHolder extends MessageContentViewHolder {
    TextView notificationTextView;
    TextView reeditTextView;

    public RecallMessageContentViewHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    public void onBind(Message message, boolean showTime) {
        super.onBind(message, showTime);
        RecallMessageContent content = (RecallMessageContent) message.content;
        // operatorId must be non-null, because equals is called on it; the current user id comes
        // from ChatManager on every bind.
        boolean mine = content.operatorId.equals(ChatManager.Instance().getUserId());
        notificationTextView.setText((mine ? "你" : ChatManager.Instance().getUserInfo(content.operatorId).displayName) + "撤回了一条消息");
        // Both conditions are needed, e.g. another user's recall or a recall with a null
        // originalText hides the link, so onClick never gets a null text from a visible link.
        reeditTextView.setVisibility(mine && content.originalText != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the message of the latest bind; the cast means this holder works only inside a
     * ConversationActivity.
     */
    void onClick(View view) {
        ((ConversationActivity) activity).setInputText(((RecallMessageContent) message.content).originalText);
    }
}
