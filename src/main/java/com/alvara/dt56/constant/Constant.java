/*
 * Shared constants: device model strings, upload-target codes, two serial baud rates and the two
 * pile-creation modes. HCDT58 and DT58 hold the same string, so a comparison against either one
 * matches.
 */
package com.alvara.dt56.constant;

public class Constant {
	/** DT56 */
	public static final String HCDT56 = "DT56";
	/** DT58 */
	public static final String HCDT58 = "DT58";
	public static final String DT58 = "DT58";

	public static final int UPLOAD_HC = 0x0;
	/**上传 到其他*/
	public static final int UPLOAD_Other = 0x1;

	/**115200*/
	public static final int SerialPort_115200 = 115200;
	/**921600*/
	public static final int SerialPort_921600 = 921600;

	public static final int Act_PileDetection_LastPile = 0x0;// 从上一桩复制

	public static final int Act_PileDetection_NewPile = 0x1;// 新桩号
}
