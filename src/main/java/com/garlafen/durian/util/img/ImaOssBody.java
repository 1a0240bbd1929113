/*
 * Describes one file to upload: its local path, its resource type ("1" for an image, otherwise a
 * video), a duration and a storage folder prefix chosen from ImgUploadType. getObjectKey builds
 * and caches the remote key. getCachePath supplies the local file to send, recompressed when it
 * decodes as an image.
 */
package com.garlafen.durian.util.img;

import android.util.Log;

import java.io.IOException;
import java.util.Date;

/**
 * 图片
 */
public class ImaOssBody {

    private static final String TYPE_AVATAR = "indulge/avatar";
    private static final String TYPE_USER = "indulge/user";
    private static final String TYPE_TOPIC = "indulge/topic";

    private static final String TAG = "ImaOssBody";
    /**
     * 资源类型 1.图片 2.视频
     */
    private String resourceType = "1";
    /**
     * 上传文件地址
     */
    private String imgPath;
    /**
     * 使用图片地址
     */
    private String objKey;
    private String type;
    private int duration;

    public ImaOssBody() {
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Unknown values leave the prefix as it was.
     */
    public void setType(@ImgUploadType.Type String type) {
        switch (type) {
            case ImgUploadType.AVATAR:
                this.type = TYPE_AVATAR;
                break;
            case ImgUploadType.USER:
                this.type = TYPE_USER;
                break;
            case ImgUploadType.QA_TOPIC:
                this.type = TYPE_TOPIC;
                break;
            default:
                break;
        }
    }

    public String getType() {
        return type;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    /**
     * Recompresses the file to at most 500 KB through BitmapSave. Any IOException, such as a file
     * that cannot be decoded as an image, falls back to the original path. Each call writes a new
     * cache file.
     */
    public String getCachePath() {
        try {
            String cacheImageFile = BitmapSave.getCacheImageFile(imgPath, 500);
            Log.i(TAG, "getCachePath: " + cacheImageFile);
            return cacheImageFile;
        } catch (IOException e) {
            Log.w(TAG, "getCachePath: ", e);
        }
        return imgPath;
    }

    /**
     * Built once and cached, so every later call during an upload returns the same key. For
     * example, the prefix indulge/avatar gives indulge/avatar/<millis>.jpg.
     */
    public String getObjectKey() {
        if (objKey == null) {
            if (resourceType.equals("1")) {
                objKey = type + "/" + new Date().getTime() + ".jpg";
            }else{
                String fileType = getFileType();
                objKey = type + "/" + new Date().getTime() + fileType;
            }
        }
        return objKey;
    }

    /**
     * 如果是视频文件获取文件后缀，默认.mp4
     *
     * @return
     */
    private String getFileType() {
        // For example, clip.mov gives .mov, and a path without a dot keeps .mp4.
        String fileType = ".mp4";
        if (imgPath.contains(".")) {
            String[] split = imgPath.split("\\.");
            if (split.length>0) {
                fileType = "."+split[split.length-1];
            }
        }
        return fileType;
    }
}
