/*
 * Wires three chat room text views in a fragment's layout to one handler, joinChatRoom, which
 * receives the clicked view so it can tell the rooms apart. No fragment fields are filled. The
 * binding only keeps the three views so unbind can remove their click listeners, and unbind works
 * only once.
 */
package cn.brimetec.chat.kit.chatroom;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.brimetec.chat.kit.R;

public class ChatRoomListFragment_ViewBinding implements Unbinder {
  private ChatRoomListFragment target;

  private View chatRoomView0;
  private View chatRoomView1;
  private View chatRoomView2;

  public ChatRoomListFragment_ViewBinding(final ChatRoomListFragment target, View source) {
    this.target = target;

    View view;
    // If any of the three ids is missing from source, the lookup throws with joinChatRoom named in
    // the message. Views found before the missing one are already wired at that point.
    view = Utils.findRequiredView(source, R.id.chatRoomTextView_0, "method 'joinChatRoom'");
    chatRoomView0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.joinChatRoom(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.chatRoomTextView_1, "method 'joinChatRoom'");
    chatRoomView1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.joinChatRoom(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.chatRoomTextView_2, "method 'joinChatRoom'");
    chatRoomView2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.joinChatRoom(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Checks the field directly because there are no target fields to clear; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;


    chatRoomView0.setOnClickListener(null);
    chatRoomView0 = null;
    chatRoomView1.setOnClickListener(null);
    chatRoomView1 = null;
    chatRoomView2.setOnClickListener(null);
    chatRoomView2 = null;
  }
}
