/*
 * Hosts four settings tabs (basic, pile, advanced, sensor) as fragments for the Bean_Pile record
 * passed in the launching intent. loadData reads the record and the edit flag, creates all four
 * fragments and gives each its section, then binds BlueService and registers this activity as its
 * connection listener. The radio buttons switch fragments through showFragment, which also records
 * the current tab for the reset button. Confirming collects each section back into the record; in
 * edit mode it may first ask about a duplicate, then returns the record to the caller and stores
 * it in shared preferences. onDestroy unregisters the listener and unbinds the service.
 */
package com.alvara.dt56.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.IBinder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.alvara.dt56.R;
import com.alvara.dt56.base.Base_FragmentActivity;
import com.alvara.dt56.base.Base_Presenter;
import com.alvara.dt56.bean.Bean_Pile;
import com.alvara.dt56.db.DB_PileManager;
import com.alvara.dt56.fragment.Frag_GaojiSet;
import com.alvara.dt56.fragment.Frag_JiBenSet;
import com.alvara.dt56.fragment.Frag_PileSet;
import com.alvara.dt56.fragment.Frag_SensorSet;
import com.alvara.dt56.service.BlueService;
import com.alvara.dt56.utils.Utl_SP;

public class Act_ParameterSet extends Base_FragmentActivity implements BlueService.ConnectionStateChangedListener {


    /**
     * Called by the service once registered in onServiceConnected; connection state changes are
     * not acted on here.
     */
    @Override
    public void onConnectionStateChanged(int state) {

    }

    /**
     * The four tab buttons set their bold font and checked state by hand for all four, so exactly
     * one tab is marked; each then calls showFragment, which sets INDEX_TAG for the reset case
     * below.
     */
    @OnClick({R.id.rb_jiben, R.id.rb_pile, R.id.rb_gaoji,R.id.rb_sensor,R.id.btn_reset,R.id.btn_ok,R.id.btn_finish})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rb_jiben://选择基本设置
                mRbJiben.setTypeface(Typeface.DEFAULT_BOLD);
                mRbPile.setTypeface(Typeface.DEFAULT);
                mRbGaoji.setTypeface(Typeface.DEFAULT);
                mRbSensor.setTypeface(Typeface.DEFAULT);
                mRbJiben.setChecked(true);
                mRbPile.setChecked(false);
                mRbGaoji.setChecked(false);
                mRbSensor.setChecked(false);
                showFragment(INDEX_JIBEN);
                break;
            case R.id.rb_sensor://选择传感器设置
                mRbJiben.setTypeface(Typeface.DEFAULT);
                mRbPile.setTypeface(Typeface.DEFAULT);
                mRbGaoji.setTypeface(Typeface.DEFAULT);
                mRbSensor.setTypeface(Typeface.DEFAULT_BOLD);
                mRbJiben.setChecked(false);
                mRbPile.setChecked(false);
                mRbGaoji.setChecked(false);
                mRbSensor.setChecked(true);
                showFragment(INDEX_SENSOR);
                break;
            case R.id.rb_pile://桩基设置
                mRbJiben.setTypeface(Typeface.DEFAULT);
                mRbPile.setTypeface(Typeface.DEFAULT_BOLD);
                mRbGaoji.setTypeface(Typeface.DEFAULT);
                mRbSensor.setTypeface(Typeface.DEFAULT);
                mRbJiben.setChecked(false);
                mRbPile.setChecked(true);
                mRbGaoji.setChecked(false);
                mRbSensor.setChecked(false);
                showFragment(INDEX_PILE);
                break;
            case R.id.rb_gaoji://高级设置
                mRbJiben.setTypeface(Typeface.DEFAULT);
                mRbPile.setTypeface(Typeface.DEFAULT);
                mRbGaoji.setTypeface(Typeface.DEFAULT_BOLD);
                mRbSensor.setTypeface(Typeface.DEFAULT);
                mRbJiben.setChecked(false);
                mRbPile.setChecked(false);
                mRbGaoji.setChecked(true);
                mRbSensor.setChecked(false);
                showFragment(INDEX_GAOJI);
                break;
            case R.id.btn_reset://复位
                // Reset works only in edit mode and goes only to the fragment of the visible tab,
                // chosen through INDEX_TAG; for example, after tapping the sensor tab only
                // sensorFragment.setReset() runs.
                if(bEdit) {
                    if (INDEX_TAG.equals(INDEX_JIBEN)) {
                        jibenFragment.setReset();
                    } else if (INDEX_TAG.equals(INDEX_PILE)) {
                        pileFragment.setReset();
                    } else if (INDEX_TAG.equals(INDEX_GAOJI)) {
                        gaojiFragment.setReset();
                    } else if (INDEX_TAG.equals(INDEX_SENSOR)) {
                        sensorFragment.setReset();
                    }
                }
                break;
            case R.id.btn_ok://确认
                // A basic tab that fails its check (its dialog is showing) keeps the screen open;
                // another fragment that returns null leaves the value loaded from the intent.
                if(jibenFragment.getJiBenInfo()==null)
                    break;
                bean_projectInfo.setJiBenInfo(jibenFragment.getJiBenInfo());
                if(pileFragment.getPileInfo()!=null)
                    bean_projectInfo.setPileInfo(pileFragment.getPileInfo());
                if(gaojiFragment.getGaojiInfo()!=null)
                    bean_projectInfo.setGaojiInfo(gaojiFragment.getGaojiInfo());
                if(sensorFragment.getSensorInfo()!=null)
                    bean_projectInfo.setSensorInfo(sensorFragment.getSensorInfo());
                // In edit mode, if the database already holds a record with this project name and
                // pile number, a dialog tagged R.id.btn_ok asks for confirmation; dialogButtonYes
                // then calls finishAct. Outside edit mode the lookup is skipped and the record is
                // returned at once.
                if(bEdit && DB_PileManager.getInstence(this).dbReadPeojectNamePileNoExist
                        (bean_projectInfo.getJiBenInfo().getStrProjName(),bean_projectInfo.getJiBenInfo().getStrPileNo())){
                    UiDialog(getResources().getString(R.string.dialog_hint_4),
                            getResources().getString(R.string.dialog_hint_info),true,R.id.btn_ok);
                }else
                    finishAct();
                break;
            case R.id.btn_finish:
                // Closing here sets no result, so the caller gets Android's default
                // RESULT_CANCELED and no record.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the edited record and the edit flag under the keys "bean_projectInfo" and "bEdit".
     * The flag was read from "edit", so callers must read a different key. The record is also
     * saved to shared preferences under "Bean_Pile" before finishing.
     */
    private void finishAct(){
        Intent data = new Intent();
        data.putExtra("bean_projectInfo", bean_projectInfo);
        data.putExtra("bEdit", bEdit);
        this.setResult(RESULT_OK,data);
        Utl_SP.setObjectToShare(this,bean_projectInfo,"Bean_Pile");
        finish();
    }

