/*
 * Callback interface declaring six no-argument methods, one for each click action.
 */
package com.alvara.dt56.listener;

public interface OnPopupWindowOnclick {
    void onWaveDeleteClick();

    void onWaveYaSuoClick();

    void onWaveLaShenClick();

    void onWaveFanXiangClick();

    void onJiasuduSuduClick();

    void onDeleteClick();


}
