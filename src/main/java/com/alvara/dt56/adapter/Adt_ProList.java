/*
 * Feeds a project list view. Each row shows a numbered checkbox whose icon reflects the project's
 * three-state selection, the project name, a "piles/total" count and the last-modified date. Two
 * selections exist side by side. nSelect marks the one highlighted row: setSelect sets it and
 * getSelectProject reads it. nIsSelect on each project, with bIsSelect on its piles, holds the
 * checkbox state that setAllSelect changes. Checkbox toggles are not handled here; they go to the
 * listener passed in, and the row position is stored as the checkbox tag.
 */
package com.alvara.dt56.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvara.dt56.R;
import com.alvara.dt56.bean.Bean_Project;
import com.alvara.dt56.utils.Utl_Time;

import java.util.List;

/**
 * 项目列表Adapter
 */
public class Adt_ProList extends BaseAdapter {
    public static final int File= 0;
    private Context mContext;
    public List<Bean_Project> mProjects;
    /**
     * Index of the highlighted row. It defaults to 0, so the first row is highlighted until
     * setSelect is called.
     */
    public int nSelect;

    ViewHolder holder;
    private CompoundButton.OnCheckedChangeListener listener = null;

    public Adt_ProList(Context context, List<Bean_Project> projects, CompoundButton.OnCheckedChangeListener listener) {
        this.mContext = context;
        this.mProjects = projects;
        this.listener=listener;
    }

    public void setSelect(int position){
        nSelect = position;
        notifyDataSetChanged();
    }

    public int getSelect(){
        return nSelect;
    }

    /**
     * Indexes mProjects directly, so it throws when the list is empty or nSelect is out of range.
     */
    public Bean_Project getSelectProject(){
        return mProjects.get(nSelect);
    }

    /**
     * Sets every project to 2 (fully checked) or 0 (unchecked) and every pile's flag to match. It
     * does not call notifyDataSetChanged, so the list only shows the change after a later refresh.
     */
    public void setAllSelect(boolean bSelect){
        for(int i = 0; i < mProjects.size(); i++){
            mProjects.get(i).nIsSelect = (bSelect == true ? 2:0);
            for(int j = 0; j < mProjects.get(i).mPiles.size(); j++){
                mProjects.get(i).mPiles.get(j).bIsSelect = bSelect;
            }
        }
    }

    @Override
    public int getCount() {
        return mProjects.size();
    }

    @Override
    public Object getItem(int position) {
        return mProjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup viewGroup) {
        if (contentView == null) {
            contentView = View.inflate(mContext, R.layout.ui_file_select_list_project, null);
            holder = new ViewHolder(contentView);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        // The checkbox text is the 1-based row number with two leading spaces. Its tag carries the
        // 0-based position so the shared listener can tell which row changed.
        holder.mCBNidx.setText("  " + (position + 1));
        holder.mCBNidx.setTag(position);
        holder.mCBNidx.setOnCheckedChangeListener(listener);
        // The values 0, 1 and 2 pick the empty, half and full checkbox icons. Any other value
        // leaves whatever icon the recycled view last had.
        switch (mProjects.get(position).nIsSelect) {
            case 0:
                holder.mCBNidx.setButtonDrawable(R.mipmap.checkbox_all_false);
                break;
            case 1:
                holder.mCBNidx.setButtonDrawable(R.mipmap.checkbox_half_true);
                break;
            case 2:
                holder.mCBNidx.setButtonDrawable(R.mipmap.checkbox_all_true);
                break;
        }
        holder.m_TVProject.setText(mProjects.get(position).mFileProjectName);
        // For example, 3 piles with nAllChuiNum of 10 shows "3/10".
        holder.m_TVGJNum.setText(mProjects.get(position).mPiles.size()+"/"+mProjects.get(position).nAllChuiNum);
        holder.m_TVTime.setText(Utl_Time.times(mProjects.get(position).mLastModifiedDate, "yyyy-MM-dd"));
        holder.m_TVSelectTag.setVisibility(View.INVISIBLE);
        // Both branches set a background, so a recycled row never keeps the highlight of the row
        // it showed before.
        if (nSelect == position) {
            holder.m_LL.setBackground(mContext.getResources().getDrawable(R.drawable.list_item_press_back));
        }else {
            holder.m_LL.setBackground(mContext.getResources().getDrawable(R.drawable.list_item_back));
        }
        return contentView;
    }

    class ViewHolder {
        CheckBox mCBNidx;
        TextView m_TVProject;
        TextView m_TVGJNum;
        TextView m_TVTime;
        TextView m_TVSelectTag;
        LinearLayout m_LL;

        /**
         * Looks up the row's child views once, so getView only updates them when a row is reused.
         */
        public ViewHolder(View v) {
            this.mCBNidx = (CheckBox) v.findViewById(R.id.project_checkboxID);
            this.m_TVProject = (TextView) v.findViewById(R.id.tv_projectName);
            this.m_TVGJNum= (TextView)v.findViewById(R.id.tv_gjNum);
            this.m_TVTime= (TextView)v.findViewById(R.id.tv_projectTime);
            this.m_TVSelectTag =(TextView)v.findViewById(R.id.tv_gaoliangTag);
            this.m_LL = (LinearLayout)v.findViewById(R.id.ui_list_project);
        }
    }
}
