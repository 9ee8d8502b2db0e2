/*
 * Renders one channel of a sampled signal as a polyline above a horizontal bar that carries
 * distance and time ticks, item markers and a draggable red vertical line, whose position is
 * turned into a distance, a time and a speed. Each onDraw rebuilds float buffers from the
 * Bean_ChuiWaveInfo arrays and filters them. It then finds a start index in the velocity buffer
 * and maps samples so that index lands at 3/20 of the width. FomatDisp leaves tick positions, the
 * tick count and scale values in fields that later draw steps read, so the call order in onDraw
 * matters. With PILE_SET_STATE 0 the line drags the bar's right edge and rescales fXuNiZhuangDiMi;
 * with 1 the line only moves inside the bar.
 */
package com.alvara.dt56.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.alvara.dt56.R;
import com.alvara.dt56.bean.Bean_ChuiWaveInfo;
import com.alvara.dt56.math.Utl_SuanFa;
import com.alvara.dt56.utils.Utl_App;
import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.Utl_SP;

import java.text.DecimalFormat;

public class WaveAnalysis_BeiFen extends View {

    /**
     * Fifty-one FIR taps: filterFirWin writes them and LowFilter convolves with them. An nWFilter
     * of 50 fills indices 0 to 50.
     */
    double[] m_dWFh = new double[51];
    /**
     * Only index 0 of iStartPos and iStopPos is written, by JiSuanDispDotNum: the first sample
     * with a positive x, and that index plus the visible point count.
     */
    int[] iStartPos = new int[2];
    int[] iStopPos = new int[2];
    private OnCeLiangDataInfo onCeLiangDataInfo;
    /**
     * Created once in init and bound to topBitMap by drawBg. FomatDisp clears it and draws the
     * trace into it on every frame.
     */
    private Canvas topCanvas;
    private Bitmap topBitMap;

    public void setbSetPileLength(boolean bSetPileLength) {
        this.bSetPileLength = bSetPileLength;
        invalidate();
    }

    /**
     * Turns fCeliangPos and fCeliangSpeed into a round-trip sample count, which FomatDisp uses as
     * the length of the ZhiShuFangDa range. fZhouqi is the sample period in seconds when iSampHz
     * counts thousands of samples per second, as the filter calls in FomatDisp also assume.
     * Example: iSampHz 20, fCeliangPos 10 and fCeliangSpeed 4000 give 0.005 s / 0.00005 s = 100
     * samples.
     */
    public void setiBottomPos() {
        float fZhouqi = 1 / (float) (m_chuiDataPara.iSampHz) / 1000;
        iBottomPos = (int) (fCeliangPos * 2.0f / fCeliangSpeed / fZhouqi);
    }

    /**
     * Receives the formatted distance, time and speed that myDrawCeliangLine computes on every
     * draw.
     */
    public interface OnCeLiangDataInfo {
        void onDataInfo(String pos, String time, String speed);
    }

    public float getfXuNiZhuangDiMi() {
        return fXuNiZhuangDiMi;
    }

    public int getM_fPileBottomWaveSpeed() {
        return m_fPileBottomWaveSpeed;
    }

    /**
     * Also writes the bean's fPileLenth, so the next FomatDisp derives its sample count and tick
     * step from the new value.
     */
    public void setfXuNiZhuangDiMi(float fXuNiZhuangDiMi) {
        this.fXuNiZhuangDiMi = fXuNiZhuangDiMi;
        m_chuiDataPara.fPileLenth = fXuNiZhuangDiMi;
        invalidate();
    }

    public void setM_fPileBottomWaveSpeed(int fPileBottomWaveSpeed) {
        // The chained assignment keeps the bean's fWaveSpeed and the field equal. In state 0,
        // myDrawCeliangLine rewrites the field on each draw.
        m_chuiDataPara.fWaveSpeed = m_fPileBottomWaveSpeed = fPileBottomWaveSpeed;
        invalidate();
    }

    /**
     * State 0 lets the line run from the bar's left edge to 5 px short of the view edge and parks
     * it on the bar's right edge, so dragging it resizes the bar. State 1 confines the line
     * between the bar's edges and leaves its x as it is. Any other value changes no limits.
     * m_iMoveStartPosX is synced to the line so that leftMove and rightMove step from it.
     */
    public void setPILE_SET_STATE(int PILE_SET_STATE) {
        this.PILE_SET_STATE = PILE_SET_STATE;
        if (PILE_SET_STATE == 0) {
            m_fCeLiangLineXmax = m_iDispWidth - 5;
            m_iCeLiangLineX = m_fZhuangDiTuoDong;
            m_fCeLiangLineXmin = m_fZhuangDingTuoDong;
        } else if (PILE_SET_STATE == 1) {
            m_fCeLiangLineXmax = m_fZhuangDiTuoDong;
            m_fCeLiangLineXmin = m_fZhuangDingTuoDong;
        }
        m_iMoveStartPosX = m_iCeLiangLineX;
    }

    /**
     * Speed used for time values in state 1 and by quexianLine.
     */
    private int m_fPileBottomWaveSpeed;
    float fXuNiZhuangDingMi;
    /**
     * Length that matches the bar's current right edge. It starts at fPileLenth and is rescaled
     * whenever a state-0 drag moves that edge.
     */
    float fXuNiZhuangDiMi;
    Context mContext;
    float fCeliangPos;
    private float[] fWaveArr;
    /**
     * 原始加速度数据
     */
    float[] m_fAbuf;
    /**
     * Both buffers are rebuilt from the bean on each draw and then replaced by the results of the
     * Utl_SuanFa calls in FomatDisp.
     */
    float[] m_fVbuf;

    /**
     * Read from the "wave_fanxiang" preference on every draw. It negates both the plotted values
     * and the tick-line heights.
     */
    private boolean bFanXiang;

    Bean_ChuiWaveInfo m_chuiDataPara;

    private boolean bSetPileLength;
    /**
     * m_dKeduY is the absolute scale value shown by myDrawKeDuMax. m_dKeduPerMax is the largest
     * acceleration magnitude among the visible points.
     */
    double m_dKeduY;
    double m_dKeduPerMax;
    double m_dDevAmp;
    boolean m_bDispModeV;

    /**
     * x where the current drag began, set on ACTION_DOWN and by leftMove and rightMove.
     */
    int m_iCeLiangLineStartX0;
    long m_lastMoveLongTime;

    /**
     * Pixels per sample, stored by FomatDisp.
     */
    float m_fDotJiangeXiShu;
    float m_fCeLiangLineXmin;
    float m_fCeLiangLineXmax;
    // 0:设置桩长 1:测量
    private int PILE_SET_STATE;
    /**
     * Start index found in the filtered velocity buffer by FomatDisp.
     */
    int m_iDataPileTopPos;
    private int iBottomPos;
    float fCeliangTime = (float) 0.0;

    float fCeliangSpeed = (float) 0.0;

    // 模拟桩的绘制纵坐标
    int m_zhuang_y;
    /**
     * Bar right edge as laid out. Unlike m_fZhuangDiTuoDong it stays put during drags, so it is
     * the fixed reference for the fXuNiZhuangDiMi ratio.
     */
    float m_fCeLiangLineMoNiPileBottom;
    int m_iCeLiangLineX = 1;

    float m_fStartPoint;
    float m_fEndPoint;
    /**
     * Left and right pixel edges of the bar. In state 0 the right edge follows the red line.
     */
    int m_fZhuangDingTuoDong;
    int m_fZhuangDiTuoDong;
    private int m_iDispWidth = 200;
    private int m_iDispHeight = 200;

    private Paint m_CursorPaint;
    private Paint m_WavePaint;
    private Paint mKeDuPaint;
    private Paint mZuoBiaoX;
    private boolean isOnTouch = false;
    int iKeduValidDotCnt;
    /**
     * Base position for leftMove and rightMove. Touch events and setPILE_SET_STATE update it.
     */
    int m_iMoveStartPosX;
    DecimalFormat declFmtdd = new DecimalFormat("0.00");
    DecimalFormat decimalFormat = new DecimalFormat("0.0");
    /**
     * The capacity of 50 is why FomatDisp caps iKeduValidDotCnt at 49, since ticks use indices 0
     * to iKeduValidDotCnt.
     */
    float[] fPileKeduLineX = new float[50];
    float[] fPileKeduLineY = new float[50];
    /**
     * Selects the B-channel arrays and the second line colour.
     */
    boolean bWaveB;

