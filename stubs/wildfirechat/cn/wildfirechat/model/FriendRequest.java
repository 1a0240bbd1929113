// Stands in for the chat SDK (and its server): a friend request; status 0 pending, 1 accepted.
package cn.wildfirechat.model;

public class FriendRequest {
    public String from;
    public String to;
    public String reason;
    public int status;
}
