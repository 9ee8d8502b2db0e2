/*
 * Backs a row of buttons for picking one wave trace. The last two positions are the left and right
 * buttons, the third from last is the average entry, and every earlier position is a numbered
 * trace button. The Integer values in the list are never read; only its size sets how many cells
 * there are. waveSize, isAvgWave and zongdaoshu decide which trace buttons are enabled, greyed or
 * hidden, positionItem marks the highlighted one, and clicks go to the OnItemListener.
 */
package com.alvara.dt56.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alvara.dt56.R;
import com.alvara.dt56.utils.Utl_Common;

import java.util.List;

public class Adt_DanDaoItemList extends RecyclerView.Adapter<Adt_DanDaoItemList.MyViewHolder> {

    private Context context;
    private List<Integer> list;
    private OnItemListener onItemListener;

    private int positionItem;
    private int waveSize;
    private boolean isAvgWave;
    /**
     * Item 类型：左滑按钮、右滑按钮、内容按钮
     */
    public final int ITEM_TYPE_LEFT = 0;
    public final int ITEM_TYPE_RIGHT = 1;
    public final int ITEM_TYPE_CONTENT = 2;

    int zongdaoshu;

    public Adt_DanDaoItemList(Activity context, List<Integer> list, int zongdaoshu) {
        this.context = context;
        this.list = list;
        this.zongdaoshu=zongdaoshu;
    }

    public void setZongdaoshu(int zongdaoshu) {
        this.zongdaoshu = zongdaoshu;
    }

    @Override
    public int getItemViewType(int position) {
        //判断position，位置在最后一个即为右滑按钮，位置在尾部数第二个即为左滑按钮
        if (position == list.size() - 2) {
            //尾部数第二个即为左滑按钮
            return ITEM_TYPE_LEFT;
        } else if (position == list.size() - 1) {
//尾部数第一个即为右滑按钮
            return ITEM_TYPE_RIGHT;
        } else {
            return ITEM_TYPE_CONTENT;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == ITEM_TYPE_LEFT) {
            view = LayoutInflater.from(context).inflate(R.layout.item_left_dandao_btn_layout, parent, false);
        } else if (viewType == ITEM_TYPE_RIGHT) {
            view = LayoutInflater.from(context).inflate(R.layout.item_right_dandao_btn_layout, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_dandao_layout, parent, false);
        }
        MyViewHolder holder = new MyViewHolder(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Each cell gets an equal integer share of the parent width; for example, an 800-pixel
        // parent with 12 items gives 66 pixels per cell.
        layoutParams.width = parent.getWidth() / list.size();
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Holders are not recycled, so the enabled state, background and visibility set by one
        // branch below cannot carry over to another position.
        holder.setIsRecyclable(false);
        if (position == list.size() - 1) {
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemListener != null) {
                        onItemListener.onRightClickListener();
                    }
                }
            });
        } else if (position == list.size() - 2) {
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemListener != null) {
                        onItemListener.onLeftClickListener();
                    }
                }
            });
        } else {
            if (position == list.size() - 3) {
                holder.button.setText(context.getString(R.string.avg));
            } else {
                holder.button.setText(String.valueOf(position + 1));
            }
           // Worked case: with 12 items, position 9 is the average and positions 0 to 8 show 1 to
           // 9. With waveSize 4 and zongdaoshu 6, positions 0 to 3 are enabled in their wave
           // colour, 4 and 5 are grey and disabled, and 6 to 8 are hidden. The average is enabled
           // only when isAvgWave is true; otherwise it is hidden, because 9 is not below 6.
           if (position<waveSize||(position==list.size() - 3&&isAvgWave)) {
                // Among the enabled buttons, only the one at positionItem gets the yellow
                // background.
                if(position==positionItem) {
                    holder.button.setBackgroundResource(R.drawable.dandao_item_yellow_button_bg);
                }else {
                    holder.button.setBackgroundResource(R.drawable.dandao_item_button_bg);
                }
               holder.button.setEnabled(true);
               holder.button.setTextColor(Utl_Common.waveColors[position]);
            }else{
                if(position<zongdaoshu) {
                    holder.button.setBackgroundResource(R.drawable.dandao_item_button_bg);
                    holder.button.setEnabled(false);
                    holder.button.setTextColor(Color.parseColor("#666666"));
                }else{
                    holder.button.setText("");
                    holder.button.setEnabled(false);
                    holder.button.setVisibility(View.INVISIBLE);
                }
            }
           if(holder.button!=null) {
               holder.button.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       if (onItemListener != null) {
                           onItemListener.onClickListener(position);
                       }
                   }
               });
           }
        }
    }


    /**
     * Stores how many traces have data and whether the average is available. No refresh is
     * triggered here, so the buttons change only when the adapter is next redrawn.
     */
    public void setWaveDataSize(int size,boolean isAvgWave) {
        this.waveSize = size;
        this.isAvgWave=isAvgWave;

    }


    public void setPositionItem(int positionItem) {
        if(positionItem==this.positionItem) {
            return;
        }
        this.positionItem = positionItem;
    }

    public int getPositionItem() {
        return positionItem;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        View view;
        Button button;
        public MyViewHolder(View v) {
            super(v);
            view = v;
            button = (Button) v.findViewById(R.id.button);
        }
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    /**
     * Callbacks for the left button, the right button and a trace or average button; the last one
     * receives its adapter position.
     */
    public interface OnItemListener {
        void onLeftClickListener();
        void onRightClickListener();
        void onClickListener(int position);
    }



}
