/*
 * A custom Android view that plots a list of recorded waveforms and draws a length or time scale
 * under them. Each wave is scaled so that the span from an index found in its velocity data to the
 * pile end fills a set share of the width. setWaveData and setPositionItem store the list and a
 * selected index, then request a redraw. onDraw draws every other wave first and the selected wave
 * last, then the scale for the selected wave. FomatDisp leaves fXuNiZhuangLenth, fKeduStepLenth,
 * iKeduValidDotCnt and fPileKeduLineX set for the last wave it drew, and myDrawMoNiZhuang reads
 * them, so the scale has to be drawn after the waves.
 */
package com.alvara.dt56.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.alvara.dt56.base.BaseApp;
import com.alvara.dt56.bean.Bean_ChuiWaveInfo;
import com.alvara.dt56.math.Utl_SuanFa;
import com.alvara.dt56.utils.Utl_App;
import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.Utl_SP;

import java.text.DecimalFormat;
import java.util.List;

public class WaveView_DanDao extends View {
    /**
     * Measured size in pixels; these defaults hold only until onMeasure runs.
     */
    private int mDispWidth = 200;
    private int mDispHeight = 200;
    private Paint mWavePaint;
    private Paint mZuoBiaoPaint;
    private Paint mBgPaint;
    Context mContext;
    private Paint mMoNiZhuangKeDuPaint;
    private Bitmap mBgBitmap;
    private List<Bean_ChuiWaveInfo> bean_waveInfos;

    /**
     * Only element 0 of each array is written, by JiSuanDispDotNum: the first sample index with a
     * positive x, and that index plus the visible sample count.
     */
    int[] iStartPos = new int[2];
    int[] iStopPos = new int[2];

    /**
     * fXuNiZhuangLenth is the pile length rounded up to whole scale steps; initData resets it to 0
     * on each draw and FomatDisp sets it again.
     */
    float fXuNiZhuangLenth, fZhuangDispkuandu;
    /**
     * Working buffers, sized in onDraw from the first wave and replaced by each filtering step in
     * FomatDisp.
     */
    float[] m_fAbuf;
    float[] m_fVbuf;

    float fKeduStepLenth, fMaxV;
    /**
     * Tick x offsets measured from the left margin; the 50 entries cap the tick count at 49 steps.
     */
    float[] fPileKeduLineX = new float[50];
    /**
     * Index of the highlighted wave; setWaveData resets it to the last entry.
     */
    private int clickPosition;
    int iKeduValidDotCnt;
    int m_iDataPileTopPos;
    float m_fDotJiangeXiShu;
    /**
     * Read from the "wave_fanxiang" preference; when true, every plotted y value is negated.
     */
    private boolean bFanXiang;
    DecimalFormat declFmtdd = new DecimalFormat("0.00");

