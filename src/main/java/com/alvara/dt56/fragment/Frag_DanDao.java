/*
 * Shows one selected wave in a large WaveView, with all waves in a strip (mWaveviewList) and a
 * horizontal RecyclerView of 18 numbered slots. switchModel, setData and updateData each split an
 * incoming list into regular waves and at most one average wave, then rebuild the display. The
 * average wave always lives in slot items.size()-3, which is 15. Slot taps, the arrow buttons and
 * a popup menu move the selection, which is held in both clickPosition and the adapter's position
 * item. Delete actions go through a confirm dialog whose choice is kept in state and run in
 * SetButtonYes. While bCollectionState is true, mHandler blinks mTvLuoChui.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvara.dt56.R;
import com.alvara.dt56.activity.Act_PileDetection;
import com.alvara.dt56.adapter.Adt_DanDaoItemList;
import com.alvara.dt56.base.Base_Fragment;
import com.alvara.dt56.base.Base_Presenter;
import com.alvara.dt56.bean.Bean_ChuiWaveInfo;
import com.alvara.dt56.bean.Bean_Pile;
import com.alvara.dt56.listener.OnPopupWindowOnclick;
import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.Utl_SP;
import com.alvara.dt56.widget.WaveView;
import com.alvara.dt56.widget.WaveView_DanDao;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * 单导波
 */

public class Frag_DanDao extends Base_Fragment implements Adt_DanDaoItemList.OnItemListener, WaveView.OnMyLongClickListener, WaveView.OnDrawInfoListener {

    @BindView(R.id.btn_left)
    ImageView mBtnLeft;
    @BindView(R.id.btn_right)
    ImageView mBtnRight;
    @BindView(R.id.iv_menu)
    ImageView mIvMenu;
    @BindView(R.id.waveview)
    WaveView mWaveView;
    @BindView(R.id.tv_luochui)
    TextView mTvLuoChui;
    @BindView(R.id.waveviewList)
    WaveView_DanDao mWaveviewList;
    @BindView(R.id.recycler_list)
    RecyclerView mRecyclerList;
    @BindView(R.id.tv_count)
    TextView mTvCount;


    /**
     * Filled with 0..17 in initViews, so items.size() is 18 and items.size()-3 is 15, the slot
     * that stands for the average wave.
     */
    private List<Integer> items;

    private Adt_DanDaoItemList adapter;
    /**
     * Holds only the entries whose bAvgWave is false, in list order. switchModel, setData and
     * updateData rebuild it, and onDrawInfo edits its entries in place.
     */
    public List<Bean_ChuiWaveInfo> waveInfos = new ArrayList<>();
    /**
     * Null when the last list had no average entry. If several entries have bAvgWave set, the last
     * one read wins.
     */
    private Bean_ChuiWaveInfo avgChuiWaveInfo;


    private PopupWindow popupWindow;
    private View popupView;


    /**
     * When true, mHandler keeps blinking mTvLuoChui, and onClickListener ignores taps on slot 15.
     */
    public boolean bCollectionState;

    private Bean_Pile bean_pile;

    OnPopupWindowOnclick onPopupWindowOnclick;


    /**
     * An index into waveInfos, except that the value items.size()-3 (15) with a non-null
     * avgChuiWaveInfo means the average wave.
     */
    private int clickPosition;

    /**
     * With an average wave, returns a new list with the average appended last; for example, 4
     * waves plus the average give 5 entries. Without one, it returns the live waveInfos list, so
     * changes a caller makes to that list change this fragment's data.
     */
    public List<Bean_ChuiWaveInfo> getWaveInfos() {
        if (avgChuiWaveInfo != null) {
            List<Bean_ChuiWaveInfo> list = new ArrayList<>();
            list.addAll(waveInfos);
            list.add(avgChuiWaveInfo);
            return list;
        }
        return waveInfos;
    }


    /**
     * With bShow true, this toggles the popup and builds it on first use. With bShow false, it
     * only dismisses the popup if it is showing.
     */
    private void showPopupView(boolean bShow, View v) {
        if (bShow) {
            if (popupWindow == null) {
                initWindowBt();
            }

            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                // Measuring with UNSPECIFIED gives a measured width before the popup is shown.
                // That width is used in the x offset, so the popup's right edge lines up with
                // mWaveView's right edge. For example, a view 1000 px wide and a popup 300 px wide
                // give an offset of 700.
                popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                popupWindow.showAsDropDown(mWaveView, mWaveView.getWidth() - popupView.getMeasuredWidth(), -20);
                popupWindow.update();
            }
        } else {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }


