/*
 * Shows a list of wave records, one row per Bean_ChuiWaveInfo, with one highlighted row that the
 * host Act_JiLiangJianDing screen drives. setData refills the shared items list and posts a
 * message, so mHandler does the adapter refresh and scroll. A tap moves the highlight and sends
 * the record's formatted values to an OnLongCeLiangLine listener. A long press opens a popup whose
 * buttons report through OnPopupWindowOnclick. leftMove, rightMove, T1 and T2 pass their call to
 * the wave view of the highlighted row. initViews must run first, because only setData checks for
 * a missing items list or adapter.
 */
package com.alvara.dt56.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alvara.dt56.R;
import com.alvara.dt56.activity.Act_JiLiangJianDing;
import com.alvara.dt56.adapter.Adt_JiLiangMyList;
import com.alvara.dt56.base.Base_Fragment;
import com.alvara.dt56.base.Base_Presenter;
import com.alvara.dt56.bean.Bean_ChuiWaveInfo;
import com.alvara.dt56.bean.Bean_JiLiangPile;
import com.alvara.dt56.utils.Utl_App;
import com.alvara.dt56.utils.Utl_SP;
import com.alvara.dt56.widget.WaveView_JiLiang;
import com.alvara.dt56.widget.divider.CommonDivider;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;

public class Frag_JiLiangDuoDao extends Base_Fragment implements Adt_JiLiangMyList.OnItemListener {

    @BindView(R.id.recycler_list)
    RecyclerView mRecyclerList;
    /**
     * setData clears and refills this same instance rather than replacing it, so the list handed
     * to the adapter in initViews stays the one in use.
     */
    private List<Bean_ChuiWaveInfo> items;
    private Bean_JiLiangPile bean_pile;
    private Adt_JiLiangMyList adapter;

    /**
     * Set to the pressed wave view on each long press that is not blocked by collection state.
     */
    WaveView_JiLiang mItemWaveView;
    /**
     * Formats position and time to two decimals, e.g. 3.14159 becomes "3.14".
     */
    DecimalFormat declFmtdd = new DecimalFormat("0.00");
    private View popupView;
    private PopupWindow popupWindow;
    /**
     * Built with no Looper argument, so it runs on the looper of the thread that constructs the
     * fragment. Message 0 is the only one handled. It scrolls only when the highlight index is at
     * most the list size, e.g. index 3 with 5 items. With an empty list it resets the highlight to
     * 0 and redraws.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                adapter.setList(items);
                if (items.size() > adapter.getM_iHighLightIndex() - 1) {
                    mRecyclerList.scrollToPosition(adapter.getM_iHighLightIndex());
                }
                if (items.size() <= 0) {
                    setNofify(0);
                }
            }
        }
    };

    public Frag_JiLiangDuoDao() {
    }

    @Override
    public void initVariables() {
    }

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_duodao_layout;
    }

    @Override
    protected Base_Presenter createPresenter() {
        return null;
    }

    @Override
    public void attachView() {

    }

    @Override
    public void detachView() {

    }


    @Override
    public void initViews() {
        mRecyclerList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerList.addItemDecoration(new CommonDivider(getActivity()));
        items = new ArrayList<>();
        // The cast requires the fragment to be attached to Act_JiLiangJianDing; any other host
        // throws ClassCastException here and in every later cast.
        bean_pile = ((Act_JiLiangJianDing) getActivity()).getBean_projectInfo();
        adapter = new Adt_JiLiangMyList(getActivity(), bean_pile);
        adapter.setList(items);
        mRecyclerList.setAdapter(adapter);
        adapter.setOnItemListener(this);
    }

    public void setbCollectionState(boolean bCollectionState) {
        adapter.setbCollectionState(bCollectionState);
    }

    public void showCV_CF() {
        adapter.setShowCV_CF();
    }

    /**
     * Returns silently until initViews has created items and adapter. It re-reads the project info
     * on every call so the adapter uses the activity's current value. A null list throws in
     * addAll.
     */
    public void setData(List<Bean_ChuiWaveInfo> list) {
        if (items == null || adapter == null) {
            return;
        }
        bean_pile = ((Act_JiLiangJianDing) getActivity()).getBean_projectInfo();
        adapter.setBean_pile(bean_pile);
        items.clear();
        items.addAll(list);
        mHandler.sendEmptyMessage(0);
    }

