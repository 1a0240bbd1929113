package cn.brimetec.chat.kit.channel;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputEditText;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import cn.brimetec.chat.kit.R;
import cn.brimetec.chat.kit.WfcBaseActivity;
import cn.wildfirechat.model.ChannelInfo;
import cn.wildfirechat.remote.ChatManager;

/**
 * Creates a channel from a portrait picked from the gallery, a name and a description; the new
 * channel then opens.
 */
public class CreateChannelActivity extends WfcBaseActivity {
    private static final int REQUEST_PORTRAIT = 100;
    ImageView portraitImageView;
    TextInputEditText nameInputEditText;
    TextInputEditText descInputEditText;
    private String portrait;
    private MenuItem doneItem;

    @Override
    protected int contentLayout() {
        return R.layout.kit_create_channel_activity;
    }

    @Override
    protected void afterViews() {
        setTitle("创建频道");
    }

    void portraitClick() {
        startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_PORTRAIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PORTRAIT || resultCode != RESULT_OK || data == null || data.getData() == null) return;
        Uri uri = data.getData();
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            if (in == null) throw new IOException("no image at " + uri);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
            portrait = ChatManager.Instance().uploadMedia("channel.png", bytes.toByteArray());
            Glide.with(this).load(portrait).into(portraitImageView);
        } catch (IOException e) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
        }
    }

    void inputChannelName(Editable editable) {
        updateDone();
    }

    void inputChannelDesc(Editable editable) {
        updateDone();
    }

    private void updateDone() {
        if (doneItem != null) {
            doneItem.setEnabled(!text(nameInputEditText).isEmpty() && !text(descInputEditText).isEmpty());
        }
    }

    private static String text(TextInputEditText input) {
        return input.getText() == null ? "" : input.getText().toString().trim();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.kit_done, menu);
        doneItem = menu.findItem(R.id.kit_menu_done);
        updateDone();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.kit_menu_done) return super.onOptionsItemSelected(item);
        ChannelInfo channel = text(descInputEditText).isEmpty() ? null
                : ChatManager.Instance().createChannel(text(nameInputEditText), portrait, text(descInputEditText));
        if (channel == null) {
            Toast.makeText(this, "请填写频道名称和简介", Toast.LENGTH_SHORT).show();
            return true;
        }
        startActivity(new Intent(this, ChannelInfoActivity.class).putExtra("channelId", channel.channelId));
        finish();
        return true;
    }
}
