/*
 * Callback interface whose single method receives four int values.
 */
package com.alvara.dt56.listener;

public interface onPinPuListener {
    void OnPinPu(int mAnalyzeWave_Top, int mAnalyzeWave_Bottom, int BinPu_StartPos, int BinPu_StopPos);
}
