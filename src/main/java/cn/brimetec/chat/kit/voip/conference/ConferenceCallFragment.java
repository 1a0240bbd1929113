/*
 * Base for the two call screens; each subclass supplies the layout and a refresh that redraws from
 * the shared session. onCreateView inflates the layout, binds the views, takes the host activity's
 * session, draws once and starts a one-second clock on the duration label. onDestroyView stops
 * that clock. Mute flips the session's audio and redraws, and the other actions go to the host.
 */
package cn.brimetec.chat.kit.voip.conference;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import cn.wildfirechat.avenginekit.AVEngineKit;

/**
 * What the audio and video conference screens share: how long the call has run, mute, invite,
 * minimize and hang up, on the host's current call.
 */
abstract class ConferenceCallFragment extends Fragment {
    TextView durationTextView;
    ImageView muteImageView;
    ConferenceActivity host;
    AVEngineKit.CallSession session;
    /**
     * Reposts itself on the label every 1000 ms, so it keeps ticking until its callbacks are
     * removed.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            durationTextView.setText(ConferenceActivity.duration(session.startTime));
            durationTextView.postDelayed(this, 1000);
        }
    };

    abstract int layout();

    abstract void refresh();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layout(), container, false);
        ButterKnife.bind(this, view);
        host = (ConferenceActivity) requireActivity();
        session = host.session;
        refresh();
        // The first run paints the duration at once instead of after one second.
        ticker.run();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops the self-reposting ticker so it no longer writes to the views being torn down.
        durationTextView.removeCallbacks(ticker);
        super.onDestroyView();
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