    /**
     * Adapter callback that only forwards to the registered listener; it is dropped when none is
     * set.
     */
    @Override
    public void onDataInfo(String pos, String time, String bosu, String value, String buf) {
        if (mOnLongCeLiangLine != null) {
            mOnLongCeLiangLine.onDataInfo(pos, time, bosu, value, buf);
        }
    }

    @Override

    public void onDataInfo2(String s1, String s2, String s3, String s4) {
        if (mOnLongCeLiangLine != null) {
            mOnLongCeLiangLine.onDataInfo2(s1, s2, s3, s4);

        }
    }

    @Override
    public void onMyLongClickCoordinate(WaveView_JiLiang view, float clickX, float clickY) {
        // Long presses are ignored while the host activity is collecting.
        if (((Act_JiLiangJianDing) getActivity()).bCollectionState) return;
        mItemWaveView = view;
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Opens the popup above the row when the row's top lies within 400 px of the screen
        // bottom. For example, with device height 1280 and top 1000, 280 < 400, so it goes above.
        if ((Utl_App.getDeviceHeight(getActivity()) - location[1]) < 400) {
            showPopupView(true, (int) clickX, (int) clickY, view, true);
        } else {
            showPopupView(true, (int) clickX, (int) clickY, view, false);
        }
    }

    @Override
    public void onMyClickCoordinate(int p) {
        if (((Act_JiLiangJianDing) getActivity()).bCollectionState) return;
        // The highlight moves even when p is out of range, but values are sent only for a valid
        // position. The value argument is always "0".
        adapter.setM_iHighLightIndex(p);
        adapter.notifyDataSetChanged();
        if (p < items.size()) {
            onDataInfo(declFmtdd.format(items.get(p).fPos), declFmtdd.format(items.get(p).fTime), String.valueOf(items.get(p).bosu), String.valueOf(0), items.get(p).strbuf);
            onDataInfo2(items.get(p).strT1, items.get(p).strT2, items.get(p).TCha, items.get(p).F);
            Log.i("main", "**************************** pppp = " + p + ", cha = " + items.get(p).TCha);
        }
    }

    /**
     * When bShow is true, a second call while the popup is showing dismisses it instead of showing
     * it again. So a long press toggles the popup.
     */
    private void showPopupView(boolean bShow, int x, int y, View view, boolean state) {

        if (bShow) {
            if (popupWindow == null) {
                initWindowBt();
            }
            PopupWindow pw = popupWindow;
            if (pw.isShowing()) {
                pw.dismiss();
            } else {
                popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                // Keeps the popup inside the row's width. For example, popup width 300 at x 900 in
                // a 1000-wide row gives 1200 > 1000, so x becomes 700.
                if (popupView.getMeasuredWidth() + x > view.getMeasuredWidth()) {
                    x = view.getMeasuredWidth() - popupView.getMeasuredWidth();
                }
                if (state){
                    // showAsDropDown places the popup below the anchor. Moving it up by the row
                    // height plus the popup height, less 20, puts its bottom 20 px inside the
                    // row's top edge. The other branch overlaps the row's bottom by 20 px.
                    pw.showAsDropDown(view, x, -view.getHeight() + 20 -popupView.getMeasuredHeight());
                }else {
                    pw.showAsDropDown(view, x, -20);
                }
                pw.update();
            }
        } else {
            PopupWindow pw = popupWindow;
            if (pw.isShowing()) {
                pw.dismiss();
            }
        }
    }

    public void leftMove() {
        if (items.size() <= 0) return;
        // findViewByPosition returns null when the highlighted row is scrolled off screen, and
        // then the call does nothing. The same holds in rightMove, T1 and T2.
        View view = mRecyclerList.getLayoutManager().findViewByPosition(adapter.getM_iHighLightIndex());
        if (view != null && mRecyclerList.getChildViewHolder(view) != null) {
            Adt_JiLiangMyList.MyViewHolder viewHolder = (Adt_JiLiangMyList.MyViewHolder) mRecyclerList.getChildViewHolder(view);
            viewHolder.sampWaveView.leftMove();
        }
    }

