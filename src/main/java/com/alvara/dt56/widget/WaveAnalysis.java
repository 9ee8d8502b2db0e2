/*
 * Draws one channel of a pile-strike waveform, as velocity or acceleration, above a to-scale pile
 * bar with a red measurement line that reports depth, two-way time and wave speed. Callers hand in
 * a Bean_ChuiWaveInfo through initDataList or setDataList, and this view writes pile length, wave
 * speed and defect removals back into that same object. Each onDraw recopies the raw samples,
 * reprocesses them in FomatDisp and paints the trace into an off-screen bitmap, then draws the
 * measurement line, pile, ticks, defects and peak label over it. Pile top sits at 3/20 of the
 * width, and touch or leftMove/rightMove moves the line. The bean must be set before the first
 * measure or draw, since both read it.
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
import com.alvara.dt56.base.BaseApp;
import com.alvara.dt56.bean.Bean_ChuiWaveInfo;
import com.alvara.dt56.math.Utl_SuanFa;
import com.alvara.dt56.utils.Utl_App;
import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.Utl_SP;

import java.text.DecimalFormat;

/**波形分析图*/
public class WaveAnalysis extends View
{

	/**
	 * Callback fired on every redraw of the measurement line with depth and time formatted to two
	 * decimals and speed as a whole number.
	 */
	public interface OnCeLiangDataInfo{
		public void onDataInfo(String pos, String time, String speed);
	}

	/**
	 * May stay null; myDrawCeliangLine checks it before calling.
	 */
	private OnCeLiangDataInfo onCeLiangDataInfo;
	
	public void setOnDataInfo(OnCeLiangDataInfo onCeLiangDataInfo) {
		this.onCeLiangDataInfo = onCeLiangDataInfo;
	}
	/**
	 * Also chooses which length scales the tick positions, defect X positions and end label: the
	 * bean's fPileLenth when true, the dragged fXuNiZhuangDiMi when false.
	 */
	private boolean bSetPileLength; //true:按设置的桩长计算

	private Paint  m_WavePaint;					 //波形笔
	private Paint  m_CursorPaint;				 //绘图笔
	private Paint mKeDuPaint;                   //刻度笔
	private Paint mZuoBiaoX;                    //坐标线笔

	/**
	 * 51 taps written by filterFirWin and read by LowFilter, so a design order above 50 would run
	 * past the array.
	 */
	double m_dWFh[]=new double[51] ;           //FIR滤波器系数
	/**
	 * Only index 0 of these two arrays is written, by JiSuanDispDotNum.
	 */
	int   iStartPos[]=new int[2];             //显示数据起始位置
	int   iStopPos[]=new int[2];             //显示数据停止位置

	/**
	 * Holds at most 50 ticks, which is why myDrawMoNiZhuang caps the tick count at 49 so index
	 * iKeduValidDotCnt stays in bounds.
	 */
	float fPileKeduLineX[]=new float[50];           //刻度线相对桩顶的X坐标(像素)
	float fPileKeduLineY[]=new float[50];           //刻度线对应的波形Y坐标(像素)
	/**
	 * Overwritten on every draw by myDrawMoNiZhuang from the step table keyed on pile length.
	 */
	float fKeduStepLenth = 0.5f;                     //刻度步长(米)

	//视图尺寸
	private int m_iDispWidth  = 200;
	/**
	 * These sizes stay at 200 until onMeasure runs, so geometry computed before layout is based on
	 * a 200 px square.
	 */
	private int m_iDispHeight = 200;

	/**
	 * Both buffers are rebuilt from the bean's integer arrays in initData and then replaced by the
	 * processed results in FomatDisp.
	 */
	float[]   m_fAbuf;				 //加速度数据
	float[]   m_fVbuf;				 //速度数据
	/**
	 * Four floats per segment, in the layout Canvas.drawLines expects.
	 */
	private float[]   fWaveArr;				 //波形线段坐标

	/**
	 * Held by reference, so the writes this view makes to fWaveSpeed, fPileLenth and queXianList
	 * are seen by whoever else holds the bean.
	 */
	Bean_ChuiWaveInfo   m_chuiDataPara;		 //锤波形数据和解析参数
	private boolean bFanXiang; //是否反向显示

	/**
	 * Counts tick intervals along the pile, so the ticks run from index 0 to this value inclusive.
	 */
	int iKeduValidDotCnt;          //有效刻度个数

	/**
	 * Set in FomatDisp to the largest absolute visible sample, never below 10; every trace and
	 * tick Y value is divided by it.
	 */
	float fMaxV;                   //当前波形的最大值
	/**
	 * Sample index that is drawn at the pile-top X; FomatDisp falls back to 5 when detection
	 * fails.
	 */
	int m_iDataPileTopPos;         //锤波形数据里桩顶位置

	/**
	 * Peak absolute acceleration among the visible samples, printed as a percentage of 32768.
	 */
	double  m_dKeduPerMax   ;     //百分比时刻度
	/**
	 * Peak value in physical units, computed in myDrawMoNiZhuang and printed by myDrawKeDuMax
	 * later in the same draw.
	 */
	double  m_dKeduY   ;     //幅值刻度
	double  m_dDevAmp;       //设备放大倍数

	Context mContext;
	int m_iCeLiangLineStartX0;		//测量线拖动起始位置
	/**
	 * Lets TouchMove redraw at most once every 50 ms.
	 */
	long m_lastMoveLongTime;		//防止频繁调用onDraw，需要间隔一定的时间
	/**
	 * Pixels per sample, m_fEndPoint divided by the sample count spanned by the pile length.
	 */
	float m_fDotJiangeXiShu;		//点间隔系数(像素/点)
	/**
	 * Off-screen layer for the trace; drawBg allocates it and binds topCanvas to it, and it is
	 * kept unchanged while a touch is down.
	 */
	private Bitmap topBitMap;
	private Canvas topCanvas = new Canvas();

	/**
	 * Selects the B-channel sample arrays, line colour and second sensor value.
	 */
	boolean bWaveB;
	boolean m_bDispModeV;
	/**
	 * The line is clamped between these two X limits; setPILE_SET_STATE moves them.
	 */
	float m_fCeLiangLineXmax;		//测量线最大范围
	float m_fCeLiangLineXmin;		//测量线最小范围
	float m_fStartPoint;					//桩顶刻度线与视图左边的距离
	float m_fEndPoint;						//桩顶至模拟桩底的像素宽度
	float m_fCeLiangLineMoNiPileBottom;   //模拟桩底X坐标
	/**
	 * In state 0 dragging the line moves the pile-bottom X along with it, which stretches the
	 * drawn pile.
	 */
	int m_fZhuangDingTuoDong;			  //桩顶X坐标
	int m_fZhuangDiTuoDong;				  //桩底X坐标(可拖动)
	int m_iCeLiangLineX = 1;	      //测量线位置，像素
	/**
	 * Sample offset from pile top to pile bottom, set by setiBottomPos from the stored measured
	 * length and speed.
	 */
	private int iBottomPos;					//对应桩底的数据位置(起点为桩顶)
	float fXuNiZhuangDiMi;	  //虚拟桩底米数 用于桩底指示线与拖动计算
	float fXuNiZhuangDingMi;
	/**
	 * Only 0 and 1 have behaviour here; any other value falls through to the state-1 branches in
	 * most methods.
	 */
	private int PILE_SET_STATE; //0:设置桩长状态 1:查看状态
	/**
	 * Recomputed on every draw while in state 0 and used as the divisor for the state-1 readouts,
	 * the defect times and the time labels.
	 */
	private int m_fPileBottomWaveSpeed;
	/**
	 * These three values are only stored while the state is not 1, so view mode shows live
	 * readings without overwriting them.
	 */
	float fCeliangPos;//测量到的桩长
	float fCeliangTime = 0f; //测量到的时间
	float fCeliangSpeed = 0f;//测量到的波速
	/**
	 * Top of the pile bar, at 25/30 of the height; for example 250 px on a 300 px view.
	 */
	int m_zhuang_y;   //模拟桩Y坐标
	/**
	 * Start position for keyboard stepping; kept in step with the line after touches and state
	 * changes.
	 */
	int m_iMoveStartPosX;//测量线位置(像素)，用于触摸和按键移动
	/**
	 * True between ACTION_DOWN and ACTION_UP; initData and FomatDisp return early while it is set.
	 */
	private boolean isOnTouch = false;
	DecimalFormat declFmtdd = new DecimalFormat("0.00");
	DecimalFormat decimalFormat=new DecimalFormat("0.0");

	public int getM_fPileBottomWaveSpeed() {
		return m_fPileBottomWaveSpeed;
	}
	
	/**
	 * Writes through to the bean's wave speed as well as the field, then redraws.
	 */
	public void setM_fPileBottomWaveSpeed(int m_fPileBottomWaveSpeed) {
		this.m_fPileBottomWaveSpeed = m_fPileBottomWaveSpeed;
		m_chuiDataPara.fWaveSpeed=m_fPileBottomWaveSpeed;
		invalidate();
	}

	public void setbSetPileLength(boolean bSetPileLength) {
		this.bSetPileLength = bSetPileLength;
		invalidate();
	}

