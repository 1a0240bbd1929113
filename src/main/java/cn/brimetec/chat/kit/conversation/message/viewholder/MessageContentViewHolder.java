package cn.brimetec.chat.kit.conversation.message.viewholder;

import android.app.Activity;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.wildfirechat.message.Message;

/**
 * One row of a conversation. MessageViewHolderManager creates it and binds its views with
 * ButterKnife; the time label shows above a row that starts a new stretch of talk.
 */
public abstract class MessageContentViewHolder extends RecyclerView.ViewHolder {
    protected final Activity activity;
    protected Message message;
    TextView timeTextView;

    public MessageContentViewHolder(Activity activity, View itemView) {
        super(itemView);
        this.activity = activity;
    }

    public void onBind(Message message, boolean showTime) {
        this.message = message;
        timeTextView.setVisibility(showTime ? View.VISIBLE : View.GONE);
        timeTextView.setText(DateUtils.formatDateTime(activity, message.serverTime,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
    }
}
