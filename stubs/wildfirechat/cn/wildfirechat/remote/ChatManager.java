// Stands in for the chat SDK together with its chat server, in memory in the app's process.
// The server side holds the users, groups and every user's message store, seeded from
// chat_seed.json (file named by the system property wildfirechat.seed, default
// stubs/wildfirechat/chat_seed.json, else the class path resource chat_seed.json); the client
// side is the one user connected at a time. Sending stores the message, reports it sent and
// delivers copies into the recipients' stores; later reads return what changed.
package cn.wildfirechat.remote;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.wildfirechat.client.ConnectionStatus;
import cn.wildfirechat.message.ConferenceInviteMessageContent;
import cn.wildfirechat.message.FileMessageContent;
import cn.wildfirechat.message.ImageMessageContent;
import cn.wildfirechat.message.LocationMessageContent;
import cn.wildfirechat.message.MediaMessageContent;
import cn.wildfirechat.message.Message;
import cn.wildfirechat.message.MessageContent;
import cn.wildfirechat.message.RecallMessageContent;
import cn.wildfirechat.message.SoundMessageContent;
import cn.wildfirechat.message.TextMessageContent;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.model.ConversationInfo;
import cn.wildfirechat.model.GroupInfo;
import cn.wildfirechat.model.UserInfo;
import cn.wildfirechat.model.ChannelInfo;
import cn.wildfirechat.model.ChatRoomInfo;
import cn.wildfirechat.model.FriendRequest;
import cn.wildfirechat.model.PCOnlineInfo;
import cn.wildfirechat.push.PushService;

public class ChatManager {
    public interface OnConnectionStatusChangeListener {
        void onConnectionStatusChange(int status);
    }

    public interface OnReceiveMessageListener {
        void onReceiveMessage(List<Message> messages);
    }

    public interface SendMessageCallback {
        void onSuccess();

        void onFail(int errorCode);
    }

    /** One user's message store and conversation settings. */
    private static class Store {
        final List<Message> messages = new ArrayList<>();
        final Map<Conversation, ConversationInfo> conversations = new LinkedHashMap<>();
        final List<Message> unsynced = new ArrayList<>();
    }

    /** The seed file's layout. */
    private static class Seed {
        List<UserInfo> users;
        List<GroupInfo> groups;
        List<SeedMessage> messages;
        List<ChannelInfo> channels;
        List<ChatRoomInfo> chatRooms;
        List<FriendRequest> friendRequests;
        List<PCOnlineInfo> pcSessions;
    }

    private static class SeedMessage {
        String from;
        String type;
        String to;
        long time;
        JsonObject content;
    }

    private static final ChatManager INSTANCE = new ChatManager();

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnConnectionStatusChangeListener> statusListeners = new CopyOnWriteArrayList<>();
    private final List<OnReceiveMessageListener> receiveListeners = new CopyOnWriteArrayList<>();
    private final Map<String, UserInfo> users = new HashMap<>();
    private final Map<String, GroupInfo> groups = new HashMap<>();
    private final Map<String, Store> stores = new HashMap<>();
    private long nextMessageId = 1;
    private boolean ready;
    private Context appContext;
    private SharedPreferences prefs;
    private String clientId = UUID.randomUUID().toString();
    private String userId;
    private int connectionStatus = ConnectionStatus.ConnectionStatusUnconnected;

    public static ChatManager Instance() {
        return INSTANCE;
    }

    /**
     * Loads the server's seed and gives this device its lasting client id. A new application
     * (a new process; under Robolectric, a new test) starts again from the seed.
     */
    public static void init(Context context) {
        INSTANCE.load(context.getApplicationContext());
    }

