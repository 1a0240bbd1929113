// Stands in for Android-PickerView (com.bigkoo.pickerview): a small replacement with only what the app calls.
// A dialog with one list per level; a lower level shows the children of the item chosen above it.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final float lineSpacing;
    private List<?> items1;
    private List<? extends List<?>> items2;
    private List<? extends List<? extends List<?>>> items3;
    private final int[] selected = new int[3];
    private ListView[] lists;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, float lineSpacing) {
        this.context = context;
        this.listener = listener;
        this.lineSpacing = lineSpacing;
    }

    // Wildcards let Kotlin pass a MutableList of a subtype of T.
    public void setPicker(List<? extends T> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<? extends T> options1, List<? extends List<? extends T>> options2) {
        setPicker(options1, options2, null);
    }

    public void setPicker(List<? extends T> options1, List<? extends List<? extends T>> options2,
                          List<? extends List<? extends List<? extends T>>> options3) {
        items1 = options1;
        items2 = options2;
        items3 = options3;
    }

    public void show() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout bar = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> dialog.dismiss());
        Button submit = new Button(context);
        submit.setText("确定");
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) listener.onOptionsSelect(selected[0], selected[1], selected[2], v);
        });
        bar.addView(cancel);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(submit);

        LinearLayout columns = new LinearLayout(context);
        int levels = items3 != null ? 3 : items2 != null ? 2 : 1;
        lists = new ListView[levels];
        for (int i = 0; i < levels; i++) {
            final int level = i;
            ListView list = new ListView(context);
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            list.setOnItemClickListener((parent, view, position, id) -> {
                selected[level] = position;
                for (int j = level + 1; j < 3; j++) selected[j] = 0;
                fill(level + 1);
            });
            lists[i] = list;
            columns.addView(list, new LinearLayout.LayoutParams(0, (int) (250 * density), 1f));
        }
        fill(0);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(columns);
        dialog.setContentView(root);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /** Shows the items of each level from {@code from} down, following the choices above. */
    private void fill(int from) {
        for (int i = from; i < lists.length; i++) {
            List<String> texts = new ArrayList<>();
            List<?> items = column(i);
            if (items != null) for (Object item : items) texts.add(text(item));
            if (selected[i] >= texts.size()) selected[i] = 0;
            lists[i].setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, texts) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView row = (TextView) super.getView(position, convertView, parent);
                    // A multiplier under 1 acts as 1 here, but large values are not capped, unlike
                    // the wheel in Android-PickerView, which keeps the multiplier between 1 and 4.
                    // For example, a 40 px text size with a multiplier of 1.5 gives 10 px of
                    // padding above and below each row.
                    int pad = (int) (row.getTextSize() * Math.max(0f, lineSpacing - 1f) / 2);
                    row.setPadding(row.getPaddingLeft(), pad, row.getPaddingRight(), pad);
                    return row;
                }
            });
            if (!texts.isEmpty()) {
                lists[i].setItemChecked(selected[i], true);
                lists[i].setSelection(selected[i]);
            }
        }
    }

    private List<?> column(int level) {
        if (level == 0) return items1;
        if (level == 1) return at(items2, selected[0]);
        List<? extends List<?>> towns = at(items3, selected[0]);
        return towns == null ? null : at(towns, selected[1]);
    }

    private static <E> E at(List<E> list, int index) {
        return list == null || index >= list.size() ? null : list.get(index);
    }

    private static String text(Object item) {
        return item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
    }
}
