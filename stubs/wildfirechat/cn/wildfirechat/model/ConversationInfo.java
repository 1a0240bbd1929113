// Stands in for the chat SDK (and its server): one row of the user's conversation list.
package cn.wildfirechat.model;

import cn.wildfirechat.message.Message;

public class ConversationInfo {
    public Conversation conversation;
    public Message lastMessage;
    public long timestamp;
    public boolean isTop;
    public boolean isSilent;
}
