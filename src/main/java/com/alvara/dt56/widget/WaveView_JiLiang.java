/*
 * Draws one recorded acceleration trace as an Android view and lets the user read values off it
 * with a movable cursor and two time markers, T1 and T2. Each onDraw copies the selected channel
 * out of the Bean_ChuiWaveInfo, scales it to the view, finds the peak and auto-detects T1/T2, then
 * draws the trace, the peak readout and the cursor. The later drawing steps read the peak index,
 * the scale value and the sample copy that FomatDisp leaves in fields, so that order must hold.
 * Cursor and marker positions are kept in pixels on the shared wave object, and the readouts
 * derived from them are written there too and passed to the listener while the view is selected.
 * Touches drag the cursor and fire a long-press callback, or, on an unselected view, go straight
 * to the listener's click callback.
 */
package com.alvara.dt56.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.alvara.dt56.bean.Bean_ChuiWaveInfo;
import com.alvara.dt56.math.Utl_SuanFa;
import com.alvara.dt56.utils.Utl_App;
import com.alvara.dt56.utils.Utl_SP;

import java.text.DecimalFormat;

public class WaveView_JiLiang extends View {

    Context mContext;
    /**
     * Fallback size used until onMeasure supplies the measured size.
     */
    private int mDispWidth = 200;
    private int mDispHeight = 200;
    private Paint mWavePaint;
    private Paint mKeDuPaint;
    private Paint mBgPaint;
    private Paint mMoNiZhuangPaint;
    private Paint mMoNiZhuangKeDuPaint;
    private Paint mMoNiZhuangLinePaint;
    private Paint mZuoBiaoPaint;
    private Paint mZuoBiaoX;
    private Bitmap mBgBitmap;
    private Bean_ChuiWaveInfo waveInfo;
    int m_iDataPileTopPosB;
    int nMaxVNidx;
    /**
     * Screen y of zero acceleration, set to half the view height in initData.
     */
    float fDispBaseLine;
    /**
     * Pixel height that the largest absolute sample maps to, 40% of the view height, so the trace
     * stays between 10% and 90% of the height.
     */
    float fMaxDispHigh;
    float fZhouqi;
    double m_dSampleHz;
    double m_dDevFangdaBeishu;
    float[] m_fVbuf;
    float[] m_fAbuf;
    /**
     * Largest absolute DC-removed sample found in FomatDisp, never below 10.
     */
    float fMaxV;
    private boolean bFanXiang;
    float fZhuangDispkuandu;
    double m_dKeduY;
    float[] m_fVbufCeliangA;
    float[] m_fAbufCeliangA;
    double m_dKeduYB;
    float[] m_fVbufCeliangB;
    float[] m_fAbufCeliangB;
    int m_iDataPileTopPos;
    /**
     * Horizontal pixels per sample, the view width divided by channel A's velocity length; e.g.
     * 1000 px over 500 samples gives 2.0. Every pixel-to-index conversion divides by it.
     */
    float m_fDotJiangeXiShu;
    int m_iMoveStartPosX;
    /**
     * Pixels the finger may travel on either axis before a press counts as a move and the pending
     * long press is cancelled.
     */
    private final int TOUCH_SLOP = 5;

    private boolean isSelect = false;
    /**
     * Set when a down event was handed to onClickListener, so that gesture's move events leave the
     * cursor alone.
     */
    private boolean bDownToListener = false;


