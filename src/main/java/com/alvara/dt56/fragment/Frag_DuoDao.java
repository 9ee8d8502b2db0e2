/*
 * Shows a list of Bean_ChuiWaveInfo records in a RecyclerView inside an Act_PileDetection host,
 * keeps one row highlighted through the adapter, and opens a popup of wave actions on long press.
 * The host pushes data through setData, which refills the items list and posts message 0 to the
 * Handler, where the adapter refresh and scroll happen. A long press picks a popup placement from
 * the pile's getiDaoshu value and the view's position in the window. Popup buttons either act on
 * the pressed WaveView or forward to the registered OnPopupWindowOnclick. Both delete buttons go
 * through a confirmation dialog, and state records which delete SetButtonYes should forward.
 */
package com.alvara.dt56.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.alvara.dt56.R;
import com.alvara.dt56.activity.Act_PileDetection;
import com.alvara.dt56.adapter.Adt_MyList;
import com.alvara.dt56.base.Base_Fragment;
import com.alvara.dt56.base.Base_Presenter;
import com.alvara.dt56.bean.Bean_ChuiWaveInfo;
import com.alvara.dt56.bean.Bean_Pile;
import com.alvara.dt56.listener.OnPopupWindowOnclick;
import com.alvara.dt56.utils.Utl_App;
import com.alvara.dt56.utils.Utl_SP;
import com.alvara.dt56.widget.MyRecyclerView;
import com.alvara.dt56.widget.WaveView;
import com.alvara.dt56.widget.divider.CommonDivider;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;

public class Frag_DuoDao extends Base_Fragment implements Adt_MyList.OnItemListener {
    @BindView(R.id.recycler_list)
    MyRecyclerView mRecyclerList;

    private Adt_MyList adapter;
    /**
     * Created once in initViews and refilled in place by setData rather than replaced, so a
     * reference taken through getWaveInfos sees later contents.
     */
    private List<Bean_ChuiWaveInfo> items;
    private Bean_Pile bean_pile;
    /**
     * Last long-pressed wave view; the popup's left and right buttons move whichever view this
     * holds at click time.
     */
    WaveView mItemWaveView;

    private PopupWindow popupWindow;
    private View popupView;
    /**
     * Pending confirmation: 1 for the wave-delete button, 2 for the delete button, 0 when the
     * delete was refused; only SetButtonYes reads it.
     */
    private int state;
    OnPopupWindowOnclick onPopupWindowOnclick;

    /**
     * Built with no Looper argument, so it uses the looper of the thread that constructs the
     * fragment; setData sends message 0 to it.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    adapter.setList(items);
                    // Scrolls only when the size is at least the highlight index: highlight 3 with
                    // 5 items scrolls, but with 2 items 2 > 2 fails and nothing scrolls.
                    if(items.size() > adapter.getM_iHighLightIndex() -1)
                        mRecyclerList.scrollToPosition(adapter.getM_iHighLightIndex());
                    // An empty list resets the highlight to 0 through setNofify.
                    if(items.size()<=0)
                        setNofify(0);
                    break;
            }
        }
    };
    public List<Bean_ChuiWaveInfo> getWaveInfos()
    {
        return  items;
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
        // Dismisses the popup as soon as a drag starts, so it does not stay placed against a row
        // the drag is moving.
        mRecyclerList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState == RecyclerView.SCROLL_STATE_DRAGGING){
                    if(popupWindow !=null && popupWindow.isShowing()){
                        popupWindow.dismiss();
                    }
                }
            }
        });
        mRecyclerList.addItemDecoration(new CommonDivider(getActivity()));
        // Until this runs, setData returns without doing anything because items and adapter are
        // still null.
        items = new ArrayList<>();
        // The cast requires the host activity to be Act_PileDetection; any other host throws
        // ClassCastException here.
        bean_pile = ((Act_PileDetection)getActivity()).getBean_projectInfo();
        adapter = new Adt_MyList(getActivity(),bean_pile);
        adapter.setList(items);
        mRecyclerList.setAdapter(adapter);
        // Loads items the host already holds, covering data that arrived before this view existed.
        if(((Act_PileDetection)getActivity()).getItems().size()>0)
            setData(((Act_PileDetection)getActivity()).getItems());
        adapter.setOnItemListener(this);
    }

    public void setbCollectionState(boolean bCollectionState){
        adapter.setbCollectionState(bCollectionState);
    }
    @Override
    public void initVariables() {

    }

    /**
     * Takes the newest pile from the host when one is available and otherwise keeps the previous
     * bean_pile. The copy into items runs on the caller's thread, while the adapter update waits
     * for the Handler.
     */
    public void setData(List<Bean_ChuiWaveInfo> list){
        if(items == null || adapter == null) return;

        if(getActivity() !=null && ((Act_PileDetection)getActivity()).getBean_projectInfo()!=null){
            bean_pile = ((Act_PileDetection)getActivity()).getBean_projectInfo();
        }
        adapter.setBean_pile(bean_pile);
        items.clear();
        items.addAll(list);
        mHandler.sendEmptyMessage(0);
    }