    public WaveView_DanDao(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public WaveView_DanDao(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public WaveView_DanDao(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        mWavePaint = new Paint();
        mWavePaint.setStrokeWidth(5.0f);
        mWavePaint.setStyle(Paint.Style.STROKE);
        mWavePaint.setColor(Color.BLACK);
        mWavePaint.setStrokeWidth(2f);
        mWavePaint.setAntiAlias(true);

        mZuoBiaoPaint = new Paint();
        mZuoBiaoPaint.setColor(0xFF979797);
        mZuoBiaoPaint.setStrokeWidth(2f);
        mZuoBiaoPaint.setAntiAlias(true);

        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);
        mMoNiZhuangKeDuPaint = new Paint();
        mMoNiZhuangKeDuPaint.setAntiAlias(true);
        mMoNiZhuangKeDuPaint.setColor(0xff666666);
        mMoNiZhuangKeDuPaint.setTextSize(Utl_App.px2dip(mContext, 10));
    }
    /**
     * Keeps the list reference and selects its last entry. For an empty list the index becomes -1,
     * but onDraw returns before using it.
     */
    public void setWaveData(List<Bean_ChuiWaveInfo> bean_waveInfos) {
        Log.i("main", "setWaveDatasetWaveDatasetWaveDatasetWaveDatasetWaveDatasetWaveData");
        this.bean_waveInfos = bean_waveInfos;
        if(bean_waveInfos!=null){
            this.clickPosition = bean_waveInfos.size()-1;
        }
        invalidate();
    }
    /**
     * No range check here. onDraw skips the highlight for an index at or past the list size, and
     * it draws the scale for the last wave instead.
     */
    public void setPositionItem(int clickPosition) {
        this.clickPosition = clickPosition;
        invalidate();
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mDispWidth = getMeasuredWidth();
        mDispHeight = getMeasuredHeight();
        // For example, a width of 1000 gives 400.
        fZhuangDispkuandu = ((float)mDispWidth)*8/20;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode()) {
            return;
        }
        // With no data nothing is drawn, not even the background.
        if (bean_waveInfos==null||bean_waveInfos.size()<=0) return;
        initData();
        drawBg(canvas);
        drawZuoBiao(canvas);
        // Both buffers take their length from wave 0, and FomatDisp copies that many values from
        // every wave, so each wave needs at least as many points as the first.
        m_fVbuf = new float[bean_waveInfos.get(0).iVDat.length];
        m_fAbuf = new float[bean_waveInfos.get(0).iADat.length];
        // Colours are indexed by position, and a non-selected wave past the end of waveColors is
        // not drawn. iChufaTongdao 0 plots iADat; any other value plots iADatB.
        for(int j = 0;j<bean_waveInfos.size();j++){
            if(j!=clickPosition){
                if(bean_waveInfos.get(j).iChufaTongdao == 0){
                    if(j<Utl_Common.waveColors.length){
                        FomatDisp(canvas, bean_waveInfos.get(j), Utl_Common.waveColors[j], false, bean_waveInfos.get(j).iADat);
                    }

                }else{
                    if(j<Utl_Common.waveColors.length){
                        FomatDisp(canvas, bean_waveInfos.get(j), Utl_Common.waveColors[j], false, bean_waveInfos.get(j).iADatB);
                    }

                }
            }
        }
        // The selected wave is drawn last so it lies on top, and its colour index wraps with the
        // modulo.
        if(clickPosition<bean_waveInfos.size()){
            if(bean_waveInfos.get(clickPosition).iChufaTongdao == 0){
                FomatDisp(canvas, bean_waveInfos.get(clickPosition), Utl_Common.waveColors[clickPosition % Utl_Common.waveColors.length], false, bean_waveInfos.get(clickPosition).iADat);
            }else{
                FomatDisp(canvas, bean_waveInfos.get(clickPosition), Utl_Common.waveColors[clickPosition % Utl_Common.waveColors.length], false, bean_waveInfos.get(clickPosition).iADatB);
            }
        }

        myDrawMoNiZhuang(canvas,bean_waveInfos.get(clickPosition<bean_waveInfos.size()?clickPosition:bean_waveInfos.size()-1));
    }

    /**
     * The preference is read on every frame, so a change shows on the next redraw.
     */
    private void initData() {
        fXuNiZhuangLenth = 0;
        bFanXiang = Utl_SP.getData("wave_fanxiang",false);

    }

