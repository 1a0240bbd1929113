// Stands in for the chat SDK (and its server): a channel (a public account users follow).
package cn.wildfirechat.model;

public class ChannelInfo {
    public String channelId;
    public String name;
    public String desc;
    public String portrait;
    public String owner;
}
