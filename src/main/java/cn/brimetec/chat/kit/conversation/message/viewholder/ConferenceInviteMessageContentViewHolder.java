/*
 * Shows a conference invitation row. After the parent binds the common parts, onBind looks up the
 * host user to load the portrait, then fills the title and description. joinConference reads the
 * call id from the bound message and passes it to ConferenceActivity.join.
 */
package cn.brimetec.chat.kit.conversation.message.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import cn.brimetec.chat.kit.R;
import cn.brimetec.chat.kit.annotation.MessageContentType;
import cn.brimetec.chat.kit.voip.conference.ConferenceActivity;
import cn.wildfirechat.message.ConferenceInviteMessageContent;
import cn.wildfirechat.message.Message;
import cn.wildfirechat.remote.ChatManager;

/**
 * A conference invitation: the host's portrait, the title and the description; a tap joins it.
 */
@MessageContentType(ConferenceInviteMessageContent.class)
public class ConferenceInviteMessageContentViewHolder extends NormalMessageContentViewHolder {
    ImageView hostPortraitImageView;
    TextView titleTextView;
    TextView descTextView;

    public ConferenceInviteMessageContentViewHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    public void onBind(Message message, boolean showTime) {
        super.onBind(message, showTime);
        ConferenceInviteMessageContent content = (ConferenceInviteMessageContent) message.content;
        // Only the portrait is needed from the host's user info; Glide shows kit_portrait while it
        // loads.
        String portrait = ChatManager.Instance().getUserInfo(content.host).portrait;
        Glide.with(activity).load(portrait).placeholder(R.drawable.kit_portrait).into(hostPortraitImageView);
        titleTextView.setText(content.title);
        descTextView.setText(content.desc);
    }

    void joinConference() {
        // Reads the message of the latest bind, so a recycled row joins the call it currently
        // shows.
        ConferenceActivity.join(activity, ((ConferenceInviteMessageContent) message.content).callId);
    }
}