    public WaveView_JiLiang(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public WaveView_JiLiang(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public WaveView_JiLiang(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        mWavePaint = new Paint();
        mWavePaint.setStrokeWidth(5);
        mWavePaint.setStyle(Paint.Style.STROKE);
        mWavePaint.setColor(Color.BLACK);
        mWavePaint.setStrokeWidth(2);
        mWavePaint.setAntiAlias(true);

        mZuoBiaoPaint = new Paint();
        mZuoBiaoPaint.setColor(0xFF979797);
        mZuoBiaoPaint.setStrokeWidth(2);
        mZuoBiaoPaint.setAntiAlias(true);

        mKeDuPaint = new Paint();
        mKeDuPaint.setAntiAlias(true);
        mKeDuPaint.setTextSize(Utl_App.px2dip(mContext, 14));
        mKeDuPaint.setColor(Color.BLACK);

        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);

        mMoNiZhuangPaint = new Paint();
        mMoNiZhuangPaint.setStrokeWidth(2);
        mMoNiZhuangPaint.setStyle(Paint.Style.FILL);
        mMoNiZhuangPaint.setColor(0xFF000773);

        mMoNiZhuangKeDuPaint = new Paint();
        mMoNiZhuangKeDuPaint.setAntiAlias(true);
        mMoNiZhuangKeDuPaint.setColor(Color.GRAY);
        mMoNiZhuangKeDuPaint.setTextSize(Utl_App.px2dip(mContext, 10));

        mMoNiZhuangLinePaint = new Paint();
        mMoNiZhuangLinePaint.setAntiAlias(true);
        mMoNiZhuangLinePaint.setStrokeWidth(1);
        mMoNiZhuangLinePaint.setStyle(Paint.Style.STROKE);
        PathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        mMoNiZhuangLinePaint.setPathEffect(effects);

        mZuoBiaoX = new Paint();
        mZuoBiaoX.setColor(0xFF979797);
        mZuoBiaoX.setStrokeWidth(1);
        mZuoBiaoX.setAntiAlias(false);
    }


    /**
     * 设置测量波形数据
     */
    public final void setWaveData(Bean_ChuiWaveInfo wave) {
        // Keeps the drag origin in line with the cursor stored on the incoming wave.
        if (wave != null)
            m_iMoveStartPosX = (int) wave.m_iCeLiangLineX;
        // A different wave object resets the auto-detected T1/T2 to the -1000 sentinel so
        // FomatDisp searches again; passing the same object keeps the earlier detection.
        if (wave != waveInfo)
            T1 = T2 = -1000;
        waveInfo = wave;
        invalidate();
    }

    boolean isShowCV_CF = false;

    /**
     * Turns the CF/CV line under the peak readout on or off; no invalidate is issued, so it shows
     * on the next draw.
     */
    public final void setShowCV_CF(boolean bShow) {
        isShowCV_CF = bShow;
    }

    DecimalFormat declFmtdd = new DecimalFormat("0.00");
    DecimalFormat declFmtddd = new DecimalFormat("0.000");

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mDispWidth = getMeasuredWidth();
        mDispHeight = getMeasuredHeight();

        fZhuangDispkuandu = mDispWidth * 8.0f / 20;
        if (waveInfo == null)
            m_iMoveStartPosX = mDispWidth * 3 / 20; //第一次显示桩身模拟的位置
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a wave has been set, and the layout preview stays blank.
        if (isInEditMode() || waveInfo == null)
            return;

        // Must run first: it fills the sample buffers and scaling that FomatDisp uses, and
        // FomatDisp in turn leaves nMaxVNidx, m_dKeduY and m_fAbufCeliangA for the last two calls.
        initData();

        drawBg(canvas);

        drawZuoBiao(canvas);

        FomatDisp(canvas);

        myDrawKeDuMax(canvas);

        myDrawCeliangLine(canvas);
    }


    private void drawBg(Canvas canvas) {
        // A new full-size bitmap is made on every draw and filled with one flat color, white for a
        // selected view and light gray otherwise.
        mBgBitmap = Bitmap.createBitmap(mDispWidth, mDispHeight, Bitmap.Config.ARGB_8888);
        if (isSelect) {
            mBgBitmap.eraseColor(0xFFFFFFFF);//值为公式0xFFFFFFFF计算出来，转换为数字式为-1；
        } else {
            mBgBitmap.eraseColor(0xFFEFEFEF);
        }
        canvas.drawBitmap(mBgBitmap, 0, 0, mBgPaint);

    }


