/*
 * Draws one or two sampled wave channels from a Bean_ChuiWaveInfo, with a draggable red
 * measurement line and text readouts. setWaveData stores the data and requests a redraw. onDraw
 * then runs initData to copy samples and work out scale and pixel spacing, FomatDisp for the first
 * trace, FomatDispB for the second when two sensors are set, and myDrawMoNiZhuang to set the line
 * bounds. myDrawKeDuMax and myDrawCeliangLine then draw the text. FomatDispB reads the tick count
 * left by FomatDisp, and myDrawCeliangLine reads the bounds and sample copies stored earlier in
 * the same draw, so this order must hold. Touch and the leftMove/rightMove methods change
 * waveInfo.m_iCeLiangLineX and redraw, clamped to the bounds from the last draw.
 */
package com.alvara.dt56.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.alvara.dt56.bean.Bean_ChuiWaveInfo;
import com.alvara.dt56.math.Utl_SuanFa;
import com.alvara.dt56.utils.Utl_App;
import com.alvara.dt56.utils.Utl_SP;

import java.text.DecimalFormat;

/**
 * 显示波形
 */
public class WaveView_JiLiang_BeiFen extends View {
	Context mContext;
	private int mDispWidth = 200;
	private int mDispHeight = 200;
	private Paint mWavePaint , mZuoBiaoPaint , mKeDuPaint, mBgPaint, mMoNiZhuangPaint,mMoNiZhuangKeDuPaint,mMoNiZhuangLinePaint;
	double m_dSampleHz = 0; // 采样频率
	int [] iStartPos = new int[2];
	int [] iStopPos = new int[2];
	int [] iStartPosB = new int[2];
	int [] iStopPosB = new int[2];
	/**
	 * Tick-mark Y and X per scale step; 50 entries fit because FomatDisp caps iKeduValidDotCnt at
	 * 49 and index iKeduValidDotCnt is the last one written.
	 */
	float [] fPileKeduLineY = new float[50];
	float [] fPileKeduLineX = new float[50];
	int iKeduValidDotCnt;
	
	
	float fKeduStepLenth; //刻度间隔距离
	float fXuNiZhuangLenth;//虚拟桩长（按刻度间隔向上取整）
	float fzhuangDispkuandu;//桩显示宽度
	/**
	 * Set in onMeasure to 8/20 of the width whatever the shrink flag, and used only by
	 * JiSuanDispDotNum; fzhuangDispkuandu above follows the flag.
	 */
	float fZhuangDispkuandu;
	float fMaxDispHigh;//最大显示高度
	float fDispBaseLine;//显示基准线
	float fZhouqi;//采样周期(单位秒)
	float fYouXiaoDotCnt;//有效显示点数
	float fAllDispDotCnt;
	float fDotJiangeXiShu;	
	/**
	 * Raw sample magnitude that maps to 40% of the view height; shared by both traces, so
	 * FomatDispB overwrites the value FomatDisp left.
	 */
	float fMaxV;
	
	int m_iDataPileTopPos;//桩头位置
	int m_iDataPileTopPosB;//桩头位置
	
	/**
	 * Converted full-scale value for the first trace, printed by myDrawKeDuMax.
	 */
	double m_dKeduY = 0;//整形点Y坐标值对应的速度值
	double m_dKeduYB = 0;//B传感器
	double m_dDevFangdaBeishu = 1;
	
	float[] m_fVbuf;//显示用的波形
	float[] m_fAbuf;//显示用的波形

	float[] m_fVbufCeliangA;//测量时的波形
	float[] m_fAbufCeliangA;//测量时的波形
	float[] m_fVbufCeliangB;//测量时的波形
	float[] m_fAbufCeliangB;//测量时的波形
	
	
	private boolean isSelect = false;
	private Bitmap mBgBitmap;
	
	/**
	 * Seeds the drag origin from the line position stored in the data, so a drag starts from where
	 * this data last left the line.
	 */
	public final void setWaveData(Bean_ChuiWaveInfo data) {
		if(null != data){
			m_iMoveStartPosX = (int)data.m_iCeLiangLineX;
		}
        waveInfo = data;
		invalidate();
    }