    private synchronized void load(Context context) {
        if (context == appContext) return;
        appContext = context;
        mainHandler = new Handler(Looper.getMainLooper());
        statusListeners.clear();
        receiveListeners.clear();
        users.clear();
        groups.clear();
        stores.clear();
        userId = null;
        connectionStatus = ConnectionStatus.ConnectionStatusUnconnected;
        prefs = context.getSharedPreferences("wfc_client", Context.MODE_PRIVATE);
        clientId = prefs.getString("clientId", clientId);
        prefs.edit().putString("clientId", clientId).apply();
        Seed seed = readSeed();
        loadKitSeed(seed);
        if (seed != null) {
            if (seed.users != null) for (UserInfo u : seed.users) users.put(u.uid, u);
            if (seed.groups != null) for (GroupInfo g : seed.groups) groups.put(g.target, g);
            if (seed.messages != null) {
                File mediaDir = new File(context.getCacheDir(), "wfc_media");
                mediaDir.mkdirs();
                Collections.sort(seed.messages, (a, b) -> Long.compare(a.time, b.time));
                for (SeedMessage m : seed.messages) {
                    Conversation conversation = new Conversation(Conversation.ConversationType.valueOf(m.type), m.to, 0);
                    Message sent = newMessage(m.from, conversation, content(m.content, mediaDir), Message.Status.Sent, m.time);
                    add(m.from, sent, false);
                    deliver(sent);
                }
            }
        }
        ready = true;
        // Like the SDK, a session that was not ended by disconnect is resumed at start.
        if (prefs.contains("userId")) connect(prefs.getString("userId", null), prefs.getString("token", null));
    }

