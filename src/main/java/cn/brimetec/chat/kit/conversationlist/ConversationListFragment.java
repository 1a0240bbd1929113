package cn.brimetec.chat.kit.conversationlist;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import cn.brimetec.chat.kit.R;
import cn.brimetec.chat.kit.conversation.ConversationActivity;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.model.ConversationInfo;
import cn.wildfirechat.remote.ChatManager;

/**
 * The user's conversations, pinned first, then newest first, each with its last message and
 * time; a tap opens it. The list follows the connection and new messages.
 */
public class ConversationListFragment extends Fragment {
    private final List<ConversationInfo> conversations = new ArrayList<>();
    private final ChatManager.OnReceiveMessageListener receiveListener = received -> reload();
    private final ChatManager.OnConnectionStatusChangeListener statusListener = status -> reload();
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.kit_conversation_list_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ConversationInfo info = conversations.get(position);
            View v = holder.itemView;
            Conversation c = info.conversation;
            String portrait = c.type == Conversation.ConversationType.Single ? ChatManager.Instance().getUserInfo(c.target).portrait : null;
            Glide.with(v).load(portrait).placeholder(R.drawable.kit_portrait).into((ImageView) v.findViewById(R.id.conversationPortraitImageView));
            ((TextView) v.findViewById(R.id.conversationNameTextView)).setText(ConversationActivity.conversationTitle(c));
            ((TextView) v.findViewById(R.id.conversationDigestTextView)).setText(info.lastMessage == null ? "" : info.lastMessage.content.digest());
            ((TextView) v.findViewById(R.id.conversationTimeTextView)).setText(info.timestamp == 0 ? ""
                    : DateUtils.formatSameDayTime(info.timestamp, System.currentTimeMillis(), java.text.DateFormat.SHORT, java.text.DateFormat.SHORT));
            v.setBackgroundResource(info.isTop ? R.color.kit_top_bg : android.R.color.white);
            v.setOnClickListener(view -> startActivity(new Intent(getContext(), ConversationActivity.class).putExtra("conversation", c)));
        }

        @Override
        public int getItemCount() {
            return conversations.size();
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView view = (RecyclerView) inflater.inflate(R.layout.kit_conversation_list_fragment, container, false);
        view.setLayoutManager(new LinearLayoutManager(getContext()));
        view.setAdapter(adapter);
        ChatManager.Instance().addOnReceiveMessageListener(receiveListener);
        ChatManager.Instance().addOnConnectionStatusChangeListener(statusListener);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    @Override
    public void onDestroyView() {
        ChatManager.Instance().removeOnReceiveMessageListener(receiveListener);
        ChatManager.Instance().removeOnConnectionStatusChangeListener(statusListener);
        super.onDestroyView();
    }

    private void reload() {
        conversations.clear();
        conversations.addAll(ChatManager.Instance().getConversationList());
        adapter.notifyDataSetChanged();
    }
}
