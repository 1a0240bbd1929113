/*
 * Shows and changes one group's settings for the "groupId" argument. Every read goes through
 * group(), which fetches fresh GroupInfo from ChatManager, and show() redraws the join and search
 * rows after each single-choice change. Single-choice settings go through choose(), which applies
 * the picked index through a Choice and reports a false result as "没有权限". Managers are picked in a
 * multi-choice dialog and applied only on confirm.
 */
package cn.brimetec.chat.kit.group.manage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import cn.brimetec.chat.kit.R;
import cn.brimetec.chat.kit.widget.OptionItemView;
import cn.wildfirechat.model.GroupInfo;
import cn.wildfirechat.remote.ChatManager;

/**
 * The owner's and managers' settings of a group (argument "groupId"): how members join, whether
 * the group can be found, its managers, muting everyone and whether members may chat privately.
 */
public class GroupManageFragment extends Fragment {
    /**
     * The index is the join type value, so joinType must be 0 to 2, e.g. 1 shows "群成员可邀请".
     */
    private static final String[] JOIN_TYPES = {"任何人可加入", "群成员可邀请", "仅管理员可邀请"};
    OptionItemView joinOptionItemView;
    OptionItemView searchOptionItemView;
    private String groupId;

    /**
     * Maps a dialog index to a ChatManager call and returns whether it succeeded.
     */
    private interface Choice {
        boolean apply(int which);
    }

    /**
     * The id goes into the arguments so it survives the fragment being recreated.
     */
    public static GroupManageFragment newInstance(String groupId) {
        GroupManageFragment fragment = new GroupManageFragment();
        Bundle args = new Bundle();
        args.putString("groupId", groupId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kit_group_manage_fragment, container, false);
        // Binding comes before show(), which writes to the two option views.
        ButterKnife.bind(this, view);
        groupId = requireArguments().getString("groupId");
        show();
        return view;
    }

    private GroupInfo group() {
        return ChatManager.Instance().getGroupInfo(groupId);
    }

    private void show() {
        GroupInfo g = group();
        joinOptionItemView.setText("加群方式：" + JOIN_TYPES[g.joinType]);
        searchOptionItemView.setText("群可被搜索：" + (g.searchable ? "允许" : "不允许"));
    }

    /** A single-choice dialog; the choice is applied at once and refused without the right to manage. */
    private void choose(String title, String[] items, int checked, Choice choice) {
        // The dialog closes before the change is applied; show() then redraws even after a
        // refusal, so the rows reflect ChatManager's state.
        new AlertDialog.Builder(requireContext()).setTitle(title)
                .setSingleChoiceItems(items, checked, (d, which) -> {
                    d.dismiss();
                    if (!choice.apply(which)) Toast.makeText(getContext(), "没有权限", Toast.LENGTH_SHORT).show();
                    show();
                }).show();
    }

    void showJoinTypeSetting() {
        // The chosen index is passed straight through as the join type.
        choose("加群方式", JOIN_TYPES, group().joinType, w -> ChatManager.Instance().setGroupJoinType(groupId, w));
    }

    void showSearchSetting() {
        // Index 0 means allowed and 1 not allowed; the preselected item follows the current value.
        choose("群可被搜索", new String[]{"允许", "不允许"}, group().searchable ? 0 : 1,
                w -> ChatManager.Instance().setGroupSearchable(groupId, w == 0));
    }

    void showGroupManagerSetting() {
        GroupInfo g = group();
        // A copy, so removing the owner leaves g.members untouched; the owner is never offered as
        // a manager.
        List<String> candidates = new ArrayList<>(g.members);
        candidates.remove(g.owner);
        String[] names = new String[candidates.size()];
        // names, checked and candidates share indices; the listener updates checked, and confirm
        // reads it back.
        boolean[] checked = new boolean[candidates.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ChatManager.Instance().getUserInfo(candidates.get(i)).displayName;
            checked[i] = g.managers.contains(candidates.get(i));
        }
        new AlertDialog.Builder(requireContext()).setTitle("群管理员")
                .setMultiChoiceItems(names, checked, (d, which, isChecked) -> checked[which] = isChecked)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, w) -> {
                    List<String> managers = new ArrayList<>();
                    for (int i = 0; i < checked.length; i++) if (checked[i]) managers.add(candidates.get(i));
                    // The checked list replaces the manager set as a whole; no redraw follows
                    // because neither row shows managers.
                    if (!ChatManager.Instance().setGroupManagers(groupId, managers)) {
                        Toast.makeText(getContext(), "只有群主可以设置管理员", Toast.LENGTH_SHORT).show();
                    }
                }).show();
    }

    void showGroupMuteSetting() {
        // "开启" is index 0 and turns muting on.
        choose("全员禁言", new String[]{"开启", "关闭"}, group().mute ? 0 : 1,
                w -> ChatManager.Instance().setGroupMute(groupId, w == 0));
    }

    void showMemberPermissionSetting() {
        // Index 0 allows private chat between members.
        choose("群成员之间私聊", new String[]{"允许", "不允许"}, group().privateChat ? 0 : 1,
                w -> ChatManager.Instance().setGroupPrivateChat(groupId, w == 0));
    }
}