	public WaveView_JiLiang_BeiFen(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	public WaveView_JiLiang_BeiFen(Context context, AttributeSet attrs){
		super(context, attrs);
		mContext = context;
		init();
	}
	
	public WaveView_JiLiang_BeiFen(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	/**
	 * Builds every Paint once; the wave stroke width is set twice and ends at 2.
	 */
	private void init(){
		//绘制波形主笔
		mWavePaint = new Paint();
		mWavePaint.setStrokeWidth(5);
		mWavePaint.setStyle(Paint.Style.STROKE);
		mWavePaint.setColor(0xFF000000);
		mWavePaint.setStrokeWidth(2);
		//抗锯齿
		mWavePaint.setAntiAlias(true);
		//绘制坐标线笔
		mZuoBiaoPaint = new Paint();
		mZuoBiaoPaint.setColor(0xFF979797);
		mZuoBiaoPaint.setStrokeWidth(2);
		//抗锯齿
		mZuoBiaoPaint.setAntiAlias(true);
		//设置刻度画笔
		mKeDuPaint = new Paint();
		mKeDuPaint.setAntiAlias(true);
		mKeDuPaint.setTextSize(Utl_App.px2dip(mContext, 14));// 设置画笔字体大小
		mKeDuPaint.setColor(0xFF000000);
		//设置背景笔
		mBgPaint = new Paint();
		mBgPaint.setAntiAlias(true);
		//设置模拟桩笔
		mMoNiZhuangPaint = new Paint();
		mMoNiZhuangPaint.setStrokeWidth(2);
		mMoNiZhuangPaint.setStyle(Paint.Style.FILL);
		mMoNiZhuangPaint.setColor(0xFF000773);
		
		mMoNiZhuangKeDuPaint = new Paint();
		mMoNiZhuangKeDuPaint.setAntiAlias(true);
		mMoNiZhuangKeDuPaint.setColor(0xFF888888);
		mMoNiZhuangKeDuPaint.setTextSize(Utl_App.px2dip(mContext, 10));// 设置画笔字体大小
		
		//模拟桩网格线笔
		mMoNiZhuangLinePaint = new Paint();
		//抗锯齿
		mMoNiZhuangLinePaint.setAntiAlias(true);
		mMoNiZhuangLinePaint.setStrokeWidth(1);//设置线宽 
		//空心描边
		mMoNiZhuangLinePaint.setStyle(Paint.Style.STROKE);
		// Dash pattern of 5 px drawn and 5 px gap, started 1 px into the pattern.
		PathEffect effects = new DashPathEffect(new float[]{5,5,5,5}, 1);
		mMoNiZhuangLinePaint.setPathEffect(effects);

		mZuoBiaoX = new Paint();
		mZuoBiaoX.setColor(0xFF979797);
		mZuoBiaoX.setStrokeWidth(1);
		mZuoBiaoX.setAntiAlias(false);
	}
	
	/**
	 * Caches the measured size; with no data yet, the drag origin defaults to 3/20 of the width,
	 * the x where the trace start is drawn.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		//初始化高宽
		mDispWidth = getMeasuredWidth();
		mDispHeight = getMeasuredHeight();
		
		// Always 8/20 of the width, whatever the shrink flag.
		fZhuangDispkuandu = mDispWidth*8.0f/20;

		
		if(waveInfo == null)
			m_iMoveStartPosX = mDispWidth*3/20;
	}
	

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until setWaveData has supplied data, and nothing in the layout editor
		// preview.
		if(isInEditMode() || waveInfo == null)	//兼容预览窗口
			return;
		// Recopies the raw samples on every draw, so the filtering and sample edits in FomatDisp
		// never build up across redraws.
		initData();
		drawBg(canvas);
		drawZuoBiao(canvas);
		//绘制波形
		FomatDisp(canvas);
		// The second trace is drawn over the first on the same axes; FomatDispB relies on the
		// scale state FomatDisp just set.
		if(waveInfo.bDoubleSensor)
			FomatDispB(canvas);
		
		
		//计算模拟桩及测量线范围
		myDrawMoNiZhuang(canvas);
		
		// These run last because they read m_dKeduY/m_dKeduYB, the sample copies and the line
		// bounds set by the calls above.
		myDrawKeDuMax(canvas);
		myDrawCeliangLine(canvas);
	}

	/**
	 * Sets no pixels; it stores the x range the measurement line may take and the x that maps to
	 * the full fPileLenth.
	 */
	void myDrawMoNiZhuang(Canvas c)
	{
		mMoNiZhuangKeDuPaint.setColor(0xFF888888);
		mMoNiZhuangKeDuPaint.setTextSize(Utl_App.px2dip(mContext, 10));// 设置画笔字体大小
		
		float zhuang_x0 = mDispWidth*3.0f/20;	//显示x起始坐标
		float zhuang_xDispWidth;
		
		if(!waveInfo.bWaveWidthShouSuo)
			zhuang_xDispWidth = mDispWidth*13.0f/20;
		else
			zhuang_xDispWidth = mDispWidth*8.0f/20;
		
		// Example: width 1000, not shrunk, fPileLenth 12.3 rounded to 12.5 gives 150 + 650 * 12.3
		// / 12.5 = 789.6.
		float zhuang_x0MoNiPileBottom = zhuang_x0 + zhuang_xDispWidth * waveInfo.fPileLenth / fXuNiZhuangLenth;//上面模拟桩底端
		
		m_fCeLiangLineMoNiPileBottom = zhuang_x0MoNiPileBottom;
		// The line may go right to 5 px short of the right edge, past the length mark.
		m_fCeLiangLineXmax = mDispWidth-5;

		
		m_fCeLiangLineXmin = zhuang_x0;
	}

	private void drawBg(Canvas c) {
		// A new full-size bitmap is allocated on each draw: white when selected, light grey
		// otherwise.
		mBgBitmap = Bitmap.createBitmap(mDispWidth, mDispHeight, Bitmap.Config.ARGB_8888);
		if (isSelect) {
			mBgBitmap.eraseColor(0xFFFFFFFF);
		} else {
			mBgBitmap.eraseColor(0xFFEFEFEF);
		}
		c.drawBitmap(mBgBitmap, 0, 0, mBgPaint);
	}
	
	/**
	 * Prints the full-scale value(s) at one eighth of the height, in cm/s for velocity mode and
	 * m/s² otherwise.
	 */
	private void myDrawKeDuMax(Canvas c){
		String strbuf;
		int iaddr_x = mDispWidth - mDispWidth/6;
		DecimalFormat decimalFormat=new DecimalFormat("0.00");
		
		if(waveInfo.bDoubleSensor)
		{
			strbuf = decimalFormat.format(m_dKeduYB);
			if(waveInfo.bDispModeV)
				c.drawText("Max2:  "+strbuf+"cm/s", iaddr_x, mDispHeight/8, mKeDuPaint);
			else
				c.drawText("Max2:  "+strbuf+"m/s"+ (char)0x00B2, iaddr_x, mDispHeight/8, mKeDuPaint);
			
			// With two sensors the first value moves left to width minus width/3.5, about 71%
			// across, so it sits beside the second.
			iaddr_x = (int)(mDispWidth - mDispWidth/3.5);
			strbuf = decimalFormat.format(m_dKeduY);
			if(waveInfo.bDispModeV)
				c.drawText("Max1:  "+strbuf+"cm/s", iaddr_x, mDispHeight/8, mKeDuPaint);
			else
				c.drawText("Max1:  "+strbuf+"m/s"+ (char)0x00B2, iaddr_x, mDispHeight/8, mKeDuPaint);
		}
		else
		{
			strbuf = decimalFormat.format(m_dKeduY);
			if(waveInfo.bDispModeV)
				c.drawText("Max:  "+strbuf+"cm/s", iaddr_x, mDispHeight/8, mKeDuPaint);
			else
				c.drawText("Max:  "+strbuf+"m/s"+ (char)0x00B2, iaddr_x, mDispHeight/8, mKeDuPaint);
		}
	}

	
	/**
	 * Fills the working buffers and derives the length-based scale and sample-to-pixel spacing
	 * used by both traces.
	 */
	private void initData(){

		m_dSampleHz = waveInfo.iSampHz;
		m_dDevFangdaBeishu = waveInfo.iDevFangdaBeishu;
		
		
		// In single-sensor mode a nonzero iChufaTongdao selects the B arrays as the only trace;
		// the loop indexes the A arrays by the V array's length.
		if(!waveInfo.bDoubleSensor && waveInfo.iChufaTongdao != 0)
		{
			m_fVbuf = new float[waveInfo.iVDatB.length];
			m_fAbuf = new float[waveInfo.iADatB.length];
			for(int i=0; i<m_fVbuf.length; i++)
			{
				m_fVbuf[i] = waveInfo.iVDatB[i];
				m_fAbuf[i] = waveInfo.iADatB[i];
			}
		}
		else
		{
			m_fVbuf = new float[waveInfo.iVDat.length];
			m_fAbuf = new float[waveInfo.iADat.length];
			for(int i=0; i<m_fVbuf.length; i++)
			{
				m_fVbuf[i] = waveInfo.iVDat[i];
				m_fAbuf[i] = waveInfo.iADat[i];
			}
		}
		
		// When true, every plotted value and tick position is negated before scaling.
		bFanXiang = Utl_SP.getData("wave_fanxiang", false);
		
		//显示刻度
		if(waveInfo.fPileLenth < 2)
			fKeduStepLenth = 0.1f;
		if(waveInfo.fPileLenth >= 2 && waveInfo.fPileLenth < 5)
			fKeduStepLenth = 0.2f;
		if(waveInfo.fPileLenth >= 5 && waveInfo.fPileLenth < 8)
			fKeduStepLenth = 0.3f;
		if(waveInfo.fPileLenth >= 8 && waveInfo.fPileLenth < 15)
			fKeduStepLenth = 0.5f;
		if(waveInfo.fPileLenth >= 15 && waveInfo.fPileLenth < 30)
			fKeduStepLenth = 1.0f;
		if(waveInfo.fPileLenth >= 30 && waveInfo.fPileLenth < 50)
			fKeduStepLenth = 2.0f;
		if(waveInfo.fPileLenth >= 50 && waveInfo.fPileLenth < 80)
			fKeduStepLenth = 2.5f;
		if(waveInfo.fPileLenth >= 80)
			fKeduStepLenth = 5.0f;

		// With the step picked above (0.1 below length 2 up to 5.0 from 80), working in tenths
		// rounds the length up to a whole step: 12.3 with step 0.5 gives (int)127.99 = 127,
		// 127/5*5 = 125, so 12.5; exact 12 stays 12 because of the 0.001 taken off.
		int ittt = (int)(fKeduStepLenth*10);
		int ichang = (int)((waveInfo.fPileLenth+fKeduStepLenth-0.001)*10);
		fXuNiZhuangLenth = (float)(ichang/ittt * ittt)/10;
		
		//计算桩显示宽度		
		if(!waveInfo.bWaveWidthShouSuo)
			fzhuangDispkuandu = (float)mDispWidth * 13/20;//桩显示宽度
		else
			fzhuangDispkuandu = (float)mDispWidth * 8/20;
		
		//计算显示最大高度
		fMaxDispHigh = mDispHeight*0.4f;//屏高的40%
		
		//计算显示基准线
		fDispBaseLine = mDispHeight*0.5f;
		
		//计算采样周期(单位秒)
		fZhouqi = 1 / (float) m_dSampleHz / 1000.0f;
		
		//计算有效显示点数
		fYouXiaoDotCnt = 2 * fXuNiZhuangLenth / waveInfo.fWaveSpeed / fZhouqi;
		
		//计算扩大后全部显示点数
		if(!waveInfo.bWaveWidthShouSuo)
			fAllDispDotCnt = fYouXiaoDotCnt*20/13;
		else
			fAllDispDotCnt = fYouXiaoDotCnt*20/8;
			
		//降采样系数
		fDotJiangeXiShu = fzhuangDispkuandu / fYouXiaoDotCnt;
						
		// The traced values: iSampHz is used in thousands (period 1/iSampHz/1000 s), so iSampHz 20
		// gives 5e-5 s; rounded length 12 at fWaveSpeed 4000 gives 2*12/4000/5e-5 = 120 samples
		// across the trace width, and width 1000 unshrunk gives 650/120 ≈ 5.42 px per sample,
		// copied here for myDrawCeliangLine.
		m_fDotJiangeXiShu = fDotJiangeXiShu;
	}
	
	/**
	 * Second-sensor trace: the same pipeline as FomatDisp on the B samples, but it reuses
	 * iKeduValidDotCnt from FomatDisp and stores its results in the B fields.
	 */
	private void FomatDispB(Canvas c){
        // Refills the working buffers, which FomatDisp has altered, from the raw B samples; the
        // condition holds for every sample because onDraw calls this only with two sensors.
        for(int i=0; i<m_fVbuf.length; i++)
        {
        	if(waveInfo.bDoubleSensor)
        	{
        		m_fVbuf[i] = waveInfo.iVDatB[i];
           		m_fAbuf[i] = waveInfo.iADatB[i];
        	}
        }
		
       m_fAbuf = Utl_SuanFa.JiaSuDuRemoveDC(m_fAbuf);	//需要放到选取前一部分
        
       // Return value unused; the call only rewrites iStartPos[0] and iStopPos[0].
       JiSuanDispDotNum();//计算有效显示点数及起止位置
		
		//低通滤波
		if(waveInfo.iLowFilter >5)
			m_fVbuf = Utl_SuanFa.LowFilter(m_fVbuf, waveInfo.iLowFilter, 0, waveInfo.iSampHz*1000.0);
		
		
		//高通滤波
		if(waveInfo.iHightFilter >5)
			m_fVbuf = Utl_SuanFa.LowFilter(m_fVbuf, 0, waveInfo.iHightFilter, waveInfo.iSampHz*1000.0);
	
		// The second buffer is rebuilt from the processed first one through V2Va, after the
		// filters.
		m_fAbuf = Utl_SuanFa.V2Va(m_fVbuf, m_fVbuf.length);
		
        
        float nfMaxV = 00;  
        
        // Same trough search as in FomatDisp; its result goes to m_iDataPileTopPosB.
        for(int i=0; i<600; i++)
        {
            if(m_fVbuf[i] < nfMaxV)
            {
            	nfMaxV = m_fVbuf[i];
            }
        }
		
        
        int iPileTopPosbuf = 0;
        float iEth = nfMaxV/3;	//1/3
        float fMaxVbuf = 0;
        int iUpDotCnt = 0;
        
        for(int i=2; i <1000; i++)
        {
        	if(m_fVbuf[i] < iEth)
        	{
        		if(m_fVbuf[i] < fMaxVbuf)
        		{
        			fMaxVbuf = m_fVbuf[i];
        			iPileTopPosbuf = i;
        		}
        		iUpDotCnt++;
        		if(iUpDotCnt >=3)
        		{
            		if(m_fVbuf[i] < m_fVbuf[i+1] && m_fVbuf[i+1] < m_fVbuf[i+2] && m_fVbuf[i+2] < m_fVbuf[i+3] && m_fVbuf[i+3] < m_fVbuf[i+4])
                	{
                		break;
                	}
        		}
        	}
        	else{
                if(iUpDotCnt >= 3)
                {
                    break;
                }
                iUpDotCnt = 0;
                fMaxVbuf = 0;
        	} 		
        }		
        
        if(iPileTopPosbuf > 5 && iPileTopPosbuf < 1000)
            m_iDataPileTopPosB = iPileTopPosbuf;
        else
        	m_iDataPileTopPosB = 5;
        
        
        //打掉桩头微小波动点
        if(m_iDataPileTopPosB > 5)
        {
            for(int i=m_iDataPileTopPosB; i>=0; i--)
            {
                if(m_fVbuf[i] > 5)
                {
                    for(int k=i; k>=0; k--)
                    {
                        if(Math.abs(m_fVbuf[k]) > 5)
                        {
                        	m_fVbuf[k] = 1;
                        }
                    }
                    break;
                }
            }
        }

		/*1.画出桩到桩头之间的点*/
		int iDispAllDotCnt = (int)fAllDispDotCnt;
		
		// Same clamps and scale as in FomatDisp, applied to the B samples.
		if(iDispAllDotCnt > m_fVbuf.length)
			iDispAllDotCnt = m_fVbuf.length-1;
		
		if(iDispAllDotCnt < 20)
			iDispAllDotCnt = 20;
		
		//扩大显示
		if(waveInfo.bDispModeV)	//速度
		{
			//指数放大
			if(waveInfo.iZhiShuFangDa >1)
				m_fVbuf = Utl_SuanFa.ZhiShuFangDa(m_fVbuf, m_iDataPileTopPosB, m_iDataPileTopPosB+(int)fYouXiaoDotCnt, waveInfo.iZhiShuFangDa, waveInfo.iFangDaQidian);

			
			//平滑
            if(waveInfo.iPinghuaDianshu >= 10)
            	m_fVbuf = Utl_SuanFa.waveSmooth(m_fVbuf, waveInfo.iPinghuaDianshu);
		}
		
		
		float xIndex =  mDispWidth*3.0f/20;							//桩头显示像素数
		// Puts B's detected start at the same x as A's, so both traces line up at 3/20 of the
		// width.
		float x0 = xIndex-m_iDataPileTopPosB*fDotJiangeXiShu;		//第一点的显示像素数
		int iValidDotCnt = 0;										//有效显示点数

		float fDotX = 0;
		
		float[] fDotBufX = new float[m_fVbuf.length];				//有效显示点数
		float[] fDotBufY = new float[m_fVbuf.length];				//有效显示点数
		for(int i=0; i<m_fVbuf.length; i++)
		{
			fDotX = i*fDotJiangeXiShu+x0;
			if(fDotX>0)								//桩头前部不显示
			{
				fDotBufX[iValidDotCnt] = (fDotX);						//点显示坐标
				if(waveInfo.bDispModeV)
				{
					if(bFanXiang)
						fDotBufY[iValidDotCnt] = m_fVbuf[i]*-1;
					else
						fDotBufY[iValidDotCnt] = m_fVbuf[i];
				}
				else
				{
					if(bFanXiang)
						fDotBufY[iValidDotCnt] = (m_fAbuf[i]*-1);
					else
						fDotBufY[iValidDotCnt] = (m_fAbuf[i]);
				}
				iValidDotCnt++;
				if(iValidDotCnt > iDispAllDotCnt)
				{
					break;
				}
			}
		}
		
		if(iValidDotCnt <5)
			iValidDotCnt = 5;
		
		/*2.显示波形*/
		float fMaxVB = nfMaxV;
		//测速最大值
		fMaxV = Math.abs(fMaxVB);//固定显示最大值，不随波形而变化
		// The B scale replaces the shared fMaxV, so the tick Y values and m_dKeduYB both use it.
		fMaxVB = 10;
		for(int i=0; i<iValidDotCnt; i++)
		{
			if(Math.abs(fDotBufY[i]) > Math.abs(fMaxVB))
			{
				fMaxVB = Math.abs(fDotBufY[i]);
			}
		}
		if(!waveInfo.bDispModeV)
			fMaxV = Math.abs(fMaxVB);
		
		for(int i=0; i<iValidDotCnt; i++)
		{
			fDotBufY[i] = fDotBufY[i] * fMaxDispHigh / fMaxV + fDispBaseLine;
		}

		

		/*2. 显示刻度*/
		int iposbuf;
		// Uses the tick count left by FomatDisp; calling this first would use a stale or zero
		// count.
		for(int i=0; i<iKeduValidDotCnt+1; i++)
		{
			iposbuf = m_iDataPileTopPosB+(int)(i*fYouXiaoDotCnt*(fKeduStepLenth+0.001)/ (double)(fXuNiZhuangLenth));
			fPileKeduLineX[i] = fzhuangDispkuandu * i / iKeduValidDotCnt;

			if(iposbuf >= m_fVbuf.length)
			{
				fPileKeduLineY[i] = mDispHeight/2;
			}
			else
			{
				if(waveInfo.bDispModeV)
				{
					if(bFanXiang)
						fPileKeduLineY[i] = m_fVbuf[iposbuf] * -1 * fMaxDispHigh / fMaxV + fDispBaseLine;
					else
						fPileKeduLineY[i] = m_fVbuf[iposbuf] * fMaxDispHigh / fMaxV + fDispBaseLine;	
				}
				else
				{
					if(bFanXiang)
						fPileKeduLineY[i] = m_fAbuf[iposbuf] * -1 * fMaxDispHigh / fMaxV + fDispBaseLine;
					else
						fPileKeduLineY[i] = m_fAbuf[iposbuf] * fMaxDispHigh / fMaxV + fDispBaseLine;
				}
			}
		}
		
		iposbuf = m_iDataPileTopPosB+(int)(fYouXiaoDotCnt*waveInfo.fPileLenth/ fXuNiZhuangLenth);
		if(iposbuf >= m_fVbuf.length)
		{
			fPileKeduLineY[iKeduValidDotCnt] = mDispHeight/2;
		}
		else
		{
			if(waveInfo.bDispModeV)
				fPileKeduLineY[iKeduValidDotCnt] = m_fVbuf[iposbuf] * (bFanXiang ? -1 : 1) * fMaxDispHigh / fMaxV + fDispBaseLine;
			else
				fPileKeduLineY[iKeduValidDotCnt] = m_fAbuf[iposbuf] * (bFanXiang ? -1 : 1) * fMaxDispHigh / fMaxV + fDispBaseLine;
		}

		fPileKeduLineX[iKeduValidDotCnt] = fzhuangDispkuandu * waveInfo.fPileLenth / (fXuNiZhuangLenth);


		// Same conversion as m_dKeduY, but the rate comes from m_dSampleHz as a double and
		// sensitivity nSensorLMD2 is always used.
		if(waveInfo.bDispModeV)
			m_dKeduYB = fMaxV * 2.5 * 1000.0 * 9.8/(m_dSampleHz * 3.2768E06 * 1000.0 * m_dDevFangdaBeishu) * 100.0 * 3.0606060606060606;
		else
			m_dKeduYB = fMaxV * 2.5 * 1000.0 * 9.8/(m_dDevFangdaBeishu * 3.2768E06) * 3.0606060606060606;
		
		m_dKeduYB = m_dKeduYB * waveInfo.nSensorLMD2/100;
		
		Paint painttest = new Paint();
        painttest.setStyle(Paint.Style.STROKE);
        painttest.setColor(0xFF000000);
        painttest.setStrokeWidth(1);//设置线宽 
        painttest.setAntiAlias(true);//抗锯齿
        
        painttest.setColor(0xFF000000);
        
		int iLenth = 4*iValidDotCnt;
		float[] adbuf = new float[iLenth];
		adbuf[0] = (fDotBufX[0]);
		adbuf[1] = (fDotBufY[0]);
		int nAddr = 0;
		for(int i=1; i<iValidDotCnt; i++)
		{
			nAddr = i*4;
			adbuf[nAddr-2] = fDotBufX[i];
			adbuf[nAddr] = fDotBufX[i];
			adbuf[nAddr+1] = fDotBufY[i];
			adbuf[nAddr-1] = fDotBufY[i];
		}
		adbuf[nAddr+4-2] = adbuf[nAddr];
		adbuf[nAddr+4-1] = adbuf[nAddr+1];
		c.drawLines(adbuf, painttest);
		
		
		//记录波形数据
		m_fVbufCeliangB = new float[m_fVbuf.length];
		// Copies of the drawn B samples that myDrawCeliangLine reads under the line.
		m_fAbufCeliangB = new float[m_fAbuf.length];
		for(int j=0; j<m_fVbuf.length; j++)
		{
			m_fVbufCeliangB[j] = m_fVbuf[j];
			m_fAbufCeliangB[j] = m_fAbuf[j];
		}
		
	}
	
	/**
	 * First-trace pipeline: clean and filter the samples, find the start point, map samples to
	 * pixels, scale, compute tick points and full scale, then draw the polyline.
	 */
	private void FomatDisp(Canvas c){

        // Applied before JiSuanDispDotNum, as the existing note asks.
        m_fAbuf = Utl_SuanFa.JiaSuDuRemoveDC(m_fAbuf);	//需要放到选取前一部分
        
        
		// Return value unused; the call only records iStartPos[0] and iStopPos[0].
		JiSuanDispDotNum();//计算有效显示点数及起止位置
		
		//低通滤波
		if(waveInfo.iLowFilter >5)
			m_fVbuf = Utl_SuanFa.LowFilter(m_fVbuf, waveInfo.iLowFilter, 0, waveInfo.iSampHz*1000.0);
		
		
		//高通滤波
		if(waveInfo.iHightFilter >5)
			m_fVbuf = Utl_SuanFa.LowFilter(m_fVbuf, 0, waveInfo.iHightFilter, waveInfo.iSampHz*1000.0);
	
		// The second buffer is rebuilt from the filtered first one through V2Va, replacing what
		// JiaSuDuRemoveDC returned.
		m_fAbuf = Utl_SuanFa.V2Va(m_fVbuf, m_fVbuf.length);
		
        
        // Deepest (most negative) value of the first 600 samples; it stays 0 when none is
        // negative, and a buffer of fewer than 600 samples throws here.
        float nfMaxV = 00;  
        
        for(int i=0; i<600; i++)
        {
            if(m_fVbuf[i] < nfMaxV)
            {
            	nfMaxV = m_fVbuf[i];
            }
        }
		
        
        // Threshold is one third of that trough: -900 gives -300.
        int iPileTopPosbuf = 0;
        float iEth = nfMaxV/3;	//1/3
        float fMaxVbuf = 0;
        int iUpDotCnt = 0;
        
        // Scans samples 2..999 for the first run of values under the threshold, keeping the lowest
        // one's index. It stops once a run of three or more ends, or once four rising steps follow
        // it, so later troughs are ignored. The rising check reads up to i+4.
        for(int i=2; i <1000; i++)
        {
        	if(m_fVbuf[i] < iEth)
        	{
        		if(m_fVbuf[i] < fMaxVbuf)
        		{
        			fMaxVbuf = m_fVbuf[i];
        			iPileTopPosbuf = i;
        		}
        		iUpDotCnt++;
        		if(iUpDotCnt >=3)
        		{
            		if(m_fVbuf[i] < m_fVbuf[i+1] && m_fVbuf[i+1] < m_fVbuf[i+2] && m_fVbuf[i+2] < m_fVbuf[i+3] && m_fVbuf[i+3] < m_fVbuf[i+4])
                	{
                		break;
                	}
        		}
        	}
        	else{
                if(iUpDotCnt >= 3)
                {
                    break;
                }
                iUpDotCnt = 0;
                fMaxVbuf = 0;
        	} 		
        }		
        
        // Only indices 6..999 are accepted; anything else, including no run found, falls back to
        // 5.
        if(iPileTopPosbuf > 5 && iPileTopPosbuf < 1000)
            m_iDataPileTopPos = iPileTopPosbuf;
        else
        	//如果没有应到桩头，就从数据起始显示
            m_iDataPileTopPos = 5;
        
        
        //打掉桩头微小波动点
        if(m_iDataPileTopPos > 5)
        {
            // Walking back from the start point to the last sample above 5, every sample from
            // there down to 0 with magnitude over 5 is set to 1, flattening the lead-in.
            for(int i=m_iDataPileTopPos; i>=0; i--)
            {
                if(m_fVbuf[i] > 5)
                {
                    for(int k=i; k>=0; k--)
                    {
                        if(Math.abs(m_fVbuf[k]) > 5)
                        {
                        	m_fVbuf[k] = 1;
                        }
                    }
                    break;
                }
            }
        }

		/*1.画出桩到桩头之间的点*/
		
		int iDispAllDotCnt = (int)fAllDispDotCnt;
		
		// Points drawn are capped at the buffer length minus one, but never fewer than 20.
		if(iDispAllDotCnt > m_fVbuf.length)
			iDispAllDotCnt = m_fVbuf.length-1;
		
		if(iDispAllDotCnt < 20)
			iDispAllDotCnt = 20;
		
		//扩大显示
		if(waveInfo.bDispModeV)	//速度
		{
			//指数放大
			if(waveInfo.iZhiShuFangDa >1)
				m_fVbuf = Utl_SuanFa.ZhiShuFangDa(m_fVbuf, m_iDataPileTopPos, m_iDataPileTopPos+(int)fYouXiaoDotCnt, waveInfo.iZhiShuFangDa, waveInfo.iFangDaQidian);

			
			//平滑
            if(waveInfo.iPinghuaDianshu >= 10)
            	m_fVbuf = Utl_SuanFa.waveSmooth(m_fVbuf, waveInfo.iPinghuaDianshu);
		}
		
		
		// The detected start sample is drawn at 3/20 of the width; samples at x ≤ 0 are skipped.
		float xIndex =  mDispWidth*3.0f/20;							//桩头显示像素数
		// Example: start 40 at 5.42 px per sample gives x0 = 150 - 216.7 = -66.7, so sample 12 (x
		// -1.7) is skipped and sample 13 (x 3.75) is the first point.
		float x0 = xIndex-m_iDataPileTopPos*fDotJiangeXiShu;		//第一点的显示像素数
		int iValidDotCnt = 0;										//有效显示点数

		float fDotX = 0;
		
		float[] fDotBufX = new float[m_fVbuf.length];				//有效显示点数
		float[] fDotBufY = new float[m_fVbuf.length];				//有效显示点数
		// Collects points until one more than iDispAllDotCnt have been stored.
		for(int i=0; i<m_fVbuf.length; i++)
		{
			fDotX = i*fDotJiangeXiShu+x0;
			if(fDotX>0)								//桩头前部不显示
			{
				fDotBufX[iValidDotCnt] = (fDotX);						//点显示坐标
				if(waveInfo.bDispModeV)
				{
					if(bFanXiang)
						fDotBufY[iValidDotCnt] = m_fVbuf[i]*-1;
					else
						fDotBufY[iValidDotCnt] = m_fVbuf[i];
				}
				else
				{
					if(bFanXiang)
						fDotBufY[iValidDotCnt] = (m_fAbuf[i]*-1);
					else
						fDotBufY[iValidDotCnt] = (m_fAbuf[i]);
				}
				iValidDotCnt++;
				if(iValidDotCnt > iDispAllDotCnt)
				{
					break;
				}
			}
		}
		
		// At least 5 points are drawn; any not filled stay at (0, 0).
		if(iValidDotCnt <5)
			iValidDotCnt = 5;
		
		/*2.显示波形*/
		float fMaxVB = nfMaxV;
		//测速最大值
		fMaxV = Math.abs(fMaxVB);//固定显示最大值，不随波形而变化
		// In velocity mode the scale stays at the trough magnitude found above. In acceleration
		// mode it becomes the largest magnitude among the drawn points, never below 10.
		fMaxVB = 10;
		for(int i=0; i<iValidDotCnt; i++)
		{
			if(Math.abs(fDotBufY[i]) > Math.abs(fMaxVB))
			{
				fMaxVB = Math.abs(fDotBufY[i]);
			}
		}
		if(!waveInfo.bDispModeV)
			fMaxV = Math.abs(fMaxVB);
		
		// Value fMaxV lands 40% of the height from the centre line; positive values land below it
		// because canvas y grows downward.
		for(int i=0; i<iValidDotCnt; i++)
		{
			fDotBufY[i] = fDotBufY[i] * fMaxDispHigh / fMaxV + fDispBaseLine;
		}

		

		/*2. 显示刻度*/
		if(fXuNiZhuangLenth < 1)
			fXuNiZhuangLenth = 1;
		
		// Floors keep the tick division below finite: length at least 1, and a step under 0.1
		// becomes 1.
		if(fKeduStepLenth < 0.1)
			fKeduStepLenth = 1;
		
		// Example: length 12.5 with step 0.5 gives 25 ticks; the cap at 49 keeps the index within
		// the 50-entry arrays.
		iKeduValidDotCnt = (int)((fXuNiZhuangLenth+0.001)/(double)(fKeduStepLenth));//计算最大刻度值数
		
		if(iKeduValidDotCnt >= 50)
			iKeduValidDotCnt = 50-1;
		
		int iposbuf;
		for(int i=0; i<iKeduValidDotCnt+1; i++)
		{
			// Tick i sits i steps past the start point in samples and at i/count of the trace
			// width in pixels.
			iposbuf = m_iDataPileTopPos+(int)(i*fYouXiaoDotCnt*(fKeduStepLenth+0.001)/ (double)(fXuNiZhuangLenth));
			fPileKeduLineX[i] = fzhuangDispkuandu * i / iKeduValidDotCnt;

			if(iposbuf >= m_fVbuf.length)
			{
				fPileKeduLineY[i] = mDispHeight/2;
			}
			else
			{
				if(waveInfo.bDispModeV)
				{
					if(bFanXiang)
						fPileKeduLineY[i] = m_fVbuf[iposbuf] * -1 * fMaxDispHigh / fMaxV + fDispBaseLine;
					else
						fPileKeduLineY[i] = m_fVbuf[iposbuf] * fMaxDispHigh / fMaxV + fDispBaseLine;	
				}
				else
				{
					if(bFanXiang)
						fPileKeduLineY[i] = m_fAbuf[iposbuf] * -1 * fMaxDispHigh / fMaxV + fDispBaseLine;
					else
						fPileKeduLineY[i] = m_fAbuf[iposbuf] * fMaxDispHigh / fMaxV + fDispBaseLine;
				}
			}
		}
		// The last tick is moved to the true length, which is short of the rounded one: 12.3 of
		// 12.5 puts it at 98.4% of the width.
		iposbuf = m_iDataPileTopPos+(int)(fYouXiaoDotCnt*waveInfo.fPileLenth/ fXuNiZhuangLenth);
		if(iposbuf >= m_fVbuf.length)
		{
			fPileKeduLineY[iKeduValidDotCnt] = mDispHeight/2;
		}
		else
		{
			if(waveInfo.bDispModeV)
				fPileKeduLineY[iKeduValidDotCnt] = m_fVbuf[iposbuf] * (bFanXiang ? -1 : 1) * fMaxDispHigh / fMaxV + fDispBaseLine;
			else
				fPileKeduLineY[iKeduValidDotCnt] = m_fAbuf[iposbuf] * (bFanXiang ? -1 : 1) * fMaxDispHigh / fMaxV + fDispBaseLine;
		}

		fPileKeduLineX[iKeduValidDotCnt] = fzhuangDispkuandu * waveInfo.fPileLenth / (fXuNiZhuangLenth);
		
		// Converts the raw scale into the displayed unit; myDrawCeliangLine uses the same
		// expression, so a change must be made in both.
		if(waveInfo.bDispModeV)
			m_dKeduY = fMaxV * 2.5 * 1000.0 * 9.8/((double)(waveInfo.iSampHz * 3276800) * 1000.0 * m_dDevFangdaBeishu) * 100.0 * 3.0606060606060606;
		else
			m_dKeduY = fMaxV * 2.5 * 1000.0 * 9.8/(m_dDevFangdaBeishu * 3.2768E06) * 3.0606060606060606;

		// Scaled by the sensitivity of whichever channel initData chose.
		if(!waveInfo.bDoubleSensor && waveInfo.iChufaTongdao != 0)
			m_dKeduY = m_dKeduY * waveInfo.nSensorLMD2/100;
		else
			m_dKeduY = m_dKeduY * waveInfo.nSensorLMD1/100;
		
		
		Paint painttest = new Paint();
        painttest.setStyle(Paint.Style.STROKE);
        painttest.setColor(0xFF000000);
        painttest.setStrokeWidth(1);//设置线宽 
        painttest.setAntiAlias(true);//抗锯齿
        
        painttest.setColor(0xFF000000);
        
		// drawLines takes x0,y0,x1,y1 per segment, so each inner point is written twice, as the
		// end of one segment and the start of the next; three points give P0,P1,P1,P2,P2,P2.
		int iLenth = 4*iValidDotCnt;
		float[] adbuf = new float[iLenth];
		adbuf[0] = (fDotBufX[0]);
		adbuf[1] = (fDotBufY[0]);
		int nAddr = 0;
		for(int i=1; i<iValidDotCnt; i++)
		{
			nAddr = i*4;
			adbuf[nAddr-2] = fDotBufX[i];
			adbuf[nAddr] = fDotBufX[i];
			adbuf[nAddr+1] = fDotBufY[i];
			adbuf[nAddr-1] = fDotBufY[i];
		}
		// Closes the last segment as a zero-length one at the last point, so no zero-filled entry
		// is drawn.
		adbuf[nAddr+4-2] = adbuf[nAddr];
		adbuf[nAddr+4-1] = adbuf[nAddr+1];
		c.drawLines(adbuf, painttest);
		
		//记录波形数据
		m_fVbufCeliangA = new float[m_fVbuf.length];
		// Copies of the drawn samples that myDrawCeliangLine reads under the line.
		m_fAbufCeliangA = new float[m_fAbuf.length];
		for(int j=0; j<m_fVbuf.length; j++)
		{
			m_fVbufCeliangA[j] = m_fVbuf[j];
			m_fAbufCeliangA[j] = m_fAbuf[j];
		}
	}
	
	
	private void drawZuoBiao(Canvas c){
		//绘制中心坐标线
		c.drawLine(0,mDispHeight/2,mDispWidth,mDispHeight/2,mZuoBiaoPaint);
		
	}
	
	/**
	 * Repeats the trough search to record where drawing starts and stops in
	 * iStartPos[0]/iStopPos[0], and returns the sample count spanned by the length.
	 */
	public int JiSuanDispDotNum()
	{
        float nfMaxV = 00;  
        
        for(int i=0; i<600; i++)
        {
            if(m_fVbuf[i] < nfMaxV)
            {
            	nfMaxV = m_fVbuf[i];
            }
        }
		
        
        int iPileTopPosbuf = 0;
        float iEth = nfMaxV/3;	//1/3
        float fMaxVbuf = 0;
        int iUpDotCnt = 0;
        
        for(int i=2; i <1000; i++)
        {
        	if(m_fVbuf[i] < iEth)
        	{
        		if(m_fVbuf[i] < fMaxVbuf)
        		{
        			fMaxVbuf = m_fVbuf[i];
        			iPileTopPosbuf = i;
        		}
        		iUpDotCnt++;
        		if(iUpDotCnt >=3)
        		{
            		if(m_fVbuf[i] < m_fVbuf[i+1] && m_fVbuf[i+1] < m_fVbuf[i+2] && m_fVbuf[i+2] < m_fVbuf[i+3] && m_fVbuf[i+3] < m_fVbuf[i+4])
                	{
                		break;
                	}
        		}
        	}
        	else{
                if(iUpDotCnt >= 3)
                {
                    break;
                }
                iUpDotCnt = 0;
                fMaxVbuf = 0;
        	} 		
        }		
        
        int iDataPileTopPos;
        if(iPileTopPosbuf > 5 && iPileTopPosbuf < 1000)
            iDataPileTopPos = iPileTopPosbuf;
        else
        	//如果没有应到桩头，就从数据起始显示
            iDataPileTopPos = 5;

		float fZhouqi = 1 / (float) waveInfo.iSampHz / 1000.0f;
		// Uses the raw fPileLenth, not the rounded length, and divides by 9/20 when shrunk where
		// initData uses 8/20.
		float fYouXiaoDotCnt =  2 * waveInfo.fPileLenth / waveInfo.fWaveSpeed / fZhouqi;
		
		//计算扩大后全部显示点数
		float fAllDispDotCnt ;
		if(!waveInfo.bWaveWidthShouSuo)
			fAllDispDotCnt = fYouXiaoDotCnt*20/13;
		else
			fAllDispDotCnt = fYouXiaoDotCnt*20/9;
		
		
		//降采样系数
		float fDotJiangeXiShu = fZhuangDispkuandu / fYouXiaoDotCnt;
				
		// Same point-count clamps as FomatDisp: at most length minus one, at least 20.
		int iDispAllDotCnt = (int)fAllDispDotCnt;
		
		if(iDispAllDotCnt > m_fVbuf.length)
			iDispAllDotCnt = m_fVbuf.length-1;
		
		if(iDispAllDotCnt < 20)
			iDispAllDotCnt = 20;
		
		float xIndex =  mDispWidth*3.0f/20;							//起始显示像素数
		float x0 = xIndex-iDataPileTopPos*fDotJiangeXiShu;			//第一点的显示像素数
		int iValidDotCnt = 0;										//有效显示点数
		float fDotX = 0;
		
		for(int i=0; i<m_fVbuf.length; i++)
		{
			fDotX = i*fDotJiangeXiShu+x0;
			if(fDotX>0)								//桩头前部不显示
			{
				// The first sample that lands at x > 0 becomes the start index.
				if(iValidDotCnt == 0)
					iStartPos[0] = i;
				iValidDotCnt++;
				if(iValidDotCnt > iDispAllDotCnt)
				{
					break;
				}
			}
		}
		
		if(iValidDotCnt <5)
			iValidDotCnt = 5;
		
		// The stop index counts the padded minimum of 5 points.
		iStopPos[0] = iStartPos[0] + iValidDotCnt;
        return (int)fYouXiaoDotCnt;
	}

	DecimalFormat declFmtdd = new DecimalFormat("0.00");
	DecimalFormat declFmtddd = new DecimalFormat("0.000");
	
	/**
	 * Draws the red line and its time and amplitude text, then reports position, time, speed and
	 * amplitude to the listener on every draw.
	 */
	void myDrawCeliangLine(Canvas c)
	{
        Paint painttest = new Paint();
        painttest.setColor(0xFFFF0000);
        painttest.setStrokeWidth(2);//设置线宽 
        painttest.setAntiAlias(true);//抗锯齿
        painttest.setTextSize(Utl_App.px2dip(mContext, 15));// 设置画笔字体大小
        int iaddr_y1 = mDispHeight/10;
        int iaddr_y2 = mDispHeight*25/30;
        
        // Clamped here as well, since the bounds can shift between draws after a resize or shrink
        // change.
        if(waveInfo.m_iCeLiangLineX > m_fCeLiangLineXmax)
        	waveInfo.m_iCeLiangLineX = (int)m_fCeLiangLineXmax;
        if(waveInfo.m_iCeLiangLineX < m_fCeLiangLineXmin)
        	waveInfo.m_iCeLiangLineX = (int)m_fCeLiangLineXmin;
        
        c.drawLine(waveInfo.m_iCeLiangLineX, iaddr_y1, waveInfo.m_iCeLiangLineX, iaddr_y2, painttest);
        
        // Maps x linearly so that xmin reads 0 and the length mark reads fPileLenth: xmin 150,
        // mark 789.6 and x 470 give 12.3 * 320 / 639.6 ≈ 6.15.
        float fPos =  waveInfo.fPileLenth*(waveInfo.m_iCeLiangLineX-m_fCeLiangLineXmin)/(m_fCeLiangLineMoNiPileBottom-m_fCeLiangLineXmin);
        // Two-way travel time in ms: 6.15 * 2 * 1000 / 4000 ≈ 3.08.
        float fTime = fPos*2*1000/(float)(waveInfo.fWaveSpeed);
        
        if(fPos < 0.01)
        	fPos = 0;
        declFmtdd.format(fPos);
        
        // Within 65 px of the right bound the text moves to 75 px left of the line so it stays on
        // screen.
        float xMaxdbuf = m_fCeLiangLineXmax-60-5;
        int iOffsetdbuf = 6;

        if(waveInfo.m_iCeLiangLineX > xMaxdbuf)
        	iOffsetdbuf = -75;

        //桩头显示像素数
		float xIndex =  mDispWidth*3.0f/20;    
        // Inverts the pixel mapping: (470 - 150) / 5.42 ≈ 59.1, truncated to 59 samples past the
        // detected start.
        float fbuf = (waveInfo.m_iCeLiangLineX-xIndex)/m_fDotJiangeXiShu;
        
        int fddbuf = (int)fbuf;
        int iCeliangDateIndex = m_iDataPileTopPos + fddbuf;
        
        double dCeLiangValue= 0;
        // Only the top is clamped; x is never below xmin, so the offset is never negative.
        if(iCeliangDateIndex >= m_fVbufCeliangA.length)
        	iCeliangDateIndex = m_fVbufCeliangA.length-1;
        
		if(waveInfo.bDispModeV)
		{
			// The sample is negated before conversion, using the same chain as m_dKeduY.
			double ddbufA = m_fVbufCeliangA[iCeliangDateIndex] * -1;
			dCeLiangValue = ddbufA * 2.5 * 1000.0 * 9.8/((double)(waveInfo.iSampHz * 3276800) * 1000.0 * m_dDevFangdaBeishu) * 100.0 * 3.0606060606060606;
		}
		else
		{
			double ddbufA = m_fAbufCeliangA[iCeliangDateIndex] * -1;
			dCeLiangValue = ddbufA * 2.5 * 1000.0 * 9.8/(m_dDevFangdaBeishu * 3.2768E06) * 3.0606060606060606;
		}

		if(!waveInfo.bDoubleSensor && waveInfo.iChufaTongdao != 0)
			dCeLiangValue = dCeLiangValue * waveInfo.nSensorLMD2/100;
		else
			dCeLiangValue = dCeLiangValue * waveInfo.nSensorLMD1/100;
        String strbuf = declFmtddd.format(dCeLiangValue);
        
        painttest.setColor(0xFF888888);
        
		// With two sensors the amplitude text is replaced by the B value at the B sample under
		// the line, with two decimals.
		if(waveInfo.bDoubleSensor)
		{
			int iCeliangDateIndexB = m_iDataPileTopPosB + fddbuf;
			if(iCeliangDateIndexB >= m_fVbufCeliangB.length)
				iCeliangDateIndexB = m_fVbufCeliangB.length-1;
			if(waveInfo.bDispModeV)
			{
				double ddbufB = m_fVbufCeliangB[iCeliangDateIndexB] * -1;
				dCeLiangValue = ddbufB * 2.5 * 1000.0 * 9.8/((double)(waveInfo.iSampHz * 3276800) * 1000.0 * m_dDevFangdaBeishu) * 100.0 * 3.0606060606060606;
			}
			else
			{
				double ddbufA = m_fAbufCeliangB[iCeliangDateIndexB] * -1;
				dCeLiangValue = ddbufA * 2.5 * 1000.0 * 9.8/(m_dDevFangdaBeishu * 3.2768E06) * 3.0606060606060606;
			}
			dCeLiangValue = dCeLiangValue * waveInfo.nSensorLMD2/100;
	        strbuf = declFmtdd.format(dCeLiangValue);
	        painttest.setColor(0xFF888888);
		}

		// Recomputed after the small-distance clamp, so a line at xmin reports 0 ms.
		fTime = fPos*2*1000/(float)(waveInfo.fWaveSpeed);
		int bosu;
		// Speed implied if the line marks the full length: 12.3 * 2000 / 3.08 ≈ 7990; at 0 ms it
		// falls back to fWaveSpeed.
		if(fTime > 0)
			bosu = (int)(waveInfo.fPileLenth*2*1000/fTime);
		else
			bosu = waveInfo.fWaveSpeed;
        
        painttest.setColor(0xFFFF0000);
      c.drawText(""+declFmtdd.format(fTime)+"ms"
      		, waveInfo.m_iCeLiangLineX+iOffsetdbuf, iaddr_y1+20, painttest);
      painttest.setColor(0xFF888888);
      c.drawText(""+strbuf +(waveInfo.bDispModeV ? "cm/s" : "m/s"+(char)0x00B2)
      		, waveInfo.m_iCeLiangLineX+iOffsetdbuf, iaddr_y1+36, painttest);
      
      if(onMyLongClickListener != null){
      	onMyLongClickListener.onDataInfo(declFmtdd.format(fPos), declFmtdd.format(fTime), String.valueOf(bosu), String.valueOf(0), strbuf);
      }
	}
	
	
	public void setSelect(boolean select)
	{
		isSelect = select;
    }
	
	private Bean_ChuiWaveInfo waveInfo;
	// 触屏
	private float lastX;
	private float lastY;
	private boolean isMove;
	private boolean bDownToListener = false;
	private final int TOUCH_SLOP = 5;
	// 上次移动重绘时间
	long m_lastMoveLongTime;
	int m_iMoveStartPosX; 			//移动时手指落下的位置
	int m_iCeLiangLineStartX0; 		//移动前测量线位置
	float m_fCeLiangLineMoNiPileBottom; 	//模拟桩下端
	float m_fCeLiangLineXmax; 				//测量线最大值
	float m_fCeLiangLineXmin;
	float m_fDotJiangeXiShu;
	private boolean bFanXiang;
	private Paint mZuoBiaoX;// 绘制坐标线笔
	
	
	/**
	 * Always consumes the event so the view receives the whole gesture; without data it does
	 * nothing.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (waveInfo == null) {
			return true;
		}
		float x = event.getX();
		float y = event.getY();
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		// An unselected view with a listener treats any press as a tap: it reports it and ignores
		// the moves that follow.
		if(onMyLongClickListener != null && !isSelect){
			bDownToListener = true;
			onMyLongClickListener.onClickListener();
			return true;
		}
			bDownToListener = false;
			isMove = false;
			lastX = x;
			lastY = y;
			TouchDown(x, y);
			// Long press fires after the system timeout unless a move past TOUCH_SLOP or the
			// finger lifting cancels it.
			postDelayed(runnable, ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_MOVE:
			if(bDownToListener)
				break;
			TouchMove(x, y);
			// TOUCH_SLOP is measured from the press point on either axis.
			if (!isMove) { // 如果x y轴移动大于最小距离，表示手势是移动，不是單击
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
	/**
	 * Origin and start are both the press x, so TouchMove puts the line right under the finger.
	 */
	private void TouchDown(float x, float y){
		m_iMoveStartPosX = (int) x;
		m_iCeLiangLineStartX0 = m_iMoveStartPosX;
	}
	
	private void TouchMove(float x, float y){
		// 两次画线要隔一定时间，防止重画太频繁，做个延时。
		long nLongtemp = System.currentTimeMillis();
		// Moves within 100 ms of the last applied one are dropped.
		if (nLongtemp - m_lastMoveLongTime > 100) {

			// Since both origins equal the press x, this reduces to the finger's current x: press
			// at 300 and move to 420 puts the line at 420.
			int ix = (int) (x - m_iMoveStartPosX);
			waveInfo.m_iCeLiangLineX = m_iCeLiangLineStartX0 + ix;
			if(waveInfo.m_iCeLiangLineX > m_fCeLiangLineXmax)
				waveInfo.m_iCeLiangLineX = (int)m_fCeLiangLineXmax;
			
			if(waveInfo.m_iCeLiangLineX < m_fCeLiangLineXmin)
				waveInfo.m_iCeLiangLineX = (int)m_fCeLiangLineXmin;
			
			invalidate();
			m_lastMoveLongTime = nLongtemp;
		}
	}
	
	/**
	 * Steps the line one pixel left, clamps it, and resets the drag origins to the new spot.
	 */
	public void leftMove(){
		if(waveInfo == null){
			return;
		}
		
		m_iMoveStartPosX = (int)waveInfo.m_iCeLiangLineX - 1;
		m_iCeLiangLineStartX0 = m_iMoveStartPosX ;
		waveInfo.m_iCeLiangLineX = m_iCeLiangLineStartX0;
		
		if(waveInfo.m_iCeLiangLineX > m_fCeLiangLineXmax)
			waveInfo.m_iCeLiangLineX = (int)m_fCeLiangLineXmax;
		
		if(waveInfo.m_iCeLiangLineX < m_fCeLiangLineXmin)
			waveInfo.m_iCeLiangLineX = (int)m_fCeLiangLineXmin;
		
		invalidate();
	}
	
	public void rightMove(){
		if(waveInfo == null){
			return;
		}
		
		// Clamps to the left bound first so a line below xmin steps from xmin.
		if(waveInfo.m_iCeLiangLineX < m_fCeLiangLineXmin)
			waveInfo.m_iCeLiangLineX = (int)m_fCeLiangLineXmin;
		
		m_iMoveStartPosX = (int)waveInfo.m_iCeLiangLineX + 1;
		m_iCeLiangLineStartX0 = m_iMoveStartPosX;
		waveInfo.m_iCeLiangLineX = m_iCeLiangLineStartX0;
		if(waveInfo.m_iCeLiangLineX > m_fCeLiangLineXmax)
			waveInfo.m_iCeLiangLineX = (int)m_fCeLiangLineXmax;
		
		if(waveInfo.m_iCeLiangLineX < m_fCeLiangLineXmin)
			waveInfo.m_iCeLiangLineX = (int)m_fCeLiangLineXmin;
		
		invalidate();
	}
	
	/**
	 * Reports the press point, not the current finger position.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if(onMyLongClickListener != null){
				onMyLongClickListener.onMyLongClickCoordinate(lastX, lastY);
			}
		}
	};
	
	// 长按测量回调
	private OnMyLongClickListener onMyLongClickListener;
	
	public void setOnMyLongClickListener(OnMyLongClickListener onMyLongClickListener){
		this.onMyLongClickListener = onMyLongClickListener;
	}
	
	/**
	 * Callbacks from touches and from each draw of the measurement line.
	 */
	public interface OnMyLongClickListener{
		/** 长按 触发 */
		void onMyLongClickCoordinate(float x, float y);
		/** 点击 */
		void onClickListener();
		/**
		 *
		 * @param juli 测量线处距离
		 * @param shijian 时间
		 * @param bosu 波速
		 * @param pingjun 固定传 "0"
		 * @param jiasudu 测量线处幅值
		 */
		void onDataInfo(String juli, String shijian, String bosu, String pingjun, String jiasudu);
	}
}
