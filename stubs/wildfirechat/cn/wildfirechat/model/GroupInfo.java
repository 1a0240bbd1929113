// Stands in for the chat SDK (and its server): a group as the chat server holds it.
package cn.wildfirechat.model;

import java.util.List;

public class GroupInfo {
    public String target;
    public String name;
    public List<String> members;
}
