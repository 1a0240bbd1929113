// Stands in for RxGalleryFinal (cn.finalteam.rxgalleryfinal): a small replacement with only what the app calls.
package cn.finalteam.rxgalleryfinal.rxbus;

/** Receives the gallery's result; the stand-in calls onEvent once per pick. */
public abstract class RxBusResultDisposable<T> {
    public abstract void onEvent(T t) throws Exception;
}
