// Stands in for the chat SDK (and its server): a group as the chat server holds it. joinType: 0 anyone
// may join, 1 members may invite, 2 only managers may invite; aliases: members' nick names in the group.
package cn.wildfirechat.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupInfo {
    public String target;
    public String name;
    public String portrait;
    public List<String> members;
    public String owner;
    public List<String> managers = new ArrayList<>();
    public int joinType;
    public boolean searchable;
    public boolean mute;
    public boolean privateChat = true;
    public String announcement;
    public Map<String, String> aliases = new HashMap<>();
}
