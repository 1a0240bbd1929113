package cn.brimetec.chat.kit.chatroom;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import cn.brimetec.chat.kit.R;
import cn.brimetec.chat.kit.conversation.ConversationActivity;
import cn.wildfirechat.model.ChatRoomInfo;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.remote.ChatManager;

/**
 * The three chat rooms; a tap joins one and opens its conversation, and leaving that conversation
 * quits the room.
 */
public class ChatRoomListFragment extends Fragment {
    private static final String[] ROOM_IDS = {"room_1", "room_2", "room_3"};
    private static final int[] ROOM_VIEWS = {R.id.chatRoomTextView_0, R.id.chatRoomTextView_1, R.id.chatRoomTextView_2};
    private static final int REQUEST_CHAT = 101;
    private String joinedRoomId;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kit_chat_room_list_fragment, container, false);
        ButterKnife.bind(this, view);
        for (int i = 0; i < ROOM_IDS.length; i++) {
            ChatRoomInfo room = ChatManager.Instance().getChatRoomInfo(ROOM_IDS[i]);
            TextView roomView = view.findViewById(ROOM_VIEWS[i]);
            roomView.setText(room == null ? ROOM_IDS[i] : room.title);
            roomView.setTag(ROOM_IDS[i]);
        }
        return view;
    }

    void joinChatRoom(View view) {
        String roomId = (String) view.getTag();
        if (!ChatManager.Instance().joinChatRoom(roomId)) {
            Toast.makeText(getContext(), "加入聊天室失败", Toast.LENGTH_SHORT).show();
            return;
        }
        joinedRoomId = roomId;
        startActivityForResult(new Intent(getContext(), ConversationActivity.class)
                .putExtra("conversation", new Conversation(Conversation.ConversationType.ChatRoom, roomId, 0)), REQUEST_CHAT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHAT && joinedRoomId != null) {
            ChatManager.Instance().quitChatRoom(joinedRoomId);
            joinedRoomId = null;
        }
    }
}
