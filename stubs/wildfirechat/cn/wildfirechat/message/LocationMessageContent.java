// Stands in for the chat SDK (and its server): a location message.
package cn.wildfirechat.message;

public class LocationMessageContent extends MessageContent {
    public String title;
    public double lat;
    public double lng;

    @Override
    public String digest() {
        return "[位置]" + title;
    }
}
