// Stands in for the chat SDK (and its server): a file message with the file's name and size in bytes.
package cn.wildfirechat.message;

public class FileMessageContent extends MediaMessageContent {
    public String name;
    public long size;

    @Override
    public String digest() {
        return "[文件]" + name;
    }
}
