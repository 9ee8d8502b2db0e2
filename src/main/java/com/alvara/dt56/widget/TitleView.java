/*
 * Draws a status title bar with setters for the title, info and test2 text and a black or white
 * theme. While it is attached, a 500 ms Handler loop redraws the clock and the battery, Wi-Fi and
 * Bluetooth indicators. The loop reads shared state from Utl_Common, NetManager, BlueService and
 * BaseApp rather than asking the system. Attaching clears bDestroy, restarts the loop and
 * registers a battery receiver once. Detaching drops pending ticks, sets bDestroy and unregisters
 * the receiver. setStyle recolours text at once, but icons change only on the next tick, because
 * each tick picks its resources from isBlackStyle.
 */
package com.alvara.dt56.widget;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvara.dt56.R;
import com.alvara.dt56.base.BaseApp;
import com.alvara.dt56.dialog.Dlg_Alert;
import com.alvara.dt56.dialog.Dlg_Battery_Model;
import com.alvara.dt56.service.BlueService;
import com.alvara.dt56.utils.NetManager;
import com.alvara.dt56.utils.Utl_Common;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TitleView extends LinearLayout {
    private TextView mTvTitle;
    private ImageView mImgWifi;
    private LinearLayout mLinBg;
    private TextView mTvInfo;
    private TextView test2;
    private TextView mTvTime;
    private TextView mTvDL;
    boolean bDestroy = false;
    private boolean mReceiverRegistered = false;
    private ImageView mImgDL_Pic;
    private TextView mTvBTState;
    private ImageView mIvBTState;
    private boolean isBlackStyle;
    private View.OnClickListener mListener;
    Context mContext;
    /**
     * Image shown by message 1; no tick writes it.
     */
    int m_nCloseWifi = R.mipmap.single5;
    /**
     * Counts ticks spent in a warning band; because each tick is 500 ms, a count of 10 is about
     * five seconds.
     */
    int nDLWarnTime = 0;//电量警告计数
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view. Message 0 is
     * one refresh tick, and each tick posts the next one.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Set on detach and cleared on attach, so a late message ends the loop instead of
            // touching detached views.
            if (bDestroy){
                return;
            }
            switch (msg.what) {
                case 0:
                    try {
                        // A new formatter is built on every tick and uses the default locale.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        mTvTime.setText(formatter.format(new Date()));
                        // The level is a shared static value. A negative value marks the charging
                        // state and its absolute value is the percentage; for example -45 means 45
                        // percent while charging.
                        int nDL = getBatteryLevel();
                        // Each tick recomputes the flag from the sign of the level, so a value set
                        // by the battery receiver lasts only until the next tick.
                        isBatteryChanged = nDL < 0;
                        // While charging, any open low-battery dialog is dismissed, and the
                        // warning counter and flag are left alone.
                        if (nDL < 0) {
                            if (m_Battery_Model != null && m_Battery_Model.isShowing()) {
                                m_Battery_Model.cancel();
                            }
                        } else {
                            // At exactly 1 the dialog is built once and then shown again whenever
                            // it has been dismissed.
                            if (nDL == 1) {
                                if (m_Battery_Model == null) {
                                    m_Battery_Model = new Dlg_Battery_Model(mContext);
                                    m_Battery_Model.show();
                                } else {
                                    if (m_Battery_Model != null && !m_Battery_Model.isShowing()) {
                                        m_Battery_Model.show();
                                    }
                                }
                            } else if (nDL <= 3 && nDL > 0) {
                                nDLWarnTime++;
                                if (BaseApp.getInstance().m_bShowDLWarn && nDLWarnTime >= 10) {
                                    BaseApp.getInstance().m_bShowDLWarn = false;//只警告一次,电量回升后才会再次警告
                                    Dlg_Alert.showDlg(getContext(), getResources().getString(R.string.warning_2), null);
                                }
                            } else if (nDL > 3 && nDL <= 7) {
                                // Both reset bands zero the counter and re-arm the app-wide
                                // warning flag.
                                nDLWarnTime = 0;//电量回升,重置警告计数
                                BaseApp.getInstance().m_bShowDLWarn = true;
                            } else if (nDL > 7 && nDL <= 10) {
                                nDLWarnTime++;
                                if (BaseApp.getInstance().m_bShowDLWarn && nDLWarnTime >= 10) {
                                    BaseApp.getInstance().m_bShowDLWarn = false;//只警告一次,电量回升后才会再次警告
                                    Dlg_Alert.showDlg(getContext(), getResources().getString(R.string.warning_1), null);
                                }
                            } else if (nDL >= 15) {
                                nDLWarnTime = 0;//电量回升,重置警告计数
                                BaseApp.getInstance().m_bShowDLWarn = true;
                            }
                        }
                        // 101 hides the percentage text, but the icon below still uses it and
                        // draws the 90+ image.
                        if (nDL == 101) {
                            mTvDL.setVisibility(GONE);
                        } else {
                            // The absolute value keeps the minus sign of the charging state out of
                            // the text.
                            mTvDL.setText(Math.abs(nDL) + "%");
                            mTvDL.setVisibility(VISIBLE);
                        }
                        // Icon buckets by absolute level are 90+, 70–89, 50–69, 20–49, 10–19 and
                        // below 10. Each bucket has two icon sets, and the second is used while
                        // isBatteryChanged is true. For example, -45 in the white theme gives
                        // dl_40_cd_black.
                        if (Math.abs(nDL) >= 90) {
                            if (!isBatteryChanged) {
                                // The theme names are inverted: the black theme (isBlackStyle
                                // true) uses the _white icons and the white theme uses the _black
                                // ones.
                                mImgDL_Pic.setImageResource(!isBlackStyle ? R.mipmap.dl_100_black : R.mipmap.dl_100_white);
                            } else {
                                mImgDL_Pic.setImageResource(!isBlackStyle ? R.mipmap.dl_100_cd_black : R.mipmap.dl_100_cd_white);
                            }
                        } else if (Math.abs(nDL) >= 70) {
                            if (!isBatteryChanged) {
                                mImgDL_Pic.setImageResource(!isBlackStyle ? R.mipmap.dl_80_black : R.mipmap.dl_80_white);
                            } else {
                                mImgDL_Pic.setImageResource(!isBlackStyle ? R.mipmap.dl_80_cd_black : R.mipmap.dl_80_cd_white);
                            }
                        } else if (Math.abs(nDL) >= 50) {
                            if (!isBatteryChanged) {
                                mImgDL_Pic.setImageResource(!isBlackStyle ? R.mipmap.dl_60_black : R.mipmap.dl_60_white);
                            } else {
                                mImgDL_Pic.setImageResource(!isBlackStyle ? R.mipmap.dl_60_cd_black : R.mipmap.dl_60_cd_white);
                            }
                        } else if (Math.abs(nDL) >= 20) {
                            if (!isBatteryChanged) {
                                mImgDL_Pic.setImageResource(!isBlackStyle ? R.mipmap.dl_40_black : R.mipmap.dl_40_white);
                            } else {
                                mImgDL_Pic.setImageResource(!isBlackStyle ? R.mipmap.dl_40_cd_black : R.mipmap.dl_40_cd_white);
                            }
                        } else if (Math.abs(nDL) >= 10) {
                            if (!isBatteryChanged) {
                                mImgDL_Pic.setImageResource(!isBlackStyle ? R.mipmap.dl_20_black : R.mipmap.dl_20_white);
                            } else {
                                mImgDL_Pic.setImageResource(!isBlackStyle ? R.mipmap.dl_20_cd_black : R.mipmap.dl_20_cd_white);
                            }
                        } else {
                            if (!isBatteryChanged) {
                                mImgDL_Pic.setImageResource(!isBlackStyle ? R.mipmap.dl_10_black : R.mipmap.dl_10_white);
                            } else {
                                mImgDL_Pic.setImageResource(!isBlackStyle ? R.mipmap.dl_10_cd_black : R.mipmap.dl_10_cd_white);

                            }
                        }
                        // Status 0 hides the Wi-Fi icon and 1–4 select one of four images.
                        int nWhat = NetManager.getInstance().getWifiStatus();
                        // Making the icon visible first undoes an earlier status 0. Any status
                        // other than 0–4 leaves the last image showing.
                        mImgWifi.setVisibility(VISIBLE);
                        switch (nWhat) {
                            case 0:
                                mImgWifi.setVisibility(GONE);


                                break;
                            case 1:
                                mImgWifi.setImageResource(!isBlackStyle ? R.mipmap.wifi0_black : R.mipmap.wifi0_white);
                                break;
                            case 2:
                                mImgWifi.setImageResource(!isBlackStyle ? R.mipmap.wifi1_black : R.mipmap.wifi1_white);
                                break;
                            case 3:
                                mImgWifi.setImageResource(!isBlackStyle ? R.mipmap.wifi2_black : R.mipmap.wifi2_white);
                                break;
                            case 4:
                                mImgWifi.setImageResource(!isBlackStyle ? R.mipmap.wifi3_black : R.mipmap.wifi3_white);
                                break;
                        }
                        // The switch matches the shared state against both BlueService and
                        // BluetoothAdapter constants. A value that matches none of them leaves the
                        // Bluetooth views as the previous tick set them.
                        int connect_state = Utl_Common.BLUE_CONNECT_STATE;
                        int bt_icon_2 = R.mipmap.bt_icon_2;
                        switch (connect_state) {
                            case BlueService.STATE_LISTEN:
                                mTvBTState.setVisibility(VISIBLE);
                                mIvBTState.setVisibility(VISIBLE);
                                mIvBTState.setImageResource(!isBlackStyle ? R.mipmap.bt_icon_2_black : bt_icon_2);
                                mTvBTState.setText(BlueService.mBlueName);
                                break;
                            case BlueService.STATE_CONNECTED:
                                mTvBTState.setVisibility(VISIBLE);
                                mIvBTState.setVisibility(VISIBLE);
                                // This case uses the same image in both themes.
                                mIvBTState.setImageResource(R.mipmap.bt_icon_1_black);
                                mTvBTState.setText(BlueService.mBlueName);
                                break;
                            // When the adapter is on, the icon follows BlueService.mState instead
                            // of the shared connect state.
                            case BluetoothAdapter.STATE_ON:
                                if (BlueService.mState==BlueService.STATE_CONNECTED){
                                    mTvBTState.setVisibility(VISIBLE);
                                    mIvBTState.setVisibility(VISIBLE);
                                    mIvBTState.setImageResource(R.mipmap.bt_icon_1_black);
                                }else {
                                    mTvBTState.setVisibility(VISIBLE);
                                    mIvBTState.setVisibility(VISIBLE);
                                    mIvBTState.setImageResource(!isBlackStyle ? R.mipmap.bt_icon_2_black : bt_icon_2);
                                }
                                mTvBTState.setText(BlueService.mBlueName);
                                break;
                            case BluetoothAdapter.STATE_OFF:
                                mTvBTState.setVisibility(GONE);
                                mIvBTState.setVisibility(GONE);
                                break;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Rescheduling in finally keeps the loop running through exceptions. Only
                        // removeMessages(0) on detach and the bDestroy check stop it.
                        mHandler.sendEmptyMessageDelayed(0, 500);
                    }

                    break;
                // Message 1 swaps the Wi-Fi image once and does not reschedule. The next tick
                // overwrites it for statuses 1–4.
                case 1:
                    mImgWifi.setImageResource(m_nCloseWifi);
                    break;
            }
        }
    };
    /**
     * The dialog is created lazily the first time the level is 1, then reused.
     */
    Dlg_Battery_Model m_Battery_Model;
    /**
     * Written by the battery receiver and by every tick; the tick's value wins at the next
     * refresh.
     */
    private boolean isBatteryChanged;

    /**
     * All constructors run InitView, which binds the views; attaching starts the refresh loop and
     * registers the battery receiver.
     */
    public TitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        InitView(mContext);
    }


    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        InitView(mContext);
    }

    public TitleView(Context context) {
        super(context);
        mContext = context;
        InitView(mContext);
    }

    /**
     * The listener is stored without being attached. The title's own click handler set in InitView
     * forwards to it.
     */
    public void setTitleOnClickListener(OnClickListener listener) {
        mListener = listener;
    }


    public void setTitle(int strTitle) {
        mTvTitle.setText(strTitle);
    }

    public void setTitle(String strTitle) {
        mTvTitle.setText(strTitle);
    }

    public void setInfo(String str) {
        mTvInfo.setText(str);
    }
     public void settest2(String str) {
        test2.setText(str);
    }

    public void setInfo(int str) {
        mTvInfo.setText(str);
    }

    public void setInfo(int str, int color) {
        mTvInfo.setText(str);
        mTvInfo.setTextColor(color);
    }

    /**
     * 0 黑色主题 1 白色主题
     */
    public void setStyle(int state) {
        // Values other than 0 and 1 leave the colours unchanged but still set isBlackStyle to
        // false, so the next tick uses the _black icons.
        isBlackStyle = state == 0 ? true : false;
        if (state == 0) { //黑色主题
            mLinBg.setBackgroundResource(R.color.color_33);
            mTvTime.setTextColor(Color.WHITE);
            // The info text is black in both themes.
            mTvInfo.setTextColor(Color.BLACK);
            test2.setTextColor(Color.WHITE);
            mTvTitle.setTextColor(Color.WHITE);
            mTvBTState.setTextColor(Color.WHITE);
            mTvDL.setTextColor(Color.WHITE);
        } else if (state == 1) {//白色主题
            mLinBg.setBackgroundResource(R.color.color_yellow_title);
            mTvTime.setTextColor(Color.BLACK);
            mTvInfo.setTextColor(Color.BLACK);
            test2.setTextColor(Color.BLACK);
            mTvTitle.setTextColor(Color.BLACK);
            mTvBTState.setTextColor(Color.BLACK);
            mTvDL.setTextColor(Color.BLACK);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        bDestroy = false;
        // Removing pending ticks before sending a new one keeps a reattach from running two loops
        // at the same time.
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessage(0);
        // The flag keeps a single registration across repeated attaches and pairs it with exactly
        // one unregister in onDetachedFromWindow.
        if (!mReceiverRegistered) {
            initIntent();
            mReceiverRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending ticks are removed first. bDestroy then stops any tick already being dispatched
        // from posting another.
        mHandler.removeMessages(0);
        bDestroy=true;
        if (mbatteryReceiver!=null && mReceiverRegistered){
            // Unregistering must use the same context that registerReceiver used in initIntent.
            mContext.unregisterReceiver(mbatteryReceiver);
            mReceiverRegistered = false;
        }
    }


    /**
     * Called from every constructor; all setters and the refresh loop dereference the fields bound
     * here, so it must run before any of them.
     */
    private void InitView(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.title_bar, this, true);
        mTvTime = (TextView) findViewById(R.id.title_time);
        mTvInfo = (TextView) findViewById(R.id.title_depth);
        test2=(TextView) findViewById(R.id.test2);
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mImgWifi = (ImageView) findViewById(R.id.title_wifi_state);
        mLinBg = (LinearLayout) findViewById(R.id.lin_bg);
        mTvDL = (TextView) findViewById(R.id.title_dl);
        mImgDL_Pic = (ImageView) findViewById(R.id.title_dl_pic);
        mTvBTState = (TextView) findViewById(R.id.tv_bt_state);
        mIvBTState = (ImageView) findViewById(R.id.iv_bt_state);


        // A click is forwarded with the title TextView as its view. It does nothing while no
        // listener has been set.
        mTvTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(mTvTitle);
                }
            }
        });
        // This only makes the Wi-Fi icon visible; its image is chosen by the first tick.
        showWifiPic();

    }

    private void initIntent() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering also delivers the last
        // battery state right away.
        mContext.registerReceiver(mbatteryReceiver, filter);
    }

    private BroadcastReceiver mbatteryReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                //当前是否在充电
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 1);
                isBatteryChanged = status == BatteryManager.BATTERY_STATUS_CHARGING;
            }
        }
    };

    public void showWifiPic(){
        // The null check allows a call before InitView has bound the icon.
        if (mImgWifi!=null) {
            mImgWifi.setVisibility(VISIBLE);
        }
    }
    private int getBatteryLevel() {
        // Returns the shared static value without asking the system, so it is only as fresh as its
        // last writer.
        return Utl_Common.BATTERY_CHANGED;
    }

}