    private void myDrawKeDuMax(Canvas canvas) {
        String s;
        // Readout text starts at four fifths of the width, e.g. x = 800 on a 1000 px view, with
        // its baseline 15 px from the top.
        int iStartX = mDispWidth - mDispWidth / 5;

        DecimalFormat decimalFormat = new DecimalFormat("0.000");
        String P = decimalFormat.format(m_dKeduY);//format 返回的是字符串

        // The peak is shown in m/s² and as mV via value / 9.8 * 100, so 0.98 m/s² reads 10.00mV.
        s = "Max:  " + P + "m/s\u00B2, " + declFmtdd.format(m_dKeduY / 9.8 * 100) + "mV";
        canvas.drawText(s, iStartX, 15, mKeDuPaint);

        if (isShowCV_CF) {
            // Sample interval as 1000 / iSampHz, the same interval every time conversion in this
            // view uses.
            float caiyangjiangeS = 1.0f / waveInfo.iSampHz * 1000;

            // A marker's pixel x becomes a 1-based sample number times the interval; with 2 px per
            // sample and iSampHz 50, T1 = 100 px gives (50 + 1) * 20 / 1000 = 1.02 and T2 = 120 px
            // gives 1.22.
            float T1S = (waveInfo.T1 / m_fDotJiangeXiShu + 1) * caiyangjiangeS / 1000;
            float T2S = (waveInfo.T2 / m_fDotJiangeXiShu + 1) * caiyangjiangeS / 1000;
            float fTcha = Math.abs(T1S - T2S);
            String CF = "- - ";
            // Both markers must be non-negative, so one still at -1000 shows "- - "; with the
            // numbers above the difference 0.2 gives CF 5000.00.
            if (T1S >= 0 && T2S >= 0)
                CF = declFmtdd.format(1 / fTcha * 1000);
            // CV divides the peak by the correction factor XZ before the same mV conversion.
            s = "CF:  " + CF + "Hz," + "  CV:  " + declFmtdd.format(m_dKeduY / XZ / 9.8 * 100) + "mV";
            canvas.drawText(s, iStartX, 15 + mKeDuPaint.getFontSpacing(), mKeDuPaint);
        }
    }


    private void initData() {
        m_dSampleHz = waveInfo.iSampHz;
        m_dDevFangdaBeishu = waveInfo.iDevFangdaBeishu;

        // Channel A (iVDat/iADat) is used for double-sensor records or trigger channel 0,
        // otherwise channel B; the same test picks the sensitivity in FomatDisp and
        // myDrawCeliangLine.
        if (waveInfo.bDoubleSensor || waveInfo.iChufaTongdao == 0) {
            m_fVbuf = new float[waveInfo.iVDat.length];
            m_fAbuf = new float[waveInfo.iADat.length];
            // The loop length comes from the velocity array and the acceleration array is read at
            // the same indices, so both arrays of a channel are expected to be equally long.
            for (int i = 0; i < m_fVbuf.length; i++) {
                m_fVbuf[i] = waveInfo.iVDat[i];
                m_fAbuf[i] = waveInfo.iADat[i];
            }
        } else {
            m_fVbuf = new float[waveInfo.iVDatB.length];
            m_fAbuf = new float[waveInfo.iADatB.length];
            for (int i = 0; i < m_fVbuf.length; i++) {
                m_fVbuf[i] = waveInfo.iVDatB[i];
                m_fAbuf[i] = waveInfo.iADatB[i];
            }
        }

        // Reads the stored reverse-display preference, false when none is stored.
        bFanXiang = Utl_SP.getData("wave_fanxiang", false);
        fMaxDispHigh = mDispHeight * 0.4f;
        fDispBaseLine = mDispHeight * 0.5f;
        fZhouqi = 1.0f / (float) m_dSampleHz / 1000.0f;

        // Spacing is always based on channel A's length, even when channel B is shown.
        m_fDotJiangeXiShu = (float) mDispWidth / (float) waveInfo.iVDat.length;
    }

