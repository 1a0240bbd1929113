// Stands in for the chat SDK (and its server): a chat room and how many users are in it.
package cn.wildfirechat.model;

public class ChatRoomInfo {
    public String chatRoomId;
    public String title;
    public int memberCount;
}