    /**
     * Every constructor calls init, so the paints and topCanvas exist before the first draw.
     */
    public WaveAnalysis_BeiFen(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public WaveAnalysis_BeiFen(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();

    }

    public WaveAnalysis_BeiFen(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Lays out the bar from the measured size: left edge at 3/20 of the width, length 13/20 of
        // the width (8/20 when bWaveWidthShouSuo is set), row at 25/30 of the height. Width 1000
        // and height 600 give left 150, right 800 (550 when narrowed) and row 500. This reads
        // m_chuiDataPara, so a data setter must run before measurement. It also resets the line
        // and fXuNiZhuangDiMi, which undoes any drag.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        m_iDispWidth = getMeasuredWidth();
        m_iDispHeight = getMeasuredHeight();
        m_zhuang_y = m_iDispHeight * 25 / 30;

        m_fCeLiangLineXmax = m_iDispWidth - 5;//setPILE_SET_STATE()的时候会被修改

        m_fStartPoint = (float) m_iDispWidth * 3 / 20;
        if (!m_chuiDataPara.bWaveWidthShouSuo) {
            m_fEndPoint = (float) m_iDispWidth * 13 / 20;
        } else {
            m_fEndPoint = (float) m_iDispWidth * 8 / 20;
        }

        m_fCeLiangLineMoNiPileBottom = m_fStartPoint + m_fEndPoint;
        m_fZhuangDingTuoDong = (int) (m_fStartPoint);
        m_fZhuangDiTuoDong = (int) (m_fEndPoint + m_fStartPoint);
        m_iCeLiangLineX = (int) m_fCeLiangLineMoNiPileBottom;
        fXuNiZhuangDingMi = 0;
        fXuNiZhuangDiMi = m_chuiDataPara.fPileLenth;
        m_iMoveStartPosX = m_iCeLiangLineX;

    }

    /**
     * Repeats the onMeasure layout using the current m_iDispWidth, which is 200 before the first
     * measurement. It also seeds fCeliangPos and fCeliangSpeed from the bean for setiBottomPos.
     * The line position and PILE_SET_STATE are left unchanged.
     */
    public void setDataList(Bean_ChuiWaveInfo list, boolean bWaveB) {

        m_chuiDataPara = list;
        this.bWaveB = bWaveB;

        m_fStartPoint = (float) m_iDispWidth * 3 / 20;
        if (!m_chuiDataPara.bWaveWidthShouSuo) {
            m_fEndPoint = (float) m_iDispWidth * 13 / 20;
        } else {
            m_fEndPoint = (float) m_iDispWidth * 8 / 20;
        }

        m_fCeLiangLineMoNiPileBottom = m_fStartPoint + m_fEndPoint;
        m_fZhuangDingTuoDong = (int) (m_fStartPoint);
        m_fZhuangDiTuoDong = (int) (m_fEndPoint + m_fStartPoint);
        m_fCeLiangLineXmax = m_iDispWidth - 5;

        fXuNiZhuangDingMi = 0;
        fXuNiZhuangDiMi = m_chuiDataPara.fPileLenth;
        m_fCeLiangLineXmin = m_fZhuangDingTuoDong;
        fCeliangPos = m_chuiDataPara.fPileLenth;
        fCeliangSpeed = m_chuiDataPara.fWaveSpeed;
        invalidate();


    }

    public void initDataList(Bean_ChuiWaveInfo list) {
        m_chuiDataPara = list;

        // The B channel is chosen only for a single sensor with a nonzero trigger channel.
        // Otherwise this does the same as the two-argument setDataList.
        if (list.bDoubleSensor || list.iChufaTongdao == 0) {
            bWaveB = false;
        } else {
            bWaveB = true;
        }

        m_fStartPoint = (float) m_iDispWidth * 3 / 20;
        if (!m_chuiDataPara.bWaveWidthShouSuo) {
            m_fEndPoint = (float) m_iDispWidth * 13 / 20;
        } else {
            m_fEndPoint = (float) m_iDispWidth * 8 / 20;
        }

        m_fCeLiangLineMoNiPileBottom = m_fStartPoint + m_fEndPoint;
        m_fZhuangDingTuoDong = (int) (m_fStartPoint);
        m_fZhuangDiTuoDong = (int) (m_fEndPoint + m_fStartPoint);
        m_fCeLiangLineXmax = m_iDispWidth - 5;

        fXuNiZhuangDingMi = 0;
        fXuNiZhuangDiMi = m_chuiDataPara.fPileLenth;
        m_fCeLiangLineXmin = m_fZhuangDingTuoDong;
        fCeliangPos = m_chuiDataPara.fPileLenth;
        fCeliangSpeed = m_chuiDataPara.fWaveSpeed;
        invalidate();


    }

    public void setDataList(Bean_ChuiWaveInfo list) {

        // Swaps only the bean. Layout, fXuNiZhuangDiMi and the fCeliang values keep what was
        // computed for the previous bean.
        m_chuiDataPara = list;
        invalidate();
    }

    /**
     * Rebuilding from the bean's int arrays every frame means the in-place clearing, filtering and
     * buffer replacement in FomatDisp always start from raw data instead of compounding. Both
     * buffer lengths follow the velocity array, so the acceleration array must be at least that
     * long.
     */
    private void initData() {

        m_bDispModeV = m_chuiDataPara.bDispModeV;
        m_dDevAmp = m_chuiDataPara.iDevFangdaBeishu;

        if (bWaveB) {
            m_fVbuf = new float[m_chuiDataPara.iVDatB.length];
            m_fAbuf = new float[m_chuiDataPara.iVDatB.length];

            for (int i = 0; i < m_fVbuf.length; i++) {

                m_fVbuf[i] = (float) m_chuiDataPara.iVDatB[i];
                m_fAbuf[i] = (float) m_chuiDataPara.iADatB[i];
            }
        } else {
            m_fVbuf = new float[m_chuiDataPara.iVDat.length];
            m_fAbuf = new float[m_chuiDataPara.iVDat.length];
            for (int i = 0; i < m_fVbuf.length; i++) {

                m_fVbuf[i] = (float) m_chuiDataPara.iVDat[i];
                m_fAbuf[i] = (float) m_chuiDataPara.iADat[i];
            }
        }
        bFanXiang = Utl_SP.getData("wave_fanxiang", false);
    }


    //绘图初始化
    private void init() {
        // m_iCeLiangLineX stays 0 until onMeasure or setPILE_SET_STATE places the line on the bar.
        PILE_SET_STATE = 0;
        m_CursorPaint = new Paint();
        m_CursorPaint.setAntiAlias(true);
        m_iCeLiangLineX = 0;
        m_lastMoveLongTime = 0;


        //波相关的
        m_WavePaint = new Paint();
        m_WavePaint.setStyle(Paint.Style.STROKE);
        m_WavePaint.setColor(Color.BLACK);
        m_WavePaint.setStrokeWidth(2);
        m_WavePaint.setAntiAlias(false);
        m_WavePaint.setColor(Color.BLACK);

        //刻度最大值
        mKeDuPaint = new Paint();
        mKeDuPaint.setAntiAlias(true);
        // The text size passes 20 through Utl_App.px2dip.
        float fb = Utl_App.px2dip(mContext, 20);
        mKeDuPaint.setTextSize(fb);
        mKeDuPaint.setColor(Color.BLACK);

        //零刻度坐标线
        mZuoBiaoX = new Paint();
        mZuoBiaoX.setColor(0xff979797); // 线的颜色
        mZuoBiaoX.setStrokeWidth(1);
        mZuoBiaoX.setAntiAlias(false);

        topCanvas = new Canvas();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);
        // initData must come first so the buffers are fresh. drawBg must precede FomatDisp, which
        // draws into topCanvas. FomatDisp must precede myDrawMoNiZhuang and myDrawKeDuMax, which
        // read the tick arrays, iKeduValidDotCnt and the scale values it sets. The bitmap goes
        // down before the red line so the line stays on top.
        initData();
        drawBg();
        myDrawZuoBiao(canvas);
        FomatDisp(canvas, topCanvas); // 计算波形
        canvas.drawBitmap(topBitMap, 0, 0, m_CursorPaint);
        myDrawCeliangLine(canvas);// 画电子测量线
        myDrawMoNiZhuang( canvas);
        myDrawKeDuMax(canvas); //画最大刻度值
    }

    //绘制零刻度线
    private void myDrawZuoBiao(Canvas canvas) {
        // Half height matches fDispBaseLine in FomatDisp, so zero-valued samples lie on this line.
        int y = m_iDispHeight / 2;
        canvas.drawLine(0, y, m_iDispWidth, y, mZuoBiaoX);

    }

    /**
     * @Title: 创建bitmap
     */
    private void drawBg() {
        // The bitmap is created at the first draw and again whenever the view size changes.
        if (topBitMap == null || topBitMap.getWidth() != m_iDispWidth || topBitMap.getHeight() != m_iDispHeight) {
            topBitMap = Bitmap.createBitmap(m_iDispWidth, m_iDispHeight, Bitmap.Config.ARGB_4444);
            topCanvas.setBitmap(topBitMap);
        }
    }

    //画波右上角刻度最大值
    private void myDrawKeDuMax(Canvas canvas) {
        String strbuf;
        // Text is anchored at 4/5 of the width and 1/8 of the height; width 1000 and height 600
        // give (800, 75).
        int y = m_iDispHeight / 8;
        int x = m_iDispWidth - m_iDispWidth / 5;
        if (bWaveB) {
            mKeDuPaint.setColor(mContext.getResources().getColor(Utl_SP.getData(Utl_Common.Color_Line2, R.color.line_color2)));
        } else {
            mKeDuPaint.setColor(mContext.getResources().getColor(Utl_SP.getData(Utl_Common.Color_Line1, R.color.line_color1)));
        }
        // With iFuzhiXianshi 0, m_dKeduY is shown with a unit that depends on the display mode.
        // Otherwise m_dKeduPerMax is shown as a percentage of 32768, so 16384 reads 50.00%. That
        // conversion overwrites the field, so it relies on FomatDisp having recomputed it in the
        // same frame.
        if (m_chuiDataPara.iFuzhiXianshi == 0) {
            if (m_chuiDataPara.bDispModeV) {
                strbuf = declFmtdd.format(m_dKeduY) + "cm/s";
            } else {
                strbuf = declFmtdd.format(m_dKeduY) + "m/s²";
            }
        } else {
            m_dKeduPerMax = m_dKeduPerMax / 32768.0 * 100;
            strbuf = declFmtdd.format(m_dKeduPerMax) + "%";
        }
        canvas.drawText("Max:" + strbuf, x, y, mKeDuPaint);

    }

