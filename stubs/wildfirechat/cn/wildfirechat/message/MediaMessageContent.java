// Stands in for the chat SDK (and its server): a message whose payload is a media file. remoteUrl is where the
// chat server's media store keeps it; localPath is set once this client has downloaded it.
package cn.wildfirechat.message;

public abstract class MediaMessageContent extends MessageContent {
    public String remoteUrl;
    public String localPath;
}
