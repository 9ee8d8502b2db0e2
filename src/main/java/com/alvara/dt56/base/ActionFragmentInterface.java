/*
 * Declares two argument-free calls, attachView and detachView, that each implementer must provide.
 */
package com.alvara.dt56.base;

public interface ActionFragmentInterface {

    void attachView();

    void detachView();

}
