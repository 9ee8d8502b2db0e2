/*
 * Three setup callbacks that the base activities call during onCreate.
 */
package com.alvara.dt56.base;

public interface Base_View {
    void initVariables();
    void initViews();
    void loadData();
}