	/**
	 * State 0 puts the line on the pile bottom and lets it run to 5 px from the right edge. State
	 * 1 keeps the line where it is and confines it to the pile span.
	 */
	public void setPILE_SET_STATE(int process){
		PILE_SET_STATE = process;	
			
			if(PILE_SET_STATE == 0 ){//设置桩长状态
				m_fCeLiangLineXmax = m_iDispWidth - 5 ;
				m_iCeLiangLineX = m_fZhuangDiTuoDong;
				m_fCeLiangLineXmin = m_fZhuangDingTuoDong;
			}else if(PILE_SET_STATE == 1){//查看状态
				m_fCeLiangLineXmax = m_fZhuangDiTuoDong ;
				m_fCeLiangLineXmin = m_fZhuangDingTuoDong;
			}


			// Resynchronises keyboard stepping with wherever the line now sits.
			m_iMoveStartPosX = m_iCeLiangLineX;
			invalidate();
			
	}
	
	/**
	 * Every constructor stores the context before init(), because init sizes text through
	 * mContext.
	 */
	public WaveAnalysis(final Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	public WaveAnalysis(final Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		init();
	}
	public WaveAnalysis(Context context)
	{
		super(context);
		mContext = context;

		init();
	}
	
	/**
	 * iSampHz is treated as kHz, so the period is in seconds. For example, 20 kHz, 10 m and 4000
	 * m/s give 2*10/4000 = 0.005 s / 0.00005 s = 100 samples. fCeliangSpeed must be nonzero.
	 */
	private void setiBottomPos()   //这个是在滤波后才取得数据，不用传入数据了
	{
		float fZhouqi=1/((float)m_chuiDataPara.iSampHz)/1000;			//单位:秒
		iBottomPos = (int)(fCeliangPos*2/fCeliangSpeed/fZhouqi);		//对应桩底的数据位置(起点为桩顶)
	}
	
	public float getfXuNiZhuangDiMi() {
		return fXuNiZhuangDiMi;
	}

	/**
	 * Also replaces the bean's fPileLenth, so every later scaling against the bean length uses the
	 * new value.
	 */
	public void setfXuNiZhuangDiMi(float fXuNiZhuangDiMi) {
		this.fXuNiZhuangDiMi = fXuNiZhuangDiMi;
		m_chuiDataPara.fPileLenth=fXuNiZhuangDiMi;
		this.invalidate();
	}

	/**
	 * Recomputes the whole layout from the measured size and resets the line to the pile bottom
	 * and the virtual length to the bean's, so a relayout discards any dragging. For example,
	 * width 800 gives pile top 120, pile span 520, pile bottom 640 and a line maximum of 795.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		m_iDispWidth = getMeasuredWidth();
		m_iDispHeight = getMeasuredHeight();
		m_zhuang_y = m_iDispHeight*25/30;
		m_fCeLiangLineXmax = m_iDispWidth-5;
		m_fStartPoint = m_iDispWidth*3.0f/20;				//桩顶刻度线与视图左边的距离
		if(!m_chuiDataPara.bWaveWidthShouSuo)
			m_fEndPoint = m_iDispWidth*13.0f/20;
		else
			m_fEndPoint = m_iDispWidth*Utl_Common.m_nzhuangzhanbiList[BaseApp.getInstance().iZhuangZhanBi]/20.0f;
		m_fCeLiangLineMoNiPileBottom=m_fStartPoint+m_fEndPoint;				//模拟桩底X坐标
		m_fZhuangDingTuoDong=(int)m_fStartPoint;
		m_fZhuangDiTuoDong=(int)(m_fEndPoint+m_fStartPoint);
		m_iCeLiangLineX=(int) m_fCeLiangLineMoNiPileBottom;
		fXuNiZhuangDiMi=m_chuiDataPara.fPileLenth;
		fXuNiZhuangDingMi=0;
		m_iMoveStartPosX = m_iCeLiangLineX;
	}

	/**
	 * Repeats the onMeasure geometry because it may run after layout. It returns the line to the
	 * pile bottom and seeds the measured length and speed from the bean, which setiBottomPos
	 * relies on.
	 */
	public void setDataList(Bean_ChuiWaveInfo list,boolean bWaveB)
	{
		m_chuiDataPara = list;
		this.bWaveB = bWaveB;

		m_fStartPoint = m_iDispWidth*3.0f/20;				//桩顶刻度线与视图左边的距离
		if(!m_chuiDataPara.bWaveWidthShouSuo)
			m_fEndPoint = m_iDispWidth*13.0f/20;
		else
			m_fEndPoint = m_iDispWidth*Utl_Common.m_nzhuangzhanbiList[BaseApp.getInstance().iZhuangZhanBi]/20.0f;
		m_fCeLiangLineMoNiPileBottom=m_fStartPoint+m_fEndPoint;				//模拟桩底X坐标
		
		/*默认值*/
		m_fZhuangDingTuoDong=(int)m_fStartPoint;
		m_fZhuangDiTuoDong=(int)(m_fEndPoint+m_fStartPoint);
		
		m_fCeLiangLineXmax = m_iDispWidth-5;
		//模拟桩底始终代表桩底
		fXuNiZhuangDiMi=m_chuiDataPara.fPileLenth;
		
		fXuNiZhuangDingMi=0;
		m_fCeLiangLineXmin = m_fZhuangDingTuoDong;
		m_iCeLiangLineX = m_fZhuangDiTuoDong;
		fCeliangPos = m_chuiDataPara.fPileLenth;
		fCeliangSpeed = m_chuiDataPara.fWaveSpeed;
		invalidate();
	}
	
	public void initDataList(Bean_ChuiWaveInfo list)
	{
		m_chuiDataPara = list;
		/*单传感器且触发通道不为0时为B线*/
		if(m_chuiDataPara.bDoubleSensor || m_chuiDataPara.iChufaTongdao==0){
			bWaveB = false;
		}else{
			bWaveB = true;
		}
		m_fStartPoint = m_iDispWidth*3.0f/20;				//桩顶刻度线与视图左边的距离
		if(!m_chuiDataPara.bWaveWidthShouSuo)
			m_fEndPoint = m_iDispWidth*13.0f/20;
		else
			m_fEndPoint = m_iDispWidth*Utl_Common.m_nzhuangzhanbiList[BaseApp.getInstance().iZhuangZhanBi]/20.0f;
		m_fCeLiangLineMoNiPileBottom=m_fStartPoint+m_fEndPoint;				//模拟桩底X坐标
		
		/*默认值*/
		m_fZhuangDingTuoDong=(int)m_fStartPoint;
		m_fZhuangDiTuoDong=(int)(m_fEndPoint+m_fStartPoint);
		m_fCeLiangLineXmax = m_iDispWidth-5;
		
		fXuNiZhuangDiMi=m_chuiDataPara.fPileLenth;
		fXuNiZhuangDingMi=0;
		m_fCeLiangLineXmin = m_fZhuangDingTuoDong;

		fCeliangPos = m_chuiDataPara.fPileLenth;
		fCeliangSpeed = m_chuiDataPara.fWaveSpeed;
		m_iCeLiangLineX = m_fZhuangDiTuoDong;
		invalidate();
	}
	
	/**
	 * Swaps the bean without touching geometry, the line or the channel choice.
	 */
	public void setDataList(Bean_ChuiWaveInfo list)
	{
		m_chuiDataPara = list;
		invalidate();
	}
	
	/**
	 * Runs at the start of every draw so processing always starts from the bean's raw integers
	 * rather than last frame's filtered floats. Both buffers are sized from the velocity array, so
	 * the acceleration array must be at least that long.
	 */
	private void initData()
	{
		if (isOnTouch) {
			return;
		}
		m_bDispModeV = m_chuiDataPara.bDispModeV;
		m_dDevAmp = m_chuiDataPara.iDevFangdaBeishu;
		if(bWaveB){
			m_fVbuf = new float[m_chuiDataPara.iVDatB.length];
			m_fAbuf = new float[m_chuiDataPara.iVDatB.length];
			for(int i=0; i<m_fVbuf.length; i++)
			{
				m_fVbuf[i] = m_chuiDataPara.iVDatB[i];
				m_fAbuf[i] = m_chuiDataPara.iADatB[i];
			}
		}else{
			m_fVbuf = new float[m_chuiDataPara.iVDat.length];
			m_fAbuf = new float[m_chuiDataPara.iVDat.length];
			
			for(int i=0; i<m_fVbuf.length; i++)
			{
				m_fVbuf[i] = m_chuiDataPara.iVDat[i];
				m_fAbuf[i] = m_chuiDataPara.iADat[i];
			}

		}

		// The reverse-display flag comes from stored settings on every draw, with false when it is
		// unset.
		bFanXiang = Utl_SP.getData("wave_fanxiang", false).booleanValue();


	}
	/**
	 * The default state 0 makes the first drag move the pile bottom.
	 */
	private void init()
	{
		//默认点击状态为设置桩长模式
		PILE_SET_STATE = 0;
	
		m_CursorPaint = new Paint();
		m_CursorPaint.setAntiAlias(true);

		//测量线移动状态初始化
		m_iCeLiangLineX = 0;
		m_lastMoveLongTime = 0;
		
		m_WavePaint = new Paint();

		m_WavePaint.setStyle(Paint.Style.STROKE);
		m_WavePaint.setColor(Color.BLACK);
		m_WavePaint.setStrokeWidth(2.0f);

		m_WavePaint.setAntiAlias(false);
		m_WavePaint.setColor(Color.BLACK);

		mKeDuPaint = new Paint();
		mKeDuPaint.setAntiAlias(true);
		mKeDuPaint.setTextSize(Utl_App.px2dip(mContext, 20));   //刻度
		mKeDuPaint.setColor(Color.BLACK);
		mZuoBiaoX = new Paint();
		mZuoBiaoX.setColor(0xFF979797);
		mZuoBiaoX.setStrokeWidth(1);
		mZuoBiaoX.setAntiAlias(false);
		
	}
	
	/**
	 * The order matters: drawBg must create the bitmap before FomatDisp draws into it. FomatDisp
	 * sets fMaxV, the pile-top index and pixel spacing that myDrawMoNiZhuang uses.
	 * myDrawCeliangLine refreshes m_fPileBottomWaveSpeed before the defect and time labels divide
	 * by it, and myDrawMoNiZhuang computes m_dKeduY before myDrawKeDuMax prints it.
	 */
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		canvas.drawColor(Color.WHITE);
		initData();
		drawBg();
		myDrawZuoBiao(canvas);
		FomatDisp(canvas, topCanvas);
		canvas.drawBitmap(topBitMap,0,0,m_CursorPaint);
		myDrawCeliangLine(canvas);
		myDrawMoNiZhuang(canvas);
		myDrawKeDuMax(canvas);
	}
	
