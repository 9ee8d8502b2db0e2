/*
 * Displays one Bean_ChuiWaveInfo record at a time from a list that the caller stores in Utl_SP
 * under "bean_chuiInfos", while the pile arrives as an intent extra. loadData picks the record at
 * clickPosition, and initProjectInfo syncs the labels and the WaveAnalysis_Double view from it.
 * Button handlers change fields on the current record and push it back with setDataList, so edits
 * land in the shared items list. Holding the left or right button runs a Timer that posts to
 * mHandler every 150 ms to scroll the wave. Saving writes the project, the pile and all records to
 * the database and to a file, and finishAct hands them back to the caller only after a save.
 */
package com.alvara.dt56.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alvara.dt56.R;
import com.alvara.dt56.base.Base_Activity;
import com.alvara.dt56.bean.Bean_ChuiWaveInfo;
import com.alvara.dt56.bean.Bean_Pile;
import com.alvara.dt56.bean.Bean_Project;
import com.alvara.dt56.db.DB_ChuiManager;
import com.alvara.dt56.db.DB_PileManager;
import com.alvara.dt56.db.DB_ProManager;
import com.alvara.dt56.dialog.Dlg_ListSpinner;
import com.alvara.dt56.presenter.PileDetectionPresenter;
import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.Utl_SP;
import com.alvara.dt56.utils.Utl_Toast;
import com.alvara.dt56.utils.keyboard.KeyboardUtil;
import com.alvara.dt56.utils.keyboard.OnKeyOkListener;
import com.alvara.dt56.view.PileDetectionView;
import com.alvara.dt56.widget.WaveAnalysis_Double;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

/**
 * Acts as its own keyboard OK listener and as the wave view's callback for cursor readouts, so
 * keyboard input and view events both return into this class.
 */
public class Act_DoubleWaveAnalysis extends Base_Activity<PileDetectionView, PileDetectionPresenter> implements OnKeyOkListener, WaveAnalysis_Double.OnCeLiangDataInfo, PileDetectionView {

	@BindView(R.id.view_wave)
	WaveAnalysis_Double mWaveView;
	@BindView(R.id.btn_zhishufangda)
	TextView mTvZhishuFangda;
	@BindView(R.id.btn_fangdaqidian)
	TextView mTvFangdaQidian;
	@BindView(R.id.btn_ditonglvbo)
	TextView mTvDitongLvbo;
	@BindView(R.id.btn_gaotong_lvbo)
	TextView mTvGaotongLvbo;
	@BindView(R.id.btn_t1)
	TextView mTvT1;
	@BindView(R.id.btn_t2)
	TextView mTvT2;
	@BindView(R.id.btn_t3)
	TextView mTvT3;
	@BindView(R.id.btn_t4)
	TextView mTvT4;
	@BindView(R.id.tv_wave_type)
	TextView mTvWaveType;
	@BindView(R.id.tv_pro_name)
	TextView mTvProName;
	@BindView(R.id.tv_hzh_name)
	TextView mTvZhuangHao;
	@BindView(R.id.tv_bosu)
	TextView mTvBoSu;
	@BindView(R.id.tv_jiange)
	TextView mTvJiange;
	@BindView(R.id.tv_miaao)
	TextView mTvA;
	@BindView(R.id.btn_t)
	TextView mTvT;
	@BindView(R.id.tv_chuizhu)
	TextView mTvPosition;
	@BindView(R.id.tv_pile_length)
	TextView mTvPileLength;
	@BindView(R.id.btn_jiasudu)
	Button mBtnJiasuduSudu;
	@BindView(R.id.btn_wave_lashen)
	Button mBtnWaveLashen;
	@BindView(R.id.mode_tv_text)
	TextView mBtnMode;
	@BindView(R.id.btn_circle01)
	Button mBtnCircle1;
	@BindView(R.id.btn_circle02)
	Button mBtnCircle2;
	@BindView(R.id.btn_circle03)
	Button mBtnCircle3;

