/*
 * Acts as a Spinner that opens a dialog instead of its own dropdown. performClick inflates a
 * layout with a title, a ListView of the options and yes/cancel buttons, then shows it at a fixed
 * content size. setOptions and setTitle must be called before a click. Selection happens in two
 * stages: list taps change only m_nPending, and bt_yes copies it into m_nSelect and the base
 * Spinner, and into text. Cancel only dismisses the dialog, so the next open starts pending from
 * m_nSelect again.
 */
package com.alvara.dt56.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alvara.dt56.R;

public class ZView_Common_ParaSpinner extends Spinner implements View.OnClickListener,
		AdapterView.OnItemClickListener{

	private Dialog m_SpinnerDialog = null;
	private Adt_Comm_ParaSpinnerList m_ListAdapters = null;
	
	private TextView m_tv_title = null;	//选项标题
	private LinearLayout m_ll_bottom; //确定、取消按钮区域
	private Button m_bt_cancel = null;
	private Button m_bt_yes = null;
	
	/**
	 * Stays null until bt_yes is pressed once, or until setText is called.
	 */
	public String text;	//选择了选项后的文本
	
	private String[] m_StrData = null;
	private String m_StrTitle = "";
	private int m_nSelect = 0; 	//选中的选项
	private int m_nPending = 0;	//对话框中点选但未确定的选项
	
	private WindowManager wm = null;
	private int m_ntotalHei = 0;	//list的总高度

	public ZView_Common_ParaSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean performClick() {
		// Returns true without calling super, so the base Spinner's own dropdown never opens.
		Context context = getContext();
		if (wm == null) {
			wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);		
		}
		View mAuthorLayout = LayoutInflater.
		from(context).inflate(R.layout.view_common_paraspinner, null);
		if (mAuthorLayout!=null) {
			//选项的标题
			m_tv_title = (TextView)mAuthorLayout.findViewById(R.id.tv_title);
			m_ll_bottom = (LinearLayout)mAuthorLayout.findViewById(R.id.ll_bottom);
			if (m_tv_title!=null) {
				m_tv_title.setText(""+m_StrTitle);
			}
			//选项列表
			ListView lv_ParaSelect = (ListView)mAuthorLayout.findViewById(R.id.lv_para);
			if (lv_ParaSelect!=null) {
				lv_ParaSelect.setOnItemClickListener(this);
				// The adapter is built once per options array; setOptions drops it so a new
				// array reaches the list.
				if (m_ListAdapters == null) {
					m_ListAdapters = new Adt_Comm_ParaSpinnerList(context, getStrData());
				}
				// Resets pending to the confirmed index, so taps from a dialog closed without
				// bt_yes are discarded.
				m_nPending = m_nSelect;
				m_ListAdapters.setSelection(m_nSelect);
				lv_ParaSelect.setAdapter(m_ListAdapters);
				// Scrolls the list so the confirmed item is visible.
				lv_ParaSelect.setSelection(m_nSelect);
				
				//=================================================选项的list的总高度
				View listItem = m_ListAdapters.getView(0, null, lv_ParaSelect);
				// measure(0, 0) passes unspecified specs, so the row takes its natural height.
				listItem.measure(0, 0);
				int listItemHeight = listItem.getMeasuredHeight() + lv_ParaSelect.getDividerHeight();
				// The height allows room for one row more than the options. For example, a 40 px
				// row with a 1 px divider and 5 options gives 41 * 6 = 246.
				m_ntotalHei = listItemHeight * (m_StrData.length + 1);
				LayoutParams params = lv_ParaSelect.getLayoutParams();
				params.height = m_ntotalHei;
			}
			//确定
			m_bt_yes = (Button)mAuthorLayout.findViewById(R.id.bt_yes);
			if (m_bt_yes!=null) {
				m_bt_yes.setOnClickListener(this);
			}
			//取消
			m_bt_cancel = (Button)mAuthorLayout.findViewById(R.id.bt_cancel);
			if (m_bt_cancel!=null) {
				m_bt_cancel.setOnClickListener(this);
			}
			// A new dialog is built only when none is currently showing; otherwise the freshly
			// inflated layout is never shown.
			if (m_SpinnerDialog == null || !m_SpinnerDialog.isShowing()) {
				m_SpinnerDialog = new Dialog(context, R.style.dialog);
				//=====================================================选项list需要分页显示
				if (m_StrData!=null) {
					// The scroll bar is enabled only when there are more than 4 options.
					if (m_StrData.length > 4) {
						lv_ParaSelect.setVerticalScrollBarEnabled(true);
					} else {
						lv_ParaSelect.setVerticalScrollBarEnabled(false);
					}
				}
				
				ViewGroup.LayoutParams LP = new ViewGroup.LayoutParams(530, 430);
				// Closing by an outside touch leaves m_SpinnerDialog non-null but not showing, so
				// the next click still builds a new dialog.
				m_SpinnerDialog.setCanceledOnTouchOutside(true);
				m_SpinnerDialog.show();
				m_SpinnerDialog.addContentView(mAuthorLayout, LP);
			}
		}
		return true;
	}
	
	/**
	 * 设置参数选择框是否可用
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The background drawable follows the enabled state.
		setBackgroundResource(enabled ? R.drawable.spinner_selector_2 : R.drawable.white_disable_spinner_bg);
	}

	/**
	 * 设置参数选择框当前选项
	 */
	@Override
	public void setSelection(int position) {
		super.setSelection(position);
		// Keeps m_nSelect in step with the base selection, so a selection set from code is marked
		// the next time the dialog opens.
		m_nSelect = position;
	}
	
	/**
	 * 获得参数选择框当前选中的选项
	 */
	public int getSelectionPosition() {
		return m_nSelect;
	}
	
	/**
	 * 设置参数选择框描述标题
	 * @param strTitle
	 */
	public void setTitle(String strTitle) {
		m_StrTitle = strTitle;
	}
	
	/**
	 * 获取参数数据内容
	 */
	public String[] getStrData() {
		return m_StrData;
	}
	
	/**
	 * 设置参数数据内容
	 * @param StrData
	 */
	public void setOptions(String[] StrData) {
		m_StrData = StrData;
		// Dropping the adapter makes the next performClick build one from the new array.
		m_ListAdapters = null;
	}
	
	
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
	
	/**
	 * 选择了选项
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// A tap moves only the mark and the pending index; only bt_yes sets m_nSelect, the text
		// and the base Spinner's selection.
		m_nPending = position;
		if (m_ListAdapters != null) {
			m_ListAdapters.setSelection(position);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_yes:
			this.setSelection(m_nPending);
			// The text is taken from the options array at the confirmed index.
			this.setText(m_StrData[m_nPending]);
			if (m_SpinnerDialog != null) {
				m_SpinnerDialog.dismiss();
				// Clearing the reference lets the next performClick create a fresh dialog.
				m_SpinnerDialog = null;
			}
			break;
		case R.id.bt_cancel:
			if (m_SpinnerDialog != null) {
				m_SpinnerDialog.dismiss();
				m_SpinnerDialog = null;
			}
			break;
		}
		
	}
}
