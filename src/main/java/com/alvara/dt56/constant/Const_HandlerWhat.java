/*
 * Holds one int message code, Set_FileList, with value 0.
 */
package com.alvara.dt56.constant;

public class Const_HandlerWhat {
	/**设置文件列表*/
	public static final int Set_FileList = 0x0;//设置文件列表
}
