package com.alsarex.spacebridge.iot.present;

import com.alsarex.spacebridge.iot.base.IBaseView;

import java.lang.ref.WeakReference;

/**
 * Holds the view weakly; getView() is null once the view is detached or collected.
 */
public class BasePresenter<V extends IBaseView> implements IBasePresenter<V> {
    private WeakReference<V> viewRef;

    public BasePresenter(V view) {
        attachView(view);
    }

    @Override
    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void detachView(boolean retainInstance) {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }
}
