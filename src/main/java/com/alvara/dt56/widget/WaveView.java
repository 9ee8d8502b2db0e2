/*
 * Custom Android View that plots one or two sampled waveforms above a drawn pile bar, with depth
 * or time tick labels, defect markers, a peak readout and an optional draggable measuring line.
 * Each onDraw first runs initData, which derives the layout and the pixels per sample from the
 * view size and the current Bean_ChuiWaveInfo. For each channel a count step then filters the
 * samples, finds the pile-top sample and maps samples to screen x, and a draw step scales them to
 * a shared peak and fills the tick arrays that myDrawMoNiZhuang reads afterwards. Touches and
 * leftMove/rightMove move waveInfo.m_iCeLiangLineX inside the plot range and request a redraw.
 * Drawing the second channel also writes t1..t4 into waveInfo and passes it to OnDrawInfoListener.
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

/*************************************
 * 波形自定义控件
 *************************************/

public class WaveView extends View {

    private Paint mWavePaint, mZuoBiaoPaint, mBgPaint, mKeDuPaint;
    private Paint mMoNiZhuangPaint, mMoNiZhuangKeDuPaint, mMoNiZhuangLinePaint;
    /**
     * Background bitmap; onDraw fills the background with a solid colour from drawBg and never
     * draws this bitmap.
     */
    private Bitmap mBgBitmap;   //背景图
    /**
     * Measured size in pixels, overwritten by onMeasure; every layout value in initData is a
     * fraction of these two.
     */
    private int mDispWidth = 200;
    private int mDispHeight = 200;
    Context mContext;
    /**
     * Current data set; null makes onDraw and onTouchEvent do nothing, and the measuring-line x
     * and the t1..t4 results are written back into it.
     */
    private Bean_ChuiWaveInfo waveInfo;
    float[] m_fVbuf; //速度数据
    float[] m_fAbuf; //加速度数据
    float[] m_fVbufCeliangA;    //缓存测量用到的数据
    float[] m_fVbufCeliangB;    //缓存测量用到的数据
    float[] m_fAbufCeliangA;    //缓存测量用到的数据
    float[] m_fAbufCeliangB;    //缓存测量用到的数据
    /**
     * Displayed peak figures for channel A and channel B, recomputed by drawWaveA and drawWaveB
     * each time they draw.
     */
    double m_dKeduY, m_dKeduYB; //实时计算的刻度
    /**
     * Largest absolute m_fAbuf value among the plotted samples of each channel; in percent mode
     * myDrawKeDuMax rescales it in place before printing.
     */
    double m_dKeduPerMax, m_dKeduPerMaxB; //实时计算的刻度
    /**
     * Set to 40% of the height and used with fDispBaseLine at 50%, so a sample equal to the shared
     * peak lands at 10% or 90% of the height.
     */
    float fMaxDispHigh;//波形最大显示高度
    float fDispBaseLine;
    double m_dDevFangdaBeishu;
    /**
     * Only index 0 is written, by JiSuanDispDotNum: the first sample that falls right of x = 0,
     * and that index plus the counted points.
     */
    int[] iStartPos = new int[2]; //最多两个传感器的有效数据宽度开始
    int[] iStopPos = new int[2];  //最多两个传感器的有效数据宽度结束
    int[] iStartPosB = new int[2]; //最多两个传感器的有效数据宽度开始
    int[] iStopPosB = new int[2];  //最多两个传感器的有效数据宽度结束
    /**
     * Pixels per sample: pile display width divided by the number of samples that cover the pile
     * length.
     */
    float fDotJiangeXiShu;//点间隔系数
    float m_fDotJiangeXiShu;//点间隔系数
    /**
     * Per-channel plot peaks; both draw methods divide by the larger one, so the two curves share
     * one vertical scale.
     */
    float fMaxVA, fMaxVB; //波形最大值
    float fZhouqi;
    /**
     * Number of samples spanning twice the pile length at fWaveSpeed, i.e. the samples drawn
     * across the pile bar.
     */
    float fYouXiaoDotCnt;     //有效采样点数
    float fAllDispDotCnt;      //共需要显示的点数量
    /**
     * Pile length rounded up to a whole multiple of fKeduStepLenth; it sets how many ticks the
     * pile bar gets.
     */
    float fXuNiZhuangLenth;  //虚拟桩长长度
    float fKeduStepLenth;
    float[] fDotBufXA, fDotBufXB, fDotBufYA, fDotBufYB;
    float fzhuangDispkuandu;
    float fZhuangDispkuandu;    //桩帽的点距
    /**
     * Horizontal range the measuring line is clamped to: from the pile-top x (3/20 of the width)
     * to 5 px short of the right edge.
     */
    float m_fCeLiangLineXmin, m_fCeLiangLineXmax;
    /**
     * x of the pile bottom on screen; depths are interpolated linearly between m_fCeLiangLineXmin
     * and this value.
     */
    float m_fCeLiangLineMoNiPileBottom;
    int iDataPileTopPosA;
    int m_iDataPileTopPos, m_iDataPileTopPosB;
    int iValidDotCntB, iValidDotCntA, iKeduValidDotCnt;
    /**
     * Tick positions relative to the pile bar's left edge (X) and the wave y at each tick (Y);
     * iKeduValidDotCnt is capped at 49 so index 49 is the highest used.
     */
    float[] fPileKeduLineY = new float[50];
    float[] fPileKeduLineX = new float[50];
    private boolean isSelect = false;
    private boolean isCeLiangLine = false;
    private boolean bDownToListener = false;    //按下事件已交给监听器
    /**
     * m_iMoveStartPosX is the reference x for drags and for one-pixel nudges;
     * m_iCeLiangLineStartX0 is the line x that a drag offset is added to.
     */
    int m_iCeLiangLineStartX0, m_iMoveStartPosX;//触摸点X轴开始坐标点
    /**
     * Time of the last accepted move; TouchMove ignores moves that come within 50 ms of it.
     */
    long m_lastMoveLongTime;    //防止频繁移动
    DecimalFormat declFmtdd = new DecimalFormat("0.00");
    DecimalFormat decimalFormat = new DecimalFormat("0.0");
    private boolean bFanXiang;

    private OnMyLongClickListener onMyLongClickListener;

    public WaveView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * Builds the reusable paints once per instance; the curve paints are created afresh inside
     * drawWaveA and drawWaveB so they pick up the current colour and width preferences.
     */
    private void init() {
        mWavePaint = new Paint();
        mWavePaint.setStrokeWidth(5f);
        mWavePaint.setStyle(Paint.Style.STROKE);
        mWavePaint.setColor(Color.BLACK);
        mWavePaint.setStrokeWidth(2f);
        mWavePaint.setAntiAlias(true);

        mZuoBiaoPaint = new Paint();
        mZuoBiaoPaint.setColor(0xff979797);
        mZuoBiaoPaint.setStrokeWidth(1f);
        mZuoBiaoPaint.setAntiAlias(true);

        mKeDuPaint = new Paint();
        mKeDuPaint.setAntiAlias(true);
        mKeDuPaint.setTextSize(Utl_App.px2dip(mContext, 14));
        mKeDuPaint.setColor(Color.BLACK);

        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);

