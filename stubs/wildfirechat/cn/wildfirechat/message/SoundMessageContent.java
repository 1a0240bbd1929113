// Stands in for the chat SDK (and its server): a voice message of duration seconds.
package cn.wildfirechat.message;

public class SoundMessageContent extends MediaMessageContent {
    public int duration;

    @Override
    public String digest() {
        return "[语音]";
    }
}