    /**
     * 初始化PopView
     */
    private void initWindowBt() {
        // Inflated with a null parent; its size comes from the WRAP_CONTENT arguments passed to
        // the PopupWindow below.
        popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_layout, null);
        popupView.findViewById(R.id.bt_left_wave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mWaveView.leftMove();
                mWaveView.invalidate();
            }
        });
        popupView.findViewById(R.id.bt_right_wave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mWaveView.rightMove();
                mWaveView.invalidate();
            }
        });
        popupView.findViewById(R.id.bt_wave_lashen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onPopupWindowOnclick != null) {
                    onPopupWindowOnclick.onWaveLaShenClick();
                }
            }
        });
        popupView.findViewById(R.id.bt_wave_yasuo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onPopupWindowOnclick != null) {
                    onPopupWindowOnclick.onWaveYaSuoClick();
                }
            }
        });
        popupView.findViewById(R.id.bt_wave_fanxiang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the stored boolean before calling the listener, so the new value is
                // already saved when the listener runs.
                Utl_SP.saveData("wave_fanxiang", !Utl_SP.getData("wave_fanxiang", false));
                if (onPopupWindowOnclick != null) {
                    onPopupWindowOnclick.onWaveFanXiangClick();
                }
            }
        });

        popupView.findViewById(R.id.bt_wave_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // Tells SetButtonYes that this dialog asks to clear all waves.
                state = 1;
                UiDialog(getResources().getString(R.string.pile_hint1), getResources().getString(R.string.dialog_hint_info), true);
            }
        });

        popupView.findViewById(R.id.bt_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                // When the average slot is selected, state 0 opens a dialog with false as its
                // third argument, and SetButtonYes does nothing for state 0. Otherwise state 2
                // routes the confirm to onDeleteClick.
                if (clickPosition == items.size() - 3 && avgChuiWaveInfo != null) {
                    state=0;
                    UiDialog(getResources().getString(R.string.pile_hint3), getResources().getString(R.string.dialog_hint_info), false);
                } else {
                    state = 2;
                    UiDialog(getResources().getString(R.string.pile_hint2), getResources().getString(R.string.dialog_hint_info), true);
                }
            }
        });

        popupView.findViewById(R.id.bt_jiasudu_sudu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles bDispModeV on the wave being shown. For a regular wave this indexes
                // waveInfos by clickPosition, so clickPosition must be within waveInfos at that
                // time.
                if (clickPosition == items.size() - 3 && avgChuiWaveInfo != null) {
                    avgChuiWaveInfo.bDispModeV = !avgChuiWaveInfo.bDispModeV;
                } else {
                    waveInfos.get(clickPosition).bDispModeV = !waveInfos.get(clickPosition).bDispModeV;
                }

                if (onPopupWindowOnclick != null) {
                    onPopupWindowOnclick.onJiasuduSuduClick();
                }
            }
        });

        // Not focusable, so the activity keeps key and touch focus while the popup is open.
        popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
        // 设置PopupWindow的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置PopupWindow不获取焦点
        popupWindow.setFocusable(false);
        // 设置PopupWindow是否能响应外部点击事件
        popupWindow.setOutsideTouchable(true);
        // Because outside touches are enabled, a tap outside the popup arrives as ACTION_OUTSIDE.
        // It is consumed here and closes the popup; every other event passes through.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * 0 means confirm does nothing, 1 clears all waves, and 2 deletes the selected wave through
     * the listener.
     */
    private int state;

    /**
     * Runs the base confirm behavior first, then acts on the state set by the popup button that
     * opened the dialog.
     */
    @Override
    protected void SetButtonYes() {
        super.SetButtonYes();
        if (state == 1) {

            // Notifies the listener first, then clears both wave views, drops the average, resets
            // the selection to slot 0 with a size of 0, and hides the count and navigation
            // controls.
            if (onPopupWindowOnclick != null) {
                onPopupWindowOnclick.onWaveDeleteClick();
            }
            mWaveView.setWaveData(null);
            mWaveviewList.setWaveData(null);
            avgChuiWaveInfo = null;
            clickPosition = 0;
            adapter.setPositionItem(clickPosition);
            adapter.setWaveDataSize(0, false);
            adapter.notifyDataSetChanged();

            mTvCount.setVisibility(View.GONE);
            mBtnLeft.setVisibility(View.GONE);
            mBtnRight.setVisibility(View.GONE);
            mIvMenu.setVisibility(View.INVISIBLE);
        } else if (state == 2) {
            if (onPopupWindowOnclick != null) {
                onPopupWindowOnclick.onDeleteClick();
            }
        }
    }

    /**
     * The arrow buttons shift the large wave and redraw it. The menu icon toggles the popup.
     */
    @OnClick({R.id.btn_left, R.id.btn_right, R.id.iv_menu})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                mWaveView.leftMove();
                mWaveView.invalidate();
                break;
            case R.id.btn_right:
                mWaveView.rightMove();
                mWaveView.invalidate();
                break;
            case R.id.iv_menu:
                showPopupView(true, view);
                break;
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_dandao_layout;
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
    public void initVariables() {

    }

    /**
     * Builds 18 slots and reads the pile from the host activity; the cast fails unless the host is
     * Act_PileDetection. The pile's iZongdaoshu indexes Utl_Common.m_collectionSizeList, and that
     * string is parsed as the slot capacity given to the adapter.
     */
    @Override
    public void initViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerList.setLayoutManager(linearLayoutManager);

        items = new ArrayList<>();
        for (int i = 0; i < 18; i++) {
            items.add(i);
        }

        bean_pile = ((Act_PileDetection) getActivity()).getBean_projectInfo();
        adapter = new Adt_DanDaoItemList(getActivity(), items, Integer.parseInt(Utl_Common.m_collectionSizeList[bean_pile.getiZongdaoshu()]));
        mRecyclerList.setAdapter(adapter);
        adapter.setOnItemListener(this);
        // If the activity already holds waves, this restores them at the activity's own
        // clickPosition. Otherwise the navigation controls start hidden.
        if (((Act_PileDetection) getActivity()).getItems().size() > 0) {
            switchModel(((Act_PileDetection) getActivity()).getItems(), ((Act_PileDetection) getActivity()).clickPosition);

            mBtnLeft.setVisibility(View.VISIBLE);
            mBtnRight.setVisibility(View.VISIBLE);
            mIvMenu.setVisibility(View.VISIBLE);
        } else {
            mBtnLeft.setVisibility(View.GONE);
            mBtnRight.setVisibility(View.GONE);
            mIvMenu.setVisibility(View.INVISIBLE);
        }

        // The fragment receives WaveView long clicks and drawn t1..t4 values, see onDrawInfo.
        mWaveView.setOnMyLongClickListener(this);
        mWaveView.setOnDrawInfoListener(this);

    }

    /**
     * Rebuilds the data on the UI thread and maps pos to a slot. With an average wave: pos ==
     * size+1 goes to the last wave, and pos == size goes to slot 15. Without the average branches,
     * any pos >= size goes to the last wave, and a smaller pos is kept. With 5 waves plus an
     * average: pos 5 gives 15, pos 6 gives 4, and pos 2 gives 2. An empty list gives -1, which is
     * clamped to 0.
     */
    public void switchModel(final List<Bean_ChuiWaveInfo> list, final int pos) {
        // Does nothing before initViews has created the adapter.
        if (adapter != null) {
            bean_pile = ((Act_PileDetection) getActivity()).getBean_projectInfo();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    avgChuiWaveInfo = null;
                    waveInfos.clear();
                    for (Bean_ChuiWaveInfo b : list) {
                        if (b.bAvgWave) {
                            avgChuiWaveInfo = b;
                        } else {
                            waveInfos.add(b);
                        }
                    }
                    Log.d("", "lxp,pos:" + pos);
                    if (avgChuiWaveInfo != null && pos == waveInfos.size() + 1) {
                        clickPosition = waveInfos.size() - 1;
                    } else if (avgChuiWaveInfo != null && pos == waveInfos.size()) {
                        clickPosition = items.size() - 3;
                    } else if (pos >= waveInfos.size()) {
                        clickPosition = waveInfos.size() - 1;
                    } else {
                        clickPosition = pos;
                    }

                    if (clickPosition < 0) {
                        clickPosition = 0;
                    }
                    Log.d("", "lxp,switchModel,clickPosition:" + clickPosition);
                    // Sets clickPosition and the adapter selection together; the adapter is
                    // notified further down.
                    setHighLightIndex(clickPosition);
                    if (waveInfos.size() <= 0) {
                        adapter.setPositionItem(0);
                        adapter.notifyDataSetChanged();
                    }

                    // Picks what the large view shows. A selection inside waveInfos shows that
                    // wave with a 1-based count. Slot 15 with an average shows the average
                    // labelled avg_chui. Anything else hides the view and its controls.
                    if (waveInfos.size() > adapter.getPositionItem()) {
                        mWaveView.setVisibility(View.VISIBLE);
                        mBtnLeft.setVisibility(View.VISIBLE);
                        mIvMenu.setVisibility(View.VISIBLE);
                        mBtnRight.setVisibility(View.VISIBLE);
                        mTvCount.setVisibility(View.VISIBLE);

                        mWaveView.setWaveData(waveInfos.get(adapter.getPositionItem()));
                        mTvCount.setText(String.valueOf(adapter.getPositionItem() + 1));
                        mWaveView.setSelect(true);
                    } else if (adapter.getPositionItem() == items.size() - 3 && avgChuiWaveInfo != null) {//和中间item大小一致,表示是平均波形

                        mWaveView.setVisibility(View.VISIBLE);
                        mBtnLeft.setVisibility(View.VISIBLE);
                        mIvMenu.setVisibility(View.VISIBLE);
                        mBtnRight.setVisibility(View.VISIBLE);
                        mTvCount.setVisibility(View.VISIBLE);
                        mWaveView.setWaveData(avgChuiWaveInfo);
                        mTvCount.setText(getActivity().getResources().getString(R.string.avg_chui));
                        mWaveView.setSelect(true);
                    } else {
                        mWaveView.setVisibility(View.GONE);
                        mBtnLeft.setVisibility(View.GONE);
                        mIvMenu.setVisibility(View.INVISIBLE);
                        mBtnRight.setVisibility(View.GONE);
                        mTvCount.setVisibility(View.GONE);
                    }
                    mWaveviewList.setWaveData(waveInfos);
                    // Tells the adapter how many regular waves exist and whether the average slot
                    // is filled.
                    adapter.setWaveDataSize(waveInfos.size(), avgChuiWaveInfo == null ? false : true);
                    adapter.notifyDataSetChanged();

                    // Refreshes the adapter's slot capacity from the pile, using the same lookup
                    // as initViews.
                    adapter.setZongdaoshu(Integer.parseInt(Utl_Common.m_collectionSizeList[bean_pile.getiZongdaoshu()]));
                }
            });
        }
    }

    /**
     * Rebuilds the data but keeps the adapter's current selection. With no waves, the adapter gets
     * size 1 at position 0 and the large view is hidden. Outside collection it only hides
     * mTvLuoChui, so it never shows the average wave.
     */
    public void setData(final List<Bean_ChuiWaveInfo> list) {
        if (adapter != null) {
            bean_pile = ((Act_PileDetection) getActivity()).getBean_projectInfo();
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    avgChuiWaveInfo = null;
                    waveInfos.clear();
                    for (Bean_ChuiWaveInfo b : list) {
                        if (b.bAvgWave) {
                            avgChuiWaveInfo = b;
                        } else {
                            waveInfos.add(b);
                        }
                    }

                    if (waveInfos.size() <= 0) {
                        adapter.setWaveDataSize(1, false);
                        adapter.setPositionItem(0);
                        adapter.notifyDataSetChanged();

                        mWaveView.setVisibility(View.GONE);
                        mIvMenu.setVisibility(View.INVISIBLE);
                        mBtnLeft.setVisibility(View.GONE);
                        mBtnRight.setVisibility(View.GONE);
                        mWaveviewList.setWaveData(null);
                        mTvCount.setVisibility(View.GONE);
                    }
                    if (bCollectionState) {
                        Log.d("", "lxp,getItem:" + adapter.getPositionItem() + ",size:" + waveInfos.size() + ",clickPosition:" + clickPosition);
                        if (waveInfos.size() > adapter.getPositionItem()) {
                            mWaveView.setVisibility(View.VISIBLE);
                            mIvMenu.setVisibility(View.VISIBLE);
                            mBtnLeft.setVisibility(View.VISIBLE);
                            mBtnRight.setVisibility(View.VISIBLE);
                            mTvCount.setVisibility(View.VISIBLE);
                            mWaveView.setWaveData(waveInfos.get(adapter.getPositionItem()));
                            mTvCount.setText(String.valueOf(adapter.getPositionItem() + 1));
                            mWaveView.setSelect(true);
                        } else {
                            mWaveView.setVisibility(View.GONE);
                            mIvMenu.setVisibility(View.INVISIBLE);
                            mBtnLeft.setVisibility(View.GONE);
                            mBtnRight.setVisibility(View.GONE);
                            mTvCount.setVisibility(View.GONE);
                        }

                        // Starts the blink only if neither message is pending. A second start
                        // would run two 500 ms chains at once and make the label flicker.
                        if (!mHandler.hasMessages(0) && !mHandler.hasMessages(1)) {
                            mHandler.sendEmptyMessage(0);
                        }

                        mWaveviewList.setWaveData(waveInfos);
                        adapter.setWaveDataSize(waveInfos.size(), avgChuiWaveInfo == null ? false : true);
                        adapter.notifyDataSetChanged();
                    } else {
                        // Hiding is enough here; a pending blink message stops the chain itself
                        // once it sees bCollectionState is false.
                        mTvLuoChui.setVisibility(View.GONE);
                    }

                    adapter.setZongdaoshu(Integer.parseInt(Utl_Common.m_collectionSizeList[bean_pile.getiZongdaoshu()]));
                }
            });
        }
    }

    /**
     * Rebuilds the data and redraws the adapter's current selection, including the average slot.
     * clickPosition is then synced back from the adapter instead of being recomputed.
     */
    public void updateData(final List<Bean_ChuiWaveInfo> list) {
        if (adapter != null) {
            bean_pile = ((Act_PileDetection) getActivity()).getBean_projectInfo();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    avgChuiWaveInfo = null;
                    waveInfos.clear();
                    for (Bean_ChuiWaveInfo b : list) {
                        if (b.bAvgWave) {
                            avgChuiWaveInfo = b;
                        } else {
                            waveInfos.add(b);
                        }
                    }


                    if (waveInfos.size() <= 0) {
                        adapter.setPositionItem(0);
                        adapter.notifyDataSetChanged();
                    }
                    if (waveInfos.size() > adapter.getPositionItem()) {
                        mWaveView.setVisibility(View.VISIBLE);
                        mIvMenu.setVisibility(View.VISIBLE);
                        mBtnLeft.setVisibility(View.VISIBLE);
                        mBtnRight.setVisibility(View.VISIBLE);
                        mTvCount.setVisibility(View.VISIBLE);
                        mWaveView.setWaveData(waveInfos.get(adapter.getPositionItem()));
                        mTvCount.setText(String.valueOf(adapter.getPositionItem() + 1));
                        mWaveView.setSelect(true);
                    } else if (adapter.getPositionItem() == items.size() - 3 && avgChuiWaveInfo != null) {//平均波形
                        mWaveView.setVisibility(View.VISIBLE);
                        mIvMenu.setVisibility(View.VISIBLE);
                        mBtnLeft.setVisibility(View.VISIBLE);
                        mBtnRight.setVisibility(View.VISIBLE);
                        mTvCount.setVisibility(View.VISIBLE);
                        mWaveView.setWaveData(avgChuiWaveInfo);
                        mTvCount.setText(getActivity().getResources().getString(R.string.avg_chui));
                        mWaveView.setSelect(true);
                    } else {
                        mWaveView.setVisibility(View.GONE);
                        mIvMenu.setVisibility(View.INVISIBLE);
                        mBtnLeft.setVisibility(View.GONE);
                        mBtnRight.setVisibility(View.GONE);
                        mTvCount.setVisibility(View.GONE);
                    }


                    mWaveviewList.setWaveData(waveInfos);
                    // Keeps clickPosition equal to the adapter selection, which setHighLightIndex
                    // also keeps in sync.
                    clickPosition = getHighLightIndex();
                    Log.d("", "lxp,clickPosition-1:" + getHighLightIndex());
                    adapter.setWaveDataSize(waveInfos.size(), avgChuiWaveInfo != null ? true : false);
                    adapter.notifyDataSetChanged();

                    adapter.setZongdaoshu(Integer.parseInt(Utl_Common.m_collectionSizeList[bean_pile.getiZongdaoshu()]));
                }
            });
        }
    }

    /**
     * The flag is set at once on the caller's thread, and the UI work is posted. The posted code
     * reads the field again, so a later call can override it before the post runs.
     */
    public void setbCollectionState(boolean bCollectionState) {
        Log.d("", "lxp,setbCollectionState");
        this.bCollectionState = bCollectionState;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When collection turns on, this shows the selected regular wave and starts the
                // blink. The average slot is not handled here, so it is hidden.
                if (Frag_DanDao.this.bCollectionState) {
                    if (waveInfos.size() > adapter.getPositionItem()) {
                        mWaveView.setVisibility(View.VISIBLE);
                        mBtnLeft.setVisibility(View.VISIBLE);
                        mIvMenu.setVisibility(View.VISIBLE);
                        mBtnRight.setVisibility(View.VISIBLE);
                        mTvCount.setVisibility(View.VISIBLE);

                        mWaveView.setWaveData(waveInfos.get(adapter.getPositionItem()));
                        mTvCount.setText(String.valueOf(adapter.getPositionItem() + 1));
                        mWaveView.setSelect(true);
                    } else {
                        mWaveView.setVisibility(View.GONE);
                        mIvMenu.setVisibility(View.INVISIBLE);
                        mBtnLeft.setVisibility(View.GONE);
                        mBtnRight.setVisibility(View.GONE);
                        mTvCount.setVisibility(View.GONE);
                    }

                    if (!mHandler.hasMessages(0) && !mHandler.hasMessages(1)) {
                        mHandler.sendEmptyMessage(0);
                    }

                    mWaveviewList.setWaveData(waveInfos);
                    adapter.setWaveDataSize(waveInfos.size(), avgChuiWaveInfo == null ? false : true);
                    adapter.notifyDataSetChanged();
                } else {
                    mTvLuoChui.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Blink loop: message 0 shows mTvLuoChui and posts 1 after 500 ms; message 1 hides it and
     * posts 0 after 500 ms, a 1 s cycle. Either message ends the chain without posting again once
     * bCollectionState is false.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (!bCollectionState) {
                        return;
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


    /**
     * Selects slot pos in the strip and in the adapter, then shows the matching regular wave or
     * hides the view. During collection, a tap on slot 15 is ignored.
     */
    @Override
    public void onClickListener(final int pos) {
        Log.i("main", "lxp,onClickListener,pos:" + pos);

        if (bCollectionState && pos == 15) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                clickPosition = pos;
                mWaveviewList.setPositionItem(clickPosition);
                adapter.setPositionItem(clickPosition);
                adapter.notifyDataSetChanged();

                if (clickPosition < waveInfos.size()) {
                    mWaveView.setVisibility(View.VISIBLE);
                    mBtnLeft.setVisibility(View.VISIBLE);
                    mIvMenu.setVisibility(View.VISIBLE);
                    mBtnRight.setVisibility(View.VISIBLE);
                    mTvCount.setVisibility(View.VISIBLE);

                    mWaveView.setWaveData(waveInfos.get(clickPosition));
                    mTvCount.setText(String.valueOf(clickPosition + 1));
                    mWaveView.setSelect(true);
                } else {
                    mWaveView.setVisibility(View.GONE);
                    mBtnLeft.setVisibility(View.GONE);
                    mIvMenu.setVisibility(View.INVISIBLE);
                    mBtnRight.setVisibility(View.GONE);
                    mTvCount.setVisibility(View.GONE);
                }

                // Checked after the regular branch, so slot 15 with an average always ends up
                // showing the average, even if the branch above chose otherwise.
                if (clickPosition == items.size() - 3 && avgChuiWaveInfo != null) {//和中间item大小一致,表示是平均波形
                    mWaveView.setVisibility(View.VISIBLE);
                    mBtnLeft.setVisibility(View.VISIBLE);
                    mIvMenu.setVisibility(View.VISIBLE);
                    mBtnRight.setVisibility(View.VISIBLE);
                    mTvCount.setVisibility(View.VISIBLE);
                    mWaveView.setWaveData(avgChuiWaveInfo);
                    mTvCount.setText(getActivity().getResources().getString(R.string.avg_chui));
                    mWaveView.setSelect(true);
                }
            }
        });
    }

    /**
     * From the average slot, moves to index waveInfos.size() if that is below the capacity,
     * otherwise to the last wave. With capacity 10, 6 waves go to slot 6 and 10 waves go to slot
     * 9. From other slots it steps one left and stops at 0.
     */
    @Override
    public void onLeftClickListener() {
        if (adapter.getPositionItem() == items.size() - 3) {
            if (waveInfos.size() < Integer.parseInt(Utl_Common.m_collectionSizeList[bean_pile.getiZongdaoshu()])) {
                onClickListener(waveInfos.size());
            } else {
                onClickListener(waveInfos.size() - 1);
            }

        } else {
            if (adapter.getPositionItem() - 1 >= 0) {
                onClickListener(adapter.getPositionItem() - 1);
            }
        }
    }

    /**
     * Does nothing on the average slot. From the last regular wave it jumps to slot 15 when an
     * average exists; with 6 waves, slot 5 goes to 15. Otherwise it steps right only while still
     * inside waveInfos.
     */
    @Override
    public void onRightClickListener() {
        if (adapter.getPositionItem() == items.size() - 3) {//为平均值

        } else {
            if (adapter.getPositionItem() + 1 == waveInfos.size() && avgChuiWaveInfo != null) {
                onClickListener(items.size() - 3);
            } else {
                if (adapter.getPositionItem() + 1 < waveInfos.size()) {
                    onClickListener(adapter.getPositionItem() + 1);
                }
            }
        }
    }

    public int getClickPosition() {
        return clickPosition;
    }

    /**
     * This no-argument callback has no action here.
     */
    @Override
    public void onClickListener() {

    }

    public void setOnPopupWindowOnclick(OnPopupWindowOnclick onPopupWindowOnclick) {
        this.onPopupWindowOnclick = onPopupWindowOnclick;
    }

    /**
     * Runs only while the host activity is collecting. It copies t1..t4 into the first regular
     * wave whose position matches; the average wave and unmatched entries are left unchanged.
     */
    @Override
    public void onDrawInfo(Bean_ChuiWaveInfo bean_chuiWaveInfo) {
        // getActivity() is null once the fragment is detached, so the callback returns early.
        if (((Act_PileDetection) getActivity()) == null) {
            return;
        }
        if (!((Act_PileDetection) getActivity()).bCollectionState) {
            return;
        }
        for (int i = 0; i < waveInfos.size(); i++) {
            if (waveInfos.get(i).position == bean_chuiWaveInfo.position) {
                waveInfos.get(i).t1 = bean_chuiWaveInfo.t1;
                waveInfos.get(i).t2 = bean_chuiWaveInfo.t2;
                waveInfos.get(i).t3 = bean_chuiWaveInfo.t3;
                waveInfos.get(i).t4 = bean_chuiWaveInfo.t4;
                return;
            }
        }
    }

    /**
     * The adapter's selection is the source of truth; updateData copies it into clickPosition.
     */
    public int getHighLightIndex() {
        return adapter.getPositionItem();
    }

    /**
     * Updates both selection fields without notifying the adapter; callers must call
     * notifyDataSetChanged themselves.
     */
    public void setHighLightIndex(int index) {
        Log.d("", "lxp,setHighLightIndex:" + index);
        clickPosition = index;
        adapter.setPositionItem(index);
    }

    /**
     * Reloads the large view for position, where slot 15 with an average means the average and -1
     * is treated as 0. Any other value must be a valid waveInfos index; afterwards only the strip
     * is invalidated.
     */
    public void setNofify(int position) {
        if (position == items.size() - 3 && avgChuiWaveInfo != null) {
            mWaveView.setWaveData(avgChuiWaveInfo);
            mTvCount.setText(getActivity().getResources().getString(R.string.avg_chui));
        } else {
            if (position == -1) {
                position = 0;
            }
            mWaveView.setWaveData(waveInfos.get(position));
            mTvCount.setText(String.valueOf(position + 1));
        }
        mWaveviewList.invalidate();
    }
}