	/*绘制x轴*/
	private void myDrawZuoBiao(Canvas canvas){
		// Lies on the same half-height baseline that sample value 0 maps to.
		canvas.drawLine(0, m_iDispHeight/2, m_iDispWidth, m_iDispHeight/2, mZuoBiaoX);
	}


	/**
	 * Created on the first draw and again whenever the view size changes.
	 */
	private void drawBg() {
		// Reallocates only when the size changes, so the trace layer survives ordinary redraws.
		if(topBitMap == null || topBitMap.getWidth() != m_iDispWidth || topBitMap.getHeight() != m_iDispHeight){
			topBitMap = Bitmap.createBitmap(m_iDispWidth,m_iDispHeight, Bitmap.Config.ARGB_4444);
			topCanvas.setBitmap(topBitMap);
		}
	}



	private void myDrawKeDuMax(Canvas canvas) {
		String strbuf;

		// The label starts at 4/5 of the width and 1/8 of the height, in the stored colour of the
		// active channel.
		int x = m_iDispWidth-m_iDispWidth/5;
		if(bWaveB){
			mKeDuPaint.setColor(mContext.getResources().getColor(Utl_SP.getData(Utl_Common.Color_Line2, Integer.valueOf(R.color.line_color2)).intValue()));
		}else{
			mKeDuPaint.setColor(mContext.getResources().getColor(Utl_SP.getData(Utl_Common.Color_Line1, Integer.valueOf(R.color.line_color1)).intValue()));
		} 

		// Amplitude mode 0 prints physical units; any other mode prints the peak as a percentage
		// of 32768, for example 16384 giving 50.00%.
		if (m_chuiDataPara.iFuzhiXianshi == 0) {
			if(m_chuiDataPara.bDispModeV){
				strbuf = declFmtdd.format(m_dKeduY) + "cm/s";
			}else{
				strbuf = declFmtdd.format(m_dKeduY) + "m/s²";
			}
		}else{
			double dKeduPer = (m_dKeduPerMax / 32768) * 100;
			strbuf = declFmtdd.format(dKeduPer) + "%";
		}

		canvas.drawText("Max:" + strbuf, x, m_iDispHeight / 8, mKeDuPaint);
	}

	void myDrawCeliangLine(Canvas canvas){
		Paint painttest=new Paint();
		painttest.setColor(Color.RED);
		painttest.setStrokeWidth(2);
		painttest.setAntiAlias(false);
		painttest.setTextSize(15);

		// The line runs from the top of the view down to the pile bar.
		canvas.drawLine(m_iCeLiangLineX, 0, m_iCeLiangLineX, m_zhuang_y, painttest);
		Log.i("main", "**********************" + m_iCeLiangLineX);
		float fTime=0f;
		float fPos=0f;
		float fBSpeed=0f;
		if(PILE_SET_STATE == 0){
	         if(bSetPileLength){
	        		fPos = m_chuiDataPara.fPileLenth*(float) (m_iCeLiangLineX-m_fZhuangDingTuoDong)/(float)(m_fZhuangDiTuoDong-m_fZhuangDingTuoDong);
	    			fTime = (2*fXuNiZhuangDiMi)*1000/m_chuiDataPara.fWaveSpeed;
	    			m_fPileBottomWaveSpeed = (int)(2 * fPos *1000 / fTime);
	    			fBSpeed = m_fPileBottomWaveSpeed;
	         }else{
	        		// Reports the full virtual length, its two-way time at the bean speed and that
	        		// speed unchanged.
	        		fPos = fXuNiZhuangDiMi;
	    			fTime = (2*fXuNiZhuangDiMi)*1000/m_chuiDataPara.fWaveSpeed;
	    			m_fPileBottomWaveSpeed  = m_chuiDataPara.fWaveSpeed;
	    			fBSpeed = m_fPileBottomWaveSpeed;
	         }

		}else{
			if(bSetPileLength){
				fPos = m_chuiDataPara.fPileLenth*(float) (m_iCeLiangLineX-m_fZhuangDingTuoDong)/(float)(m_fZhuangDiTuoDong-m_fZhuangDingTuoDong);
				// The time comes from the stored pile-bottom speed, so the recomputed speed rounds
				// back to that value. With the line on the pile top the time is 0 and the bean
				// speed is shown instead.
				double mytime=fPos*2.0*1000/(double)m_fPileBottomWaveSpeed;
				fTime = (float) mytime;

				if(fTime>0){
					fBSpeed = Math.round(fPos*2.0*1000/fTime);
				}else{
					fBSpeed=m_chuiDataPara.fWaveSpeed;
				}
			}else{
				float left_dis = fXuNiZhuangDiMi*(m_iCeLiangLineX-m_fZhuangDingTuoDong)/(m_fZhuangDiTuoDong-m_fZhuangDingTuoDong);
				fPos = left_dis;
				fTime = (2*fPos)*1000/m_fPileBottomWaveSpeed;

				float model_pile = (m_iCeLiangLineX-m_fStartPoint)*fXuNiZhuangDiMi/(m_fCeLiangLineMoNiPileBottom-m_fStartPoint);
				float modelTime = (2*(m_iCeLiangLineX-m_fZhuangDingTuoDong)*model_pile/(m_fZhuangDiTuoDong-m_fZhuangDingTuoDong))*1000/m_fPileBottomWaveSpeed;
				if(modelTime>0){
					fBSpeed = Math.round(2*left_dis*1000/modelTime);
				}else{
					fBSpeed=m_fPileBottomWaveSpeed;
				}
			}
		}

		// Rounds sub-0.01 readings to zero so the labels never show tiny or negative values.
		if(fPos < 0.01){
			fPos = 0;
		}
		if(fTime < 0.01){
			fTime = 0;
		}
		//存储测量数据
		if(PILE_SET_STATE != 1){
			fCeliangPos = fPos;
			fCeliangTime = fTime;
			fCeliangSpeed = fBSpeed;
		}
        // Three labels stacked 20 px apart, 10 px right of the line.
        canvas.drawText("L: " + declFmtdd.format(fPos) + " m", m_iCeLiangLineX + 10,20, painttest);
        canvas.drawText("T: "+ declFmtdd.format(fTime) + " ms",m_iCeLiangLineX + 10,40, painttest);
  
        int my_BSpeed = (int)fBSpeed;
        canvas.drawText("C: "+ my_BSpeed + " m/s",m_iCeLiangLineX + 10,60, painttest);

        if(null != onCeLiangDataInfo){
        	onCeLiangDataInfo.onDataInfo(declFmtdd.format(fPos), declFmtdd.format(fTime), String.valueOf(my_BSpeed));
        }
	}

	//计算测量点的长度
	public float getCeliangPoint(){
		float fDispModel = m_iDispWidth/8;
		float iCeliangDateIndex = m_iDataPileTopPos + (m_iCeLiangLineX - fDispModel)/m_fDotJiangeXiShu;
		// The line's fraction of the span between pile top and pile bottom, times the bean's pile
		// length; the same formula as the state-0 readout with bSetPileLength.
		return m_chuiDataPara.fPileLenth*(float) (m_iCeLiangLineX-m_fZhuangDingTuoDong)/(float)(m_fZhuangDiTuoDong-m_fZhuangDingTuoDong);
	}