	/**
	 * Kept so that only one list dialog can be open at a time; ListDialog checks isShowing before
	 * building a new one.
	 */
	Dlg_ListSpinner dlgList;
	Timer mTimer;
	/**
	 * Scroll direction written on the UI thread in onTouch and read by the TimerTask on the timer
	 * thread.
	 */
	int nFlag;

	private Bean_Pile bean_pile;
	private Bean_ChuiWaveInfo bean_chui;
	private List<Bean_ChuiWaveInfo> items;
	/**
	 * Index of the shown record in items; it is also passed to Act_FanSuan and reused when its
	 * result comes back.
	 */
	private int clickPosition;

	/**
	 * Becomes true after any save here or in Act_FanSuan, and decides whether finishAct sets a
	 * result.
	 */
	private boolean bSave;
	/**
	 * iModelIndex stays in 0..2 and indexes mZhuangModels; MOVERIGHT and MOVELIFT are the two
	 * values nFlag can take.
	 */
	private int iModelIndex = 0, MOVERIGHT = 0, MOVELIFT = 1;
	private String[] mZhuangModels = new String[] { "T1", "T2", "T3" };
	private int REQUESTCODE_FANSUAN = 0x01;

	/**
	 * Lower and upper bounds handed to the keyboard as strings, filled just before it opens.
	 */
	private String[] m_strRangValue = new String[2];
	private KeyboardUtil mKeyboardUtil = null;;
	/**
	 * "0.00" gives two decimals, so 1.5 becomes "1.50"; "00.00" also pads to two integer digits,
	 * so 0.05 becomes "00.05".
	 */
	DecimalFormat declFmtdd = new DecimalFormat("0.00");
	DecimalFormat df = new DecimalFormat("00.00");

	@Override
	protected int getContentLayout() {
		return R.layout.activity_double_wave_analysis;
	}

	@Override
	protected PileDetectionPresenter createPresenter() {
		return new PileDetectionPresenter(this, this);
	}

	@Override
	public void initViews() {
		initToolBar(R.string.analysis, 1);
		// Starts in mode index 0, so the label reads "T1" and only the first indicator is enabled.
		updateTBtn(iModelIndex);
	}

	@Override
	public void initVariables() {
		mWaveView.setOnDataInfo(this);
	}

