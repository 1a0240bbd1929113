// Stands in for the chat SDK (and its server): an image message.
package cn.wildfirechat.message;

public class ImageMessageContent extends MediaMessageContent {
    @Override
    public String digest() {
        return "[图片]";
    }
}
