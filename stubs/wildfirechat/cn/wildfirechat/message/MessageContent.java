// Stands in for the chat SDK (and its server): the payload of a message. digest() is the one-line text
// the conversation list shows.
package cn.wildfirechat.message;

public abstract class MessageContent {
    public abstract String digest();
}
