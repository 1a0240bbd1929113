package cn.brimetec.chat.kit.voip.conference;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.gridlayout.widget.GridLayout;

import cn.brimetec.chat.kit.R;
import cn.wildfirechat.remote.ChatManager;

/**
 * A video conference: the focused participant large, the others in the grid (a tap focuses one),
 * how long it has run, mute and video (selected while muted or off), camera, screen sharing,
 * invite, minimize and hang up. The engine renders no video here, so each shows its portrait.
 */
public class ConferenceVideoFragment extends ConferenceCallFragment {
    LinearLayout rootLinearLayout;
    GridLayout participantGridView;
    FrameLayout focusVideoContainerFrameLayout;
    ImageView videoImageView;
    private String focused;

    @Override
    int layout() {
        return R.layout.kit_conference_video_fragment;
    }

    @Override
    void refresh() {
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
}
