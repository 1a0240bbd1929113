package com.garlafen.durian.util.img;

import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * One uploaded file; after the access-URL step, path is its URL.
 */
public class OssResult {
    private String path;
    private PutObjectResult p;
    private String type;
    private int duration;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setP(PutObjectResult p) {
        this.p = p;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
