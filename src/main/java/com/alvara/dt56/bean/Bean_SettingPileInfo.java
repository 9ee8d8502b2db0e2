/*
 * Holds pile settings: integer codes iPileShape, iTongdengji and iPileType, the integer dimensions
 * fZhuangjing, fChang and fKuan, the float fDianyuanju and a note string. Values enter through the
 * constructor, resetData or setters, and nothing is validated.
 */
package com.alvara.dt56.bean;

public class Bean_SettingPileInfo {
    private int iPileShape  ;//"桩形";
    private int iTongdengji  ;//"砼等级";
    /**
     * These three dimension fields are public, so other code can change them directly without
     * going through the setters; despite the f prefix all three are ints.
     */
    public int fZhuangjing  ;//"桩径";
    public int fChang  ;//长
    public int fKuan  ;//宽
    private float fDianyuanju  ;//"电缘距";
    private int iPileType  ;//"桩类型";
    private String strNote  ;//"备注";


    /**
     * Sets every code to 0, fZhuangjing to 500, fDianyuanju to 0 and the note to an empty string.
     * fChang and fKuan are not reset and keep their earlier values.
     */
    public void resetData() {
        iPileShape = 0;
        iTongdengji = 0;
        fZhuangjing = 500;//圆桩模式
        fDianyuanju = 0;
        iPileType = 0;
        strNote = "";
    }


    public int getiPileShape() {
        return iPileShape;
    }

    public void setiPileShape(int iPileShape) {
        this.iPileShape = iPileShape;
    }

    public int getiTongdengji() {
        return iTongdengji;
    }

    public void setiTongdengji(int iTongdengji) {
        this.iTongdengji = iTongdengji;
    }

    public int getfZhuangjing() {
        return fZhuangjing;
    }

    public void setfZhuangjing(int fZhuangjing) {
        this.fZhuangjing = fZhuangjing;
    }

    public void setfChang(int fChang) {
        this.fChang = fChang;
    }

    public void setfKuan(int fKuan) {
        this.fKuan = fKuan;
    }

    public int getfChang() {
        return this.fChang ;
    }

    public int getfKuan() {
        return this.fKuan;
    }

    public float getfDianyuanju() {
        return fDianyuanju;
    }

    public void setfDianyuanju(float fDianyuanju) {
        this.fDianyuanju = fDianyuanju;
    }

    public int getiPileType() {
        return iPileType;
    }

    public void setiPileType(int iPileType) {
        this.iPileType = iPileType;
    }

    public String getStrNote() {
        return strNote;
    }

    public void setStrNote(String strNote) {
        this.strNote = strNote;
    }

    /**
     * Argument order differs from the field order of the getters; five of the arguments are ints,
     * so swapping any two of them still compiles.
     */
    public Bean_SettingPileInfo(int iPileShape, int iTongdengji, int fZhuangjing, int fChang, int fKuan,
                                float fDianyuanju, int iPileType, String strNote) {
        this.iPileShape = iPileShape;
        this.iTongdengji = iTongdengji;
        this.fZhuangjing = fZhuangjing;
        this.fChang = fChang;
        this.fKuan = fKuan;
        this.fDianyuanju = fDianyuanju;
        this.iPileType = iPileType;
        this.strNote = strNote;
    }
}
