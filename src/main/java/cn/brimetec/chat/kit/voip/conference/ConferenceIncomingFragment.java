/*
 * Invitation screen for a conference call. It reads the host activity's session and shows the
 * inviter's portrait and name, the kind of conference (audio or video) and its title. The
 * participants appear in a four-column grid. Accept accepts the session and asks the host to show
 * the call, and hangup hands over to the host.
 */
package cn.brimetec.chat.kit.voip.conference;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import butterknife.ButterKnife;
import cn.brimetec.chat.kit.R;
import cn.wildfirechat.avenginekit.AVEngineKit;
import cn.wildfirechat.model.UserInfo;
import cn.wildfirechat.remote.ChatManager;

/**
 * An invitation into a conference: who invites, to what, and who is in it; accept or decline.
 */
public class ConferenceIncomingFragment extends Fragment {
    ImageView invitorImageView;
    TextView invitorTextView;
    RecyclerView participantRecyclerView;
    private ConferenceActivity host;
    private AVEngineKit.CallSession session;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kit_conference_incoming_fragment, container, false);
        ButterKnife.bind(this, view);
        host = (ConferenceActivity) requireActivity();
        session = host.session;
        // The inviter's user info comes from the chat manager by the session's inviter id, and the
        // portrait shows the kit placeholder until it loads.
        UserInfo invitor = ChatManager.Instance().getUserInfo(session.inviter);
        Glide.with(this).load(invitor.portrait).placeholder(R.drawable.kit_portrait).into(invitorImageView);
        // audioOnly picks the conference label, and the session title follows on a second line.
        invitorTextView.setText(invitor.displayName + " 邀请你加入" + (session.audioOnly ? "语音会议" : "视频会议") + "\n" + session.title);
        participantRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        participantRecyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Each cell is a bare FrameLayout; its content comes from host.tile at bind time.
                return new RecyclerView.ViewHolder(new FrameLayout(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ViewGroup frame = (ViewGroup) holder.itemView;
                // A recycled cell still holds its previous tile, so it is emptied before the new
                // one is added.
                frame.removeAllViews();
                frame.addView(host.tile(frame, session.participants.get(position)));
            }

            @Override
            public int getItemCount() {
                // Read from the session's list on each call, giving one cell per participant in
                // list order.
                return session.participants.size();
            }
        });
        return view;
    }

    void hangup() {
        host.hangup();
    }

    void accept() {
        // The session is accepted before the host switches to the call screen.
        session.accept();
        host.showCall();
    }
}
