package cn.brimetec.chat.kit.contact.newfriend;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import cn.brimetec.chat.kit.R;
import cn.brimetec.chat.kit.WfcBaseActivity;
import cn.wildfirechat.remote.ChatManager;

/**
 * Sends a friend request to a user (extra "userId") with a greeting the user may clear and rewrite.
 */
public class InviteFriendActivity extends WfcBaseActivity {
    TextView introTextView;
    private String userId;

    @Override
    protected int contentLayout() {
        return R.layout.kit_invite_friend_activity;
    }

    @Override
    protected void afterViews() {
        userId = getIntent().getStringExtra("userId");
        setTitle("添加 " + ChatManager.Instance().getUserInfo(userId).displayName);
        introTextView.setText("我是" + ChatManager.Instance().getUserInfo(ChatManager.Instance().getUserId()).displayName);
    }

    void clear() {
        introTextView.setText("");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.kit_done, menu);
        menu.findItem(R.id.kit_menu_done).setTitle("发送");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.kit_menu_done) return super.onOptionsItemSelected(item);
        if (ChatManager.Instance().sendFriendRequest(userId, introTextView.getText().toString().trim())) {
            Toast.makeText(this, "好友请求已发送", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, "用户不存在", Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
