package cn.brimetec.chat.kit.conversation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import cn.brimetec.chat.kit.R;
import cn.brimetec.chat.kit.group.SetGroupAnnouncementActivity;
import cn.brimetec.chat.kit.group.SetGroupNameActivity;
import cn.brimetec.chat.kit.group.manage.GroupManageFragment;
import cn.brimetec.chat.kit.widget.OptionItemView;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.model.ConversationInfo;
import cn.wildfirechat.model.GroupInfo;
import cn.wildfirechat.model.UserInfo;
import cn.wildfirechat.remote.ChatManager;

/**
 * A group chat's info: the members, the group's name, QR code and announcement, management for
 * the owner and managers, my nick name in the group, showing members' nick names, saving the group,
 * pin, do not disturb, clear, search, file records and quitting.
 */
public class GroupConversationInfoFragment extends ConversationInfoFragment {
    private static final int SHOWN_MEMBERS = 10;
    ProgressBar progressBar;
    NestedScrollView contentNestedScrollView;
    LinearLayout groupLinearLayout_0;
    OptionItemView groupNameOptionItemView;
    OptionItemView groupQRCodeOptionItemView;
    LinearLayout noticeLinearLayout;
    TextView noticeTextView;
    OptionItemView groupManageOptionItemView;
    View groupManageDividerLine;
    Button showAllGroupMemberButton;
    LinearLayout groupLinearLayout_1;
    OptionItemView myGroupNickNameOptionItemView;
    SwitchButton showGroupMemberNickNameSwitchButton;
    TextView quitGroupButton;
    LinearLayout markGroupLinearLayout;
    SwitchButton markGroupSwitchButton;
    private GroupInfo group;
    private boolean showAllMembers;
    private final List<String> members = new ArrayList<>();

    public static GroupConversationInfoFragment newInstance(Conversation conversation) {
        return of(new GroupConversationInfoFragment(), conversation);
    }