    public void rightMove() {
        if (items.size() <= 0) return;
        View view = mRecyclerList.getLayoutManager().findViewByPosition(adapter.getM_iHighLightIndex());
        if (view != null && mRecyclerList.getChildViewHolder(view) != null) {
            Adt_JiLiangMyList.MyViewHolder viewHolder = (Adt_JiLiangMyList.MyViewHolder) mRecyclerList.getChildViewHolder(view);
            viewHolder.sampWaveView.rightMove();
        }
    }

    public void T1() {
        if (items.size() <= 0) return;
        View view = mRecyclerList.getLayoutManager().findViewByPosition(adapter.getM_iHighLightIndex());
        if (view != null && mRecyclerList.getChildViewHolder(view) != null) {
            Adt_JiLiangMyList.MyViewHolder viewHolder = (Adt_JiLiangMyList.MyViewHolder) mRecyclerList.getChildViewHolder(view);
            viewHolder.sampWaveView.T1();
        }
    }

    public void T2() {
        if (items.size() <= 0) return;
        View view = mRecyclerList.getLayoutManager().findViewByPosition(adapter.getM_iHighLightIndex());
        if (view != null && mRecyclerList.getChildViewHolder(view) != null) {
            Adt_JiLiangMyList.MyViewHolder viewHolder = (Adt_JiLiangMyList.MyViewHolder) mRecyclerList.getChildViewHolder(view);
            viewHolder.sampWaveView.T2();
        }
    }

    /**
     * Runs once, on the first long press, and creates both popupView and popupWindow;
     * showPopupView measures popupView afterwards.
     */
    private void initWindowBt() {
        popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_jiliang_layout, null);
        popupView.findViewById(R.id.bt_wave_lashen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPopupWindowOnclick != null) {
                    onPopupWindowOnclick.onWaveLaShenClick();
                }
            }
        });
        popupView.findViewById(R.id.bt_wave_yasuo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPopupWindowOnclick != null) {
                    onPopupWindowOnclick.onWaveYaSuoClick();
                }
            }
        });
        popupView.findViewById(R.id.bt_wave_fanxiang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored flag is flipped before the listener runs, so the listener already
                // sees the new value.
                Utl_SP.saveData("wave_fanxiang", !Utl_SP.getData("wave_fanxiang", false));
                if (onPopupWindowOnclick != null) {
                    onPopupWindowOnclick.onWaveFanXiangClick();
                }
            }
        });
        // The popup is not focusable, so the list keeps receiving input. The interceptor closes
        // the popup on a touch outside it and consumes that event.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    public int getClickPosition() {
        return adapter.getM_iHighLightIndex();
    }

    OnLongCeLiangLine mOnLongCeLiangLine;

    public void setOnLongCeLiangLine(OnLongCeLiangLine onLongCeLiangLine) {
        mOnLongCeLiangLine = onLongCeLiangLine;
    }

    OnPopupWindowOnclick onPopupWindowOnclick;

    public void setOnPopupWindowOnclick(OnPopupWindowOnclick onPopupWindowOnclick) {
        this.onPopupWindowOnclick = onPopupWindowOnclick;
    }

    public interface OnLongCeLiangLine {
        void onDataInfo(String pos, String time, String cBosu, String value, String buf);

        /**
         * onMyClickCoordinate fills these with strT1, strT2, TCha and F of the tapped record.
         */
        void onDataInfo2(String leftV, String rightV, String pandX, String fPanX);
    }

    public interface OnPopupWindowOnclick {
        void onWaveLaShenClick();

        void onWaveYaSuoClick();

        void onWaveFanXiangClick();
    }

    /**
     * Unlike setNofify, this sets the index without redrawing the list.
     */
    public void setHighLightIndex(int position) {
        adapter.setM_iHighLightIndex(position);
    }

    public void setNofify(int position) {
        adapter.setM_iHighLightIndex(position);
        adapter.notifyDataSetChanged();
    }
}
