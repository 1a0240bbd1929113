package cn.brimetec.chat.kit.voip.conference;

import android.widget.ImageView;

import androidx.gridlayout.widget.GridLayout;

import cn.brimetec.chat.kit.R;

/**
 * An audio conference: how long it has run, the participants, speaker and mute (selected while
 * on), invite, minimize and hang up.
 */
public class ConferenceAudioFragment extends ConferenceCallFragment {
    GridLayout audioContainerGridLayout;
    ImageView speakerImageView;

    @Override
    int layout() {
        return R.layout.kit_conference_audio_fragment;
    }

    @Override
    void refresh() {
        audioContainerGridLayout.removeAllViews();
        for (String uid : session.participants) audioContainerGridLayout.addView(host.tile(audioContainerGridLayout, uid));
        speakerImageView.setSelected(session.speakerOn);
        muteImageView.setSelected(session.isAudioMuted());
    }

    void speaker() {
        session.setSpeakerOn(!session.speakerOn);
        refresh();
    }
}