    @BindView(R.id.rb_jiben)
    RadioButton mRbJiben;
    @BindView(R.id.rb_pile)
    RadioButton mRbPile;
    @BindView(R.id.rb_gaoji)
    RadioButton mRbGaoji;
    @BindView(R.id.rb_sensor)
    RadioButton mRbSensor;
    @BindView(R.id.btn_reset)
    Button mBtnReset;


    /**
     * Static, so the binder is shared by every instance of this activity. It is set in
     * onServiceConnected and cleared on disconnect and in onDestroy; until then it is null, which
     * setUploadUI checks.
     */
    public static BlueService.BtManagerBinder mBtManagerBinder;

    /**
     * Read from the "edit" extra, default true; it gates reset and the duplicate check, and the
     * public setter can change it after loading.
     */
    private boolean bEdit;
    /**
     * Each fragment is created once, in loadData or lazily in showFragment, and the same instance
     * is reused on every tab switch, so its entered values survive switching.
     */
    public Frag_JiBenSet jibenFragment;
    private Frag_PileSet pileFragment;
    private Frag_GaojiSet gaojiFragment;
    private Frag_SensorSet sensorFragment;
    private Bean_Pile bean_projectInfo;
    /**
     * Tags are compared with equals, in showFragment and in the reset case, and are passed to
     * switchContent.
     */
    public final String INDEX_JIBEN = "index_jiben";
    public final String INDEX_PILE = "index_pile";
    public final String INDEX_GAOJI = "index_gaoji";
    public final String INDEX_SENSOR = "index_sensor";
    /**
     * Tag of the tab currently shown; showFragment updates it.
     */
    public String INDEX_TAG;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_parameter_set;
    }

    /**
     * Passing true opens Bluetooth through the service binder and false closes it; nothing happens
     * until the service has connected.
     */
    public void setUploadUI(boolean isRefush) {
        if (isRefush) {
            if (mBtManagerBinder != null) mBtManagerBinder.openBlue();
        } else {
            if (mBtManagerBinder != null) mBtManagerBinder.colseBlue();
        }
    }

    @Override
    protected Base_Presenter createPresenter() {
        return null;
    }
    @Override
    public void initVariables() {
    }

    /**
     * Records the tag before switching, so INDEX_TAG follows the last request even for a tag
     * matching none of the four, in which case no fragment is switched.
     */
    @Override
    protected void showFragment(String index) {
        INDEX_TAG = index;
        if (index.equals(INDEX_JIBEN)) {
            if (jibenFragment == null) {
                jibenFragment = new Frag_JiBenSet();
            }
            switchContent(jibenFragment, index);
        } else if (index.equals(INDEX_PILE)) {
            if (pileFragment == null) {
                pileFragment = new Frag_PileSet();
            }
            switchContent(pileFragment, index);
        } else if (index.equals(INDEX_GAOJI)) {
            if (gaojiFragment == null) {
                gaojiFragment = new Frag_GaojiSet();
            }
            switchContent(gaojiFragment, index);
        }  else if (index.equals(INDEX_SENSOR)) {
            if (sensorFragment == null) {
                sensorFragment = new Frag_SensorSet();
            }
            switchContent(sensorFragment, index);
        }
    }

    @Override
    public void initViews() {
        initToolBar(R.string.parameter, 0);
        // The screen opens on the basic tab, which also sets INDEX_TAG to INDEX_JIBEN.
        showFragment(INDEX_JIBEN);
    }

    public void setbEdit(boolean bEdit){this.bEdit = bEdit;}

    public boolean isbEdit(){return this.bEdit;}

    @Override
    public void loadData() {

        // The caller must supply a Bean_Pile under this key, because its four sections are read
        // unchecked below.
        bean_projectInfo = (Bean_Pile) getIntent().getSerializableExtra("bean_projectInfo");
        bEdit=getIntent().getBooleanExtra("edit",true);
        if (jibenFragment == null) {
            jibenFragment = new Frag_JiBenSet();
        }
        if (pileFragment == null) {
            pileFragment = new Frag_PileSet();
        }
        if (gaojiFragment == null) {
            gaojiFragment = new Frag_GaojiSet();
        }
        if (sensorFragment == null) {
            sensorFragment = new Frag_SensorSet();
        }
        // Each fragment receives its section here, before any of them is shown, so the tab
        // contents start from the passed record.
        jibenFragment.setJiBenInfo(bean_projectInfo.getJiBenInfo());
        pileFragment.setPileInfo(bean_projectInfo.getPileInfo());
        gaojiFragment.setGaojiInfo(bean_projectInfo.getGaojiInfo());
        sensorFragment.setSensorInfo(bean_projectInfo.getSensorInfo());
        final Intent intent = new Intent(this, BlueService.class);
        // BIND_AUTO_CREATE starts the service if needed; the binder arrives asynchronously in
        // mConn, so mBtManagerBinder stays null until then.
        this.bindService(intent, mConn, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection mConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("", "lxp,onServiceDisconnected");
            // Unregisters this activity before the static binder is dropped, so the service no
            // longer calls back into it.
            mBtManagerBinder.unRegisterCallStateChangedListener(Act_ParameterSet.this);
            mBtManagerBinder = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder mBinder) {
            Log.d("", "lxp,onServiceConnected");
            // The cast requires BlueService to return a BtManagerBinder from its binding.
            mBtManagerBinder = (BlueService.BtManagerBinder) mBinder;
            mBtManagerBinder.registerConnectStateChangedListener(Act_ParameterSet.this);
        }
    };

    /**
     * On ACTION_DOWN, if a focused EditText exists and the touch is outside it, the soft keyboard
     * is hidden. Every branch still passes the event to super, so the touched view receives it
     * either way.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                if (hideInputMethod(this, v)) {
                    return super.dispatchTouchEvent(ev);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 设置默认按钮是否可用
     */
    public void setMoRenEnable(boolean b){
        mBtnReset.setEnabled(b);
        // Enabled shows black text and disabled shows grey #999999.
        mBtnReset.setTextColor(b?Color.BLACK:Color.parseColor("#999999"));
    }

    /**
     * Compares the touch point with the EditText's bounds from getLocationInWindow. For a field at
     * left 100, top 200, 300 wide and 50 high, a touch at (150, 220) is inside and returns false,
     * while (50, 220) returns true. The checks are strict, so a touch exactly on the edge counts
     * as outside. A null or non-EditText view returns false.
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns whatever hideSoftInputFromWindow reports, or false when no input method manager is
     * available.
     */
    public static Boolean hideInputMethod(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }
    @Override
    protected void onDestroy() {
        if (mBtManagerBinder != null) {
            mBtManagerBinder.unRegisterCallStateChangedListener(this);
            mBtManagerBinder = null;
        }
        this.unbindService(mConn);
        mConn = null;
        super.onDestroy();
    }

    @Override
    protected void dialogButtonYes(int id) {
        switch (id) {
            case R.id.btn_ok://确认保存
                finishAct();
                break;
        }
    }
    @Override
    protected void dialogButtonCancel(int id) {
        switch (id) {
            case R.id.btn_ok://确认保存
                break;
        }
    }


}
