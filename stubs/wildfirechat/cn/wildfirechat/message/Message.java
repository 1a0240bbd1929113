// Stands in for the chat SDK (and its server): a message as this client stores it.
package cn.wildfirechat.message;

import cn.wildfirechat.model.Conversation;

public class Message {
    public enum Direction { Send, Receive }

    public enum Status { Sending, Sent, Send_Failure, Unread, Played }

    public long messageId;
    public Conversation conversation;
    public String sender;
    public MessageContent content;
    public Direction direction;
    public Status status;
    public long serverTime;
}
