// Stands in for the chat SDK (and its server): what a recalled message becomes: who recalled it and, for
// a recalled text, its text.
package cn.wildfirechat.message;

public class RecallMessageContent extends MessageContent {
    public String operatorId;
    public String originalText;

    @Override
    public String digest() {
        return "[撤回了一条消息]";
    }
}
