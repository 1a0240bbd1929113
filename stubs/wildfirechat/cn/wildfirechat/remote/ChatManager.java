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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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
}
