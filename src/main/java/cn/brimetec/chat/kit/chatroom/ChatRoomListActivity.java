package cn.brimetec.chat.kit.chatroom;

import cn.brimetec.chat.kit.R;
import cn.brimetec.chat.kit.WfcBaseActivity;

/**
 * Holds the chat room list.
 */
public class ChatRoomListActivity extends WfcBaseActivity {
    @Override
    protected int contentLayout() {
        return R.layout.kit_chat_room_list_activity;
    }

    @Override
    protected void afterViews() {
        setTitle("聊天室");
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new ChatRoomListFragment()).commit();
        }
    }
}