    /**
     * 绘制测量线
     */
    void myDrawCeliangLine(Canvas canvas) {
        // Draws the red line from the top down to the bar row, then derives a distance, a time in
        // milliseconds and a speed from its x. It reports them through the callback.
        float fPos, fTime;
        float fSpeed;

        Paint painttest = new Paint();
        painttest.setColor(Color.RED);
        painttest.setStrokeWidth(2);
        painttest.setAntiAlias(false);
        painttest.setTextSize(15);
        canvas.drawLine(m_iCeLiangLineX, 0, m_iCeLiangLineX, m_zhuang_y,
                painttest);

        // State 0 with bSetPileLength: fPos scales fPileLenth by the line's fraction between the
        // bar edges, which is 1 while the line sits on the right edge as state-0 drags keep it.
        // fTime is the round trip over fXuNiZhuangDiMi at the bean speed. The speed is whatever
        // makes fPos fit that time. Example: fPileLenth 10, fXuNiZhuangDiMi 5 and speed 4000 give
        // fTime 2.5 ms and speed 8000.
        if (PILE_SET_STATE == 0) {
            if (bSetPileLength) {
                fPos = m_chuiDataPara.fPileLenth * (m_iCeLiangLineX - m_fZhuangDingTuoDong) / (m_fZhuangDiTuoDong - m_fZhuangDingTuoDong);
                fTime = fXuNiZhuangDiMi * 2.0f * 1000.0f / m_chuiDataPara.fWaveSpeed;
                m_fPileBottomWaveSpeed = (int) (fPos * 2 * 1000 / fTime);
                fSpeed = m_fPileBottomWaveSpeed;
            } else {
                // Without bSetPileLength, state 0 reports fXuNiZhuangDiMi and the bean speed
                // unchanged.
                fPos = fXuNiZhuangDiMi;
                fTime = fXuNiZhuangDiMi * 2.0f * 1000.0f / m_chuiDataPara.fWaveSpeed;
                m_fPileBottomWaveSpeed = m_chuiDataPara.fWaveSpeed;
                fSpeed = m_fPileBottomWaveSpeed;
            }

        } else {
            // State 1 with bSetPileLength: time uses m_fPileBottomWaveSpeed. The recomputed speed
            // returns that same speed as an int whenever fTime is positive. With the line on the
            // left edge fTime is 0, and the bean speed is shown instead.
            if (bSetPileLength) {
                fPos = m_chuiDataPara.fPileLenth * (m_iCeLiangLineX - m_fZhuangDingTuoDong) / (m_fZhuangDiTuoDong - m_fZhuangDingTuoDong);
                fTime = fPos * 2.0f * 1000.0f / m_fPileBottomWaveSpeed;
                if (fTime > 0) {
                    fSpeed = (int) (fPos * 2 * 1000 / fTime);
                } else {
                    fSpeed = m_chuiDataPara.fWaveSpeed;
                }
            } else {

                fPos = fXuNiZhuangDiMi * (m_iCeLiangLineX - m_fZhuangDingTuoDong) / (m_fZhuangDiTuoDong - m_fZhuangDingTuoDong);
                Log.d("", "dbg,fXuNiZhuangDiMi:" + fXuNiZhuangDiMi + ",m_iCeLiangLineX:" + m_iCeLiangLineX + ",m_fZhuangDiTuoDong:" + m_fZhuangDiTuoDong);

                fTime = fPos * 2.0f * 1000.0f / m_fPileBottomWaveSpeed;

                float fpos = fXuNiZhuangDiMi * (m_iCeLiangLineX - m_fStartPoint) / ((m_fCeLiangLineMoNiPileBottom - m_fStartPoint));
                float fpos2 = fpos * (m_iCeLiangLineX - m_fZhuangDingTuoDong) / (m_fZhuangDiTuoDong - m_fZhuangDingTuoDong);

                float fTime2 = fpos2 * 2.0f * 1000.0f / m_fPileBottomWaveSpeed;

                if (fTime2 > 0) {
                    fSpeed = (int) (fPos * 2 * 1000 / fTime2);
                } else {
                    fSpeed = m_fPileBottomWaveSpeed;
                }
            }
        }
        // Negative values and values under 0.01 are reported as 0.
        if (fPos < 0.01) fPos = 0;
        if (fTime < 0.01) fTime = 0;

        // Only outside state 1 are results kept for setiBottomPos, so measuring in state 1 leaves
        // the ZhiShuFangDa range unchanged.
        if (PILE_SET_STATE != 1) {
            fCeliangPos = fPos;
            fCeliangTime = fTime;
            fCeliangSpeed = fSpeed;
        }

        if (onCeLiangDataInfo != null) {
            // Distance and time get two decimals. The speed goes through String.valueOf of a
            // float, so it reads like "8000.0".
            onCeLiangDataInfo.onDataInfo(declFmtdd.format(fPos), declFmtdd.format(fTime), String.valueOf(fSpeed));
        }
    }

    public float getCeliangPoint() {
        // Returns fPileLenth scaled by the line's fraction between the bar edges, the same mapping
        // myDrawCeliangLine uses, but without the 0.01 floor.
        float fPos;
        float x0 = m_iDispWidth / 8;
        float index = m_iDataPileTopPos + (m_iCeLiangLineX - x0) / m_fDotJiangeXiShu;
        fPos = m_chuiDataPara.fPileLenth * (m_iCeLiangLineX - m_fZhuangDingTuoDong) / (m_fZhuangDiTuoDong - m_fZhuangDingTuoDong);
        return fPos;
    }

