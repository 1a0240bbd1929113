/*
 * Maps message content classes to view holder classes and their send and receive layouts, and
 * builds holders for a RecyclerView adapter. The constructor registers the built-in holders in
 * order. Each entry's position in the list fixes its view types, so getViewType and
 * createViewHolder rely on the same list. createViewHolder recovers the entry and the direction
 * from the view type, wraps a Normal holder's layout in the send or receive frame, constructs the
 * holder by reflection and lets ButterKnife bind its fields.
 */
package cn.brimetec.chat.kit.conversation.message.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import cn.brimetec.chat.kit.R;
import cn.brimetec.chat.kit.annotation.MessageContentType;
import cn.wildfirechat.message.Message;
import cn.wildfirechat.message.MessageContent;

/**
 * Which view holder and layouts show each message content. A holder that extends
 * NormalMessageContentViewHolder gets its layout inside the send or receive row frame.
 */
public class MessageViewHolderManager {
    private static final MessageViewHolderManager INSTANCE = new MessageViewHolderManager();

    /**
     * One registration: the content class comes from the holder's MessageContentType annotation,
     * and the layouts are the ones passed in.
     */
    private static class Entry {
        Class<? extends MessageContent> content;
        Class<? extends MessageContentViewHolder> holder;
        int sendLayout;
        int receiveLayout;
    }

    /**
     * Order matters: getViewType returns the first entry whose content class matches, and each
     * view type encodes that entry's index.
     */
    private final List<Entry> entries = new ArrayList<>();

    private MessageViewHolderManager() {
        registerMessageViewHolder(TextMessageContentViewHolder.class, R.layout.kit_conversation_item_text, R.layout.kit_conversation_item_text);
        registerMessageViewHolder(ImageMessageContentViewHolder.class, R.layout.kit_conversation_item_image, R.layout.kit_conversation_item_image);
        registerMessageViewHolder(FileMessageContentViewHolder.class, R.layout.kit_conversation_item_file, R.layout.kit_conversation_item_file);
        registerMessageViewHolder(AudioMessageContentViewHolder.class, R.layout.kit_conversation_item_audio, R.layout.kit_conversation_item_audio);
        registerMessageViewHolder(RecallMessageContentViewHolder.class, R.layout.kit_conversation_item_recall, R.layout.kit_conversation_item_recall);
        registerMessageViewHolder(ConferenceInviteMessageContentViewHolder.class, R.layout.kit_conversation_item_conference_invite, R.layout.kit_conversation_item_conference_invite);
    }

    public static MessageViewHolderManager getInstance() {
        return INSTANCE;
    }

    /**
     * A holder whose content class is already registered replaces that entry in place, keeping its
     * index and so its view types; a new content class is appended. A holder class without the
     * annotation fails with a NullPointerException.
     */
    public void registerMessageViewHolder(Class<? extends MessageContentViewHolder> holder, @LayoutRes int sendLayout, @LayoutRes int receiveLayout) {
        Entry e = new Entry();
        e.content = holder.getAnnotation(MessageContentType.class).value();
        e.holder = holder;
        e.sendLayout = sendLayout;
        e.receiveLayout = receiveLayout;
        for (int i = 0; i < entries.size(); i++) {
            // An exact class match: only the same content class replaces an entry.
            if (entries.get(i).content == e.content) {
                entries.set(i, e);
                return;
            }
        }
        entries.add(e);
    }

    /** The adapter's view type of a message: its entry, times two, plus one when received. */
    public int getViewType(Message message) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).content.isInstance(message.content)) {
                // For the entry at index 2, a sent message gives 4 and a received one gives 5; the
                // type is even exactly when the message was sent.
                return i * 2 + (message.direction == Message.Direction.Send ? 0 : 1);
            }
        }
        // A content class with no entry throws instead of falling back to a default row.
        throw new IllegalArgumentException("no view holder for " + message.content.getClass());
    }

    public MessageContentViewHolder createViewHolder(Activity activity, ViewGroup parent, int viewType) {
        // Reverses getViewType: type 5 gives entry 2, and being odd, a received row.
        Entry e = entries.get(viewType / 2);
        boolean send = viewType % 2 == 0;
        LayoutInflater inflater = LayoutInflater.from(activity);
        View itemView;
        if (NormalMessageContentViewHolder.class.isAssignableFrom(e.holder)) {
            itemView = inflater.inflate(send ? R.layout.kit_conversation_item_send : R.layout.kit_conversation_item_receive, parent, false);
            // attachToRoot is true, so the content layout goes straight into the frame; the
            // returned frame view is not needed.
            inflater.inflate(send ? e.sendLayout : e.receiveLayout, itemView.findViewById(R.id.messageContentFrameLayout), true);
        } else {
            itemView = inflater.inflate(send ? e.sendLayout : e.receiveLayout, parent, false);
        }
        try {
            // Every holder class needs a public constructor taking (Activity, View); without one
            // this ends in IllegalStateException.
            MessageContentViewHolder holder = e.holder.getConstructor(Activity.class, View.class).newInstance(activity, itemView);
            // Binding fills the holder's view fields, including those declared in its parent
            // classes, before the adapter calls onBind.
            ButterKnife.bind(holder, itemView);
            return holder;
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