	void myDrawMoNiZhuang(Canvas canvas){
		float fWaveSpeed=m_chuiDataPara.fWaveSpeed;//桩中波速
		float fPingLv=m_chuiDataPara.iSampHz;
		float fMaxDispHigh=m_iDispHeight*0.4f;       //最大幅值显示高度
		float fDispBaseLine=m_iDispHeight*0.5f;      //波形基线位置
		float fZhouqi=1.0f/fPingLv/1000;			//单位:秒
		// Samples spanned by two-way travel along the pile; for example, 10 m at 4000 m/s and 20
		// kHz gives 100.
		float	fYouXiaoDotCnt = m_chuiDataPara.fPileLenth*2/fWaveSpeed/fZhouqi;  //桩长对应的有效数据点

		// The clamp writes back into the bean, but fYouXiaoDotCnt above was computed before it.
		if(m_chuiDataPara.fPileLenth<1){
			m_chuiDataPara.fPileLenth=1;
		}
		//根据桩长选择刻度步长
		if(m_chuiDataPara.fPileLenth<2){
			fKeduStepLenth=0.1f;
		}
		if(m_chuiDataPara.fPileLenth>=2 && m_chuiDataPara.fPileLenth<5){
			fKeduStepLenth=0.2f;
		}
		if(m_chuiDataPara.fPileLenth>=5 && m_chuiDataPara.fPileLenth<8){
			fKeduStepLenth=0.3f;
		}
		if(m_chuiDataPara.fPileLenth>=8 && m_chuiDataPara.fPileLenth<15){
			fKeduStepLenth=0.5f;
		}
		if(m_chuiDataPara.fPileLenth>=15 && m_chuiDataPara.fPileLenth<30){
			fKeduStepLenth=1.0f;
		}
		if(m_chuiDataPara.fPileLenth>=30 && m_chuiDataPara.fPileLenth<50){
			fKeduStepLenth=2.0f;
		}
		if(m_chuiDataPara.fPileLenth>=50 && m_chuiDataPara.fPileLenth<80){
			fKeduStepLenth=2.5f;
		}
		if(m_chuiDataPara.fPileLenth>=80){
			fKeduStepLenth=5.0f;
		}
		float pileLen;
		if(bSetPileLength){
			pileLen = m_chuiDataPara.fPileLenth;
		}else{
			pileLen = fXuNiZhuangDiMi;
		}
		// The 0.001 keeps a length such as 9.9999 m from losing its last tick to truncation.
		iKeduValidDotCnt = (int)((pileLen+0.001)/fKeduStepLenth);
		if(iKeduValidDotCnt>=50){
			iKeduValidDotCnt=49;
		}

		float fMiYouXiaoDotCnt = fXuNiZhuangDiMi*2/fWaveSpeed/fZhouqi;  //虚拟桩长对应的有效数据点
		// Sample index under the pile-top X; it equals m_iDataPileTopPos while the pile top has
		// not moved from m_fStartPoint.
		float iCeliangDateIndex = m_iDataPileTopPos + (m_fZhuangDingTuoDong-m_fStartPoint)/m_fDotJiangeXiShu;
		int mpc;
		//计算每个刻度对应的坐标
		for(mpc = 0; mpc <= iKeduValidDotCnt; mpc++){
			// Negative indices clamp to 0; indices past the buffer put that tick on the baseline.
			int iposbufItem = (int)((float)(mpc*fMiYouXiaoDotCnt*(fKeduStepLenth+0.001)/pileLen) + iCeliangDateIndex);
			if(iposbufItem<0){
				iposbufItem=0;
			}
			// Stored relative to the pile top and spread evenly across m_fEndPoint, whatever the
			// dragged pile length.
			fPileKeduLineX[mpc] = m_fEndPoint*mpc/iKeduValidDotCnt;
			// Uses the same scaling as the trace: the sample over fMaxV times 40% of the height,
			// about the midline, and negated when reversed.
			if(iposbufItem>=m_fVbuf.length){
				fPileKeduLineY[mpc] = m_iDispHeight/2;
			}else if(m_bDispModeV){
				if(bFanXiang){
					fPileKeduLineY[mpc] = m_fVbuf[iposbufItem]*fMaxDispHigh*-1.0f/fMaxV+fDispBaseLine;
				}else{
					fPileKeduLineY[mpc] = m_fVbuf[iposbufItem]*fMaxDispHigh/fMaxV+fDispBaseLine;
				}
			}else if(bFanXiang){
				fPileKeduLineY[mpc] = m_fAbuf[iposbufItem]*fMaxDispHigh*-1.0f/fMaxV+fDispBaseLine;
			}else{
				fPileKeduLineY[mpc] = m_fAbuf[iposbufItem]*fMaxDispHigh/fMaxV+fDispBaseLine;
			}
		}
		// The fPileLenth factors cancel, so the last tick reads the sample one pile-length of
		// travel past the pile top and overwrites the loop's last entry.
		int iposbuf = m_iDataPileTopPos + (int)(m_chuiDataPara.fPileLenth*fYouXiaoDotCnt/m_chuiDataPara.fPileLenth);
		if(iposbuf>=m_fVbuf.length){
			fPileKeduLineY[iKeduValidDotCnt] = m_iDispHeight/2;
		}else if(m_bDispModeV){
			fPileKeduLineY[iKeduValidDotCnt] = m_fVbuf[iposbuf]*fMaxDispHigh*(bFanXiang ? -1.0f : 1.0f)/fMaxV+fDispBaseLine;
		}else{
			fPileKeduLineY[iKeduValidDotCnt] = m_fAbuf[iposbuf]*fMaxDispHigh*(bFanXiang ? -1.0f : 1.0f)/fMaxV+fDispBaseLine;
		}
		fPileKeduLineX[iKeduValidDotCnt] = m_fEndPoint*m_chuiDataPara.fPileLenth/m_chuiDataPara.fPileLenth;

		//最大幅值刻度
		if(m_bDispModeV){
			// Converts fMaxV to display units from the gain, the fixed factors shown and, in
			// velocity mode only, the sample rate.
			m_dKeduY = fMaxV*2.5*1000*9.8/(m_chuiDataPara.iSampHz*3276800*1000.0*m_dDevAmp)*100*3.0606060606060606;
		}else{
			m_dKeduY = fMaxV*2.5*1000*9.8/(m_dDevAmp*3.2768E06)*3.0606060606060606;
		}
		// Then scaled by the active channel's sensor value divided by 100.
		if(bWaveB){
			m_dKeduY = m_dKeduY*m_chuiDataPara.nSensorLMD2/100.0;
		}else{
			m_dKeduY = m_dKeduY*m_chuiDataPara.nSensorLMD1/100.0;
		}

		//模拟桩
		float y1 = m_zhuang_y;
		float y2 = y1 + 19;
		Paint painttest = new Paint();
		painttest.setStrokeWidth(2);
		painttest.setStyle(Paint.Style.FILL);
		painttest.setAntiAlias(true);
		painttest.setColor(0xFF000773);
		// Filled bar 19 px high from the pile-top X to the current pile-bottom X.
		canvas.drawRect(m_fZhuangDingTuoDong, y1, m_fZhuangDiTuoDong, y2, painttest);
		float fDispModel = m_iDispWidth/8;

		//缺陷位置及标记
		for(int i1 = 0; i1 < m_chuiDataPara.queXianList.size(); i1++){
			float quexianX;
			if(bSetPileLength){
				quexianX = m_chuiDataPara.queXianList.get(i1).position*(m_fZhuangDiTuoDong-m_fZhuangDingTuoDong)/m_chuiDataPara.fPileLenth + m_fZhuangDingTuoDong;
			}else{
				quexianX = m_chuiDataPara.queXianList.get(i1).position*(m_fZhuangDiTuoDong-m_fZhuangDingTuoDong)/fXuNiZhuangDiMi + m_fZhuangDingTuoDong;
				if(m_chuiDataPara.queXianList.get(i1).position > fXuNiZhuangDiMi){
					m_chuiDataPara.queXianList.remove(i1);
					i1--;
					continue;
				}
			}
			// The guide line and labels come first, then a marker whose pattern depends on
			// typeItem; types outside 0–6 get no marker.
			quexianLine(canvas, painttest, quexianX, m_chuiDataPara.queXianList.get(i1).position);
			if(m_chuiDataPara.queXianList.get(i1).typeItem == 0){
				painttest.setColor(Color.WHITE);
				canvas.drawRect(quexianX-6, y1, quexianX+8, y2, painttest);
				painttest.setColor(0xFF000773);
				canvas.drawRect(quexianX-6, y1+2, quexianX+8, y2-2, painttest);
			}else if(m_chuiDataPara.queXianList.get(i1).typeItem == 5){
				painttest.setColor(0xFF000773);
				canvas.drawRect(quexianX-6, y1-5, quexianX+8, y2+5, painttest);
			}else if(m_chuiDataPara.queXianList.get(i1).typeItem == 3){
				painttest.setColor(Color.WHITE);
				canvas.drawRect(quexianX-6, y1, quexianX+6, y2, painttest);
			}else if(m_chuiDataPara.queXianList.get(i1).typeItem == 2){
				painttest.setColor(Color.WHITE);
				canvas.drawRect(quexianX-6, y1+2, quexianX+8, y2-2, painttest);
				painttest.setColor(0xFF000773);
				canvas.drawLine(quexianX-6, y1+6, quexianX+8, y1+6, painttest);
				canvas.drawLine(quexianX-6, y2-6, quexianX+8, y2-6, painttest);
				canvas.drawLine(quexianX-2, y1+2, quexianX-2, y2-2, painttest);
				canvas.drawLine(quexianX+4, y1+2, quexianX+4, y2-2, painttest);
			}else if(m_chuiDataPara.queXianList.get(i1).typeItem == 6){
				painttest.setColor(Color.WHITE);
				canvas.drawRect(quexianX-6, y1+4, quexianX+5, y1+8, painttest);
				canvas.drawRect(quexianX-4, y2-8, quexianX+8, y2-4, painttest);
			}else if(m_chuiDataPara.queXianList.get(i1).typeItem == 4){
				painttest.setColor(Color.WHITE);
				canvas.drawLine(quexianX, y1+2, quexianX, y2-6, painttest);
				canvas.drawLine(quexianX+3, y1+4, quexianX+3, y2-4, painttest);
				canvas.drawLine(quexianX+6, y1+6, quexianX+6, y2-2, painttest);
			}else if(m_chuiDataPara.queXianList.get(i1).typeItem == 1){
				painttest.setColor(Color.WHITE);
				canvas.drawLine(quexianX-6, y1+2, quexianX+8, y2-2, painttest);
				canvas.drawLine(quexianX+8, y1+2, quexianX-6, y2-2, painttest);
			}
		}

		//画长度刻度数值(旋转绘制)
		canvas.save();
		// After translating to the pile-top start at the bar top and rotating by -90°, a point (x,
		// y) lands at (y, -x) on screen, so drawText(-47, startX) sits startX px right and 47 px
		// below.
		canvas.translate(m_fStartPoint, y1);
		canvas.rotate(-90);
		Paint paint=new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(Utl_App.px2dip(mContext, 16));
		paint.setColor(Color.rgb(0, 0, 200));
		float fWaveTimeKeDu;
		float fBuf;
		String strbuf;

		// Labels every second tick and stops within 10 px of the last tick, leaving room for the
		// end label.
		for( mpc = 0; mpc <= iKeduValidDotCnt; mpc += 2){
			if(fPileKeduLineX[mpc] > fPileKeduLineX[iKeduValidDotCnt]-10){
				break;
			}
			fBuf = fKeduStepLenth*mpc;
			strbuf = decimalFormat.format(fBuf);
				if(PILE_SET_STATE == 0){
					// Adds the pile-top shift plus a per-tick share of how far the dragged span
					// differs from m_fEndPoint. For example, with top 120, bottom 500 and end 520,
					// each tick moves -140/24 px.
					float startX = m_fZhuangDingTuoDong - m_fStartPoint + fPileKeduLineX[mpc] + (m_fZhuangDiTuoDong - (m_fZhuangDingTuoDong + m_fEndPoint))*1.0f/iKeduValidDotCnt * mpc + 5;
					// Two-digit values start further out so they stay aligned.
					if(fBuf <10){  
						canvas.drawText(strbuf, -47, startX, paint);	
					}else{
						canvas.drawText(strbuf, -54, startX, paint);
					}
				}else{
					float startX = m_fZhuangDingTuoDong - m_fStartPoint + fPileKeduLineX[mpc] + (m_fZhuangDiTuoDong - (m_fZhuangDingTuoDong + m_fEndPoint))*1.0f/iKeduValidDotCnt * mpc + 5;
					if(fBuf <10){
						canvas.drawText(strbuf, -47, startX, paint);	
					}else{
						canvas.drawText(strbuf, -54, startX, paint);
					}					
				}
		}
		
		//只画桩长最大值
		float drawEnd_x;
		paint.setColor(Color.rgb(0, 0, 200));
		strbuf = declFmtdd.format(fXuNiZhuangDiMi);    //名义桩长
		
		if(PILE_SET_STATE == 0){
			if(bSetPileLength){
	         strbuf = declFmtdd.format(m_chuiDataPara.fPileLenth);
	     }else{
	         strbuf = declFmtdd.format(fXuNiZhuangDiMi);
	     }
			// Since the last tick X equals m_fEndPoint, this reduces to pile bottom minus start
			// point plus 5, which places the label at the pile bottom.
			drawEnd_x = m_fZhuangDingTuoDong - m_fStartPoint + fPileKeduLineX[iKeduValidDotCnt] +(m_fZhuangDiTuoDong - (m_fZhuangDingTuoDong + m_fEndPoint))*1.0f/iKeduValidDotCnt * iKeduValidDotCnt + 5;
			if((bSetPileLength ? m_chuiDataPara.fPileLenth : fXuNiZhuangDiMi)<10){
				canvas.drawText(strbuf, -54, drawEnd_x, paint);
			}else{
				canvas.drawText(strbuf, -60, drawEnd_x, paint);
			}
		}else{
			if(bSetPileLength){
		         strbuf = declFmtdd.format(m_chuiDataPara.fPileLenth);
		      }
			drawEnd_x = m_fZhuangDingTuoDong - m_fStartPoint + fPileKeduLineX[iKeduValidDotCnt] +(m_fZhuangDiTuoDong - (m_fZhuangDingTuoDong + m_fEndPoint))*1.0f/iKeduValidDotCnt * iKeduValidDotCnt + 5;
			if((bSetPileLength ? m_chuiDataPara.fPileLenth : fXuNiZhuangDiMi)<10){
				canvas.drawText(strbuf, -54, drawEnd_x, paint);
			}else{
				canvas.drawText(strbuf, -60, drawEnd_x, paint);
			}
		}
		
		 canvas.restore();
		
		painttest.setColor(0xFF666666);
		painttest.setTextSize(Utl_App.px2dip(mContext, 16));
		// Axis captions sit 100 px left of the pile top: times on the row 75 px below the bar and
		// lengths on the bar.
		canvas.drawText(mContext.getResources().getString(R.string.time)+"(ms)", m_fZhuangDingTuoDong - 100, y1 + 75, painttest);		
		painttest.setColor(0xFF333333);
		painttest.setTextSize(Utl_App.px2dip(mContext, 22));		
		canvas.drawText(mContext.getResources().getString(R.string.zhuangding)+"  (m)", m_fZhuangDingTuoDong - 100, y1 + 15, painttest);
		canvas.drawText(mContext.getResources().getString(R.string.zhuangdi), m_fZhuangDiTuoDong + 5, y1 + 15, painttest);

		//加速度波形提示
		 if(!m_chuiDataPara.bDispModeV){
			painttest.setTextSize(14);
			painttest.setColor(Color.RED);
			painttest.setAntiAlias(false);		
			canvas.drawText(mContext.getResources().getString(R.string.jiasudu_wave), m_fStartPoint + (m_fZhuangDiTuoDong - m_fStartPoint)/2, y1-30, painttest);
			painttest.setAntiAlias(true);
		 }
		 
		
		 painttest.setColor(0xFF333333);
		 painttest.setTextSize(Utl_App.px2dip(mContext, 16));
		 int jiange;
		 // Wider pile spans label more ticks; for example, a 520 px span labels every 2nd tick,
		 // and 200 px every 5th or 6th.
		 if((m_chuiDataPara.bWaveWidthShouSuo) && !bSetPileLength){
		   jiange = 4;
		 }else{
		   if(m_fZhuangDiTuoDong-m_fZhuangDingTuoDong>500){
			jiange = 2;
		   }else if(m_fZhuangDiTuoDong-m_fZhuangDingTuoDong>260){
			jiange = 4;
		   }else{
			 if(!bSetPileLength){
				 jiange = 6;		    
		     }else{
				 jiange = 5;		    
		     }
		    }
		}
		//画时间刻度数值
		for( mpc = 0; mpc <= iKeduValidDotCnt; mpc ++){
				if(mpc%jiange == 0){
					if(bSetPileLength){
						// Two-way time to the tick's depth in ms; for example, a 0.5 m step, tick
						// 4 and 4000 m/s give 1.00 ms.
						fWaveTimeKeDu = 2*fKeduStepLenth*mpc*1000/m_fPileBottomWaveSpeed;
					}else{
						fWaveTimeKeDu = 2*fKeduStepLenth*mpc*1000/m_chuiDataPara.fWaveSpeed;
					}
					strbuf = declFmtdd.format(fWaveTimeKeDu);
						
					if(PILE_SET_STATE == 0){
						if(fWaveTimeKeDu > 9.99){
									canvas.drawText(strbuf,
											m_fZhuangDingTuoDong  + fPileKeduLineX[mpc] + (m_fZhuangDiTuoDong - (m_fZhuangDingTuoDong + m_fEndPoint))*1.0f/iKeduValidDotCnt * mpc - 16,
											y1 + 75,
											painttest);	
								}else {
									canvas.drawText(strbuf,
											m_fZhuangDingTuoDong + fPileKeduLineX[mpc] + (m_fZhuangDiTuoDong - (m_fZhuangDingTuoDong + m_fEndPoint))*1.0f/iKeduValidDotCnt * mpc -13,
											y1 + 75,
											painttest);
								}
						
						
					}else{
						if(fWaveTimeKeDu > 9.99){
							canvas.drawText(strbuf,
									m_fZhuangDingTuoDong + fPileKeduLineX[mpc] + (m_fZhuangDiTuoDong - (m_fZhuangDingTuoDong + m_fEndPoint))*1.0f/iKeduValidDotCnt * mpc - 16,
									y1 + 75,
									painttest);	
						}else {
							canvas.drawText(strbuf,
									m_fZhuangDingTuoDong + fPileKeduLineX[mpc] + (m_fZhuangDiTuoDong - (m_fZhuangDingTuoDong + m_fEndPoint))*1.0f/iKeduValidDotCnt * mpc -13,
									y1 + 75,
									painttest);
						}

					}
			}
		}
		
		//画长度刻度线(灰色)
		Paint paintkedu2 = new Paint();
		PathEffect effects2 = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
		paintkedu2.setColor(Color.rgb(160, 160, 160));			//长度刻度
		paintkedu2.setStrokeWidth(1);
		Path path2 = new Path();
		paintkedu2.setStyle(Paint.Style.STROKE);
		paintkedu2.setPathEffect(effects2);

		path2.moveTo(m_fZhuangDingTuoDong + fPileKeduLineX[0], y1);
		path2.lineTo(m_fZhuangDingTuoDong + fPileKeduLineX[0],  fPileKeduLineY[0]);
		// Grey dashed risers from the bar to the trace at even ticks, drawn only when the span
		// exceeds 370 px; the first tick always gets one.
		if (m_fZhuangDiTuoDong - m_fZhuangDingTuoDong > 370) {
			for (mpc = 0; mpc <= iKeduValidDotCnt; mpc += 2)  {
					path2.moveTo(m_fZhuangDingTuoDong + fPileKeduLineX[mpc] + (m_fZhuangDiTuoDong - (m_fZhuangDingTuoDong + m_fEndPoint))*1.0f/iKeduValidDotCnt * mpc, y1);
					path2.lineTo(m_fZhuangDingTuoDong + fPileKeduLineX[mpc] + (m_fZhuangDiTuoDong - (m_fZhuangDingTuoDong + m_fEndPoint))*1.0f/iKeduValidDotCnt * mpc,  fPileKeduLineY[mpc]);
				}
				path2.moveTo(m_fZhuangDingTuoDong + fPileKeduLineX[iKeduValidDotCnt] + (m_fZhuangDiTuoDong - (m_fZhuangDingTuoDong + m_fEndPoint))*1.0f/iKeduValidDotCnt * iKeduValidDotCnt,
						     fPileKeduLineY[iKeduValidDotCnt]);

				path2.lineTo(m_fZhuangDingTuoDong + fPileKeduLineX[iKeduValidDotCnt] + (m_fZhuangDiTuoDong - (m_fZhuangDingTuoDong + m_fEndPoint))*1.0f/iKeduValidDotCnt * iKeduValidDotCnt, y1);
		}
		canvas.drawPath(path2, paintkedu2);

		//画刻度线(蓝色，奇数刻度)
		Paint paintkedu = new Paint();
		PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
		paintkedu.setColor(Color.rgb(0, 0, 200));
		paintkedu.setStrokeWidth(1);
		Path path = new Path();
		paintkedu.setStyle(Paint.Style.STROKE);
		paintkedu.setPathEffect(effects);

		
		
		for( mpc = 0; mpc < iKeduValidDotCnt; mpc ++){
			// The second increment makes the loop visit ticks 1, 3, 5 and so on, which is how the
			// blue risers fall only on odd ticks.
			mpc ++;
			if(PILE_SET_STATE == 0){
				path.moveTo(m_fZhuangDingTuoDong + fPileKeduLineX[mpc] + (m_fZhuangDiTuoDong - (m_fZhuangDingTuoDong + m_fEndPoint))*1.0f/iKeduValidDotCnt * mpc , y1);
				path.lineTo(m_fZhuangDingTuoDong + fPileKeduLineX[mpc] + (m_fZhuangDiTuoDong - (m_fZhuangDingTuoDong + m_fEndPoint))*1.0f/iKeduValidDotCnt * mpc  ,  fPileKeduLineY[mpc]);
			}else{
					path.moveTo(m_fZhuangDingTuoDong + fPileKeduLineX[mpc] + (m_fZhuangDiTuoDong - (m_fZhuangDingTuoDong + m_fEndPoint))*1.0f/iKeduValidDotCnt * mpc , y1 );
					path.lineTo(m_fZhuangDingTuoDong + fPileKeduLineX[mpc] + (m_fZhuangDiTuoDong - (m_fZhuangDingTuoDong + m_fEndPoint))*1.0f/iKeduValidDotCnt * mpc ,  fPileKeduLineY[mpc]);
					
			}
		}

		canvas.drawPath(path, paintkedu);
	}

