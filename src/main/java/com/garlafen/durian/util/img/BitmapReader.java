/*
 * Decodes an image file into a Bitmap and can shrink it to fit a target box and turn it upright.
 * With a Config, it first reads only the bounds to pick a sample size and then decodes at that
 * size. It applies the EXIF rotation when asked. If a side still exceeds the target, it scales the
 * image by drawing it onto a smaller bitmap. Without a Config, the file is decoded at full size as
 * is.
 */
package com.garlafen.durian.util.img;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class BitmapReader {
    public static Bitmap readFromPath(String path, Config config) throws IOException {
        FileInputStream fis = new FileInputStream(path);
        BufferedInputStream bis = new BufferedInputStream(fis);
        Bitmap bitmap;
        if (config != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            //只解析图片边沿，获取宽高
            options.inJustDecodeBounds = true;
            // Bounds-only pass: no pixels are allocated, only outWidth and outHeight are filled.
            BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);

            //计算缩放比
            int org_width = options.outWidth;
            int org_height = options.outHeight;

            double scale_width = org_width / config.targetWidth;
            double scale_height = org_height / config.targetHeight;

            options.inSampleSize = 1;

            // Subsampling starts only when a side is at least twice its target and uses the floor
            // of the larger ratio. For example, 4000x3000 against 1920x1920 gives ratios 2.08 and
            // 1.56, so inSampleSize is 2 and the decode is about 2000x1500.
            if (scale_width >= 2 || scale_height >= 2) {
                int scale = scale_height > scale_width ? ((int) Math.floor(scale_height)) :
                        ((int) Math.floor(scale_width));
                options.inSampleSize = scale;
            }

            //根据缩放比读取文件生成Bitmap
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeStream(bis, null, options);
        } else {
            //若没有缩略要求，直接生成Bitmap
            bitmap = BitmapFactory.decodeStream(bis);
        }
        bis.close();
        fis.close();
        // A null result means the data could not be decoded, and it is reported as an IOException.
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }

        if (config != null) {
            if (config.checkAngle) {
                //按EXIF方向旋转
                int angle = readPictureDegree(path);
                if (angle != 0) {
                    Matrix matrix = new Matrix();
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    matrix.postRotate(angle);
                    // Rotation is applied before the final size check because a 90 or 270 degree
                    // turn swaps width and height.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                }
            }
        }

        if (config != null && (bitmap.getWidth() > config.targetWidth || bitmap.getHeight() > config
                .targetHeight)) {

            //仍超过目标尺寸时，进行缩略
            double scale_height = bitmap.getHeight() / config.targetHeight;
            double scale_width = bitmap.getWidth() / config.targetWidth;
            // Continuing the example, 2000x1500 gives ratios 1.04 and 0.78, so both sides are
            // divided by 1.04 to about 1920x1440. Using the larger ratio keeps the aspect ratio
            // and makes both sides fit.
            double scale = scale_height > scale_width ? scale_height : scale_width;//缩放比，选取height、width各自缩放比大的那个
            Rect dstRect = new Rect(0, 0, (int) (bitmap.getWidth() / scale), (int) (bitmap.getHeight() / scale));
            Bitmap dstBitmap = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888);
            Canvas mCanvas = new Canvas(dstBitmap);
            mCanvas.drawBitmap(bitmap,
                    null,
                    dstRect,
                    new Paint(Paint.FILTER_BITMAP_FLAG));
            //回收大图
            bitmap.recycle();
            return dstBitmap;
        } else {
            return bitmap;
        }
    }

    /**
     * Maps the EXIF orientation tag to the degrees passed to Matrix.postRotate. A missing tag, or
     * any value other than the three plain rotations, including mirrored ones, yields 0.
     */
    private static int readPictureDegree(String path) throws IOException {
        int degree = 0;
        ExifInterface exifInterface = new ExifInterface(path);
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
        }
        return degree;
    }

    /**
     * Target box in pixels for BitmapReader. Angle checking stays off unless setCheckAngle(true)
     * is chained, which works because the setter returns this.
     */
    public static class Config {
        /**
         * 宽 单位px
         */
        double targetWidth;

        /**
         * 高 单位px
         */
        double targetHeight;

        /**
         * 是否检测旋转角度
         */
        boolean checkAngle = false;

        public Config(double width, double height) {
            targetWidth = width;
            targetHeight = height;
        }

        public Config setCheckAngle(boolean checkAngle) {
            this.checkAngle = checkAngle;
            return this;
        }
    }
}