        //桩帽
        mMoNiZhuangPaint = new Paint();
        mMoNiZhuangPaint.setStrokeWidth(2);//画笔粗细
        mMoNiZhuangPaint.setStyle(Paint.Style.FILL);      //实心的
        mMoNiZhuangPaint.setColor(0xff000773);
        mMoNiZhuangKeDuPaint = new Paint();
        mMoNiZhuangKeDuPaint.setAntiAlias(true);
        mMoNiZhuangKeDuPaint.setColor(0xff888888);
        mMoNiZhuangKeDuPaint.setTextSize(Utl_App.px2dip(mContext, 10));
        //虚线设置
        mMoNiZhuangLinePaint = new Paint();
        mMoNiZhuangLinePaint.setAntiAlias(false);
        mMoNiZhuangLinePaint.setStrokeWidth(1);
        mMoNiZhuangLinePaint.setStyle(Paint.Style.STROKE);
        // Dash pattern of 5 px on and 5 px off, phase 1, used for the tick guides and the pile-end
        // lines.
        PathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        mMoNiZhuangLinePaint.setPathEffect(effects);
    }

    /**
     * 设置显示图形数据
     */
    public final void setWaveData(Bean_ChuiWaveInfo info) {
        // Replacing the data hides the measuring line until the next touch or nudge turns it back
        // on.
        waveInfo = info;
        isCeLiangLine = false;
        invalidate();
    }

    /**
     * 设置显示图形数据
     */
    public final void setWaveData(Bean_ChuiWaveInfo info, boolean isCeLiang) {
        waveInfo = info;
        if (waveInfo != null) {
            // Resumes nudges from the stored line position instead of from the left edge that
            // onMeasure set.
            m_iMoveStartPosX = (int) waveInfo.m_iCeLiangLineX;
        }
        isCeLiangLine = isCeLiang;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mDispWidth = getMeasuredWidth();
        mDispHeight = getMeasuredHeight();
        // Starts the nudge reference at the pile-top x, the left limit of the measuring line.
        m_iMoveStartPosX = mDispWidth * 3 / 20;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isInEditMode()) {
            return;
        } else if (waveInfo == null) {
            return;
        }

        // initData must run before the wave steps because they read the sample spacing and
        // displayed-count values it computes.
        initData();

        drawBg(canvas);

        drawZuoBiao(canvas);

        // drawWave has to come before myDrawMoNiZhuang and myDrawKeDuMax, which read the tick
        // arrays and peak figures it fills.
        drawWave(canvas);

        //绘制桩帽
        myDrawMoNiZhuang(canvas);

        //绘制刻度最大值
        myDrawKeDuMax(canvas);

        //测量线
        if (isCeLiangLine) {
            myDrawCeliangLine(canvas);
        }
    }

    /**
     * 绘制波形
     */
    private void drawWave(Canvas canvas) {
        // Order matters: both count steps run before either draw so fMaxVA and fMaxVB are both
        // current for the shared scale, and drawWaveA runs before drawWaveB because it computes
        // iKeduValidDotCnt, which drawWaveB reuses.
        if (waveInfo.bDoubleSensor) {//双线型
            countWaveA();
            countWaveB();
            drawWaveA(canvas);
            drawWaveB(canvas);
        } else {
            countWaveA();
            drawWaveA(canvas);
        }
    }

    //绘制桩帽
    void myDrawMoNiZhuang(Canvas canvas) {
        mMoNiZhuangKeDuPaint.setColor(0xff888888);
        mMoNiZhuangKeDuPaint.setTextSize(Utl_App.px2dip(mContext, 10));
        float left, right;
        left = mDispWidth * 3.0f / 20;
        if (!waveInfo.bWaveWidthShouSuo) {
            right = mDispWidth * 13.0f / 20;
        } else {
            right = (float) mDispWidth * Utl_Common.m_nzhuangzhanbiList[BaseApp.getInstance().iZhuangZhanBi] / 20.0f;
        }

        right += left;
        // The bar sits at 24/30 of the height and is 19 px thick; m_zhuang_y is also the lower end
        // of the measuring line.
        float m_zhuang_y = mDispHeight * 24.0f / 30;
        float m_zhuang_y_low = m_zhuang_y + 19;

        canvas.drawRect(left - 1, m_zhuang_y, m_fCeLiangLineMoNiPileBottom + 2, m_zhuang_y_low, mMoNiZhuangPaint);

        //绘制缺陷点
        if (waveInfo.queXianList != null) {
            Paint painttest = new Paint();
            painttest.setStrokeWidth(1);//画笔粗细
            painttest.setStyle(Paint.Style.FILL);      //实心的
            painttest.setAntiAlias(true);
            float t;
            t = mDispWidth / 8;
            for (int qq = 0; qq < waveInfo.queXianList.size(); ++qq) {
                // Linear depth-to-x mapping: depth 0 falls on the pile-top x and fPileLenth on the
                // pile bottom. Example: width 1000 gives left 150 and bottom 800; with a 10 m
                // pile, a defect at 4 m lands at 150 + 4 * 650 / 10 = 410.
                float quexianX = left + (waveInfo.queXianList.get(qq).position * (m_fCeLiangLineMoNiPileBottom - mDispWidth * 3.0f / 20)) /
                        waveInfo.fPileLenth;//桩帽的长度
                quexianLine(canvas, painttest, quexianX, (int) m_zhuang_y, waveInfo.queXianList.get(qq).position);
                // Each typeItem value (0 to 6) selects a different white or bar-coloured pattern
                // cut into or laid over the bar around quexianX; any other value gets only the
                // guide line and labels.
                if (waveInfo.queXianList.get(qq).typeItem == 0) {//表面损伤
                    painttest.setColor(Color.WHITE);
                    canvas.drawRect(quexianX - 6, m_zhuang_y, quexianX + 8, m_zhuang_y_low, painttest);
                    painttest.setColor(0xff000773);
                    canvas.drawRect(quexianX - 6, m_zhuang_y + 2, quexianX + 8, m_zhuang_y_low - 2, painttest);
                } else if (waveInfo.queXianList.get(qq).typeItem == 5) {//改变桩帽颜色
                    painttest.setColor(0xff000773);
                    canvas.drawRect(quexianX - 6, m_zhuang_y - 5, quexianX + 8, m_zhuang_y_low + 5, painttest);
                } else if (waveInfo.queXianList.get(qq).typeItem == 3) {//钢筋裸露
                    painttest.setColor(Color.WHITE);
                    canvas.drawRect(quexianX - 6, m_zhuang_y, quexianX + 6, m_zhuang_y_low, painttest);
                } else if (waveInfo.queXianList.get(qq).typeItem == 2) {//缩径
                    painttest.setColor(Color.WHITE);
                    canvas.drawRect(quexianX - 6, m_zhuang_y + 2, quexianX + 8, m_zhuang_y_low - 2, painttest);
                    painttest.setColor(0xff000773);
                    canvas.drawLine(quexianX - 6, m_zhuang_y + 6, quexianX + 8, m_zhuang_y + 6, painttest);
                    canvas.drawLine(quexianX - 6, m_zhuang_y_low - 6, quexianX + 8, m_zhuang_y_low - 6, painttest);
                    canvas.drawLine(quexianX - 2, m_zhuang_y + 2, quexianX - 2, m_zhuang_y_low - 2, painttest);
                    canvas.drawLine(quexianX + 4, m_zhuang_y + 2, quexianX + 4, m_zhuang_y_low - 2, painttest);
                } else if (waveInfo.queXianList.get(qq).typeItem == 6) {//离析
                    painttest.setColor(Color.WHITE);
                    canvas.drawRect(quexianX - 6, m_zhuang_y + 4, quexianX + 5, m_zhuang_y + 8, painttest);
                    canvas.drawRect(quexianX - 4, m_zhuang_y_low - 8, quexianX + 8, m_zhuang_y_low - 4, painttest);
                } else if (waveInfo.queXianList.get(qq).typeItem == 4) {//断裂
                    painttest.setColor(Color.WHITE);
                    canvas.drawLine(quexianX, m_zhuang_y + 2, quexianX, m_zhuang_y_low - 6, painttest);
                    canvas.drawLine(quexianX + 3, m_zhuang_y + 4, quexianX + 3, m_zhuang_y_low - 4, painttest);
                    canvas.drawLine(quexianX + 6, m_zhuang_y + 6, quexianX + 6, m_zhuang_y_low - 2, painttest);
                } else if (waveInfo.queXianList.get(qq).typeItem == 1) {//夹泥
                    painttest.setColor(Color.WHITE);
                    canvas.drawLine(quexianX - 6, m_zhuang_y + 2, quexianX + 8, m_zhuang_y_low - 2, painttest);
                    canvas.drawLine(quexianX + 8, m_zhuang_y + 2, quexianX - 6, m_zhuang_y_low - 2, painttest);
                }
            }
        }

        mMoNiZhuangKeDuPaint.setTextSize(Utl_App.px2dip(mContext, 16));

        //桩帽刻度
        String strbuf;
        // Labels every second tick and stops once a tick is within 20 px of the last tick so
        // labels do not overlap the end label. Example with a 0.8 m step and iHengzuobiao 0 at
        // 4000 m/s: tick 2 shows 0.8 * 2 * 2 * 1000 / 4000 = 0.8 ms; with iHengzuobiao 1 it shows
        // 1.6.
        for (int i = 0; i <= iKeduValidDotCnt; i += 2) {
            if (fPileKeduLineX[i] > fPileKeduLineX[iKeduValidDotCnt] - 20)
                break;
            float fbuf;
            if (waveInfo.iHengzuobiao == 0)
                fbuf = fKeduStepLenth * i * 2 * 1000 / waveInfo.fWaveSpeed;
            else {
                fbuf = fKeduStepLenth * i;
            }
            strbuf = decimalFormat.format(fbuf);
            // Two-digit labels are shifted 3 px further left so the text stays centred on its
            // tick.
            if (fbuf >= 10) {
                canvas.drawText(strbuf, left + fPileKeduLineX[i] - 13, m_zhuang_y_low + 15, mMoNiZhuangKeDuPaint);
            } else {
                canvas.drawText(strbuf, left + fPileKeduLineX[i] - 10, m_zhuang_y_low + 15, mMoNiZhuangKeDuPaint);
            }
        }

        // The bottom label gives the full pile length in metres, or the round-trip time 2 * L *
        // 1000 / fWaveSpeed in ms.
        if (waveInfo.iHengzuobiao == 0) {
            strbuf = decimalFormat.format(waveInfo.fPileLenth * 2 * 1000 / waveInfo.fWaveSpeed);
        } else {
            strbuf = declFmtdd.format(waveInfo.fPileLenth);
        }

        canvas.drawText(strbuf, m_fCeLiangLineMoNiPileBottom - 10, m_zhuang_y_low + 15, mMoNiZhuangKeDuPaint);
        mMoNiZhuangKeDuPaint.setTextSize(Utl_App.px2dip(mContext, 18));
        mMoNiZhuangKeDuPaint.setColor(Color.BLACK);
        canvas.drawText(mContext.getResources().getString(R.string.zhuangding) + (waveInfo.iHengzuobiao == 1 ? "  (m)" : "  (ms)"), left - 90, m_zhuang_y + 10, mMoNiZhuangKeDuPaint);

        // In acceleration mode a red caption is centred above the pile bar.
        if (!waveInfo.bDispModeV) {//绘制加速度
            mMoNiZhuangKeDuPaint.setTextSize(14);
            mMoNiZhuangKeDuPaint.setColor(Color.RED);
            mMoNiZhuangKeDuPaint.setAntiAlias(false);
            canvas.drawText(mContext.getResources().getString(R.string.jiasudu_wave), (m_fCeLiangLineMoNiPileBottom - left) / 2 + left, m_zhuang_y - 25, mMoNiZhuangKeDuPaint);
            mMoNiZhuangKeDuPaint.setAntiAlias(true);
        }

        //桩帽绘制刻度虚线
        mMoNiZhuangLinePaint.setColor(0xff666666);
        Path path22 = new Path();
        // The extra i++ inside the loop steps i over odd ticks only (1, 3, 5 ...), between the
        // labelled even ticks; each guide runs from the bar up to the wave y at that tick.
        for (int i = 1; i < iKeduValidDotCnt; i++) {
            i++;
            if (fPileKeduLineX[i] > fPileKeduLineX[iKeduValidDotCnt] - 20)
                break;
            path22.moveTo(left + fPileKeduLineX[i], m_zhuang_y);
            path22.lineTo(left + fPileKeduLineX[i], fPileKeduLineY[i]);
        }
        canvas.drawPath(path22, mMoNiZhuangLinePaint);

        Path path2 = new Path();
        mMoNiZhuangLinePaint.setColor(Color.RED);
        // Red dashed lines mark both pile ends, joining the bar to the wave at tick 0 and at the
        // last tick.
        path2.moveTo(left, fPileKeduLineY[0]);
        path2.lineTo(left, m_zhuang_y);
        path2.moveTo(left + fPileKeduLineX[iKeduValidDotCnt], fPileKeduLineY[iKeduValidDotCnt]);
        path2.lineTo(left + fPileKeduLineX[iKeduValidDotCnt], m_zhuang_y);
        canvas.drawPath(path2, mMoNiZhuangLinePaint);
    }

    /**
     * Draws a grey guide from the top of the view down to the bar at a defect, with its depth in m
     * and its round-trip time 2 * mi * 1000 / fWaveSpeed in ms. Values under 0.01 (negatives
     * included) print as 0.00. Labels sit 8 px to the right, or 55 px to the left once the line is
     * within 65 px of the right limit, so they stay on screen.
     */
    private void quexianLine(Canvas canvas, Paint painttest, float quexianX, int m_zhuang_y, float mi) {
        float fTime;
        fTime = (2 * mi * 1000) / waveInfo.fWaveSpeed;
        if (mi < 0.01)
            mi = 0;
        if (fTime < 0.01)
            fTime = 0;
        painttest.setColor(0xff999999);
        canvas.drawLine(quexianX, 0, quexianX, m_zhuang_y, painttest);

        painttest.setColor(Color.BLACK);
        String strbuf = declFmtdd.format(mi);
        float fDispMaxPos = m_fCeLiangLineXmax - 60 - 5;
        int iOffSetPos;
        iOffSetPos = 8;
        if (quexianX > fDispMaxPos)
            iOffSetPos = -55;
        canvas.drawText(strbuf + "m", quexianX + iOffSetPos, mDispHeight / 10 + 10, painttest);
        strbuf = declFmtdd.format(fTime);
        canvas.drawText(strbuf + "ms", quexianX + iOffSetPos, mDispHeight / 10 + 30, painttest);

    }

    /**
     * 绘制背景
     */
    private void drawBg(Canvas canvas) {
        // Selected views get a white background and the rest a light grey one; isSelect also
        // decides in onTouchEvent whether a press goes to the click listener.
        if (isSelect) {
            canvas.drawColor(Color.WHITE);
        } else {
            canvas.drawColor(Color.parseColor("#efefef"));
        }
    }

    /**
     * 绘制刻度上的最大值
     */
    private void myDrawKeDuMax(Canvas canvas) {
        String strbuf;
        // Single-channel readout sits at 5/6 of the width; with two channels Max2 takes that place
        // and Max1 moves to 2/3.
        int iaddr_x = mDispWidth - mDispWidth / 6;
        if (waveInfo.bDoubleSensor) {
            mKeDuPaint.setColor(mContext.getResources().getColor(Utl_SP.getData(Utl_Common.Color_Line2, R.color.line_color2)));
            if (waveInfo.iFuzhiXianshi == 0) {
                if (waveInfo.bDispModeV) {
                    strbuf = declFmtdd.format(m_dKeduYB) + "cm/s";
                } else {
                    strbuf = declFmtdd.format(m_dKeduYB) + "m/s\u00B2";
                }
            } else {
                // Overwrites the field with the percentage; countWaveB resets it from the samples
                // before every draw, so the rescale does not build up.
                m_dKeduPerMaxB = (m_dKeduPerMaxB / 32768) * 100;
                strbuf = declFmtdd.format(m_dKeduPerMaxB) + "%";
            }

            canvas.drawText("Max2:  " + strbuf, iaddr_x, mDispHeight / 8, mKeDuPaint);

            iaddr_x = mDispWidth - mDispWidth / 3;
            Log.d("", "lxp,m_dKeduY:" + m_dKeduY);
            mKeDuPaint.setColor(mContext.getResources().getColor(Utl_SP.getData(Utl_Common.Color_Line1, R.color.line_color1)));
            if (waveInfo.iFuzhiXianshi == 0) {
                if (waveInfo.bDispModeV) {
                    strbuf = declFmtdd.format(m_dKeduY) + "cm/s";
                } else {
                    strbuf = declFmtdd.format(m_dKeduY) + "m/s\u00B2";
                }
            } else {
                m_dKeduPerMax = (m_dKeduPerMax / 32768) * 100;
                strbuf = declFmtdd.format(m_dKeduPerMax) + "%";
            }

            canvas.drawText("Max1:  " + strbuf, iaddr_x, mDispHeight / 8, mKeDuPaint);
        } else {
            mKeDuPaint.setColor(mContext.getResources().getColor(Utl_SP.getData(Utl_Common.Color_Line1, R.color.line_color1)));
            Log.d("", "lxp,m_dKeduY:" + m_dKeduY);
            if (waveInfo.iFuzhiXianshi == 0) {
                if (waveInfo.bDispModeV) {
                    strbuf = declFmtdd.format(m_dKeduY) + "cm/s";
                } else {
                    strbuf = declFmtdd.format(m_dKeduY) + "m/s\u00B2";
                }
            } else {
                m_dKeduPerMax = (m_dKeduPerMax / 32768) * 100;
                strbuf = declFmtdd.format(m_dKeduPerMax) + "%";
            }

            canvas.drawText("Max:  " + strbuf, iaddr_x, mDispHeight / 8, mKeDuPaint);
        }
    }

    /**
     * Derives the per-draw geometry from the view size and waveInfo: plot limits, tick step,
     * rounded pile length, pixels per sample, samples to show and the pile-bottom x. It also sizes
     * m_fVbuf and m_fAbuf from the A-channel arrays, and those lengths set how many samples the
     * count steps copy.
     */
    private void initData() {
        float left, right;
        left = mDispWidth * 3.0f / 20;
        if (!waveInfo.bWaveWidthShouSuo) {
            // Default layout: the pile starts at 3/20 of the width and spans 13/20, so the bottom
            // sits at 16/20; the shrink option takes the span from Utl_Common.m_nzhuangzhanbiList
            // instead.
            right = mDispWidth * 13.0f / 20;
        } else {
            right = (float) mDispWidth * Utl_Common.m_nzhuangzhanbiList[BaseApp.getInstance().iZhuangZhanBi] / 20.0f;
        }

        m_fCeLiangLineXmax = mDispWidth - 5;
        m_fCeLiangLineXmin = left;
        m_dDevFangdaBeishu = waveInfo.iDevFangdaBeishu;
        m_fVbuf = new float[waveInfo.iVDat.length];
        m_fAbuf = new float[waveInfo.iADat.length];
        bFanXiang = Utl_SP.getData("wave_fanxiang", false);
        // Picks the tick spacing in metres from the pile length, giving a few dozen ticks at most;
        // e.g. 12 m falls in [8, 15) and gets 0.8 m.
        if (waveInfo.fPileLenth < 2) {
            fKeduStepLenth = (float) 0.1;
        }
        if (waveInfo.fPileLenth >= 2 && waveInfo.fPileLenth < 5) {
            fKeduStepLenth = (float) 0.2;
        }
        if (waveInfo.fPileLenth >= 5 && waveInfo.fPileLenth < 8) {
            fKeduStepLenth = (float) 0.3;
        }
        if (waveInfo.fPileLenth >= 8 && waveInfo.fPileLenth < 15) {
            fKeduStepLenth = (float) 0.8;
        }
        if (waveInfo.fPileLenth >= 15 && waveInfo.fPileLenth < 30) {
            fKeduStepLenth = 1;
        }
        if (waveInfo.fPileLenth >= 30 && waveInfo.fPileLenth < 50) {
            fKeduStepLenth = 2;
        }
        if (waveInfo.fPileLenth >= 50 && waveInfo.fPileLenth < 80) {
            fKeduStepLenth = (float) 2.5;
        }
        if (waveInfo.fPileLenth >= 80) {
            fKeduStepLenth = 5;
        }

        int ittt, ichang;
        // Rounds the pile length up to a multiple of the step in tenths. Example 10 m with 0.8:
        // ittt = 8, ichang = (int) 107.99 = 107, 107 / 8 = 13, 13 * 8 = 104, so fXuNiZhuangLenth =
        // 10.4. An exact multiple stays unchanged: 12 m gives 127 / 8 = 15, so 12.0.
        ittt = (int) (fKeduStepLenth * 10);
        ichang = (int) (((waveInfo.fPileLenth + fKeduStepLenth) - 0.001) * 10);//向上取整
        fXuNiZhuangLenth = ((ichang / ittt) * ittt) / 10.0f;

        if (!waveInfo.bWaveWidthShouSuo) {
            fzhuangDispkuandu = mDispWidth * 13.0f / 20;
        } else {
            fzhuangDispkuandu = mDispWidth * Utl_Common.m_nzhuangzhanbiList[BaseApp.getInstance().iZhuangZhanBi] / 20.0f;
        }
        Log.d("", "lxp,fzhuangDispkuandufzhuangDispkuandu:" + fzhuangDispkuandu);
        fMaxDispHigh = mDispHeight * 0.4f;
        fDispBaseLine = mDispHeight * 0.5f;

        // Sample period with iSampHz counted in thousands per second. Example: iSampHz 20, a 10 m
        // pile and 4000 m/s give 0.005 / 0.00005 = 100 samples across the pile, 100 * 20 / 13 ≈
        // 153 samples shown in total, and at width 1000 a spacing of 650 / 100 = 6.5 px.
        fZhouqi = (1.0f / waveInfo.iSampHz) / 1000;
        fYouXiaoDotCnt = (waveInfo.fPileLenth * 2 / waveInfo.fWaveSpeed) / fZhouqi;
        if (!waveInfo.bWaveWidthShouSuo) {
            fAllDispDotCnt = fYouXiaoDotCnt * 20 / 13;
        } else {
            fAllDispDotCnt = fYouXiaoDotCnt * 20 / Utl_Common.m_nzhuangzhanbiList[BaseApp.getInstance().iZhuangZhanBi];
        }
        fDotJiangeXiShu = fzhuangDispkuandu / fYouXiaoDotCnt;
        m_fDotJiangeXiShu = fDotJiangeXiShu;

        // left + right is the pile-bottom x: 0.15W + 0.65W = 0.8W in the default layout.
        m_fCeLiangLineMoNiPileBottom = left + right;
    }

    //计算B点的波形
    private void countWaveB() {
        int i;
        // The DC-removed array is cached on waveInfo, so it is computed only once per data object
        // across redraws and re-filtered from that cache each time.
        if (waveInfo.iPointADatB == null)
            waveInfo.iPointADatB = Utl_SuanFa.JiaSuDuRemoveDC(waveInfo.iADatB);

        System.arraycopy(waveInfo.iPointADatB, 0, m_fAbuf, 0, m_fAbuf.length);
        m_fVbuf = Utl_SuanFa.Va2V(m_fAbuf, m_fAbuf.length);
        JiSuanDispDotNum(m_fVbuf);

        //低通滤波
        if (waveInfo.iLowFilter > 5)
            m_fVbuf = Utl_SuanFa.LowFilter(m_fVbuf, waveInfo.iLowFilter, 0, waveInfo.iSampHz * 1000.0);
        //高通滤波
        if (waveInfo.iHightFilter > 5)
            m_fVbuf = Utl_SuanFa.LowFilter(m_fVbuf, 0, waveInfo.iHightFilter, waveInfo.iSampHz * 1000.0);
        //V2A
        m_fAbuf = Utl_SuanFa.V2Va(m_fVbuf, m_fVbuf.length);
        //查找前600点中的最小值
        float nfMaxV = 0;
        // Takes the most negative value of the first 600 samples and uses a third of it as the
        // threshold for the pile-top search; the scan then reads indexes up to 1003, so the buffer
        // needs at least 1004 samples.
        for (i = 0; i < 600; ++i) {
            if (m_fVbuf[i] < nfMaxV)
                nfMaxV = m_fVbuf[i];
        }

        float iEth, fMaxVbuf;
        iEth = nfMaxV / 3;
        int iUpDotCnt, iPileTopPosbuf;
        iUpDotCnt = 0;
        iPileTopPosbuf = 0;
        fMaxVbuf = 0;

        // Within a run of samples below the threshold, it tracks the most negative one as the pile
        // top. It stops after at least 3 run samples once the next four rise strictly, or when a
        // run of 3 or more ends; shorter runs reset the search.
        for (int kk = 2; kk < 1000; ++kk) {
            if (m_fVbuf[kk] < iEth) {
                if (m_fVbuf[kk] < fMaxVbuf) {
                    fMaxVbuf = m_fVbuf[kk];
                    iPileTopPosbuf = kk;
                }

                ++iUpDotCnt;
                if (iUpDotCnt >= 3) {
                    if (m_fVbuf[kk] < m_fVbuf[kk + 1] && m_fVbuf[kk + 1] < m_fVbuf[kk + 2] && m_fVbuf[kk + 2] < m_fVbuf[kk + 3] && m_fVbuf[kk + 3] < m_fVbuf[kk + 4]) {
                        break;
                    }
                }
            } else {
                if (iUpDotCnt >= 3)
                    break;
                iUpDotCnt = 0;
                fMaxVbuf = 0;
            }
        }

        // A top at index 5 or lower, or none found, falls back to 5, and the clearing step below
        // then does not run.
        if (iPileTopPosbuf > 5 && iPileTopPosbuf < 1000) {
            m_iDataPileTopPosB = iPileTopPosbuf;
        } else {
            m_iDataPileTopPosB = 5;
        }
        if (m_iDataPileTopPosB > 5) {
            // Walks back from the pile top to the last sample above 5, then sets every earlier
            // sample with magnitude above 5 to 1, flattening activity that comes before the
            // impact.
            for (i = m_iDataPileTopPosB; i >= 0; --i) {
                if (m_fVbuf[i] > 5) {
                    for (int k = i; k >= 0; --k) {
                        if (Math.abs(m_fVbuf[k]) > 5)
                            m_fVbuf[k] = 1;
                    }
                    break;
                }
            }
        }

        // Clamps the shown sample count to the buffer length and to at least 20 points.
        int iDispAllDotCnt = (int) fAllDispDotCnt;
        if (iDispAllDotCnt > m_fVbuf.length)
            iDispAllDotCnt = m_fVbuf.length - 1;
        if (iDispAllDotCnt < 20)
            iDispAllDotCnt = 20;
        // Amplification, smoothing and the line-enlarging step apply only to the velocity view,
        // over the window from the pile top across fYouXiaoDotCnt samples.
        if (waveInfo.bDispModeV) {//绘制速度
            if (waveInfo.iZhiShuFangDa > 1) {
                //指数放大
                m_fVbuf = Utl_SuanFa.ZhiShuFangDa(m_fVbuf, m_iDataPileTopPosB, m_iDataPileTopPosB + (int) fYouXiaoDotCnt, waveInfo.iZhiShuFangDa, waveInfo.iFangDaQidian);
            }

            if (waveInfo.iPinghuaDianshu >= 10) {
                //滑动平滑滤波
                m_fVbuf = Utl_SuanFa.waveSmooth(m_fVbuf, waveInfo.iPinghuaDianshu);
            }
            if (waveInfo.iWaveXianXing > 1) {
                m_fVbuf = Utl_SuanFa.LineEnlarge(m_fVbuf, m_iDataPileTopPosB, m_iDataPileTopPosB + (int) fYouXiaoDotCnt, waveInfo.iWaveXianXing);
            }
        }
        //计算点间隔
        float fbuf, fPileTopOffset;
        fPileTopOffset = mDispWidth * 3.0f / 20 - (m_iDataPileTopPos) * fDotJiangeXiShu;
        //保存各个点坐标
        iValidDotCntB = 0;
        m_dKeduPerMaxB = 0;
        fDotBufXB = new float[m_fVbuf.length];
        fDotBufYB = new float[m_fVbuf.length];
        for (i = 0; i < m_fVbuf.length; ++i) {
            // Screen x of sample i; samples with x of 0 or less are skipped, and collection stops
            // after iDispAllDotCnt + 1 points.
            fbuf = i * fDotJiangeXiShu + fPileTopOffset;
            if (fbuf > 0) {
                fDotBufXB[iValidDotCntB] = fbuf;
                if (waveInfo.bDispModeV) {
                    if (bFanXiang) {
                        fDotBufYB[iValidDotCntB] = m_fVbuf[i] * (-1);
                    } else {
                        fDotBufYB[iValidDotCntB] = m_fVbuf[i];
                    }
                } else {
                    if (bFanXiang) {
                        fDotBufYB[iValidDotCntB] = m_fAbuf[i] * (-1);
                    } else {
                        fDotBufYB[iValidDotCntB] = m_fAbuf[i];
                    }
                }
                // The percent readout uses the largest absolute m_fAbuf value among the plotted
                // samples, in either display mode.
                if (Math.abs(m_fAbuf[i]) > m_dKeduPerMaxB) {
                    m_dKeduPerMaxB = Math.abs(m_fAbuf[i]);
                }

                ++iValidDotCntB;
                if (iValidDotCntB > iDispAllDotCnt) {
                    break;
                }
            }
        }
        // Keeps at least 5 points for the line array; the extra entries are still 0 from the fresh
        // arrays.
        if (iValidDotCntB < 5) {
            iValidDotCntB = 5;
        }
        fMaxVB = Math.abs(nfMaxV);
        // The plot peak starts at 10, so a near-flat signal is not stretched to full height.
        nfMaxV = 10;
        for (i = 0; i < iValidDotCntB; ++i) {
            if (Math.abs(fDotBufYB[i]) > nfMaxV) {
                nfMaxV = Math.abs(fDotBufYB[i]);
            }
        }
        if (!waveInfo.bDispModeV) {//绘制加速度
            fMaxVB = Math.abs(nfMaxV);
        } else {//绘制速度
            fMaxVB = Math.abs(nfMaxV);
        }
    }

    /**
     * Scales channel B to screen y with the shared peak, recomputes the tick y values from the
     * sample at each tick, computes the Max2 figure, draws the curve, keeps copies of the buffers,
     * and derives the pile-top times reported to OnDrawInfoListener.
     */
    private void drawWaveB(Canvas canvas) {
        //实时计算刻度
        int i;
        float fMaxV;
        if (fMaxVA > fMaxVB)
            fMaxV = fMaxVA;
        else
            fMaxV = fMaxVB;
        for (i = 0; i < iValidDotCntB; ++i) {
            // y = 0.4H * value / peak + 0.5H; positive values move down the canvas because y grows
            // downward.
            fDotBufYB[i] = (fMaxDispHigh * fDotBufYB[i]) / fMaxV + fDispBaseLine;
        }

        int iposbuf;
        for (i = 0; i <= iKeduValidDotCnt; ++i) {
            // Tick i samples the wave i steps along the rounded pile, counted from channel A's
            // pile top; ticks beyond the buffer are put on the centre line.
            iposbuf = m_iDataPileTopPos + (int) (fYouXiaoDotCnt * i * (fKeduStepLenth + 0.001) / fXuNiZhuangLenth);
            fPileKeduLineX[i] = (fzhuangDispkuandu * i) / iKeduValidDotCnt;
            if (iposbuf >= m_fVbuf.length) {
                fPileKeduLineY[i] = mDispHeight / 2;
            } else {
                if (waveInfo.bDispModeV) {
                    if (bFanXiang)
                        fPileKeduLineY[i] = (fMaxDispHigh * m_fVbuf[iposbuf] * -1) / fMaxV + fDispBaseLine;
                    else
                        fPileKeduLineY[i] = (fMaxDispHigh * m_fVbuf[iposbuf]) / fMaxV + fDispBaseLine;
                } else {
                    if (bFanXiang)
                        fPileKeduLineY[i] = (fMaxDispHigh * m_fAbuf[iposbuf] * -1) / fMaxV + fDispBaseLine;
                    else
                        fPileKeduLineY[i] = (fMaxDispHigh * m_fAbuf[iposbuf]) / fMaxV + fDispBaseLine;
                }
            }
        }

        if (waveInfo.bDispModeV) {
            // Converts the plotted peak into the readout figure through fixed scale factors and
            // the device gain m_dDevFangdaBeishu; the velocity form also divides by the sample
            // rate. The result is then scaled by the channel's sensor factor as a percentage.
            m_dKeduYB = (fMaxVB * 2.5 * 1000 * 9.8) / ((double) (waveInfo.iSampHz * 3276800) * 1000 * m_dDevFangdaBeishu) * 100 * 3.0606060606060606;
        } else {
            m_dKeduYB = (fMaxVB * 2.5 * 1000 * 9.8) / (3276800.0 * m_dDevFangdaBeishu) * 3.0606060606060606;
        }
        m_dKeduYB = m_dKeduYB * waveInfo.nSensorLMD2 / 100.0;

        //绘制曲线
        Paint painttest = new Paint();
        painttest.setStyle(Paint.Style.STROKE);
        painttest.setColor(mContext.getResources().getColor(Utl_SP.getData(Utl_Common.Color_Line2, R.color.line_color2)));
        painttest.setStrokeWidth(Utl_SP.getData(Utl_Common.LineKuan, 0) + 1);
        painttest.setAntiAlias(true);

        float[] fArr;
        // drawLines takes separate segments of 4 floats each, so every inner point is written
        // twice: as the end of one segment and the start of the next. Example with 3 points:
        // p0,p1, p1,p2, p2,p2; the closing lines make the last segment zero length.
        fArr = new float[(iValidDotCntB) * 4];
        int nAddr = 0;
        fArr[0] = fDotBufXB[0];
        fArr[1] = fDotBufYB[0];
        for (i = 1; i < iValidDotCntB; ++i) {
            nAddr = i * 4;
            fArr[nAddr - 2] = fArr[nAddr] = fDotBufXB[i];
            //显示成线性
            fArr[nAddr - 1] = fDotBufYB[i];
            fArr[nAddr + 1] = fDotBufYB[i];
        }
        nAddr += 4;
        fArr[nAddr - 2] = fArr[nAddr - 4];
        fArr[nAddr - 1] = fArr[nAddr - 3];
        canvas.drawLines(fArr, painttest);

        m_fVbufCeliangB = new float[m_fVbuf.length];
        m_fAbufCeliangB = new float[m_fAbuf.length];

        for (i = 0; i < m_fVbuf.length; ++i) {
            m_fVbufCeliangB[i] = m_fVbuf[i];
            m_fAbufCeliangB[i] = m_fAbuf[i];
        }
        //缺陷点计算

        float m_iDataPileTopPosB_X = m_fCeLiangLineXmin + (m_iDataPileTopPosB - m_iDataPileTopPos) * fDotJiangeXiShu;

        float m_iDataPileTopPosB_Mi = waveInfo.fPileLenth * (m_iDataPileTopPosB_X - m_fCeLiangLineXmin) / (m_fCeLiangLineMoNiPileBottom - m_fCeLiangLineXmin);
        waveInfo.t1 = 0;
        waveInfo.t2 = (2 * m_iDataPileTopPosB_Mi * 1000) / waveInfo.fWaveSpeed;
        waveInfo.t4 = (2 * waveInfo.fPileLenth * 1000) / waveInfo.fWaveSpeed;
        waveInfo.t3 = waveInfo.t4 - (waveInfo.t2 - waveInfo.t1);
        Log.d("main", "lxp,m_iDataPileTopPosB_X:" + m_iDataPileTopPosB_X + ",m_iDataPileTopPosB_Mi:" + m_iDataPileTopPosB_Mi
                + ",t2:" + waveInfo.t2 + ",t3:" + waveInfo.t3 + ",t4:" + waveInfo.t4);
        Log.d("main", "lxp,m_iDataPileTopPosB_X                                                                      ");

        //将缺陷数据发送出去
        if (onDrawInfoListener != null) {
            onDrawInfoListener.onDrawInfo(waveInfo);
        }
    }


    //计算A点的波形
    private void countWaveA() {
        int i;
        // A single-sensor record triggered on a nonzero channel draws the B data as its only
        // curve.
        if (!waveInfo.bDoubleSensor && waveInfo.iChufaTongdao != 0) {//单线型B通道触发
            if (waveInfo.iPointADatB == null)
                waveInfo.iPointADatB = Utl_SuanFa.JiaSuDuRemoveDC(waveInfo.iADatB);
            System.arraycopy(waveInfo.iPointADatB, 0, m_fAbuf, 0, m_fAbuf.length);
        } else {//A通道
            if (waveInfo.iPointADat == null)
                waveInfo.iPointADat = Utl_SuanFa.JiaSuDuRemoveDC(waveInfo.iADat);
            System.arraycopy(waveInfo.iPointADat, 0, m_fAbuf, 0, m_fAbuf.length);
        }
        m_fVbuf = Utl_SuanFa.Va2V(m_fAbuf, m_fAbuf.length);
        // Runs on the unfiltered buffer, so waveInfo.displayPoints reflects the pile top found
        // before filtering.
        JiSuanDispDotNum(m_fVbuf);

        waveInfo.displayPoints = iStopPos[0] - iStartPos[0];

        //低通滤波
        if (waveInfo.iLowFilter > 5)
            m_fVbuf = Utl_SuanFa.LowFilter(m_fVbuf, waveInfo.iLowFilter, 0, waveInfo.iSampHz * 1000.0);

        //高通滤波
        if (waveInfo.iHightFilter > 5)
            m_fVbuf = Utl_SuanFa.LowFilter(m_fVbuf, 0, waveInfo.iHightFilter, waveInfo.iSampHz * 1000.0);

        //V2A
        m_fAbuf = Utl_SuanFa.V2Va(m_fVbuf, m_fVbuf.length);

        // pos[0] is taken as the pile-top index and pos[1] as a peak value that fMaxVA briefly
        // holds before the plotted points replace it.
        float[] pos = Utl_SuanFa.wavePileTopPos(m_fVbuf);

        int iPileTopPosbuf = (int) pos[0];

        float nfMaxV = pos[1];


        if (iPileTopPosbuf > 5 && iPileTopPosbuf < 1000) {
            iDataPileTopPosA = iPileTopPosbuf;
        } else {
            iDataPileTopPosA = 5;
        }
        // This shared index is what countWaveB and drawWaveB use to line channel B up with channel
        // A.
        m_iDataPileTopPos = iDataPileTopPosA;
        if (m_iDataPileTopPos > 5) {
            for (i = iDataPileTopPosA; i >= 0; --i) {
                if (m_fVbuf[i] > 5) {
                    for (int k = i; k >= 0; --k) {
                        if (Math.abs(m_fVbuf[k]) > 5)
                            m_fVbuf[k] = 1;
                    }
                    break;
                }
            }
        }
        int iDispAllDotCnt = (int) fAllDispDotCnt;
        if (iDispAllDotCnt > m_fVbuf.length)
            iDispAllDotCnt = m_fVbuf.length - 1;
        if (iDispAllDotCnt < 20)
            iDispAllDotCnt = 20;
        if (waveInfo.bDispModeV) {//绘制速度
            if (waveInfo.iZhiShuFangDa > 1) {
                //指数放大
                m_fVbuf = Utl_SuanFa.ZhiShuFangDa(m_fVbuf, iDataPileTopPosA, iDataPileTopPosA + (int) fYouXiaoDotCnt, waveInfo.iZhiShuFangDa, waveInfo.iFangDaQidian);
            }
            //滑动平滑滤波
            if (waveInfo.iPinghuaDianshu >= 10) {
                m_fVbuf = Utl_SuanFa.waveSmooth(m_fVbuf, waveInfo.iPinghuaDianshu);
            }

            if (waveInfo.iWaveXianXing > 1) {
                m_fVbuf = Utl_SuanFa.LineEnlarge(m_fVbuf, iDataPileTopPosA, iDataPileTopPosA + (int) fYouXiaoDotCnt, waveInfo.iWaveXianXing);
            }
        }

        //计算点间隔
        float fbuf, fPileTopOffset;
        // Offset that puts the pile-top sample exactly at the left plot limit, 3/20 of the width.
        fPileTopOffset = (mDispWidth * 3.0f / 20 - (iDataPileTopPosA) * fDotJiangeXiShu);
        //保存各个点坐标
        iValidDotCntA = 0;
        m_dKeduPerMax = 0;
        fDotBufXA = new float[m_fVbuf.length];
        fDotBufYA = new float[m_fVbuf.length];
        Log.i("main", "************************************** fPileTopOffset = " + fPileTopOffset);
        for (i = 0; i < m_fVbuf.length; ++i) {
            fbuf = i * fDotJiangeXiShu + fPileTopOffset;
            if (fbuf > 0) {
                fDotBufXA[iValidDotCntA] = fbuf;
                if (waveInfo.bDispModeV) {
                    if (bFanXiang) {
                        fDotBufYA[iValidDotCntA] = m_fVbuf[i] * (-1);
                    } else {
                        fDotBufYA[iValidDotCntA] = m_fVbuf[i];
                    }
                } else {
                    if (bFanXiang) {
                        fDotBufYA[iValidDotCntA] = m_fAbuf[i] * (-1);
                    } else {
                        fDotBufYA[iValidDotCntA] = m_fAbuf[i];
                    }
                }
                if (Math.abs(m_fAbuf[i]) > m_dKeduPerMax) {
                    m_dKeduPerMax = Math.abs(m_fAbuf[i]);
                }

                ++iValidDotCntA;
                if (iValidDotCntA > iDispAllDotCnt) {
                    break;
                }
            }
        }
        if (iValidDotCntA < 5) {
            iValidDotCntA = 5;
        }

        fMaxVA = Math.abs(nfMaxV);
        nfMaxV = (float) (10);
        for (i = 0; i < iValidDotCntA; ++i) {
            if (Math.abs(fDotBufYA[i]) > nfMaxV) {
                nfMaxV = Math.abs(fDotBufYA[i]);
            }
        }

        if (!waveInfo.bDispModeV) {//绘制加速度
            fMaxVA = Math.abs(nfMaxV);
        } else {//绘制速度
            fMaxVA = Math.abs(nfMaxV);
        }

        Log.d("", "lxp,fMaxVA:" + fMaxVA + ",iValidDotCntA:" + iValidDotCntA);
    }

    /**
     * Scales channel A to screen y, fixes the tick count, fills the tick arrays used by
     * myDrawMoNiZhuang, computes the Max or Max1 figure, draws the curve and keeps copies of the
     * buffers.
     */
    private void drawWaveA(Canvas canvas) {
        //实时计算刻度
        int i;
        float fMaxV;
        if (fMaxVA > fMaxVB)
            fMaxV = fMaxVA;
        else
            fMaxV = fMaxVB;

        for (i = 0; i < iValidDotCntA; ++i) {
            fDotBufYA[i] = (fMaxDispHigh * fDotBufYA[i]) / fMaxV + fDispBaseLine;
        }

        int iposbuf;

        // Lower bounds keep the tick count division and the tick sample positions finite.
        if (fXuNiZhuangLenth < 1.0) {
            fXuNiZhuangLenth = 1;
        }
        if (fKeduStepLenth < 0.1) {
            fKeduStepLenth = 1;
        }
        // The 0.001 guards against float error: 10.4 / 0.8 can come out just under 13, and
        // truncation would lose a tick. The cap of 49 keeps index i within the 50-slot arrays.
        iKeduValidDotCnt = (int) ((fXuNiZhuangLenth + 0.001) / (fKeduStepLenth));//防止出现3.99999=3.99
        if (iKeduValidDotCnt >= 50) {
            iKeduValidDotCnt = 49;
        }
        for (i = 0; i <= iKeduValidDotCnt; ++i) {
            iposbuf = iDataPileTopPosA + (int) (fYouXiaoDotCnt * i * (fKeduStepLenth + 0.001) / fXuNiZhuangLenth);
            // Ticks are spaced evenly over the pile display width, so the last tick sits on the
            // pile bottom.
            fPileKeduLineX[i] = (fzhuangDispkuandu * i) / iKeduValidDotCnt;
            if (iposbuf >= m_fVbuf.length) {
                fPileKeduLineY[i] = mDispHeight / 2;
            } else {
                if (waveInfo.bDispModeV) {
                    if (bFanXiang)
                        fPileKeduLineY[i] = (fMaxDispHigh * m_fVbuf[iposbuf] * -1) / fMaxV + fDispBaseLine;
                    else
                        fPileKeduLineY[i] = (fMaxDispHigh * m_fVbuf[iposbuf]) / fMaxV + fDispBaseLine;
                } else {
                    if (bFanXiang)
                        fPileKeduLineY[i] = (fMaxDispHigh * m_fAbuf[iposbuf] * -1) / fMaxV + fDispBaseLine;
                    else
                        fPileKeduLineY[i] = (fMaxDispHigh * m_fAbuf[iposbuf]) / fMaxV + fDispBaseLine;
                }
            }
        }

        if (waveInfo.bDispModeV) {
            m_dKeduY = (fMaxVA * 2.5 * 1000 * 9.8) / ((double) (waveInfo.iSampHz * 3276800) * 1000 * m_dDevFangdaBeishu) * 100 * 3.0606060606060606;
        } else {
            m_dKeduY = (fMaxVA * 2.5 * 1000 * 9.8) / (3276800.0 * m_dDevFangdaBeishu) * 3.0606060606060606;
        }
        // The sensor factor follows the channel that was drawn: LMD1 for channel A and LMD2 when a
        // single-sensor record shows B.
        if (waveInfo.bDoubleSensor || waveInfo.iChufaTongdao == 0) {
            m_dKeduY = m_dKeduY * waveInfo.nSensorLMD1 / 100.0;
        } else {
            m_dKeduY = m_dKeduY * waveInfo.nSensorLMD2 / 100.0;
        }
        Log.d("kby", "lxp,fMaxVA = " + fMaxVA + " ,iValidDotCntA = " + iValidDotCntA);
        //绘制曲线
        Paint painttest = new Paint();
        painttest.setStyle(Paint.Style.STROKE);
        painttest.setColor(mContext.getResources().getColor(Utl_SP.getData(Utl_Common.Color_Line1, R.color.line_color1)));
        painttest.setStrokeWidth(Utl_SP.getData(Utl_Common.LineKuan, 0) + 1);
        painttest.setAntiAlias(true);

        float[] fArr;
        fArr = new float[(iValidDotCntA) * 4];
        int nAddr = 0;
        fArr[0] = fDotBufXA[0];
        fArr[1] = fDotBufYA[0];
        for (i = 1; i < iValidDotCntA; ++i) {
            nAddr = i * 4;
            fArr[nAddr - 2] = fArr[nAddr] = fDotBufXA[i];
            //显示成线性
            fArr[nAddr - 1] = fDotBufYA[i];
            fArr[nAddr + 1] = fDotBufYA[i];
        }
        nAddr += 4;
        fArr[nAddr - 2] = fArr[nAddr - 4];
        fArr[nAddr - 1] = fArr[nAddr - 3];
        canvas.drawLines(fArr, painttest);

        //缓存数据，方便后面计算波形缺陷
        m_fVbufCeliangA = new float[m_fVbuf.length];
        m_fAbufCeliangA = new float[m_fAbuf.length];

        for (i = 0; i < m_fVbuf.length; ++i) {
            m_fVbufCeliangA[i] = m_fVbuf[i];
            m_fAbufCeliangA[i] = m_fAbuf[i];
        }

    }

    /**
     * 绘制坐标中线
     */
    private void drawZuoBiao(Canvas canvas) {
        // Horizontal centre line at half the height, the same baseline that zero-valued samples
        // are drawn on.
        canvas.drawLine(0, mDispHeight / 2, mDispWidth, mDispHeight / 2, mZuoBiaoPaint);
    }

    //计算显示的数据起始点位置，以及有效点数
    public int JiSuanDispDotNum(float[] m_fVbuf) {
        int iUpDotCnt;
        float nfMaxV;
        int i;

        nfMaxV = 0;
        for (i = 0; i < 600; ++i) {
            if (m_fVbuf[i] < nfMaxV)
                nfMaxV = m_fVbuf[i];
        }
        float iEth, fMaxVbuf;
        iEth = (nfMaxV) / 3;
        int iPileTopPosbuf;
        iUpDotCnt = 0;
        iPileTopPosbuf = 0;
        fMaxVbuf = 0;
        for (int kk = 2; kk < 1000; ++kk) {
            if (m_fVbuf[kk] < iEth) {
                if (m_fVbuf[kk] < fMaxVbuf) {
                    fMaxVbuf = m_fVbuf[kk];
                    iPileTopPosbuf = kk;
                }
                ++iUpDotCnt;
                if (iUpDotCnt >= 3) {
                    if (m_fVbuf[kk] < m_fVbuf[kk + 1] && m_fVbuf[kk + 1] < m_fVbuf[kk + 2] && m_fVbuf[kk + 2] < m_fVbuf[kk + 3] && m_fVbuf[kk + 3] < m_fVbuf[kk + 4]) {
                        break;
                    }
                }
            } else {
                if (iUpDotCnt >= 3)
                    break;
                iUpDotCnt = 0;
                fMaxVbuf = 0;
            }
        }

        int iDataPileTopPos;
        if (iPileTopPosbuf > 5 && iPileTopPosbuf < 1000) {
            iDataPileTopPos = iPileTopPosbuf;
        } else {
            iDataPileTopPos = 5;
        }

        float fzhuangkuandu;
        // Same maths as initData, redone locally so the method does not depend on or change the
        // draw fields.
        float _fZhouqi = (1.0f / waveInfo.iSampHz) / 1000;
        float _fYouXiaoDotCnt = (waveInfo.fPileLenth * 2 / waveInfo.fWaveSpeed) / _fZhouqi;
        float _fAllDispDotCnt;

        if (!waveInfo.bWaveWidthShouSuo) {
            _fAllDispDotCnt = _fYouXiaoDotCnt * 20 / 13;
            fzhuangkuandu = mDispWidth * 13.0f / 20;
        } else {
            _fAllDispDotCnt = _fYouXiaoDotCnt * 20 / Utl_Common.m_nzhuangzhanbiList[BaseApp.getInstance().iZhuangZhanBi];
            fzhuangkuandu = mDispWidth * Utl_Common.m_nzhuangzhanbiList[BaseApp.getInstance().iZhuangZhanBi] / 20.0f;
        }
        float _fDotJiangeXiShu = fzhuangkuandu / _fYouXiaoDotCnt;
        int iDispAllDotCnt = (int) _fAllDispDotCnt;
        if (iDispAllDotCnt > m_fVbuf.length)
            iDispAllDotCnt = m_fVbuf.length - 1;
        if (iDispAllDotCnt < 20)
            iDispAllDotCnt = 20;

        //计算点间隔
        float fbuf;
        float fPileTopOffset = (mDispWidth * 3.0f / 20 - (iDataPileTopPos) * _fDotJiangeXiShu);
        //统计有效点
        int _iValidDotCnt = 0;
        for (i = 0; i < m_fVbuf.length; ++i) {
            fbuf = i * _fDotJiangeXiShu + fPileTopOffset;
            if (fbuf > 0) {
                if (_iValidDotCnt == 0)
                    iStartPos[0] = i;
                ++_iValidDotCnt;
                if (_iValidDotCnt > iDispAllDotCnt) {
                    break;
                }
            }
        }
        if (_iValidDotCnt < 5) {
            _iValidDotCnt = 5;
        }

        iStopPos[0] = iStartPos[0] + _iValidDotCnt;
        return (int) _fYouXiaoDotCnt;
    }

    //绘制测量点
    void myDrawCeliangLine(Canvas canvas) {
        Paint painttest = new Paint();
        painttest.setColor(Color.RED);//测量线颜色

        painttest.setStrokeWidth(2);//画笔粗细
        painttest.setAntiAlias(true);

        painttest.setTextSize(Utl_App.px2dip(mContext, 15));

        int iaddr_y1 = mDispHeight / 10;
        int iaddr_y2 = (24 * mDispHeight) / 30;
        if (waveInfo.m_iCeLiangLineX > m_fCeLiangLineXmax) {
            waveInfo.m_iCeLiangLineX = (int) m_fCeLiangLineXmax;
        }
        if (waveInfo.m_iCeLiangLineX < m_fCeLiangLineXmin) {
            waveInfo.m_iCeLiangLineX = (int) m_fCeLiangLineXmin;
        }

        canvas.drawLine(waveInfo.m_iCeLiangLineX, iaddr_y1, waveInfo.m_iCeLiangLineX, iaddr_y2, painttest);
        String strbuf;
        // Depth by linear interpolation from the pile-top x to the pile-bottom x; positions right
        // of the bottom extrapolate past the pile length. Example: x 475, min 150, bottom 800, 10
        // m pile gives 5.00 m, and at 4000 m/s 2.50 ms.
        float fPileLenth = waveInfo.fPileLenth * (waveInfo.m_iCeLiangLineX - m_fCeLiangLineXmin) / (m_fCeLiangLineMoNiPileBottom - m_fCeLiangLineXmin);
        float ft = 2 * fPileLenth * 1000 / waveInfo.fWaveSpeed;
        if (fPileLenth < 0.01)
            fPileLenth = 0;
        if (ft < 0.01)
            ft = 0;
        strbuf = declFmtdd.format(fPileLenth);
        float fDispMaxPos = m_fCeLiangLineXmax - 60 - 5;
        int iOffSetPos;
        iOffSetPos = 8;
        // Same edge rule as quexianLine: labels move 55 px left of the line within 65 px of the
        // right limit.
        if (waveInfo.m_iCeLiangLineX > fDispMaxPos)
            iOffSetPos = -55;
        painttest.setColor(Color.RED);
        canvas.drawText(strbuf + "m", waveInfo.m_iCeLiangLineX + iOffSetPos, iaddr_y1 + 20, painttest);

        strbuf = declFmtdd.format(ft);
        painttest.setColor(0xff888888);
        canvas.drawText(strbuf + "ms", waveInfo.m_iCeLiangLineX + iOffSetPos, iaddr_y1 + 36, painttest);
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (waveInfo == null)
            return true;
        float x, y;
        x = event.getX();
        y = event.getY();
        // Always returns true so the view keeps getting the move and up events of the gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // When a click listener is set and the view is not selected, the press goes to the
                // listener and the moves that follow are ignored.
                if (onMyLongClickListener != null && !isSelect) {
                    bDownToListener = true;
                    onMyLongClickListener.onClickListener();
                    return true;
                }
                Log.d("", "lxp,ACTION_DOWN");
                bDownToListener = false;
                // Any handled press shows the measuring line, even when the data was set without
                // it.
                isCeLiangLine = true;
                this.TouchDown(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (bDownToListener)
                    break;
                this.TouchMove(x, y);
                Log.d("", "lxp,ACTION_MOVE");
                break;
            case MotionEvent.ACTION_UP:
                // Stores where the finger lifted, so leftMove/rightMove continue from there.
                m_iMoveStartPosX = (int) x;
                Log.d("", "lxp,ACTION_UP");
                break;
        }
        return true;
    }

    //带测量点所用功能 start
    private void TouchDown(float x, float y) {
        // Both start values are the touch x, so during a drag the line follows the finger: X0 + (x
        // - start) = x.
        m_iMoveStartPosX = (int) x;//触摸点X轴开始坐标点
        m_iCeLiangLineStartX0 = m_iMoveStartPosX;
    }

    //手指在屏幕上移动
    private void TouchMove(float x, float y) {
        int m_dxbuf;
        long newLongTime = System.currentTimeMillis();
        // Throttles redraws to at most one every 50 ms; moves in between are dropped, and the next
        // accepted move uses the latest x.
        if ((newLongTime - m_lastMoveLongTime) > 50) {
            m_dxbuf = (int) (x - m_iMoveStartPosX);
            waveInfo.m_iCeLiangLineX = m_iCeLiangLineStartX0 + m_dxbuf;
            // Keeps the line between the pile-top x and the right limit.
            if (waveInfo.m_iCeLiangLineX > m_fCeLiangLineXmax) {
                waveInfo.m_iCeLiangLineX = (int) m_fCeLiangLineXmax;
            }
            if (waveInfo.m_iCeLiangLineX < m_fCeLiangLineXmin) {
                waveInfo.m_iCeLiangLineX = (int) m_fCeLiangLineXmin;
            }

            invalidate();
            m_lastMoveLongTime = newLongTime;
        }
    }

    /**
     * 测量线向左移动1个像素
     */
    public void leftMove() {
        if (waveInfo == null)
            return;
        // Moves the nudge reference and the line together by one pixel, then clamps the line;
        // shows the line and redraws.
        --m_iMoveStartPosX;
        m_iCeLiangLineStartX0 = m_iMoveStartPosX;
        waveInfo.m_iCeLiangLineX = m_iCeLiangLineStartX0;
        if (waveInfo.m_iCeLiangLineX > m_fCeLiangLineXmax) {
            waveInfo.m_iCeLiangLineX = (int) m_fCeLiangLineXmax;
        }
        if (waveInfo.m_iCeLiangLineX < m_fCeLiangLineXmin) {
            waveInfo.m_iCeLiangLineX = (int) m_fCeLiangLineXmin;
        }
        isCeLiangLine = true;
        invalidate();
    }

    /**
     * 测量线向右移动1个像素
     */
    public void rightMove() {
        if (waveInfo == null)
            return;
        // Mirror of leftMove, one pixel to the right.
        ++m_iMoveStartPosX;
        m_iCeLiangLineStartX0 = m_iMoveStartPosX;
        waveInfo.m_iCeLiangLineX = m_iCeLiangLineStartX0;
        if (waveInfo.m_iCeLiangLineX > m_fCeLiangLineXmax) {
            waveInfo.m_iCeLiangLineX = (int) m_fCeLiangLineXmax;
        }
        if (waveInfo.m_iCeLiangLineX < m_fCeLiangLineXmin) {
            waveInfo.m_iCeLiangLineX = (int) m_fCeLiangLineXmin;
        }
        isCeLiangLine = true;
        invalidate();
    }

    //带测量点所用功能 end

    // 设置接口监听
    private OnDrawInfoListener onDrawInfoListener;

    /**
     * Callback that receives waveInfo after drawWaveB has filled in t1..t4.
     */
    public interface OnDrawInfoListener {
        void onDrawInfo(Bean_ChuiWaveInfo waveInfo);
    }

    public void setOnDrawInfoListener(OnDrawInfoListener onDrawInfoListener) {
        this.onDrawInfoListener = onDrawInfoListener;
    }

    /**
     * Callback for a press on an unselected view; despite its name it fires on the press itself,
     * with no hold time.
     */
    public interface OnMyLongClickListener {
        void onClickListener();
    }

    public void setOnMyLongClickListener(OnMyLongClickListener onMyLongClickListener) {
        this.onMyLongClickListener = onMyLongClickListener;
    }
}