    /**
     * Ignored while the host's bCollectionState is true. Placement example: getiDaoshu 0, device
     * height 1920 and view top 1600 leave 320 < 370, so state is 0; with top 1000 the 920 fails
     * that test and the else branch gives state 3.
     */
    @Override
    public void onMyLongClickCoordinate(WaveView view, float x, float y) {


        if(((Act_PileDetection)getActivity()).bCollectionState){
            return;
        }
        mItemWaveView = view;
        int[] location = new int[2] ;
        // location[1] is the view's top in window coordinates and is negative when the row is
        // partly scrolled above the window.
        view.getLocationInWindow(location);
        if(bean_pile.getiDaoshu() == 0 &&  Utl_App.getDeviceHeight(getActivity()) - location[1]< 370 ){
            showPopupView(true, (int) x, (int) y, view,0,location);
        }else if(bean_pile.getiDaoshu() ==1 && Utl_App.getDeviceHeight(getActivity()) - location[1]< 490 ) {
            showPopupView(true, (int) x, (int) y, view,1,location);
        }else if(bean_pile.getiDaoshu() ==2){
            showPopupView(true, (int) x, (int) y, view,2,location);
        }else {
            showPopupView(true, (int) x, (int) y, view,3,location);
        }

    }

    /**
     * A tap moves the highlight and redraws every row; this is blocked while collection is
     * running.
     */
    @Override
    public void onMyClickCoordinate(int position) {
        if(((Act_PileDetection)getActivity()).bCollectionState){
            return;
        }
        adapter.setM_iHighLightIndex(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Acts only while collection is running. It copies t1 to t4 into the first entry of items with
     * the same position; when no entry matches, nothing changes.
     */
    @Override
    public void onDrawInfo(Bean_ChuiWaveInfo chuiWaveInfo) {
        if((Act_PileDetection)getActivity() ==null || !((Act_PileDetection)getActivity()).bCollectionState)return;
        Log.d("","dev,chuiWaveInfo:"+chuiWaveInfo.position);
        for(int i=0;i<items.size();i++){
            Log.d("","dev,items:"+items.get(i).position);
            if(items.get(i).position==chuiWaveInfo.position){
                items.get(i).t1 = chuiWaveInfo.t1;
                items.get(i).t2 =chuiWaveInfo.t2;
                items.get(i).t3 =chuiWaveInfo.t3;
                items.get(i).t4 = chuiWaveInfo.t4;
                break;
            }
        }
    }


    /**
     * A long press while the popup is showing only dismisses it. Otherwise x is clamped so the
     * popup's right edge stays inside the view: popup 300 wide, view 1000 wide and x 800 give x =
     * 700.
     */
    private void showPopupView(boolean bShow, int x, int y, View view,int state,int[] location) {
        if(bShow){
            if(popupWindow ==null){
                initWindowBt();
            }
            if(popupWindow.isShowing()){
                popupWindow.dismiss();
            }else{
                popupView.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
                if(popupView.getMeasuredWidth()+x>view.getMeasuredWidth()){
                    x = view.getMeasuredWidth()-popupView.getMeasuredWidth();
                }
                // Offsets are measured from the view's bottom-left corner, so
                // -height+20-popupHeight puts the popup's bottom 20 pixels below the view's top.
                if(state == 0 || state ==1){
                    popupWindow.showAsDropDown(view,x,-view.getHeight()+20-popupView.getMeasuredHeight());
                }else if(state ==2){
                    // In state 2 the popup is placed 50 pixels in from the view's right edge, and
                    // this branch pushes it down by the amount the view sits above the window.
                    if(location[1]<0){
                        popupWindow.showAsDropDown(view,view.getWidth()-popupView.getMeasuredWidth()-50,-view.getHeight()+50+Math.abs(location[1]));
                    }
                    // When less than 200 remains below the view's top, state 2 also places the
                    // popup above the view; otherwise it sits 50 pixels below the view's top.
                    if( Utl_App.getDeviceHeight(getActivity()) - location[1]< 200 ){
                        popupWindow.showAsDropDown(view,view.getWidth()-popupView.getMeasuredWidth()-50,-view.getHeight()+20-popupView.getMeasuredHeight());
                    }else {
                        popupWindow.showAsDropDown(view,view.getWidth()-popupView.getMeasuredWidth()-50,-view.getHeight()+50);
                    }

                }else{
                    // State 3 overlaps the bottom 20 pixels of the view.
                    popupWindow.showAsDropDown(view,x,-20);
                }
                popupWindow.update();
            }
        }else{
            if(popupWindow.isShowing()){
                popupWindow.dismiss();
            }
        }
    }

    /**
     * Runs once, on the first long press, and builds the popup and every button handler.
     */
    private void initWindowBt() {
        popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_layout,null);
        popupView.findViewById(R.id.bt_left_wave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemWaveView.leftMove();
            }
        });
        popupView.findViewById(R.id.bt_right_wave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemWaveView.rightMove();
            }
        });
        popupView.findViewById(R.id.bt_wave_lashen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onPopupWindowOnclick !=null)
                    onPopupWindowOnclick.onWaveLaShenClick();
            }
        });
        popupView.findViewById(R.id.bt_wave_yasuo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onPopupWindowOnclick !=null)
                    onPopupWindowOnclick.onWaveYaSuoClick();
            }
        });
        popupView.findViewById(R.id.bt_wave_fanxiang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored flag flips before the listener is called, so a listener that reads
                // "wave_fanxiang" gets the new value; it defaults to false when unset.
                Utl_SP.saveData("wave_fanxiang",!Utl_SP.getData("wave_fanxiang",false));
                if(onPopupWindowOnclick!=null)
                    onPopupWindowOnclick.onWaveFanXiangClick();
            }
        });
        popupView.findViewById(R.id.bt_wave_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
                // Set before the dialog opens so that SetButtonYes forwards the wave delete.
                state =1;
                UiDialog(getResources().getString(R.string.pile_hint1),getResources().getString(R.string.dialog_hint_info),true);
            }
        });
        popupView.findViewById(R.id.bt_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
                // The size check keeps items.get from throwing when the highlight index lies past
                // the end.
                if(items.size()>getClickPosition()&& items.get(getClickPosition()).bAvgWave){//有平均波不允许
                    UiDialog(getResources().getString(R.string.pile_hint3),getResources().getString(R.string.dialog_hint_info),false);
                    // State 0 makes SetButtonYes forward nothing for this dialog.
                    state =0;
                }else{
                    state =2;
                    UiDialog(getResources().getString(R.string.pile_hint2),getResources().getString(R.string.dialog_hint_info),true);
                }
            }
        });
        popupView.findViewById(R.id.bt_jiasudu_sudu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles bDispModeV on the highlighted row, which is not necessarily the row that
                // was long-pressed.
                items.get(adapter.getM_iHighLightIndex()).bDispModeV=!items.get(adapter.getM_iHighLightIndex()).bDispModeV;
                if(onPopupWindowOnclick!=null)
                    onPopupWindowOnclick.onJiasuduSuduClick();
            }
        });
        popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT,false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        // With focus off and outside touch on, touches outside the popup arrive as ACTION_OUTSIDE;
        // this consumes them and closes the popup.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Calls the base handler first, then forwards by state; state 0 forwards nothing.
     */
    @Override
    protected void SetButtonYes() {
        super.SetButtonYes();
        if(state ==1){
            if(onPopupWindowOnclick!=null)
                onPopupWindowOnclick.onWaveDeleteClick();
        }else if(state ==2){
            if(onPopupWindowOnclick!=null)
                onPopupWindowOnclick.onDeleteClick();
        }
    }

    /**
     * Returns the highlighted row, which is what both delete actions refer to.
     */
    public int getClickPosition(){
        return adapter.getM_iHighLightIndex();
    }


    public void setOnPopupWindowOnclick(OnPopupWindowOnclick onPopupWindowOnclick) {
        this.onPopupWindowOnclick = onPopupWindowOnclick;
    }

    public void setHighLightIndex(int position){
        adapter.setM_iHighLightIndex(position);
    }


    /**
     * Does nothing before initViews creates the adapter. With an average wave and a position past
     * the end, the highlight clamps to the last row: 5 items and position 7 give 4, while position
     * 5 is kept as is.
     */
    public void setNofify(int position){
        if(adapter!=null) {
            Log.d("","dev,a:"+bean_pile.isbAvgWave()+",b:"+position+",c:"+items.size());
            if(bean_pile.isbAvgWave()&&position>items.size()) {//有平均波 且 位置超出了highlightindex
                adapter.setM_iHighLightIndex(items.size()-1);// 直接最后一位置高亮
            }else{
                adapter.setM_iHighLightIndex(position);
            }
            adapter.notifyDataSetChanged();

        }
    }
}
