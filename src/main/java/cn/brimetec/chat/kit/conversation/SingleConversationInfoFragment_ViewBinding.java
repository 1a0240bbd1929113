/*
 * Connects a conversation info fragment to its layout: the member list and two switch buttons
 * become fragment fields, and three option rows get debounced click listeners calling the
 * fragment's clear, search and file record methods. Those rows are kept in private fields only so
 * unbind can detach their listeners; unbind clears everything and throws if called twice.
 */
package cn.brimetec.chat.kit.conversation;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.brimetec.chat.kit.R;

import com.kyleduo.switchbutton.SwitchButton;

public class SingleConversationInfoFragment_ViewBinding implements Unbinder {
    private SingleConversationInfoFragment target;

    private View view2131296726;
    private View view2131296921;
    private View view2131296808;

    /**
     * All six lookups are required, so a layout lacking any of these ids makes construction fail.
     */
    public SingleConversationInfoFragment_ViewBinding(final SingleConversationInfoFragment target, View source) {
        this.target = target;

        View view;
        target.memberReclerView = Utils.findRequiredViewAsType(source, R.id.memberRecyclerView, "field 'memberReclerView'", RecyclerView.class);
        target.stickTopSwitchButton = Utils.findRequiredViewAsType(source, R.id.stickTopSwitchButton, "field 'stickTopSwitchButton'", SwitchButton.class);
        target.silentSwitchButton = Utils.findRequiredViewAsType(source, R.id.silentSwitchButton, "field 'silentSwitchButton'", SwitchButton.class);
        // The clickable rows get no fragment field; the private field is their only reference and
        // exists for unbind.
        view = Utils.findRequiredView(source, R.id.clearMessagesOptionItemView, "method 'clearMessage'");
        view2131296726 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearMessage();
            }
        });
        view = Utils.findRequiredView(source, R.id.searchMessageOptionItemView, "method 'searchGroupMessage'");
        view2131296921 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.searchGroupMessage();
            }
        });
        view = Utils.findRequiredView(source, R.id.fileRecordOptionItemView, "method 'fileRecord'");
        view2131296808 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.fileRecord();
            }
        });
    }

    @Override
    public void unbind() {
        SingleConversationInfoFragment target = this.target;
        // A null target means unbind already ran; the second call throws rather than detaching
        // listeners twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.memberReclerView = null;
        target.stickTopSwitchButton = null;
        target.silentSwitchButton = null;

        // Listeners are removed so the rows no longer call into the released fragment.
        view2131296726.setOnClickListener(null);
        view2131296726 = null;
        view2131296921.setOnClickListener(null);
        view2131296921 = null;
        view2131296808.setOnClickListener(null);
        view2131296808 = null;
    }
}
