/*
 * Supplies the rows for a list of string options and marks one selected position with a check
 * glyph, a coloured flag and a bordered background, while every other row gets a blank flag and a
 * white background. The marked index is held in selectItem. setSelection stores it and calls
 * notifyDataSetChanged so the visible rows redraw. Recycled row views are reused through a
 * ViewHolder kept in each view's tag.
 */
package com.alvara.dt56.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvara.dt56.R;

public class Adt_Comm_ParaSpinnerList extends BaseAdapter{

	private Context m_context;
	private LayoutInflater m_Inflater;
	private String[] m_strData = null;
	
	/**
	 * -1 matches no position, so no row is marked until setSelection is called.
	 */
	public int selectItem = -1;

	public Adt_Comm_ParaSpinnerList(Context context, String[] StrData) {
		this.m_strData = StrData;
		this.m_context = context;
		m_Inflater = LayoutInflater.from(m_context);
	}

	public void setSelection(int position) {
		selectItem = position;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// The array passed to the constructor must be non-null, because the count is read straight
		// from its length.
		return m_strData.length;
	}

	@Override
	public Object getItem(int position) {
		return m_strData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		// A new row is inflated and its child views are cached in the tag; a recycled row reuses
		// the holder from its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = m_Inflater.inflate(R.layout.adt_comm_li_paraspinnerlist, null);
			
			viewHolder.ll_spinner_item = (LinearLayout)convertView.findViewById(R.id.ll_spinner_item);
			viewHolder.tv_content = (TextView)convertView.findViewById(R.id.tv_content);
			viewHolder.tv_content_flag = (TextView)convertView.findViewById(R.id.tv_content_flag);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Concatenating with "" means a null element is shown as the text "null".
		viewHolder.tv_content.setText(""+m_strData[position]);
		
		// Both branches set the flag colour, the flag text and the background, so a recycled row
		// never keeps another row's marking.
		if (selectItem == position) {
			viewHolder.tv_content_flag.setTextColor(Color.rgb(88, 198, 203));
			viewHolder.tv_content_flag.setText("\u2713");//显示对勾
			
			viewHolder.ll_spinner_item.setBackgroundResource(R.drawable.bg_yellow_border);

		} else {
			viewHolder.tv_content_flag.setTextColor(Color.rgb(0, 0, 0));
			viewHolder.tv_content_flag.setText(" ");
			viewHolder.ll_spinner_item.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}
		
		return convertView;
	}

	public final class ViewHolder {
		public LinearLayout ll_spinner_item;
		public TextView tv_content;
		public TextView tv_content_flag;
	}
}
