/*
 * Evaluated once at class load from the stored device type (default "HC-DT56"), with slashes
 * turned into dashes.
 */
package com.alvara.dt56.base;

import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.Utl_SP;

public class Const_Browse_Type {

    // 文件浏览的保存目录，由设备型号生成
    public static final String SAVE_FILE_PATH[] = new String[]{ Utl_SP.getObject(BaseApp.getInstance(), Utl_Common.devType, "HC-DT56").replace("/","-") + "数据"};

}