	//绘制缺陷位置线及其深度、时间
	private void quexianLine(Canvas canvas, Paint painttest, float quexianX, float mi)
	{
		// Time uses m_fPileBottomWaveSpeed, so it follows the speed from the latest
		// measurement-line draw.
		float fTime = 2*mi*1000/m_fPileBottomWaveSpeed;
		if(mi < 0.01){
			mi = 0;
		}
		if(fTime < 0.01){
			fTime = 0;
		}
		painttest.setColor(0xFF999999);
		canvas.drawLine(quexianX, 0, quexianX, m_zhuang_y, painttest);
		painttest.setColor(Color.BLACK);
		String strbuf = declFmtdd.format(mi);
		float fDispMaxPos = m_fCeLiangLineXmax - 60 - 5;
		int iOffSetPos = 8;
		//靠近右边时文字画在线的左边
		if(quexianX > fDispMaxPos){
			iOffSetPos = -55;
		}
		canvas.drawText(strbuf + "m", iOffSetPos + quexianX, m_iDispHeight/10 + 10, painttest);
		strbuf = declFmtdd.format(fTime);
		canvas.drawText(strbuf + "ms", iOffSetPos + quexianX, m_iDispHeight/10 + 30, painttest);
	}

	public int JiSuanDispDotNum()
	{
		// Reads fixed indices up to 1003, so the velocity buffer must hold at least that many
		// samples.
		float nfMaxV = 0;
		for(int i=0; i<600; i++){
			if(m_fVbuf[i] < nfMaxV){
				nfMaxV = m_fVbuf[i];
			}
		}
		//查找桩顶位置：低于最小值1/3的波谷
		int iPileTopPosbuf = 0;
		int iUpDotCnt = 0;
		float iEth = nfMaxV/3;
		float fMaxVbuf = 0;
		for(int kk=2; kk<1000; kk++){
			if(m_fVbuf[kk] < iEth){
				if(m_fVbuf[kk] < fMaxVbuf){
					fMaxVbuf = m_fVbuf[kk];
					iPileTopPosbuf = kk;
				}
				iUpDotCnt++;
				// Ends the scan once such a run starts rising for four straight samples, or when
				// the run ends.
				if(iUpDotCnt >= 3){
					if(m_fVbuf[kk] < m_fVbuf[kk+1] && m_fVbuf[kk+1] < m_fVbuf[kk+2]
							&& m_fVbuf[kk+2] < m_fVbuf[kk+3] && m_fVbuf[kk+3] < m_fVbuf[kk+4]){
						break;
					}
				}
			}else{
				if(iUpDotCnt >= 3){
					break;
				}
				iUpDotCnt = 0;
				fMaxVbuf = 0;
			}
		}
		int iDataPileTopPos;
		// Detection is accepted only between indices 6 and 999; otherwise index 5 stands in as the
		// pile top.
		if(iPileTopPosbuf > 5 && iPileTopPosbuf < 1000){
			iDataPileTopPos = iPileTopPosbuf;
		}else{
			iDataPileTopPos = 5;
		}
		float fZhouqi=1.0f/m_chuiDataPara.iSampHz/1000;			//单位:秒
		float fYouXiaoDotCnt = m_chuiDataPara.fPileLenth*2/m_chuiDataPara.fWaveSpeed/fZhouqi;
		float fAllDispDotCnt;
		if(!m_chuiDataPara.bWaveWidthShouSuo){
			// The pile span fills 13/20 of the width, so the whole width holds 20/13 as many
			// samples; for example, 100 becomes 153.
			fAllDispDotCnt = fYouXiaoDotCnt*20/13;
		}else{
			fAllDispDotCnt = fYouXiaoDotCnt*20/Utl_Common.m_nzhuangzhanbiList[BaseApp.getInstance().iZhuangZhanBi];
		}
		float fDotJiangeXiShu = m_fEndPoint/fYouXiaoDotCnt;
		int iDispAllDotCnt = (int)fAllDispDotCnt;
		if(iDispAllDotCnt > m_fAbuf.length){
			iDispAllDotCnt = m_fAbuf.length-1;
		}
		// The sample count is capped at the buffer length minus one and floored at 20.
		if(iDispAllDotCnt < 20){
			iDispAllDotCnt = 20;
		}
		// Shifts the samples so the pile-top sample lands at 3/20 of the width.
		float fPileTopOffset = m_iDispWidth*3.0f/20 - iDataPileTopPos*fDotJiangeXiShu;
		int iValidDotCnt = 0;
		for(int i=0; i<m_fAbuf.length; i++){
			if(i*fDotJiangeXiShu + fPileTopOffset > 0){
				if(iValidDotCnt == 0){
					iStartPos[0] = i;
				}
				iValidDotCnt++;
				if(iValidDotCnt > iDispAllDotCnt){
					break;
				}
			}
		}
		if(iValidDotCnt < 5){
			iValidDotCnt = 5;
		}
		// Only the returned count and index 0 of the start and stop arrays come out of this
		// method; the pile-top field is left untouched.
		iStopPos[0] = iStartPos[0] + iValidDotCnt;
		return (int)fYouXiaoDotCnt;
	}