    void myDrawMoNiZhuang(Canvas canvas) {

        float zhuangDing = m_zhuang_y;
        float midPileHeight = 19;

        float zhuangdin_y1 = zhuangDing;
        float zhuangdin_y2 = zhuangdin_y1 + midPileHeight;

        Paint painttest = new Paint();
        painttest.setStrokeWidth(2);
        painttest.setStyle(Paint.Style.FILL);
        painttest.setAntiAlias(true);


        painttest.setColor(0xff000773);
        canvas.drawRect(m_fZhuangDingTuoDong, zhuangdin_y1, m_fZhuangDiTuoDong, zhuangdin_y2, painttest);//桩身


        float zhuangQingTuo;

        float text_size = m_iDispWidth / 8;
        // Item x maps position linearly onto the bar, dividing by fPileLenth or by
        // fXuNiZhuangDiMi. Example: position 2.5, edges 150 and 475, fXuNiZhuangDiMi 5 give 150 +
        // 2.5·325/5 = 312.5.
        for (int i = 0; i < m_chuiDataPara.queXianList.size(); i++) {
            //画缺陷的位置

            if (bSetPileLength) {
                zhuangQingTuo = (m_chuiDataPara.queXianList.get(i).position) * (m_fZhuangDiTuoDong - m_fZhuangDingTuoDong) / m_chuiDataPara.fPileLenth + m_fZhuangDingTuoDong;
            } else {
                zhuangQingTuo = m_chuiDataPara.queXianList.get(i).position * (m_fZhuangDiTuoDong - m_fZhuangDingTuoDong) / fXuNiZhuangDiMi + m_fZhuangDingTuoDong;
                if (m_chuiDataPara.queXianList.get(i).position > fXuNiZhuangDiMi) {
                    // Removal edits the bean's list, so the defect stays gone if the virtual
                    // length later grows.
                    m_chuiDataPara.queXianList.remove(i);//超出虚拟桩长的缺陷从列表中移除
                    // Stepping i back keeps the item that slid into slot i from being skipped.
                    i--;
                    continue;
                }
            }

            quexianLine(canvas, painttest, zhuangQingTuo, m_chuiDataPara.queXianList.get(i).position);

            // typeItem picks the shape painted over the bar. 0 is a band with an inset. 5 is a
            // taller block. 3 is a white gap. 2 is a white box with a grid. 6 is two offset white
            // strips. 4 is three staggered strokes. 1 is a white cross. Other values get only the
            // line and labels.
            if (m_chuiDataPara.queXianList.get(i).typeItem == 0) {
                painttest.setColor(Color.WHITE);
                canvas.drawRect(zhuangQingTuo - 6, zhuangDing, zhuangQingTuo + 8, zhuangDing + midPileHeight, painttest);
                painttest.setColor(0xff000773);
                canvas.drawRect(zhuangQingTuo - 6, zhuangDing + 2, zhuangQingTuo + 8, zhuangDing + midPileHeight - 2, painttest);
            } else if (m_chuiDataPara.queXianList.get(i).typeItem == 5) {
                painttest.setColor(0xff000773);
                canvas.drawRect(zhuangQingTuo - 6, zhuangDing - 5, zhuangQingTuo + 8, zhuangDing + midPileHeight + 5, painttest);
            } else if (m_chuiDataPara.queXianList.get(i).typeItem == 3) {
                painttest.setColor(Color.WHITE);
                canvas.drawRect(zhuangQingTuo - 6, zhuangDing, zhuangQingTuo + 6, zhuangDing + midPileHeight, painttest);
            } else if (m_chuiDataPara.queXianList.get(i).typeItem == 2) {
                painttest.setColor(Color.WHITE);
                canvas.drawRect(zhuangQingTuo - 6, zhuangDing + 2, zhuangQingTuo + 8, zhuangDing + midPileHeight - 2, painttest);
                painttest.setColor(0xff000773);
                canvas.drawLine(zhuangQingTuo - 6, zhuangDing + 6, zhuangQingTuo + 8, zhuangDing + 6, painttest);
                canvas.drawLine(zhuangQingTuo - 6, zhuangDing + midPileHeight - 6, zhuangQingTuo + 8, zhuangDing + midPileHeight - 6, painttest);
                canvas.drawLine(zhuangQingTuo - 2, zhuangDing + 2, zhuangQingTuo - 2, zhuangDing + midPileHeight - 2, painttest);
                canvas.drawLine(zhuangQingTuo + 4, zhuangDing + 2, zhuangQingTuo + 4, zhuangDing + midPileHeight - 2, painttest);
            } else if (m_chuiDataPara.queXianList.get(i).typeItem == 6) {
                painttest.setColor(Color.WHITE);
                canvas.drawRect(zhuangQingTuo - 6, zhuangDing + 4, zhuangQingTuo + 5, zhuangDing + 8, painttest);
                canvas.drawRect(zhuangQingTuo - 4, zhuangDing + midPileHeight - 8, zhuangQingTuo + 8, zhuangDing + midPileHeight - 4, painttest);

            } else if (m_chuiDataPara.queXianList.get(i).typeItem == 4) {
                painttest.setColor(Color.WHITE);
                canvas.drawLine(zhuangQingTuo, zhuangDing + 2, zhuangQingTuo, zhuangDing + midPileHeight - 6, painttest);
                canvas.drawLine(zhuangQingTuo + 3, zhuangDing + 4, zhuangQingTuo + 3, zhuangDing + midPileHeight - 4, painttest);
                canvas.drawLine(zhuangQingTuo + 6, zhuangDing + 6, zhuangQingTuo + 6, zhuangDing + midPileHeight - 2, painttest);
            } else if (m_chuiDataPara.queXianList.get(i).typeItem == 1) {
                painttest.setColor(Color.WHITE);
                canvas.drawLine(zhuangQingTuo - 6, zhuangDing + 2, zhuangQingTuo + 8, zhuangDing + midPileHeight - 2, painttest);
                canvas.drawLine(zhuangQingTuo + 8, zhuangDing + 2, zhuangQingTuo - 6, zhuangDing + midPileHeight - 2, painttest);
            }
        }


        // After translating to the bar's left end and rotating by -90 degrees, a point (x, y)
        // lands on screen at (m_fStartPoint + y, bar row - x). A text x of -47 therefore sits 47
        // px below the bar, and the text runs upward.
        canvas.save();
        canvas.translate(m_fStartPoint, zhuangdin_y1);
        canvas.rotate(-90);
        Paint paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setStyle(Paint.Style.STROKE);

        float fb = Utl_App.px2dip(mContext, 16);
        paint2.setTextSize(fb);
        paint2.setColor(Color.rgb(0, 0, 200));
        // Every second tick gets a distance label. The loop stops once a tick comes within 10 px
        // of the last tick's x, leaving that spot to the end value drawn after the loop.
        for (int i = 0; i <= iKeduValidDotCnt; i += 2) {
            if (fPileKeduLineX[i] > fPileKeduLineX[iKeduValidDotCnt] - 10)
                break;
            float fbuf = fKeduStepLenth * i;
            String strbuf = decimalFormat.format(fbuf);

            if (PILE_SET_STATE == 0) {
                // The middle term is zero while the bar keeps its laid-out length, and it spreads
                // ticks once the right edge moves. Example: edges 150 and 475, m_fEndPoint 650, 24
                // ticks. fPileKeduLineX adds 27.08 px per tick, the term subtracts 13.54, and tick
                // 24 lands 325 px along.
                float startX = m_fZhuangDingTuoDong - m_fStartPoint
                        + this.fPileKeduLineX[i] + ((m_fZhuangDiTuoDong - (m_fZhuangDingTuoDong + m_fEndPoint)) * 1f) / iKeduValidDotCnt
                        * i + 5;
                // Two-digit values start 7 px lower, so every label ends at about the same
                // distance below the bar.
                if (fbuf < 10) {
                    canvas.drawText(strbuf, -53 + 6, startX, paint2);
                } else {
                    canvas.drawText(strbuf, -60 + 6, startX, paint2);
                }

            } else {
                float startX = m_fZhuangDingTuoDong - m_fStartPoint
                        + this.fPileKeduLineX[i] + ((m_fZhuangDiTuoDong - (m_fZhuangDingTuoDong + m_fEndPoint)) * 1f) / iKeduValidDotCnt
                        * i + 5;
                if (fbuf < 10) {
                    canvas.drawText(strbuf, -53 + 6, startX, paint2);
                } else {
                    canvas.drawText(strbuf, -60 + 6, startX, paint2);
                }
            }
        }

        paint2.setColor(Color.rgb(0, 0, 200));
        // The end label shows fPileLenth with bSetPileLength and fXuNiZhuangDiMi otherwise, placed
        // at the last tick.
        String strbuf = declFmtdd.format(fXuNiZhuangDiMi);

        if (PILE_SET_STATE == 0) {
            if (bSetPileLength) {
                strbuf = declFmtdd.format(m_chuiDataPara.fPileLenth);
            } else {
                strbuf = declFmtdd.format(fXuNiZhuangDiMi);
            }

            float drawEnd_x = m_fZhuangDingTuoDong - m_fStartPoint
                    + fPileKeduLineX[iKeduValidDotCnt] + ((m_fZhuangDiTuoDong - (m_fZhuangDingTuoDong + m_fEndPoint)) * 1f) / iKeduValidDotCnt
                    * iKeduValidDotCnt + 5;
            if ((bSetPileLength ? m_chuiDataPara.fPileLenth : fXuNiZhuangDiMi) < 10) {
                canvas.drawText(strbuf, -54, drawEnd_x, paint2);
            } else {
                canvas.drawText(strbuf, -60, drawEnd_x, paint2);
            }
        } else {

            if (bSetPileLength) {
                strbuf = declFmtdd.format(m_chuiDataPara.fPileLenth);
            }
            float drawEnd_x = m_fZhuangDingTuoDong - m_fStartPoint
                    + fPileKeduLineX[iKeduValidDotCnt] + ((m_fZhuangDiTuoDong - (m_fZhuangDingTuoDong + m_fEndPoint)) * 1f) / iKeduValidDotCnt
                    * iKeduValidDotCnt + 5;
            if ((bSetPileLength ? m_chuiDataPara.fPileLenth : fXuNiZhuangDiMi) < 10) {
                canvas.drawText(strbuf, -54, drawEnd_x, paint2);
            }
            else {
                canvas.drawText(strbuf, -60, drawEnd_x, paint2);
            }
        }
        canvas.restore();

        painttest.setColor(0xff666666);
        painttest.setTextSize(Utl_App.px2dip(mContext, 16));
        canvas.drawText(mContext.getResources().getString(R.string.time) + "(ms)", m_fZhuangDingTuoDong - 100, zhuangdin_y1 + 75, painttest);//时间轴标签

        painttest.setColor(0XFF333333);
        painttest.setTextSize(Utl_App.px2dip(mContext, 22));
        canvas.drawText(mContext.getResources().getString(R.string.zhuangding) + "  (m)", m_fZhuangDingTuoDong - 100, zhuangdin_y1 + 15, painttest);
        canvas.drawText(mContext.getResources().getString(R.string.zhuangdi), m_fZhuangDiTuoDong + 5, zhuangdin_y1 + 15, painttest);

        // In acceleration mode a red caption is drawn above the middle of the bar.
        if (!m_chuiDataPara.bDispModeV) {
            painttest.setTextSize(14);
            painttest.setColor(Color.RED);
            painttest.setAntiAlias(false);
            String sTiaojiejiasudu = mContext.getResources().getString(R.string.jiasudu_wave);
            canvas.drawText(sTiaojiejiasudu, m_fStartPoint + (m_fZhuangDiTuoDong - m_fStartPoint) / 2, zhuangdin_y1 - 30, painttest);
            painttest.setAntiAlias(true);
        }

        painttest.setColor(0XFF333333);
        painttest.setTextSize(Utl_App.px2dip(mContext, 16));
        // A time label appears on every zd_dzts-th tick. A bar wider than 500 px labels every 2nd
        // tick and one wider than 260 px every 4th. Narrower bars label every 5th with
        // bSetPileLength or every 6th without it. The narrowed layout without bSetPileLength uses
        // every 4th.
        int zd_dzts = 6;

        if (!m_chuiDataPara.bWaveWidthShouSuo || bSetPileLength) {
            if (m_fZhuangDiTuoDong - m_fZhuangDingTuoDong > 500)
                zd_dzts = 2;
            else if (m_fZhuangDiTuoDong - m_fZhuangDingTuoDong > 260)
                zd_dzts = 4;
            else if (bSetPileLength)
                zd_dzts = 5;
        } else {
            zd_dzts = 4;
        }
        for (int i = 0; i <= iKeduValidDotCnt; i++) {
            if (i % zd_dzts == 0) {
                float fWaveTimeKeDu;
                // Tick time is its distance times 2000 divided by the speed. Example: step 0.5,
                // tick 4, speed 4000 give 1.00 ms.
                if (bSetPileLength)
                    fWaveTimeKeDu = fKeduStepLenth * i * 2.0f * 1000.f / m_fPileBottomWaveSpeed;
                else
                    fWaveTimeKeDu = fKeduStepLenth * i * 2.0f * 1000.f / m_chuiDataPara.fWaveSpeed;

                strbuf = declFmtdd.format(fWaveTimeKeDu);

                if (PILE_SET_STATE == 0) {
                    float tickX = m_fZhuangDingTuoDong + this.fPileKeduLineX[i] + ((m_fZhuangDiTuoDong - (m_fZhuangDingTuoDong + m_fEndPoint)) * 1.f) / iKeduValidDotCnt * i;
                    // Values above 9.99 have two integer digits and shift 3 px further left to
                    // stay centred on the tick.
                    if (fWaveTimeKeDu > 9.99) {
                        canvas.drawText(strbuf, tickX - 16, zhuangdin_y1 + 75, painttest);
                    } else {
                        canvas.drawText(strbuf, tickX - 13, zhuangdin_y1 + 75, painttest);
                    }

                } else {
                    float tickX = m_fZhuangDingTuoDong + this.fPileKeduLineX[i] + ((m_fZhuangDiTuoDong - (m_fZhuangDingTuoDong + m_fEndPoint)) * 1.f) / iKeduValidDotCnt * i;

                    if (fWaveTimeKeDu > 9.99) {
                        canvas.drawText(strbuf, tickX - 16, zhuangdin_y1 + 75, painttest);
                    } else {
                        canvas.drawText(strbuf, tickX - 13, zhuangdin_y1 + 75, painttest);
                    }

                }
            }
        }

        Paint paintkedu = new Paint();
        PathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        paintkedu.setColor(Color.rgb(160, 160, 160));
        paintkedu.setStrokeWidth(1);
        Path path = new Path();
        paintkedu.setStyle(Paint.Style.STROKE);
        paintkedu.setPathEffect(effects);

        float greyTickX;

        // Tick 0 always gets a grey dashed line from the bar row to the trace height in
        // fPileKeduLineY. Bars wider than 370 px also get one at every even tick and at the last
        // tick.
        greyTickX = m_fZhuangDingTuoDong + this.fPileKeduLineX[0];
        path.moveTo(greyTickX, zhuangdin_y1);
        path.lineTo(greyTickX, fPileKeduLineY[0]);


        if ((m_fZhuangDiTuoDong - m_fZhuangDingTuoDong) > 370) {
            for (int i = 0; i <= iKeduValidDotCnt; i += 2) {
                greyTickX = m_fZhuangDingTuoDong + this.fPileKeduLineX[i] + ((m_fZhuangDiTuoDong - (m_fZhuangDingTuoDong + m_fEndPoint)) * 1.f) / iKeduValidDotCnt * i;
                path.moveTo(greyTickX, (zhuangdin_y1));
                path.lineTo(greyTickX, fPileKeduLineY[i]);
            }

            greyTickX = m_fZhuangDingTuoDong + this.fPileKeduLineX[iKeduValidDotCnt] + ((m_fZhuangDiTuoDong - (m_fZhuangDingTuoDong + m_fEndPoint)) * 1.f) / iKeduValidDotCnt * iKeduValidDotCnt;
            path.moveTo(greyTickX, fPileKeduLineY[iKeduValidDotCnt]);
            greyTickX = m_fZhuangDingTuoDong + this.fPileKeduLineX[iKeduValidDotCnt] + ((m_fZhuangDiTuoDong - (m_fZhuangDingTuoDong + m_fEndPoint)) * 1.f) / iKeduValidDotCnt * iKeduValidDotCnt;
            path.lineTo(greyTickX, (zhuangdin_y1));
        }

        canvas.drawPath(path, paintkedu);


        Paint paintkedu22 = new Paint();
        PathEffect effects22 = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        paintkedu22.setColor(Color.rgb(0, 0, 200));
        paintkedu22.setStrokeWidth(1);
        Path path22 = new Path();
        paintkedu22.setStyle(Paint.Style.STROKE);
        paintkedu22.setPathEffect(effects22);
        // The extra increment plus the loop's own step visits odd indices only: 24 ticks give 1 to
        // 23, and 5 ticks give 1, 3 and 5.
        for (int i = 0; i < iKeduValidDotCnt; i++) {
            i++;
            if (PILE_SET_STATE == 0) {
                float tickX = m_fZhuangDingTuoDong + this.fPileKeduLineX[i] + ((m_fZhuangDiTuoDong - (m_fZhuangDingTuoDong + m_fEndPoint)) * 1.f) / iKeduValidDotCnt * i;
                path22.moveTo(tickX, zhuangdin_y1);
                path22.lineTo(tickX, fPileKeduLineY[i]);
            } else {
                float tickX = m_fZhuangDingTuoDong + this.fPileKeduLineX[i] + ((m_fZhuangDiTuoDong - (m_fZhuangDingTuoDong + m_fEndPoint)) * 1.f) / iKeduValidDotCnt * i;

                path22.moveTo(tickX, zhuangdin_y1);
                path22.lineTo(tickX, fPileKeduLineY[i]);
            }
        }

        canvas.drawPath(path22, paintkedu22);

    }


