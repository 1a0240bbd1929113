// Stands in for the chat SDK (and its server): a user's profile as the chat server holds it.
package cn.wildfirechat.model;

public class UserInfo {
    public String uid;
    public String displayName;
    public String portrait;
}