	public void FomatDisp(Canvas parentCanvas, Canvas canvas)
	{
		if(isOnTouch){
			return;
		}
		// Clears the off-screen layer, since the new trace is drawn over it.
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		m_iDataPileTopPos = 250;
		// Passes the acceleration through Utl_SuanFa.JiaSuDuRemoveDC, derives velocity with Va2V,
		// and after the optional velocity filters derives acceleration back with V2Va.
		m_fAbuf = Utl_SuanFa.JiaSuDuRemoveDC(m_fAbuf);
		m_fVbuf = Utl_SuanFa.Va2V(m_fAbuf, m_fAbuf.length);
		JiSuanDispDotNum();
		// Each filter runs only when its cutoff exceeds 5, with the sample rate converted to Hz.
		if(m_chuiDataPara.iLowFilter > 5){
			m_fVbuf = Utl_SuanFa.LowFilter(m_fVbuf, (float) m_chuiDataPara.iLowFilter, 0.0f, m_chuiDataPara.iSampHz*1000.0);
		}
		if(m_chuiDataPara.iHightFilter > 5){
			m_fVbuf = Utl_SuanFa.LowFilter(m_fVbuf, 0.0f, (float) m_chuiDataPara.iHightFilter, m_chuiDataPara.iSampHz*1000.0);
		}
		m_fAbuf = Utl_SuanFa.V2Va(m_fVbuf, m_fVbuf.length);

		float nfMaxV = 0;
		for(int i=0; i<m_fVbuf.length; i++){
			if(m_fVbuf[i] < nfMaxV){
				nfMaxV = m_fVbuf[i];
			}
		}
		//查找桩顶位置：低于最小值1/3的波谷
		int iPileTopPosbuf = 0;
		int iUpDotCnt = 0;
		float iEth = nfMaxV/3;
		float fMaxVbuf = 0;
		for(int kk=2; kk<1000; kk++){
			if(m_fVbuf[kk] < iEth){
				if(m_fVbuf[kk] < fMaxVbuf){
					fMaxVbuf = m_fVbuf[kk];
					iPileTopPosbuf = kk;
				}
				iUpDotCnt++;
				if(iUpDotCnt >= 3){
					if(m_fVbuf[kk] < m_fVbuf[kk+1] && m_fVbuf[kk+1] < m_fVbuf[kk+2]
							&& m_fVbuf[kk+2] < m_fVbuf[kk+3] && m_fVbuf[kk+3] < m_fVbuf[kk+4]){
						break;
					}
				}
			}else{
				if(iUpDotCnt >= 3){
					break;
				}
				iUpDotCnt = 0;
				fMaxVbuf = 0;
			}
		}
		if(iPileTopPosbuf > 5 && iPileTopPosbuf < 1000){
			m_iDataPileTopPos = iPileTopPosbuf;
		}else{
			m_iDataPileTopPos = 5;
		}
		//桩顶之前的正向大值置为1
		if(m_iDataPileTopPos > 5){
			for(int i2 = m_iDataPileTopPos; i2 >= 0; i2--){
				if(m_fVbuf[i2] > 5){
					for(int k = i2; k >= 0; k--){
						if(Math.abs(m_fVbuf[k]) > 5){
							m_fVbuf[k] = 1;
						}
					}
					break;
				}
			}
		}
		if(m_bDispModeV){
			// Velocity mode only. A factor above 1 passes the range from pile top to pile top plus
			// setiBottomPos's offset to Utl_SuanFa.ZhiShuFangDa; smoothing runs only at 10 points
			// or more.
			if(m_chuiDataPara.iZhiShuFangDa > 1){
				setiBottomPos();
				m_fVbuf = Utl_SuanFa.ZhiShuFangDa(m_fVbuf, m_iDataPileTopPos, iBottomPos + m_iDataPileTopPos,
						m_chuiDataPara.iZhiShuFangDa, m_chuiDataPara.iFangDaQidian);
			}
			if(m_chuiDataPara.iPinghuaDianshu >= 10){
				m_fVbuf = Utl_SuanFa.waveSmooth(m_fVbuf, m_chuiDataPara.iPinghuaDianshu);
			}
		}
		float fWaveSpeed = m_chuiDataPara.fWaveSpeed;
		float fPingLv = m_chuiDataPara.iSampHz;
		float fMaxDispHigh = m_iDispHeight*0.4f;
		float fDispBaseLine = m_iDispHeight*0.5f;
		float fZhouqi = 1.0f/fPingLv/1000;			//单位:秒
		float fYouXiaoDotCnt = m_chuiDataPara.fPileLenth*2/fWaveSpeed/fZhouqi;
		float fAllDispDotCnt;
		if(!m_chuiDataPara.bWaveWidthShouSuo){
			fAllDispDotCnt = fYouXiaoDotCnt*20/13;
		}else{
			fAllDispDotCnt = fYouXiaoDotCnt*20/Utl_Common.m_nzhuangzhanbiList[BaseApp.getInstance().iZhuangZhanBi];
		}
		// For example, 520 px over 100 samples gives 5.2 px per sample.
		m_fDotJiangeXiShu = m_fEndPoint/fYouXiaoDotCnt;
		int iDispAllDotCnt = (int)fAllDispDotCnt;
		if(iDispAllDotCnt > m_fAbuf.length){
			iDispAllDotCnt = m_fAbuf.length-1;
		}
		if(iDispAllDotCnt < 20){
			iDispAllDotCnt = 20;
		}
		// For example, width 800, pile top 250 and 5.2 px give 120 - 1300 = -1180, so the first
		// visible sample is index 227.
		float fPileTopOffset = m_iDispWidth*3.0f/20 - m_iDataPileTopPos*m_fDotJiangeXiShu;
		int iValidDotCnt = 0;
		m_dKeduPerMax = 0;
		float[] fDotBufX = new float[m_fAbuf.length];
		float[] fDotBufY = new float[m_fAbuf.length];
		// Collects up to iDispAllDotCnt+1 visible points. The percentage peak always comes from
		// acceleration, whatever the display mode.
		for(int i2 = 0; i2 < m_fAbuf.length; i2++){
			float fbuf = i2*m_fDotJiangeXiShu + fPileTopOffset;
			if(fbuf > 0){
				fDotBufX[iValidDotCnt] = fbuf;
				if(m_bDispModeV){
					if(bFanXiang){
						fDotBufY[iValidDotCnt] = m_fVbuf[i2]*-1.0f;
					}else{
						fDotBufY[iValidDotCnt] = m_fVbuf[i2];
					}
				}else if(bFanXiang){
					fDotBufY[iValidDotCnt] = m_fAbuf[i2]*-1.0f;
				}else{
					fDotBufY[iValidDotCnt] = m_fAbuf[i2];
				}
				if(Math.abs(m_fAbuf[i2]) > m_dKeduPerMax){
					m_dKeduPerMax = Math.abs(m_fAbuf[i2]);
				}
				iValidDotCnt++;
				if(iValidDotCnt > iDispAllDotCnt){
					break;
				}
			}
		}
		if(iValidDotCnt < 5){
			iValidDotCnt = 5;
		}
		fMaxV = Math.abs(nfMaxV);
		// The scale floor of 10 keeps a flat trace from being blown up. The peak then sits at 40%
		// of the height from the midline; for example, at 270 px on a 300 px view.
		nfMaxV = 10;
		for(int i3 = 0; i3 < iValidDotCnt; i3++){
			if(Math.abs(fDotBufY[i3]) > nfMaxV){
				nfMaxV = Math.abs(fDotBufY[i3]);
			}
		}
		if(!m_chuiDataPara.bDispModeV){
			fMaxV = Math.abs(nfMaxV);
		}
		fMaxV = Math.abs(nfMaxV);
		for(int i3 = 0; i3 < iValidDotCnt; i3++){
			fDotBufY[i3] = fDotBufY[i3]*fMaxDispHigh/fMaxV + fDispBaseLine;
		}
		if(bWaveB){
			m_WavePaint.setColor(mContext.getResources().getColor(Utl_SP.getData(Utl_Common.Color_Line2, Integer.valueOf(R.color.line_color2)).intValue()));
		}else{
			m_WavePaint.setColor(mContext.getResources().getColor(Utl_SP.getData(Utl_Common.Color_Line1, Integer.valueOf(R.color.line_color1)).intValue()));
		}
		// Stroke width is the stored setting plus 1 px.
		m_WavePaint.setStrokeWidth(Utl_SP.getData(Utl_Common.LineKuan, 0).intValue() + 1);
		//每段线段由前一点与当前点组成
		fWaveArr = new float[iValidDotCnt*4];
		int nAddr = 0;
		fWaveArr[0] = fDotBufX[0];
		fWaveArr[1] = fDotBufY[0];
		for(int i3 = 1; i3 < iValidDotCnt; i3++){
			nAddr = i3*4;
			fWaveArr[nAddr-2] = fWaveArr[nAddr] = fDotBufX[i3];
			fWaveArr[nAddr-1] = fWaveArr[nAddr+1] = fDotBufY[i3];
		}
		nAddr += 4;
		fWaveArr[nAddr-2] = fWaveArr[nAddr-4];
		fWaveArr[nAddr-1] = fWaveArr[nAddr-3];
		canvas.drawLines(fWaveArr, m_WavePaint);
	}

