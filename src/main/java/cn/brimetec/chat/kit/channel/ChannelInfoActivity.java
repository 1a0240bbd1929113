package cn.brimetec.chat.kit.channel;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;

import butterknife.ButterKnife;
import cn.brimetec.chat.kit.R;
import cn.wildfirechat.model.ChannelInfo;
import cn.wildfirechat.remote.ChatManager;

/**
 * A channel (extra "channelId"): portrait, name and description; the button follows it or stops
 * following it.
 */
public class ChannelInfoActivity extends AppCompatActivity {
    ImageView portraitImageView;
    TextView channelTextView;
    TextView channelDescTextView;
    Button followChannelButton;
    Toolbar toolbar;
    private ChannelInfo channel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kit_channel_info_activity);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("频道资料");
        channel = ChatManager.Instance().getChannelInfo(getIntent().getStringExtra("channelId"));
        if (channel == null) {
            Toast.makeText(this, "频道不存在", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Glide.with(this).load(channel.portrait).placeholder(R.drawable.kit_portrait).into(portraitImageView);
        channelTextView.setText(channel.name);
        channelDescTextView.setText(channel.desc);
        showFollow();
    }

    private void showFollow() {
        followChannelButton.setText(ChatManager.Instance().isListenedChannel(channel.channelId) ? "取消关注" : "关注频道");
    }

    void followChannelButtonClick() {
        ChatManager cm = ChatManager.Instance();
        boolean follow = !cm.isListenedChannel(channel.channelId);
        if (cm.listenChannel(channel.channelId, follow)) {
            Toast.makeText(this, follow ? "已关注" : "已取消关注", Toast.LENGTH_SHORT).show();
        }
        showFollow();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
