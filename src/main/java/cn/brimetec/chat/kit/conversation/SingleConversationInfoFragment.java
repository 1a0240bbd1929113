/*
 * Fills the info screen of a one-to-one chat. It inflates the layout, lets ButterKnife bind the
 * views, looks up the peer from the conversation target, and shows that peer as the only item of a
 * horizontal member list. The pin and mute switches start from the stored conversation info, and
 * each change is written straight back through ChatManager.
 */
package cn.brimetec.chat.kit.conversation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import butterknife.ButterKnife;
import cn.brimetec.chat.kit.R;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.model.ConversationInfo;
import cn.wildfirechat.model.UserInfo;
import cn.wildfirechat.remote.ChatManager;

/**
 * A single chat's info: the peer, pin to top, do not disturb, clear, search and file records.
 */
public class SingleConversationInfoFragment extends ConversationInfoFragment {

    /**
     * onCreateView reads the conversation back from the arguments under the key "conversation".
     */
    public static SingleConversationInfoFragment newInstance(Conversation conversation) {
        return of(new SingleConversationInfoFragment(), conversation);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kit_single_conversation_info, container, false);
        // Runs before any view field is used below.
        ButterKnife.bind(this, view);
        conversation = requireArguments().getParcelable("conversation");
        // Looked up once and captured by the adapter, so later profile changes only show after the
        // view is created again.
        UserInfo peer = ChatManager.Instance().getUserInfo(conversation.target);
        memberReclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        memberReclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.kit_member_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView.findViewById(R.id.memberNameTextView)).setText(peer.displayName);
                Glide.with(holder.itemView).load(peer.portrait).placeholder(R.drawable.kit_portrait)
                        .into((ImageView) holder.itemView.findViewById(R.id.memberPortraitImageView));
            }

            @Override
            public int getItemCount() {
                // A single chat has one other member, so the list holds exactly one item, the
                // peer.
                return 1;
            }
        });
        ConversationInfo info = ChatManager.Instance().getConversationInfo(conversation);
        // Checked states are restored before the listeners are attached, so restoring them does
        // not write the same values back to ChatManager.
        stickTopSwitchButton.setChecked(info.isTop);
        silentSwitchButton.setChecked(info.isSilent);
        stickTopSwitchButton.setOnCheckedChangeListener((b, checked) -> ChatManager.Instance().setConversationTop(conversation, checked));
        silentSwitchButton.setOnCheckedChangeListener((b, checked) -> ChatManager.Instance().setConversationSilent(conversation, checked));
        return view;
    }
}
