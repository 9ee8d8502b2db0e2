/*
 * Feeds the preset strings to the keypad dialog's grid and highlights one position in yellow.
 * SetnPos changes that position and asks the grid to redraw. getView reuses rows through a
 * ViewHolder, which keeps each row's original text colors so non-highlighted rows can be restored
 * after reuse.
 */
package com.alvara.dt56.utils.keyboard;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvara.dt56.R;

//普通item
public class NomalAdapter extends BaseAdapter {
    //带黄色标识位置
    private int m_nPos = -1;
    //布局填充器
    private LayoutInflater m_Inflater = null;
    //显示文本数据
    private String[] m_strData = null;
    //上下文，传递
    private Context m_context = null;

    public NomalAdapter(Context context, String[] strData) {
        m_context = context;
        m_strData = strData;
        m_Inflater = LayoutInflater.from(m_context);
    }

    //设置标识位置
    public void SetnPos(int nPos) {
        // Any index is accepted. A value that matches no row, such as the initial -1, highlights
        // nothing.
        m_nPos = nPos;
        notifyDataSetChanged(); //UI改变
    }

    @Override
    public int getCount() {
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
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = m_Inflater.inflate(R.layout.item_keyboard_gv, null);

            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            // Saved once when the row is first inflated, before any yellow is applied, so the
            // original colors stay available after reuse.
            viewHolder.defaultColors = viewHolder.tv_name.getTextColors();
            convertView.setTag(viewHolder);
        }
        viewHolder = (ViewHolder) convertView.getTag();

        viewHolder.tv_name.setText(m_strData[position] + "");
        // Both branches set the background and text color, so a reused row never keeps stale
        // highlighting.
        if (m_nPos == position) { //是否有黄色位
            viewHolder.tv_name.setBackgroundResource(R.drawable.key_gv_shape_down);
            viewHolder.tv_name.setTextColor(m_context.getResources().getColor(R.color.key_gb_item_yellow));
        } else {
            viewHolder.tv_name.setBackgroundResource(R.drawable.key_gv_shape_up);
            viewHolder.tv_name.setTextColor(viewHolder.defaultColors);
        }
        return convertView;
    }

    /**
     * Caches the row's TextView and its original colors in the row's tag.
     */
    public final class ViewHolder {
        public TextView tv_name;
        public ColorStateList defaultColors;
    }
}
