package cn.brimetec.chat.kit.contact.newfriend;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.brimetec.chat.kit.R;
import cn.brimetec.chat.kit.WfcBaseActivity;
import cn.wildfirechat.model.FriendRequest;
import cn.wildfirechat.remote.ChatManager;

/**
 * New friends: the friend requests sent to the user, newest first.
 */
public class FriendRequestListActivity extends WfcBaseActivity {
    @Override
    protected int contentLayout() {
        return R.layout.kit_friend_request_list_activity;
    }

    @Override
    protected void afterViews() {
        setTitle("新的朋友");
        List<FriendRequest> requests = ChatManager.Instance().getIncomingFriendRequests();
        RecyclerView list = findViewById(R.id.friendRequestRecyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new RecyclerView.Adapter<FriendRequestViewHolder>() {
            @NonNull
            @Override
            public FriendRequestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new FriendRequestViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.kit_friend_request_item, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull FriendRequestViewHolder holder, int position) {
                holder.onBind(requests.get(position));
            }

            @Override
            public int getItemCount() {
                return requests.size();
            }
        });
    }
}
