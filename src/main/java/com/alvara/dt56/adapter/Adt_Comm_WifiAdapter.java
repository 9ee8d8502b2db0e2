/*
 * Lists scanned Wi-Fi networks, one ClasWifiInfo per row, each with a signal icon, the network
 * name and a connected or unconnected flag. getView checks each row against the SSID and status
 * reported by NetManager. The position and status pushed in through setnWifiPosition and
 * setstrWifiStatus then highlight one row and may override its flag. The setters that change shown
 * state call notifyDataSetChanged so rows redraw; clearList empties the list in place without
 * notifying.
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
import com.alvara.dt56.bean.ClasWifiInfo;
import com.alvara.dt56.utils.NetManager;

import java.util.List;

public class Adt_Comm_WifiAdapter extends BaseAdapter {
    private Context mContext;
    List<ClasWifiInfo> mWifiList;
    ViewHolder holder;
    public final static int File = 0;
    /**
     * Row to highlight; it defaults to 0, so the first row is highlighted until another position
     * is set.
     */
    private int m_nWifiPosition=0;
    /**
     * Status text shown on the highlighted row in place of the connected or unconnected flag, but
     * only when m_strConnWifiName equals that row's name.
     */
    private String m_strWifiStatus ="";
    private String m_strConnWifiName="";

    public Adt_Comm_WifiAdapter(Context context, List<ClasWifiInfo> cards) {
        this.mContext = context;
        mWifiList = cards;
    }

    public void setwifiList(List<ClasWifiInfo> cards) {
        mWifiList = cards;
        notifyDataSetChanged();
    }

    public void setnWifiPosition(int n) {
        m_nWifiPosition = n;
        notifyDataSetChanged();
    }
    public void setstrWifiStatus(String n,String strConnWifiName) {
        m_strWifiStatus = n;
        m_strConnWifiName=strConnWifiName;
        notifyDataSetChanged();
    }


    public void clearList() {
        if (mWifiList != null)
            mWifiList.clear();
    }


    public List<ClasWifiInfo> getData() {
        return mWifiList;
    }

    @Override
    public int getCount() {
        return mWifiList.size();
    }

    @Override
    public Object getItem(int position) {
        return mWifiList.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @SuppressWarnings("static-access")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = view.inflate(mContext, R.layout.dlg_item_comm_wificon, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ClasWifiInfo localFile = mWifiList.get(position);
        holder.mTvWifiName.setText(localFile.mStrWifiName);


        int nResourceID = 0;
        // Maps the level, read as dBm, to one of five icons: 0 to -50 gives single4, below that
        // down to -70 single3, down to -80 single2, and down to -100 single1. For example, -65
        // fails the first test and lands on single3. Any level above 0 or below -100 falls through
        // to single5.
        if (localFile.m_nWifiLevel <= 0 && localFile.m_nWifiLevel >= -50) {
            nResourceID = R.mipmap.single4;
        } else if (localFile.m_nWifiLevel < -50 && localFile.m_nWifiLevel >= -70) {
            nResourceID = R.mipmap.single3;
        } else if (localFile.m_nWifiLevel < -70 && localFile.m_nWifiLevel >= -80) {
            nResourceID = R.mipmap.single2;
        } else if (localFile.m_nWifiLevel < -80 && localFile.m_nWifiLevel >= -100) {
            nResourceID = R.mipmap.single1;
        } else {
            nResourceID = R.mipmap.single5;
        }
        holder.mIvWifiStart.setImageResource(nResourceID);

        String strWifiName=NetManager.getInstance().getSSID(mContext);
        // A row counts as connected when the current SSID contains its name as a substring and
        // NetManager reports a nonzero Wi-Fi status.
        if (strWifiName.contains(localFile.mStrWifiName)&&NetManager.getInstance().getWifiStatus()!=0) {
            holder.mTvWifiFlag.setText(mContext.getResources().getString(R.string.upload_connected));
        } else {
            holder.mTvWifiFlag.setText(mContext.getResources().getString(R.string.upload_unconnected));
        }

        // The highlighted row gets the pressed background and possibly the pushed status text.
        // Other rows alternate light grey on even positions and white on odd ones, which also
        // resets backgrounds left on reused views.
        if (m_nWifiPosition == position) {
           if(m_strConnWifiName.equals(localFile.mStrWifiName)) {
               holder.mTvWifiFlag.setText(""+m_strWifiStatus);
           }

            holder.mBackGround.setBackground(mContext.getResources().getDrawable(R.drawable.list_item_press_back));
        } else {
            if (position % 2 == 0) {
                holder.mBackGround.setBackgroundColor(Color.parseColor("#F4F4F4"));
            } else {
                holder.mBackGround.setBackgroundColor(Color.WHITE);
            }

        }
        return view;
    }

    class ViewHolder {

        TextView mTvWifiName;
        TextView mTvWifiFlag;
        ImageView mIvWifiStart;

        LinearLayout mBackGround;

        public ViewHolder(View view) {
            mTvWifiName = (TextView) view.findViewById(R.id.tv_wifiName);
            mTvWifiFlag = (TextView) view.findViewById(R.id.tv_content_flag);
            mIvWifiStart = (ImageView) view.findViewById(R.id.wifi_state);
            mBackGround = (LinearLayout) view.findViewById(R.id.ll_item_datast);
        }
    }
}