    /**
     * Draws a baseline from the left margin to the pile-bottom x, with ticks along it, labels on
     * every second tick and a label at the pile bottom.
     */
    void myDrawMoNiZhuang(Canvas canvas, Bean_ChuiWaveInfo dServ){
        mMoNiZhuangKeDuPaint.setTextSize(Utl_App.px2dip(mContext, 10));
        float fMoNiZhuangBottomX;
        float fZhuangBottomX = 0;
        float fBuf1, fBuf2;
        // The left margin is 3/20 of the width. The span is 13/20 of the width, or the
        // m_nzhuangzhanbiList entry over 20 when bWaveWidthShouSuo is set.
        fMoNiZhuangBottomX = mDispWidth * 3f / 20;
        if(!dServ.bWaveWidthShouSuo){
            fBuf2 = mDispWidth * 13f / 20;
        }else{
            fBuf2 = ((float)mDispWidth)*Utl_Common.m_nzhuangzhanbiList[BaseApp.getInstance().iZhuangZhanBi]/20;
        }
        // Example: width 1000, span 650, fPileLenth 9.7 and fXuNiZhuangLenth 10 give 150 +
        // 9.7*650/10 = 780.5.
        fZhuangBottomX = fMoNiZhuangBottomX + dServ.fPileLenth*fBuf2/fXuNiZhuangLenth;
        // With a height of 300, the baseline sits at 250 + 15 = 265.
        fBuf1 = mDispHeight * 25f / 30 + 15;

        canvas.drawLine(fMoNiZhuangBottomX, fBuf1, fZhuangBottomX, fBuf1, mMoNiZhuangKeDuPaint);
        // Ticks are 5 px tall, and none are drawn past the pile bottom.
        for(int i = 0; i <= iKeduValidDotCnt; i++){
            if(fPileKeduLineX[i]+fMoNiZhuangBottomX<= fZhuangBottomX){
                canvas.drawLine(fMoNiZhuangBottomX + fPileKeduLineX[i], fBuf1, fMoNiZhuangBottomX + fPileKeduLineX[i], fBuf1 - 5, mMoNiZhuangKeDuPaint);
            }
        }

        DecimalFormat declFmt = new DecimalFormat("0.0");
        String strbuf;
        mMoNiZhuangKeDuPaint.setTextSize(Utl_App.px2dip(mContext, 16));
        float t=0;
        // Stops at the first labelled tick within 20 px of the last tick, so these labels never
        // crowd the pile-bottom label.
        for(int i = 0; i <= iKeduValidDotCnt;i=i+2){
            if(fPileKeduLineX[i]> fPileKeduLineX[iKeduValidDotCnt]-20)break;
            // With iHengzuobiao 0, the label is two-way travel time: i=2, step 0.5 and speed 4000
            // give 2*2*0.5*1000/4000 = 0.5. Otherwise it is the distance i*step, here 1.0.
            if(dServ.iHengzuobiao==0){
                t = 2*i*fKeduStepLenth*1000/dServ.fWaveSpeed;
                strbuf = declFmt.format(t);
            }else{
                t = i*fKeduStepLenth;
                strbuf = declFmt.format(t);
            }

            if(i>=iKeduValidDotCnt){
                strbuf = strbuf+"  (" + "m"+")";
            }

            // Values of 10 or more have wider text, so they shift 3 px further left.
            if(t >= 10){
                canvas.drawText(strbuf, fMoNiZhuangBottomX + fPileKeduLineX[i] - 13, fBuf1 + 15, mMoNiZhuangKeDuPaint);
            }else{
                canvas.drawText(strbuf, fMoNiZhuangBottomX + fPileKeduLineX[i] - 10, fBuf1 + 15, mMoNiZhuangKeDuPaint);
            }
        }

        // The pile-bottom label uses the same formulas on the actual length, with two decimals in
        // distance mode.
        if(dServ.iHengzuobiao==0){
            strbuf = declFmt.format((2*dServ.fPileLenth*1000/dServ.fWaveSpeed));
        }else{
            strbuf = declFmtdd.format((dServ.fPileLenth));
        }

        canvas.drawText(strbuf, fZhuangBottomX - 10, fBuf1 + 15, mMoNiZhuangKeDuPaint);
        canvas.drawLine(fZhuangBottomX, fBuf1, fZhuangBottomX, fBuf1 - 5, mMoNiZhuangKeDuPaint);
    }

    private void drawBg(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
    }

