// Stands in for AndroidPicker (cn.qqtheme.framework.picker.DatePicker): a small replacement with only
// what the app calls. It shows the platform date picker in a dialog and hands back "yyyy", "MM", "dd".
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Wraps the platform android.widget.DatePicker in a Dialog with a cancel, title and submit bar,
 * where AndroidPicker shows wheels in a popup at the bottom of the screen; only a minimum date is
 * applied, and submit dismisses the dialog before reporting the date.
 */
public class DatePicker {
    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    private final Activity activity;
    private CharSequence title;
    private Long minDate;
    private Integer titleColor, cancelColor, submitColor, topLineColor;
    private OnYearMonthDayPickListener listener;

    public DatePicker(Activity activity) {
        this.activity = activity;
    }

    // The platform picker lays out and scrolls on its own; these have nothing to change.
    public void setUseWeight(boolean useWeight) {
    }

    public void setResetWhileWheel(boolean resetWhileWheel) {
    }

    // The platform picker draws its own numbers, labels and dividers.
    public void setTextColor(int color) {
    }

    public void setLabelTextColor(int color) {
    }

    public void setDividerColor(int color) {
    }

    public void setTitleText(CharSequence title) {
        this.title = title;
    }

    /** The earliest date that can be picked; month is 1-12. */
    public void setRangeStart(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        minDate = c.getTimeInMillis();
    }

    public void setTitleTextColor(int color) {
        titleColor = color;
    }

    public void setCancelTextColor(int color) {
        cancelColor = color;
    }

    public void setSubmitTextColor(int color) {
        submitColor = color;
    }

    public void setTopLineColor(int color) {
        topLineColor = color;
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final android.widget.DatePicker picker = new android.widget.DatePicker(activity);
        if (minDate != null) picker.setMinDate(minDate);

        Button cancel = new Button(activity);
        cancel.setText("取消");
        if (cancelColor != null) cancel.setTextColor(cancelColor);
        cancel.setOnClickListener(v -> dialog.dismiss());
        TextView titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER);
        if (title != null) titleView.setText(title);
        if (titleColor != null) titleView.setTextColor(titleColor);
        Button submit = new Button(activity);
        submit.setText("确定");
        if (submitColor != null) submit.setTextColor(submitColor);
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onDatePicked(String.format(Locale.US, "%04d", picker.getYear()),
                        String.format(Locale.US, "%02d", picker.getMonth() + 1),
                        String.format(Locale.US, "%02d", picker.getDayOfMonth()));
            }
        });
        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // AndroidPicker shows its top line by default, but here the line appears only once
        // setTopLineColor has been called.
        if (topLineColor != null) {
            View line = new View(activity);
            line.setBackgroundColor(topLineColor);
            root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
        }
        root.addView(picker);
        dialog.setContentView(root);
        dialog.show();
    }
}
