/*
 * Lists the user's conversations in a RecyclerView, rebuilding the whole list from ChatManager on
 * resume, on every received message and on every connection status change. The two listeners are
 * added in onCreateView and removed in onDestroyView, so they live exactly as long as the view.
 * Each row shows a portrait, title, last-message digest, time and a pinned background, and a tap
 * opens ConversationActivity with the conversation as the "conversation" extra. The options menu
 * opens other screens or small dialogs; its PC item is re-evaluated whenever the menu is
 * invalidated on resume and pause.
 */
package cn.brimetec.chat.kit.conversationlist;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import cn.brimetec.chat.kit.R;
import cn.brimetec.chat.kit.channel.ChannelInfoActivity;
import cn.brimetec.chat.kit.channel.CreateChannelActivity;
import cn.brimetec.chat.kit.chatroom.ChatRoomListActivity;
import cn.brimetec.chat.kit.contact.newfriend.FriendRequestListActivity;
import cn.brimetec.chat.kit.contact.newfriend.InviteFriendActivity;
import cn.brimetec.chat.kit.conversation.ConversationActivity;
import cn.brimetec.chat.kit.pc.PCSessionActivity;
import cn.wildfirechat.model.ChannelInfo;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.model.ConversationInfo;
import cn.wildfirechat.remote.ChatManager;

/**
 * The user's conversations, pinned first, then newest first, each with its last message and
 * time; a tap opens it. The list follows the connection and new messages.
 */
public class ConversationListFragment extends Fragment {
    /**
     * Backing list for the adapter; reload clears and refills this same instance in place, so the
     * adapter never needs a new reference.
     */
    private final List<ConversationInfo> conversations = new ArrayList<>();
    /**
     * Any received batch triggers a full reload, whatever its content.
     */
    private final ChatManager.OnReceiveMessageListener receiveListener = received -> reload();
    private final ChatManager.OnConnectionStatusChangeListener statusListener = status -> reload();
    /**
     * A single view type; rows are anonymous ViewHolder subclasses because RecyclerView.ViewHolder
     * is abstract.
     */
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.kit_conversation_list_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // An empty digest is shown when there is no last message, and a timestamp of 0 leaves
            // the time blank; formatSameDayTime shows only the time for a timestamp from today and
            // only the date otherwise.
            ConversationInfo info = conversations.get(position);
            View v = holder.itemView;
            Conversation c = info.conversation;
            // Only single chats look up a user portrait; for any other type the model is null, so
            // Glide shows the placeholder.
            String portrait = c.type == Conversation.ConversationType.Single ? ChatManager.Instance().getUserInfo(c.target).portrait : null;
            Glide.with(v).load(portrait).placeholder(R.drawable.kit_portrait).into((ImageView) v.findViewById(R.id.conversationPortraitImageView));
            ((TextView) v.findViewById(R.id.conversationNameTextView)).setText(ConversationActivity.conversationTitle(c));
            ((TextView) v.findViewById(R.id.conversationDigestTextView)).setText(info.lastMessage == null ? "" : info.lastMessage.content.digest());
            ((TextView) v.findViewById(R.id.conversationTimeTextView)).setText(info.timestamp == 0 ? ""
                    : DateUtils.formatSameDayTime(info.timestamp, System.currentTimeMillis(), java.text.DateFormat.SHORT, java.text.DateFormat.SHORT));
            // White is set explicitly so a recycled row that was pinned does not keep the pinned
            // color.
            v.setBackgroundResource(info.isTop ? R.color.kit_top_bg : android.R.color.white);
            // The conversation is captured per bind, so a recycled row always opens its current
            // conversation.
            v.setOnClickListener(view -> startActivity(new Intent(getContext(), ConversationActivity.class).putExtra("conversation", c)));
        }

        @Override
        public int getItemCount() {
            return conversations.size();
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a RecyclerView, or this cast fails.
        RecyclerView view = (RecyclerView) inflater.inflate(R.layout.kit_conversation_list_fragment, container, false);
        view.setLayoutManager(new LinearLayoutManager(getContext()));
        view.setAdapter(adapter);
        setHasOptionsMenu(true);
        // Registered here and removed in onDestroyView; the list stays empty until the first
        // onResume reload.
        ChatManager.Instance().addOnReceiveMessageListener(receiveListener);
        ChatManager.Instance().addOnConnectionStatusChangeListener(statusListener);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
        // Invalidating makes onCreateOptionsMenu run again, so the PC item's visibility is checked
        // on each return to this screen.
        requireActivity().invalidateOptionsMenu();
    }

    @Override
    public void onPause() {
        super.onPause();
        requireActivity().invalidateOptionsMenu();
    }

    @Override
    public void onDestroyView() {
        ChatManager.Instance().removeOnReceiveMessageListener(receiveListener);
        ChatManager.Instance().removeOnConnectionStatusChangeListener(statusListener);
        super.onDestroyView();
    }

    /**
     * A full rebuild with notifyDataSetChanged, so every row rebinds and no item animations run.
     */
    private void reload() {
        conversations.clear();
        conversations.addAll(ChatManager.Instance().getConversationList());
        adapter.notifyDataSetChanged();
    }

    // ---- The menu: new friends, adding a friend, chat rooms, channels and, while a PC is online, its session ----

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.kit_conversation_list, menu);
        // The PC session item appears only while getPCOnlineInfo returns non-null.
        menu.findItem(R.id.kit_menu_pc_session).setVisible(ChatManager.Instance().getPCOnlineInfo() != null);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Items that map to a screen are opened directly; null means the item is handled below or
        // by the superclass.
        Class<?> screen = id == R.id.kit_menu_pc_session ? PCSessionActivity.class
                : id == R.id.kit_menu_new_friends ? FriendRequestListActivity.class
                : id == R.id.kit_menu_chat_rooms ? ChatRoomListActivity.class
                : id == R.id.kit_menu_create_channel ? CreateChannelActivity.class : null;
        if (screen != null) startActivity(new Intent(getContext(), screen));
        else if (id == R.id.kit_menu_channels) showChannels();
        else if (id == R.id.kit_menu_invite_friend) askFriendAccount();
        else return super.onOptionsItemSelected(item);
        // Reached only for handled items; unknown ids return the superclass's result.
        return true;
    }

    private void showChannels() {
        // names[i] mirrors channels.get(i), so the dialog's which index picks the same channel; an
        // empty result shows a dialog with no items.
        List<ChannelInfo> channels = ChatManager.Instance().searchChannel("");
        String[] names = new String[channels.size()];
        for (int i = 0; i < names.length; i++) names[i] = channels.get(i).name;
        new AlertDialog.Builder(requireContext()).setTitle("频道").setItems(names, (d, which) -> startActivity(
                new Intent(getContext(), ChannelInfoActivity.class).putExtra("channelId", channels.get(which).channelId))).show();
    }

    private void askFriendAccount() {
        EditText input = new EditText(getContext());
        input.setId(R.id.kit_dialog_input);
        input.setHint("对方的聊天账号");
        // The trimmed text is passed as "userId" without a check, so an empty input still opens
        // InviteFriendActivity.
        new AlertDialog.Builder(requireContext()).setTitle("添加朋友").setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("下一步", (d, w) -> startActivity(new Intent(getContext(), InviteFriendActivity.class)
                        .putExtra("userId", input.getText().toString().trim()))).show();
    }
}