    /**
     * Correction factor applied to the peak in m_dKeduY and to the cursor value, and divided out
     * again for CV.
     */
    public float XZ = 1.0f;

    private void FomatDisp(Canvas canvas) {

        //对加速度数据计算前移除直流
        m_fAbuf = Utl_SuanFa.JiaSuDuRemoveDC(m_fAbuf);

        float fDotBufX[] = new float[m_fVbuf.length];
        float fDotBufY[] = new float[m_fVbuf.length];

        fMaxV = 10.0f;
        // The peak search starts at 10, so a trace whose samples all stay within ±10 is drawn at a
        // fixed scale instead of being stretched, and nMaxVNidx then keeps the value it already
        // had.
        for (int i = 0; i < m_fVbuf.length; i++) {
            // X is the sample index times the spacing, so the last sample lands just short of the
            // right edge.
            fDotBufX[i] = (float) i * m_fDotJiangeXiShu;

            if (Math.abs(m_fAbuf[i]) > fMaxV) {
                fMaxV = Math.abs(m_fAbuf[i]);
                nMaxVNidx = i;
            }
        }

        //在基线附近查找T1、T2
        boolean isShangSheng = false;
        for (int i = 0; i < m_fVbuf.length - 2; i++) {
            // Sample to screen y is 0.4·H·a/fMaxV + H/2; with H = 400 and fMaxV = 200, a = 100
            // gives 80 + 200 = 280, and positive values plot below the baseline because screen y
            // grows downward.
            float ya0 = fMaxDispHigh * m_fAbuf[i] / fMaxV + fDispBaseLine;
            float ya1 = fMaxDispHigh * m_fAbuf[i + 1] / fMaxV + fDispBaseLine;
            float ya2 = fMaxDispHigh * m_fAbuf[i + 2] / fMaxV + fDispBaseLine;
            // Each pass writes three points ahead, so fDotBufY[i-2] and [i-1] are already filled
            // when read below; the last two points are written only by earlier passes.
            fDotBufY[i] = ya0;
            fDotBufY[i + 1] = ya1;
            fDotBufY[i + 2] = ya2;

            // Only points strictly between 10% and 90% of the width take part in the T1/T2 search.
            if (fDotBufX[i] > mDispWidth / 10 && fDotBufX[i] < mDispWidth / 10 * 9) {
                // A point within 20 px of the baseline in the middle of five points with
                // non-decreasing y counts as a crossing.
                if (Math.abs(fDotBufY[i] - fDispBaseLine) < 20) {
                    if (fDotBufY[i - 2] <= fDotBufY[i - 1] && fDotBufY[i - 1] <= fDotBufY[i]
                            && fDotBufY[i] <= fDotBufY[i + 1] && fDotBufY[i + 1] <= fDotBufY[i + 2]) {

                        // T1 and T2 are filled only while still negative, so detection happens
                        // once per wave until setWaveData resets them.
                        if (T1 < 0)
                            T1 = (int) fDotBufX[i];
                        // T2 is the first such crossing after a run of non-increasing y near the
                        // baseline has been seen following T1.
                        if (isShangSheng && T2 < 0)
                            T2 = (int) fDotBufX[i];
                    }
                }

                // Requires T1 > 0, so the non-increasing run is looked for only once T1 exists.
                if (T1 > 0 && Math.abs(fDotBufY[i] - fDispBaseLine) < 20) {
                    if (fDotBufY[i - 2] >= fDotBufY[i - 1] && fDotBufY[i - 1] >= fDotBufY[i]
                            && fDotBufY[i] >= fDotBufY[i + 1] && fDotBufY[i + 1] >= fDotBufY[i + 2]) {
                        isShangSheng = true;
                    }
                }
            }
        }
        // Detected positions go to the wave only where it has no marker yet, so markers placed by
        // T1() or T2() win over detection.
        if (waveInfo.T1 < 0)
            waveInfo.T1 = T1;
        if (waveInfo.T2 < 0)
            waveInfo.T2 = T2;

        float caiyangjiangeS = 1.0f / waveInfo.iSampHz * 1000;

        //按T1、T2间的频率确定修正系数
        float T1S = (T1 / m_fDotJiangeXiShu + 1) * caiyangjiangeS / 1000;
        float T2S = (T2 / m_fDotJiangeXiShu + 1) * caiyangjiangeS / 1000;
        float fTcha = Math.abs(T1S - T2S);
        if (fTcha > 0) {
            float fPinLv = 1 / fTcha * 1000;
            if (fPinLv < 1400)
                XZ = 1.0f;
            else if (1400 <= fPinLv && fPinLv < 1900)
                XZ = 1.06f;
            else if (1900 <= fPinLv && fPinLv < 2900)
                XZ = 1.11f;
            else if (2900 <= fPinLv && fPinLv < 3900)
                XZ = 1.21f;
            else if (3900 <= fPinLv && fPinLv < 4900)
                XZ = 1.37f;
            else if (4900 <= fPinLv)
                XZ = 1.52f;
        }
        XZ = 1.0f;

        //计算测量值
        if (waveInfo.bDispModeV)    //速度
        {
            // The velocity branch also divides by the sample rate and multiplies by 100; the
            // acceleration branch uses the same formula as the cursor value.
            m_dKeduY = (fMaxV * XZ) * 2.5 * 1000 * 9.8 / (waveInfo.iSampHz * 3276800.0 * 1000 * m_dDevFangdaBeishu) * 100 * 3.0606060606060606;

        } else       //加速度
        {
            m_dKeduY = (fMaxV * XZ) * 2.5 * 1000 * 9.8 / (m_dDevFangdaBeishu * 3.2768e6) * 3.0606060606060606;

        }
        // Multiplies by the sensitivity of the channel chosen in initData, then divides by 100.
        if (waveInfo.bDoubleSensor || waveInfo.iChufaTongdao == 0)
            m_dKeduY *= waveInfo.nSensorLMD1;
        else
            m_dKeduY *= waveInfo.nSensorLMD2;
        m_dKeduY /= 100;

        // 画笔
        Paint painttest = new Paint();
        // 定义画笔属性-有轮廓的
        painttest.setStyle(Paint.Style.STROKE);
        //设置画笔的颜色
        painttest.setColor(Color.BLACK);
        //宽
        painttest.setStrokeWidth(1);
        //抗锯齿
        painttest.setAntiAlias(true);
        painttest.setColor(Color.BLACK);


        /**
         * method: drawLines(@Size(multiple = 4) float[] pts, Paint paint)
         * param: pts 4个值x1,y1,x2,y2定义一条线
         */
        float pts[] = new float[m_fVbuf.length * 4];
        // drawLines takes four floats per segment; segment k runs from point k to point k+1 and
        // sits at pts[4k..4k+3].
        int nAddr = 0;
        pts[0] = fDotBufX[0];
        pts[1] = fDotBufY[0];
        for (int i = 1; i < m_fVbuf.length; i++) {
            nAddr = i * 4;
            // For point i, fills the end of segment i-1 and the start of segment i.
            pts[nAddr - 2] = fDotBufX[i];
            pts[nAddr - 1] = fDotBufY[i];
            pts[nAddr + 0] = fDotBufX[i];
            pts[nAddr + 1] = fDotBufY[i];
        }
        //最后一条线的终点取其起点
        nAddr += 4;
        // After the loop nAddr is 4·(n-1), so adding 4 reaches the array's end; the final segment
        // ends at its own start and draws nothing. For n = 3 the segments are p0–p1, p1–p2 and
        // p2–p2.
        pts[nAddr - 2] = pts[nAddr - 4];
        pts[nAddr - 1] = pts[nAddr - 3];

        //画布
        canvas.drawLines(pts, painttest);

        // Copy of the DC-removed samples that myDrawCeliangLine indexes for the cursor reading.
        m_fVbufCeliangA = new float[m_fVbuf.length];
        m_fAbufCeliangA = new float[m_fAbuf.length];
        for (int i = 0; i < m_fVbuf.length; i++) {
            m_fVbufCeliangA[i] = m_fVbuf[i];
            m_fAbufCeliangA[i] = m_fAbuf[i];
        }
    }


