/*
 * Turns a list of strike waveform entries into fixed-height RecyclerView rows, one screen holding
 * a set number of rows, with each row drawn in one of three ways by the entry's item type: blank
 * filler, the pending "drop" slot, or a recorded wave. setList pads the data with one pending
 * entry and blank fillers from the pile's total and per-screen counts. onBindViewHolder styles the
 * row at m_iHighLightIndex and, while bCollectionState is on, starts that row's handler loop,
 * which blinks its drop label. Clicks and wave-view data events go to the single OnItemListener.
 */
package com.alvara.dt56.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvara.dt56.R;
import com.alvara.dt56.bean.Bean_ChuiWaveInfo;
import com.alvara.dt56.bean.Bean_JiLiangPile;
import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.widget.WaveView_JiLiang;

import java.util.ArrayList;
import java.util.List;

public class Adt_JiLiangMyList extends RecyclerView.Adapter<Adt_JiLiangMyList.MyViewHolder> {

    /**
     * Owned copy of the rows. setList refills it, so the caller's list is never kept or changed.
     */
    private List<Bean_ChuiWaveInfo> list = new ArrayList<>();
    private Context context;
    private Bean_JiLiangPile bean_pile;
    /**
     * Position drawn as selected. It may point at a wave, pending or blank row.
     */
    private int m_iHighLightIndex = 0;
    private OnItemListener onItemListener;
    /**
     * Passed to every wave view on bind. setShowCV_CF only ever turns it on.
     */
    public boolean bShowCVCF = false;
    /**
     * Read by each holder's handler on every tick, so clearing it stops all blink loops at their
     * next message.
     */
    public boolean bCollectionState;

    public Adt_JiLiangMyList(Activity context, Bean_JiLiangPile bean_pile) {
        this.context = context;
        this.bean_pile = bean_pile;
    }

    public void setBean_pile(Bean_JiLiangPile bean_pile) {
        this.bean_pile = bean_pile;
    }

