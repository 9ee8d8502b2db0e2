/*
 * Shows plain name strings as a single-choice list, reusing a Wi-Fi item layout with its status
 * icon and flag text hidden. The row at m_nWifiPosition gets the pressed background, and the other
 * rows alternate two light colors by parity. setnAppPosition moves that highlight and redraws the
 * list.
 */
package com.alvara.dt56.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvara.dt56.R;

/**
 *  应用名称列表
 */
public class Adt_U_AppListAdapter
        extends BaseAdapter {
    private Context mContext;
    String[] mArrAppNames;
    /**
     * Starts at 0, so the first row is highlighted until a position is set. A value outside the
     * array highlights no row.
     */
    private int m_nWifiPosition = 0;

    ViewHolder holder;

    public Adt_U_AppListAdapter(Context context, String[] szWifis) {
        this.mContext = context;
        this.mArrAppNames = szWifis;
    }

    public void setnAppPosition(int nPosition){
        m_nWifiPosition = nPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mArrAppNames.length;
    }

    @Override
    public Object getItem(int position) {
        return mArrAppNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup viewGroup) {
        if (contentView == null) {
            contentView = View.inflate(mContext, R.layout.dlg_item_comm_wificon, null);
            holder = new ViewHolder(contentView);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        holder.mTvWifiName.setText(mArrAppNames[position]);
        holder.mIvWifiStart.setVisibility(View.GONE);
        holder.mTvWifiFlag.setVisibility(View.GONE);
        // Every branch sets a background, so recycled rows never keep a stale highlight or stripe.
        if (m_nWifiPosition == position) {
            holder.mBackGround.setBackground(mContext.getResources().getDrawable(R.drawable.list_item_press_back));

        } else {
            // Even positions (0, 2, ...) get the grey tint and odd positions get white; for
            // example, row 3 is white.
            if(position % 2 == 0){
                holder.mBackGround.setBackgroundColor(Color.parseColor("#F4F4F4"));
            }else {
                holder.mBackGround.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
        }
        return contentView;
    }

    /**
     * Caches the row's views on the inflated layout, so findViewById runs once for each created
     * row and not on every bind.
     */
    class ViewHolder {
        TextView mTvWifiName;
        TextView mTvWifiFlag;
        ImageView mIvWifiStart;
        LinearLayout mBackGround;
        public ViewHolder(View v) {
            this.mTvWifiName = (TextView) v.findViewById(R.id.tv_wifiName);
            this.mTvWifiFlag = (TextView)v.findViewById(R.id.tv_content_flag);
            this.mIvWifiStart= (ImageView)v.findViewById(R.id.wifi_state);
            this.mBackGround = (LinearLayout)v.findViewById(R.id.ll_item_datast);
        }
    }
}