    private void quexianLine(Canvas canvas, Paint painttest, float zhuangQingTuo,
                             float quexianmi) {
        // Time uses m_fPileBottomWaveSpeed; for example, 2.5 m at 4000 gives 1.25 ms. Labels sit 8
        // px right of the line, or 55 px left of it once x passes m_fCeLiangLineXmax - 65. With
        // width 1000 in state 0, that threshold is 930.
        float quexiantime = quexianmi * 2.0f * 1000.f / m_fPileBottomWaveSpeed;
        if (quexianmi < 0.01) quexianmi = 0;
        if (quexiantime < 0.01) quexiantime = 0;

        painttest.setColor(0xff999999);
        canvas.drawLine(zhuangQingTuo, 0, zhuangQingTuo, m_zhuang_y, painttest); // 缺陷测量线


        painttest.setColor(0XFF000000);
        String strbuf;
        strbuf = declFmtdd.format(quexianmi);
        float fDispMaxMi = m_fCeLiangLineXmax - 60 - 5;
        int iOffSetPos = 8;
        if (zhuangQingTuo > fDispMaxMi) {
            iOffSetPos = 8 - 63;
        }
        canvas.drawText(strbuf + "m", iOffSetPos + zhuangQingTuo, m_iDispHeight / 10 + 10,
                painttest);
        strbuf = declFmtdd.format(quexiantime);
        canvas.drawText(strbuf + "ms", iOffSetPos + zhuangQingTuo, m_iDispHeight / 10 + 30,
                painttest);
    }

    public int JiSuanDispDotNum() {
        int i, k;
        float nfMaxV = 0;
        int iDataPileTopPosbuf;

        int iUpDotCnt = 0;
        // Finds the most negative value among the first 600 samples, so the buffer must hold at
        // least 600 values. A third of that value becomes the threshold.
        for (i = 0; i < 600; i++) {

            if (m_fVbuf[i] < nfMaxV)
                nfMaxV = m_fVbuf[i];
        }
        float iEth = nfMaxV / 3;
        float fMaxVbuf = 0;
        iDataPileTopPosbuf = 0;
        // Tracks runs of samples below the threshold and remembers the lowest point of the current
        // run. The scan stops at a run of at least 3 that then rises over four steps, or when such
        // a run ends; shorter runs reset. Example: a minimum of -300 gives a threshold of -100.
        for (k = 2; k < 1000; k++) {
            if (m_fVbuf[k] < iEth) {
                if (m_fVbuf[k] < fMaxVbuf) {
                    fMaxVbuf = m_fVbuf[k];
                    iDataPileTopPosbuf = k;
                }
                iUpDotCnt++;
                if (iUpDotCnt >= 3 &&

                        m_fVbuf[k] < m_fVbuf[k + 1] &&
                        m_fVbuf[k + 1] < m_fVbuf[k + 2] &&
                        m_fVbuf[k + 2] < m_fVbuf[k + 3] &&
                        m_fVbuf[k + 3] < m_fVbuf[k + 4]

                        )
                    break;
            } else {
                if (iUpDotCnt >= 3)
                    break;
                iUpDotCnt = 0;
                fMaxVbuf = 0;
            }

        }

        int iDataPileTopPos;
        // Only indices 6 to 999 are accepted; anything else falls back to 5.
        if (iDataPileTopPosbuf > 5 && iDataPileTopPosbuf < 1000) {
            iDataPileTopPos = iDataPileTopPosbuf;
        } else {
            iDataPileTopPos = 5;
        }

        // Counts the samples in a round trip over fPileLenth. Example: 10 m, 4000 and iSampHz 20
        // give 100 samples.
        float fZhouqi = 1 / (float) (m_chuiDataPara.iSampHz) / 1000;
        float fYouXiaoDotCnt = m_chuiDataPara.fPileLenth * 2.0f / m_chuiDataPara.fWaveSpeed / fZhouqi;
        float fAllDispDotCnt;// 总共要画的点数
        if (!m_chuiDataPara.bWaveWidthShouSuo) {
            // The bar section spans 13/20 of the width (8/20 when narrowed), so 20/13 or 20/8 of
            // that count fills the view: 100 samples become 153 or 250 points. The count is then
            // kept between 20 and the buffer length minus 1.
            fAllDispDotCnt = 20 * fYouXiaoDotCnt / 13;
        } else {
            fAllDispDotCnt = 20 * fYouXiaoDotCnt / 8;
        }

        float fDotJiangeXiShu = m_fEndPoint / fYouXiaoDotCnt;

        int iDispAllDotCnt = (int) (fAllDispDotCnt);
        if (iDispAllDotCnt > m_fAbuf.length)
            iDispAllDotCnt = m_fAbuf.length - 1;

        if (iDispAllDotCnt < 20)
            iDispAllDotCnt = 20;

        // The offset puts the start index at 3/20 of the width. Example: width 1000, 6.5 px per
        // sample and start 40 give 150 - 260 = -110, so samples up to 16 fall left of the view.
        float fPileTopOffset = (m_iDispWidth * (float) 3 / 20) - iDataPileTopPos * fDotJiangeXiShu;
        int iValidDotCnt = 0;
        // Records the first sample with a positive x and stops after iDispAllDotCnt + 1 points,
        // with a floor of 5.
        for (i = 0; i < m_fAbuf.length; i++) {
            float fbuf = i * fDotJiangeXiShu + fPileTopOffset;
            if (fbuf > 0) {
                if (iValidDotCnt == 0) {
                    iStartPos[0] = i;
                }

                iValidDotCnt++;
                if (iValidDotCnt > iDispAllDotCnt)
                    break;
            }
        }

        if (iValidDotCnt < 5)
            iValidDotCnt = 5;

        iStopPos[0] = iStartPos[0] + iValidDotCnt;

        // Returns the round-trip sample count truncated to an int.
        return (int) fYouXiaoDotCnt;
    }


    /**
     * Tick step in length units. FomatDisp picks it from fPileLenth on every draw; it is 0.5
     * before the first draw.
     */
    float fKeduStepLenth = 0.5f;

