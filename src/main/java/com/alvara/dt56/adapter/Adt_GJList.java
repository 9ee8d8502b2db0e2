/*
 * Shows the piles of one Bean_Project as rows with a checkbox, pile number, allChuiNum count,
 * preset length, time and upload state. The selected row index is held both in nSelect and in the
 * project's nSelectPosition. setData reads that index from the project and setSelect writes it
 * back, while setGj swaps the project without touching nSelect or redrawing. The caller supplies
 * one checkbox listener shared by all rows, and each row's position is stored in the checkbox tag
 * so the listener can tell rows apart.
 */
package com.alvara.dt56.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvara.dt56.R;
import com.alvara.dt56.bean.Bean_Project;
import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.Utl_SP;
import com.alvara.dt56.utils.Utl_Time;

public class Adt_GJList extends BaseAdapter {
    private Context mContext;
    public Bean_Project mProject;

    /**
     * This holder field is reassigned on every getView call and only refers to the row being bound
     * at that moment.
     */
    ViewHolder holder;
    public final static int File = 0;
    public final static int Folder = 0;
    private int nSelect;
    private CompoundButton.OnCheckedChangeListener listener;

    public Adt_GJList(Context context, Bean_Project project, CompoundButton.OnCheckedChangeListener listener) {
        this.mContext = context;
        this.mProject = project;
        this.listener = listener;
    }

    public void setGj(Bean_Project project) {
        this.mProject = project;
    }

    public void setData(Bean_Project project) {
        this.mProject = project;
        nSelect = mProject.nSelectPosition;
        notifyDataSetChanged();

    }
    public int getnSelect() {
        return nSelect;
    }
    public void setSelect(int n) {
        // With no piles, the selection is left unchanged and the list only redraws.
        if(mProject.mPiles.size()<=0) {
            notifyDataSetChanged();
            return;
        }
        nSelect = n;
        mProject.nSelectPosition=nSelect;
        notifyDataSetChanged();

    }

    /**
     * Sets the project's nIsSelect to 2 when all piles are chosen or 0 when none are, then copies
     * the flag to every pile. No refresh is triggered, so the checkboxes change on the next
     * redraw.
     */
    public void setAllSelect(boolean b){
        // 2: all selected, 0: none selected
        mProject.nIsSelect=b?2:0;
        for(int i=0;i<mProject.mPiles.size();i++){
            mProject.mPiles.get(i).bIsSelect=b;
        }
    }

    @Override
    public int getCount() {
        return mProject.mPiles.size();
    }

    @Override
    public Object getItem(int position) {
        return mProject.mPiles.get(position);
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
            view = view.inflate(mContext, R.layout.ui_file_select_list_gj, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.mCBNidx.setText("  " + (position + 1));
        holder.mCBNidx.setTag(position);
        holder.mCBNidx.setChecked(mProject.mPiles.get(position).bIsSelect);
        holder.mCBNidx.setOnCheckedChangeListener(listener);
        holder.m_TVGJ.setText(mProject.mPiles.get(position).strPileNo);
        holder.m_TVCuiShu.setText("" + mProject.mPiles.get(position).allChuiNum);
        holder.m_TVPileLenth.setText("" + mProject.mPiles.get(position).getfYushePileLenth());
        if(mProject.mPiles.get(position).strTime!=null&&!TextUtils.isEmpty(mProject.mPiles.get(position).strTime)) {
            String strTimeFormat="";
            // The format follows the mTogBtnHourTime preference, which defaults to false. True
            // gives a two-digit year with hours, minutes and seconds; false gives the date alone.
            // A null or empty time shows "---".
            if(Utl_SP.getObject(mContext, Utl_Common.mTogBtnHourTime, false)){
               strTimeFormat="yy/MM/dd HH:mm:ss";
            }else{
               strTimeFormat="yyyy-MM-dd";
            }
            holder.m_TVTime.setText(Utl_Time.times(mProject.mPiles.get(position).strTime,strTimeFormat));
        }else{
            holder.m_TVTime.setText("---");
        }
        // Upload state is one of two string resources, chosen by fileIsUpload.
        holder.m_TVUpload.setText(mProject.mPiles.get(position).fileIsUpload ? mContext.getResources().getString(R.string.file_upload)
                : mContext.getResources().getString(R.string.file_not_upload));
        // Only the row matching nSelect gets the pressed background. Every other row is reset to
        // the normal one, so reused views do not keep a stale highlight.
        if (nSelect == position) {
            holder.m_LL.setBackground(mContext.getResources().getDrawable(R.drawable.list_item_press_back));
        } else {
            holder.m_LL.setBackground(mContext.getResources().getDrawable(R.drawable.list_item_back));
        }
        return view;
    }

    class ViewHolder {

        CheckBox mCBNidx;

        TextView m_TVGJ;
        TextView m_TVCuiShu;
        TextView m_TVTime;
        TextView m_TVUpload;
        TextView m_TVPileLenth;

        LinearLayout m_LL;

        public ViewHolder(View view) {
            mCBNidx = (CheckBox) view.findViewById(R.id.gj_checkboxID);
            m_TVGJ = (TextView) view.findViewById(R.id.tv_gjName);
            m_TVCuiShu = (TextView) view.findViewById(R.id.tv_cuinum);
            m_TVPileLenth = (TextView) view.findViewById(R.id.tv_zhuangLenth);
            m_TVTime = (TextView) view.findViewById(R.id.tv_time);
            m_TVUpload = (TextView) view.findViewById(R.id.tv_isUpload);
            m_LL = (LinearLayout) view.findViewById(R.id.ui_list_gj);
        }
    }
}
