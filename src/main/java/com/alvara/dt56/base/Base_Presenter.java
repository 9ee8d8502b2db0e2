/*
 * Holds its view only through a WeakReference, so a destroyed activity can still be
 * garbage-collected. getView returns null after detachView or once the view is collected, and
 * isViewAttached checks both cases.
 */
package com.alvara.dt56.base;

import java.lang.ref.WeakReference;

public class Base_Presenter<V extends Base_View>
        implements Presenter<V> {
    private WeakReference<V> viewRef;

    public Base_Presenter(V view) {
        attachView(view);
    }

    @Override
    public void attachView(V view) {
        viewRef = new WeakReference<V>(view);
    }

    public V getView() {
        if(viewRef == null) {
            return null;
        }else {
            return viewRef.get();
        }
    }

    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    @Override
    public void detachView() {

        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }
}
