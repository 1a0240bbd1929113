/*
 * The static part rings for invitations: init registers a started-activity counter and installs
 * ring as the engine's invitation callback. ring opens this screen directly while any of the app's
 * activities is started, and otherwise posts a high-priority notification whose full-screen intent
 * carries the callId. On creation the instance resolves its session from "callId" or the engine's
 * current call, finishes when there is none or it is idle, and on first creation shows the
 * incoming or call fragment. The package-private members give code in this package the session and
 * the actions that end, leave or extend the call.
 */
package cn.brimetec.chat.kit.voip.conference;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import cn.brimetec.chat.kit.R;
import cn.wildfirechat.avenginekit.AVEngineKit;
import cn.wildfirechat.message.ConferenceInviteMessageContent;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.model.ConversationInfo;
import cn.wildfirechat.model.UserInfo;
import cn.wildfirechat.remote.ChatManager;

/**
 * Hosts the conference screens: an incoming invitation (extra "callId"), else the current call,
 * audio or video. It also rings the user when the engine delivers an invitation: the screen opens
 * while the app is on screen, a notification leads to it otherwise.
 */
public class ConferenceActivity extends AppCompatActivity {
    /**
     * Posting and cancelling use the same id, so a newer invitation replaces an older one and
     * showCall or hangup removes it.
     */
    private static final int NOTIFICATION_ID = 3001;
    /**
     * Static and replaced on each init; ring requires init to have run first.
     */
    private static Foreground foreground;
    /**
     * Set in onCreate; the other members assume onCreate found a live session.
     */
    AVEngineKit.CallSession session;

    /** Counts the app's started activities. */
    private static class Foreground implements Application.ActivityLifecycleCallbacks {
        /**
         * Starts and stops come in pairs, so a value above 0 means at least one activity is
         * started, e.g. moving from A to B starts B (2) then stops A (1).
         */
        int started;

        public void onActivityStarted(Activity a) { started++; }
        public void onActivityStopped(Activity a) { started--; }
        public void onActivityCreated(Activity a, Bundle b) {}
        public void onActivityResumed(Activity a) {}
        public void onActivityPaused(Activity a) {}
        public void onActivitySaveInstanceState(Activity a, Bundle b) {}
        public void onActivityDestroyed(Activity a) {}
    }

    public static void init(Application app) {
        // Unregistering the old counter keeps a repeated init from counting each start twice.
        if (foreground != null) app.unregisterActivityLifecycleCallbacks(foreground);
        foreground = new Foreground();
        app.registerActivityLifecycleCallbacks(foreground);
        AVEngineKit.init(app, session -> ring(app, session));
    }