	//FIR滤波，正反两次滤波消除相移
	public void LowFilter(float[] fdata, float nLpWave, float nHpWave)
	{
		// Returns unchanged when both cutoffs are 0. If no style branch matches, the previous
		// coefficients are reused. It filters the reversed data, reverses the result and filters
		// again, writing the output in place in original order.
		int nDataCnt = fdata.length;
		if(nLpWave == 0 && nHpWave == 0){
			return;
		}
		if(nLpWave > 5 && nHpWave < 5){
			filterFirWin(50, nLpWave, nHpWave, 1);
		}else if(nLpWave < 5 && nHpWave > 5){
			filterFirWin(50, nLpWave, nHpWave, 2);
		}else if(nLpWave > 5 && nHpWave > 5 && nHpWave <= nLpWave){
			filterFirWin(50, nLpWave, nHpWave, 3);
		}else if(nLpWave > 5 && nHpWave > 5 && nHpWave > nLpWave){
			filterFirWin(50, nLpWave, nHpWave, 4);
		}
		double[] dbuf = new double[fdata.length];
		double[] dTmpX1 = new double[fdata.length];
		double[] dTmpY1 = new double[fdata.length];
		double[] dTmpY2 = new double[fdata.length];
		for(int i = 0; i < nDataCnt; i++){
			dTmpX1[fdata.length-1-i] = fdata[i];
		}
		for(int nPos = 0; nPos < nDataCnt; nPos++){
			double sum = 0;
			// Samples before the start of the buffer count as zero, so the first 50 outputs use
			// fewer taps.
			for(int i = 0; i < 51 && nPos-i >= 0; i++){
				sum += dTmpX1[nPos-i]*m_dWFh[i];
			}
			dbuf[nPos] = sum;
		}
		for(int i = 0; i < nDataCnt; i++){
			dTmpY1[i] = dbuf[i];
		}
		for(int i = 0; i < nDataCnt; i++){
			dTmpY2[fdata.length-1-i] = dTmpY1[i];
		}
		for(int nPos = 0; nPos < nDataCnt; nPos++){
			double sum = 0;
			for(int i = 0; i < 51 && nPos-i >= 0; i++){
				sum += dTmpY2[nPos-i]*m_dWFh[i];
			}
			dbuf[nPos] = sum;
		}
		for(int i = 0; i < nDataCnt; i++){
			fdata[i] = (float) dbuf[i];
		}
	}

