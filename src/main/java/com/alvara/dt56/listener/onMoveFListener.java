/*
 * Callback interface with a single method, onMoveF, that receives an int.
 */
package com.alvara.dt56.listener;

public interface onMoveFListener {

    void onMoveF(int num);

}
