/*
 * Binds a voice message row and plays the message on tap. All rows share one static MediaPlayer,
 * so a new tap releases whatever the previous tap started. The message is marked played and its
 * dot hidden before playback is tried, so even a failed play clears the dot.
 */
package cn.brimetec.chat.kit.conversation.message.viewholder;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brimetec.chat.kit.annotation.MessageContentType;
import cn.wildfirechat.message.Message;
import cn.wildfirechat.message.SoundMessageContent;
import cn.wildfirechat.remote.ChatManager;

/**
 * A voice message: its length and, when received and not yet heard, a dot; a tap plays it
 * (stopping any other) and marks it played.
 */
@MessageContentType(SoundMessageContent.class)
public class AudioMessageContentViewHolder extends NormalMessageContentViewHolder {
    /**
     * Shared by every instance; it holds the last started player until the next tap releases and
     * replaces it.
     */
    private static MediaPlayer player;
    ImageView ivAudio;
    TextView durationTextView;
    RelativeLayout contentLayout;
    View playStatusIndicator;

    public AudioMessageContentViewHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    public void onBind(Message message, boolean showTime) {
        super.onBind(message, showTime);
        durationTextView.setText(((SoundMessageContent) message.content).duration + "\"");
        // Only received messages can be unheard; sent ones never show the dot, whatever their
        // status.
        boolean unheard = message.direction == Message.Direction.Receive && message.status != Message.Status.Played;
        playStatusIndicator.setVisibility(unheard ? View.VISIBLE : View.GONE);
    }

    void onClick(View view) {
        ChatManager.Instance().setMediaMessagePlayed(message.messageId);
        playStatusIndicator.setVisibility(View.GONE);
        if (player != null) player.release();
        player = new MediaPlayer();
        String url = ((SoundMessageContent) message.content).remoteUrl;
        try {
            player.setDataSource(url.startsWith("file:") ? Uri.parse(url).getPath() : url);
            // prepare is synchronous and blocks the calling thread until the source is ready.
            player.prepare();
            player.start();
        } catch (Exception e) {
            Toast.makeText(activity, "播放失败", Toast.LENGTH_SHORT).show();
        }
    }
}