	@OnClick({ R.id.btn_jiasudu, R.id.btn_wave_lashen, R.id.lin_mode_switch, R.id.btn_zhishufangda, R.id.btn_fangdaqidian,
			R.id.btn_e_add, R.id.btn_e_sub, R.id.btn_ditonglvbo, R.id.btn_gaotong_lvbo, R.id.btn_fansuan, R.id.btn_last_chui, R.id.btn_next_chui, R.id.btn_exit, R.id.btn_wave_fanxiang,
			R.id.btn_save })
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_exit:
				finishAct();
				break;
			case R.id.btn_jiasudu:// 加速度幅值--速度幅值
				// The button text names the mode a tap switches to, while mTvWaveType names the
				// current mode. When the button shows R.string.jiasudu, bDispModeV becomes false
				// and the four amplification controls are disabled; the other branch re-enables
				// them.
				if (mBtnJiasuduSudu.getText().equals(getResources().getString(R.string.jiasudu))) {
					mBtnJiasuduSudu.setText(getResources().getString(R.string.sudu));
					mTvWaveType.setText(getResources().getString(R.string.jiasudu));
					bean_chui.bDispModeV = false;
					findViewById(R.id.btn_zhishufangda).setEnabled(false);
					findViewById(R.id.btn_fangdaqidian).setEnabled(false);
					findViewById(R.id.btn_e_add).setEnabled(false);
					findViewById(R.id.btn_e_sub).setEnabled(false);
				} else {
					mBtnJiasuduSudu.setText(getResources().getString(R.string.jiasudu));
					mTvWaveType.setText(getResources().getString(R.string.sudu));
					bean_chui.bDispModeV = true;
					findViewById(R.id.btn_zhishufangda).setEnabled(true);
					findViewById(R.id.btn_fangdaqidian).setEnabled(true);
					findViewById(R.id.btn_e_add).setEnabled(true);
					findViewById(R.id.btn_e_sub).setEnabled(true);
				}
				// The view redraws from the record itself, so the mode change is stored in items
				// and survives stepping between records.
				mWaveView.setDataList(bean_chui);
				break;
			case R.id.btn_wave_lashen://波形收缩和拉伸
				// Same toggle pattern as above: the button shows the opposite of the stored
				// bWaveWidthShouSuo state.
				if (mBtnWaveLashen.getText().equals(getResources().getString(R.string.analysis_wave_lashen))) {
					mBtnWaveLashen.setText(getResources().getString(R.string.analysis_wave_yasuo));
					bean_chui.bWaveWidthShouSuo = false;
				} else {
					mBtnWaveLashen.setText(getResources().getString(R.string.analysis_wave_lashen));
					bean_chui.bWaveWidthShouSuo = true;
				}
				mWaveView.setDataList(bean_chui);
				break;
			case R.id.lin_mode_switch:
				// Cycles 0, 1, 2, 0, wrapping at 3 to match the three entries of mZhuangModels.
				iModelIndex++;
				if (iModelIndex >= 3) {
					iModelIndex = 0;
				}
				updateTBtn(iModelIndex);
				mWaveView.setT_X(iModelIndex);
				break;
			case R.id.btn_zhishufangda:
				// Looks up the current iZhiShuFangDa in the list to preselect it; if no entry
				// matches, no dialog opens.
				for (int i = 0; i < Utl_Common.m_zhishuFangdaList.length; i++) {
					if (String.valueOf(bean_chui.iZhiShuFangDa).equals(Utl_Common.m_zhishuFangdaList[i])) {
						ListDialog(Utl_Common.m_zhishuFangdaList, getResources().getString(R.string.analysis_zhishu_fangda), true, i, 0);
						break;
					}
				}
				break;
			case R.id.btn_fangdaqidian:
				m_strRangValue[0] = "1";
				m_strRangValue[1] = "99";
				// Accepts 1 to 99; OnKeyOk applies the entered value in its case 11, the same
				// number passed here as nEtType.
				ShowKeyBoard(getString(R.string.analysis_fangda_qidian), String.valueOf(bean_chui.iFangDaQidian), null, 11, m_strRangValue, false, false);
				break;
			case R.id.btn_e_add:
				// Moves to the next list entry. At the last entry, or when the current value is
				// not in the list, nothing changes.
				for (int i = 0; i < Utl_Common.m_zhishuFangdaList.length; i++) {
					if (String.valueOf(bean_chui.iZhiShuFangDa).equals(Utl_Common.m_zhishuFangdaList[i])) {
						if (i + 1 >= Utl_Common.m_zhishuFangdaList.length) {
							break;
						}
						bean_chui.iZhiShuFangDa = Integer.parseInt(Utl_Common.m_zhishuFangdaList[i + 1]);
						mTvZhishuFangda.setText(String.valueOf(bean_chui.iZhiShuFangDa));
						mWaveView.setDataList(bean_chui);
						break;
					}
				}
				break;
			case R.id.btn_e_sub:
				// Mirror of the step above, moving to the previous entry and stopping at index 0.
				for (int i = 0; i < Utl_Common.m_zhishuFangdaList.length; i++) {
					if (String.valueOf(bean_chui.iZhiShuFangDa).equals(Utl_Common.m_zhishuFangdaList[i])) {
						if (i - 1 < 0) {
							break;
						}
						bean_chui.iZhiShuFangDa = Integer.parseInt(Utl_Common.m_zhishuFangdaList[i - 1]);
						mTvZhishuFangda.setText(String.valueOf(bean_chui.iZhiShuFangDa));
						mWaveView.setDataList(bean_chui);
						break;
					}
				}
				break;
			case R.id.btn_ditonglvbo:
				// The index is found in m_yusheDiTongLvboList, but the dialog shows
				// m_yusheDiTongLvboList1. The confirm handler maps the selection back by the same
				// index, so the two arrays are used as parallel lists.
				for (int i = 0; i < Utl_Common.m_yusheDiTongLvboList.length; i++) {
					if (String.valueOf(bean_chui.iLowFilter).equals(Utl_Common.m_yusheDiTongLvboList[i])) {
						ListDialog(Utl_Common.m_yusheDiTongLvboList1, getResources().getString(R.string.pile_ditong_lvbo1), true, i, 1);
						break;
					}
				}
				break;
			case R.id.btn_gaotong_lvbo:
				for (int i = 0; i < Utl_Common.m_yusheGaoTongLvboList.length; i++) {
					if (String.valueOf(bean_chui.iHightFilter).equals(Utl_Common.m_yusheGaoTongLvboList[i])) {
						ListDialog(Utl_Common.m_yusheGaoTongLvboList1, getResources().getString(R.string.analysis_gaotong_lvbo), true, i, 2);
						break;
					}
				}
				break;
			case R.id.btn_last_chui:
				// Wraps around; with 3 items, stepping back from position 0 lands on 2. With a
				// single item the position stays put, but the screen is still refreshed.
				if (items.size() > 1) {
					clickPosition--;
					if (clickPosition < 0) {
						clickPosition = items.size() - 1;
					}
					bean_chui = items.get(clickPosition);
				}
				initProjectInfo();
				break;
			case R.id.btn_next_chui:
				if (items.size() > 1) {
					clickPosition++;
					if (clickPosition >= items.size()) {
						clickPosition = 0;
					}
					bean_chui = items.get(clickPosition);
				}
				initProjectInfo();
				break;
			case R.id.btn_save:
				savePileChui();
				break;
			case R.id.btn_fansuan:
				Intent intent = new Intent(Act_DoubleWaveAnalysis.this, Act_FanSuan.class);
				intent.putExtra("bean_pileInfo", bean_pile);
				// The list travels through Utl_SP under the same key loadData reads, while the
				// pile and index go as extras; onActivityResult reloads the list afterwards.
				Utl_SP.setObject(mContext, "bean_chuiInfos", items);
				intent.putExtra("clickPosition", clickPosition);
				startActivityForResult(intent, REQUESTCODE_FANSUAN);
				break;
			case R.id.btn_wave_fanxiang:
				// Flips a persisted boolean and only invalidates the view; the flag itself is not
				// passed to the view here.
				Utl_SP.saveData("wave_fanxiang", !Utl_SP.getData("wave_fanxiang", false));
				mWaveView.invalidate();
				break;
			default:
				break;
		}

	}


	/**
	 * btn_left sets MOVERIGHT (0), which posts message 1 and calls leftMove; btn_right sets
	 * MOVELIFT (1), which posts 0 and calls rightMove. Returning true consumes the gesture so the
	 * UP event reaches this listener and stops the timer.
	 */
	@OnTouch({ R.id.btn_left, R.id.btn_right })
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()){
			case R.id.btn_left:
				nFlag = MOVERIGHT;
				break;
			case R.id.btn_right:
				nFlag = MOVELIFT;
				break;
			default:break;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Cancels any earlier timer so a second press never leaves two timers scrolling at
				// once.
				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
				mTimer = new Timer();
				mTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						// Runs on the timer thread, so it only posts messages; the view calls
						// happen in mHandler.
						if (nFlag == MOVERIGHT) {
							mHandler.sendEmptyMessage(1);
						} else if (nFlag == MOVELIFT) {
							mHandler.sendEmptyMessage(0);
						}
					}
				}, 0, 150);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
				break;
			default:
				break;
		}

		return true;
	}


	/**
	 * Built during activity construction, so it handles messages on the main thread, where view
	 * methods may be called.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					mWaveView.rightMove();
					break;
				case 1:
					mWaveView.leftMove();
					break;
				default:
					break;
			}
			return false;
		}
	});

	/**
	 * state picks which record field the confirmed choice updates: 0 for iZhiShuFangDa, 1 for
	 * iLowFilter, 2 for iHightFilter. selected preselects an index into strPro.
	 */
	protected void ListDialog(String[] strPro, String title, boolean bCancel, int selected, int state) {
		if (dlgList == null || !dlgList.isShowing()) {
			dlgList = new Dlg_ListSpinner(mContext, title, strPro, bCancel, selected);
			dlgList.setCanceledOnTouchOutside(false);
			dlgList.show();

			dlgList.SetButtonYes(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dlgList.dismiss();

					if (state == 0) {
						// dlgList.m_nSelect indexes the value arrays, while the matching
						// "...List1" arrays supply the label text.
						bean_chui.iZhiShuFangDa = Integer.parseInt(Utl_Common.m_zhishuFangdaList[dlgList.m_nSelect]);
						mTvZhishuFangda.setText(String.valueOf(bean_chui.iZhiShuFangDa));
					} else if (state == 1) {
						bean_chui.iLowFilter = Integer.parseInt(Utl_Common.m_yusheDiTongLvboList[dlgList.m_nSelect]);
						mTvDitongLvbo.setText(getResources().getString(R.string.pile_ditong_lvbo) + Utl_Common.m_yusheDiTongLvboList1[dlgList.m_nSelect] + "Hz");
					}
					if (state == 2) {
						bean_chui.iHightFilter = Integer.parseInt(Utl_Common.m_yusheGaoTongLvboList[dlgList.m_nSelect]);
						mTvGaotongLvbo.setText(getResources().getString(R.string.pile_gaotong_lvbo) + Utl_Common.m_yusheGaoTongLvboList1[dlgList.m_nSelect] + "Hz");
					}
					mWaveView.setDataList(bean_chui);
				}
			});
			dlgList.SetButtonCancel(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dlgList.dismiss();
				}
			});
		}
	}

	/**
	 * Opens a keyboard only when none is showing, so repeated taps cannot stack keyboards.
	 */
	private void ShowKeyBoard(String strKeyTitle, String strValue, String[] strType, int nEtType, String[] strRangValue, boolean bMinus, boolean bPoint) {
		if (mKeyboardUtil == null || !mKeyboardUtil.isShowing()) {
			mKeyboardUtil = new KeyboardUtil(mContext, nEtType, strValue, null, strRangValue, bMinus, bPoint);
			mKeyboardUtil.show();
			mKeyboardUtil.SetKeyTitle(strKeyTitle);
			mKeyboardUtil.OnKeyOkListener(this);
		}
	}


	/**
	 * The index must be 0..2, or mZhuangModels throws; exactly one of the three indicators is
	 * enabled per index.
	 */
	private void updateTBtn(int iDancaiIndex) {
		mBtnMode.setText(mZhuangModels[iDancaiIndex]);
		switch (iDancaiIndex) {
			case 0:
				mBtnCircle1.setEnabled(true);
				mBtnCircle2.setEnabled(false);
				mBtnCircle3.setEnabled(false);
				break;
			case 1:
				mBtnCircle1.setEnabled(false);
				mBtnCircle2.setEnabled(true);
				mBtnCircle3.setEnabled(false);
				break;
			case 2:
				mBtnCircle1.setEnabled(false);
				mBtnCircle2.setEnabled(false);
				mBtnCircle3.setEnabled(true);
				break;
		}
	}


	@Override
	public void loadData() {
		// Reads the record list from Utl_SP; the screen closes if the list is missing,
		// clickPosition is out of range, or either bean is null.
		bean_pile = (Bean_Pile) getIntent().getSerializableExtra("bean_pileInfo");
		items = Utl_SP.getObject(mContext, "bean_chuiInfos", items);
		clickPosition = getIntent().getIntExtra("clickPosition", 0);
		if (items == null || items.size() <= clickPosition) {
			finish();
			return;
		}
		bean_chui = items.get(clickPosition);
		if (bean_pile == null || bean_chui == null) {
			finish();
			return;
		}
		initProjectInfo();
	}

	/**
	 * Must run after bean_chui changes. It resets the view, the toggle labels and the enabled
	 * controls from the record's own flags.
	 */
	private void initProjectInfo() {
		mWaveView.setDataList(bean_chui);
		if (bean_chui.bDispModeV) {
			mBtnJiasuduSudu.setText(getResources().getString(R.string.jiasudu));
			mTvWaveType.setText(getResources().getString(R.string.sudu));
			findViewById(R.id.btn_zhishufangda).setEnabled(true);
			findViewById(R.id.btn_fangdaqidian).setEnabled(true);
			findViewById(R.id.btn_e_add).setEnabled(true);
			findViewById(R.id.btn_e_sub).setEnabled(true);
		} else {
			mBtnJiasuduSudu.setText(getResources().getString(R.string.sudu));
			mTvWaveType.setText(getResources().getString(R.string.jiasudu));
			findViewById(R.id.btn_zhishufangda).setEnabled(false);
			findViewById(R.id.btn_fangdaqidian).setEnabled(false);
			findViewById(R.id.btn_e_add).setEnabled(false);
			findViewById(R.id.btn_e_sub).setEnabled(false);
		}
		if (bean_chui.bWaveWidthShouSuo) {
			mBtnWaveLashen.setText(getResources().getString(R.string.analysis_wave_lashen));
		} else {
			mBtnWaveLashen.setText(getResources().getString(R.string.analysis_wave_yasuo));
		}
		// For a non-average record, the label is the 1-based position over the total, e.g.
		// clickPosition 2 gives "3/", followed by the m_collectionSizeList entry chosen by
		// getiZongdaoshu.
		if (items.get(clickPosition).bAvgWave) {
			mTvPosition.setText(getResources().getString(R.string.avg_chui));
		} else {
			mTvPosition.setText(String.valueOf((clickPosition + 1) + "/" + Utl_Common.m_collectionSizeList[bean_pile.getiZongdaoshu()]));
		}
		setProInfoData();
	}

	private void setProInfoData() {
		mTvProName.setText(bean_pile.getStrProjName());
		mTvPileLength.setText(String.valueOf(bean_pile.getfYushePileLenth()) + "m");
		mTvZhuangHao.setText(bean_pile.getStrPileNo());
		mTvBoSu.setText(String.valueOf(bean_pile.getfYusheWaveSpeed()) + "m/s");
		mTvZhishuFangda.setText(String.valueOf(bean_chui.iZhiShuFangDa));
		mTvFangdaQidian.setText(getResources().getString(R.string.pile_fangda_qidian) + bean_chui.iFangDaQidian + "%");
		// A filter value of 0 is shown as "--" instead of a number.
		mTvDitongLvbo.setText(getResources().getString(R.string.pile_ditong_lvbo) + (bean_chui.iLowFilter == 0 ? "--" : bean_chui.iLowFilter) + "Hz");
		mTvGaotongLvbo.setText(getResources().getString(R.string.pile_gaotong_lvbo) + (bean_chui.iHightFilter == 0 ? "--" : bean_chui.iHightFilter) + "Hz");

		mTvT1.setText("t1: " + declFmtdd.format(bean_chui.t1) + "ms");
		mTvT2.setText("t2: " + declFmtdd.format(bean_chui.t2) + "ms");
		mTvT3.setText("t3: " + declFmtdd.format(bean_chui.t3) + "ms");
		mTvT4.setText("t4: " + declFmtdd.format(bean_chui.t4) + "ms");
		// The sample interval is 1 / iSampHz * 1000; for example, iSampHz 20000 gives 0.05, shown
		// as "00.05us".
		mTvJiange.setText(df.format(1.0f / bean_chui.iSampHz * 1000) + "us");
	}

	@Override
	public void onDataInfo(String left, String time, String center) {
		mTvT.setText(time + "ms");
	}

	@Override
	public void onTInfo(String info) {
		mTvA.setText(info);
	}

	@Override
	public void OnKeyOk(int nByte) {
		if (mKeyboardUtil == null) {
			return;
		}

		switch (nByte) {

			case -3:// 取消键
				mKeyboardUtil.dismiss();
				break;
			case 13:
				mKeyboardUtil.dismiss();
				break;
			case 11:
				if (!TextUtils.isEmpty(mKeyboardUtil.getEdValue())) {
					bean_chui.iFangDaQidian = Integer.valueOf(mKeyboardUtil.getEdValue());
					mTvFangdaQidian.setText(getResources().getString(R.string.pile_fangda_qidian) + bean_chui.iFangDaQidian + "%");
					mWaveView.setDataList(bean_chui);
				}
				mKeyboardUtil.dismiss();
				break;
		}
	}

	@Override
	protected void SetButtonYes(int id) {
		super.SetButtonYes(id);
		if (id == R.id.btn_save) {
			bSave = true;
			Act_PileDetection.isFirstPileSave = false;
			Utl_Toast.showToast(getResources().getString(R.string.toase_3));
			DB_PileManager.getInstence(this).dbDeletePile(bean_pile.pileId);// 先删除pile里面的数据
			DB_ChuiManager.getInstence(this).dbDeletePile(bean_pile.pileId);
			DB_PileManager.getInstence(this).dbSavePileInfo(bean_pile, items.size());
			DB_ChuiManager.getInstence(this).dbSavePileInfo(bean_pile.pileId, items);
			presenter.SavePileDataToFile(bean_pile, items);
		}
	}

	private void savePileChui() {
		// Finds the project by name or creates it with a new UUID, so the pile always gets a
		// projectId before its lookup.
		Bean_Project project_new = DB_ProManager.getInstence(this).dbReadProject(bean_pile.strProjName);
		if (project_new == null) {
			project_new = new Bean_Project();
			project_new.projectId = UUID.randomUUID().toString();
			project_new.mFileProjectName = bean_pile.strProjName;
			project_new.mLastModifiedDate = String.valueOf(System.currentTimeMillis());
			DB_ProManager.getInstence(this).dbSaveProject(project_new);
		}
		bean_pile.projectId = project_new.projectId;
		bean_pile.strTime = String.valueOf(System.currentTimeMillis());
		bean_pile.allChuiNum = items.size();
		// An empty result means no pile with this number exists in the project. A new id is
		// created and the pile is inserted; otherwise the pile is updated, or confirmation is
		// asked first on the first save.
		bean_pile.pileId = DB_PileManager.getInstence(this).dbReadPeojectIdPileNoExist(bean_pile.projectId, bean_pile.strPileNo);
		if (TextUtils.isEmpty(bean_pile.pileId)) {
			bean_pile.pileId = UUID.randomUUID().toString();
			DB_PileManager.getInstence(this).dbSavePileInfo(bean_pile, items.size());
		} else {
			if (Act_PileDetection.isFirstPileSave) {
				UiDialog(getResources().getString(R.string.dialog_hint_1), getResources().getString(R.string.dialog_hint_info), true, R.id.btn_save);
				return;
			} else {
				DB_PileManager.getInstence(this).dbUpdatePileInfo(bean_pile);
			}
		}
		// Writes all records under pileId, marks bSave so finishAct returns a result, and writes
		// the file through the presenter.
		DB_ChuiManager.getInstence(this).dbSavePileInfo(bean_pile.pileId, items);
		Utl_Toast.showToast(getResources().getString(R.string.toase_3));
		bSave = true;
		presenter.SavePileDataToFile(bean_pile, items);
	}

	private void finishAct() {
		// Only a saved session writes the list back to Utl_SP and returns the pile; -1 equals
		// RESULT_OK. An unsaved exit returns no data.
		if (bSave) {
			Intent intent = new Intent();
			Utl_SP.setObject(mContext, "bean_chuiInfos", items);
			intent.putExtra("bSave", bSave);
			intent.putExtra("bean_pileInfo", bean_pile);
			setResult(-1, intent);
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE_FANSUAN && data != null) {
			// ORs with the existing flag, so a save made here earlier is not lost when Act_FanSuan
			// did not save.
			bSave = data.getBooleanExtra("bSave", false) || bSave;
			if (bSave) {
				items.clear();
			}
			// Reloads the list Act_FanSuan may have written. If it is missing or shorter than
			// clickPosition, the previously shown record stays on screen.
			items = Utl_SP.getObject(mContext, "bean_chuiInfos", items);
			if (items == null || items.size() <= clickPosition) {
				return;
			}
			bean_chui = items.get(clickPosition);
			initProjectInfo();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the scroll timer and drops queued messages, so no scroll reaches the view after
		// destruction.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
