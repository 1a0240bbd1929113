// Stands in for the chat SDK (and its server): a user's desktop client session.
package cn.wildfirechat.model;

public class PCOnlineInfo {
    public String uid;
    public String platform;
    public boolean online;
}
