/*
 * Writes bitmaps as JPEG in three ways: to an app cache folder under a size cap, to a given path,
 * or into the shared image collection through MediaStore. getCacheImageFile chains BitmapReader
 * (1920px box, EXIF rotation) with compressSave and returns the new file's path. GIF paths are
 * returned unchanged.
 */
package com.garlafen.durian.util.img;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.garlafen.durian.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BitmapSave {

    private static final String TAG = "BitmapSave";

    /**
     * Resolved when the class loads, so App.instance must already be set by then.
     */
    public static final String cachePath = App.instance.getCacheDir().getAbsolutePath() + File.separator + "cache" +
            "/";

    public static String getCacheImageFile(String org_path, int maxSize) throws IOException {
        String type = "jpeg";
        // The extension is whatever follows the last dot. For example, photo.GIF gives GIF, which
        // matches case-insensitively and skips re-encoding.
        String[] s = org_path.split("\\.");
        if (s.length > 0) {
            type = s[s.length - 1];
        }
        if (type.equalsIgnoreCase("gif")) {
            return org_path;
        }
        Bitmap bitmap = BitmapReader.readFromPath(org_path, new BitmapReader.Config(1920, 1920)
                .setCheckAngle(true));
        // File names are timestamps to the millisecond, so two calls in the same millisecond write
        // to the same file, and the later one overwrites it.
        String name = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.CHINA).format(new Date());
        String cachePath = BitmapSave.cachePath;
        File saveDir = new File(cachePath);
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }

        // compressSave writes JPEG whatever the source type.
        File saveFile = new File(cachePath + name + ".jpeg");
        if (!saveFile.exists()) {
            boolean result = saveFile.createNewFile();
            Log.i(TAG, "getCacheImageFile: 创建" + (result ? "成功" : "失败"));
        }

        return compressSave(maxSize, bitmap, saveFile);
    }

    public static String saveToPath(Bitmap bitmap, String filePath) throws IOException {
        File file = new File(filePath);

        if (!file.getParentFile().exists()) {
            if (file.getParentFile().mkdirs()) {
                Log.d(TAG, "crate folder success ……");
            } else {
                Log.w(TAG, "crate folder fail ……");
            }
        }
        return save(bitmap, file);
    }

    /**
     * Writes at quality 100 with no size limit and overwrites any existing file.
     */
    public static String save(Bitmap bitmap, File file) throws IOException {
        FileOutputStream fos = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.close();
        return file.getAbsolutePath();
    }

    /**
     * @param maxSize 单位kb
     */
    public static String compressSave(Integer maxSize, Bitmap bitmap, File file) throws IOException {
        FileOutputStream fos = new FileOutputStream(file);
        int option = 100;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, option, outputStream);
        // Lowers quality one step at a time until the JPEG fits within maxSize KB; for example,
        // 500 means 512000 bytes. The pre-decrement ends the loop after quality 1, so the output
        // can still exceed the cap. A null maxSize keeps quality 100.
        while (maxSize != null && outputStream.size() > maxSize * 1024 && --option != 0) {
            outputStream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, option, outputStream);
        }
        fos.write(outputStream.toByteArray(), 0, outputStream.size());
        outputStream.close();
        fos.close();
        return file.getAbsolutePath();
    }

    /**
     * Inserts an image/jpeg row into external media storage and streams the bitmap into it. Any
     * exception is printed and reported as false.
     */
    public static boolean addPictureToAlbum(Context context, Bitmap bitmap, String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.DESCRIPTION, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try {
            OutputStream os = context.getContentResolver().openOutputStream(uri);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
