/*
 * Callback interface with three methods, taking a String, an int color and an int.
 */
package com.alvara.dt56.listener;

public interface OnGeXingHuaSetListener {

    void onSetTime(String s);

    void onColorSuccess(int color);

    void onLineSize(int num);
}