    /**
     * The DC-removed data is cached on the bean as iPointADat, so later redraws skip that step. It
     * is converted to velocity, filtered, and converted back so that acceleration mode also shows
     * the filtering.
     */
    private void FomatDisp(Canvas canvas, Bean_ChuiWaveInfo b_wave_data, int waveColor, boolean bDisp, int[] iADat) {
        float fbuf;
        if(b_wave_data.iPointADat==null){
            b_wave_data.iPointADat  = Utl_SuanFa.JiaSuDuRemoveDC(iADat);
        }
        System.arraycopy(b_wave_data.iPointADat, 0, this.m_fAbuf, 0, this
                .m_fAbuf.length);
        this.m_fVbuf = Utl_SuanFa.Va2V(this.m_fAbuf, this.m_fAbuf.length);

        // Fills iStartPos and iStopPos from the unfiltered velocity data.
        JiSuanDispDotNum(m_fVbuf, b_wave_data);

        // A filter runs only when its setting is above 5. The rate is passed as 1000*iSampHz,
        // matching fZhouqi below.
        if(b_wave_data.iLowFilter>5){
            m_fVbuf = Utl_SuanFa.LowFilter(m_fVbuf, b_wave_data.iLowFilter, 0, 1000.0 * b_wave_data.iSampHz);
        }
        if(b_wave_data.iHightFilter>5){
            m_fVbuf = Utl_SuanFa.LowFilter(m_fVbuf, 0, b_wave_data.iHightFilter, 1000.0 * b_wave_data.iSampHz);
        }

        this.m_fAbuf = Utl_SuanFa.V2Va(this.m_fVbuf, this.m_fVbuf.length);

        int iPileTopPosbuf = 0;
        int iDataPileTopPos;
        int iUpDotCnt = 0;
        float fMaxVbuf = 0, nfMaxV;
        float iEth;
        nfMaxV = 0;
        // Finds the most negative value among the first 600 samples. Starting from 0 means
        // all-positive data gives 0.
        for (int i = 0; i < 600; i++) {
            if (this.m_fVbuf[i] < nfMaxV) {
                nfMaxV = this.m_fVbuf[i];
            }
        }
        // Example: a minimum of -90 sets the threshold to -30. The scan tracks the most negative
        // sample in a run below the threshold. It stops once a run of 3 or more ends, or once such
        // a run is followed by four strictly rising samples.
        iEth = nfMaxV / 3;
        for (int i = 2; i < 1000; i++) {
            if (this.m_fVbuf[i] < iEth) {
                if (this.m_fVbuf[i] < fMaxVbuf) {
                    fMaxVbuf = this.m_fVbuf[i];
                    iPileTopPosbuf = i;
                }
                iUpDotCnt++;
                if (iUpDotCnt >= 3) {
                    if (this.m_fVbuf[i] < this.m_fVbuf[i + 1] && this.m_fVbuf[i + 1] < this.m_fVbuf[i + 2] && this.m_fVbuf[i + 2] < this.m_fVbuf[i + 3] && this.m_fVbuf[i + 3] < this.m_fVbuf[i + 4])//合理
                    {
                        break;
                    }
                }
            } else {
                if (iUpDotCnt >= 3)//找到桩顶
                {
                    break;
                }
                iUpDotCnt = 0;
                fMaxVbuf = 0;
            }

        }

        // An index of 5 or less, or no run found, falls back to 5.
        if (iPileTopPosbuf <= 5 || iPileTopPosbuf >= 1000) {
            iDataPileTopPos = 5;
        } else {
            iDataPileTopPos = iPileTopPosbuf;
        }
        m_iDataPileTopPos = iDataPileTopPos;
        // Scanning back from the top, the first sample above 5 starts the flattening: every sample
        // at or before it whose magnitude exceeds 5 becomes 1.
        if (iDataPileTopPos > 5)//桩顶之前幅值大于5的数据置为1
        {
            for (int i = iDataPileTopPos; i >= 0; i--) {
                if (this.m_fVbuf[i] > 5) {
                    for (int j = i; j >= 0; j--) {
                        if (Math.abs(this.m_fVbuf[j]) > 5) {
                            this.m_fVbuf[j] = 1;
                        }
                    }
                    break;
                }
            }
        }

        // The step comes from a length table; for example, 12 m gives 0.5.
        if(b_wave_data.fPileLenth < 2)fKeduStepLenth = (float) 0.1;
        if(b_wave_data.fPileLenth >= 2 && b_wave_data.fPileLenth < 5)fKeduStepLenth = (float) 0.2;
        if(b_wave_data.fPileLenth >= 5 && b_wave_data.fPileLenth < 8)fKeduStepLenth = (float) 0.3;
        if(b_wave_data.fPileLenth >= 8 && b_wave_data.fPileLenth < 15)fKeduStepLenth = (float) 0.5;
        if(b_wave_data.fPileLenth >= 15 && b_wave_data.fPileLenth < 30)fKeduStepLenth = (float) 1.0;
        if(b_wave_data.fPileLenth >= 30 && b_wave_data.fPileLenth < 50)fKeduStepLenth = (float) 2.0;
        if(b_wave_data.fPileLenth >= 50 && b_wave_data.fPileLenth < 80)fKeduStepLenth = (float) 2.5;
        if(b_wave_data.fPileLenth >= 80 )fKeduStepLenth = (float) 5.0;
        int ichang, ittt;
        // Integer division rounds up to whole steps: 9.7 m with step 0.5 gives ittt 5 and ichang
        // 101, then 101/5*5 = 100, so 10.0 m. An exact 10.0 gives ichang 104, which also yields
        // 10.0.
        ittt = (int) (fKeduStepLenth * 10);
        ichang = (int) (10 * (b_wave_data.fPileLenth + fKeduStepLenth - 0.001));
        fXuNiZhuangLenth = ichang / ittt * ittt / (float) 10;
        int iDispAllDotCnt;
        float fAllDispDotCnt = 0;
        float fDotJiangeXiShu; //显示桩的点与点间隔系数
        float fYouXiaoDotCnt;        //从桩顶到桩底的所有有效数据点个数
        float fzhuangDispkuandu, fzhuangKuandu;
        float fZhouqi, fPingLv;  //一个数据点时间
        float fMaxDispHigh;//波形显示最到高度
        float fDispBaseLine;//波形显示基准线

        fPingLv = b_wave_data.iSampHz;

        if(!b_wave_data.bWaveWidthShouSuo){
            fzhuangDispkuandu = (float)mDispWidth * 13 / 20;//桩显示宽度为图形宽度65%
        }else{
            fzhuangDispkuandu = (float) mDispWidth*Utl_Common.m_nzhuangzhanbiList[BaseApp.getInstance().iZhuangZhanBi]/20;
        }

        fzhuangKuandu = fzhuangDispkuandu;
        fMaxDispHigh = (float) mDispHeight * 0.4f;
        fDispBaseLine = (float) mDispHeight * 0.5f;
        // Seconds per sample, with iSampHz in thousands. Example: 10 m, 4000 m/s and iSampHz 20
        // give 100 samples for the pile. With a 650 px span that is 6.5 px per sample, and about
        // 153 samples in all.
        fZhouqi = (float) 1 / fPingLv / 1000;
        fYouXiaoDotCnt = 2 * fXuNiZhuangLenth / b_wave_data.fWaveSpeed / fZhouqi;
        if(!b_wave_data.bWaveWidthShouSuo){
            fAllDispDotCnt = 20 * fYouXiaoDotCnt / 13;
        }else{
            fAllDispDotCnt = 20 * fYouXiaoDotCnt / Utl_Common.m_nzhuangzhanbiList[BaseApp.getInstance().iZhuangZhanBi];
        }
        fDotJiangeXiShu =  fzhuangKuandu / fYouXiaoDotCnt;
        m_fDotJiangeXiShu = fDotJiangeXiShu;
        iDispAllDotCnt = (int) fAllDispDotCnt;

        if (iDispAllDotCnt > this.m_fVbuf.length)//显示数据比缓冲区还长，给一个截至值，避免死机
        {
            iDispAllDotCnt = this.m_fVbuf.length - 1;
        }

        if (iDispAllDotCnt < 20)//显示数据点过少，给一个最小值
        {
            iDispAllDotCnt = 20;
        }

        // The ZhiShuFangDa and waveSmooth passes run only in velocity mode, and only when their
        // settings exceed 1 and reach 10.
        if(b_wave_data.bDispModeV){
            if(b_wave_data.iZhiShuFangDa>1){
                m_fVbuf = Utl_SuanFa.ZhiShuFangDa(m_fVbuf, iDataPileTopPos, iDataPileTopPos + (int) fYouXiaoDotCnt, b_wave_data.iZhiShuFangDa, b_wave_data.iFangDaQidian);
            }
            if(b_wave_data.iPinghuaDianshu>=10){
                m_fVbuf = Utl_SuanFa.waveSmooth(m_fVbuf, b_wave_data.iPinghuaDianshu);
            }
        }

        // Places the top sample at 3/20 of the width. With the top at 40, 6.5 px spacing and width
        // 1000, the offset is -110, so the first kept sample is i=17 at x 0.5.
        float fPileTopOffset = (float) mDispWidth * 3 / 20 - (float) iDataPileTopPos * fDotJiangeXiShu;//显示桩顶偏移量
        int iValidDotCnt = 0;
        float[] fDotBufX = new float[this.m_fVbuf.length];
        float[] fDotBufY = new float[this.m_fVbuf.length];


        // Samples with x at or below 0 are skipped. Collection stops after iDispAllDotCnt+1
        // points.
        for (int i = 0; i < this.m_fVbuf.length; i++) {
            fbuf = ((float) i * fDotJiangeXiShu + fPileTopOffset);
            if (fbuf > 0) {
                fDotBufX[iValidDotCnt] = fbuf;
                if (b_wave_data.bDispModeV) {
                    if(bFanXiang){
                        fDotBufY[iValidDotCnt] = this.m_fVbuf[i] * (-1);
                    }else{
                        fDotBufY[iValidDotCnt] = this.m_fVbuf[i];
                    }

                } else {
                    if(bFanXiang){
                        fDotBufY[iValidDotCnt] = this.m_fAbuf[i] * (-1);
                    }else{
                        fDotBufY[iValidDotCnt] = this.m_fAbuf[i];
                    }

                }
                iValidDotCnt++;
                if (iValidDotCnt > iDispAllDotCnt) {
                    break;
                }
            }
        }
        // At least 5 points are plotted; any not filled stay at zero.
        if (iValidDotCnt < 5) {
            iValidDotCnt = 5;
        }

        // Velocity mode scales by the magnitude of the earlier minimum. Acceleration mode uses the
        // largest plotted magnitude, never below 10. Example: height 300, value -90 and scale 90
        // map to -120 + 150 = 30.
        fMaxV = Math.abs(nfMaxV);
        fbuf = (float) 10.0;
        for (int i = 0; i < iValidDotCnt; i++) {
            if (Math.abs(fDotBufY[i]) > fbuf) {
                fbuf = Math.abs(fDotBufY[i]);
            }
        }
        if (!b_wave_data.bDispModeV) {
            fMaxV = Math.abs(fbuf);
        }

        for (int i = 0; i < iValidDotCnt; i++) {
            fDotBufY[i] = (fDotBufY[i]) * fMaxDispHigh / fMaxV + fDispBaseLine;
        }

        if (fXuNiZhuangLenth < 1) {
            fXuNiZhuangLenth = 1;
        }

        if (fKeduStepLenth < 0.1) {
            fKeduStepLenth = 1;
        }

        // A length of 10 with step 0.5 gives 20 steps.
        iKeduValidDotCnt = (int) ((fXuNiZhuangLenth + 0.001) / fKeduStepLenth);

        if (iKeduValidDotCnt >= this.fPileKeduLineX.length) {
            iKeduValidDotCnt = this.fPileKeduLineX.length - 1;
        }
        // Ticks are spaced evenly across the span, for example 650/20 = 32.5 px. The last tick is
        // then moved to the actual length: 9.7*650/10 = 630.5.
        for (int i = 0; i <= iKeduValidDotCnt; i++) {
            int iPileBottomTmp = (int) (i * fYouXiaoDotCnt * (fKeduStepLenth + 0.001) / fXuNiZhuangLenth) + iDataPileTopPos;
            fPileKeduLineX[i] = (float)i * fzhuangDispkuandu/ (float)iKeduValidDotCnt;
        }
        fPileKeduLineX[iKeduValidDotCnt] = b_wave_data.fPileLenth*fzhuangDispkuandu/fXuNiZhuangLenth;

        Paint painttest=new Paint();
        painttest.setStyle(Paint.Style.STROKE);
        painttest.setColor(waveColor);
        // Stroke width is the LineKuan preference plus 1.
        painttest.setStrokeWidth(Utl_SP.getData(Utl_Common.LineKuan, 0)+1);
        painttest.setAntiAlias(true);
        // Each consecutive pair of points becomes one segment, with shared endpoints written
        // twice. The final slot repeats the last point, making a zero-length segment.
        float[] lines = new float[iValidDotCnt*4];
        int nAddr=0;
        lines[0]=fDotBufX[0];
        lines[1]=fDotBufY[0];
        for(int i=1;i<iValidDotCnt;i++){
            nAddr=i*4;
            lines[nAddr-2]=lines[nAddr]=fDotBufX[i];
            lines[nAddr+1]=lines[nAddr-1]=fDotBufY[i];
        }
        nAddr+=4;
        lines[nAddr-2]=lines[nAddr-4];
        lines[nAddr-1]=lines[nAddr-3];
        canvas.drawLines(lines, painttest);
    }

