// Stands in for RxGalleryFinal (cn.finalteam.rxgalleryfinal): a small replacement with only what the app calls.
// Lists the images in the device's pictures folder, newest first, in a dialog and hands back the
// chosen absolute path(s). Crop is a pass-through: the picked file goes to cropAfter unchanged.
package cn.finalteam.rxgalleryfinal;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import cn.finalteam.rxgalleryfinal.ui.base.IRadioImageCheckedListener;

public class RxGalleryFinalApi {
    private static final String TAG = "RxGalleryFinalApi";
    private final Activity activity;
    private RxBusResultDisposable<ImageRadioResultEvent> radioResult;
    private IRadioImageCheckedListener cropListener;

    private RxGalleryFinalApi(Activity activity) {
        this.activity = activity;
    }

    public static RxGalleryFinalApi getInstance(Activity activity) {
        return new RxGalleryFinalApi(activity);
    }

    /** The stand-in lists images only, so there is no media type or mode to choose. */
    public RxGalleryFinalApi setType(int type, int mode) {
        return this;
    }

    public RxGalleryFinalApi setImageRadioResultEvent(RxBusResultDisposable<ImageRadioResultEvent> result) {
        radioResult = result;
        return this;
    }

    /** Opens the single-pick gallery. */
    public void open() {
        final List<File> images = images();
        AlertDialog.Builder builder = dialog(activity, images);
        final ListView list = images.isEmpty() ? null : list(activity, images, false);
        if (list != null) builder.setView(list);
        final AlertDialog dialog = builder.show();
        if (list == null) return;
        list.setOnItemClickListener((parent, view, position, id) -> {
            File file = images.get(position);
            deliver(radioResult, new ImageRadioResultEvent(new MediaBean(file.getAbsolutePath())));
            if (cropListener != null) cropListener.cropAfter(file);
            if (cropListener == null || cropListener.isActivityFinish()) dialog.dismiss();
        });
    }

    /**
     * The crop flag is ignored here, so the picked file is delivered uncropped; in RxGalleryFinal,
     * true opens a crop screen after the pick.
     */
    public static void openRadioSelectImage(Activity activity, RxBusResultDisposable<ImageRadioResultEvent> result, boolean crop) {
        getInstance(activity).setImageRadioResultEvent(result).open();
    }

    /** Opens the single-pick gallery; the listener set by onCropImageResult then gets the file. */
    public RxGalleryFinalApi openGalleryRadioImgDefault(RxBusResultDisposable<ImageRadioResultEvent> result) {
        setImageRadioResultEvent(result).open();
        return this;
    }

    public void onCropImageResult(IRadioImageCheckedListener listener) {
        cropListener = listener;
    }

    /** Opens the gallery with ticks; "确定" hands back up to maxSize ticked images. */
    public static void openMultiSelectImage(final Activity activity, final int maxSize, final RxBusResultDisposable<ImageMultipleResultEvent> result) {
        final List<File> images = images();
        AlertDialog.Builder builder = dialog(activity, images);
        if (!images.isEmpty()) {
            final ListView list = list(activity, images, true);
            list.setOnItemClickListener((parent, view, position, id) -> {
                if (list.getCheckedItemCount() > maxSize) {
                    list.setItemChecked(position, false);
                    Toast.makeText(activity, "最多只能选择" + maxSize + "张", Toast.LENGTH_SHORT).show();
                }
            });
            builder.setView(list).setPositiveButton("确定", (d, which) -> {
                List<MediaBean> picked = new ArrayList<>();
                SparseBooleanArray checked = list.getCheckedItemPositions();
                for (int i = 0; i < images.size(); i++) {
                    if (checked.get(i)) picked.add(new MediaBean(images.get(i).getAbsolutePath()));
                }
                if (!picked.isEmpty()) deliver(result, new ImageMultipleResultEvent(picked));
            });
        }
        builder.show();
    }

    private static AlertDialog.Builder dialog(Activity activity, List<File> images) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("选择图片").setNegativeButton("取消", null);
        if (images.isEmpty()) builder.setMessage("没有图片");
        return builder;
    }

    private static ListView list(Activity activity, List<File> images, boolean multiple) {
        List<String> names = new ArrayList<>();
        for (File f : images) names.add(f.getName());
        ListView list = new ListView(activity);
        list.setChoiceMode(multiple ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        list.setAdapter(new ArrayAdapter<>(activity, multiple ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_1, names));
        return list;
    }

    /** Image files directly in the pictures folder, newest first. */
    private static List<File> images() {
        List<File> images = new ArrayList<>();
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && f.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|webp|bmp)")) images.add(f);
            }
        }
        images.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return images;
    }

    private static <T> void deliver(RxBusResultDisposable<T> result, T event) {
        if (result == null) return;
        try {
            result.onEvent(event);
        } catch (Exception e) {
            Log.e(TAG, "onEvent failed", e);
        }
    }
}