    /**
     * Selection changes the background and enables the listener's data callbacks, but no redraw is
     * requested here.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }

    private boolean isMove;
    //上次移动长整型（time）
    private long m_lastMoveLongTime;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (waveInfo == null) {
            // Returns true even with no wave so the view keeps receiving the rest of the gesture.
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // On an unselected view with a listener the press is only reported as a click; the
                // cursor is not touched and no long press is scheduled.
                if (onMyLongClickListener != null && !isSelect) {
                    bDownToListener = true;
                    onMyLongClickListener.onClickListener();
                    return true;
                }

                bDownToListener = false;
                isMove = false;
                lastX = x;
                lastY = y;
                TouchDown(x, y);
                // The long press fires after the system timeout unless a move beyond TOUCH_SLOP, a
                // lift or a cancel removes it first.
                postDelayed(runnable, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                if (bDownToListener)
                    break;
                // The cursor follows every move, even within the slop; the check below only
                // decides whether the long press is dropped.
                TouchMove(x, y);
                if (!isMove) {
                    if (Math.abs(lastX - x) > TOUCH_SLOP || Math.abs(lastY - y) > TOUCH_SLOP) {
                        isMove = true;
                        removeCallbacks(runnable);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                removeCallbacks(runnable);
                break;
            default:
                break;
        }
        return true;
    }

    private void TouchDown(float x, float y) {
        // Both fields get the same x, so TouchMove puts the cursor at the current finger x: down
        // at 300 and moved to 340 gives 300 + 40 = 340.
        m_iMoveStartPosX = (int) x;
        m_iCeLiangLineStartX0 = m_iMoveStartPosX;
    }

    int m_iCeLiangLineStartX0;

    private void TouchMove(float x, float y) {
        long curTime = System.currentTimeMillis();
        // Applies at most one move per 100 ms; moves arriving sooner are dropped, so the last one
        // before lifting may not be applied.
        if (curTime - m_lastMoveLongTime > 100) {
            int nMoved = (int) (x - m_iMoveStartPosX);
            waveInfo.m_iCeLiangLineX = m_iCeLiangLineStartX0 + nMoved;
            invalidate();
            m_lastMoveLongTime = curTime;
        }

    }

    private float lastX;
    private float lastY;
    private OnMyLongClickListener onMyLongClickListener;
    /**
     * 长按事件
     */
    private Runnable runnable = new Runnable() {
        // Reports the down position kept in lastX/lastY, not where the finger is when the timeout
        // ends.
        @Override
        public void run() {
            if (onMyLongClickListener != null) {
                onMyLongClickListener.onMyLongClickCoordinate(lastX, lastY);
            }
        }
    };

