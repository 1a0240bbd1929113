package cn.brimetec.chat.kit.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A settings row: its title (android:text), tapped as a whole.
 */
public class OptionItemView extends AppCompatTextView {
    public OptionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
