/*
 * Contract for attaching a view to a presenter and releasing it.
 */
package com.alvara.dt56.base;

public interface Presenter<V> {
    void attachView(V view);

    void detachView();

}
