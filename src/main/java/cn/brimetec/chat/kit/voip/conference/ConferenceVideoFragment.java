package cn.brimetec.chat.kit.voip.conference;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.gridlayout.widget.GridLayout;

import butterknife.ButterKnife;
import cn.brimetec.chat.kit.R;
import cn.wildfirechat.avenginekit.AVEngineKit;
import cn.wildfirechat.remote.ChatManager;

/**
 * A video conference: the focused participant large, the others in the grid (a tap focuses one),
 * how long it has run, mute and video (selected while muted or off), camera, screen sharing,
 * invite, minimize and hang up. The engine renders no video here, so each shows its portrait.
 */
public class ConferenceVideoFragment extends Fragment {
    LinearLayout rootLinearLayout;
    TextView durationTextView;
    GridLayout participantGridView;
    FrameLayout focusVideoContainerFrameLayout;
    ImageView muteImageView;
    ImageView videoImageView;
    private ConferenceActivity host;
    private AVEngineKit.CallSession session;
    private String focused;
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            durationTextView.setText(ConferenceActivity.duration(session.startTime));
            durationTextView.postDelayed(this, 1000);
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kit_conference_video_fragment, container, false);
        ButterKnife.bind(this, view);
        host = (ConferenceActivity) requireActivity();
        session = host.session;
        refresh();
        ticker.run();
        return view;
    }

    @Override
    public void onDestroyView() {
        durationTextView.removeCallbacks(ticker);
        super.onDestroyView();
    }

    private void refresh() {
        String me = ChatManager.Instance().getUserId();
        if (!session.participants.contains(focused)) {
            focused = me;
            for (String uid : session.participants) {
                if (!uid.equals(me)) {
                    focused = uid;
                    break;
                }
            }
        }
        focusVideoContainerFrameLayout.removeAllViews();
        View focus = host.tile(focusVideoContainerFrameLayout, focused);
        ((FrameLayout.LayoutParams) focus.getLayoutParams()).gravity = Gravity.CENTER;
        focusVideoContainerFrameLayout.addView(focus);
        participantGridView.removeAllViews();
        for (String uid : session.participants) {
            if (uid.equals(focused)) continue;
            View tile = host.tile(participantGridView, uid);
            tile.setOnClickListener(v -> {
                focused = uid;
                refresh();
            });
            participantGridView.addView(tile);
        }
        muteImageView.setSelected(session.isAudioMuted());
        videoImageView.setSelected(session.videoMuted);
    }

    void mute() {
        session.muteAudio(!session.isAudioMuted());
        refresh();
    }

    void video() {
        session.muteVideo(!session.videoMuted);
        refresh();
    }

    void switchCamera() {
        session.switchCamera();
        Toast.makeText(getContext(), session.frontCamera ? "已切换到前置摄像头" : "已切换到后置摄像头", Toast.LENGTH_SHORT).show();
    }

    void shareScreen() {
        session.setScreenSharing(!session.screenSharing);
        Toast.makeText(getContext(), session.screenSharing ? "开始共享屏幕" : "已停止共享屏幕", Toast.LENGTH_SHORT).show();
    }

    void minimize() {
        host.minimize();
    }

    void addParticipant() {
        host.addParticipant();
    }

    void hangup() {
        host.hangup();
    }
}