    /**
     * The count uses the caller's list, less one entry when the pile has an average wave, so only
     * single strikes are compared with the total. The padding happens only while strikes are still
     * missing.
     */
    public void setList(List<Bean_ChuiWaveInfo> list) {
        this.list.clear();
        this.list.addAll(list);
        int listsize = list.size();
        if (bean_pile.isbAvgWave()) {
            listsize = listsize - 1;//有平均值则只计算单锤的大小
        }
        // Example: 3 strikes, no average, total 10, 5 rows per screen. 3 < 10, so a pending entry
        // is added (size 4), and the loop below adds 5 - 4 = 1 blank, giving 5 rows.
        if (listsize < Integer.parseInt(Utl_Common.m_collectionSizeList[bean_pile.getiZongdaoshu()])) {
            this.list.add(new Bean_ChuiWaveInfo(2));//待落锤项
            int listsize1 = this.list.size();
            // listsize1 is fixed before the loop, so the bound is rows-per-screen minus that size.
            // If the list already fills or exceeds a screen, no blanks are added.
            for (int i = 0; i < Integer.parseInt(Utl_Common.m_daoshuList[bean_pile.getiDaoshu()]) - listsize1; i++) {
                this.list.add(new Bean_ChuiWaveInfo(1));//空白项
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    /**
     * Does not refresh the list, so the new highlight appears only after a later notify or rebind.
     */
    public void setM_iHighLightIndex(int position) {
        this.m_iHighLightIndex = position;
    }

    public int getM_iHighLightIndex() {
        return m_iHighLightIndex;
    }

    public static interface OnItemListener {
        public void onMyLongClickCoordinate(WaveView_JiLiang sampWaveView, float x, float y);
        public void onMyClickCoordinate(int position);
        public void onDataInfo(String detaData, String avg, String weighti, String SerialNumber, String paraData);
        public void onDataInfo2(String t, String ts, String td, String f);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public WaveView_JiLiang sampWaveView;
        ImageView mBtnLeft;
        ImageView mbtnRight;
        TextView mTvCount;
        RelativeLayout mRelativeLayout;
        TextView mTvLuoChui;

        public MyViewHolder(View itemView) {
            super(itemView);
            sampWaveView = (WaveView_JiLiang) itemView.findViewById(R.id.sample_view_paint);
            mBtnLeft = (ImageView) itemView.findViewById(R.id.btn_left);
            mbtnRight = (ImageView) itemView.findViewById(R.id.btn_right);
            mRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.rl);
            mTvCount = (TextView) itemView.findViewById(R.id.tv_count);
            mTvLuoChui = (TextView) itemView.findViewById(R.id.tv_luochui);
        }

        /**
         * Blinks the drop label by alternating messages 0 (show) and 1 (hide) every 500 ms. Each
         * message schedules the other, and either one returns without rescheduling once collection
         * is off, which ends the loop.
         */
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        if (!bCollectionState) {
                            return;//不是采集状态则空
                        }
                        mTvLuoChui.setVisibility(View.VISIBLE);
                        mHandler.sendEmptyMessageDelayed(1, 500);
                        break;
                    case 1:
                        if (!bCollectionState) {
                            return;
                        }
                        mTvLuoChui.setVisibility(View.GONE);
                        mHandler.sendEmptyMessageDelayed(0, 500);
                        break;
                }
            }
        };
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_jiliang_wave_layout, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        // Integer division of the parent height by the rows-per-screen count. Example: a 1000 px
        // parent with 5 rows makes 200 px rows. This needs the parent already laid out.
        view.getLayoutParams().height =
                parent.getHeight() / Integer.parseInt(Utl_Common.m_daoshuList[bean_pile.getiDaoshu()]);
        return holder;
    }

    /**
     * The rebind starts the blink on the highlighted row, or hides the label when collection is
     * switched off.
     */
    public void setbCollectionState(boolean collectionstate) {
        bCollectionState = collectionstate;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Keeps each holder out of the recycle pool, so a holder's handler and listeners stay with
        // its own row.
        holder.setIsRecyclable(false);
        // Blank filler row: no wave, arrows or label, only the position count.
        if (list.get(position).iItemType == 1) {
            holder.mRelativeLayout.setBackgroundColor(0xffefefef);
            holder.sampWaveView.setVisibility(View.GONE);
            holder.mBtnLeft.setVisibility(View.GONE);
            holder.mbtnRight.setVisibility(View.GONE);
            holder.mTvLuoChui.setVisibility(View.GONE);
            if (m_iHighLightIndex == position) {
                holder.mRelativeLayout.setBackgroundResource(R.drawable.default_white_item_bg);
                holder.mTvCount.setTextColor(0xFFFD0A0A);
            } else {
                holder.mTvCount.setTextColor(0xFF333333);
                holder.mRelativeLayout.setBackgroundColor(0xffefefef);
            }
            holder.mTvCount.setText((position + 1) + "/" + String.valueOf(Utl_Common.m_collectionSizeList[bean_pile.getiZongdaoshu()]));
        } else if (list.get(position).iItemType == 2) {
            holder.sampWaveView.setVisibility(View.GONE);
            holder.mBtnLeft.setVisibility(View.GONE);
            holder.mbtnRight.setVisibility(View.GONE);
            if (m_iHighLightIndex == position) {
                holder.mRelativeLayout.setBackgroundResource(R.drawable.default_white_item_bg);
                holder.mTvCount.setTextColor(0xFFFD0A0A);
                if (bCollectionState) {
                    // Starts the loop only when neither message is queued. Repeated binds
                    // therefore don't stack extra loops that would speed up the blinking.
                    if (!holder.mHandler.hasMessages(0) && !holder.mHandler.hasMessages(1)) {
                        holder.mHandler.sendEmptyMessage(0);
                    }
                } else {
                    holder.mTvLuoChui.setVisibility(View.GONE);
                }
            } else {
                // A row that is no longer highlighted drops its queued blink messages and hides
                // the label.
                holder.mHandler.removeCallbacksAndMessages(null);
                holder.mTvLuoChui.setVisibility(View.GONE);
                holder.mTvCount.setTextColor(0xFF333333);
                holder.mRelativeLayout.setBackgroundColor(0xffefefef);
            }
            // With an average entry in the list, positions after the first show one less. Example:
            // the pending row at position 3 reads 3/total.
            if (bean_pile.isbAvgWave() && position != 0) {//平均锤向下偏移一位
                holder.mTvCount.setText(position + "/" + String.valueOf(Utl_Common.m_collectionSizeList[bean_pile.getiZongdaoshu()]));
            } else {
                holder.mTvCount.setText((position + 1) + "/" + String.valueOf(Utl_Common.m_collectionSizeList[bean_pile.getiZongdaoshu()]));
            }
            holder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onItemListener) {
                        onItemListener.onMyClickCoordinate(position);
                    }
                }
            });
        } else {
            // Recorded wave row. The view gets the CV/CF flag and the entry's data, and its click
            // and data-info events are relayed to onItemListener.
            holder.mTvLuoChui.setVisibility(View.GONE);
            holder.sampWaveView.setVisibility(View.VISIBLE);
            holder.mBtnLeft.setVisibility(View.GONE);
            holder.mbtnRight.setVisibility(View.GONE);
            holder.sampWaveView.setShowCV_CF(bShowCVCF);
            holder.sampWaveView.setWaveData(list.get(position));
            holder.sampWaveView.setOnMyLongClickListener(new WaveView_JiLiang.OnMyLongClickListener() {
                @Override
                public void onMyLongClickCoordinate(float x, float y) {

                }

                @Override
                public void onClickListener() {
                    if (null != onItemListener) {
                        onItemListener.onMyClickCoordinate(position);
                    }
                }

                @Override
                public void onDataInfo(String detaData, String avg, String weighti, String SerialNumber, String paraData) {
                    if (null != onItemListener) {
                        onItemListener.onDataInfo(detaData, avg, weighti, SerialNumber, paraData);
                    }
                }

                @Override
                public void onDataInfo2(String t, String ts, String td, String f) {
                    if (null != onItemListener) {
                        onItemListener.onDataInfo2(t, ts, td, f);
                    }
                }
            });
            // The arrows were hidden just above, so these move handlers fire only if the views are
            // shown elsewhere.
            holder.mBtnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.sampWaveView.leftMove();
                }
            });
            holder.mbtnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.sampWaveView.rightMove();
                }
            });
            if (m_iHighLightIndex == position) {
                holder.mRelativeLayout.setBackgroundResource(R.drawable.default_item_bg);
                holder.sampWaveView.setSelect(true);
                holder.mTvCount.setTextColor(0xFFFD0A0A);
                if (bCollectionState) {
                    if (!holder.mHandler.hasMessages(0) && !holder.mHandler.hasMessages(1)) {
                        holder.mHandler.sendEmptyMessage(0);
                    }
                } else {
                    holder.mTvLuoChui.setVisibility(View.GONE);
                }
            } else {
                holder.sampWaveView.setSelect(false);
                holder.mTvCount.setTextColor(0xFF333333);
                holder.mRelativeLayout.setBackgroundColor(0xffefefef);
            }
            // The average entry is labelled by text instead of by its strike number.
            if (list.get(position).bAvgWave) {
                holder.mTvCount.setText("平均锤");//平均锤显示不同
            } else {
                holder.mTvCount.setText((position + 1) + "/" + String.valueOf(Utl_Common.m_collectionSizeList[bean_pile.getiZongdaoshu()]));
            }
        }
    }

    /**
     * Rebinds all rows so every wave view picks up the flag.
     */
    public void setShowCV_CF() {
        bShowCVCF = true;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