    /**
     * The axis sits at half height, the same baseline the waves are scaled around.
     */
    private void drawZuoBiao(Canvas canvas) {
        canvas.drawLine(0,mDispHeight/2,mDispWidth,mDispHeight/2,mZuoBiaoPaint);
    }

    /**
     * Repeats the top search and layout from FomatDisp, but with the actual fPileLenth rather than
     * the rounded length. It records the visible index range and returns the sample count for the
     * pile.
     */
    public int JiSuanDispDotNum(float[] Vbuf, Bean_ChuiWaveInfo b_wave_data) {
        int iUpDotCnt, iPileTopPosbuf, iDataPileTopPos;
        int iDispAllDotCnt;
        float iEth, fMaxVbuf, fMaxV;
        float fDotJiangeXiShu; //显示桩的点与点间隔系数
        float fYouXiaoDotCnt;        //从桩顶到桩底的所有有效数据点个数
        float fAllDispDotCnt;       //包括保护段和桩的所有显示数据点个数，点与点之间无间隔
        float fzhuangKuandu;
        float fZhouqi;  //一个数据点时间

        iUpDotCnt = 0;
        iPileTopPosbuf = 0;
        fMaxVbuf = 0;
        fMaxV = 0;
        for (int i = 0; i < 600; i++) {
            if (Vbuf[i] < fMaxV) {
                fMaxV = Vbuf[i];
            }
        }
        iEth = fMaxV / 3;
        for (int i = 2; i < 1000; i++) {
            if (Vbuf[i] < iEth) {
                if (Vbuf[i] < fMaxVbuf) {
                    fMaxVbuf = Vbuf[i];
                    iPileTopPosbuf = i;
                }
                iUpDotCnt++;
                if (iUpDotCnt >= 3) {
                    if (Vbuf[i] < Vbuf[i + 1] && Vbuf[i + 1] < Vbuf[i + 2] && Vbuf[i + 2] < Vbuf[i + 3] && Vbuf[i + 3] < Vbuf[i + 4])//合理
                    {
                        break;
                    }
                }
            } else {
                if (iUpDotCnt >= 3)//找到桩顶
                {
                    break;
                }
                iUpDotCnt = 0;
                fMaxVbuf = 0;
            }
        }

        if (iPileTopPosbuf <= 5 || iPileTopPosbuf >= 1000) {
            iDataPileTopPos = 5;
        } else {
            iDataPileTopPos = iPileTopPosbuf;
        }


        fZhouqi = (float) 1 / b_wave_data.iSampHz / 1000;
        fYouXiaoDotCnt = 2 * b_wave_data.fPileLenth / b_wave_data.fWaveSpeed / fZhouqi;
        if(!b_wave_data.bWaveWidthShouSuo){
            fAllDispDotCnt = 20 * fYouXiaoDotCnt / 13;
            fzhuangKuandu = (float)mDispWidth * 13 / 20;//桩显示宽度为图形宽度65%
        }else{
            fAllDispDotCnt = 20 * fYouXiaoDotCnt / Utl_Common.m_nzhuangzhanbiList[BaseApp.getInstance().iZhuangZhanBi];
            fzhuangKuandu = (float)mDispWidth * Utl_Common.m_nzhuangzhanbiList[BaseApp.getInstance().iZhuangZhanBi]/ 20;
        }
        fDotJiangeXiShu =  fzhuangKuandu / fYouXiaoDotCnt;

        iDispAllDotCnt = (int) fAllDispDotCnt;

        if (iDispAllDotCnt > Vbuf.length)//显示数据比缓冲区还长，给一个截至值，避免死机
        {
            iDispAllDotCnt = Vbuf.length - 1;
        }

        if (iDispAllDotCnt < 20)//显示数据点过少，给一个最小值
        {
            iDispAllDotCnt = 20;
        }

        float fPileTopOffset = (float) mDispWidth * 3 / 20 - (float) iDataPileTopPos * fDotJiangeXiShu;//显示桩顶偏移量
        int iValidDotCnt = 0;
        int i;
        // Counting continues past the first visible index until the display count is exceeded.
        for (i = 0; i < Vbuf.length; i++) {
            if ((float) i * fDotJiangeXiShu + fPileTopOffset > 0) {
                if (iValidDotCnt == 0) {
                    iStartPos[0] = i;
                }
                iValidDotCnt++;
                if (iValidDotCnt > iDispAllDotCnt) {
                    break;
                }
            }
        }
        if (iValidDotCnt < 5) {
            iValidDotCnt = 5;
        }

        // The stop index is at least 5 past the start.
        iStopPos[0] = iStartPos[0] + iValidDotCnt;

        return (int) fYouXiaoDotCnt;
    }

}