    public void FomatDisp(Canvas parentCanvas, Canvas canvas) {

        // Clears the bitmap to transparent so the previous frame's trace does not remain.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        int i, k;

        // m_fVbuf is derived from the acceleration buffer, filtered when the filter settings
        // exceed 5, then converted back. This way the acceleration view also shows filtered data.
        m_fAbuf = Utl_SuanFa.JiaSuDuRemoveDC(m_fAbuf);

        m_fVbuf = Utl_SuanFa.Va2V(m_fAbuf, m_fAbuf.length);
        // Runs on the unfiltered velocity buffer, so iStartPos and iStopPos reflect data before
        // filtering.
        JiSuanDispDotNum();


        if (m_chuiDataPara.iLowFilter > 5) {
            m_fVbuf = Utl_SuanFa.LowFilter(m_fVbuf, m_chuiDataPara.iLowFilter, 0, 1000 * (double) (m_chuiDataPara.iSampHz));
        }
        if (m_chuiDataPara.iHightFilter > 5) {
            m_fVbuf = Utl_SuanFa.LowFilter(m_fVbuf, 0, m_chuiDataPara.iHightFilter, 1000 * (double) (m_chuiDataPara.iSampHz));
        }
        m_fAbuf = Utl_SuanFa.V2Va(m_fVbuf, m_fVbuf.length);

        float nfMaxV = 0;
        int iDataPileTopPosbuf;

        int iUpDotCnt = 0;
        // Repeats the start-index search from JiSuanDispDotNum on the filtered buffer and keeps
        // the result in m_iDataPileTopPos.
        for (i = 0; i < 600; i++) {
            if (m_fVbuf[i] < nfMaxV)
                nfMaxV = m_fVbuf[i];
        }
        float iEth = nfMaxV / 3;
        float fMaxVbuf = 0;
        iDataPileTopPosbuf = 0;
        for (k = 2; k < 1000; k++) {
            if (m_fVbuf[k] < iEth) {
                if (m_fVbuf[k] < fMaxVbuf) {
                    fMaxVbuf = m_fVbuf[k];
                    iDataPileTopPosbuf = k;
                }
                iUpDotCnt++;
                if (iUpDotCnt >= 3 &&

                        m_fVbuf[k] < m_fVbuf[k + 1] &&
                        m_fVbuf[k + 1] < m_fVbuf[k + 2] &&
                        m_fVbuf[k + 2] < m_fVbuf[k + 3] &&
                        m_fVbuf[k + 3] < m_fVbuf[k + 4]

                        )
                    break;
            } else {
                if (iUpDotCnt >= 3)
                    break;
                iUpDotCnt = 0;
                fMaxVbuf = 0;
            }

        }

        int iDataPileTopPos;
        if (iDataPileTopPosbuf > 5 && iDataPileTopPosbuf < 1000) {
            iDataPileTopPos = iDataPileTopPosbuf;
        } else {
            iDataPileTopPos = 5;
        }
        m_iDataPileTopPos = iDataPileTopPos;

        // Walks back from the start index to the first sample above 5.0, then sets to 1 every
        // sample from there down to index 0 whose magnitude exceeds 5. Example: start 40 and
        // sample 35 = 7 change samples 0 to 35 only. This changes the velocity buffer only.
        if (m_iDataPileTopPos > 5) {
            for (i = m_iDataPileTopPos; i >= 0; i--) {
                if (m_fVbuf[i] > 5.0) {
                    for (k = i; k >= 0; k--) {
                        if (Math.abs(m_fVbuf[k]) > 5) {
                            m_fVbuf[k] = 1;
                        }
                    }
                    break;
                }
            }
        }
        float fBoSu = (float) m_chuiDataPara.fWaveSpeed;//波速
        float fPingLv = m_chuiDataPara.iSampHz;//采样频率
        float fMaxDispHigh = m_iDispHeight * 0.4f;//最大可画的高度
        float fDispBaseLine = m_iDispHeight * 0.5f;//波形显示基线

        float fZhouqi = 1 / fPingLv / 1000;//s
        float fYouXiaoDotCnt = m_chuiDataPara.fPileLenth * 2.0f / fBoSu / fZhouqi;
        float fAllDispDotCnt;// 总共要画的点数
        if (!m_chuiDataPara.bWaveWidthShouSuo) {
            fAllDispDotCnt = 20 * fYouXiaoDotCnt / 13;
        } else {
            fAllDispDotCnt = 20 * fYouXiaoDotCnt / 8;
        }

        float fDotJiangeXiShu = m_fEndPoint / fYouXiaoDotCnt;
        m_fDotJiangeXiShu = fDotJiangeXiShu;
        int iDispAllDotCnt = (int) (fAllDispDotCnt);
        if (iDispAllDotCnt > m_fAbuf.length)
            iDispAllDotCnt = m_fAbuf.length - 1;

        if (iDispAllDotCnt < 20)
            iDispAllDotCnt = 20;

        // Velocity mode only. ZhiShuFangDa covers the start index through iBottomPos samples after
        // it when iZhiShuFangDa exceeds 1, and smoothing runs when iPinghuaDianshu is at least 10.
        if (m_bDispModeV) {
            if (m_chuiDataPara.iZhiShuFangDa > 1) {
                m_fVbuf = Utl_SuanFa.ZhiShuFangDa(m_fVbuf,
                        iDataPileTopPos,
                        iDataPileTopPos + iBottomPos,
                        m_chuiDataPara.iZhiShuFangDa, m_chuiDataPara.iFangDaQidian);
            }
            if (m_chuiDataPara.iPinghuaDianshu >= 10) {
                m_fVbuf = Utl_SuanFa
                        .waveSmooth(m_fVbuf, m_chuiDataPara.iPinghuaDianshu);
            }
        }

        float fPileTopOffset = (m_iDispWidth * (float) 3 / 20) - iDataPileTopPos * fDotJiangeXiShu;
        int iValidDotCnt = 0;

        float fbuf;
        m_dKeduPerMax = 0;
        float[] fDotBufX = new float[m_fAbuf.length];
        float[] fDotBufY = new float[m_fAbuf.length];
        // Each visible sample takes its x from the offset mapping and its y from velocity or
        // acceleration, negated by bFanXiang. m_dKeduPerMax tracks acceleration magnitude even in
        // velocity mode.
        for (i = 0; i < m_fAbuf.length; i++) {
            fbuf = i * fDotJiangeXiShu + fPileTopOffset;
            if (fbuf > 0) {
                fDotBufX[iValidDotCnt] = fbuf;
                if (m_bDispModeV) {
                    if (bFanXiang) {
                        fDotBufY[iValidDotCnt] = m_fVbuf[i] * -1;
                    } else {
                        fDotBufY[iValidDotCnt] = m_fVbuf[i];
                    }
                } else {
                    if (bFanXiang) {
                        fDotBufY[iValidDotCnt] = m_fAbuf[i] * -1;
                    } else {
                        fDotBufY[iValidDotCnt] = m_fAbuf[i];
                    }
                }

                if (Math.abs(m_fAbuf[i]) > m_dKeduPerMax) {
                    m_dKeduPerMax = Math.abs(m_fAbuf[i]);
                }
                iValidDotCnt++;
                if (iValidDotCnt > iDispAllDotCnt)
                    break;
            }
        }


        if (iValidDotCnt < 5) {
            iValidDotCnt = 5;
        }

        float maxV;
        // The peak search starts at 10, so maxV is never 0, and traces peaking below 10 keep their
        // true scale.
        nfMaxV = 10;

        float fTS;
        for (i = 0; i < iValidDotCnt; i++) {
            fTS = Math.abs(fDotBufY[i]);
            if (fTS > nfMaxV)
                nfMaxV = fTS;
        }

        maxV = nfMaxV;
        fTS = Math.abs(maxV);
        maxV = fTS;


        // Maps values to pixels so that maxV reaches 40 percent of the height from the middle.
        // Example: height 600, maxV 200 and value 100 give 100·240/200 + 300 = 420, below the
        // baseline.
        for (i = 0; i < iValidDotCnt; i++) {

            fDotBufY[i] = fDotBufY[i] * fMaxDispHigh / maxV
                    + fDispBaseLine;
        }


        // Raises the bean's fPileLenth to at least 1, then picks a tick step by length range.
        // Example: 12 m falls in the 8 to 15 range and gets 0.5.
        if (m_chuiDataPara.fPileLenth < 1.0f) {
            m_chuiDataPara.fPileLenth = 1.0f;
        }
        if (m_chuiDataPara.fPileLenth < 2.0f) {
            fKeduStepLenth = 0.1f;
        }
        if (m_chuiDataPara.fPileLenth >= 2.0f && m_chuiDataPara.fPileLenth < 5.0f) {
            fKeduStepLenth = 0.2f;
        }
        if (m_chuiDataPara.fPileLenth >= 5.0f && m_chuiDataPara.fPileLenth < 8.0f) {
            fKeduStepLenth = 0.3f;
        }
        if (m_chuiDataPara.fPileLenth >= 8.0f && m_chuiDataPara.fPileLenth < 15.0f) {
            fKeduStepLenth = 0.5f;
        }
        if (m_chuiDataPara.fPileLenth >= 15.0f && m_chuiDataPara.fPileLenth < 30.0f) {
            fKeduStepLenth = 1.f;
        }
        if (m_chuiDataPara.fPileLenth >= 30.0f && m_chuiDataPara.fPileLenth < 50.0f) {
            fKeduStepLenth = 2.f;
        }
        if (m_chuiDataPara.fPileLenth >= 50.0f && m_chuiDataPara.fPileLenth < 80.0f) {
            fKeduStepLenth = 2.5f;
        }
        if (m_chuiDataPara.fPileLenth >= 80.0f) {
            fKeduStepLenth = 5.f;
        }


        float fmi;
        if (bSetPileLength) {
            fmi = m_chuiDataPara.fPileLenth;
        } else {
            fmi = fXuNiZhuangDiMi;
        }
        // The 0.001 absorbs rounding. 6 m at a 0.3 step divides to 19.9999992 in double and would
        // truncate to 19, but 6.001 gives 20.
        iKeduValidDotCnt = (int) ((fmi + 0.001) / (fKeduStepLenth));
        if (iKeduValidDotCnt >= 50) iKeduValidDotCnt = 49;

        int iposbuf;
        // iCeliangDateIndex is the sample under the bar's left edge: the start index plus the
        // pixel gap to m_fStartPoint divided by pixels per sample.
        float fMiYouXiaoDotCnt = fXuNiZhuangDiMi * 2.0f / fBoSu / fZhouqi;

        float iCeliangDateIndex = (m_iDataPileTopPos + (m_fZhuangDingTuoDong - m_fStartPoint) / (m_fDotJiangeXiShu));

        // Each tick sits i·m_fEndPoint/n px from the bar's left edge and reads the sample at its
        // share of fMiYouXiaoDotCnt past the base index. Indices below 0 become 0, and indices
        // past the buffer use the baseline height.
        for (int i2 = 0; i2 <= iKeduValidDotCnt; i2++) {
            iposbuf = (int) ((float) (i2 * fMiYouXiaoDotCnt * (fKeduStepLenth + 0.001) / fmi) + iCeliangDateIndex);
            if (iposbuf < 0) iposbuf = 0;
            Log.d("", "dbg,i:" + i2 + ",fPileKeduLineX:" + fPileKeduLineX.length + ",fPileKeduLineY:" + fPileKeduLineY.length + ",iposbufItem:" + iposbuf + ",m_fVbuf:" + m_fVbuf.length);
            fPileKeduLineX[i2] = i2 * m_fEndPoint / (iKeduValidDotCnt);

            if (iposbuf >= m_fVbuf.length)
                fPileKeduLineY[i2] = m_iDispHeight / 2;
            else {
                if (m_bDispModeV) {
                    if (bFanXiang) {
                        fPileKeduLineY[i2] = m_fVbuf[iposbuf] * fMaxDispHigh * -1 / maxV + fDispBaseLine;
                    } else {
                        fPileKeduLineY[i2] = m_fVbuf[iposbuf] * fMaxDispHigh / maxV + fDispBaseLine;
                    }
                } else {
                    if (bFanXiang) {
                        fPileKeduLineY[i2] = m_fAbuf[iposbuf] * fMaxDispHigh * -1 / maxV + fDispBaseLine;
                    } else {
                        fPileKeduLineY[i2] = m_fAbuf[iposbuf] * fMaxDispHigh / maxV + fDispBaseLine;
                    }
                }

            }
        }

        // The last tick is overwritten. fPileLenth cancels, so its sample is the start index plus
        // the round-trip count, and its x is m_fEndPoint.
        iposbuf = iDataPileTopPos + (int) (m_chuiDataPara.fPileLenth * fYouXiaoDotCnt / (m_chuiDataPara.fPileLenth));
        if (iposbuf >= m_fVbuf.length)
            fPileKeduLineY[iKeduValidDotCnt] = m_iDispHeight / 2;
        else {
            if (m_bDispModeV)
                fPileKeduLineY[iKeduValidDotCnt] = m_fVbuf[iposbuf] * fMaxDispHigh * (bFanXiang ? -1 : 1) / maxV + fDispBaseLine;
            else
                fPileKeduLineY[iKeduValidDotCnt] = m_fAbuf[iposbuf] * fMaxDispHigh * (bFanXiang ? -1 : 1) / maxV + fDispBaseLine;
        }
        fPileKeduLineX[iKeduValidDotCnt] = m_fEndPoint * m_chuiDataPara.fPileLenth / (m_chuiDataPara.fPileLenth);



        // The scale value combines maxV with m_dDevAmp, and in velocity mode also with iSampHz. It
        // is then scaled by nSensorLMD1 or nSensorLMD2 as a percentage.
        if (m_bDispModeV) {
            m_dKeduY = maxV * 2.5
                    * 1000.0 * 9.8 / ((double) (m_chuiDataPara.iSampHz * 3276800) * 1000.0 * m_dDevAmp) * 100.0
                    * 3.0606060606060606;
        } else {
            m_dKeduY = maxV * 2.5
                    * 1000.0 * 9.8 / (m_dDevAmp * 3276800) * 3.0606060606060606;
        }

        if (bWaveB) {
            m_dKeduY = m_dKeduY * m_chuiDataPara.nSensorLMD2 / 100.0;
            m_WavePaint.setColor(mContext.getResources().getColor(Utl_SP.getData(Utl_Common.Color_Line2, R.color.line_color2)));
        } else {
            m_dKeduY = m_dKeduY * m_chuiDataPara.nSensorLMD1 / 100.0;
            m_WavePaint.setColor(mContext.getResources().getColor(Utl_SP.getData(Utl_Common.Color_Line1, R.color.line_color1)));
        }
        // The LineKuan preference plus 1 sets the stroke, so the default 0 draws 1 px.
        m_WavePaint.setStrokeWidth(Utl_SP.getData(Utl_Common.LineKuan,0) + 1);

        // drawLines consumes four floats per segment. Each point i ≥ 1 ends the previous segment
        // at slots 4i-2 and 4i-1 and starts the next at 4i and 4i+1. For 3 points the array reads
        // p0, p1, p1, p2, p2, p2.
        fWaveArr = new float[4 * iValidDotCnt];
        int nAddr = 0;
        fWaveArr[0] = fDotBufX[0];
        fWaveArr[1] = fDotBufY[0];
        for (i = 1; i < iValidDotCnt; i++) {
            nAddr = i * 4;
            fWaveArr[nAddr - 2] = fWaveArr[nAddr] = fDotBufX[i];
            fWaveArr[nAddr + 1] = fDotBufY[i];
            fWaveArr[nAddr - 1] = fDotBufY[i];
        }
        // After the loop nAddr is 4(n-1), so the last two slots repeat the final point. That makes
        // the last segment zero length.
        nAddr += 4;
        fWaveArr[nAddr - 2] = fWaveArr[nAddr - 4];
        fWaveArr[nAddr - 1] = fWaveArr[nAddr - 3];


        canvas.drawLines(fWaveArr, m_WavePaint);
    }

