/*
 * Prefills the editor with the current group name and puts the cursor at its end; onTextChanged
 * enables done only while the trimmed text is not empty. Done sends the text through
 * modifyGroupName, closing on success and showing a toast on failure.
 */
package cn.brimetec.chat.kit.group;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import cn.brimetec.chat.kit.R;
import cn.brimetec.chat.kit.WfcBaseActivity;
import cn.wildfirechat.remote.ChatManager;

/**
 * Renames a group (extra "groupId"); done is enabled only while the name is not empty.
 */
public class SetGroupNameActivity extends WfcBaseActivity {
    EditText nameEditText;
    private String groupId;
    private MenuItem doneItem;

    @Override
    protected int contentLayout() {
        return R.layout.kit_set_group_name_activity;
    }

    @Override
    protected void afterViews() {
        setTitle("修改群聊名称");
        groupId = getIntent().getStringExtra("groupId");
        // The group lookup is used without a null check, so the "groupId" extra must name a known
        // group.
        nameEditText.setText(ChatManager.Instance().getGroupInfo(groupId).name);
        // Puts the cursor after the last character so typing continues the name.
        nameEditText.setSelection(nameEditText.length());
    }

    void onTextChanged() {
        // Whitespace-only input such as "   " counts as empty and disables done.
        if (doneItem != null) doneItem.setEnabled(!nameEditText.getText().toString().trim().isEmpty());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.kit_done, menu);
        doneItem = menu.findItem(R.id.kit_menu_done);
        // Sets done's first state once the menu item exists.
        onTextChanged();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.kit_menu_done) return super.onOptionsItemSelected(item);
        // The untrimmed text is sent; the trim above only gates the button.
        if (ChatManager.Instance().modifyGroupName(groupId, nameEditText.getText().toString())) {
            Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, "群聊名称不能为空", Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
