/*
 * Binds a plain text message: the superclass binds the shared parts first, then the message's text
 * is written into a view found once per holder.
 */
package cn.brimetec.chat.kit.conversation.message.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.brimetec.chat.kit.R;
import cn.brimetec.chat.kit.annotation.MessageContentType;
import cn.wildfirechat.message.Message;
import cn.wildfirechat.message.TextMessageContent;

@MessageContentType(TextMessageContent.class)
public class TextMessageContentViewHolder extends NormalMessageContentViewHolder {
    private final TextView contentTextView;

    public TextMessageContentViewHolder(Activity activity, View itemView) {
        super(activity, itemView);
        // Looking the view up in the constructor means rebinding a recycled row skips another
        // view-tree search.
        contentTextView = itemView.findViewById(R.id.contentTextView);
    }

    @Override
    public void onBind(Message message, boolean showTime) {
        // The superclass runs first so its shared binding is done before the text is set.
        super.onBind(message, showTime);
        contentTextView.setText(((TextMessageContent) message.content).content);
    }
}
