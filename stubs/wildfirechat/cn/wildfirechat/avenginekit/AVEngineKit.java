// Stands in for the audio/video conference engine and its signalling server, which need a camera,
// a microphone and a video renderer that can't run here. It holds each conference's state and
// nothing more: id, title, description, audio-only, audience, participants, who is muted, and this
// device's video on/off, speaker on/off, front/back camera, screen sharing and call start time.
// Conferences and invitations are seeded from avengine_seed.json (file named by the system property
// avengine.seed, default stubs/wildfirechat/avengine_seed.json). An invitation rings its invitee
// when they are connected to the chat server: at once, or when they connect.
package cn.wildfirechat.avenginekit;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import cn.wildfirechat.client.ConnectionStatus;
import cn.wildfirechat.remote.ChatManager;

public class AVEngineKit {
    public interface ReceiverListener {
        void onReceiveCall(CallSession session);
    }

    public enum CallState { Idle, Incoming, Connected }

    /** A conference; the device fields are this device's while it is in the call. */
    public static class CallSession {
        public String callId;
        public String host;
        public String title;
        public String desc;
        public boolean audioOnly;
        public boolean audience;
        public List<String> participants = new ArrayList<>();
        public Set<String> muted = new HashSet<>();
        public boolean videoMuted;
        public boolean speakerOn;
        public boolean frontCamera = true;
        public boolean screenSharing;
        public long startTime;
        public String inviter;
        public CallState state = CallState.Idle;

        public void accept() {
            INSTANCE.join(this);
        }

        /** Declines an incoming invitation, or leaves the call; the last one out ends the conference. */
        public void endCall() {
            INSTANCE.leave(this);
        }

        public void muteAudio(boolean mute) {
            if (mute) muted.add(me());
            else muted.remove(me());
        }

        public boolean isAudioMuted() {
            return muted.contains(me());
        }

        public void muteVideo(boolean mute) {
            videoMuted = mute;
        }

        public void setSpeakerOn(boolean on) {
            speakerOn = on;
        }

        public void switchCamera() {
            frontCamera = !frontCamera;
        }

        public void setScreenSharing(boolean sharing) {
            screenSharing = sharing;
        }
    }

    private static class Invitation {
        String callId;
        String from;
        String to;
    }

    private static class Seed {
        List<CallSession> conferences;
        List<Invitation> invitations;
    }

    private static final AVEngineKit INSTANCE = new AVEngineKit();

    private final Map<String, CallSession> conferences = new LinkedHashMap<>();
    private final List<Invitation> invitations = new ArrayList<>();
    private Context appContext;
    private ReceiverListener listener;
    private CallSession current;

    public static AVEngineKit Instance() {
        return INSTANCE;
    }

    /** Starts from the seed for a new application; call after ChatManager.init. */
    public static void init(Context context, ReceiverListener listener) {
        INSTANCE.load(context.getApplicationContext(), listener);
    }

    private static String me() {
        return ChatManager.Instance().getUserId();
    }

    private void load(Context context, ReceiverListener listener) {
        this.listener = listener;
        if (context == appContext) return;
        appContext = context;
        conferences.clear();
        invitations.clear();
        current = null;
        File file = new File(System.getProperty("avengine.seed", "stubs/wildfirechat/avengine_seed.json"));
        if (file.exists()) {
            try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                Seed seed = new Gson().fromJson(reader, Seed.class);
                for (CallSession s : seed.conferences) conferences.put(s.callId, s);
                invitations.addAll(seed.invitations);
            } catch (Exception e) {
                throw new IllegalStateException("conference seed unreadable", e);
            }
        }
        ChatManager.Instance().addOnConnectionStatusChangeListener(status -> ring());
    }

    public CallSession getCurrentSession() {
        return current;
    }

    public CallSession getConference(String callId) {
        return conferences.get(callId);
    }

    /** A new conference hosted by the connected user, who joins it at once. */
    public CallSession startConference(String title, String desc, boolean audioOnly, boolean audience) {
        CallSession s = new CallSession();
        s.callId = UUID.randomUUID().toString();
        s.host = me();
        s.title = title;
        s.desc = desc;
        s.audioOnly = audioOnly;
        s.audience = audience;
        conferences.put(s.callId, s);
        join(s);
        return s;
    }

    /** Joins the conference, or returns the call this device is already in; null once it has ended. */
    public CallSession joinConference(String callId) {
        CallSession s = conferences.get(callId);
        if (s != null && s != current) join(s);
        return s;
    }

    private void join(CallSession s) {
        if (current != null && current != s) leave(current);
        String me = me();
        if (!s.participants.contains(me)) s.participants.add(me);
        s.muted.remove(me);
        if (s.audience) s.muted.add(me);
        s.videoMuted = s.audioOnly || s.audience;
        s.speakerOn = false;
        s.frontCamera = true;
        s.screenSharing = false;
        s.startTime = System.currentTimeMillis();
        s.state = CallState.Connected;
        current = s;
    }

    private void leave(CallSession s) {
        if (s.state == CallState.Connected) {
            s.participants.remove(me());
            s.muted.remove(me());
            s.screenSharing = false;
            if (s.participants.isEmpty()) conferences.remove(s.callId);
        }
        if (current == s) current = null;
        s.inviter = null;
        s.state = CallState.Idle;
    }

    /** The server's part when user from invites user to into the conference callId. */
    public void invite(String callId, String from, String to) {
        Invitation i = new Invitation();
        i.callId = callId;
        i.from = from;
        i.to = to;
        invitations.add(i);
        ring();
    }

    /** Rings the connected user with the invitations waiting for them. */
    private void ring() {
        if (ChatManager.Instance().getConnectionStatus() != ConnectionStatus.ConnectionStatusConnected) return;
        String me = me();
        for (Invitation i : new ArrayList<>(invitations)) {
            if (!i.to.equals(me)) continue;
            invitations.remove(i);
            CallSession s = conferences.get(i.callId);
            if (s == null || s.state == CallState.Connected) continue;
            s.inviter = i.from;
            s.state = CallState.Incoming;
            if (listener != null) listener.onReceiveCall(s);
        }
    }
}
