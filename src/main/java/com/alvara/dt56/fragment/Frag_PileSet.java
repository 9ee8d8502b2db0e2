/*
 * Edits one pile settings bean through three spinners and four numeric fields. setPileInfo must be
 * called before initVariables, which fills the widgets from the bean. Tapping a numeric field
 * opens a KeyboardUtil with that field's range and a code from 5 to 8, and OnKeyOk uses the same
 * code to write the typed value back. attachView and onResume copy the edit flag from the host
 * activity into setView, and the shape selection switches between the mEtZhuangjing row and the
 * mEtChang/mEtKuan row. getPileInfo copies the widget values back into the same bean, but only
 * while isCreate is set.
 */
package com.alvara.dt56.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alvara.dt56.R;
import com.alvara.dt56.activity.Act_ParameterSet;
import com.alvara.dt56.adapter.Adt_Comm_ParaSpinner;
import com.alvara.dt56.base.Base_Fragment;
import com.alvara.dt56.base.Base_Presenter;
import com.alvara.dt56.bean.Bean_SettingPileInfo;
import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.keyboard.KeyboardUtil;
import com.alvara.dt56.utils.keyboard.OnKeyOkListener;
import com.alvara.dt56.widget.view.ZView_Common_ParaSpinner;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Frag_PileSet extends Base_Fragment implements AdapterView.OnItemSelectedListener, OnKeyOkListener
{
	@BindView(R.id.sp_pile_shape)
	ZView_Common_ParaSpinner mSpPileShape;
	@BindView(R.id.sp_tong_dengji)
	ZView_Common_ParaSpinner mSpTongDengji;
	@BindView(R.id.sp_pile_type)
	ZView_Common_ParaSpinner mSpPileType;
	@BindView(R.id.et_zhuangjing)
	EditText mEtZhuangjing;
	@BindView(R.id.rl_zhuangjing)
	RelativeLayout mRlZhuangjing;
	@BindView(R.id.et_chang)
	EditText mEtChang;
	@BindView(R.id.et_kuan)
	EditText mEtKuan;
	@BindView(R.id.et_dianyuanju)
	EditText mEtDianyuanju;
	@BindView(R.id.et_note)
	EditText mEtNote;
	@BindView(R.id.tv_pile_type)
	TextView mTvPileType;
	@BindView(R.id.lin_chang_kuan)
	LinearLayout mLinChangKuan;

	Bean_SettingPileInfo pileInfo;
	private Adt_Comm_ParaSpinner mPileShapeAdapter;
	private Adt_Comm_ParaSpinner mTongDengjiAdapter;
	private Adt_Comm_ParaSpinner mPileTypeAdapter;
	/**
	 * Min/max pair as strings, shared by all four fields; each click overwrites both entries
	 * before handing the array to the keyboard.
	 */
	private String[] m_strRangValue = new String[2];
	/**
	 * Null until the first tap; it is replaced only when the current keyboard is not showing.
	 */
	private KeyboardUtil mKeyboardUtil = null;
	/**
	 * Gives one decimal with US symbols, so the separator is always '.', e.g. 12 becomes "12.0"
	 * and 3.46 becomes "3.5".
	 */
	DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
	private boolean bEdit;
	/**
	 * True from onActivityCreated to onDestroy; etFormat reads the widgets only while it is set.
	 */
	private boolean isCreate;

	@Override
	protected int getContentLayout()
	{
		return R.layout.activity_pile_set;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		isCreate = true;
	}


	@OnClick({R.id.et_zhuangjing,
			R.id.et_chang,
			R.id.et_kuan,
			R.id.et_dianyuanju})
	public void onClick(View v)
	{
		// Each field gets its range and a code that OnKeyOk switches on. mEtDianyuanju alone
		// allows a decimal point (last argument true) and a range of 0–1000; the others take
		// 1–10000.
		switch (v.getId())
		{
			case R.id.et_zhuangjing:
				if (null != mEtZhuangjing)
				{
					mEtZhuangjing.requestFocus();
				}
				m_strRangValue[0] = "1"; //范围
				m_strRangValue[1] = "10000"; //范围
				ShowKeyBoard(getString(R.string.pile_zhuangjing), mEtZhuangjing.getText().toString(), null, 5, m_strRangValue, false, false);
				break;
			case R.id.et_chang:
				if (null != mEtChang)
				{
					mEtChang.requestFocus();
				}
				m_strRangValue[0] = "1"; //范围
				m_strRangValue[1] = "10000"; //范围
				ShowKeyBoard(getString(R.string.pile_chang), mEtChang.getText().toString(), null, 6, m_strRangValue, false, false);
				break;
			case R.id.et_kuan:
				if (null != mEtKuan)
				{
					mEtKuan.requestFocus();
				}
				m_strRangValue[0] = "1"; //范围
				m_strRangValue[1] = "10000"; //范围
				ShowKeyBoard(getString(R.string.pile_kuan), mEtKuan.getText().toString(), null, 7, m_strRangValue, false, false);
				break;
			case R.id.et_dianyuanju:
				if (null != mEtDianyuanju)
				{
					mEtDianyuanju.requestFocus();
				}
				m_strRangValue[0] = "0"; //范围
				m_strRangValue[1] = "1000"; //范围
				ShowKeyBoard(getString(R.string.pile_dianyuanju), mEtDianyuanju.getText().toString(), null, 8, m_strRangValue, false, true);
				break;
			default:
				break;
		}
	}

	/**
	 * Does nothing while a keyboard is already showing, so a second tap cannot stack keyboards.
	 * strType is not passed on; null goes in its place.
	 */
	private void ShowKeyBoard(String strKeyTitle, String strValue, String[] strType, int nEtType, String[] strRangValue, boolean bMinus, boolean bPoint)
	{
		if (mKeyboardUtil == null || !mKeyboardUtil.isShowing())
		{
			mKeyboardUtil = new KeyboardUtil(mContext, nEtType, strValue, null, strRangValue, bMinus, bPoint);
			mKeyboardUtil.show();
			mKeyboardUtil.SetKeyTitle(strKeyTitle);
			mKeyboardUtil.OnKeyOkListener(this);
		}
	}

	//		false==不可输，true==可输入
	private void setView()
	{
		// Needs initVariables to have created the adapters and pileInfo to be non-null. Shape 0
		// shows the mEtZhuangjing row, and any other shape shows length and width, the same rule
		// as onItemSelected.
		mSpPileShape.setEnabled(bEdit);
		mSpTongDengji.setEnabled(bEdit);
		mSpPileType.setEnabled(bEdit);
		mEtZhuangjing.setEnabled(bEdit);
		mEtChang.setEnabled(bEdit);
		mEtKuan.setEnabled(bEdit);
		mEtDianyuanju.setEnabled(bEdit);
		mEtNote.setEnabled(bEdit);

		mPileShapeAdapter.setTextEnable(bEdit);
		mTongDengjiAdapter.setTextEnable(bEdit);
		mPileTypeAdapter.setTextEnable(bEdit);
		if (pileInfo.getiPileShape() == 0)
		{
			mTvPileType.setText(getString(R.string.pile_zhuangjing));
			mLinChangKuan.setVisibility(View.GONE);
			mRlZhuangjing.setVisibility(View.VISIBLE);
		} else
		{
			mTvPileType.setText(getString(R.string.pile_chang_kuan));
			mLinChangKuan.setVisibility(View.VISIBLE);
			mRlZhuangjing.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		isCreate = false;
	}

	@Override
	protected Base_Presenter createPresenter()
	{
		return null;
	}

	@Override
	public void attachView()
	{
		// Uses an exact class match, so a subclass of Act_ParameterSet is not treated as the host
		// and bEdit keeps its last value.
		if (getActivity().getClass().equals(Act_ParameterSet.class))
		{
			bEdit = ((Act_ParameterSet) getActivity()).isbEdit();
			setView();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (getActivity().getClass().equals(Act_ParameterSet.class))
		{
			bEdit = ((Act_ParameterSet) getActivity()).isbEdit();
			setView();
		}
	}

	@Override
	public void detachView()
	{

	}

	@Override
	public void initViews()
	{

	}

	@Override
	public void initVariables()
	{
		// Spinner positions are stored in the bean as indices into these arrays. In the pile type
		// list, sp_pile_9 sits at index 4, so the stored indices follow this array order, not the
		// resource numbering.
		String[] m_pileShapeList = new String[]{
				getActivity().getResources().getString(R.string.sp_round),
				getActivity().getResources().getString(R.string.sp_square)};
		String[] m_pileTypeList = new String[]{
				getActivity().getResources().getString(R.string.sp_pile_1),
				getActivity().getResources().getString(R.string.sp_pile_2),
				getActivity().getResources().getString(R.string.sp_pile_3),
				getActivity().getResources().getString(R.string.sp_pile_4),
				getActivity().getResources().getString(R.string.sp_pile_9),
				getActivity().getResources().getString(R.string.sp_pile_5),
				getActivity().getResources().getString(R.string.sp_pile_6),
				getActivity().getResources().getString(R.string.sp_pile_7),
				getActivity().getResources().getString(R.string.sp_pile_8)};

		// Not focusable, so taps still reach onClick but the system keyboard does not take input;
		// values arrive only through KeyboardUtil.
		mEtZhuangjing.setFocusable(false);
		mEtChang.setFocusable(false);
		mEtKuan.setFocusable(false);
		mEtDianyuanju.setFocusable(false);

		mPileShapeAdapter = new Adt_Comm_ParaSpinner(mContext, R.layout.simple_spinner_item, m_pileShapeList);
		mTongDengjiAdapter = new Adt_Comm_ParaSpinner(mContext, R.layout.simple_spinner_item, Utl_Common.m_tongdengjiList);
		mPileTypeAdapter = new Adt_Comm_ParaSpinner(mContext, R.layout.simple_spinner_item, m_pileTypeList);

		// With no bean, the spinners get no adapter and the fields keep their current text.
		if (null != pileInfo)
		{
			mSpPileShape.setTitle(getResources().getString(R.string.pile_pile_shape));
			mSpPileShape.setOptions(m_pileShapeList);
			mSpPileShape.setAdapter(mPileShapeAdapter);
			mSpPileShape.setSelection(pileInfo.getiPileShape());
			// Only the shape spinner reports selections, because it alone changes which rows are
			// visible.
			mSpPileShape.setOnItemSelectedListener(this);

			mSpTongDengji.setTitle(getResources().getString(R.string.pile_tong_dengji));
			mSpTongDengji.setOptions(Utl_Common.m_tongdengjiList);
			mSpTongDengji.setAdapter(mTongDengjiAdapter);
			mSpTongDengji.setSelection(pileInfo.getiTongdengji());

			mSpPileType.setTitle(getResources().getString(R.string.pile_pile_type));
			mSpPileType.setOptions(m_pileTypeList);
			mSpPileType.setAdapter(mPileTypeAdapter);
			mSpPileType.setSelection(pileInfo.getiPileType());

			mEtZhuangjing.setText(String.valueOf(pileInfo.getfZhuangjing()));
			// mEtDianyuanju goes through df so that it shows the same one-decimal form that
			// OnKeyOk writes.
			mEtDianyuanju.setText(df.format(pileInfo.getfDianyuanju()));
			mEtChang.setText(String.valueOf(pileInfo.getfChang()));
			mEtKuan.setText(String.valueOf(pileInfo.getfKuan()));
			mEtNote.setText(pileInfo.getStrNote());
		}
	}

	private boolean etFormat()
	{
		// Spinner positions are copied as they are. mEtZhuangjing and mEtDianyuanju are parsed
		// every time, while mEtChang and mEtKuan are parsed only when non-empty, so blank text
		// keeps the bean's previous value.
		if (isCreate)
		{
			pileInfo.setiPileShape(mSpPileShape.getSelectedItemPosition());
			pileInfo.setiTongdengji(mSpTongDengji.getSelectedItemPosition());

			pileInfo.setfZhuangjing(Integer.parseInt(mEtZhuangjing.getText().toString().trim()));
			pileInfo.setfDianyuanju(Float.parseFloat(mEtDianyuanju.getText().toString().trim()));

			pileInfo.setiPileType(mSpPileType.getSelectedItemPosition());
			pileInfo.setStrNote(mEtNote.getText().toString());

			if (!TextUtils.isEmpty(mEtChang.getText().toString().trim()))
				pileInfo.setfChang(Integer.parseInt(mEtChang.getText().toString().trim()));
			if (!TextUtils.isEmpty(mEtKuan.getText().toString().trim()))
				pileInfo.setfKuan(Integer.parseInt(mEtKuan.getText().toString().trim()));
		}
		return true;
	}

	public void setPileInfo(Bean_SettingPileInfo pileInfo)
	{
		this.pileInfo = pileInfo;
	}

	/**
	 * Returns the same bean instance that was passed to setPileInfo, now updated in place.
	 */
	public Bean_SettingPileInfo getPileInfo()
	{
		if (etFormat())
		{
			return pileInfo;
		} else
		{
			return null;
		}
	}

	/**
	 * resetData changes the bean first, then initVariables builds new adapters and refills every
	 * widget from it.
	 */
	public void setReset()
	{
		pileInfo.resetData();
		initVariables();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// Only the shape spinner has this listener, so no other ids need cases.
		switch (parent.getId())
		{
			case R.id.sp_pile_shape:
				if (position == 0)
				{
					mTvPileType.setText(getString(R.string.pile_zhuangjing));
					mLinChangKuan.setVisibility(View.GONE);
					mRlZhuangjing.setVisibility(View.VISIBLE);
				} else
				{
					mTvPileType.setText(getString(R.string.pile_chang_kuan));
					mLinChangKuan.setVisibility(View.VISIBLE);
					mRlZhuangjing.setVisibility(View.GONE);
				}
				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{

	}


	@Override
	public void OnKeyOk(int nByte)
	{
		// A callback with no keyboard is ignored.
		if (null == mKeyboardUtil)
			return;
		switch (nByte)
		{
			// Closes the keyboard without writing anything back.
			case -3://关闭界面
				mKeyboardUtil.dismiss();
				break;
			case 5: //桩径
				if (null != mEtZhuangjing && !TextUtils.isEmpty(mKeyboardUtil.getEdValue()))
				{
					// The round trip through Integer normalizes the text, e.g. "007" is shown as
					// "7".
					mEtZhuangjing.setText(String.valueOf(Integer.valueOf(mKeyboardUtil.getEdValue())));
				}
				mKeyboardUtil.dismiss();
				break;
			case 6: //长
				if (null != mEtChang&& !TextUtils.isEmpty(mKeyboardUtil.getEdValue()))
				{
					mEtChang.setText(String.valueOf(Integer.valueOf(mKeyboardUtil.getEdValue())));
				}
				mKeyboardUtil.dismiss();
				break;
			case 7://宽
				if (null != mEtKuan&& !TextUtils.isEmpty(mKeyboardUtil.getEdValue()))
				{
					mEtKuan.setText(String.valueOf(Integer.valueOf(mKeyboardUtil.getEdValue())));
				}
				mKeyboardUtil.dismiss();
				break;
			case 8://电缘距
				if (null != mEtDianyuanju && !TextUtils.isEmpty(mKeyboardUtil.getEdValue()))
				{
					// Formatted with df, e.g. "5" becomes "5.0".
					mEtDianyuanju.setText(df.format(Float.valueOf(mKeyboardUtil.getEdValue())));
				}
				mKeyboardUtil.dismiss();
				break;
		}
	}
}