    /**
     * FIR滤波（低通/高通/带通）
     */
    public void LowFilter(float[] fdata, float nLpWave, float nHpWave) {
        int nPos, i;
        double sum;
        double[] dTmpX1;
        double[] dTmpY1;
        double[] dTmpY2;
        double[] dbuf;
        int nDataCnt = fdata.length;
        // Both zero leaves the data untouched. Low only selects mode 1 and high only mode 2. Both
        // set select 3 when the high value is at most the low value, and 4 otherwise. A value of
        // exactly 5 matches no branch, and then whatever taps m_dWFh already holds are used.
        if (nLpWave == 0 && nHpWave == 0) return;
        if (nLpWave > 5 && nHpWave < 5)
            filterFirWin(50, nLpWave, nHpWave, 1);
        else if (nLpWave < 5 && nHpWave > 5)
            filterFirWin(50, nLpWave, nHpWave, 2);
        else if ((nLpWave > 5) && (nHpWave > 5) && (nHpWave <= nLpWave)) {
            filterFirWin(50, nLpWave, nHpWave, 3);
        } else if ((nLpWave > 5) && (nHpWave > 5) && (nHpWave > nLpWave)) {
            filterFirWin(50, nLpWave, nHpWave, 4);
        }
        dbuf = new double[fdata.length];
        dTmpX1 = new double[fdata.length];
        dTmpY1 = new double[fdata.length];
        dTmpY2 = new double[fdata.length];
        // The data is reversed and filtered, then the result is reversed back and filtered again.
        // The delays of the two passes run in opposite directions, and the output returns in the
        // original order.
        for (i = 0; i < nDataCnt; i++) {
            dTmpX1[fdata.length - 1 - i] = fdata[i];
        }
        for (nPos = 0; nPos < nDataCnt; nPos++) {
            sum = 0;
            // Taps that would read before index 0 are dropped, so the first 50 outputs of each
            // pass use partial sums.
            for (i = 0; i < 51; i++) {
                if ((nPos - i) < 0)
                    break;
                sum = sum + dTmpX1[nPos - i] * m_dWFh[i];
            }
            dbuf[nPos] = sum;
        }
        for (i = 0; i < nDataCnt; i++) {
            dTmpY1[i] = dbuf[i];
        }
        for (i = 0; i < nDataCnt; i++) {
            dTmpY2[fdata.length - 1 - i] = dTmpY1[i];
        }
        for (nPos = 0; nPos < nDataCnt; nPos++) {
            sum = 0;
            for (i = 0; i < 51; i++) {
                if ((nPos - i) < 0)
                    break;

                sum = sum + dTmpY2[nPos - i] * m_dWFh[i];
            }
            dbuf[nPos] = sum;
        }
        for (i = 0; i < nDataCnt; i++) {
            fdata[i] = (float) dbuf[i];
        }
    }

