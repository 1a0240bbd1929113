/*
 * Wires five option rows of GroupManageFragment to its setting methods using debounced click
 * listeners, and stores two of those rows in fields on the fragment. It implements Unbinder
 * directly rather than extending the activity base binding. Each row view is kept here so that
 * unbind can remove every listener and clear the fragment's fields. Every id is required, so a
 * layout missing any row fails in the constructor.
 */
package cn.brimetec.chat.kit.group.manage;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.brimetec.chat.kit.R;
import cn.brimetec.chat.kit.widget.OptionItemView;

public class GroupManageFragment_ViewBinding implements Unbinder {
  private GroupManageFragment target;

  private View joinOptionItemViewView;
  private View searchOptionItemViewView;
  private View managerOptionItemViewView;
  private View muteOptionItemViewView;
  private View permissionOptionItemViewView;

  /**
   * There is no constructor that reads a window; the caller passes the root view to search, and
   * the view lookups start from that view alone.
   */
  public GroupManageFragment_ViewBinding(final GroupManageFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.joinOptionItemView, "field 'joinOptionItemView' and method 'showJoinTypeSetting'");
    target.joinOptionItemView = Utils.castView(view, R.id.joinOptionItemView, "field 'joinOptionItemView'", OptionItemView.class);
    joinOptionItemViewView = view;
    // Debouncing means a quick double tap on the row opens the join type setting only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showJoinTypeSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.searchOptionItemView, "field 'searchOptionItemView' and method 'showSearchSetting'");
    target.searchOptionItemView = Utils.castView(view, R.id.searchOptionItemView, "field 'searchOptionItemView'", OptionItemView.class);
    searchOptionItemViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSearchSetting();
      }
    });
    // The manager, mute and permission rows have no field on the fragment. Their views are found
    // only to attach listeners, and they are kept in this class only so those listeners can be
    // removed later.
    view = Utils.findRequiredView(source, R.id.managerOptionItemView, "method 'showGroupManagerSetting'");
    managerOptionItemViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showGroupManagerSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.muteOptionItemView, "method 'showGroupMuteSetting'");
    muteOptionItemViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showGroupMuteSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.permissionOptionItemView, "method 'showMemberPermissionSetting'");
    permissionOptionItemViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMemberPermissionSetting();
      }
    });
  }

  @Override
  public void unbind() {
    GroupManageFragment target = this.target;
    // A repeated unbind throws instead of acting on views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the two rows that the fragment holds as fields are cleared on it.
    target.joinOptionItemView = null;
    target.searchOptionItemView = null;

    // All five listeners are removed, including the three rows that have no fragment field,
    // because each anonymous listener refers to the fragment.
    joinOptionItemViewView.setOnClickListener(null);
    joinOptionItemViewView = null;
    searchOptionItemViewView.setOnClickListener(null);
    searchOptionItemViewView = null;
    managerOptionItemViewView.setOnClickListener(null);
    managerOptionItemViewView = null;
    muteOptionItemViewView.setOnClickListener(null);
    muteOptionItemViewView = null;
    permissionOptionItemViewView.setOnClickListener(null);
    // No parent binding exists, so unbind ends here with no super call.
    permissionOptionItemViewView = null;
  }
}
