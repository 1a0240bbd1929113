/*
 * Fills the editor with the group's announcement after views are set up; onTextChanged enables
 * done only while the trimmed text differs from the stored announcement. Done sends the text
 * through setGroupAnnouncement, closing on success and showing a toast on failure.
 */
package cn.brimetec.chat.kit.group;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import cn.brimetec.chat.kit.R;
import cn.brimetec.chat.kit.WfcBaseActivity;
import cn.wildfirechat.model.GroupInfo;
import cn.wildfirechat.remote.ChatManager;

/**
 * Edits a group's announcement (extra "groupId"); done is enabled once the text differs from the
 * current one.
 */
public class SetGroupAnnouncementActivity extends WfcBaseActivity {
    EditText announcementEditText;
    private GroupInfo group;
    private MenuItem doneItem;

    @Override
    protected int contentLayout() {
        return R.layout.kit_set_group_announcement_activity;
    }

    @Override
    protected void afterViews() {
        setTitle("群公告");
        group = ChatManager.Instance().getGroupInfo(getIntent().getStringExtra("groupId"));
        // A null announcement is shown as empty, matching the "" that onTextChanged compares
        // against.
        announcementEditText.setText(group.announcement == null ? "" : group.announcement);
    }

    void onTextChanged() {
        // A missing group or announcement counts as "", e.g. stored "hi" and typed "  hi " compare
        // equal after trim, so done stays disabled.
        String current = group == null || group.announcement == null ? "" : group.announcement;
        // doneItem is null until the menu exists; onCreateOptionsMenu calls this once to set the
        // first state.
        if (doneItem != null) doneItem.setEnabled(!announcementEditText.getText().toString().trim().equals(current));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.kit_done, menu);
        doneItem = menu.findItem(R.id.kit_menu_done);
        onTextChanged();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.kit_menu_done) return super.onOptionsItemSelected(item);
        // The untrimmed text is sent, so leading and trailing spaces are kept.
        if (ChatManager.Instance().setGroupAnnouncement(group.target, announcementEditText.getText().toString())) {
            Toast.makeText(this, "群公告已发布", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, "你已不在此群", Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
