/*
 * Extends Base_View with three callbacks that take an int height, a boolean date-check result and
 * a version string.
 */
package com.alvara.dt56.view;

import com.alvara.dt56.base.Base_View;

public interface HomeView extends Base_View{
    void onShowSeekBar(int curHeight);
    void onCheckJianDingDate(boolean date);//检查仪器是否过检定日期

    void onSetVersion(String version);

}