    private Seed readSeed() {
        try {
            File file = new File(System.getProperty("wildfirechat.seed", "stubs/wildfirechat/chat_seed.json"));
            InputStream in = file.exists() ? Files.newInputStream(file.toPath())
                    : ChatManager.class.getClassLoader().getResourceAsStream("chat_seed.json");
            if (in == null) return null;
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return new Gson().fromJson(reader, Seed.class);
            }
        } catch (Exception e) {
            throw new IllegalStateException("chat seed unreadable", e);
        }
    }

    /** Builds a content from the seed; media bytes (base64 "data") go into the server's media store. */
    private MessageContent content(JsonObject json, File mediaDir) {
        String type = json.get("type").getAsString();
        Gson gson = new Gson();
        MessageContent content;
        switch (type) {
            case "text":
                return new TextMessageContent(json.get("text").getAsString());
            case "location":
                return gson.fromJson(json, LocationMessageContent.class);
            case "recall":
                return gson.fromJson(json, RecallMessageContent.class);
            case "conference":
                return gson.fromJson(json, ConferenceInviteMessageContent.class);
            case "image":
                content = new ImageMessageContent();
                break;
            case "file":
                content = gson.fromJson(json, FileMessageContent.class);
                break;
            case "sound":
                content = gson.fromJson(json, SoundMessageContent.class);
                break;
            default:
                throw new IllegalArgumentException("unknown content type " + type);
        }
        byte[] data = Base64.decode(json.get("data").getAsString(), Base64.DEFAULT);
        File file = new File(mediaDir, nextMessageId + "-" + json.get("media").getAsString());
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ((MediaMessageContent) content).remoteUrl = file.toURI().toString();
        if (content instanceof FileMessageContent) ((FileMessageContent) content).size = data.length;
        return content;
    }

    private Message newMessage(String sender, Conversation conversation, MessageContent content, Message.Status status, long time) {
        Message m = new Message();
        m.messageId = nextMessageId++;
        m.sender = sender;
        m.conversation = conversation;
        m.content = content;
        m.direction = Message.Direction.Send;
        m.status = status;
        m.serverTime = time;
        return m;
    }

    private Store store(String uid) {
        Store s = stores.get(uid);
        if (s == null) {
            s = new Store();
            stores.put(uid, s);
        }
        return s;
    }

    private void add(String owner, Message m, boolean received) {
        Store s = store(owner);
        s.messages.add(m);
        ConversationInfo info = conversationInfo(s, m.conversation);
        info.timestamp = Math.max(info.timestamp, m.serverTime);
        if (received) s.unsynced.add(m);
    }

    private ConversationInfo conversationInfo(Store s, Conversation c) {
        ConversationInfo info = s.conversations.get(c);
        if (info == null) {
            info = new ConversationInfo();
            info.conversation = c;
            s.conversations.put(c, info);
        }
        return info;
    }

    /** The server's part of sending: a received copy for each recipient. */
    private void deliver(Message sent) {
        List<String> to = new ArrayList<>();
        Conversation conversation = sent.conversation;
        if (conversation.type == Conversation.ConversationType.Single) {
            to.add(conversation.target);
            conversation = new Conversation(Conversation.ConversationType.Single, sent.sender, 0);
        } else if (groups.containsKey(conversation.target)) {
            to.addAll(groups.get(conversation.target).members);
        } else if (conversation.type == Conversation.ConversationType.ChatRoom) {
            to.addAll(set(chatRoomMembers, conversation.target));
        }
        for (String uid : to) {
            if (uid.equals(sent.sender)) continue;
            Message m = newMessage(sent.sender, conversation, sent.content, Message.Status.Unread, sent.serverTime);
            m.direction = Message.Direction.Receive;
            add(uid, m, true);
        }
    }

    public synchronized boolean isReady() {
        return ready;
    }

    public String getClientId() {
        return clientId;
    }

    public synchronized int getConnectionStatus() {
        return connectionStatus;
    }

    public synchronized String getUserId() {
        return userId;
    }

    /** Connects as userId; the connection completes, with the messages received while away, on the main thread. */
    public void connect(String userId, String token) {
        // Any user id with any non-empty token connects here, with no check that the token belongs
        // to that user; with the real SDK, the chat server checks the token and reports a wrong
        // one as ConnectionStatusTokenIncorrect.
        boolean valid = !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token);
        synchronized (this) {
            this.userId = valid ? userId : null;
            connectionStatus = valid ? ConnectionStatus.ConnectionStatusConnecting : ConnectionStatus.ConnectionStatusTokenIncorrect;
        }
        mainHandler.post(() -> {
            List<Message> received = new ArrayList<>();
            synchronized (this) {
                if (valid && userId.equals(this.userId)) {
                    if (prefs != null) prefs.edit().putString("userId", userId).putString("token", token).apply();
                    connectionStatus = ConnectionStatus.ConnectionStatusConnected;
                    Store s = store(userId);
                    received.addAll(s.unsynced);
                    s.unsynced.clear();
                }
            }
            notifyStatus();
            if (!received.isEmpty()) {
                for (OnReceiveMessageListener l : receiveListeners) l.onReceiveMessage(received);
            }
        });
    }

    /** disablePush stops push to this device; clearSession also drops this user's local messages and settings. */
    public void disconnect(boolean disablePush, boolean clearSession) {
        synchronized (this) {
            if (disablePush) PushService.unregister();
            if (clearSession && userId != null) stores.remove(userId);
            userId = null;
            if (prefs != null) prefs.edit().remove("userId").remove("token").apply();
            connectionStatus = ConnectionStatus.ConnectionStatusLogout;
        }
        mainHandler.post(this::notifyStatus);
    }

    private void notifyStatus() {
        int status = getConnectionStatus();
        for (OnConnectionStatusChangeListener l : statusListeners) l.onConnectionStatusChange(status);
    }

    public void addOnConnectionStatusChangeListener(OnConnectionStatusChangeListener l) {
        statusListeners.add(l);
    }

    public void removeOnConnectionStatusChangeListener(OnConnectionStatusChangeListener l) {
        statusListeners.remove(l);
    }

    public void addOnReceiveMessageListener(OnReceiveMessageListener l) {
        receiveListeners.add(l);
    }

    public void removeOnReceiveMessageListener(OnReceiveMessageListener l) {
        receiveListeners.remove(l);
    }

    public synchronized UserInfo getUserInfo(String uid) {
        UserInfo u = users.get(uid);
        if (u == null) {
            u = new UserInfo();
            u.uid = uid;
            u.displayName = uid;
        }
        return u;
    }

    public synchronized GroupInfo getGroupInfo(String groupId) {
        return groups.get(groupId);
    }

    /** The connected user's conversations: pinned first, then newest first. */
    public synchronized List<ConversationInfo> getConversationList() {
        List<ConversationInfo> list = new ArrayList<>();
        if (userId == null) return list;
        for (ConversationInfo info : store(userId).conversations.values()) {
            list.add(getConversationInfo(info.conversation));
        }
        Collections.sort(list, (a, b) -> a.isTop != b.isTop ? (a.isTop ? -1 : 1) : Long.compare(b.timestamp, a.timestamp));
        return list;
    }

    public synchronized ConversationInfo getConversationInfo(Conversation c) {
        ConversationInfo info = conversationInfo(store(userId), c);
        List<Message> messages = getMessages(c);
        info.lastMessage = messages.isEmpty() ? null : messages.get(messages.size() - 1);
        return info;
    }

    public synchronized List<Message> getMessages(Conversation c) {
        List<Message> list = new ArrayList<>();
        if (userId == null) return list;
        for (Message m : store(userId).messages) if (m.conversation.equals(c)) list.add(m);
        return list;
    }

    /** Messages of the conversation whose content is of the given class. */
    public synchronized List<Message> getMessages(Conversation c, Class<? extends MessageContent> contentClass) {
        List<Message> list = new ArrayList<>();
        for (Message m : getMessages(c)) if (contentClass.isInstance(m.content)) list.add(m);
        return list;
    }

    public synchronized List<Message> searchMessage(Conversation c, String keyword) {
        List<Message> list = new ArrayList<>();
        if (TextUtils.isEmpty(keyword)) return list;
        for (Message m : getMessages(c)) if (m.content.digest().contains(keyword)) list.add(m);
        return list;
    }

    /** Stores the message; it goes out only while connected, and the result comes on the main thread. */
    public Message sendMessage(Conversation c, MessageContent content, SendMessageCallback callback) {
        Message m;
        synchronized (this) {
            m = newMessage(userId, c, content, Message.Status.Sending, System.currentTimeMillis());
            add(userId, m, false);
        }
        transmit(m, callback);
        return m;
    }

    public void resend(Message m, SendMessageCallback callback) {
        transmit(m, callback);
    }

    private synchronized void transmit(Message m, SendMessageCallback callback) {
        boolean ok = connectionStatus == ConnectionStatus.ConnectionStatusConnected && userId != null && userId.equals(m.sender);
        m.status = Message.Status.Sending;
        if (ok) {
            m.serverTime = System.currentTimeMillis();
            conversationInfo(store(userId), m.conversation).timestamp = m.serverTime;
            deliver(m);
        }
        // A failed send always reports error code -1 here, whether the user was not connected or
        // the message's sender is not the connected user; the real SDK passes on the error code
        // the chat server or the network gives.
        mainHandler.post(() -> {
            synchronized (this) {
                m.status = ok ? Message.Status.Sent : Message.Status.Send_Failure;
            }
            if (callback == null) return;
            if (ok) callback.onSuccess();
            else callback.onFail(-1);
        });
    }

    public synchronized void setConversationTop(Conversation c, boolean top) {
        conversationInfo(store(userId), c).isTop = top;
    }

    public synchronized void setConversationSilent(Conversation c, boolean silent) {
        conversationInfo(store(userId), c).isSilent = silent;
    }

    /** Removes the conversation's messages from this user's store; the conversation stays listed. */
    public synchronized void clearMessages(Conversation c) {
        List<Message> messages = store(userId).messages;
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).conversation.equals(c)) messages.remove(i);
        }
    }

    public synchronized void setMediaMessagePlayed(long messageId) {
        for (Message m : store(userId).messages) {
            if (m.messageId == messageId) m.status = Message.Status.Played;
        }
    }

    // ---- Groups, channels, chat rooms, friend requests and the PC session ----

    private final Map<String, ChannelInfo> channels = new LinkedHashMap<>();
    private final Map<String, ChatRoomInfo> chatRooms = new LinkedHashMap<>();
    private final List<FriendRequest> friendRequests = new ArrayList<>();
    private final Map<String, PCOnlineInfo> pcSessions = new HashMap<>();
    /** Member sets: a channel's followers, a chat room's users, and per user the groups saved, the groups showing aliases. */
    private final Map<String, Set<String>> channelListeners = new HashMap<>();
    private final Map<String, Set<String>> chatRoomMembers = new HashMap<>();
    private final Map<String, Set<String>> favGroups = new HashMap<>();
    private final Map<String, Set<String>> aliasGroups = new HashMap<>();
    private final Set<String> mutedWhenPcOnline = new HashSet<>();

    private void loadKitSeed(Seed seed) {
        for (Map<?, ?> m : new Map<?, ?>[]{channels, chatRooms, pcSessions, channelListeners, chatRoomMembers, favGroups, aliasGroups}) m.clear();
        friendRequests.clear();
        mutedWhenPcOnline.clear();
        if (seed == null) return;
        if (seed.channels != null) for (ChannelInfo c : seed.channels) channels.put(c.channelId, c);
        if (seed.chatRooms != null) for (ChatRoomInfo r : seed.chatRooms) chatRooms.put(r.chatRoomId, r);
        if (seed.friendRequests != null) friendRequests.addAll(seed.friendRequests);
        if (seed.pcSessions != null) for (PCOnlineInfo p : seed.pcSessions) pcSessions.put(p.uid, p);
    }

    private static Set<String> set(Map<String, Set<String>> map, String key) {
        Set<String> s = map.get(key);
        if (s == null) map.put(key, s = new HashSet<>());
        return s;
    }

    private static void mark(Set<String> set, String value, boolean on) {
        if (on) set.add(value);
        else set.remove(value);
    }

    /** The group if the connected user is in it. */
    private GroupInfo memberGroup(String groupId) {
        GroupInfo g = groups.get(groupId);
        return g != null && userId != null && g.members.contains(userId) ? g : null;
    }

    /** The group if the connected user is its owner or one of its managers. */
    private GroupInfo managedGroup(String groupId) {
        GroupInfo g = memberGroup(groupId);
        return g != null && (userId.equals(g.owner) || g.managers.contains(userId)) ? g : null;
    }

    public synchronized boolean modifyGroupName(String groupId, String name) {
        GroupInfo g = memberGroup(groupId);
        if (g == null || name == null || name.trim().isEmpty()) return false;
        g.name = name.trim();
        return true;
    }

    public synchronized boolean setGroupAnnouncement(String groupId, String announcement) {
        GroupInfo g = memberGroup(groupId);
        if (g != null) g.announcement = announcement.trim();
        return g != null;
    }

    /** The connected user's nick name in the group; an empty one is removed. */
    public synchronized boolean setGroupAlias(String groupId, String alias) {
        GroupInfo g = memberGroup(groupId);
        if (g == null) return false;
        if (TextUtils.isEmpty(alias.trim())) g.aliases.remove(userId);
        else g.aliases.put(userId, alias.trim());
        return true;
    }

    public synchronized boolean isShowGroupMemberAlias(String groupId) {
        return userId != null && set(aliasGroups, userId).contains(groupId);
    }

    public synchronized void setShowGroupMemberAlias(String groupId, boolean show) {
        mark(set(aliasGroups, userId), groupId, show);
    }

    public synchronized boolean isFavGroup(String groupId) {
        return userId != null && set(favGroups, userId).contains(groupId);
    }

    public synchronized void setFavGroup(String groupId, boolean fav) {
        mark(set(favGroups, userId), groupId, fav);
    }

    /** Joins a group that anyone may join. */
    public synchronized boolean joinGroup(String groupId) {
        GroupInfo g = groups.get(groupId);
        if (g == null || userId == null || g.joinType != 0) return false;
        if (!g.members.contains(userId)) g.members.add(userId);
        return true;
    }

    /**
     * Leaves the group and drops its conversation; an owner's group passes to the next member, and
     * a group left empty is gone.
     */
    public synchronized boolean quitGroup(String groupId) {
        GroupInfo g = memberGroup(groupId);
        if (g == null) return false;
        g.members.remove(userId);
        g.managers.remove(userId);
        g.aliases.remove(userId);
        if (g.members.isEmpty()) groups.remove(groupId);
        else if (userId.equals(g.owner)) g.owner = g.members.get(0);
        Conversation c = new Conversation(Conversation.ConversationType.Group, groupId, 0);
        clearMessages(c);
        store(userId).conversations.remove(c);
        set(favGroups, userId).remove(groupId);
        return true;
    }

    public synchronized boolean setGroupJoinType(String groupId, int joinType) {
        GroupInfo g = managedGroup(groupId);
        if (g != null) g.joinType = joinType;
        return g != null;
    }

    public synchronized boolean setGroupSearchable(String groupId, boolean searchable) {
        GroupInfo g = managedGroup(groupId);
        if (g != null) g.searchable = searchable;
        return g != null;
    }

    public synchronized boolean setGroupMute(String groupId, boolean mute) {
        GroupInfo g = managedGroup(groupId);
        if (g != null) g.mute = mute;
        return g != null;
    }

    public synchronized boolean setGroupPrivateChat(String groupId, boolean allowed) {
        GroupInfo g = managedGroup(groupId);
        if (g != null) g.privateChat = allowed;
        return g != null;
    }

    /** Only the owner sets the managers, from the other members. */
    public synchronized boolean setGroupManagers(String groupId, List<String> managers) {
        GroupInfo g = memberGroup(groupId);
        if (g == null || !userId.equals(g.owner) || !g.members.containsAll(managers) || managers.contains(g.owner)) return false;
        g.managers = new ArrayList<>(managers);
        return true;
    }

    public synchronized ChannelInfo getChannelInfo(String channelId) {
        return channels.get(channelId);
    }

    public synchronized List<ChannelInfo> searchChannel(String keyword) {
        List<ChannelInfo> list = new ArrayList<>();
        for (ChannelInfo c : channels.values()) if (c.name.contains(keyword)) list.add(c);
        return list;
    }

    public synchronized boolean isListenedChannel(String channelId) {
        return userId != null && set(channelListeners, channelId).contains(userId);
    }

    public synchronized boolean listenChannel(String channelId, boolean listen) {
        if (userId == null || !channels.containsKey(channelId)) return false;
        mark(set(channelListeners, channelId), userId, listen);
        return true;
    }

    /** A new channel owned, and followed, by the connected user; null without a name. */
    public synchronized ChannelInfo createChannel(String name, String portrait, String desc) {
        if (userId == null || TextUtils.isEmpty(name.trim())) return null;
        ChannelInfo c = new ChannelInfo();
        c.channelId = "ch_" + UUID.randomUUID().toString().substring(0, 8);
        c.name = name.trim();
        c.desc = desc.trim();
        c.portrait = portrait;
        c.owner = userId;
        channels.put(c.channelId, c);
        set(channelListeners, c.channelId).add(userId);
        return c;
    }

    /** Stores bytes in the server's media store and answers the URL they are served at. */
    public String uploadMedia(String name, byte[] data) throws java.io.IOException {
        // The bytes are written to this app's own cache directory, and the answer is a file: URI
        // that is readable only on this device; the real SDK uploads media over the network to the
        // server's media store and answers a URL that other users' devices can fetch.
        File dir = new File(appContext.getCacheDir(), "wfc_media");
        dir.mkdirs();
        File file = new File(dir, UUID.randomUUID() + "-" + name);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file.toURI().toString();
    }

    public synchronized ChatRoomInfo getChatRoomInfo(String chatRoomId) {
        ChatRoomInfo r = chatRooms.get(chatRoomId);
        if (r != null) r.memberCount = set(chatRoomMembers, chatRoomId).size();
        return r;
    }

    public synchronized boolean joinChatRoom(String chatRoomId) {
        if (userId == null || !chatRooms.containsKey(chatRoomId)) return false;
        set(chatRoomMembers, chatRoomId).add(userId);
        return true;
    }

    public synchronized void quitChatRoom(String chatRoomId) {
        set(chatRoomMembers, chatRoomId).remove(userId);
    }

    /** Requests sent to the connected user, newest first. */
    public synchronized List<FriendRequest> getIncomingFriendRequests() {
        List<FriendRequest> list = new ArrayList<>();
        for (FriendRequest r : friendRequests) if (r.to.equals(userId)) list.add(0, r);
        return list;
    }

    /** A request to a known user; it replaces an earlier pending one to the same user. */
    public synchronized boolean sendFriendRequest(String uid, String reason) {
        if (userId == null || !users.containsKey(uid) || uid.equals(userId)) return false;
        for (int i = friendRequests.size() - 1; i >= 0; i--) {
            FriendRequest r = friendRequests.get(i);
            if (r.from.equals(userId) && r.to.equals(uid) && r.status == 0) friendRequests.remove(i);
        }
        FriendRequest r = new FriendRequest();
        r.from = userId;
        r.to = uid;
        r.reason = reason;
        friendRequests.add(r);
        return true;
    }

    /** Accepts the pending request from uid; its greeting opens the two users' conversation. */
    public synchronized boolean acceptFriendRequest(String uid) {
        for (FriendRequest r : friendRequests) {
            if (r.from.equals(uid) && r.to.equals(userId) && r.status == 0) {
                r.status = 1;
                Message greeting = newMessage(uid, new Conversation(Conversation.ConversationType.Single, userId, 0),
                        new TextMessageContent(TextUtils.isEmpty(r.reason) ? "我们已经是好友了" : r.reason), Message.Status.Sent, System.currentTimeMillis());
                add(uid, greeting, false);
                deliver(greeting);
                return true;
            }
        }
        return false;
    }

    /** The connected user's PC session while it is online, else null. */
    public synchronized PCOnlineInfo getPCOnlineInfo() {
        PCOnlineInfo p = userId == null ? null : pcSessions.get(userId);
        return p != null && p.online ? p : null;
    }

    public synchronized boolean kickOffPCClient() {
        PCOnlineInfo p = getPCOnlineInfo();
        if (p != null) p.online = false;
        return p != null;
    }

    public synchronized boolean isMuteNotificationWhenPcOnline() {
        return mutedWhenPcOnline.contains(userId);
    }

    public synchronized void muteNotificationWhenPcOnline(boolean mute) {
        mark(mutedWhenPcOnline, userId, mute);
    }
}
