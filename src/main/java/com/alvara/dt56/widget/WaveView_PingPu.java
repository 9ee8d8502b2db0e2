/*
 * Draws a single-sided amplitude spectrum for one channel of a Bean_ChuiWaveInfo record and lets
 * the user mark peaks on it. setChuiData loads the frequency range and peak-search settings from
 * Utl_SP. It then runs calsXY to turn the samples into velocity, filter them and FFT them into
 * m_dPingPu. Next it either keeps the peaks already stored in the record's list for that channel
 * or finds new ones through OnPinPu. onDraw maps bin indices fDrawStart..fDrawStop to pixels and
 * draws the axes, peak lines with their spacing-based H values, the touch cursor and the curve.
 * Touch, onMoveLife/onMoveRight, setPF and clearPF move the cursor bin and edit the peak list,
 * which is stored in the record rather than in the view.
 */
package com.alvara.dt56.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.alvara.dt56.R;
import com.alvara.dt56.bean.Bean_ChuiWaveInfo;
import com.alvara.dt56.listener.onMoveFListener;
import com.alvara.dt56.listener.onPinPuListener;
import com.alvara.dt56.math.Utl_SuanFa;
import com.alvara.dt56.utils.Utl_SP;
import com.alvara.dt56.utils.Utl_Toast;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class WaveView_PingPu extends View implements onPinPuListener {
    Context mContext;
    //定义视图显示的宽度和高度
    private int m_iDispWidth = 200;
    private int m_iDispHeight = 200;
    /**
     * True selects channel 1 (iADat and mArrListPinF); false selects channel 2 (iADatB and
     * mArrListPinFB) everywhere in this view.
     */
    private boolean b_tongdao_1;
    Bean_ChuiWaveInfo m_chuiDataPara = null;
    boolean m_bDispModeV;
    float[] m_fAbuf;
    float[] m_fVbuf;
    double[] m_dPingPu;
    /**
     * Visible range as spectrum bin indices, not Hz; both are recomputed from the Hz limits and
     * clamped to m_dPingPu.length.
     */
    float fDrawStart = 0;
    float fDrawStop = 170;
    /**
     * Hz limits of the visible range; they also become the first and last X-axis labels.
     */
    int nDlgStartPinLv = 0;
    int nDlgStopPinLv = 4000;
    int nFindPinFengNum = 0;    //寻峰个数
    /**
     * Peak threshold factor in tenths of m_fMaxPingPu: 3 accepts only bins above 30% of it.
     */
    int nPinFengFilterNidx = 200;
    //画图边距
    float fLift = 50, fRight = 100;
    /**
     * Pixels per bin, set on each draw and reused by the touch and cursor-step handlers to convert
     * between pixels and bins.
     */
    float fDrawXMiDu;
    //频峰值虚线
    DashPathEffect dashPathEffect = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
    /**
     * Scratch for the bit reversal in solve; its 100 slots bound the usable M.
     */
    int[] bits = new int[100]; //表示转换后的二进制数的各个位数
    /**
     * Largest amplitude over bins 1..N-1 of the whole spectrum, used both for Y scaling and for
     * the peak threshold.
     */
    double m_fMaxPingPu = 0;
    /**
     * Time of the last redraw caused by ACTION_MOVE, used for throttling.
     */
    long mTouchTime;
    /**
     * Cursor position as a fractional bin index; -1 means no cursor, which hides the line and
     * makes setPF do nothing.
     */
    float fTouchNidx = -1;
    float mTouchX;
    //以下为FFT频谱分析所用参数
    //标志位
    int[] visited;
    //实部
    double[] x1;
    /**
     * x2 is the imaginary part for the in-place FFT; it starts all zero because the input placed
     * in x1 is real.
     */
    double[] x2;
    /**
     * Twiddle factors (cosine and sine parts) for the current FFT stage, rebuilt by wnp.
     */
    double[] w1, w2, y2;
    /**
     * Bin with the largest amplitude inside the visible range, shown as Fm.
     */
    int m_iMax = 0;
    //接口回调
    onMoveFListener Flistener;

    public WaveView_PingPu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        if (isInEditMode()) {
            return;
        }
    }

    /**
     * Must be called before any draw or touch handling needs m_dPingPu. If the channel's peak list
     * already has entries they are reused, so a repeated call does not replace peaks the user set.
     */
    public void setChuiData(Bean_ChuiWaveInfo t, boolean b_tongdao_1) {
        m_chuiDataPara = t;
        this.b_tongdao_1 = b_tongdao_1;
        nDlgStartPinLv = Integer.valueOf(Utl_SP.getData("StartPinLv", "30"));
        nDlgStopPinLv = Integer.valueOf(Utl_SP.getData("StopPinLv", "5000"));
        // Bin index = Hz / bin width, where the bin width is iSampHz*1000/iVDat.length Hz; with a
        // width of 10 Hz, 30 Hz maps to bin 3 and 5000 Hz to bin 500.
        fDrawStart = nDlgStartPinLv / (m_chuiDataPara.iSampHz * 1000 / m_chuiDataPara.iVDat.length);
        fDrawStop = nDlgStopPinLv / (m_chuiDataPara.iSampHz * 1000 / m_chuiDataPara.iVDat.length);
        // The stored values are zero-based, so a saved 0 means one peak and a threshold factor of
        // 1.
        nFindPinFengNum = Utl_SP.getData("FindNum", 0) + 1;
        nPinFengFilterNidx = Utl_SP.getData("Value", 0) + 1;
        m_bDispModeV = m_chuiDataPara.bDispModeV;
        // calsXY must run before the clamps below because it allocates m_dPingPu.
        calsXY();
        // Clamping stop to length rather than length-1 still keeps the curve loop, which stops
        // before fDrawStop, inside the array.
        if (fDrawStop >= m_dPingPu.length) {
            fDrawStop = m_dPingPu.length;
        }
        if (fDrawStart >= m_dPingPu.length) {
            fDrawStart = m_dPingPu.length - 1;
        }
        if (b_tongdao_1 ? t.mArrListPinF.size() > 0 : t.mArrListPinFB.size() > 0) {
            if (b_tongdao_1) {
                nFindPinFengNum = t.mArrListPinF.size();
            } else {
                nFindPinFengNum = t.mArrListPinFB.size();
            }
            // Only the maximum bin is refreshed here; the stored peaks stay as they are.
            m_iMax = 0;
            double mMaxPinfu = 0;
            for (int i = (int) fDrawStart; i <= fDrawStop && i < m_dPingPu.length; i++) {
                if (Math.abs(m_dPingPu[i]) > mMaxPinfu) {
                    mMaxPinfu = Math.abs(m_dPingPu[i]);
                    m_iMax = i;
                }
            }
            invalidate();
        } else {
            // With no stored peaks, an automatic search runs with the loaded settings; it also
            // finds m_iMax and redraws.
            OnPinPu(nDlgStartPinLv, nDlgStopPinLv, nFindPinFengNum, nPinFengFilterNidx);
        }
    }

    public void setOnMoveFListener(onMoveFListener mFListener) {
        Flistener = mFListener;
    }

    /**
     * Nothing is drawn until setChuiData has supplied a record.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (m_chuiDataPara == null) return;
        //清背景
        canvas.drawColor(Color.rgb(240, 240, 240));
        //绘制频谱
        drawPinPu(canvas);
    }

    //绘制频谱
    private void drawPinPu(Canvas canvas) {
        // Spectra of 10 bins or fewer are not drawn.
        if (m_dPingPu == null || m_dPingPu.length <= 10) return;
        //--------------------定义画线画笔
        Paint paintDrawLine = new Paint();
        paintDrawLine.setStyle(Paint.Style.STROKE);
        paintDrawLine.setColor(Color.BLACK);
        paintDrawLine.setStrokeWidth(2);
        //--------------------定义画字画笔
        Paint paintDrawText = new Paint();
        paintDrawText.setStyle(Paint.Style.FILL);
        paintDrawText.setColor(Color.BLACK);
        paintDrawText.setTextSize(16);
        //--------------------定义频谱图Y轴底边线
        float fBottom = (float) (m_iDispHeight - m_iDispHeight / 10.0);
        // Scaling to 1.5 times the largest amplitude puts the highest peak at two thirds of the
        // plot height.
        float nMaxY = (float) (m_fMaxPingPu * 1.5);
        //--------------------定义频谱图X轴密度，Y轴密度
        fDrawXMiDu = (m_iDispWidth - fLift - fRight) / (fDrawStop - fDrawStart);
        float fDrawYMiDu = fBottom / nMaxY;
        // Hz per bin; a bin index times this gives its frequency.
        float nSampMidu = (float) m_chuiDataPara.iSampHz * 1000 / m_chuiDataPara.iVDat.length;

        //--------------------画X轴
        paintDrawLine.setColor(Color.parseColor("#979797"));
        paintDrawLine.setStrokeWidth(2);
        canvas.drawLine(fLift, fBottom, m_iDispWidth, fBottom, paintDrawLine);

        //--------------------画X轴频率刻度
        float fKeDu = (fDrawStop - fDrawStart) / 5;       //X轴有5个刻度
        for (int i = 0; i <= 5; i++) {
            //计算文字和线段的位置
            int x = (int) (i * fKeDu * fDrawXMiDu + fLift);

            int fHz = (int) ((fDrawStart + i * fKeDu) * nSampMidu);

            // The end labels show the requested Hz limits instead of the value rebuilt from bins,
            // which can differ after clamping or rounding.
            if (i == 0) fHz = nDlgStartPinLv;
            if (i == 5) fHz = nDlgStopPinLv;

            float offer = 0.0f;
            // The first label is shifted left by a fixed 40 px; the others are centred on their
            // tick.
            if (i == 0) {
                offer = 40;
            } else {
                offer = paintDrawText.measureText(fHz + "Hz") / 2;
            }
            //绘制文字
            String xString = new DecimalFormat("0").format(fHz) + "Hz";
            canvas.drawText(xString, x - offer, fBottom + 30, paintDrawText);
            //绘制刻度
            canvas.drawLine(x, fBottom, x, fBottom + 10, paintDrawLine);
        }

        //--------------------画Y轴
        canvas.drawLine(fLift, 0, fLift, fBottom, paintDrawLine);

        paintDrawLine.setColor(Color.BLACK);
        paintDrawLine.setStrokeWidth(2);

        //--------------------画最大频率值,基频
        Log.d("", "lxp,nSampMidu:" + nSampMidu);
        // Fm is the frequency of m_iMax; F0 is one bin width, the frequency resolution.
        String strMaxHz = "Fm=" + new DecimalFormat("0").format(m_iMax * nSampMidu) + "Hz";
        strMaxHz += ("        F0=" + new DecimalFormat("0").format(nSampMidu) + "Hz");
        canvas.drawText(strMaxHz, m_iDispWidth / 1.8f, 36, paintDrawText);

        Log.d("", "lxp,fLift:" + fLift);

        //频峰值
        if (b_tongdao_1 ? m_chuiDataPara.mArrListPinF.size() > 0 : m_chuiDataPara.mArrListPinFB.size() > 0) {
            // Each stored peak gets a green dashed vertical line and a text row with its
            // frequency.
            paintDrawLine.setColor(Color.parseColor("#7ED321"));
            paintDrawLine.setPathEffect(dashPathEffect);
            for (int i = 0; i < (b_tongdao_1 ? m_chuiDataPara.mArrListPinF : m_chuiDataPara.mArrListPinFB).size(); i++) {
                // Peak values are fractional bin indices, mapped to pixels the same way as the
                // curve.
                float x = ((b_tongdao_1 ? m_chuiDataPara.mArrListPinF : m_chuiDataPara.mArrListPinFB).get(i) - fDrawStart) * fDrawXMiDu + fLift;

                Path pathS = new Path();
                pathS.moveTo(x, 0);
                pathS.lineTo(x, fBottom);
                canvas.drawPath(pathS, paintDrawLine);
                pathS.close();
                int f1 = (int) (((b_tongdao_1 ? m_chuiDataPara.mArrListPinF : m_chuiDataPara.mArrListPinFB).get(i)) * nSampMidu);
                String strF = "F" + (i + 1) + "=" + new DecimalFormat("0").format(f1) + "Hz";


                int f2 = 0;
                float h = 0;

                // From the second peak on, the row adds the spacing to the previous peak and H =
                // fWaveSpeed / (2 × spacing); with fWaveSpeed 4000 and a spacing of 1000 Hz, H is
                // 2.00. setPF and OnPinPu keep the list ascending, so the previous entry is the
                // next lower peak.
                if ((b_tongdao_1 ? m_chuiDataPara.mArrListPinF : m_chuiDataPara.mArrListPinFB).size() > 1 && i > 0) {
                    f2 = f1 - (int) (((b_tongdao_1 ? m_chuiDataPara.mArrListPinF : m_chuiDataPara.mArrListPinFB).get(i - 1)) * nSampMidu);
                    strF += ("        F" + (i + 1) + "-F" + i + "=" + f2 + "Hz");

                    h = (float) ((1.0 / (double) f2) * (double) (m_chuiDataPara.fWaveSpeed) / 2.0);

                    strF += ("        H" + i + "=" + new DecimalFormat("0.00").format(h) + "m");
                }

                // Rows start at 2/18 of the height and sit one eighteenth apart, below the Fm/F0
                // line.
                canvas.drawText(strF, m_iDispWidth / 1.8f, m_iDispHeight / 18 * (i + 2), paintDrawText);
            }
        }


        //--------------------更新点触屏幕后画频率线
        if (fTouchNidx != -1) {
            // The path effect is cleared because the peak loop left the paint dashed.
            paintDrawLine.setColor(Color.parseColor("#FF3EF0"));
            paintDrawLine.setPathEffect(null);
            mTouchX = (fTouchNidx - fDrawStart) * fDrawXMiDu + fLift;
            // While a cursor exists, the listener gets the cursor frequency on every redraw; at or
            // past fDrawStop it gets the exact Hz stop limit instead.
            int freq = (int) (fTouchNidx * nSampMidu);
            canvas.drawLine(mTouchX, 0, mTouchX, fBottom, paintDrawLine);
            //接口回调显示
            if (Flistener != null) {
                Log.d("", "lxp,fTouchNidx:" + fTouchNidx + ",fDrawStop:" + fDrawStop);
                if (fTouchNidx >= fDrawStop) {
                    Flistener.onMoveF(nDlgStopPinLv);
                } else {
                    Flistener.onMoveF(freq);
                }
            }
        }

        //--------------------画频谱曲线
        paintDrawText.setColor(Color.BLACK);
        paintDrawLine.setColor(Color.BLACK);
        // One point per bin, from fDrawStart up to but not including fDrawStop.
        float[] PixX = new float[(int) (fDrawStop - fDrawStart)];
        float[] PixY = new float[(int) (fDrawStop - fDrawStart)];
        Log.d("", "lxp,------------fDrawStart:" + fDrawStart + ",fDrawStop:" + fDrawStop);
        for (int i = (int) fDrawStart; i < (int) fDrawStop; i++) {
            PixX[(int) (i - fDrawStart)] = (i - fDrawStart) * fDrawXMiDu + fLift;
            PixY[(int) (i - fDrawStart)] = (float) (fBottom - m_dPingPu[i] * fDrawYMiDu);

        }

        //关键代码  drawLines
        float[] pointsBuffer = new float[(int) (fDrawStop - fDrawStart) * 4];
        // drawLines takes four floats per segment (x0, y0, x1, y1), so each inner point is written
        // twice: as the end of one segment and the start of the next. For three points the buffer
        // becomes x0,y0,x1,y1, x1,y1,x2,y2, x2,y2,x2,y2.
        pointsBuffer[0] = PixX[0];
        pointsBuffer[1] = PixY[0];
        int i;
        for (i = 1; i < (int) (fDrawStop - fDrawStart); i++) {
            pointsBuffer[i * 4 - 2] = PixX[i];
            pointsBuffer[i * 4] = PixX[i];
            pointsBuffer[i * 4 - 1] = PixY[i];
            pointsBuffer[i * 4 + 1] = PixY[i];
        }
        //保证缓存中有(fDrawStop-fDrawStart)*4 array数据
        pointsBuffer[i * 4 - 2] = pointsBuffer[i * 4 - 4];
        // The final segment is closed onto its own start point, a zero-length segment; otherwise
        // its zero-filled end would draw a line to the origin.
        pointsBuffer[i * 4 - 1] = pointsBuffer[i * 4 - 3];

        //将缓存中的点画出
        canvas.drawLines(pointsBuffer, paintDrawLine);
    }


    /**
     * Builds the amplitude spectrum: acceleration with DC removed is turned into velocity,
     * optionally filtered, then sign-flipped and run through the FFT. b_tongdao_1 picks channel 1
     * (iADat) or channel 2 (iADatB). Bin 0 is never written, so the DC bin stays 0.
     */
    private void calsXY() {
        // The chosen channel's acceleration has DC removed, and Va2V then turns it into velocity
        // of the same length.
        m_fAbuf = Utl_SuanFa.JiaSuDuRemoveDC(b_tongdao_1 ? m_chuiDataPara.iADat : m_chuiDataPara.iADatB);
        m_fVbuf = Utl_SuanFa.Va2V(m_fAbuf, m_fAbuf.length);

        //一次高通滤波
        if (m_chuiDataPara.iLowFilter > 5) {
            // Each filter runs only when its corner value is above 5; both calls use LowFilter,
            // with one of the two bounds set to 0, and the sampling rate in Hz.
            m_fVbuf = Utl_SuanFa.LowFilter(m_fVbuf, m_chuiDataPara.iLowFilter,
                    0, 1.0 * m_chuiDataPara.iSampHz * 1000);
        }
        //二次高通滤波
        if (m_chuiDataPara.iHightFilter > 5) {
            m_fVbuf = Utl_SuanFa.LowFilter(m_fVbuf, 0,
                    m_chuiDataPara.iHightFilter, 1.0 * m_chuiDataPara.iSampHz * 1000);
        }
        //-------------------------频谱分析算法(FFT)
        visited = new int[m_chuiDataPara.iVDat.length];   //标志位
        x1 = new double[m_chuiDataPara.iVDat.length];
        x2 = new double[m_chuiDataPara.iVDat.length];
        w1 = new double[m_chuiDataPara.iVDat.length];
        w2 = new double[m_chuiDataPara.iVDat.length];
        y2 = new double[m_chuiDataPara.iVDat.length];
        m_dPingPu = new double[m_chuiDataPara.iVDat.length];
        // The FFT input is the negated velocity; x2 stays zero from its allocation.
        for (int i = 0; i < m_chuiDataPara.iVDat.length; i++) {
            if (b_tongdao_1)
                x1[i] = m_fVbuf[i] * -1.0f;
            else x1[i] = m_fVbuf[i] * -1.0f;
        }
        float[] dAbs = new float[m_chuiDataPara.iVDat.length];

        int N = 0;
        N = m_chuiDataPara.iVDat.length;
        // M is log2(N) rounded, so N = 1024 gives 10.
        int M = (int) Math.floor(Math.log10(N * 1.0) / Math.log10(2) + 0.5);
        //注意：接下来的FFT算法执行的矩阵长度参数N必须为2的【M次方】，否则结果不正确。
        //注意：x1或x2的长度必须大于等于N，且多余的长度必须补零。不然也会运算结果不正确。
        FFT(N, M);
        // The butterflies in FFT leave the result in bit-reversed order; solve reorders the real
        // and imaginary arrays with the same permutation.
        solve(x1, N, M, 0);
        solve(x2, N, M, 1);
        m_fMaxPingPu = 0;
        try {
            for (int i = 1; i < N; i++) {
                dAbs[i] = (float) Math.sqrt(Math.pow(x1[i], 2) + Math.pow(x2[i], 2));
                // Single-sided amplitude 2|X|/N. m_fMaxPingPu is reset above, so it holds the
                // largest value of this record.
                m_dPingPu[i] = 2 * dAbs[i] / N;
                //查找最大值用于设置Y轴
                if (Math.abs(m_dPingPu[i]) > m_fMaxPingPu) {
                    m_fMaxPingPu = Math.abs(m_dPingPu[i]);
                }
            }
            Log.i("main", "sss");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends each value as decimal text followed by CRLF to <name>.txt in a fixed folder given as
     * a relative path. An existing file is extended, not replaced, and I/O errors are only
     * printed.
     */
    public void saveFile(double[] value, String strFilePath) {
        RandomAccessFile randomFile = null;
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < value.length; i++) {
            sb.append(value[i] + "\r\n");
        }
        try {
            // 打开一个随机访问文件流，按读写方式
            String filePath = "sdcard/HC-DT56/";
            strFilePath = filePath + strFilePath + ".txt";
            randomFile = new RandomAccessFile(strFilePath, "rw");
            // 文件长度，字节数
            long fileLength = randomFile.length();
            // 将写文件指针移到文件尾。
            randomFile.seek(fileLength);
            // writeBytes keeps only the low byte of each char, which covers the digits, signs and
            // letters of number text.
            randomFile.writeBytes(sb.toString());


        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (randomFile != null) {
                try {
                    randomFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * In-place radix-2 decimation-in-frequency FFT on x1 (real) and x2 (imaginary). It needs N =
     * 2^M and relies on wnp for each stage's twiddles. In stage m the butterfly span km halves
     * (N/2, N/4, ..., 1), and each pair (k, k+km) becomes their sum and their difference times the
     * twiddle.
     */
    void FFT(int N, int M) {
        int k, m, km, M0, aa1;
        double t1, t2;
        M0 = M;
        km = N;
        for (m = 1; m <= M0; m++) {
            km = km / 2;
            // visited is reset in each stage so every pair is processed once: k marks its partner
            // k+km, which is then skipped.
            visited = new int[m_chuiDataPara.iVDat.length];   //标志位
            wnp(M0, m, N);
            for (k = 0; k < N; k++) {
                if (visited[k] == 0) {
                    visited[k] = 1;
                    visited[k + km] = 1;
                    t1 = x1[k] - x1[k + km];
                    t2 = x2[k] - x2[k + km];
                    x1[k] = x1[k] + x1[k + km];
                    x2[k] = x2[k] + x2[k + km];
                    // aa1 is k's position inside its group of N/2^m. With N = 8 and m = 1, k = 3
                    // gives aa1 = 3 and the twiddle e^(-j2π·3/8); the two lines below are that
                    // complex multiplication.
                    aa1 = k % (N / (int) Math.pow(2.0, m * 1.0));
                    x1[k + km] = w1[aa1] * t1 - w2[aa1] * t2;
                    x2[k + km] = w2[aa1] * t1 + w1[aa1] * t2;
                }
            }
        }
    }

    /**
     * Bit-reversal permutation: each index k is reversed over M bits into a, and each pair is
     * swapped once, when a < k. With M = 3, k = 6 (110) gives a = 3 (011). flag only selects the
     * log text.
     */
    public void solve(double x[], int N, int M, int flag) {
        int a, k, i, j;
        if (flag == 0) Log.i("main", "x1");
        else if (flag == 1) Log.i("main", "x2");
        for (k = 0; k < N; k++) {
            i = k;
            a = 0;
            bits = new int[100];
            for (j = 0; j < M; j++) {
                bits[j] = i % 2;
                i = i / 2;
            }
            for (j = 0; j < M; j++) {
                a += bits[j] * (int) Math.pow(2.0, (double) M - 1 - j);
            }
            if (a < k) {
                double t = x[a];
                x[a] = x[k];
                x[k] = t;
            }
        }
    }

    //参数说明：
    //M为基2的幂次数,L为当前级数,N为采样个数,
    void wnp(int M, int L, int N) {
        // Builds the twiddles for stage L: w[n] = cos + j·sin of -2π·n·2^(L-1)/N for n =
        // 0..2^(M-L)-1. Each entry rotates the previous one by the step angle instead of calling
        // cos and sin again. Stage M needs only w[0] = 1.
        int k, n, LB;
        double tt, cosTt, sinTt;
        LB = (int) Math.pow(2.0, M - L) - 1;
        double v = Math.PI * 2.0;
        tt = -v / N;
        w1 = new double[m_chuiDataPara.iVDat.length];
        w2 = new double[m_chuiDataPara.iVDat.length];
        k = (int) Math.pow(2.0, L - 1);
        cosTt = Math.cos(k * tt);
        sinTt = Math.sin(k * tt);
        w1[0] = 1;
        w2[0] = 0;
        for (n = 1; n <= LB; n++) {
            w1[n] = w1[n - 1] * cosTt - w2[n - 1] * sinTt;
            w2[n] = w2[n - 1] * cosTt + w1[n - 1] * sinTt;
        }
    }


    /**
     * The stored size drives all pixel mapping in drawPinPu.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        m_iDispWidth = w;
        m_iDispHeight = h;
    }

    /**
     * 表示用户的触屏动作
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true so the view keeps receiving the gesture. DOWN redraws at once, while
        // MOVE updates the cursor on every event but redraws at most once per 70 ms. The
        // pixel-to-bin mapping uses fDrawXMiDu from the last draw.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchX = event.getX();
                // Pixel x is converted to a fractional bin index and clamped as in ACTION_MOVE.
                fTouchNidx = (mTouchX - fLift) / fDrawXMiDu + fDrawStart;
                if (fTouchNidx < fDrawStart) fTouchNidx = fDrawStart;
                else if (fTouchNidx > fDrawStop) fTouchNidx = fDrawStop;
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                long mCurTime = new Date().getTime();
                mTouchX = event.getX();
                fTouchNidx = (mTouchX - fLift) / fDrawXMiDu + fDrawStart;
                if (fTouchNidx < fDrawStart) fTouchNidx = fDrawStart;
                else if (fTouchNidx > fDrawStop) fTouchNidx = fDrawStop;

                if (mCurTime - mTouchTime > 70) {
                    mTouchTime = mCurTime;
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_UP:
                break;

            default:
                break;

        }
        return true;
    }

    public void onMoveLife() {
        // Steps the cursor one bin left; below fDrawStart it is held at fDrawStart.
        fTouchNidx -= 1;
        if (fTouchNidx >= fDrawStart) {
            mTouchX = (fTouchNidx - fDrawStart) * fDrawXMiDu + fLift;
        } else {
            fTouchNidx = fDrawStart;
        }
        invalidate();
    }

    public void onMoveRight() {
        // Steps the cursor one bin right; past fDrawStop it is held at fDrawStop.
        fTouchNidx += 1;
        if (fTouchNidx <= fDrawStop) {
            mTouchX = (fTouchNidx - fDrawStart) * fDrawXMiDu + fLift;
        } else {
            fTouchNidx = fDrawStop;
        }
        invalidate();
    }

    //回调接口寻峰
    @Override
    public void OnPinPu(int nStartPLv, int nStopPLv, int nFindNum, int nMenzhi) {
        // Automatic peak search for the current channel, called from setChuiData or through
        // onPinPuListener with new Hz limits, peak count and threshold factor nMenzhi. It replaces
        // the channel's peak list, then recomputes m_iMax.
        nDlgStartPinLv = nStartPLv;
        nDlgStopPinLv = nStopPLv;
        fDrawStart = nDlgStartPinLv / (m_chuiDataPara.iSampHz * 1000 / m_chuiDataPara.iVDat.length);
        fDrawStop = nDlgStopPinLv / (m_chuiDataPara.iSampHz * 1000 / m_chuiDataPara.iVDat.length);
        if (fDrawStop >= m_dPingPu.length) {
            fDrawStop = m_dPingPu.length;
        }
        if (fDrawStart >= m_dPingPu.length) {
            fDrawStart = m_dPingPu.length - 1;
        }
        nFindPinFengNum = nFindNum;
        nPinFengFilterNidx = nMenzhi;
        Log.i("main", "********************** nPinFengFilterNidx = " + nPinFengFilterNidx);

        //寻找频峰
        if (b_tongdao_1)
            m_chuiDataPara.mArrListPinF.clear();
        else
            m_chuiDataPara.mArrListPinFB.clear();

        // Starts one bin after fDrawStart and stops before fDrawStop and before the last array
        // bin, so i-1 and i+1 always exist. A peak must exceed the threshold and both neighbours
        // strictly, so a flat top of two equal bins is not taken. The search stops once
        // nFindPinFengNum peaks are found; a negative count never matches, so every qualifying bin
        // is taken.
        for (int i = (int) fDrawStart + 1; i < (int) fDrawStop && i + 1 < m_dPingPu.length; i++) {
            // With nMenzhi 3 and m_fMaxPingPu 0.8, the threshold is 0.24.
            if (m_dPingPu[i] > (nPinFengFilterNidx * (m_fMaxPingPu / 10.0))) {
                if ((m_dPingPu[i] > m_dPingPu[i - 1]) && (m_dPingPu[i] > m_dPingPu[i + 1])) {
                    if (b_tongdao_1)
                        m_chuiDataPara.mArrListPinF.add((float) (i * 1.0));
                    else
                        m_chuiDataPara.mArrListPinFB.add((float) (i * 1.0));
                }
            }
            if ((b_tongdao_1 ? m_chuiDataPara.mArrListPinF : m_chuiDataPara.mArrListPinFB).size() == nFindPinFengNum) {
                break;
            }
        }
        //寻找最大值
        double mMaxPinfu = 0;
        // Maximum over the inclusive range fDrawStart..fDrawStop, limited to valid indices; m_iMax
        // keeps its old value if every bin is zero.
        for (int i = (int) fDrawStart; i <= fDrawStop && i < m_dPingPu.length; i++) {
            if (Math.abs(m_dPingPu[i]) > mMaxPinfu) {
                mMaxPinfu = Math.abs(m_dPingPu[i]);
                m_iMax = i;
            }
        }
        invalidate();
    }


    //设置记录频峰值
    //设置频峰线
    public void setPF() {
        // Adds the cursor bin as a manual peak. It needs a cursor, fewer than 5 stored peaks and
        // no stored peak within 0.01 bin; each refusal shows a toast.
        if (fTouchNidx == -1) return;
        //频峰数已满
        if ((b_tongdao_1 ? m_chuiDataPara.mArrListPinF : m_chuiDataPara.mArrListPinFB).size() == 5) {
            Utl_Toast.showToast(mContext.getString(R.string.toase_9));
            return;
        }
        if (b_tongdao_1) {
            //查重
            for (int i = 0; i < m_chuiDataPara.mArrListPinF.size(); i++) {
                if (Math.abs(m_chuiDataPara.mArrListPinF.get(i) - fTouchNidx) <= 0.01) {
                    Utl_Toast.showToast(mContext.getString(R.string.toase_14));
                    return;
                }
            }
            // Sorting keeps the list ascending, so the spacing and H labels compare neighbouring
            // frequencies.
            m_chuiDataPara.mArrListPinF.add((float) (fTouchNidx * 1.0));
            //也要排序
            Collections.sort(m_chuiDataPara.mArrListPinF);
        } else {
            //查重
            for (int i = 0; i < m_chuiDataPara.mArrListPinFB.size(); i++) {
                if (Math.abs(m_chuiDataPara.mArrListPinFB.get(i) - fTouchNidx) <= 0.01) {
                    Utl_Toast.showToast(mContext.getString(R.string.toase_14));
                    return;
                }
            }
            // Same rule for channel 2's list.
            m_chuiDataPara.mArrListPinFB.add((float) (fTouchNidx * 1.0));
            //也要排序
            Collections.sort(m_chuiDataPara.mArrListPinFB);
        }
        invalidate();

    }

    //清空频峰线
    public void clearPF() {
        // Removes every peak of the current channel from the record, so the next setChuiData sees
        // an empty list and runs an automatic search.
        if (b_tongdao_1) m_chuiDataPara.mArrListPinF.clear();
        else m_chuiDataPara.mArrListPinFB.clear();
        invalidate();
    }
}