    /**
     * Callbacks for a click on an unselected view, a long press with its coordinates, and the
     * cursor and T1/T2 readouts as formatted strings.
     */
    public interface OnMyLongClickListener {
        void onClickListener();

        void onMyLongClickCoordinate(float x, float y);

        void onDataInfo(String fPos, String fTime, String bosu, String F, String strbuf);

        void onDataInfo2(String T1, String T2, String Tcha, String F);
    }

    public void leftMove() {

        if (waveInfo == null)
            return;

        // Steps the cursor one sample to the left, measured in pixels.
        waveInfo.m_iCeLiangLineX -= m_fDotJiangeXiShu;
        Log.i("main", "**************m_iCeLiangLineX = " + waveInfo.m_iCeLiangLineX + ", m_fDotJiangeXiShu = " + m_fDotJiangeXiShu);
        invalidate();
    }

    public void rightMove() {

        if (waveInfo == null)
            return;

        waveInfo.m_iCeLiangLineX += m_fDotJiangeXiShu;
        Log.i("main", "**************m_iCeLiangLineX = " + waveInfo.m_iCeLiangLineX + ", m_fDotJiangeXiShu = " + m_fDotJiangeXiShu);
        invalidate();

    }

    public int T1 = -1000, T2 = -1000;

    public void T1() {

        if (waveInfo == null)
            return;

        // Puts the T1 marker at the cursor; being non-negative, it is no longer overwritten by
        // auto-detection.
        waveInfo.T1 = waveInfo.m_iCeLiangLineX;
        invalidate();

    }

