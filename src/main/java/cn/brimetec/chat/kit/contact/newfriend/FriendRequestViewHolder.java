package cn.brimetec.chat.kit.contact.newfriend;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import butterknife.ButterKnife;
import cn.brimetec.chat.kit.R;
import cn.wildfirechat.model.FriendRequest;
import cn.wildfirechat.model.UserInfo;
import cn.wildfirechat.remote.ChatManager;

/**
 * One friend request: who sent it and what they wrote; accept, or the accepted status.
 */
public class FriendRequestViewHolder extends RecyclerView.ViewHolder {
    ImageView portraitImageView;
    TextView nameTextView;
    TextView introTextView;
    Button acceptButton;
    TextView acceptStatusTextView;
    private FriendRequest request;

    public FriendRequestViewHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void onBind(FriendRequest request) {
        this.request = request;
        UserInfo user = ChatManager.Instance().getUserInfo(request.from);
        Glide.with(itemView).load(user.portrait).placeholder(R.drawable.kit_portrait).into(portraitImageView);
        nameTextView.setText(user.displayName);
        introTextView.setText(request.reason);
        acceptButton.setVisibility(request.status == 0 ? View.VISIBLE : View.GONE);
        acceptStatusTextView.setVisibility(request.status == 0 ? View.GONE : View.VISIBLE);
        acceptStatusTextView.setText("已添加");
    }

    void accept() {
        if (!ChatManager.Instance().acceptFriendRequest(request.from)) {
            Toast.makeText(itemView.getContext(), "操作失败", Toast.LENGTH_SHORT).show();
        }
        onBind(request);
    }
}
