/*
 * Drives the wave list as fixed-height RecyclerView rows. setList pads the data to a screen with
 * one pending "drop" entry and blank fillers. onBindViewHolder draws each row as blank, pending or
 * recorded wave according to the entry's item type. Only the highlighted wave row gets left/right
 * arrows and a menu icon. Holding an arrow repeats the wave view's move on a shared Timer until
 * release. While bCollectionState is on, the highlighted row's handler blinks its drop label.
 * Clicks, draw info and menu taps reach the single OnItemListener.
 */
package com.alvara.dt56.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvara.dt56.R;
import com.alvara.dt56.bean.Bean_ChuiWaveInfo;
import com.alvara.dt56.bean.Bean_Pile;
import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.widget.WaveView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Adt_MyList extends RecyclerView.Adapter<Adt_MyList.MyViewHolder> {

    private List<Bean_ChuiWaveInfo> list = new ArrayList<>();
    private Context context;
    private Bean_Pile bean_pile;
    private int m_iHighLightIndex = 0;
    private OnItemListener onItemListener;
    /**
     * One timer shared by both arrows of every row, so a new press cancels whatever repeat was
     * running.
     */
    Timer mTimer;
    public boolean bCollectionState;

    public Adt_MyList(Activity context, Bean_Pile bean_pile) {
        this.context = context;
        this.bean_pile = bean_pile;
    }

    public void setBean_pile(Bean_Pile bean_pile) {
        this.bean_pile = bean_pile;
    }

    /**
     * Same padding rule as the other list: if strikes (average entry excluded) are fewer than the
     * pile total, add a pending entry, then add blanks up to the rows-per-screen count.
     */
    public void setList(List<Bean_ChuiWaveInfo> list) {
        this.list.clear();
        this.list.addAll(list);
        int listsize = list.size();
        if (bean_pile.isbAvgWave()) {
            listsize = listsize - 1;//有平均值则只计算单锤的大小
        }
        if (listsize < Integer.parseInt(Utl_Common.m_collectionSizeList[bean_pile.getiZongdaoshu()])) {
            this.list.add(new Bean_ChuiWaveInfo(2));//待落锤项
            int listsize1 = this.list.size();
            // Example: 6 strikes plus an average, total 10, 4 rows per screen. 6 < 10, so the
            // pending entry is added, making 8. 4 - 8 is negative, so no blanks are added.
            for (int i = 0; i < Integer.parseInt(Utl_Common.m_daoshuList[bean_pile.getiDaoshu()]) - listsize1; i++) {
                this.list.add(new Bean_ChuiWaveInfo(1));//空白项
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    public void setM_iHighLightIndex(int position) {
        this.m_iHighLightIndex = position;
    }

    public int getM_iHighLightIndex() {
        return m_iHighLightIndex;
    }

    public static interface OnItemListener {
        public void onMyLongClickCoordinate(WaveView sampWaveView, float x, float y);
        public void onMyClickCoordinate(int position);
        public void onDrawInfo(Bean_ChuiWaveInfo bean_chuiWaveInfo);
    }

    /**
     * Also holds the menu icon used by the highlighted wave row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        WaveView sampWaveView;
        ImageView mBtnLeft;
        ImageView mbtnRight;
        ImageView mIvMenu;
        TextView mTvCount;
        RelativeLayout mRelativeLayout;
        TextView mTvLuoChui;

        public MyViewHolder(View itemView) {
            super(itemView);
            sampWaveView = (WaveView) itemView.findViewById(R.id.sample_view_paint);
            mBtnLeft = (ImageView) itemView.findViewById(R.id.btn_left);
            mbtnRight = (ImageView) itemView.findViewById(R.id.btn_right);
            mRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.rl);
            mTvCount = (TextView) itemView.findViewById(R.id.tv_count);
            mTvLuoChui = (TextView) itemView.findViewById(R.id.tv_luochui);
            mIvMenu = (ImageView) itemView.findViewById(R.id.iv_menu);
        }

        /**
         * Show/hide loop for the drop label. Messages 0 and 1 schedule each other 500 ms apart,
         * and either one returns without rescheduling once collection is off.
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
                .inflate(R.layout.item_wave_layout, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        // Each row gets an equal share of the parent height, e.g. 900 px over 3 rows gives 300 px.
        // The parent must already have its height.
        view.getLayoutParams().height =
                parent.getHeight() / Integer.parseInt(Utl_Common.m_daoshuList[bean_pile.getiDaoshu()]);
        return holder;
    }

    public void setbCollectionState(boolean collectionstate) {
        bCollectionState = collectionstate;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The holder stays bound to its row, so its handler loop and timers aren't carried to
        // another position.
        holder.setIsRecyclable(false);
        // The menu is INVISIBLE rather than GONE, so it keeps its space and the layout doesn't
        // shift between row types.
        if (list.get(position).iItemType == 1) {
            holder.mRelativeLayout.setBackgroundColor(0xffefefef);
            holder.sampWaveView.setVisibility(View.GONE);
            holder.mBtnLeft.setVisibility(View.GONE);
            holder.mbtnRight.setVisibility(View.GONE);
            holder.mTvLuoChui.setVisibility(View.GONE);
            holder.mIvMenu.setVisibility(View.INVISIBLE);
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
            holder.mIvMenu.setVisibility(View.INVISIBLE);
            // A queued message of either kind means a loop is already running, so a rebind never
            // starts a second one.
            if (m_iHighLightIndex == position) {
                holder.mRelativeLayout.setBackgroundResource(R.drawable.default_white_item_bg);
                holder.mTvCount.setTextColor(0xFFFD0A0A);
                if (bCollectionState) {
                    if (!holder.mHandler.hasMessages(0) && !holder.mHandler.hasMessages(1)) {
                        holder.mHandler.sendEmptyMessage(0);
                    }
                } else {
                    holder.mTvLuoChui.setVisibility(View.GONE);
                }
            } else {
                holder.mTvCount.setTextColor(0xFF333333);
                holder.mRelativeLayout.setBackgroundColor(0xffefefef);
            }
            // When the pile has an average entry, the pending row at position 5 reads 5/total
            // instead of 6/total.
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
            holder.mTvLuoChui.setVisibility(View.GONE);
            holder.sampWaveView.setVisibility(View.VISIBLE);
            // The highlighted wave row shows its controls and uses the one-argument setWaveData.
            // Other wave rows pass false in the two-argument form.
            if (m_iHighLightIndex == position) {
                holder.mBtnLeft.setVisibility(View.VISIBLE);
                holder.mbtnRight.setVisibility(View.VISIBLE);
                holder.mIvMenu.setVisibility(View.VISIBLE);
                holder.sampWaveView.setWaveData(list.get(position));
            } else {
                holder.mBtnLeft.setVisibility(View.GONE);
                holder.mbtnRight.setVisibility(View.GONE);
                holder.mIvMenu.setVisibility(View.INVISIBLE);
                holder.sampWaveView.setWaveData(list.get(position), false);
            }
            // Relays what the wave view reports after drawing, as the entry it produced, to the
            // item listener.
            holder.sampWaveView.setOnDrawInfoListener(new WaveView.OnDrawInfoListener() {
                @Override
                public void onDrawInfo(Bean_ChuiWaveInfo bean_chuiWaveInfo) {
                    if (null != onItemListener) {
                        onItemListener.onDrawInfo(bean_chuiWaveInfo);
                    }
                }
            });
            holder.sampWaveView.setOnMyLongClickListener(new WaveView.OnMyLongClickListener() {
                @Override
                public void onClickListener() {
                    if (null != onItemListener) {
                        onItemListener.onMyClickCoordinate(position);
                    }
                }
            });
            // Press-and-hold scrolling. Down starts a repeat and up or cancel stops it.
            holder.mBtnLeft.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN://如果按下就发送消息给UI线程，更新UI
                            // Cancels a repeat left from an earlier press on either arrow before
                            // starting a new one.
                            if (mTimer != null) {
                                mTimer.cancel();
                                mTimer = null;
                            }
                            mTimer = new Timer();
                            //定时发送消息。下面TimerTask是运行在这个Timer中的线程，能规律的重复exec to do something
                            mTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // TimerTask runs off the UI thread, so the move and redraw are
                                    // posted to the view's thread.
                                    holder.sampWaveView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            holder.sampWaveView.leftMove();
                                            holder.sampWaveView.invalidate();
                                        }
                                    });
                                }
                            }, 0, 150);//"位移在什么时间段之后开始执行" + "每隔多久执行一次"

                            break;
                        case MotionEvent.ACTION_CANCEL:
                        // Cancel discards the Timer's remaining runs. A later down creates a new
                        // one.
                        case MotionEvent.ACTION_UP://如果抬起就取消Timer任务
                            mTimer.cancel();
                            break;
                    }
                    // Consumes the down, so the matching up or cancel also arrives here and stops
                    // the timer.
                    return true;
                }
            });
            // Mirror of the left arrow, calling rightMove on the same shared timer.
            holder.mbtnRight.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN://如果按下就发送消息给UI线程，更新UI
                            if (mTimer != null) {
                                mTimer.cancel();
                                mTimer = null;
                            }
                            mTimer = new Timer();
                            //定时发送消息。下面TimerTask是运行在这个Timer中的线程，能规律的重复exec to do something
                            mTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    holder.sampWaveView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            holder.sampWaveView.rightMove();
                                            holder.sampWaveView.invalidate();
                                        }
                                    });
                                }
                            }, 0, 150);//"位移在什么时间段之后开始执行" + "每隔多久执行一次"

                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP://如果抬起就取消Timer任务
                            mTimer.cancel();
                            break;
                    }
                    return true;
                }
            });
            // Reports the tapped wave view and the icon's own x/y inside its parent, so the
            // listener can place a menu near it.
            holder.mIvMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onItemListener) {
                        onItemListener.onMyLongClickCoordinate(holder.sampWaveView, v.getX(), v.getY());
                    }
                }
            });
            // Only the selected wave row gets the framed background, the selected wave state and
            // the blinking drop label.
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
                holder.mTvCount.setTextColor(0xFF333333);
                holder.mRelativeLayout.setBackgroundColor(0xffefefef);
            }
            // The average entry shows a localized label instead of a strike number.
            if (list.get(position).bAvgWave) {
                holder.mTvCount.setText(context.getResources().getString(R.string.avg_chui));//平均锤显示不同
            } else {
                holder.mTvCount.setText((position + 1) + "/" + String.valueOf(Utl_Common.m_collectionSizeList[bean_pile.getiZongdaoshu()]));
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
