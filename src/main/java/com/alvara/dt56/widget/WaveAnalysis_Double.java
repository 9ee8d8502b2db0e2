/*
 * Draws a pile-test chart as an Android View: two processed waveforms (channels A and B) above a
 * simulated pile bar, with depth and time ticks, defect markers and a draggable red measurement
 * line. Each onDraw first refreshes the scale from the data bean in initData. drawWave then turns
 * raw acceleration into velocity and filtered acceleration, finds each channel's pile-top sample,
 * and maps samples to pixels with m_fDotJiangeXiShu. Tick data computed there feeds the later
 * drawing steps. setDataList must give the bean before the view is measured or drawn, because
 * onMeasure and onDraw read it. Touch drags and leftMove/rightMove change m_iCeLiangLineX.
 * Readouts go out through OnCeLiangDataInfo.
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
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.alvara.dt56.R;
import com.alvara.dt56.base.BaseApp;
import com.alvara.dt56.bean.Bean_ChuiWaveInfo;
import com.alvara.dt56.math.Utl_SuanFa;
import com.alvara.dt56.utils.Utl_App;
import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.Utl_SP;

import java.text.DecimalFormat;

public class WaveAnalysis_Double extends View {
    /**
     * Receiver of the formatted readouts; it may stay null, and every call site checks before
     * calling.
     */
    private OnCeLiangDataInfo onCeLiangDataInfo;
    /**
     * Returns the speed computed by the last myDrawCeliangLine, or the last value given to the
     * setter.
     */
    public int getM_fPileBottomWaveSpeed() {
        return m_fPileBottomWaveSpeed;
    }
    /**
     * The value set here holds only until the next onDraw, because myDrawCeliangLine recomputes it
     * from the line position.
     */
    public void setM_fPileBottomWaveSpeed(int m_fPileBottomWaveSpeed) {
        this.m_fPileBottomWaveSpeed = m_fPileBottomWaveSpeed;
        invalidate();
    }
    public float getfXuNiZhuangDiMi() {
        return fXuNiZhuangDiMi;
    }

    /**
     * Virtual pile-bottom depth in metres; drawWaveA uses it to space tick sample indices, while
     * onMeasure and setDataList reset it to the bean's pile length.
     */
    public void setfXuNiZhuangDiMi(float fXuNiZhuangDiMi) {
        this.fXuNiZhuangDiMi = fXuNiZhuangDiMi;
        invalidate();
    }

    /**
     * Screen positions here are pixels and data positions are sample indices; only slot 0 of
     * iStartPos and iStopPos is written, by JiSuanDispDotNum.
     */
    int m_zhuang_y, // 模拟桩图形的纵坐标
            m_iMoveStartPosX,
            m_iCeLiangLineStartX0, // 本次拖动开始时测量线的位置
            m_fZhuangDiNewPoint, // 抬起手指时的位置
            m_fZhuangDingTuoDong, // 模拟桩顶的横坐标
            m_fZhuangDiTuoDong, // 模拟桩底的横坐标
            m_iDataPileTopPos, // 桩顶扫描索引
            m_iDataPileTopPosB, // B波形桩顶扫描索引
            iStartPos[] = new int[2], // 有效数据起始位置
            iStopPos[] = new int[2]; // 有效数据结束位置

    /**
     * Copied from the bean in every initData, so changing it directly is overwritten on the next
     * draw.
     */
    boolean m_bDispModeV; // 波形显示方式 true 速度波形， false 加速度波形

    /**
     * All of these are pixel coordinates except m_fDotJiangeXiShu, which is pixels per sample.
     */
    float m_fCeLiangLineXmax, // 测量线移动的最大值
            m_fCeLiangLineXmin, // 测量线移动最小值
            m_fDotJiangeXiShu, // 点的间隔系数
            m_fCeLiangLineMoNiPileBottom, // 模拟桩底的测量线位置
            m_fStartPoint,  // 模拟桩顶的位置
            m_fEndPoint; // 模拟桩长所占的宽度

    /**
     * Only used as the paint for the background bitmap in drawBg.
     */
    private Paint m_CursorPaint; // 画笔 光标
    private Paint m_WavePaint; // 画笔 画波形
    private Paint mKeDuPaint; // 画笔 画刻度
    private Paint mZuoBiaoX; // 画笔 画坐标轴
    /**
     * initData allocates both to the length of channel A's raw data, and countWaveA and countWaveB
     * then replace them with processed arrays.
     */
    float[] m_fVbuf, m_fAbuf; // 原始数据处理后的数据
    /**
     * Stay at 200 until onMeasure runs, so geometry computed by setDataList before layout uses
     * this width.
     */
    private int m_iDispWidth = 200;
    private int m_iDispHeight = 200;

    /**
     * Rebuilt on every drawBg call at the current view size.
     */
    private Bitmap m_AllBitmap; // 当前的bitmap

    /**
     * Must be set through setDataList before layout or drawing; this view also writes into it
     * (t1–t4 in myDrawDLC, and pile length clamped to at least 1 m in drawWaveA).
     */
    Bean_ChuiWaveInfo m_chuiDataPara; // 当前数据的信息

    Context mContext;

    /**
     * Written by initData, countWaveA/B and drawWaveA/B during a draw, then read by myDrawKeDuMax
     * later in the same draw.
     */
    double m_dKeduY, // A波形Y轴刻度的最大值
            m_dKeduYB, // B波形Y轴刻度的最大值
            m_dDevAmp, // 当前放大倍数
            m_dSampleHz, // 当前采集频率
            m_dKeduPerMax, // A波形的最大幅值
            m_dKeduPerMaxB; // B波形的最大幅值

    /**
     * Holds 51 taps: filterFirWin writes indices 0..50 for a 50th-order filter, and LowFilter
     * convolves with all 51.
     */
    double[] m_dWFh = new double[51]; // FIR滤波系数

    DecimalFormat declFmtdd = new DecimalFormat("0.00"); // 小数点后两位
    DecimalFormat decimalFormat = new DecimalFormat("0.0"); // 小数点后一位
    /**
     * Chosen in countWaveA: the second sensor parameter when a single-sensor record was triggered
     * on a nonzero channel, else the first.
     */
    float nSensorLMD; // 当前A波形所用通道的传感器参数

    /**
     * fZhouqi, fYouXiaoDotCnt and fDispBaseLine/fMaxDispHigh are recomputed by initData on every
     * draw; fKeduStepLenth is reselected in drawWaveA from the pile length.
     */
    float fZhouqi, // 采样周期 单位s
            fPingLv, // 当前数据采集的频率
            fYouXiaoDotCnt, // 当前显示的桩长区域的有效的数据量
            fBoSu, // 当前波速
            fMaxVA, fMaxVB,  // A、B波形的最大值
            fDispBaseLine, // 数据波形的基准线纵坐标
            fMaxDispHigh, // 控制波形的显示高度
            fKeduStepLenth = 0.5f, // 刻度的步长(米)
            fXuNiZhuangDingMi, fXuNiZhuangDiMi, // 虚拟桩顶和桩底的位置(米)

            t1X, // t1的位置
            t2X, // t2的位置
            t3X, // t3的位置
            t4X, // t4的位置
            fDotBufXA[], // A波形各点的X
            fDotBufYA[], // A波形各点的Y

    fDotBufXB[], // B波形各点的X
            fDotBufYB[]; // B波形各点的Y

    /**
     * Fixed at 50 slots, which is why drawWaveA caps iKeduValidDotCnt at 49 (indices 0..49 are
     * written).
     */
    float fPileKeduLineX[] = new float[50], // 刻度线对于桩顶的偏移
            fPileKeduLineY[] = new float[50]; // 刻度线显示的高度

    /**
     * Read from shared preferences in every initData; when true, the Y values of both waveforms
     * and of the tick ends are negated.
     */
    private boolean bFanXiang; // 标记波形是否反向

    /**
     * iValidDotCntA and iValidDotCntB are the numbers of points actually drawn, with a floor of 5;
     * iKeduValidDotCnt is the index of the last tick.
     */
    int iKeduValidDotCnt, // 刻度点有效数量
            iValidDotCntA, // A波形 数据索引
            iDataPileTopPosA, // A波形 桩顶扫描索引
            iValidDotCntB; // B波形 数据索引

    /**
     * Starts at 0 in init, then onMeasure and setDataList place it at the pile top or the pile
     * bottom.
     */
    int m_iCeLiangLineX = 1; // 测量线的位置
    /**
     * Chooses which stored buffer countTFuzhi samples: 0 and 2 read channel A, 1 reads channel B.
     */
    private int stateT; // 当前t状态 0: t1; 1: t2; 2: t3
    /**
     * Segment array for Canvas.drawLines, four floats per segment.
     */
    private float[] fWaveArr;
    /**
     * init starts in mode 1 (line confined to the pile); mode 0 makes dragging move the simulated
     * pile bottom as well.
     */
    private int PILE_SET_STATE; // 0: 模拟桩顶  1: 测量桩底
    /**
     * Time of the last accepted drag step, used by TouchMove to ignore moves closer than 50 ms
     * apart.
     */
    long m_lastMoveLongTime; // 上次移动测量线的时间

    private int m_fPileBottomWaveSpeed; // 由测量线位置计算出的波速

    /**
     * Copies of the final processed arrays made at the end of countWaveA, so later reads are
     * unaffected when m_fVbuf/m_fAbuf are replaced.
     */
    float[] m_fVbufCeliangA, m_fAbufCeliangA; // 参与测量的数据 A波形
    float[] m_fVbufCeliangB, m_fAbufCeliangB; // 参与测量的数据 B波形

    /**
     * All three constructors keep the context for resource lookups and build the paints in init;
     * no data exists until setDataList.
     */
    public WaveAnalysis_Double(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    public WaveAnalysis_Double(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public WaveAnalysis_Double(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Converts the bean's t1 and t2 (ms) to round-trip depths m = t/1000 × speed / 2 and maps
     * depth linearly from m_fCeLiangLineXmin (0 m) to m_fCeLiangLineMoNiPileBottom (pile length).
     * Example: t2 = 2 ms, speed 4000 m/s gives m2 = 4 m; with a 10 m pile, xmin 150 and bottom
     * 650, t2X = 500 × 4 / 10 + 150 = 350. t3X uses the mirrored depth L − (m2 − m1) = 6 m, giving
     * 450.
     */
    public void setT_X(int state) {
        stateT = state;
        float m1 = m_chuiDataPara.t1 / 1000.0f * m_chuiDataPara.fWaveSpeed / 2;
        float m2 = m_chuiDataPara.t2 / 1000.0f * m_chuiDataPara.fWaveSpeed / 2;
        float m4 = m_chuiDataPara.fPileLenth;
        t1X = ((m_fCeLiangLineMoNiPileBottom - m_fCeLiangLineXmin) * m1
                / m_chuiDataPara.fPileLenth) + m_fCeLiangLineXmin;
        t2X = ((m_fCeLiangLineMoNiPileBottom - m_fCeLiangLineXmin) * m2
                / m_chuiDataPara.fPileLenth) + m_fCeLiangLineXmin;
        t3X = ((m_fCeLiangLineMoNiPileBottom - m_fCeLiangLineXmin)
                * (m4 - (m2 - m1)) / m_chuiDataPara.fPileLenth)
                + m_fCeLiangLineXmin;
        Log.d("", "dbg,m1:" + m1 + ",m2:" + m2 + ",t1X:" + t1X + ",t2X:" + t2X);
        // A state other than 0, 1 or 2 leaves the line where it is, but stateT is still stored and
        // a redraw is requested.
        if (state == 0) {
            m_iCeLiangLineX = (int) t1X;
        } else if (state == 1) {
            m_iCeLiangLineX = (int) t2X;
        } else if (state == 2) {
            m_iCeLiangLineX = (int) t3X;
        }
        invalidate();
    }

    /**
     * Turns the line's pixel x back into a sample index: (x − m_fStartPoint) / pixels-per-sample +
     * channel A's pile-top index. Example: x 400, start 150, 5 px per sample, top at sample 120
     * gives 50 + 120 = 170. The sample is negated, scaled by the fixed factors below, multiplied
     * by the channel's sensor parameter / 100, and sent with two decimals and a unit.
     */
    private void countTFuzhi() {
        float fbuf = (m_iCeLiangLineX - m_fStartPoint) / m_fDotJiangeXiShu;
        // The channel A pile-top index is used here for both channels, matching countWaveB, which
        // also positions B relative to A's pile top.
        int iCeliangDateIndex = (int) fbuf + m_iDataPileTopPos;
        Log.d("", "dbg,iCeliangDateIndex:" + iCeliangDateIndex);
        double T = 0;
        switch (stateT) {
            case 0:
            case 2:
                // An index past the end is pinned to the last sample, so a line near the right
                // edge reads the final stored value.
                if (iCeliangDateIndex >= m_fVbufCeliangA.length) {
                    iCeliangDateIndex = m_fVbufCeliangA.length - 1;
                }
                Log.d("", "dbg,----------:" + iCeliangDateIndex);
                double dCeLiangValue;
                // Velocity mode also divides by the sample rate in Hz and multiplies by 100, and
                // its unit label below switches to cm/s.
                if (m_chuiDataPara.bDispModeV) {
                    float fddbuf = m_fVbufCeliangA[iCeliangDateIndex] * -1.0f;
                    Log.d("", "dbg,fddbuf------:" + fddbuf);
                    dCeLiangValue = fddbuf * 2.5 * 1000 * 9.8
                            / (m_dSampleHz * 6553600.0 * m_dDevAmp) * 100.0
                            * 3.0;
                } else {
                    float fddbuf = m_fVbufCeliangA[iCeliangDateIndex] * -1.0f;
                    dCeLiangValue = fddbuf * 2.5 * 1000 * 9.8
                            / (m_dDevAmp * 6553600.0) * 3.0;
                }
                Log.d("", "dbg,dCeLiangValue------:" + dCeLiangValue);
                // Channel A (states 0 and 2) uses the first sensor parameter.
                T = dCeLiangValue * m_chuiDataPara.nSensorLMD1 / 100.0;

                Log.d("", "++++++++++++" + T);
                break;
            case 1:
                if (iCeliangDateIndex >= m_fVbufCeliangB.length) {
                    iCeliangDateIndex = m_fVbufCeliangB.length - 1;
                }
                double dCeLiangValue1;
                if (m_chuiDataPara.bDispModeV) {
                    float fddbuf = m_fVbufCeliangB[iCeliangDateIndex] * -1.0f;
                    dCeLiangValue1 = fddbuf * 2.5 * 1000 * 9.8
                            / (m_dSampleHz * 6553600.0 * m_dDevAmp) * 100.0
                            * 3.0;
                } else {
                    float fddbuf = m_fVbufCeliangB[iCeliangDateIndex] * -1.0f;
                    dCeLiangValue1 = fddbuf * 2.5 * 1000 * 9.8
                            / (m_dDevAmp * 6553600.0) * 3.0;
                }
                // Channel B (state 1) uses the second sensor parameter.
                T = dCeLiangValue1 * m_chuiDataPara.nSensorLMD2 / 100.0;
                break;
        }
        // Sent on every draw, because onDraw calls this method after the waveforms are rebuilt.
        if (onCeLiangDataInfo != null) {
            onCeLiangDataInfo.onTInfo(declFmtdd.format(T)
                    + (m_chuiDataPara.bDispModeV ? "cm/s" : "m/s²"));
        }
    }

    // 0: 模拟桩顶  1: 测量桩底
    public void setPILE_SET_STATE(int PILE_SET_STATE) {
        // Mode 0 lets the line run to 5 px from the right edge and puts it on the current pile
        // bottom, so the next drag starts there. Mode 1 confines it between pile top and pile
        // bottom. Any other value changes only the field and the move anchor. No redraw is
        // requested.
        this.PILE_SET_STATE = PILE_SET_STATE;
        if (PILE_SET_STATE == 0) {
            m_fCeLiangLineXmax = m_iDispWidth - 5;
            this.m_iCeLiangLineX = this.m_fZhuangDiTuoDong;
            this.m_fCeLiangLineXmin = this.m_fZhuangDingTuoDong;

        } else if (PILE_SET_STATE == 1) {
            m_fCeLiangLineXmax = this.m_fZhuangDiTuoDong;
            m_fCeLiangLineXmin = this.m_fZhuangDingTuoDong;
        }
        // Re-anchors the button steps of leftMove/rightMove at the line's new position.
        m_iMoveStartPosX = this.m_iCeLiangLineX;
    }

    /**
     * Lays out the chart from the measured size. The pile top sits at 3/20 of the width, and the
     * pile spans 13/20 of the width, or the table ratio / 20 when width shrinking is on. Example:
     * width 1000 gives top 150, span 650, bottom 800. The pile bar sits at 25/30 of the height.
     * The line returns to the pile top, and the virtual depths reset.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        m_iDispWidth = this.getMeasuredWidth();
        m_iDispHeight = this.getMeasuredHeight();

        // Example: height 600 puts the bar's top edge at y 500.
        m_zhuang_y = m_iDispHeight * 25 / 30;

        m_fCeLiangLineXmax = m_iDispWidth - 5;
        m_fStartPoint = m_iDispWidth * 3.0f / 20.0f;
        // Reads the bean, so setDataList must already have been called when layout happens.
        if (!m_chuiDataPara.bWaveWidthShouSuo) {
            m_fEndPoint = m_iDispWidth * 13.0f / 20.0f;
        } else {
            m_fEndPoint = m_iDispWidth
                    * (float) Utl_Common.m_nzhuangzhanbiList[BaseApp
                    .getInstance().iZhuangZhanBi] / 20.0f;
        }
        m_fCeLiangLineMoNiPileBottom = m_fStartPoint + m_fEndPoint;
        // The int casts truncate, so the pile-top and pile-bottom drag positions can differ from
        // the float points by under a pixel.
        m_fZhuangDingTuoDong = (int) (m_fStartPoint);
        m_fZhuangDiTuoDong = (int) (m_fEndPoint + m_fStartPoint);
        m_fCeLiangLineXmax = m_iDispWidth - 5;
        m_fCeLiangLineXmin = m_fZhuangDingTuoDong;
        m_iCeLiangLineX = m_fZhuangDingTuoDong;
        fXuNiZhuangDiMi = m_chuiDataPara.fPileLenth;
        fXuNiZhuangDingMi = 0;

        m_iMoveStartPosX = m_iCeLiangLineX;
    }

    /**
     * Stores the bean and repeats onMeasure's geometry with the current width, but places the line
     * on the pile bottom instead of the pile top. Before the first layout this uses the 200 px
     * default width; onMeasure recomputes everything once the real size is known.
     */
    public void setDataList(Bean_ChuiWaveInfo list) {
        m_chuiDataPara = list;

        m_fCeLiangLineXmax = m_iDispWidth - 5;
        m_fStartPoint = m_iDispWidth * 3.0f / 20.0f; // 初始桩顶的位置
        if (!m_chuiDataPara.bWaveWidthShouSuo) {
            m_fEndPoint = m_iDispWidth * 13.0f / 20.0f;
        } else {
            m_fEndPoint = m_iDispWidth
                    * (float) Utl_Common.m_nzhuangzhanbiList[BaseApp
                    .getInstance().iZhuangZhanBi] / 20.0f;
        }
        m_fCeLiangLineMoNiPileBottom = m_fStartPoint + m_fEndPoint;
        m_fZhuangDingTuoDong = (int) (m_fStartPoint);
        m_fZhuangDiTuoDong = (int) (m_fEndPoint + m_fStartPoint);
        m_fCeLiangLineXmax = m_iDispWidth - 5;
        // Truncates the float bottom position to whole pixels, since the line position is an int.
        m_iCeLiangLineX = (int) m_fCeLiangLineMoNiPileBottom;
        fXuNiZhuangDiMi = m_chuiDataPara.fPileLenth;
        fXuNiZhuangDingMi = 0;
        invalidate();
    }

    /**
     * Refreshes per-draw scale from the bean. The period is 1 / (iSampHz × 1000) s, and the pile's
     * round trip covers fYouXiaoDotCnt = 2L / c / period samples. Example: 10 m, 4000 m/s, iSampHz
     * 20 gives 0.005 s / 0.00005 s = 100 samples. Over a 500 px pile that is 5 px per sample.
     */
    private void initData() {

        m_bDispModeV = m_chuiDataPara.bDispModeV; // 要求显示速度波形
        m_dSampleHz = m_chuiDataPara.iSampHz * 1000.0; // 采样频率 单位是Hz
        m_dDevAmp = m_chuiDataPara.iDevFangdaBeishu; // 传感器的放大倍数

        // Sized from channel A's raw data; countWaveA copies into these arrays, and countWaveB
        // replaces them with arrays sized from channel B.
        m_fVbuf = new float[m_chuiDataPara.iVDat.length];
        m_fAbuf = new float[m_chuiDataPara.iVDat.length];
        bFanXiang = Utl_SP.getData("wave_fanxiang", false);

        fBoSu = m_chuiDataPara.fWaveSpeed; // 当前的波速
        fPingLv = m_chuiDataPara.iSampHz;

        // Waveforms are centred at half the height, and a value equal to the shared maximum is
        // drawn 40% of the height away from that centre.
        fMaxDispHigh = m_iDispHeight * 0.4f;
        fDispBaseLine = m_iDispHeight * 0.5f;
        fZhouqi = 1.0f / fPingLv / 1000f;
        fYouXiaoDotCnt = m_chuiDataPara.fPileLenth * 2.0f / fBoSu / fZhouqi; // 区间有效数据的个数
        // A zero fYouXiaoDotCnt (zero pile length) would make this scale infinite, so the pile
        // length and wave speed in the bean have to be positive.
        m_fDotJiangeXiShu = m_fEndPoint / fYouXiaoDotCnt;
    }

    /**
     * Builds the shared paints once; the per-element paints in the drawing methods are created on
     * each draw instead.
     */
    private void init() {
        PILE_SET_STATE = 1;

        m_CursorPaint = new Paint();
        m_CursorPaint.setAntiAlias(true);
        m_iCeLiangLineX = 0; // 初始测量线的位置
        m_lastMoveLongTime = 0;

        m_WavePaint = new Paint(); // 画笔 画波形
        m_WavePaint.setStyle(Paint.Style.STROKE);
        m_WavePaint.setColor(Color.BLACK);
        m_WavePaint.setStrokeWidth(2);
        m_WavePaint.setAntiAlias(false); // 设置非锯齿
        m_WavePaint.setColor(Color.BLACK);

        mKeDuPaint = new Paint(); // 画笔 刻度
        mKeDuPaint.setAntiAlias(true);
        // Text size goes through Utl_App.px2dip, so it depends on screen density.
        mKeDuPaint.setTextSize(Utl_App.px2dip(mContext, 20));
        mKeDuPaint.setColor(Color.BLACK);

        mZuoBiaoX = new Paint(); // 画笔 画图的坐标
        mZuoBiaoX.setColor(0xFF979797);
        mZuoBiaoX.setStrokeWidth(1);
        mZuoBiaoX.setAntiAlias(false); // 设置非锯齿
    }

    /**
     * The order matters. initData sets the scale used by every later step. drawWave produces the
     * tick arrays, iKeduValidDotCnt and m_dKeduY that myDrawMoNiZhuang and myDrawKeDuMax read.
     * countTFuzhi samples the buffers stored by countWaveA/B.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initData();

        drawBg(canvas);
        myDrawZuoBiao(canvas);
        drawWave(canvas);
        myDrawCeliangLine(canvas);
        myDrawMoNiZhuang(canvas);
        myDrawKeDuMax(canvas);
        // Fires the value callback on every redraw, including redraws caused only by drags.
        countTFuzhi();
        myDrawDLC(canvas);

    }

    /**
     * 双传感器时，根据两个波形的桩顶位置计算并显示 dL、C、L
     *
     * @param canvas
     */
    private void myDrawDLC(Canvas canvas) {
        // Only for double-sensor records. B's pile-top sample offset from A's becomes pixels, then
        // metres along the pile. Example: a 10-sample lag at 5 px per sample is 50 px, which is 1
        // m on a 500 px, 10 m pile. t2 is then 1 × 2 × 1000 / 4000 = 0.5 ms. The bean's t1–t4 are
        // overwritten, so setT_X later uses these values.
        if (m_chuiDataPara.bDoubleSensor) {

            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            mKeDuPaint.setColor(mContext.getResources().getColor(R.color.line_color1));

            // B波形桩顶在界面上的位置
            float dDLXstart = (m_iDataPileTopPosB - m_iDataPileTopPos) * m_fDotJiangeXiShu + m_fCeLiangLineXmin;

            // 换算成米
            float dDLenth = m_chuiDataPara.fPileLenth * (dDLXstart - m_fCeLiangLineXmin)
                    / (m_fCeLiangLineMoNiPileBottom - m_fCeLiangLineXmin);
            m_chuiDataPara.t1 = 0F;
            // Round-trip time in ms for the B-minus-A depth, since a distance d takes 2d / c
            // seconds there and back.
            m_chuiDataPara.t2 = dDLenth * 2F * 1000F / m_chuiDataPara.fWaveSpeed;
            // t4 为桩长对应的时间
            m_chuiDataPara.t4 = (1.0f * m_chuiDataPara.fPileLenth * 2.0f * 1000.0f / m_chuiDataPara.fWaveSpeed);
            // t3 mirrors the A–B gap back from the pile-bottom time t4.
            m_chuiDataPara.t3 = m_chuiDataPara.t4 - (m_chuiDataPara.t2 - m_chuiDataPara.t1);

            // 时间换算成米
            float m1 = m_chuiDataPara.t1 / 1000.0f * m_chuiDataPara.fWaveSpeed / 2;
            float m2 = m_chuiDataPara.t2 / 1000.0f * m_chuiDataPara.fWaveSpeed / 2;
            float m4 = m_chuiDataPara.fPileLenth;
            float t1 = 2 * m1 * 1000 / m_chuiDataPara.fWaveSpeed; // m转换为时间
            float t2 = 2 * m2 * 1000 / m_chuiDataPara.fWaveSpeed; // m转换为时间
            float t4 = (1.0f * m4 * 2.0f * 1000.0f / m_chuiDataPara.fWaveSpeed);
            // c -》 波速平均值
            float c = (t2 != t1) ? (m2 - m1) * 2.0f * 1000.0f / (t2 - t1) : m_chuiDataPara.fWaveSpeed;
            // Length from the averaged speed and the t4 − t1 round-trip time; with c 4000 m/s and
            // t4 5 ms this gives 4000 × 5 / 2 / 1000 = 10 m.
            float l = c * (t4 - t1) / 2.0f / 1000.0f;
            float dL = Math.abs(m2 - m1);
            // dL, C and L share one row at a fifth of the height, starting at width − width/2.5, −
            // width/3.5 and − width/6.5.
            canvas.drawText("dL:" + decimalFormat.format(dL) + "m",
                    (int) (m_iDispWidth - m_iDispWidth / 2.5), m_iDispHeight / 5, mKeDuPaint);
            canvas.drawText("C:" + decimalFormat.format(c) + "m/s",
                    (int) (m_iDispWidth - m_iDispWidth / 3.5), m_iDispHeight / 5, mKeDuPaint);
            canvas.drawText("L:" + decimalFormat.format(l) + "m",
                    (int) (m_iDispWidth - m_iDispWidth / 6.5), m_iDispHeight / 5, mKeDuPaint);
        }
    }

    /**
     * Waveforms are processed and drawn only for double-sensor records. A and B are both computed
     * before either is drawn, because each draw step scales by the larger of fMaxVA and fMaxVB.
     */
    private void drawWave(Canvas canvas) {
        if (m_chuiDataPara.bDoubleSensor) {
            countWaveA();
            countWaveB();
            drawWaveA(canvas);
            drawWaveB(canvas);
        }
    }

    /**
     * The grey axis is at half the height, the same y as fDispBaseLine, so a zero sample lies on
     * it.
     */
    private void myDrawZuoBiao(Canvas canvas) {
        canvas.drawLine(0, m_iDispHeight / 2, m_iDispWidth, m_iDispHeight / 2,
                mZuoBiaoX);
    }

    /**
     * A new bitmap the size of the view is allocated on every draw.
     */
    private void drawBg(Canvas canvas) {
        m_AllBitmap = Bitmap.createBitmap(m_iDispWidth, m_iDispHeight,
                Bitmap.Config.ARGB_8888);
        canvas.drawBitmap(m_AllBitmap, 0, 0, m_CursorPaint); // 画背景
        m_AllBitmap.eraseColor(Color.WHITE);

    }

    /**
     * Shows the peak labels in the top area at an eighth of the height. With iFuzhiXianshi 0 the
     * value comes from m_dKeduY/m_dKeduYB in cm/s or m/s². Otherwise the peak raw acceleration is
     * shown as a percentage of 32768; for example a peak of 16384 shows 50.00%.
     */
    private void myDrawKeDuMax(Canvas canvas) {
        // Single-sensor Max and double-sensor Max2 start at four fifths of the width; Max1 is
        // moved further left below.
        int iaddr_x = m_iDispWidth - (m_iDispWidth / 5);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        if (m_chuiDataPara.bDoubleSensor) {
            mKeDuPaint.setColor(mContext.getResources().getColor(
                    Utl_SP.getData(Utl_Common.Color_Line2,
                            R.color.line_color2)));
            // 先画Max2
            String strbuf;
            if (m_chuiDataPara.iFuzhiXianshi == 0) {
                if (m_chuiDataPara.bDispModeV) {
                    strbuf = decimalFormat.format(m_dKeduYB) + "cm/s";
                } else {
                    strbuf = decimalFormat.format(m_dKeduYB) + "m/s²";
                }
            } else {
                // Overwrites the field with the percentage; countWaveB resets it to 0 and
                // recomputes it on the next double-sensor draw.
                m_dKeduPerMaxB = m_dKeduPerMaxB / 32768.0 * 100.0;
                strbuf = decimalFormat.format(m_dKeduPerMaxB) + "%";
            }

            canvas.drawText("Max2:  " + strbuf, iaddr_x, m_iDispHeight / 8,
                    mKeDuPaint);

            // 再画Max1
            iaddr_x = (int) (m_iDispWidth - (m_iDispWidth / 2.5));
            // Max1 uses the channel 1 colour from preferences, matching the colour drawWaveA uses
            // for its curve.
            mKeDuPaint.setColor(mContext.getResources().getColor(
                    Utl_SP.getData(Utl_Common.Color_Line1,
                            R.color.line_color1)));
            if (m_chuiDataPara.iFuzhiXianshi == 0) {
                if (m_chuiDataPara.bDispModeV) {
                    strbuf = decimalFormat.format(m_dKeduY) + "cm/s";
                } else {
                    strbuf = decimalFormat.format(m_dKeduY) + "m/s²";
                }
            } else {
                m_dKeduPerMax = m_dKeduPerMax / 32768.0 * 100.0;
                strbuf = decimalFormat.format(m_dKeduPerMax) + "%";
            }

            canvas.drawText("Max1:  " + strbuf, iaddr_x, m_iDispHeight / 8,
                    mKeDuPaint);

        } else {
            // 没有双传感器
            mKeDuPaint.setColor(mContext.getResources().getColor(
                    Utl_SP.getData(Utl_Common.Color_Line1,
                            R.color.line_color1)));
            // Single-sensor records show one label with channel A's values at the same position as
            // Max2.
            String strbuf;
            if (m_chuiDataPara.iFuzhiXianshi == 0) {
                if (m_chuiDataPara.bDispModeV) {
                    strbuf = decimalFormat.format(m_dKeduY) + "cm/s";
                } else {
                    strbuf = decimalFormat.format(m_dKeduY) + "m/s²";
                }
            } else {
                m_dKeduPerMax = m_dKeduPerMax / 32768.0 * 100.0;
                strbuf = decimalFormat.format(m_dKeduPerMax) + "%";
            }

            canvas.drawText("Max:  " + strbuf, iaddr_x, m_iDispHeight / 8,
                    mKeDuPaint);

        }

    }

    /**
     * 画测量线, 并回调测量线位置对应的桩长、时间和波速
     */
    void myDrawCeliangLine(Canvas canvas) {

        // Maps the line to depth fPos = L × (x − top) / (bottom − top) and time 2 × fPos × 1000 /
        // c. Example: top 150, bottom 650, L 10, x 400 gives 5 m and 2.5 ms at 4000 m/s. fPosBase
        // scales the depth twice by ratios, and the reported speed is fPos × 2000 / fTimeBase.
        // With the same numbers fPosBase = 2.5 m, fTimeBase = 1.25 ms, speed 8000.
        Paint painttest = new Paint();
        painttest.setColor(Color.RED);
        painttest.setStrokeWidth(2);
        painttest.setAntiAlias(false);
        painttest.setTextSize(15);

        // The red line runs from the top of the view down to the pile bar.
        canvas.drawLine(m_iCeLiangLineX, 0, m_iCeLiangLineX, m_zhuang_y, painttest); // 竖线

        float fPos = m_chuiDataPara.fPileLenth * (m_iCeLiangLineX - m_fZhuangDingTuoDong) / (m_fZhuangDiTuoDong - m_fZhuangDingTuoDong);
        float fTime = 1.0f * fPos * 2 * 1000 / m_chuiDataPara.fWaveSpeed;

        float fPosBase = 1.0f * m_chuiDataPara.fPileLenth * (m_iCeLiangLineX - m_fStartPoint) / (m_fCeLiangLineMoNiPileBottom - m_fStartPoint);
        fPosBase = 1.0f * fPosBase * (m_iCeLiangLineX - m_fZhuangDingTuoDong) / (m_fZhuangDiTuoDong - m_fZhuangDingTuoDong);
        float fTimeBase = 1.0f * fPosBase * 2 * 1000 / m_chuiDataPara.fWaveSpeed;
        // A line at or left of the pile top gives a non-positive base time, so the bean's wave
        // speed is reported instead of dividing by it.
        if (fTimeBase > 0) {
            float fBoSuBuf = 1.0f * fPos * 2 * 1000 / fTimeBase;
            m_fPileBottomWaveSpeed = (int) fBoSuBuf;

        } else {
            m_fPileBottomWaveSpeed = m_chuiDataPara.fWaveSpeed;
        }
        // 桩顶到测量线的距离， 左边m， 右边ms
        if (fPos < 0.01)
            fPos = 0;

        if (fTime < 0.01)
            fTime = 0;

        // Depth and time below 0.01, including negatives left of the pile top, are sent as 0;
        // speed is sent as a whole number.
        if (onCeLiangDataInfo != null) {
            onCeLiangDataInfo.onDataInfo(declFmtdd.format(fPos),
                    declFmtdd.format(fTime), String.valueOf(m_fPileBottomWaveSpeed));
        }
    }

    /**
     * Returns the sample index under the line with the same mapping as countTFuzhi but without the
     * clamp; a line left of the pile top gives an index below the pile-top sample.
     */
    public int getCeliangPoint() {

        float x0 = m_fStartPoint;

        int iCeliangDateIndex = (int) (m_iDataPileTopPos + (m_iCeLiangLineX - x0) / m_fDotJiangeXiShu);
        Log.d(
                "",
                "dbg,iCeliangDateIndex:" + iCeliangDateIndex + ",m_fStartPoint:" + m_fStartPoint
                        + ",m_iDataPileTopPos:" + m_iDataPileTopPos);
        return iCeliangDateIndex;
    }

    /**
     * Draws the pile bar 19 px high with defect markers, then rotated depth labels, time labels
     * and dashed tick lines. Each tick x is top + fPileKeduLineX[i] plus a stretch share (target −
     * (top + m_fEndPoint)) / count × i. The target is the measurement line in mode 0 and the pile
     * bottom in mode 1. Dragging the bottom 100 px right with 20 ticks shifts tick 10 by 50 px.
     */
    void myDrawMoNiZhuang(Canvas canvas) {
        float y = m_zhuang_y;
        float y2 = m_zhuang_y + 19;

        // 首先画桩 俯视图
        Paint painttest = new Paint(); // 画笔 画桩和缺陷
        painttest.setStrokeWidth(2);
        painttest.setStyle(Paint.Style.FILL);
        painttest.setAntiAlias(true);
        painttest.setColor(0xFF000773);
        // The bar spans the current dragged pile top and bottom, so in mode 0 it grows and shrinks
        // as the line moves.
        canvas.drawRect(m_fZhuangDingTuoDong, y, m_fZhuangDiTuoDong, y2, painttest);
        // 画缺陷点

        float f = (m_iDispWidth / 8);

        for (int i = 0; i < m_chuiDataPara.queXianList.size(); i++) {
            // Defect depth is placed linearly along the bar; a 3 m defect on a 10 m pile spanning
            // 500 px from x 150 lands at 300.
            float quexianX = m_fZhuangDingTuoDong
                    + (m_fZhuangDiTuoDong - m_fZhuangDingTuoDong)
                    * m_chuiDataPara.queXianList.get(i).position
                    / m_chuiDataPara.fPileLenth;
            // The vertical line and text go down first, so the marker shape drawn next is painted
            // over the bar.
            quexianLine(canvas, painttest, quexianX, m_chuiDataPara.queXianList.get(i).position);

            // Each typeItem value from 0 to 6 paints its own shape in white or the bar colour over
            // the bar; any other value gets only the vertical line and labels.
            if (m_chuiDataPara.queXianList.get(i).typeItem == 0) {
                painttest.setColor(Color.WHITE);
                canvas.drawRect(quexianX - 6, y, quexianX + 8, y2, painttest);
                painttest.setColor(0xFF000773);
                canvas.drawRect(quexianX - 6, y + 2, quexianX + 8, y2 - 2, painttest);

            } else if (m_chuiDataPara.queXianList.get(i).typeItem == 5) {
                painttest.setColor(0xFF000773);
                canvas.drawRect(quexianX - 6, y - 5, quexianX + 8, y2 + 5,
                        painttest);
            } else if (m_chuiDataPara.queXianList.get(i).typeItem == 3) {

                painttest.setColor(Color.WHITE);
                canvas.drawRect(quexianX - 6, y, quexianX + 6, y2, painttest);

            } else if (m_chuiDataPara.queXianList.get(i).typeItem == 2) {
                painttest.setColor(Color.WHITE);
                canvas.drawRect(quexianX - 6, y + 2, quexianX + 8, y2 - 2, painttest);
                painttest.setColor(0xFF000773);
                canvas.drawLine(quexianX - 6, y + 6, quexianX + 8, y + 6,
                        painttest);
                canvas.drawLine(quexianX - 6, y2 - 6, quexianX + 8, y2 - 6,
                        painttest);
                canvas.drawLine(quexianX - 2, y + 2, quexianX - 2, y2 - 2,
                        painttest);
                canvas.drawLine(quexianX + 4, y + 2, quexianX + 4, y2 - 2,
                        painttest);
            } else if (m_chuiDataPara.queXianList.get(i).typeItem == 6) {
                painttest.setColor(Color.WHITE);
                canvas.drawRect(quexianX - 6, y + 4, quexianX + 5, y + 8,
                        painttest);
                canvas.drawRect(quexianX - 4, y2 - 8, quexianX + 8, y2 - 4,
                        painttest);
            } else if (m_chuiDataPara.queXianList.get(i).typeItem == 4) {
                painttest.setColor(Color.WHITE);
                canvas.drawLine(quexianX, y + 2, quexianX, y2 - 6, painttest);
                canvas.drawLine(quexianX + 3, y + 4, quexianX + 3, y2 - 4,
                        painttest);
                canvas.drawLine(quexianX + 6, y + 6, quexianX + 6, y2 - 2,
                        painttest);
            } else if (m_chuiDataPara.queXianList.get(i).typeItem == 1) {
                painttest.setColor(Color.WHITE);
                canvas.drawLine(quexianX - 6, y + 2, quexianX + 8, y2 - 2,
                        painttest);
                canvas.drawLine(quexianX + 8, y + 2, quexianX - 6, y2 - 2,
                        painttest);
            }

        }

        // After translating to the pile top and rotating −90°, text x runs up the screen and text
        // y runs right. A text x of −47 therefore puts a label 47 px below the bar edge, and the y
        // argument is a horizontal offset from m_fStartPoint.
        canvas.save();
        canvas.translate(m_fStartPoint, y); // 平移到桩顶，然后旋转
        canvas.rotate(-90); // 旋转-90度
        Paint painttest3 = new Paint(); // 画笔 文字竖着显示
        painttest3.setAntiAlias(true);
        painttest3.setStyle(Paint.Style.STROKE);
        painttest3.setTextSize(Utl_App.px2dip(mContext, 16));
        painttest3.setColor(Color.rgb(0, 0, 200));

        // Even ticks get blue depth labels; the loop stops at the first one within 10 px of the
        // last tick, so it cannot cover the pile-length label.
        for (int i = 0; i <= iKeduValidDotCnt; i += 2) {
            if (fPileKeduLineX[i] > fPileKeduLineX[iKeduValidDotCnt] - 10.0f)
                break; // 离桩底太近不再标注
            float fbuf = fKeduStepLenth * i;
            String strbuf = decimalFormat.format(fbuf);
            if (PILE_SET_STATE == 0) {
                float x = m_fZhuangDingTuoDong - m_fStartPoint
                        + fPileKeduLineX[i]
                        + ((1.0f * m_iCeLiangLineX - (m_fZhuangDingTuoDong + m_fEndPoint))
                        / iKeduValidDotCnt * i) + 5;
                // Values of 10 or more are moved 7 px further down, since their longer text would
                // otherwise reach the bar.
                if (fbuf < 10)
                    canvas.drawText(strbuf, -47, x, painttest3);
                else
                    canvas.drawText(strbuf, -54, x, painttest3);
            } else {
                float x = m_fZhuangDingTuoDong - m_fStartPoint
                        + fPileKeduLineX[i]
                        + ((1.0f * this.m_fZhuangDiTuoDong - (m_fZhuangDingTuoDong + m_fEndPoint))
                        / iKeduValidDotCnt * i) + 5;
                if (fbuf < 10)
                    canvas.drawText(strbuf, -47, x, painttest3);
                else
                    canvas.drawText(strbuf, -54, x, painttest3);
            }

        }

        // 桩足够宽时，奇数刻度也用灰色标出
        if ((m_fZhuangDiTuoDong - m_fZhuangDingTuoDong) > 260) {
            // Odd ticks are labelled in grey only when the bar is wider than 260 px. The loop runs
            // i below the count, so i + 1 stays within the filled tick slots.
            painttest3.setColor(Color.rgb(160, 160, 160));
            for (int i = 0; i < iKeduValidDotCnt; i += 2) {
                if (fPileKeduLineX[i + 1] > fPileKeduLineX[iKeduValidDotCnt] - 10.0f)
                    break; // 离桩底太近不再标注
                float fbuf = fKeduStepLenth * (i + 1);
                String strbuf = decimalFormat.format(fbuf);
                if (PILE_SET_STATE == 0) {
                    float x = m_fZhuangDingTuoDong
                            - m_fStartPoint
                            + fPileKeduLineX[i + 1]
                            + (1.0f
                            * (m_iCeLiangLineX - (m_fZhuangDingTuoDong + m_fEndPoint))
                            / iKeduValidDotCnt * (i + 1)) + 5;

                    if (fbuf < 10)
                        canvas.drawText(strbuf, -47, x, painttest3);
                    else
                        canvas.drawText(strbuf, -54, x, painttest3);

                } else {
                    float x = m_fZhuangDingTuoDong
                            - m_fStartPoint
                            + fPileKeduLineX[i + 1]
                            + (1.0f
                            * (m_fZhuangDiTuoDong - (m_fZhuangDingTuoDong + m_fEndPoint))
                            / iKeduValidDotCnt * (i + 1)) + 5;

                    if (fbuf < 10)
                        canvas.drawText(strbuf, -47, x, painttest3);
                    else
                        canvas.drawText(strbuf, -54, x, painttest3);

                }

            }

        }
        // The bottom label shows the pile length itself. Its stretch term always uses the pile
        // bottom, so x works out to bottom − m_fStartPoint + 5 and the label follows the bar end
        // in both modes.
        String strbuf = declFmtdd.format(m_chuiDataPara.fPileLenth);
        if (PILE_SET_STATE == 0) {
            float x = m_fZhuangDingTuoDong
                    - m_fStartPoint
                    + fPileKeduLineX[iKeduValidDotCnt]
                    + (1.0f * (m_fZhuangDiTuoDong - (m_fZhuangDingTuoDong + m_fEndPoint))
                    / iKeduValidDotCnt * iKeduValidDotCnt) + 5;

            // Pile lengths of 10 m or more are moved 6 px further down for their extra digit.
            if (m_chuiDataPara.fPileLenth < 10)
                canvas.drawText(strbuf, -54, x, painttest3);
            else
                canvas.drawText(strbuf, -60, x, painttest3);
        } else {
            float x = m_fZhuangDingTuoDong
                    - m_fStartPoint
                    + fPileKeduLineX[iKeduValidDotCnt]
                    + (1.0f * (m_fZhuangDiTuoDong - (m_fZhuangDingTuoDong + m_fEndPoint))
                    / iKeduValidDotCnt * iKeduValidDotCnt) + 5;

            if (m_chuiDataPara.fPileLenth < 10)
                canvas.drawText(strbuf, -54, x, painttest3);
            else
                canvas.drawText(strbuf, -60, x, painttest3);

        }

        // Ends the rotated drawing; the labels below use normal screen axes.
        canvas.restore();
        // 画时间
        painttest.setColor(0xFF666666);
        painttest.setTextSize(Utl_App.px2dip(mContext, 16));
        // The time caption and the pile-top caption are placed 100 px left of the pile top, beside
        // the bar.
        canvas.drawText(mContext.getResources().getString(R.string.time) + "(ms)", m_fZhuangDingTuoDong - 100, y + 75, painttest);
        painttest.setColor(0xFF333333);
        // 画桩顶和桩底的字样
        painttest.setTextSize(Utl_App.px2dip(mContext, 22));

        canvas.drawText(mContext.getResources().getString(R.string.zhuangding) + "  (m)", m_fZhuangDingTuoDong - 100, 15 + y, painttest);
        canvas.drawText(
                mContext.getResources().getString(R.string.zhuangdi),
                m_fZhuangDiTuoDong + 5, 15 + y, painttest);

        // Only acceleration mode adds the red caption above the middle of the bar.
        if (!m_chuiDataPara.bDispModeV) {
            painttest.setTextSize(14);
            painttest.setColor(Color.RED);
            painttest.setAntiAlias(false);
            String sbSpeed = mContext.getResources().getString(R.string.jiasudu_wave);
            canvas.drawText(sbSpeed, m_fStartPoint + (m_fZhuangDiTuoDong - m_fStartPoint) / 2, y - 30, painttest);
            painttest.setAntiAlias(true);
        }
        // 时间刻度
        painttest.setColor(0xFF333333);
        painttest.setTextSize(Utl_App.px2dip(mContext, 16));
        // Time labels on even ticks are round-trip times 2 × i × step × 1000 / c ms; step 0.5 m, i
        // 2 and 4000 m/s give 0.50 ms.
        for (int i = 0; i <= iKeduValidDotCnt; i++) {
            if (i % 2 == 0) {
                float fWaveTimeKeDu = 2 * 1.0f * (i * fKeduStepLenth) * 1000.0f
                        / m_chuiDataPara.fWaveSpeed;
                strbuf = declFmtdd.format(fWaveTimeKeDu);
                if (PILE_SET_STATE == 0) {
                    float x = fPileKeduLineX[i]
                            + m_fZhuangDingTuoDong
                            + (1.0f * (m_iCeLiangLineX - (m_fZhuangDingTuoDong + m_fEndPoint))
                            / iKeduValidDotCnt * i);
                    // Times above 9.99 ms have one more digit and are shifted 3 px further left to
                    // stay centred on the tick.
                    if (fWaveTimeKeDu > 9.99) {
                        canvas.drawText(strbuf, x - 16, y + 75, painttest);
                    } else {
                        canvas.drawText(strbuf, x - 13, y + 75, painttest);
                    }
                } else {
                    float x = m_fZhuangDingTuoDong
                            + fPileKeduLineX[i]
                            + (1.0f * (m_fZhuangDiTuoDong - (m_fZhuangDingTuoDong + m_fEndPoint))
                            / iKeduValidDotCnt * i);
                    if (fWaveTimeKeDu > 9.99) {
                        canvas.drawText(strbuf, x - 16, y + 75, painttest);
                    } else {
                        canvas.drawText(strbuf, x - 13, y + 75, painttest);
                    }

                }

            }
        }
        // 偶数刻度的灰色虚线
        Paint paintkedu = new Paint();
        // Dashes are 5 px on and 5 px off, with a phase of 1.
        PathEffect effects = new DashPathEffect(
                new float[]{5, 5, 5, 5}, 1);
        paintkedu.setColor(Color.rgb(160, 160, 160));
        paintkedu.setStrokeWidth(1);
        Path path = new Path();
        paintkedu.setStyle(Paint.Style.STROKE);
        paintkedu.setPathEffect(effects);
        // Each even tick's dashed line runs from the bar up to the curve's height at that tick's
        // sample (fPileKeduLineY), joining the depth scale to the waveform.
        for (int i = 0; i <= iKeduValidDotCnt; i++) {
            if (i % 2 == 0) {
                if (PILE_SET_STATE == 0) {
                    float x = m_fZhuangDingTuoDong
                            + (fPileKeduLineX[i])
                            + (1.0f * (m_iCeLiangLineX - (m_fZhuangDingTuoDong + m_fEndPoint))
                            / iKeduValidDotCnt * i);
                    path.moveTo(x, y);
                    path.lineTo(x, fPileKeduLineY[i]);
                } else {
                    float x = m_fZhuangDingTuoDong
                            + (fPileKeduLineX[i])
                            + (1.0f * (m_fZhuangDiTuoDong - (m_fZhuangDingTuoDong + m_fEndPoint))
                            / iKeduValidDotCnt * i);
                    path.moveTo(x, y);
                    path.lineTo(x, fPileKeduLineY[i]);
                }

            }
        }

        // The bottom tick's dashed line follows the pile bottom position in both modes.
        float x = m_fZhuangDingTuoDong
                + (fPileKeduLineX[iKeduValidDotCnt])
                + (1.0f * (m_fZhuangDiTuoDong - (m_fZhuangDingTuoDong + m_fEndPoint))
                / iKeduValidDotCnt * iKeduValidDotCnt);
        // The last tick's line always starts at the pile-bottom x, from the curve down to the bar,
        // in either mode.
        path.moveTo(x, fPileKeduLineY[iKeduValidDotCnt]);
        x = m_fZhuangDingTuoDong
                + (fPileKeduLineX[iKeduValidDotCnt])
                + (1.0f * (m_fZhuangDiTuoDong - (m_fZhuangDingTuoDong + m_fEndPoint))
                / iKeduValidDotCnt * iKeduValidDotCnt);
        path.lineTo(x, y);

        canvas.drawPath(path, paintkedu);

        // 奇数刻度的蓝色虚线
        Paint paintkedub = new Paint();
        // Odd ticks use a separate blue dashed path with the same dash pattern.
        effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        paintkedub.setColor(Color.rgb(0, 0, 200));
        paintkedub.setStrokeWidth(1);
        Path pathb = new Path();
        paintkedub.setStyle(Paint.Style.STROKE);
        paintkedub.setPathEffect(effects);
        for (int i = 0; i <= iKeduValidDotCnt; i++) {
            if (i % 2 != 0) {
                if (PILE_SET_STATE == 0) {
                    x = m_fZhuangDingTuoDong
                            + (fPileKeduLineX[i])
                            + (1.0f * (m_iCeLiangLineX - (m_fZhuangDingTuoDong + m_fEndPoint))
                            / iKeduValidDotCnt * i);
                    pathb.moveTo(x, y);
                    pathb.lineTo(x, fPileKeduLineY[i]);
                } else {
                    x = m_fZhuangDingTuoDong
                            + (fPileKeduLineX[i])
                            + (1.0f * (m_fZhuangDiTuoDong - (m_fZhuangDingTuoDong + m_fEndPoint))
                            / iKeduValidDotCnt * i);
                    pathb.moveTo(x, y);
                    pathb.lineTo(x, fPileKeduLineY[i]);

                }

            }
        }

        canvas.drawPath(pathb, paintkedub);
    }

    /**
     * 画缺陷位置的竖线和标注
     *
     * @param x 缺陷在界面上的横坐标
     * @param y 缺陷的位置(米)
     */
    private void quexianLine(Canvas canvas, Paint painttest, float x, float y) {
        // Converts defect depth to round-trip time; 3 m at 4000 m/s gives 1.50 ms.
        float fTOFbuf = 1.0f * y * 2 * 1000 / (m_chuiDataPara.fWaveSpeed);
        // Tiny and negative depths or times are shown as 0.00.
        if (y < 0.01)
            y = 0;

        if (fTOFbuf < 0.01)
            fTOFbuf = 0;

        painttest.setColor(0xFF999999);

        // The grey line runs from the top of the view to the pile bar; the paint then switches to
        // black for the text.
        canvas.drawLine(x, 0, x, m_zhuang_y, painttest);
        painttest.setColor(Color.BLACK);

        String strbuf = declFmtdd.format(y);
        // Markers within 65 px of the line's right limit put their text 55 px to the left of the
        // line, so the text stays inside the view.
        float fDispMaxPos = m_fCeLiangLineXmax - 60 - 5; // 预留文字宽度
        int iOffSetPos = 8;
        if (x > fDispMaxPos)
            iOffSetPos = -55;
        // Depth goes at a tenth of the height plus 10 px, and the time is 20 px below it.
        canvas.drawText(strbuf + "m", x + iOffSetPos, m_iDispHeight / 10 + 10,
                painttest);
        strbuf = declFmtdd.format(fTOFbuf);

        canvas.drawText(strbuf + "ms", x + iOffSetPos, m_iDispHeight / 10 + 30,
                painttest);

    }

    /**
     * 用电平比较法找出桩顶位置，并统计有效显示点数
     *
     * @param fV_data 速度数据
     * @return 桩长区域的有效数据点数
     */
    public int JiSuanDispDotNum(float[] fV_data) {
        // Finds the most negative value in the first 600 samples and uses a third of it as the
        // threshold. Example: minimum −900 gives −300. It then scans samples 2..999 for a run
        // below the threshold, keeping the run's minimum as the pile top. It stops once a run of
        // at least 3 is followed by four rising samples, or ends after 3 or more. Up to index 1003
        // can be read, so the buffer needs at least 1004 samples.
        float nfMaxV = 0;
        int iPileTopPosbuf = 0;
        for (int i = 0; i < 600; i++) {
            if (fV_data[i] < nfMaxV) {
                nfMaxV = fV_data[i];
            }
        }

        // 最大值的三分之一作为电平
        float iEth = nfMaxV / 3;
        float fMaxVbuf = 0;
        int iUpDotCnt = 0;

        // 寻找超过电平的点，及一段数据中的最小值
        for (int kk = 2; kk < 1000; kk++) {
            if (fV_data[kk] < iEth) {
                if (fV_data[kk] < fMaxVbuf) {
                    fMaxVbuf = fV_data[kk];
                    iPileTopPosbuf = kk;
                }

                iUpDotCnt++;
                if (iUpDotCnt >= 3) {
                    if (fV_data[kk] < fV_data[kk + 1]
                            && fV_data[kk + 1] < fV_data[kk + 2]
                            && fV_data[kk + 2] < fV_data[kk + 3]
                            && fV_data[kk + 3] < fV_data[kk + 4])
                        break;
                }
            } else {
                // A run shorter than 3 samples counts as noise, so its minimum is dropped and the
                // search continues.
                if (iUpDotCnt >= 3)
                    break;
                iUpDotCnt = 0;
                fMaxVbuf = 0;
            }
        }

        // Only indices from 6 to 999 are accepted; otherwise the pile top falls back to sample 5.
        int iDataPileTopPos;
        if (iPileTopPosbuf > 5 && iPileTopPosbuf < 1000)
            iDataPileTopPos = iPileTopPosbuf;
        else
            iDataPileTopPos = 5;

        float fZhouqi = 1.0f / m_chuiDataPara.iSampHz / 1000;
        float fYouXiaoDotCnt = m_chuiDataPara.fPileLenth * 2.0f
                / m_chuiDataPara.fWaveSpeed / fZhouqi; // 区间有效数据的个数
        float fAllDispDotCnt;
        // The pile occupies 13/20 of the width, so the whole screen holds valid × 20 / 13 samples;
        // 100 pile samples give 153.
        if (!m_chuiDataPara.bWaveWidthShouSuo)
            fAllDispDotCnt = fYouXiaoDotCnt * 20 / 13; // 整屏幕的点数
        else {
            fAllDispDotCnt = fYouXiaoDotCnt
                    * 20
                    / (float) Utl_Common.m_nzhuangzhanbiList[BaseApp
                    .getInstance().iZhuangZhanBi];
        }
        float fDotJiangeXiShu = m_fEndPoint / fYouXiaoDotCnt; // 点间隔
        int iDispAllDotCnt = (int) fAllDispDotCnt;
        // The count is capped at one less than the buffer length and raised to at least 20.
        if (iDispAllDotCnt > m_fAbuf.length)
            iDispAllDotCnt = m_fAbuf.length - 1;
        if (iDispAllDotCnt < 20)
            iDispAllDotCnt = 20;

        // Shifts the samples so the pile-top sample lands at 3/20 of the width; samples before it
        // fall at x ≤ 0.
        float fPileTopOffset = (m_iDispWidth * 3.0f / 20.0f)
                - iDataPileTopPos * fDotJiangeXiShu;
        int iValidDotCnt = 0;

        // Counts samples that land at x > 0, storing the first in iStartPos[0], and stops one
        // point past the screen count.
        for (int i = 0; i < m_fAbuf.length; i++) {
            if ((i * fDotJiangeXiShu + fPileTopOffset) > 0) {
                if (iValidDotCnt == 0) {
                    iStartPos[0] = i; // 记住第一点
                }
                iValidDotCnt++;
                if (iValidDotCnt > iDispAllDotCnt) {
                    break;
                }
            }
        }
        if (iValidDotCnt < 5)
            iValidDotCnt = 5;
        // Fewer than 5 visible points are counted as 5 before the stop index is stored.
        iStopPos[0] = iStartPos[0] + iValidDotCnt;

        // Returns the truncated pile sample count; the start and stop slots are the side effects.
        return (int) fYouXiaoDotCnt;
    }

    /*** 计算B波形 **/
    private void countWaveB() {
        // Replaces the shared buffers with channel B's raw data; the copy depends on
        // bDoubleSensor, and the only caller runs it with that flag set.
        m_fVbuf = new float[m_chuiDataPara.iVDatB.length];
        m_fAbuf = new float[m_chuiDataPara.iVDatB.length];
        for (int i = 0; i < m_fVbuf.length; i++) {
            if (m_chuiDataPara.bDoubleSensor) {
                // 波形B只存第二路的数据
                m_fVbuf[i] = m_chuiDataPara.iVDatB[i];
                m_fAbuf[i] = m_chuiDataPara.iADatB[i];

            }
        }
        // Processing chain: remove the acceleration offset, integrate to velocity, then filter the
        // velocity. m_fAbuf is then recomputed from the filtered velocity, so both display modes
        // show filtered data.
        m_fAbuf = Utl_SuanFa.JiaSuDuRemoveDC(m_fAbuf); // 去除加速度的直流偏移
        m_fVbuf = Utl_SuanFa.Va2V(m_fAbuf, m_fAbuf.length); // 由加速度积分得到速度
        JiSuanDispDotNum(m_fVbuf);
        // Low and high cutoffs apply only above 5; each enabled cutoff is a separate LowFilter
        // call at the sample rate in Hz.
        if (m_chuiDataPara.iLowFilter > 5)
            m_fVbuf = Utl_SuanFa.LowFilter(m_fVbuf, m_chuiDataPara.iLowFilter,
                    0, m_chuiDataPara.iSampHz * 1000.0);
        if (m_chuiDataPara.iHightFilter > 5)
            m_fVbuf = Utl_SuanFa.LowFilter(m_fVbuf, 0,
                    m_chuiDataPara.iHightFilter, m_chuiDataPara.iSampHz * 1000.0);

        m_fAbuf = Utl_SuanFa.V2Va(m_fVbuf, m_fVbuf.length);

        // 先找到波峰振幅
        float nfMaxV = 0;
        int iPileTopPosbuf = 0;
        // Pile-top search as in JiSuanDispDotNum, repeated on the filtered velocity; it also keeps
        // nfMaxV, the most negative early value.
        for (int i = 0; i < 600; i++) {
            if (m_fVbuf[i] < nfMaxV) {
                nfMaxV = m_fVbuf[i];
            }
        }
        float iEth = nfMaxV / 3;
        float fMaxVbuf = 0;
        int iUpDotCnt = 0;

        for (int kk = 2; kk < 1000; kk++) {
            if (m_fVbuf[kk] < iEth) {
                if (m_fVbuf[kk] < fMaxVbuf) {
                    fMaxVbuf = m_fVbuf[kk];
                    iPileTopPosbuf = kk;

                }
                iUpDotCnt++;
                if (iUpDotCnt >= 3) {
                    if (m_fVbuf[kk] < m_fVbuf[kk + 1]
                            && m_fVbuf[kk + 1] < m_fVbuf[kk + 2]
                            && m_fVbuf[kk + 2] < m_fVbuf[kk + 3]
                            && m_fVbuf[kk + 3] < m_fVbuf[kk + 4])
                        break;
                }
            } else {
                if (iUpDotCnt >= 3)
                    break;
                iUpDotCnt = 0;
                fMaxVbuf = 0;
            }
        }

        if (iPileTopPosbuf > 5 && iPileTopPosbuf < 1000)
            m_iDataPileTopPosB = iPileTopPosbuf;
        else
            m_iDataPileTopPosB = 5;
        // 桩顶之前超过5的值置为1
        if (m_iDataPileTopPosB > 5) {
            // Walks back from the pile top to the nearest sample above 5. From there to sample 0,
            // every sample with magnitude above 5 becomes 1, flattening activity before the
            // impact.
            for (int i = m_iDataPileTopPosB; i >= 0; i--) {

                if (m_fVbuf[i] > 5) {
                    for (int j = i; j >= 0; j--) {
                        if (Math.abs(m_fVbuf[j]) > 5) {
                            m_fVbuf[j] = 1.0f;
                        }
                    }
                    break;
                }
            }

        }

        float fAllDispDotCnt;
        // The same screen point count as in JiSuanDispDotNum, from the fYouXiaoDotCnt that
        // initData computed.
        if (!m_chuiDataPara.bWaveWidthShouSuo)
            fAllDispDotCnt = fYouXiaoDotCnt * 20 / 13; // 整屏幕的点数
        else {
            fAllDispDotCnt = fYouXiaoDotCnt
                    * 20
                    / (float) Utl_Common.m_nzhuangzhanbiList[BaseApp
                    .getInstance().iZhuangZhanBi];
        }

        int iDispAllDotCnt = (int) fAllDispDotCnt;
        if (iDispAllDotCnt > m_fVbuf.length)
            iDispAllDotCnt = m_fVbuf.length - 1;
        if (iDispAllDotCnt < 20)
            iDispAllDotCnt = 20;

        // 指数放大处理
        if (m_chuiDataPara.bDispModeV) {
            // Exponential amplification and smoothing apply only in velocity mode; amplification
            // covers the samples from the pile top to pile top + pile sample count, and smoothing
            // needs at least 10 points.
            if (m_chuiDataPara.iZhiShuFangDa > 1) {
                m_fVbuf = Utl_SuanFa.ZhiShuFangDa(m_fVbuf, m_iDataPileTopPosB,
                        (int) fYouXiaoDotCnt + m_iDataPileTopPosB,
                        m_chuiDataPara.iZhiShuFangDa,
                        m_chuiDataPara.iFangDaQidian);
            }
            if (m_chuiDataPara.iPinghuaDianshu >= 10) {
                m_fVbuf = Utl_SuanFa.waveSmooth(m_fVbuf,
                        m_chuiDataPara.iPinghuaDianshu);
            }
        }

        // Uses channel A's pile top, so B is drawn on A's time base and its own pile-top lag stays
        // visible for myDrawDLC to measure.
        float fPileTopOffset = (m_iDispWidth * 3.0f / 20.0f)
                - m_iDataPileTopPos * m_fDotJiangeXiShu;
        iValidDotCntB = 0;
        m_dKeduPerMaxB = 0;

        fDotBufXB = new float[m_fVbuf.length];
        fDotBufYB = new float[m_fVbuf.length];
        // Keeps points with x > 0 in order, storing raw Y values (negated when bFanXiang);
        // drawWaveB scales them to pixels later.
        for (int i = 0; i < m_fVbuf.length; i++) {
            // 跳过左侧界外的数值
            float fbuf = i * m_fDotJiangeXiShu + fPileTopOffset;
            if (fbuf > 0) {
                fDotBufXB[iValidDotCntB] = fbuf;
                if (m_chuiDataPara.bDispModeV) {
                    // 速度模式
                    if (bFanXiang) {
                        fDotBufYB[iValidDotCntB] = m_fVbuf[i] * -1.0f;
                    } else {
                        fDotBufYB[iValidDotCntB] = m_fVbuf[i];
                    }

                } else {
                    // 加速度模式
                    if (bFanXiang) {
                        fDotBufYB[iValidDotCntB] = m_fAbuf[i] * -1.0f;
                    } else {
                        fDotBufYB[iValidDotCntB] = m_fAbuf[i];
                    }
                }

                // The percentage readout always tracks raw acceleration, even in velocity mode.
                if (Math.abs(m_fAbuf[i]) > m_dKeduPerMaxB) {
                    m_dKeduPerMaxB = Math.abs(m_fAbuf[i]);
                }
                iValidDotCntB++; // 点数
                if (iValidDotCntB > iDispAllDotCnt) {
                    break;
                }

            }
        }

        if (iValidDotCntB < 5)
            iValidDotCntB = 5;

        // fMaxVB ends up as the largest absolute displayed value, with a floor of 10, so the later
        // scaling never divides by a tiny peak.
        fMaxVB = Math.abs(nfMaxV);
        nfMaxV = 10;
        for (int i = 0; i < iValidDotCntB; i++) {
            if (Math.abs(fDotBufYB[i]) > nfMaxV)
                nfMaxV = Math.abs(fDotBufYB[i]);
        }
        if (!m_chuiDataPara.bDispModeV) {
            fMaxVB = Math.abs(nfMaxV);
        }
        fMaxVB = Math.abs(nfMaxV);

        // 存起来用于后面的测量计算
        m_fVbufCeliangB = new float[m_fVbuf.length];
        m_fAbufCeliangB = new float[m_fAbuf.length];
        for (int i = 0; i < m_fVbuf.length; i++) {
            m_fVbufCeliangB[i] = m_fVbuf[i];
            m_fAbufCeliangB[i] = m_fAbuf[i];
        }
    }

    /**
     * 画B波形
     *
     * @param canvas
     */
    private void drawWaveB(Canvas canvas) {
        // A、B波形使用统一的最大值
        float fMaxV;
        // Both curves share one scale, the larger peak, so their heights compare directly.
        // Example: peak 1000, view height 1000 (base 500, span 400) maps a value of 500 to y 700.
        // Positive values go downward on the screen.
        if (fMaxVA > fMaxVB)
            fMaxV = fMaxVA;
        else
            fMaxV = fMaxVB;
        // 调整数据
        for (int i = 0; i < iValidDotCntB; i++) {

            fDotBufYB[i] = fDispBaseLine + (fMaxDispHigh * fDotBufYB[i])
                    / fMaxV;
        }

        // 刻度线的位置
        for (int i = 0; i <= iKeduValidDotCnt; i++) {

            // Tick sample index from A's pile top: the pile sample count × i × step / L, with
            // 0.001 added to the step against float truncation.
            int iposbuf = m_iDataPileTopPos
                    + (int) (fYouXiaoDotCnt * i * (fKeduStepLenth + 0.001) / m_chuiDataPara.fPileLenth);

            // Ticks are spaced evenly over the pile span; the last one, i = count, falls at
            // m_fEndPoint.
            fPileKeduLineX[i] = m_fEndPoint * i / iKeduValidDotCnt;

            // A tick past the data end gets its dashed line end on the axis at half the height.
            if (iposbuf >= m_fVbuf.length) {
                fPileKeduLineY[i] = m_iDispHeight / 2;
            } else {

                if (m_chuiDataPara.bDispModeV) {
                    if (bFanXiang) {
                        fPileKeduLineY[i] = fDispBaseLine + (fMaxDispHigh * m_fVbuf[iposbuf] * -1.0f)
                                / fMaxV;
                    } else {
                        fPileKeduLineY[i] = fDispBaseLine + (fMaxDispHigh * m_fVbuf[iposbuf])
                                / fMaxV;
                    }


                } else {
                    if (bFanXiang) {
                        fPileKeduLineY[i] = fDispBaseLine + (fMaxDispHigh * m_fAbuf[iposbuf] * -1.0f)
                                / fMaxV;
                    } else {
                        fPileKeduLineY[i] = fDispBaseLine + (fMaxDispHigh * m_fAbuf[iposbuf])
                                / fMaxV;

                    }

                }

            }

        }

        // Sample of the pile bottom: A's pile top plus the pile sample count (the length factors
        // cancel).
        int iposbuf = m_iDataPileTopPos
                + (int) (fYouXiaoDotCnt * m_chuiDataPara.fPileLenth / m_chuiDataPara.fPileLenth);
        if (iposbuf >= m_fVbuf.length) {
            fPileKeduLineY[iKeduValidDotCnt] = m_iDispHeight / 2;
        } else {
            if (m_chuiDataPara.bDispModeV) {

                fPileKeduLineY[iKeduValidDotCnt] = fDispBaseLine + (fMaxDispHigh * m_fVbuf[iposbuf] * (bFanXiang ? -1.0f : 1.0f))
                        / fMaxV;
            } else {
                fPileKeduLineY[iKeduValidDotCnt] = fDispBaseLine + (fMaxDispHigh * m_fAbuf[iposbuf] * (bFanXiang ? -1.0f : 1.0f))
                        / fMaxV;
            }

        }
        fPileKeduLineX[iKeduValidDotCnt] = m_fEndPoint
                * m_chuiDataPara.fPileLenth / m_chuiDataPara.fPileLenth;
        // Converts the shared peak into a physical value using the same kinds of fixed factors as
        // countTFuzhi, then applies the second sensor parameter / 100.
        if (m_chuiDataPara.bDispModeV) {
            m_dKeduYB = (fMaxVB * 2.5 * 1000 * 9.8)
                    / (m_dSampleHz * 3276800.0 * m_dDevAmp) * 100.0
                    * 3.0606060606060606;
        } else {
            m_dKeduYB = ((fMaxVB * 2.5) * 1000 * 9.8)
                    / (m_dDevAmp * 3276800.0) * 3.0606060606060606;
        }
        m_dKeduYB = m_dKeduYB * m_chuiDataPara.nSensorLMD2 / 100;

        // 开始画波形
        Paint painttest = new Paint();
        painttest.setStyle(Paint.Style.STROKE);
        painttest.setColor(mContext.getResources().getColor(
                Utl_SP.getData(Utl_Common.Color_Line2,
                        R.color.line_color2)));
        painttest.setStrokeWidth(Utl_SP.getData(Utl_Common.LineKuan, 0) + 1);
        painttest.setAntiAlias(true);

        // drawLines takes four floats per segment. Each point becomes the end of one segment and
        // the start of the next. Points P0, P1, P2 give (P0,P1), (P1,P2) and a zero-length
        // (P2,P2).
        float[] data_line = new float[4 * iValidDotCntB];
        data_line[0] = fDotBufXB[0];
        data_line[1] = fDotBufYB[0];
        for (int i = 1; i < iValidDotCntB; i++) {
            // 上一段的终点和本段的起点用同一个点
            data_line[4 * i + 0 - 2] = data_line[4 * i + 0] = fDotBufXB[i];
            data_line[4 * i + 1] = fDotBufYB[i];
            data_line[4 * i + 1 - 2] = fDotBufYB[i];

        }
        // The final slot copies the last point, which closes the last zero-length segment.
        data_line[4 * iValidDotCntB + 0 - 2] = data_line[4 * iValidDotCntB + 0 - 4];
        data_line[4 * iValidDotCntB + 1 - 2] = data_line[4 * iValidDotCntB + 1 - 4];
        canvas.drawLines(data_line, painttest);
    }

    /**
     * Chooses the source: a single-sensor record triggered on a nonzero channel uses the B arrays
     * and second sensor parameter, otherwise the A arrays and first. The copy runs over m_fVbuf's
     * length from initData, so the chosen arrays must be at least as long as channel A's.
     */
    private void countWaveA() { // 处理A波形
        if ((!m_chuiDataPara.bDoubleSensor)
                && (m_chuiDataPara.iChufaTongdao != 0)) {
            nSensorLMD = m_chuiDataPara.nSensorLMD2;
            for (int i = 0; i < m_fVbuf.length; i++) {
                m_fVbuf[i] = m_chuiDataPara.iVDatB[i];
                m_fAbuf[i] = m_chuiDataPara.iADatB[i];
            }
        } else {

            nSensorLMD = m_chuiDataPara.nSensorLMD1;

            for (int i = 0; i < m_fVbuf.length; i++) {
                m_fVbuf[i] = m_chuiDataPara.iVDat[i];
                m_fAbuf[i] = m_chuiDataPara.iADat[i];
            }
        }

        // Same chain as in countWaveB: offset removal, integration, filtering, then recomputing
        // acceleration from the filtered velocity.
        m_fAbuf = Utl_SuanFa.JiaSuDuRemoveDC(m_fAbuf); // 去除加速度的直流偏移
        m_fVbuf = Utl_SuanFa.Va2V(m_fAbuf, m_fAbuf.length); // 由加速度积分得到速度
        JiSuanDispDotNum(m_fVbuf);
        if (m_chuiDataPara.iLowFilter > 5)
            m_fVbuf = Utl_SuanFa.LowFilter(m_fVbuf, m_chuiDataPara.iLowFilter,
                    0, m_chuiDataPara.iSampHz * 1000.0);
        if (m_chuiDataPara.iHightFilter > 5)
            m_fVbuf = Utl_SuanFa.LowFilter(m_fVbuf, 0,
                    m_chuiDataPara.iHightFilter, m_chuiDataPara.iSampHz * 1000.0);

        m_fAbuf = Utl_SuanFa.V2Va(m_fVbuf, m_fVbuf.length);

        // 先找到波峰振幅
        float nfMaxV = 0;
        int iPileTopPosbuf = 0;
        // Same pile-top search as countWaveB; the result also becomes m_iDataPileTopPos, the
        // reference that countWaveB, countTFuzhi and myDrawDLC use.
        for (int i = 0; i < 600; i++) {
            if (m_fVbuf[i] < nfMaxV) {
                nfMaxV = m_fVbuf[i];
            }
        }
        float iEth = nfMaxV / 3;
        float fMaxVbuf = 0;
        int iUpDotCnt = 0;

        for (int kk = 2; kk < 1000; kk++) {
            if (m_fVbuf[kk] < iEth) {
                if (m_fVbuf[kk] < fMaxVbuf) {
                    fMaxVbuf = m_fVbuf[kk];
                    iPileTopPosbuf = kk;

                }
                iUpDotCnt++;
                if (iUpDotCnt >= 3) {
                    if (m_fVbuf[kk] < m_fVbuf[kk + 1]
                            && m_fVbuf[kk + 1] < m_fVbuf[kk + 2]
                            && m_fVbuf[kk + 2] < m_fVbuf[kk + 3]
                            && m_fVbuf[kk + 3] < m_fVbuf[kk + 4])
                        break;
                }
            } else {
                if (iUpDotCnt >= 3)
                    break;
                iUpDotCnt = 0;
                fMaxVbuf = 0;
            }
        }
        if (iPileTopPosbuf > 5 && iPileTopPosbuf < 1000)
            iDataPileTopPosA = iPileTopPosbuf;
        else
            iDataPileTopPosA = 5;
        // 桩顶之前超过5的值置为1
        m_iDataPileTopPos = iDataPileTopPosA;
        // Same pre-impact flattening as countWaveB, starting from A's pile top.
        if (m_iDataPileTopPos > 5) {
            for (int i = iDataPileTopPosA; i >= 0; i--) {

                if (m_fVbuf[i] > 5) {
                    for (int j = i; j >= 0; j--) {
                        if (Math.abs(m_fVbuf[j]) > 5) {
                            m_fVbuf[j] = 1.0f;
                        }
                    }
                    break;
                }
            }

        }

        float fAllDispDotCnt;
        if (!m_chuiDataPara.bWaveWidthShouSuo)
            fAllDispDotCnt = fYouXiaoDotCnt * 20 / 13; // 整屏幕的点数
        else {
            fAllDispDotCnt = fYouXiaoDotCnt
                    * 20
                    / (float) Utl_Common.m_nzhuangzhanbiList[BaseApp
                    .getInstance().iZhuangZhanBi];
        }

        int iDispAllDotCnt = (int) fAllDispDotCnt;
        if (iDispAllDotCnt > m_fAbuf.length)
            iDispAllDotCnt = m_fAbuf.length - 1;
        if (iDispAllDotCnt < 20)
            iDispAllDotCnt = 20;

        // 指数放大处理
        if (m_bDispModeV) {
            // Uses m_bDispModeV, the copy made by initData, which matches the bean's flag for the
            // whole draw.
            if (m_chuiDataPara.iZhiShuFangDa > 1) {
                m_fVbuf = Utl_SuanFa.ZhiShuFangDa(m_fVbuf, iDataPileTopPosA,
                        (int) fYouXiaoDotCnt + iDataPileTopPosA,
                        m_chuiDataPara.iZhiShuFangDa,
                        m_chuiDataPara.iFangDaQidian);
            }
            if (m_chuiDataPara.iPinghuaDianshu >= 10) {
                m_fVbuf = Utl_SuanFa.waveSmooth(m_fVbuf,
                        m_chuiDataPara.iPinghuaDianshu);
            }
        }

        // A's own pile top is put at 3/20 of the width.
        float fPileTopOffset = (m_iDispWidth * 3.0f / 20.0f)
                - iDataPileTopPosA * m_fDotJiangeXiShu;
        iValidDotCntA = 0;
        m_dKeduPerMax = 0;

        fDotBufXA = new float[m_fAbuf.length];
        fDotBufYA = new float[m_fAbuf.length];
        for (int i = 0; i < m_fAbuf.length; i++) {
            // 跳过左侧界外的数值
            float fbuf = i * m_fDotJiangeXiShu + fPileTopOffset;
            if (fbuf > 0) {
                fDotBufXA[iValidDotCntA] = fbuf;
                if (m_bDispModeV) {
                    // 速度模式
                    if (bFanXiang) {
                        fDotBufYA[iValidDotCntA] = m_fVbuf[i] * -1.0f;
                    } else {
                        fDotBufYA[iValidDotCntA] = m_fVbuf[i];
                    }

                } else {
                    // 加速度模式
                    if (bFanXiang) {
                        fDotBufYA[iValidDotCntA] = m_fAbuf[i] * -1.0f;
                    } else {
                        fDotBufYA[iValidDotCntA] = m_fAbuf[i];
                    }
                }

                // Raw acceleration peak for the percentage readout, as for B.
                if (Math.abs(m_fAbuf[i]) > m_dKeduPerMax) {
                    m_dKeduPerMax = Math.abs(m_fAbuf[i]);
                }
                iValidDotCntA++; // 点数
                if (iValidDotCntA > iDispAllDotCnt) {
                    break;
                }

            }
        }

        if (iValidDotCntA < 5)
            iValidDotCntA = 5;

        // Largest displayed absolute value with a floor of 10, as for B.
        fMaxVA = Math.abs(nfMaxV);
        nfMaxV = 10;
        for (int i = 0; i < iValidDotCntA; i++) {
            if (Math.abs(fDotBufYA[i]) > nfMaxV)
                nfMaxV = Math.abs(fDotBufYA[i]);
        }
        if (!m_chuiDataPara.bDispModeV) {
            fMaxVA = Math.abs(nfMaxV);
        }
        fMaxVA = Math.abs(nfMaxV);

        // 存起来用于后面的测量计算
        m_fVbufCeliangA = new float[m_fVbuf.length];
        m_fAbufCeliangA = new float[m_fAbuf.length];
        for (int i = 0; i < m_fVbuf.length; i++) {
            m_fVbufCeliangA[i] = m_fVbuf[i];
            m_fAbufCeliangA[i] = m_fAbuf[i];
        }
    }


    /**
     * 画A波形，同时计算刻度线的位置
     *
     * @param canvas
     */
    public void drawWaveA(Canvas canvas) {

        // A、B波形使用统一的最大值
        float fMaxV;
        // Shared scale with B, as in drawWaveB.
        if (fMaxVA > fMaxVB)
            fMaxV = fMaxVA;
        else
            fMaxV = fMaxVB;
        // 调整数据
        for (int i = 0; i < iValidDotCntA; i++) {

            // Scales A's raw Y values to pixels in place.
            fDotBufYA[i] = fDispBaseLine + (fMaxDispHigh * fDotBufYA[i])
                    / fMaxV;
        }
        // 根据桩长选择刻度步长
        if (m_chuiDataPara.fPileLenth < 1f) {
            // Writes the clamp into the bean, so every later reader of the pile length sees at
            // least 1 m.
            m_chuiDataPara.fPileLenth = 1f;
        }
        // Tick step by pile length; for example 12 m uses 0.5 m, giving 24 ticks.
        if (m_chuiDataPara.fPileLenth < 2f) {
            fKeduStepLenth = 0.1f;
        }
        if (m_chuiDataPara.fPileLenth >= 2f && m_chuiDataPara.fPileLenth < 5f) {
            fKeduStepLenth = 0.2f;
        }
        if (m_chuiDataPara.fPileLenth >= 5f && m_chuiDataPara.fPileLenth < 8f) {
            fKeduStepLenth = 0.3f;
        }
        if (m_chuiDataPara.fPileLenth >= 8f && m_chuiDataPara.fPileLenth < 15f) {
            fKeduStepLenth = 0.5f;
        }
        if (m_chuiDataPara.fPileLenth >= 15f && m_chuiDataPara.fPileLenth < 30f) {
            fKeduStepLenth = 1f;
        }
        if (m_chuiDataPara.fPileLenth >= 30f && m_chuiDataPara.fPileLenth < 50f) {
            fKeduStepLenth = 2f;
        }
        if (m_chuiDataPara.fPileLenth >= 50f && m_chuiDataPara.fPileLenth < 80f) {
            fKeduStepLenth = 2.5f;
        }
        if (m_chuiDataPara.fPileLenth >= 80f) {
            fKeduStepLenth = 5f;
        }

        // 刻度线的位置
        float pileLen = m_chuiDataPara.fPileLenth;
        // The added 0.001 stops float error from dropping the last tick; 6 m over 0.3f could
        // otherwise truncate to 19 ticks.
        iKeduValidDotCnt = (int) ((pileLen + 0.001) / fKeduStepLenth);
        // Capped at 49 so ticks 0..49 fit the 50-slot arrays.
        if (iKeduValidDotCnt >= 50)
            iKeduValidDotCnt = 49;
        for (int i = 0; i <= iKeduValidDotCnt; i++) {

            // Converts the pixel offset between the dragged pile top and the start point into
            // samples.
            float fStartIndex = m_iDataPileTopPos + (m_fZhuangDingTuoDong - m_fStartPoint) / m_fDotJiangeXiShu;

            // 刻度对应的数据索引
            int iposbuf = (int) (fStartIndex
                    + (float) ((fXuNiZhuangDiMi - fXuNiZhuangDingMi) * 2.0F
                    / fBoSu / fZhouqi * i
                    * (fKeduStepLenth + 0.001) / pileLen));

            // Even spacing over the pile span; the last tick lands exactly at m_fEndPoint.
            fPileKeduLineX[i] = m_fEndPoint * i / iKeduValidDotCnt;
            if (iposbuf >= m_fVbuf.length) {
                fPileKeduLineY[i] = m_iDispHeight / 2;
            } else {

                if (m_bDispModeV) {
                    if (bFanXiang) {
                        fPileKeduLineY[i] = fDispBaseLine + (fMaxDispHigh * m_fVbuf[iposbuf] * -1.0f)
                                / fMaxV;
                    } else {
                        fPileKeduLineY[i] = fDispBaseLine + (fMaxDispHigh * m_fVbuf[iposbuf])
                                / fMaxV;
                    }

                } else {
                    if (bFanXiang) {
                        fPileKeduLineY[i] = fDispBaseLine + (fMaxDispHigh * m_fAbuf[iposbuf] * -1.0f)
                                / fMaxV;
                    } else {
                        fPileKeduLineY[i] = fDispBaseLine + (fMaxDispHigh * m_fAbuf[iposbuf])
                                / fMaxV;

                    }

                }

            }

        }

        // Bottom tick sample from A's own pile top plus the pile sample count.
        int iposbuf = iDataPileTopPosA + (int) (fYouXiaoDotCnt * m_chuiDataPara.fPileLenth / m_chuiDataPara.fPileLenth);
        if (iposbuf >= m_fVbuf.length) {
            fPileKeduLineY[iKeduValidDotCnt] = m_iDispHeight / 2;
        } else {
            if (m_bDispModeV) {

                fPileKeduLineY[iKeduValidDotCnt] = fDispBaseLine + (fMaxDispHigh * m_fVbuf[iposbuf] * (bFanXiang ? -1.0f : 1.0f))
                        / fMaxV;
            } else {
                fPileKeduLineY[iKeduValidDotCnt] = fDispBaseLine + (fMaxDispHigh * m_fAbuf[iposbuf] * (bFanXiang ? -1.0f : 1.0f))
                        / fMaxV;
            }

        }
        fPileKeduLineX[iKeduValidDotCnt] = m_fEndPoint
                * m_chuiDataPara.fPileLenth / m_chuiDataPara.fPileLenth;
        // Same conversion as m_dKeduYB, scaled by the sensor parameter chosen in countWaveA.
        if (m_bDispModeV) {
            m_dKeduY = (fMaxVA * 2.5 * 1000 * 9.8)
                    / (m_dSampleHz * 3276800.0 * m_dDevAmp) * 100.0
                    * 3.0606060606060606;
        } else {
            m_dKeduY = ((fMaxVA * 2.5) * 1000 * 9.8)
                    / (m_dDevAmp * 3276800.0) * 3.0606060606060606;
        }
        m_dKeduY = m_dKeduY * nSensorLMD / 100;

        // 开始画波形
        m_WavePaint.setColor(mContext.getResources().getColor(
                Utl_SP.getData(Utl_Common.Color_Line1,
                        R.color.line_color1)));
        m_WavePaint.setStrokeWidth(Utl_SP.getData(Utl_Common.LineKuan, 0) + 1);
        // Same segment layout as drawWaveB, written into the field array.
        fWaveArr = new float[4 * iValidDotCntA];
        int nAddr = 0;
        fWaveArr[0] = fDotBufXA[0];
        fWaveArr[1] = fDotBufYA[0];
        for (int i = 1; i < iValidDotCntA; i++) {

            nAddr = 4 * i;
            fWaveArr[nAddr - 2] = fWaveArr[nAddr] = fDotBufXA[i]; // 两段线用同一个点
            fWaveArr[nAddr + 1] = fDotBufYA[i];
            fWaveArr[nAddr + 1 - 2] = fDotBufYA[i];

        }
        nAddr = 4 * iValidDotCntA;
        fWaveArr[nAddr - 2] = fWaveArr[nAddr - 4];
        fWaveArr[nAddr - 1] = fWaveArr[nAddr - 3];

        canvas.drawLines(fWaveArr, m_WavePaint);
    }

    /**
     * 对数据做双向FIR滤波，结果写回 fdata
     */
    public void LowFilter(float[] fdata, float nLpWave, float nHpWave) {

        double[] dbuf;
        double[] dTmpX1;
        double[] dTmpY1;
        double[] dTmpY2;
        double dS1 = 0;
        double dS2 = 0;
        int nDataCnt = fdata.length;
        int i;
        int nPos;
        // Zero for both cutoffs leaves the data untouched. A cutoff above 5 enables it. High-pass
        // above low-pass (both on) builds a band-stop; otherwise a band-pass. If no branch
        // matches, for example a cutoff of exactly 5, m_dWFh keeps its previous taps and is still
        // applied.
        if ((nLpWave == 0) && (nHpWave == 0))
            return;
        if ((nLpWave > 5) && (nHpWave < 5)) {
            filterFirWin(50, nLpWave, nHpWave, 1);
        } else if ((nLpWave < 5) && (nHpWave > 5)) {
            filterFirWin(50, nLpWave, nHpWave, 2);
        } else if ((nLpWave > 5) && (nHpWave > 5) && (nHpWave <= nLpWave)) {
            filterFirWin(50, nLpWave, nHpWave, 3);
        } else if ((nLpWave > 5) && (nHpWave > 5) && (nHpWave > nLpWave)) {
            filterFirWin(50, nLpWave, nHpWave, 4);
        }

        dbuf = new double[fdata.length];

        dTmpX1 = new double[fdata.length];
        dTmpY1 = new double[fdata.length];
        dTmpY2 = new double[fdata.length];

        // The data is reversed and convolved with the 51 taps. The result is reversed back and
        // convolved again, so the two passes run in opposite time directions. Taps before sample 0
        // are skipped.
        for (i = 0; i < nDataCnt; i++) {
            dTmpX1[fdata.length - 1 - i] = (double) (fdata[i]);
        }
        for (nPos = 0; nPos < nDataCnt; nPos++) {
            dS1 = 0;
            for (i = 0; i < 51; i++) {
                if ((nPos - i) < 0)
                    break;
                dS1 = dS1 + dTmpX1[nPos - i] * m_dWFh[i];
            }
            dbuf[nPos] = dS1;
        }

        for (i = 0; i < nDataCnt; i++) {
            dTmpY1[i] = dbuf[i];
        }

        for (i = 0; i < nDataCnt; i++) {
            dTmpY2[fdata.length - 1 - i] = dTmpY1[i];
        }

        for (nPos = 0; nPos < nDataCnt; nPos++) {
            dS2 = 0;
            for (i = 0; i < 51; i++) {
                if ((nPos - i) < 0)
                    break;
                dS2 = dS2 + dTmpY2[nPos - i] * m_dWFh[i];
            }
            dbuf[nPos] = dS2;
        }
        // Writes the result into the caller's array; nothing is returned.
        for (i = 0; i < nDataCnt; i++)
            fdata[i] = (float) dbuf[i];

    }

    /**
     * 计算窗函数法FIR滤波器的系数，结果存入 m_dWFh
     */
    public void filterFirWin(int nWFilter, float dLpFreq, double dHpFreq,
                             int nWFStyle) {

        double w1, w2, midsamp, s;
        int i, n2;

        // Pi from atan(1) × 4.
        double dPai = Math.atan(1) * 4;
        double dSampFreq = m_dSampleHz; // 采样频率
        // With the fixed order 50, n2 is 26, the centre is tap 25 and midsamp is 1, so the centre
        // tap (0/0 in the loop) is overwritten afterwards.
        if (nWFilter % 2 == 0) {
            n2 = (nWFilter) / 2 + 1;
            midsamp = 1;
        } else {
            n2 = (nWFilter) / 2;
            midsamp = 0;
        }
        double m = ((double) (nWFilter)) / 2.0;
        // Cutoffs are in Hz and become angular frequencies, divided by the sample rate inside the
        // sine terms; w2 is used only for styles 2–4.
        w1 = 2.0 * dPai * dLpFreq;
        if (nWFStyle >= 2) {
            w2 = 2.0 * dPai * dHpFreq;
        } else {
            w2 = 0;
        }

        switch (nWFStyle) {
            case 1: // 低通
                // Mirroring i into 50 − i keeps the taps symmetric; example centre tap for 1000 Hz
                // at 20000 Hz is 2π × 1000 / π / 20000 = 0.1.
                for (i = 0; i <= n2; i++) {
                    s = i - m;
                    m_dWFh[i] = Math.sin(w1 * s / dSampFreq) / (dPai * s)
                            * CalcWinStyle(nWFilter + 1, i);
                    m_dWFh[nWFilter - i] = m_dWFh[i];
                }
                if (midsamp == 1) {
                    m_dWFh[nWFilter / 2] = w1 / dPai / dSampFreq;
                }
                // Dividing by the tap sum makes the DC gain exactly 1.
                s = 0;
                for (i = 0; i < 50 + 1; i++) {
                    s = s + m_dWFh[i];
                }

                for (i = 0; i < 50 + 1; i++) {
                    m_dWFh[i] = m_dWFh[i] / s;
                }
                break;
            case 2: // 高通
                for (i = 0; i <= n2; i++) {
                    s = i - m;
                    m_dWFh[i] = (Math.sin(dPai * s) - Math.sin(w2 * s
                            / dSampFreq))
                            / (dPai * s) * CalcWinStyle(nWFilter + 1, i);
                    m_dWFh[nWFilter - i] = m_dWFh[i];
                }
                if (midsamp == 1) {
                    m_dWFh[nWFilter / 2] = 1.0 - w2 / dPai / dSampFreq;
                }
                s = 0;
                // The alternating sum is the gain at half the sample rate, so dividing by it makes
                // that gain 1.
                for (i = 0; i < 50 + 1; i++) {
                    if (i % 2 == 0)
                        s = s + m_dWFh[i];
                    else
                        s = s - m_dWFh[i];
                }

                for (i = 0; i < 50 + 1; i++) {
                    m_dWFh[i] = m_dWFh[i] / s;
                }
                break;
            case 3: // 带通
                // Here the loop stops before n2, and the band-pass taps are left unnormalised.
                for (i = 0; i < n2; i++) {
                    s = i - m;

                    m_dWFh[i] = (Math.sin(w2 * s / dSampFreq) - Math.sin(w1
                            * s / dSampFreq))
                            / (dPai * s) * CalcWinStyle(nWFilter + 1, i);
                    m_dWFh[nWFilter - i] = m_dWFh[i];
                }
                if (midsamp == 1) {
                    m_dWFh[nWFilter / 2] = (w2 - w1) / dPai / dSampFreq;
                }

                break;
            case 4: // 带阻
                // Band-stop taps are normalised to DC gain 1, like the low-pass.
                for (i = 0; i <= n2; i++) {
                    s = i - m;
                    m_dWFh[i] = (Math.sin(w1 * s / dSampFreq) - Math.sin(w2
                            * s / dSampFreq))
                            / (dPai * s) * CalcWinStyle(nWFilter + 1, i);
                    m_dWFh[nWFilter - i] = m_dWFh[i];
                }
                if (midsamp == 1) {
                    m_dWFh[nWFilter / 2] = (w1 - w2) / dPai / dSampFreq + 1.0;
                }
                s = 0;
                for (i = 0; i < 50 + 1; i++) {

                    s = s + m_dWFh[i];
                }

                for (i = 0; i < 50 + 1; i++) {
                    m_dWFh[i] = m_dWFh[i] / s;
                }
                break;
            // Any other style leaves the coefficients unchanged.
            default:
                return;
        }
        return;
    }

    /*** 汉明窗系数 ****/
    public double CalcWinStyle(int nWF, int nCurFilter) {
        double w1, dTemp;
        double dPai = Math.atan(1) * 4;

        {
            // Hamming weight 0.54 − 0.46 cos(2πn / (N − 1)); with N 51 it is 0.08 at tap 0 and 1.0
            // at tap 25.
            dTemp = 2 * nCurFilter;
            w1 = 0.54 - Math.cos(dTemp * dPai / (nWF - 1)) * 0.46;
            return (w1);
        }
    }

    /**
     * Consumes every event. Down records the finger, move drags the line, and up stores the finger
     * x so button steps continue from there.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                TouchDown(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                TouchMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
                m_fZhuangDiNewPoint = x;
                m_iMoveStartPosX = x;
        }
        return true;
    }

    /**
     * Sets both anchors to the finger, so TouchMove's start + dx places the line at the finger's
     * current x rather than shifting it relative to its old spot.
     */
    private void TouchDown(int x, int y) {
        m_iMoveStartPosX = x;
        m_iCeLiangLineStartX0 = m_iMoveStartPosX;


    }

    // 移动测量线
    private void TouchMove(int x, int y) {
        // Moves less than 50 ms after the last accepted one are dropped without a redraw.
        long onceMoveTime = System.currentTimeMillis();
        long w_step_time = 50; // 50ms
        if ((onceMoveTime - m_lastMoveLongTime) > w_step_time) {

            int dx = x - m_iMoveStartPosX;
            Log.d("", "dbg,m_iCeLiangLineStartX0:" + m_iCeLiangLineStartX0
                    + ",dx:" + dx);
            if (PILE_SET_STATE == 0) {
                // In mode 0 the line must stay more than 170 px right of the pile top; a move
                // inside that zone is ignored and the timestamp is not updated.
                if ((m_iCeLiangLineStartX0 + dx - m_fZhuangDingTuoDong) <= 170) {
                    return;
                }
            }
            // Clamped to the range set by setPILE_SET_STATE or layout.
            m_iCeLiangLineX = m_iCeLiangLineStartX0 + dx;
            if (m_iCeLiangLineX > m_fCeLiangLineXmax) {
                m_iCeLiangLineX = (int) m_fCeLiangLineXmax;
            }
            Log.i("main",
                    "****************** m_fCeLiangLineXmax :" + m_fCeLiangLineXmax + ",m_fCeLiangLineXmin:" + m_fCeLiangLineXmin
                            + ",m_iCeLiangLineX:" + m_iCeLiangLineX);
            if (m_iCeLiangLineX < m_fCeLiangLineXmin) {
                m_iCeLiangLineX = (int) m_fCeLiangLineXmin;
            }
            // In mode 0 the line drags the pile bottom and sets the virtual depth linearly.
            // Example: start 150, simulated bottom 650, 10 m pile, line at 900 gives 15 m.
            if (PILE_SET_STATE == 0) {
                m_fZhuangDiTuoDong = m_iCeLiangLineX;
                fXuNiZhuangDiMi = m_chuiDataPara.fPileLenth
                        * (m_fZhuangDiTuoDong - m_fStartPoint)
                        / (m_fCeLiangLineMoNiPileBottom - m_fStartPoint);
            }
            invalidate();

            m_lastMoveLongTime = onceMoveTime;

        }

    }

    /**
     * Steps the line one pixel left from the last anchor, with the same 170 px guard and clamps as
     * TouchMove.
     */
    public void leftMove() {
        m_iMoveStartPosX--;
        m_iCeLiangLineStartX0 = m_iMoveStartPosX;
        if (PILE_SET_STATE == 0) {
            if ((m_iCeLiangLineStartX0 - m_fZhuangDingTuoDong) <= 170) {
                return;
            }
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
            fXuNiZhuangDiMi = m_chuiDataPara.fPileLenth
                    * (m_fZhuangDiTuoDong - m_fStartPoint)
                    / (m_fCeLiangLineMoNiPileBottom - m_fStartPoint);
        }
        invalidate();
    }

    /**
     * Steps the line one pixel right, with clamping; there is no 170 px guard in this direction.
     */
    public void rightMove() {
        m_iMoveStartPosX++;
        m_iCeLiangLineStartX0 = m_iMoveStartPosX;
        m_iCeLiangLineX = m_iCeLiangLineStartX0;
        if (m_iCeLiangLineX > m_fCeLiangLineXmax) {
            m_iCeLiangLineX = (int) m_fCeLiangLineXmax;
        }
        if (m_iCeLiangLineX < m_fCeLiangLineXmin) {
            m_iCeLiangLineX = (int) m_fCeLiangLineXmin;
        }
        if (PILE_SET_STATE == 0) {
            m_fZhuangDiTuoDong = m_iCeLiangLineX;
            fXuNiZhuangDiMi = m_chuiDataPara.fPileLenth
                    * (m_fZhuangDiTuoDong - m_fStartPoint)
                    / (m_fCeLiangLineMoNiPileBottom - m_fStartPoint);
        }
        invalidate();
    }

    /**
     * Replaces any previous listener; null stops the callbacks.
     */
    public void setOnDataInfo(
            OnCeLiangDataInfo onCeLiangDataInfo) {
        this.onCeLiangDataInfo = onCeLiangDataInfo;
    }

    /**
     * onDataInfo gets depth (m) and time (ms) with two decimals and the wave speed as a whole
     * number; onTInfo gets a two-decimal value with its unit appended.
     */
    public interface OnCeLiangDataInfo {
        void onDataInfo(String zhuangchang, String shichang, String bosu);

        void onTInfo(String t);
    }
}
