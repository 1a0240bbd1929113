/*
 * Loads the group named by the "groupId" extra in afterViews, closing with a toast when
 * ChatManager has none, then shows its name with member count, its portrait and a button labelled
 * by membership. action joins first when the user is not a member, stopping with a toast if
 * joinGroup refuses, and otherwise opens the group conversation and closes this card.
 */
package cn.brimetec.chat.kit.group;

import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import cn.brimetec.chat.kit.R;
import cn.brimetec.chat.kit.WfcBaseActivity;
import cn.brimetec.chat.kit.conversation.ConversationActivity;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.model.GroupInfo;
import cn.wildfirechat.remote.ChatManager;

/**
 * A group's card (extra "groupId"): its portrait and name; the button joins the group, or enters
 * its conversation for a member.
 */
public class GroupInfoActivity extends WfcBaseActivity {
    TextView groupNameTextView;
    ImageView groupPortraitImageView;
    Button actionButton;
    private GroupInfo group;

    @Override
    protected int contentLayout() {
        return R.layout.kit_group_info_activity;
    }

    @Override
    protected void afterViews() {
        setTitle("群聊资料");
        group = ChatManager.Instance().getGroupInfo(getIntent().getStringExtra("groupId"));
        if (group == null) {
            Toast.makeText(this, "群聊不存在", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // For example, name "Team" with 5 members gives "Team（5人）".
        groupNameTextView.setText(group.name + "（" + group.members.size() + "人）");
        Glide.with(this).load(group.portrait).placeholder(R.drawable.kit_portrait).into(groupPortraitImageView);
        actionButton.setText(isMember() ? "进入群聊" : "加入群聊");
    }

    private boolean isMember() {
        // Checked against the snapshot loaded in afterViews, which is not refreshed after a join.
        return group.members.contains(ChatManager.Instance().getUserId());
    }

    void action() {
        // Short-circuit: members never call joinGroup; a non-member proceeds only when joinGroup
        // returns true.
        if (!isMember() && !ChatManager.Instance().joinGroup(group.target)) {
            Toast.makeText(this, "该群需由群成员邀请加入", Toast.LENGTH_SHORT).show();
            return;
        }
        startActivity(new Intent(this, ConversationActivity.class)
                .putExtra("conversation", new Conversation(Conversation.ConversationType.Group, group.target, 0)));
        // Finishing means back from the conversation skips this card.
        finish();
    }
}