    /** A member's name as the group shows it: the nick name in the group where shown, else the user's name. */
    public static String memberName(String groupId, String uid) {
        ChatManager cm = ChatManager.Instance();
        GroupInfo g = cm.getGroupInfo(groupId);
        String alias = g == null ? null : g.aliases.get(uid);
        return cm.isShowGroupMemberAlias(groupId) && !TextUtils.isEmpty(alias) ? alias : cm.getUserInfo(uid).displayName;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kit_group_conversation_info, container, false);
        ButterKnife.bind(this, view);
        conversation = requireArguments().getParcelable("conversation");
        memberReclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        memberReclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.kit_member_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                String uid = members.get(position);
                UserInfo user = ChatManager.Instance().getUserInfo(uid);
                ((TextView) holder.itemView.findViewById(R.id.memberNameTextView)).setText(memberName(conversation.target, uid));
                Glide.with(holder.itemView).load(user.portrait).placeholder(R.drawable.kit_portrait)
                        .into((ImageView) holder.itemView.findViewById(R.id.memberPortraitImageView));
            }

            @Override
            public int getItemCount() {
                return members.size();
            }
        });
        ChatManager cm = ChatManager.Instance();
        stickTopSwitchButton.setOnCheckedChangeListener((b, checked) -> cm.setConversationTop(conversation, checked));
        silentSwitchButton.setOnCheckedChangeListener((b, checked) -> cm.setConversationSilent(conversation, checked));
        markGroupSwitchButton.setOnCheckedChangeListener((b, checked) -> cm.setFavGroup(conversation.target, checked));
        showGroupMemberNickNameSwitchButton.setOnCheckedChangeListener((b, checked) -> {
            cm.setShowGroupMemberAlias(conversation.target, checked);
            memberReclerView.getAdapter().notifyDataSetChanged();
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    private void load() {
        ChatManager cm = ChatManager.Instance();
        group = cm.getGroupInfo(conversation.target);
        String me = cm.getUserId();
        boolean member = group != null && group.members.contains(me);
        progressBar.setVisibility(View.GONE);
        contentNestedScrollView.setVisibility(View.VISIBLE);
        for (View v : new View[]{groupLinearLayout_0, groupLinearLayout_1, markGroupLinearLayout, quitGroupButton}) {
            v.setVisibility(member ? View.VISIBLE : View.GONE);
        }
        members.clear();
        if (group == null) return;
        requireActivity().setTitle(group.name);
        groupNameOptionItemView.setText("群聊名称：" + group.name);
        noticeTextView.setText(TextUtils.isEmpty(group.announcement) ? "未设置" : group.announcement);
        boolean manager = me != null && (me.equals(group.owner) || group.managers.contains(me));
        groupManageOptionItemView.setVisibility(manager ? View.VISIBLE : View.GONE);
        groupManageDividerLine.setVisibility(manager ? View.VISIBLE : View.GONE);
        String alias = group.aliases.get(me);
        myGroupNickNameOptionItemView.setText("我在本群的昵称：" + (TextUtils.isEmpty(alias) ? "未设置" : alias));
        showGroupMemberNickNameSwitchButton.setChecked(cm.isShowGroupMemberAlias(group.target));
        markGroupSwitchButton.setChecked(cm.isFavGroup(group.target));
        ConversationInfo info = cm.getConversationInfo(conversation);
        stickTopSwitchButton.setChecked(info.isTop);
        silentSwitchButton.setChecked(info.isSilent);
        boolean all = showAllMembers || group.members.size() <= SHOWN_MEMBERS;
        members.addAll(all ? group.members : group.members.subList(0, SHOWN_MEMBERS));
        showAllGroupMemberButton.setVisibility(all ? View.GONE : View.VISIBLE);
        memberReclerView.getAdapter().notifyDataSetChanged();
    }

    void updateGroupName() {
        startActivity(new Intent(getContext(), SetGroupNameActivity.class).putExtra("groupId", group.target));
    }

    void showGroupQRCode() {
        int size = 480;
        int[] pixels = new int[size * size];
        try {
            BitMatrix matrix = new QRCodeWriter().encode("group:" + group.target, BarcodeFormat.QR_CODE, size, size);
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        } catch (WriterException e) {
            Toast.makeText(getContext(), "二维码生成失败", Toast.LENGTH_SHORT).show();
            return;
        }
        ImageView image = new ImageView(getContext());
        image.setImageBitmap(Bitmap.createBitmap(pixels, size, size, Bitmap.Config.RGB_565));
        new AlertDialog.Builder(requireContext()).setTitle(group.name + " 的群二维码").setView(image).show();
    }

    void updateGroupNotice() {
        startActivity(new Intent(getContext(), SetGroupAnnouncementActivity.class).putExtra("groupId", group.target));
    }

    void manageGroup() {
        ((ConversationActivity) requireActivity()).showFragment(GroupManageFragment.newInstance(group.target));
    }

    void showAllGroupMember() {
        showAllMembers = true;
        load();
    }

    void updateMyGroupAlias() {
        EditText input = new EditText(getContext());
        input.setId(R.id.kit_dialog_input);
        String alias = group.aliases.get(ChatManager.Instance().getUserId());
        input.setText(alias == null ? "" : alias);
        new AlertDialog.Builder(requireContext()).setTitle("我在本群的昵称").setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, w) -> {
                    ChatManager.Instance().setGroupAlias(group.target, input.getText().toString());
                    load();
                }).show();
    }

    void quitGroup() {
        new AlertDialog.Builder(requireContext()).setMessage("退出后将不再接收此群聊消息，确定退出？")
                .setNegativeButton("取消", null)
                .setPositiveButton("退出", (d, w) -> {
                    if (ChatManager.Instance().quitGroup(group.target)) requireActivity().finish();
                }).show();
    }
}
