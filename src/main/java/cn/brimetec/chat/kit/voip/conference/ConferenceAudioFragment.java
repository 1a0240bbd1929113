package cn.brimetec.chat.kit.voip.conference;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.gridlayout.widget.GridLayout;

import butterknife.ButterKnife;
import cn.brimetec.chat.kit.R;
import cn.wildfirechat.avenginekit.AVEngineKit;

/**
 * An audio conference: how long it has run, the participants, speaker and mute (selected while
 * on), invite, minimize and hang up.
 */
public class ConferenceAudioFragment extends Fragment {
    TextView durationTextView;
    GridLayout audioContainerGridLayout;
    ImageView speakerImageView;
    ImageView muteImageView;
    private ConferenceActivity host;
    private AVEngineKit.CallSession session;
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            durationTextView.setText(ConferenceActivity.duration(session.startTime));
            durationTextView.postDelayed(this, 1000);
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kit_conference_audio_fragment, container, false);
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
        audioContainerGridLayout.removeAllViews();
        for (String uid : session.participants) audioContainerGridLayout.addView(host.tile(audioContainerGridLayout, uid));
        speakerImageView.setSelected(session.speakerOn);
        muteImageView.setSelected(session.isAudioMuted());
    }

    void speaker() {
        session.setSpeakerOn(!session.speakerOn);
        refresh();
    }

    void mute() {
        session.muteAudio(!session.isAudioMuted());
        refresh();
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
