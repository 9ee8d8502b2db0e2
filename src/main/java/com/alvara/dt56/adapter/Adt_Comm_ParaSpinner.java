/*
 * Adapts a string array for a spinner, drawing each entry into a simple_spinner_item layout with
 * its text in tv_content. When the five-argument constructor turned it on, each row also shows a
 * fixed unit string in tv_unit. The items array drives getCount, getItem and getView, so setItems
 * swaps the content and triggers a redraw. setTextEnable enables or greys every row's text on the
 * next redraw.
 */
package com.alvara.dt56.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alvara.dt56.R;

public class Adt_Comm_ParaSpinner extends ArrayAdapter<String>
{
    /**
     * Starts as an empty array so getCount returns 0 before any array is set; the constructors and
     * setItems replace it.
     */
    String[] items = new String[]{};
    Context mContext;
    public int selectItem = -1;
    private String strUnit;
    private boolean bDisplayUnit = false;
    private boolean bTextEnable = true;

    public Adt_Comm_ParaSpinner(Context context, int textViewResourceId, String[] objects)
    {
        super(context, textViewResourceId, objects);
        items = objects;
        mContext = context;
    }

    public Adt_Comm_ParaSpinner(Context context, int textViewResourceId, String[] objects,boolean bDisplayUnit,String strUnit)
    {
        super(context, textViewResourceId, objects);
        items = objects;
        mContext = context;
        this.strUnit = strUnit;
        this.bDisplayUnit = bDisplayUnit;
    }

    public void setSelection(int sel)
    {
        notifyDataSetChanged();
    }

    public void setItems(String[] items)
    {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return items.length;
    }

    @Override
    public String getItem(int position)
    {
        return items[position];
    }

    public void setTextEnable(boolean enable) {
        bTextEnable = enable;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.simple_spinner_item, null, false);


        TextView tv = (TextView) convertView.findViewById(R.id.tv_content);
        tv.setText(items[position]);
        tv.setEnabled(bTextEnable);
        // The unit is written only when display is on and the unit is non-empty; otherwise tv_unit
        // keeps whatever the layout or a reused view already shows.
        if(bDisplayUnit)
        {
            if(!TextUtils.isEmpty(strUnit)) {
                TextView mTvUnit = (TextView) convertView.findViewById(R.id.tv_unit);
                mTvUnit.setText(strUnit);
            }
        }
        return convertView;
    }
}