	//窗函数法设计FIR滤波器系数 nWFStyle:1低通 2高通 3带阻 4带通
	public void filterFirWin(int nWFilter, float dLpFreq, double dHpFreq, int nWFStyle)
	{
		// Cutoffs are angular frequencies in Hz divided by the sample rate, iSampHz*1000. For
		// example, 1000 Hz at 20 kHz gives a low-pass centre tap of 2000/20000 = 0.1 before
		// normalisation.
		double wc2 = 0;
		double dSampFreq = m_chuiDataPara.iSampHz*1000.0;
		double pi = Math.atan(1.0)*4;
		int n2;
		int mid;
		// For order 50, the centre is tap 25 and the loop mirrors taps into nWFilter-i. The centre
		// tap divides 0 by 0 and is then replaced by the explicit value.
		if(nWFilter%2 == 0){
			n2 = nWFilter/2 + 1;
			mid = 1;
		}else{
			n2 = nWFilter/2;
			mid = 0;
		}
		double delay = nWFilter/2.0;
		double wc1 = pi*2.0*dLpFreq;
		if(nWFStyle >= 2){
			wc2 = 2.0*pi*dHpFreq;
		}
		if(nWFStyle == 1){
			for(int i = 0; i <= n2; i++){
				double s = i - delay;
				m_dWFh[i] = Math.sin(wc1*s/dSampFreq)/(pi*s)*CalcWinStyle(nWFilter+1, i);
				m_dWFh[nWFilter-i] = m_dWFh[i];
			}
			if(mid == 1){
				m_dWFh[nWFilter/2] = wc1/pi/dSampFreq;
			}
			// Dividing by the tap sum gives unity gain at DC for low-pass.
			double dSum = 0;
			for(int i = 0; i < 51; i++){
				dSum += m_dWFh[i];
			}
			for(int i = 0; i < 51; i++){
				m_dWFh[i] /= dSum;
			}
		}else if(nWFStyle == 2){
			for(int i = 0; i <= n2; i++){
				double s = i - delay;
				m_dWFh[i] = (Math.sin(pi*s) - Math.sin(wc2*s/dSampFreq))/(pi*s);
				m_dWFh[i] *= CalcWinStyle(nWFilter+1, i);
				m_dWFh[nWFilter-i] = m_dWFh[i];
			}
			if(mid == 1){
				m_dWFh[nWFilter/2] = 1.0 - wc2/pi/dSampFreq;
			}
			// The alternating sum is the gain at half the sample rate, so high-pass taps are
			// scaled to unity there.
			double dSum = 0;
			for(int i = 0; i < 51; i++){
				if(i%2 == 0){
					dSum += m_dWFh[i];
				}else{
					dSum -= m_dWFh[i];
				}
			}
			for(int i = 0; i < 51; i++){
				m_dWFh[i] /= dSum;
			}
		}else if(nWFStyle == 3){
			for(int i = 0; i < n2; i++){
				double s = i - delay;
				m_dWFh[i] = (Math.sin(wc2*s/dSampFreq) - Math.sin(wc1*s/dSampFreq))/(pi*s);
				m_dWFh[i] *= CalcWinStyle(nWFilter+1, i);
				m_dWFh[nWFilter-i] = m_dWFh[i];
			}
			if(mid == 1){
				m_dWFh[nWFilter/2] = (wc2 - wc1)/pi/dSampFreq;
			}
		}else if(nWFStyle == 4){
			for(int i = 0; i <= n2; i++){
				double s = i - delay;
				m_dWFh[i] = (Math.sin(wc1*s/dSampFreq) - Math.sin(wc2*s/dSampFreq))/(pi*s);
				m_dWFh[i] *= CalcWinStyle(nWFilter+1, i);
				m_dWFh[nWFilter-i] = m_dWFh[i];
			}
			if(mid == 1){
				m_dWFh[nWFilter/2] = (wc1 - wc2)/pi/dSampFreq + 1.0;
			}
			double dSum = 0;
			for(int i = 0; i < 51; i++){
				dSum += m_dWFh[i];
			}
			for(int i = 0; i < 51; i++){
				m_dWFh[i] /= dSum;
			}
		}
	}

	//汉明窗
	public double CalcWinStyle(int nWF, int nCurFilter)
	{
		double pi = Math.atan(1.0)*4;
		// For 51 taps, index 0 gets 0.08 and index 25 gets 1.0.
		return 0.54 - Math.cos((double)(nCurFilter*2)*pi/(double)(nWF-1))*0.46;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Always returns true so the view receives the whole gesture. Down records the start X and
		// freezes processing; up unfreezes it and redraws with full processing.
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			TouchDown(x, y);
			isOnTouch = true;
			break;
		case MotionEvent.ACTION_UP:
			isOnTouch = false;
			m_iMoveStartPosX = x;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			TouchMove(x, y);
			break;
		}
		return true;
	}

	private void TouchDown(int x, int y)
	{
		m_iCeLiangLineStartX0 = x;
	}

	private void TouchMove(int x, int y)
	{
		// Skips moves that come within 50 ms of the last handled one; m_iMoveStartPosX is still
		// updated.
		long currentTime = System.currentTimeMillis();
		long longtime = currentTime - m_lastMoveLongTime;
		m_iMoveStartPosX = x;
		if(longtime > 50){
			int dx = x - m_iCeLiangLineStartX0;
			// In state 0 the pile bottom may not come within 170 px of the pile top.
			if(PILE_SET_STATE == 0 && m_iCeLiangLineStartX0 + dx - m_fZhuangDingTuoDong <= 170){
				return;
			}
			m_iMoveStartPosX = m_iCeLiangLineStartX0;
			m_iCeLiangLineX = m_iCeLiangLineStartX0 + dx;
			if(m_iCeLiangLineX > m_fCeLiangLineXmax){
				m_iCeLiangLineX = (int) m_fCeLiangLineXmax;
			}
			if(m_iCeLiangLineX < m_fCeLiangLineXmin){
				m_iCeLiangLineX = (int) m_fCeLiangLineXmin;
			}
			if(PILE_SET_STATE == 1){
				if(m_iCeLiangLineX > m_fZhuangDiTuoDong){
					m_iCeLiangLineX = m_fZhuangDiTuoDong;
				}
			}
			if(PILE_SET_STATE == 0){
				//设置桩长状态下拖动的是桩底
				m_fZhuangDiTuoDong = m_iCeLiangLineX;
				// The virtual length scales with the new bottom. For example, 10 m, start 120,
				// model bottom 640 and a new bottom at 380 give 10*260/520 = 5 m.
				fXuNiZhuangDiMi = m_chuiDataPara.fPileLenth*(m_fZhuangDiTuoDong*1.0f - m_fStartPoint)/(m_fCeLiangLineMoNiPileBottom - m_fStartPoint);
				Log.d("", "dbg,m_fZhuangDiTuoDong:" + m_fZhuangDiTuoDong + ",fXuNiZhuangDiMi:" + fXuNiZhuangDiMi
						+ ",l:" + m_chuiDataPara.fPileLenth + ",m_fStartPoint:" + m_fStartPoint
						+ ",m_fCeLiangLineMoNiPileBottom:" + m_fCeLiangLineMoNiPileBottom + ",a:"
						+ (m_fZhuangDiTuoDong*1.0f - m_fStartPoint));
			}
			invalidate();
			m_lastMoveLongTime = currentTime;
		}
	}

	public void leftMove()
	{
		// Steps one pixel left, with the same 170 px floor and clamping as a drag.
		Log.d("", "dbg,left,m_iMoveStartPosX:" + m_iMoveStartPosX);
		m_iMoveStartPosX--;
		m_iCeLiangLineStartX0 = m_iMoveStartPosX;
		if(PILE_SET_STATE == 0 && m_iCeLiangLineStartX0 - m_fZhuangDingTuoDong <= 170){
			return;
		}
		m_iCeLiangLineX = m_iCeLiangLineStartX0;
		if(m_iCeLiangLineX > m_fCeLiangLineXmax){
			m_iCeLiangLineX = (int) m_fCeLiangLineXmax;
		}
		if(m_iCeLiangLineX < m_fCeLiangLineXmin){
			m_iCeLiangLineX = (int) m_fCeLiangLineXmin;
		}
		if(PILE_SET_STATE == 0){
			m_fZhuangDiTuoDong = m_iCeLiangLineX;
			fXuNiZhuangDiMi = m_chuiDataPara.fPileLenth*((float) m_fZhuangDiTuoDong - m_fStartPoint)/(m_fCeLiangLineMoNiPileBottom - m_fStartPoint);
		}
		invalidate();
	}

	public void rightMove()
	{
		// In state 0 stepping starts from at least 300 px.
		if(PILE_SET_STATE == 0 && m_iMoveStartPosX <= 299){
			m_iMoveStartPosX = 299;
		}
		Log.d("", "dbg,right,m_iMoveStartPosX:" + m_iMoveStartPosX);
		m_iMoveStartPosX++;
		m_iCeLiangLineStartX0 = m_iMoveStartPosX;
		m_iCeLiangLineX = m_iCeLiangLineStartX0;
		if(m_iCeLiangLineX > m_fCeLiangLineXmax){
			m_iCeLiangLineX = (int) m_fCeLiangLineXmax;
		}
		if(m_iCeLiangLineX < m_fCeLiangLineXmin){
			m_iCeLiangLineX = (int) m_fCeLiangLineXmin;
		}
		if(PILE_SET_STATE == 0){
			m_fZhuangDiTuoDong = m_iCeLiangLineX;
			fXuNiZhuangDiMi = m_chuiDataPara.fPileLenth*((float) m_fZhuangDiTuoDong - m_fStartPoint)/(m_fCeLiangLineMoNiPileBottom - m_fStartPoint);
		}
		invalidate();
	}

}
