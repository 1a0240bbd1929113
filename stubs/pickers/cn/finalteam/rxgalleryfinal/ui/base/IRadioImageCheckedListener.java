// Stands in for RxGalleryFinal (cn.finalteam.rxgalleryfinal): a small replacement with only what the app calls.
package cn.finalteam.rxgalleryfinal.ui.base;

/** Told about the image after "crop"; the stand-in passes the picked java.io.File through uncropped. */
public interface IRadioImageCheckedListener {
    void cropAfter(Object t);

    /** true closes the gallery after cropAfter, false keeps it open for another pick. */
    boolean isActivityFinish();
}
