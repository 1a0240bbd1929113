package cn.brimetec.chat.kit.conversation;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cn.brimetec.chat.kit.R;
import cn.brimetec.chat.kit.WfcBaseActivity;
import cn.brimetec.chat.kit.conversation.message.viewholder.MessageContentViewHolder;
import cn.brimetec.chat.kit.conversation.message.viewholder.MessageViewHolderManager;
import cn.brimetec.chat.kit.voip.conference.CreateConferenceActivity;
import cn.wildfirechat.message.Message;
import cn.wildfirechat.message.TextMessageContent;
import cn.wildfirechat.model.ChatRoomInfo;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.model.GroupInfo;
import cn.wildfirechat.remote.ChatManager;

/**
 * One conversation (extra "conversation"): its messages, oldest at the top, and a box that sends
 * text. The menu opens the conversation's info over it.
 */
public class ConversationActivity extends WfcBaseActivity {
    private static final long TIME_GAP = 5 * 60 * 1000;
    private Conversation conversation;
    private final List<Message> messages = new ArrayList<>();
    private RecyclerView recyclerView;
    private EditText inputEditText;
    private final ChatManager.OnReceiveMessageListener receiveListener = received -> reload();
    private final ChatManager.SendMessageCallback sendCallback = new ChatManager.SendMessageCallback() {
        @Override
        public void onSuccess() {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFail(int errorCode) {
            adapter.notifyDataSetChanged();
        }
    };

    private final RecyclerView.Adapter<MessageContentViewHolder> adapter = new RecyclerView.Adapter<MessageContentViewHolder>() {
        @Override
        public int getItemViewType(int position) {
            return MessageViewHolderManager.getInstance().getViewType(messages.get(position));
        }

        @NonNull
        @Override
        public MessageContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return MessageViewHolderManager.getInstance().createViewHolder(ConversationActivity.this, parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull MessageContentViewHolder holder, int position) {
            Message m = messages.get(position);
            holder.onBind(m, position == 0 || m.serverTime - messages.get(position - 1).serverTime > TIME_GAP);
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    };

    /** The name a conversation is shown by: the peer's, the group's or the chat room's. */
    public static String conversationTitle(Conversation conversation) {
        if (conversation.type == Conversation.ConversationType.ChatRoom) {
            ChatRoomInfo room = ChatManager.Instance().getChatRoomInfo(conversation.target);
            if (room != null) return room.title;
        }
        if (conversation.type == Conversation.ConversationType.Group) {
            GroupInfo group = ChatManager.Instance().getGroupInfo(conversation.target);
            if (group != null) return group.name;
        }
        return ChatManager.Instance().getUserInfo(conversation.target).displayName;
    }

    @Override
    protected int contentLayout() {
        return R.layout.kit_conversation_activity;
    }

    @Override
    protected void afterViews() {
        conversation = getIntent().getParcelableExtra("conversation");
        setTitle(conversationTitle(conversation));
        recyclerView = findViewById(R.id.messageRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        inputEditText = findViewById(R.id.inputEditText);
        findViewById(R.id.sendButton).setOnClickListener(v -> send());
        getSupportFragmentManager().addOnBackStackChangedListener(this::reload);
        ChatManager.Instance().addOnReceiveMessageListener(receiveListener);
        reload();
    }

    /** Back from another screen, e.g. a conference whose invite was sent here. */
    @Override
    protected void onRestart() {
        super.onRestart();
        reload();
    }

    @Override
    protected void onDestroy() {
        ChatManager.Instance().removeOnReceiveMessageListener(receiveListener);
        super.onDestroy();
    }

    private void reload() {
        messages.clear();
        messages.addAll(ChatManager.Instance().getMessages(conversation));
        adapter.notifyDataSetChanged();
        if (!messages.isEmpty()) recyclerView.scrollToPosition(messages.size() - 1);
    }

    private void send() {
        String text = inputEditText.getText().toString().trim();
        if (text.isEmpty()) return;
        ChatManager.Instance().sendMessage(conversation, new TextMessageContent(text), sendCallback);
        inputEditText.setText("");
        reload();
    }

    public void setInputText(String text) {
        inputEditText.setText(text);
        inputEditText.setSelection(text.length());
    }

    /** Shows a fragment over the conversation; back returns to it. */
    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.conversationFragmentContainer, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (conversation.type != Conversation.ConversationType.ChatRoom) {
            getMenuInflater().inflate(R.menu.kit_conversation, menu);
        }
        getMenuInflater().inflate(R.menu.kit_conversation_conference, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.kit_menu_conversation_info) {
            showFragment(conversation.type == Conversation.ConversationType.Group
                    ? GroupConversationInfoFragment.newInstance(conversation) : SingleConversationInfoFragment.newInstance(conversation));
            return true;
        }
        if (item.getItemId() == R.id.kit_menu_create_conference) {
            startActivity(new Intent(this, CreateConferenceActivity.class).putExtra("conversation", conversation));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
