/*
 * Keeps the attached view only through a weak reference, so getView returns null before attachView
 * or once the view has been collected.
 */
package solrorix.com.wifi.smartsocket.mvp.presenter;

import java.lang.ref.WeakReference;

public abstract class BasePresenter<V extends BaseView> {

    private WeakReference<V> mWeakReference;

    public V getView() {
        return mWeakReference == null ? null : mWeakReference.get();
    }

    public boolean isViewAttached() {
        return getView() != null;
    }

    public void attachView(V mvpView) {
        mWeakReference = new WeakReference<V>(mvpView);
    }
}