    public void T2() {

        if (waveInfo == null)
            return;

        waveInfo.T2 = waveInfo.m_iCeLiangLineX;
        invalidate();

    }

    private void drawZuoBiao(Canvas canvas) {
        // Baseline at half height, matching fDispBaseLine.
        canvas.drawLine(0, mDispHeight / 2, mDispWidth, mDispHeight / 2, mZuoBiaoPaint);

    }


    void  myDrawCeliangLine(Canvas canvas)
    {
        Paint painttest = new Paint();
        painttest.setColor(Color.RED);
        painttest.setStrokeWidth(1);
        painttest.setAntiAlias(true);
        painttest.setTextSize(Utl_App.px2dip(mContext, 15));

        // Red cursor drawn from 10% to 90% of the height, the same band the trace can fill.
        canvas.drawLine(waveInfo.m_iCeLiangLineX, (float) (mDispHeight / 10.0), waveInfo.m_iCeLiangLineX, (float) (mDispHeight / 10.0 * 9.0), painttest);


        painttest.setColor(Color.parseColor("#5DB2EC"));
        //划T1和T2
        canvas.drawLine(waveInfo.T1, (float) (mDispHeight / 10.0), waveInfo.T1, (float) (mDispHeight / 10.0 * 9.0), painttest);
        canvas.drawLine(waveInfo.T2, (float) (mDispHeight / 10.0), waveInfo.T2, (float) (mDispHeight / 10.0 * 9.0), painttest);

        canvas.drawText("T1", waveInfo.T1, 20, painttest);
        canvas.drawText("T2", waveInfo.T2, 20, painttest);

        // Pixel x to sample index: with 2 px per sample, x = 205 gives 102; a cursor left of the
        // view clamps to 0.
        int nCeLiangLineNidx = (int) (waveInfo.m_iCeLiangLineX / m_fDotJiangeXiShu);
        nCeLiangLineNidx = nCeLiangLineNidx >= 0 ? nCeLiangLineNidx : 0;
        //靠近最大值点时取最大值点
        boolean abs_nMaxVNidx_nCeLiangLineNidx = (Math.abs(nMaxVNidx - nCeLiangLineNidx) > 2 ? true : false);
        nCeLiangLineNidx = abs_nMaxVNidx_nCeLiangLineNidx ? nCeLiangLineNidx : nMaxVNidx;
        nCeLiangLineNidx = (nCeLiangLineNidx < m_fAbuf.length) ? nCeLiangLineNidx : m_fAbuf.length - 1;

        float fCaiYangSp = 1.0f / waveInfo.iSampHz * 1000;
        // The 1-based sample number times 1000 / iSampHz, divided by 1000; index 104 at iSampHz 50
        // gives 2.10, shown with an "ms" suffix.
        waveInfo.fTime = (nCeLiangLineNidx + 1) * (fCaiYangSp) / 1000;


        // The sample is negated before scaling and always goes through the acceleration formula,
        // whatever bDispModeV says.
        float fddbufA = m_fAbufCeliangA[nCeLiangLineNidx] * (-1);
        double dCeLiangValueA, dCeLiangValueA1;

        dCeLiangValueA = (fddbufA * XZ) * 2.5 * 1000 * 9.8 / (m_dDevFangdaBeishu * 3.2768e6) * 3.0606060606060606;

        if (waveInfo.bDoubleSensor || waveInfo.iChufaTongdao == 0)
            dCeLiangValueA1 = dCeLiangValueA * waveInfo.nSensorLMD1;
        else
            dCeLiangValueA1 = dCeLiangValueA * waveInfo.nSensorLMD2;

        dCeLiangValueA1 /= 100;
        String strbuf = declFmtddd.format(dCeLiangValueA1);
        waveInfo.strbuf = strbuf;

        // Position and wave speed are copied straight from the wave's pile length and wave speed.
        waveInfo.fPos = waveInfo.fPileLenth;
        waveInfo.bosu = waveInfo.fWaveSpeed;


        float caiyangjiangeS = 1.0f / waveInfo.iSampHz * 1000;
        float T1S = (waveInfo.T1 / m_fDotJiangeXiShu + 1) * caiyangjiangeS / 1000;
        float T2S = (waveInfo.T2 / m_fDotJiangeXiShu + 1) * caiyangjiangeS / 1000;
        float fTcha = Math.abs(T1S - T2S);

        // A marker at the -1000 sentinel gives a negative time, so its own text, the difference
        // and F all read "- - ".
        waveInfo.strT1 = T1S >= 0 ? declFmtdd.format(T1S) : "- - ";
        waveInfo.strT2 = T2S >= 0 ? declFmtdd.format(T2S) : "- - ";
        waveInfo.TCha = T1S >= 0 && T2S >= 0 ? declFmtdd.format(Math.abs(T1S - T2S)) : "- - ";
        waveInfo.F = "- - ";
        if (T1S >= 0 && T2S >= 0)
            waveInfo.F = declFmtdd.format(1 / fTcha * 1000);


        //显示测量值到屏幕上

        if (waveInfo.m_iCeLiangLineX < mDispWidth / 3.0 * 2.0) {
            painttest.setColor(Color.RED);
            canvas.drawText(declFmtdd.format(waveInfo.fTime) + "ms", waveInfo.m_iCeLiangLineX + 50, 50, painttest);
            canvas.drawText(declFmtdd.format(dCeLiangValueA1 / 9.8 * 100) + "mV", waveInfo.m_iCeLiangLineX + 50, 66, painttest);
        } else {
            painttest.setColor(Color.RED);
            canvas.drawText(declFmtdd.format(waveInfo.fTime) + "ms", waveInfo.m_iCeLiangLineX - 100, 50, painttest);
            canvas.drawText(declFmtdd.format(dCeLiangValueA1 / 9.8 * 100) + "mV", waveInfo.m_iCeLiangLineX - 100, 66, painttest);
        }

        // Readouts reach the listener on every draw of a selected view; onDataInfo's F argument is
        // always "0".
        if (isSelect && onMyLongClickListener != null) {
            onMyLongClickListener.onDataInfo(declFmtdd.format(waveInfo.fPos), declFmtdd.format(waveInfo.fTime), String.valueOf(waveInfo.bosu), String.valueOf(0), waveInfo.strbuf);
            onMyLongClickListener.onDataInfo2(waveInfo.strT1, waveInfo.strT2, waveInfo.TCha, waveInfo.F);
        }
    }


    /**
     * With a null listener, touches on a wave always go to the cursor.
     */
    public void setOnMyLongClickListener(OnMyLongClickListener onMyLongClickListener) {
        this.onMyLongClickListener = onMyLongClickListener;
    }
}
