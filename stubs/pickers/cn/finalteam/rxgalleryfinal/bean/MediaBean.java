// Stands in for RxGalleryFinal (cn.finalteam.rxgalleryfinal): a small replacement with only what the app calls.
package cn.finalteam.rxgalleryfinal.bean;

/** One picked image. */
public class MediaBean {
    private final String originalPath;

    public MediaBean(String originalPath) {
        this.originalPath = originalPath;
    }

    /** Absolute path of the image file. */
    public String getOriginalPath() {
        return originalPath;
    }
}
