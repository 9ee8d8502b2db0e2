/*
 * Holds one wave record as public fields with no behavior: sample arrays, waveform maps keyed by
 * Integer, filter and display codes, and marks and lengths, all read and written directly. The
 * class is Serializable, so every field here, the maps and lists included, is written out with the
 * object.
 */
package com.alvara.dt56.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Bean_ChuiWaveInfo implements Serializable {
    //wave
    public String strProjName;
    public String strPileNo;
    public int iSampHz;
    public boolean bWaveWidthShouSuo;
    public int[] iADatB;
    /**
     * The four maps and the three lists start empty rather than null, so they can be filled
     * without a prior null check; the plain arrays start null.
     */
    public HashMap<Integer, int[]> iADatMap = new HashMap<>();
    public HashMap<Integer, int[]> iVDatMap = new HashMap<>();
    public HashMap<Integer, int[]> iADatBMap = new HashMap<>();
    public HashMap<Integer, int[]> iVDatBMap = new HashMap<>();
    public int iWaveXuanzhuan;
    public int bosu;
    public int iHightFilter;
    public int iLowFilter;
    public int iWaveXianXing = 1;
    public List<Bean_QueXian> queXianList = new ArrayList<>();//记录缺陷位置
    public List<Float> mArrListPinF = new ArrayList<>();
    public List<Float> mArrListPinFB = new ArrayList<>();
    public float[] iPointVDat;
    public int iWaveXiaoBo;
    public int iDiejiaModel;
    public int iFuzhiXianshi;
    public int iFangDaQidian;
    public int iChufaTongdao;
    public boolean bAvgWave;
    public int iHengzuobiao;
    public int iJieshouModel;
    public int iZhiShuFangDa;
    public float fTime, fPos;
    public int iPinghuaDianshu;
    public float m_iCeLiangLineX;
    public String pileId;
    public float[] iPointVDatB;
    public float[] iPointADatB;
    public int iDevFangdaBeishu;
    public float t1, t2, t3, t4;
    /**
     * f, T1 and T2 start at -1000 rather than Java's zero default, and iWaveXianXing starts at 1;
     * every other numeric field starts at 0.
     */
    public int f = -1000;
    public float T1 = -1000, T2 = -1000;
    public int[] iADat;
    public int[] iVDat;
    public int[] iVDatB;
    public int displayPoints;
    public int fWaveSpeed;
    public float fPileLenth;
    public float[] iPointADat;
    public float nSensorLMD1, nSensorLMD2;
    public boolean bDoubleSensor;
    public int position;
    public float fJulicha;
    public String strT1;
    public String strT2;
    public float l1;
    public float l2;
    public boolean bDispModeV;
    public String strbuf;
    public String TCha;
    public String F;
    public int iItemType;

    public Bean_ChuiWaveInfo() {
    }

    /**
     * Only this constructor sets iItemType; the no-argument one leaves it at 0.
     */
    public Bean_ChuiWaveInfo(int itemType) {
        iItemType = itemType;
    }
}
