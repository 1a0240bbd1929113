/*
 * Upload category names accepted by ImaOssBody.setType, which maps each one to a storage folder
 * prefix.
 */
package com.garlafen.durian.util.img;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ImgUploadType {
    /**
     * Source-only marker that lets lint restrict annotated String parameters to these three
     * constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({AVATAR, USER, QA_TOPIC})
    public @interface Type {}
    /**
     * 需求图片类型-头像
     */
    public static final String AVATAR = "AVATAR";
    /**
     * 需求图片类型-用户上传
     */
    public static final String USER = "USER";
    /**
     * 需求图片类型-问答话题
     */
    public static final String QA_TOPIC = "QA_TOPIC";
}