    private static void ring(Application app, AVEngineKit.CallSession session) {
        // NEW_TASK is required because the activity is started from the Application context.
        Intent intent = new Intent(app, ConferenceActivity.class).putExtra("callId", session.callId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With any activity started, the screen opens at once and no notification is posted.
        if (foreground.started > 0) {
            app.startActivity(intent);
            return;
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O; creating an existing channel again is
        // harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("conference", "会议邀请", NotificationManager.IMPORTANCE_HIGH));
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes the newest invitation's callId replace the
        // extras of any earlier pending intent; FLAG_IMMUTABLE must be given on recent Android
        // versions.
        PendingIntent pending = PendingIntent.getActivity(app, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The full-screen intent lets the system show the screen directly for an urgent call;
        // auto-cancel removes the notification when tapped.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(app, "conference")
                .setSmallIcon(R.drawable.kit_portrait)
                .setContentTitle(ChatManager.Instance().getUserInfo(session.inviter).displayName + " 邀请你加入会议")
                .setContentText(session.title)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setContentIntent(pending)
                .setFullScreenIntent(pending, true)
                .setAutoCancel(true)
                .build());
    }

    /** Joins the conference of an invite message and opens its screen. */
    public static void join(Activity activity, String callId) {
        // A null result is treated as an ended conference; on success the intent has no "callId",
        // so onCreate uses the current session.
        if (AVEngineKit.Instance().joinConference(callId) == null) {
            Toast.makeText(activity, "会议已结束", Toast.LENGTH_SHORT).show();
            return;
        }
        activity.startActivity(new Intent(activity, ConferenceActivity.class));
    }

    static ConferenceInviteMessageContent inviteContent(AVEngineKit.CallSession session) {
        // Copies the session's call fields into an invite message; addParticipant sends it.
        ConferenceInviteMessageContent content = new ConferenceInviteMessageContent();
        content.callId = session.callId;
        content.host = session.host;
        content.title = session.title;
        content.desc = session.desc;
        content.audioOnly = session.audioOnly;
        return content;
    }

    /** mm:ss since the call started. */
    static String duration(long startTime) {
        // For example, a start 125,000 ms ago gives s = 125 and "02:05"; max clamps a start time
        // in the future to "00:00", and from 6000 s the minutes take three digits, as "100:00".
        long s = Math.max(0, (System.currentTimeMillis() - startTime) / 1000);
        return String.format("%02d:%02d", s / 60, s % 60);
    }

    /** A participant's portrait and name, marked while muted. */
    View tile(ViewGroup parent, String uid) {
        // attachToRoot is false; the caller adds the tile.
        View v = LayoutInflater.from(this).inflate(R.layout.kit_member_item, parent, false);
        UserInfo user = ChatManager.Instance().getUserInfo(uid);
        ((TextView) v.findViewById(R.id.memberNameTextView)).setText(user.displayName + (session.muted.contains(uid) ? "(静音)" : ""));
        Glide.with(this).load(user.portrait).placeholder(R.drawable.kit_portrait).into((ImageView) v.findViewById(R.id.memberPortraitImageView));
        return v;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String callId = getIntent().getStringExtra("callId");
        session = callId == null ? AVEngineKit.Instance().getCurrentSession() : AVEngineKit.Instance().getConference(callId);
        // With no live session there is nothing to show, so the screen closes without any UI.
        if (session == null || session.state == AVEngineKit.CallState.Idle) {
            finish();
        } else if (savedInstanceState == null) {
            // Incoming shows the invitation; any other non-idle state goes straight to the call
            // screen.
            if (session.state == AVEngineKit.CallState.Incoming) show(new ConferenceIncomingFragment());
            else showCall();
        }
    }

    private void show(Fragment fragment) {
        // Fragments replace the window's content view directly, so this activity has no layout of
        // its own.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    void showCall() {
        // Accepting or showing the call removes the invitation notification.
        NotificationManagerCompat.from(this).cancel(NOTIFICATION_ID);
        // audioOnly chooses the audio screen, otherwise the video screen.
        show(session.audioOnly ? new ConferenceAudioFragment() : new ConferenceVideoFragment());
    }

    /** Declines the invitation or leaves the call. */
    void hangup() {
        // The notification is cancelled before ending, so nothing is left to reopen the ended
        // call.
        NotificationManagerCompat.from(this).cancel(NOTIFICATION_ID);
        session.endCall();
        finish();
    }

    /** Leaves the screen; the call goes on, and its invite message opens it again. */
    void minimize() {
        // Only the activity closes; the session is not ended.
        finish();
    }

    /** Offers the user's contacts not in the call; the chosen one gets an invite message. */
    void addParticipant() {
        List<String> uids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // Candidates are the targets of single-chat conversations not already in the call.
        for (ConversationInfo info : ChatManager.Instance().getConversationList()) {
            Conversation c = info.conversation;
            if (c.type == Conversation.ConversationType.Single && !session.participants.contains(c.target)) {
                uids.add(c.target);
                names.add(ChatManager.Instance().getUserInfo(c.target).displayName);
            }
        }
        // With no candidates a toast is shown and no dialog opens.
        if (uids.isEmpty()) {
            Toast.makeText(this, "没有可邀请的联系人", Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(this).setTitle("邀请参会").setItems(names.toArray(new String[0]), (dialog, which) -> {
            // The message goes to a single chat with the chosen user, sent with a null callback.
            ChatManager.Instance().sendMessage(new Conversation(Conversation.ConversationType.Single, uids.get(which), 0), inviteContent(session), null);
            Toast.makeText(this, "已邀请" + names.get(which), Toast.LENGTH_SHORT).show();
        }).show();
    }
}
