package com.garlafen.durian.util.img;

import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * One uploaded file; after the access-URL step, path is its URL.
 */
public class OssResult {
    private String path;
    private PutObjectResult putResult;
    private String type;
    private int duration;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPutResult(PutObjectResult putResult) {
        this.putResult = putResult;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
