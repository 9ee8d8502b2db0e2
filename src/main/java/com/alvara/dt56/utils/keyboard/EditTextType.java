/*
 * Integer codes naming which numeric field the keypad dialog edits. KeyboardUtil passes the code
 * back through OnKeyOkListener on confirm, and passes CANCEL instead when the keypad's cancel key
 * is pressed.
 */
package com.alvara.dt56.utils.keyboard;

/**
 * Values 1 to 16 are distinct, so a listener can switch on them. CANCEL is negative and so never
 * collides with a field code.
 */
public class EditTextType {
    /**
     * 键盘快捷取消按钮
     */
    public static final int CANCEL = -3;
    public static final int PILE_LENGTH = 1; //桩长
    public static final int BOSU = 2; //波速
    public static final int L1 = 3; //差应变时程曲线长度
    public static final int L2 = 4; //差应变后程曲线长度
    public static final int ZHUANGJING = 5; //桩直径
    public static final int CHANG = 6; //场
    public static final int KUAN = 7;  //观察：波宽
    public static final int DIANYUANJU = 8; //电源距
    public static final int LINGMINDU1 = 9; //采样时程曲线：灵敏度系数1
    public static final int LINGMINDU2 = 10; //采样时程曲线：灵敏度系数2
    public static final int FANGDAQIDIAN = 11; //观察：x轴放大起点
    public static final int PINGHUADIANSHU = 12; //观察：平滑点数
    public static final int JULICHA = 13; //采样时程曲线：距离差
    public static final int WAVEXUANZHUAN = 14; //波形旋转
    public static final int XIAOBO = 15; //消波
    public static final int ZHISHUFANGDA = 16; //指数放大
}
