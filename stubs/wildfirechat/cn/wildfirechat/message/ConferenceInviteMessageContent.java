// Stands in for the chat SDK (and its server): an invitation to an audio/video conference.
package cn.wildfirechat.message;

public class ConferenceInviteMessageContent extends MessageContent {
    public String callId;
    public String host;
    public String title;
    public String desc;
    public boolean audioOnly;

    @Override
    public String digest() {
        return "[会议邀请]" + title;
    }
}
