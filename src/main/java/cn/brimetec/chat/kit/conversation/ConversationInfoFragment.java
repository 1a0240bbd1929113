package cn.brimetec.chat.kit.conversation;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.kyleduo.switchbutton.SwitchButton;

import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.remote.ChatManager;

/**
 * Base of the single and group chat info screens: the conversation from the arguments, the views
 * both bind (members, pin, do not disturb) and the clear, search and file record rows.
 */
abstract class ConversationInfoFragment extends Fragment {
    RecyclerView memberReclerView;
    SwitchButton stickTopSwitchButton;
    SwitchButton silentSwitchButton;
    Conversation conversation;

    static <F extends ConversationInfoFragment> F of(F fragment, Conversation conversation) {
        Bundle args = new Bundle();
        args.putParcelable("conversation", conversation);
        fragment.setArguments(args);
        return fragment;
    }

    void clearMessage() {
        ChatManager.Instance().clearMessages(conversation);
        Toast.makeText(getContext(), "聊天记录已清空", Toast.LENGTH_SHORT).show();
    }

    void searchGroupMessage() {
        ((ConversationActivity) requireActivity()).showFragment(SearchMessageFragment.newInstance(conversation, false));
    }

    void fileRecord() {
        ((ConversationActivity) requireActivity()).showFragment(SearchMessageFragment.newInstance(conversation, true));
    }
}
