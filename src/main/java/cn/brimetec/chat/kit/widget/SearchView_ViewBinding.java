/*
 * Binds a search widget's edit text and cancel control, routes cancel clicks to the widget's
 * handler, and clears both in unbind.
 */
package cn.brimetec.chat.kit.widget;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.brimetec.chat.kit.R;

public class SearchView_ViewBinding implements Unbinder {
    private SearchView target;

    private View cancelView;

    public SearchView_ViewBinding(SearchView target) {
        // SearchView is itself the view tree, so it serves as both target and source.
        this(target, target);
    }

    public SearchView_ViewBinding(final SearchView target, View source) {
        this.target = target;

        View view;
        target.mEditText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'mEditText'", EditText.class);
        // The cancel control is stored as a plain View, so the field needs no cast.
        view = Utils.findRequiredView(source, R.id.search_cancel, "field 'mCancelView' and method 'onCancelClick'");
        target.mCancelView = view;
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancelClick();
            }
        });
    }

    @Override
    public void unbind() {
        SearchView target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mEditText = null;
        target.mCancelView = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