    public void filterFirWin(int nWFilter, float dLpFreq, double dHpFreq,
                             int nWFStyle) {
        int i;
        double sum;
        int mid;
        int n2;
        double delay;
        double wc1, wc2, pi;
        double dSampFreq;

        // For nWFilter 50: n2 is 26, mid is 1 and delay is 25. Cutoffs become radians per second,
        // and dividing by dSampFreq inside each sine makes them per sample.
        dSampFreq = (m_chuiDataPara.iSampHz) * 1000.0;
        pi = Math.atan(1) * 4;

        if ((nWFilter % 2) == 0) {
            n2 = (nWFilter / 2) + 1;
            mid = 1;
        } else {
            n2 = nWFilter / 2;
            mid = 0;
        }
        delay = (float) nWFilter / 2;
        wc1 = 2 * pi * dLpFreq;
        wc2 = 0;
        if (nWFStyle >= 2)
            wc2 = 2 * pi * dHpFreq;
        switch (nWFStyle) {
            //低通滤波
            case 1:
                for (i = 0; i <= n2; i++) {
                    // At i = 25 the formula is 0/0. The mid branch replaces that centre tap with
                    // wc1/(pi·fs), the limit value. Mirroring fills indices 50 down to 24.
                    m_dWFh[i] = (Math.sin(wc1 * (i - delay) / dSampFreq) /
                            (pi * (i - delay)))
                            * CalcWinStyle(nWFilter + 1, i);
                    m_dWFh[nWFilter - i] = m_dWFh[i];
                }
                if (mid == 1)
                    m_dWFh[nWFilter / 2] = wc1 / pi / dSampFreq;
                /* Normalize gain to be 1 at DC */
                sum = 0;
                for (i = 0; i < 51; i++)
                    sum += m_dWFh[i];
                for (i = 0; i < 51; i++)
                    m_dWFh[i] /= sum;
                break;
            case 2: //高通滤波
                // sin(pi·(i - delay)) is zero at integer offsets, so off-centre taps are negated
                // low-pass taps and the centre is 1 minus the low-pass centre.
                for (i = 0; i <= n2; i++) {
                    m_dWFh[i] =
                            (Math.sin(pi * (i - delay)) - Math.sin(wc2 * (i - delay) /
                                    dSampFreq)) / (pi * (i - delay));
                    m_dWFh[i] *= CalcWinStyle(nWFilter + 1, i);
                    m_dWFh[nWFilter - i] = m_dWFh[i];
                }

                if (mid == 1)
                    m_dWFh[nWFilter / 2] = 1 - wc2 / pi / dSampFreq;
                sum = 0.;
                // The alternating sum is the gain at half the sample rate; dividing by it sets
                // that gain to 1.
                for (i = 0; i < 51; i++) {
                    if (i % 2 == 0)
                        sum += m_dWFh[i];
                    else
                        sum -= m_dWFh[i];
                }
                for (i = 0; i < 51; i++)
                    m_dWFh[i] /= sum;
                break;
            case 3:
                // This loop stops before n2, still reaching the centre at 25, and the taps are
                // used without normalisation.
                for (i = 0; i < n2; i++) {
                    m_dWFh[i] =
                            (Math.sin(wc2 * (i - delay) / dSampFreq) -
                                    Math.sin(wc1 * (i - delay)
                                            / dSampFreq)) / (pi * (i - delay));
                    m_dWFh[i] *= CalcWinStyle(nWFilter + 1, i);
                    m_dWFh[nWFilter - i] = m_dWFh[i];
                }

                if (mid == 1)
                    m_dWFh[nWFilter / 2] = (wc2 - wc1) / pi / dSampFreq;

                break;
            case 4:
                for (i = 0; i <= n2; i++) {
                    m_dWFh[i] =
                            (Math.sin(wc1 * (i - delay) / dSampFreq) -
                                    Math.sin(wc2 * (i - delay) / dSampFreq)) /
                                    (pi * (i - delay));
                    m_dWFh[i] *= CalcWinStyle(nWFilter + 1, i);
                    m_dWFh[nWFilter - i] = m_dWFh[i];
                }

                // The centre adds 1, and the taps are then normalised at DC like mode 1.
                if (mid == 1)
                    m_dWFh[nWFilter / 2] = ((wc1 - wc2) / pi / dSampFreq) + 1;


                /* Normalize gain to be 1 at DC */
                sum = 0.;
                for (i = 0; i < 51; i++)
                    sum += m_dWFh[i];
                for (i = 0; i < 51; i++)
                    m_dWFh[i] /= sum;
                break;
        }
    }

    // Hamming 窗系数
    public double CalcWinStyle(int nWF, int nCurFilter) {
        // With nWF 51, tap 0 gets 0.08 and tap 25 gets 1.0.
        double dWF;
        double pi;
        pi = Math.atan(1) * 4;
        dWF = 0.54 - (0.46 * (Math.cos(((double) (2 * nCurFilter)) *
                pi / ((double) (nWF - 1)))));
        return dWF;
    }

    //触屏事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event, so the view receives the whole gesture.
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                TouchDown(x, y);
                isOnTouch = true;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                TouchMove(x, y);
                break;
            }
            case MotionEvent.ACTION_UP: {
                isOnTouch = false;
                // Keeps the lift-off x so that leftMove and rightMove step from where the finger
                // left.
                m_iMoveStartPosX = x;
                break;
            }
        }
        return true;
    }

    private void TouchDown(int x, int y) {

        m_iCeLiangLineStartX0 = x;

    }

    private void TouchMove(int x, int y) {
        // Moves closer than 50 ms after the last applied one are ignored.
        long currentTime = System.currentTimeMillis();
        long longtime = currentTime - m_lastMoveLongTime;
        m_iMoveStartPosX = x;


        if (longtime > 50) {
            int dx = x - m_iCeLiangLineStartX0;
            // start + dx equals x, so the line follows the finger. In state 0, positions within
            // 170 px of the bar's left edge are refused and the bar keeps its last width. The
            // timestamp is not updated on a refusal, so the next move is tried at once.
            if (PILE_SET_STATE == 0 &&  m_iCeLiangLineStartX0 + dx-m_fZhuangDingTuoDong <= 170){

                return;
            }

            // Replaces the finger x set above with the drag start until the next move or lift-off.
            m_iMoveStartPosX = m_iCeLiangLineStartX0;

            m_iCeLiangLineX = m_iCeLiangLineStartX0 + dx;
            if (m_iCeLiangLineX > m_fCeLiangLineXmax) {
                m_iCeLiangLineX = (int) m_fCeLiangLineXmax;
            }
            if (m_iCeLiangLineX < m_fCeLiangLineXmin) {
                m_iCeLiangLineX = (int) m_fCeLiangLineXmin;
            }
            if (PILE_SET_STATE == 0) {
                m_fZhuangDiTuoDong = m_iCeLiangLineX;
                // Example: fPileLenth 10, m_fStartPoint 150, layout edge 800 and new edge 475 give
                // 10·325/650 = 5.
                fXuNiZhuangDiMi = (m_chuiDataPara.fPileLenth * 1.f * (m_fZhuangDiTuoDong - m_fStartPoint)) / ((m_fCeLiangLineMoNiPileBottom - m_fStartPoint));

                Log.d("", "dbg,m_fZhuangDiTuoDong:" + m_fZhuangDiTuoDong + ",fXuNiZhuangDiMi:" + fXuNiZhuangDiMi + ",l:" + m_chuiDataPara.fPileLenth + ",m_fStartPoint:" + m_fStartPoint + ",m_fCeLiangLineMoNiPileBottom:" + m_fCeLiangLineMoNiPileBottom + ",a:" + (m_fZhuangDiTuoDong * 1.f - m_fStartPoint));

            }
            invalidate();
            m_lastMoveLongTime = currentTime;
        }
    }

    public void leftMove() {
        // Moves one pixel left. The decrement is kept even when state 0 refuses a position within
        // 170 px of the bar's left edge.
        Log.d("", "dbg,left,m_iMoveStartPosX:" + m_iMoveStartPosX);
        m_iMoveStartPosX -= 1;
        m_iCeLiangLineStartX0 = m_iMoveStartPosX;// 起始点
        if(PILE_SET_STATE == 0 &&  m_iCeLiangLineStartX0 -m_fZhuangDingTuoDong <= 170){

            return;
        }

        m_iCeLiangLineX = m_iCeLiangLineStartX0;
        if (m_iCeLiangLineX > m_fCeLiangLineXmax) {
            m_iCeLiangLineX = (int) m_fCeLiangLineXmax;
        }
        if (m_iCeLiangLineX < m_fCeLiangLineXmin) {
            m_iCeLiangLineX = (int) m_fCeLiangLineXmin;
        }

        if (PILE_SET_STATE == 0) {
            m_fZhuangDiTuoDong = m_iCeLiangLineX;
            fXuNiZhuangDiMi = (m_chuiDataPara.fPileLenth * 1.f * (m_fZhuangDiTuoDong - m_fStartPoint)) / ((m_fCeLiangLineMoNiPileBottom - m_fStartPoint));
        }
        invalidate();
    }

    public void rightMove() {
        // In state 0 the base is first raised to 299, so the step lands at 300 or beyond: 120
        // becomes 300. The result is then clamped to the current limits.
        if(PILE_SET_STATE == 0 &&  m_iMoveStartPosX  <= 299){
            m_iMoveStartPosX = 299;
        }
        Log.d("", "dbg,right,m_iMoveStartPosX:" + m_iMoveStartPosX);
        m_iMoveStartPosX += 1;
        m_iCeLiangLineStartX0 = m_iMoveStartPosX;// 起始点
        m_iCeLiangLineX = m_iCeLiangLineStartX0;
        if (m_iCeLiangLineX > m_fCeLiangLineXmax) {
            m_iCeLiangLineX = (int) m_fCeLiangLineXmax;
        }
        if (m_iCeLiangLineX < m_fCeLiangLineXmin) {
            m_iCeLiangLineX = (int) m_fCeLiangLineXmin;
        }

        if (PILE_SET_STATE == 0) {
            m_fZhuangDiTuoDong = m_iCeLiangLineX;
            fXuNiZhuangDiMi = (m_chuiDataPara.fPileLenth * 1.f * (m_fZhuangDiTuoDong - m_fStartPoint)) / ((m_fCeLiangLineMoNiPileBottom - m_fStartPoint));
        }
        invalidate();
    }

    public void setOnDataInfo(OnCeLiangDataInfo onCeLiangDataInfo) {
        // Holds one listener; null stops the callbacks.
        this.onCeLiangDataInfo = onCeLiangDataInfo;
    }
}
