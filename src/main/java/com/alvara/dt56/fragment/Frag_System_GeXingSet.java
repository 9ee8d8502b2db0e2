/*
 * Drives the personalisation screen: curve colour and width, clock and network-time toggles, sound
 * flag, UI language and screen brightness. initViews fills the language spinner and the brightness
 * bar from stored preferences. initColorAndKuan reads stored colour, width and flags into the
 * widgets, and it runs again after each dialog callback and in detachView. A language pick is
 * saved to a preference, pushed to the system configuration through reflection, and finishes the
 * activity when the language actually changed. Brightness changes go to BaseApp and
 * Utl_Brightness, except for the first progress callback, which is skipped.
 */
package com.alvara.dt56.fragment;

import android.app.backup.BackupManager;
import android.content.res.Configuration;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.alvara.dt56.R;
import com.alvara.dt56.adapter.Adt_Comm_ParaSpinner;
import com.alvara.dt56.base.BaseApp;
import com.alvara.dt56.base.Base_Fragment;
import com.alvara.dt56.base.Base_Presenter;
import com.alvara.dt56.dialog.Dlg_Act_ParSet_SetDate;
import com.alvara.dt56.dialog.Dlg_LineColor;
import com.alvara.dt56.dialog.Dlg_LineKuan;
import com.alvara.dt56.listener.OnGeXingHuaSetListener;
import com.alvara.dt56.utils.Utl_Brightness;
import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.Utl_SP;
import com.alvara.dt56.widget.view.ZView_Common_ParaSpinner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Frag_System_GeXingSet extends Base_Fragment implements OnGeXingHuaSetListener
        , AdapterView.OnItemSelectedListener, SeekBar.OnSeekBarChangeListener {

    //点线宽
    private Dlg_LineKuan dlgLineKuan;
    private Dlg_LineColor dlgLineColor;
    public View mViewLineKuan;
    public Button mColorLine1, mColorLine2;
    /**
     * Maps the stored line-width index to a height in pixels: index 0 gives height 1, index 5
     * gives height 6.
     */
    private int[] nHeight = {1, 2, 3, 4, 5, 6};
    //设置时间
    public Button mSetTime;
    private Dlg_Act_ParSet_SetDate dlg_SetDate;
    public ToggleButton mISSetNetWorkTime;
    //是否声音
    public ToggleButton mVoiceFlag;
    //设置时间模式
    public ToggleButton mTogBtnHourTime;
    ZView_Common_ParaSpinner mSpLanguage;
    SeekBar m_SeekBar;
    LinearLayout lin_tv_2, lin_btn_2;

    /**
     * Cleared by the first onProgressChanged call, so the change that setProgress triggers in
     * initViews does not re-apply brightness.
     */
    boolean isFirst = true;

    @Override
    protected Base_Presenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.frag_system_gexing;
    }

    @Override
    public void attachView() {
        // Building the views here means the spinner and seek bar are set up each time the view is
        // attached.
        initViews();
    }

    @Override
    public void detachView() {
        // On detach the stored colours, width, time and toggle states are read back into the
        // widgets.
        initColorAndKuan();
    }

    @Override
    public void initViews() {
        initLanguage();

        // The stored brightness defaults to 255 when no value has been saved.
        BaseApp.getInstance().m_nScreen_Value = (int) Utl_SP.getObject(mContext, Utl_Common.Brightness, 255);
        Log.i("main", "***********lxp,m_nScreen_Value:" + BaseApp.getInstance().m_nScreen_Value);
        m_SeekBar.setOnSeekBarChangeListener(this);
        // SeekBar clamps progress to this max, so a stored 255 shows as 175 on the bar.
        m_SeekBar.setMax(175);
        m_SeekBar.setProgress(BaseApp.getInstance().m_nScreen_Value);

        // Only a stored device type containing "DT58" shows the second line's label and colour
        // button; the default "DT56" hides them but keeps their space (INVISIBLE, not GONE).
        String devType = Utl_SP.getObject(mContext, Utl_Common.devType, "DT56");
        if (devType.contains("DT58")) {
            lin_tv_2.setVisibility(View.VISIBLE);
            lin_btn_2.setVisibility(View.VISIBLE);
        } else {
            lin_tv_2.setVisibility(View.INVISIBLE);
            lin_btn_2.setVisibility(View.INVISIBLE);
        }
    }

    private void initLanguage() {
        // Option order matters: index 0 is Chinese and index 1 is English, matching
        // changeSystemLanguage and the "isChinese" preference.
        String[] mLanguageList = {getActivity().getResources().getString(R.string.language_cn), getActivity().getResources().getString(R.string.language_en)};
        mSpLanguage.setTitle(getResources().getString(R.string.language_switching));
        mSpLanguage.setOptions(mLanguageList);
        mSpLanguage.setAdapter(new Adt_Comm_ParaSpinner(mContext, R.layout.simple_spinner_item, mLanguageList));
        mSpLanguage.setOnItemSelectedListener(this);

        // setSelection can fire onItemSelected, but because the index matches the stored
        // preference, that path does not finish the activity.
        if (Utl_SP.getData("isChinese", true)) {
            mSpLanguage.setSelection(0);
        } else {
            mSpLanguage.setSelection(1);
        }
    }

    private void initColorAndKuan() {
        mColorLine1.setBackgroundResource(Utl_SP.getData(Utl_Common.Color_Line1, R.color.line_color1));
        //线条颜色
        mColorLine2.setBackgroundResource(Utl_SP.getData(Utl_Common.Color_Line2, R.color.line_color2));
        //线条宽度
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mViewLineKuan.getLayoutParams();
        linearParams.height = nHeight[(int) Utl_SP.getData(Utl_Common.LineKuan, 0)];
        mViewLineKuan.setLayoutParams(linearParams);
        //初始化时间
        SimpleDateFormat fTest2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        mSetTime.setText(fTest2.format(new Date()));
        //是否网络同步时间
        boolean isAutoTime = 1 == Settings.System.getInt(
                getActivity().getContentResolver(), Settings.System.AUTO_TIME, 0);
        mISSetNetWorkTime.setChecked(isAutoTime);
        //voice
        mVoiceFlag.setChecked((boolean) Utl_SP.getObject(mContext, Utl_Common.VoiceFlag, false));
        //Hour Time
        mTogBtnHourTime.setChecked((boolean) Utl_SP.getObject(mContext, Utl_Common.mTogBtnHourTime, false));

    }

    @Override
    public void initVariables() {
        initColorAndKuan();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_return:
                getActivity().finish();
                break;
            case R.id.boxing1_color:

                // A new dialog is built only when none exists or the current one is hidden;
                // otherwise the dialog already on screen is shown again.
                if (dlgLineColor == null || !dlgLineColor.isShowing())
                    dlgLineColor = new Dlg_LineColor(mContext, 1, this);
                dlgLineColor.show();
                break;
            case R.id.boxing2_color:

                if (dlgLineColor == null || !dlgLineColor.isShowing())
                    dlgLineColor = new Dlg_LineColor(mContext, 2, this);
                dlgLineColor.show();
                break;
            case R.id.linekuan:
                if (dlgLineKuan == null || !dlgLineKuan.isShowing())
                    dlgLineKuan = new Dlg_LineKuan(mContext, this);
                dlgLineKuan.show();
                break;
            case R.id.settime:
                if (dlg_SetDate == null || !dlg_SetDate.isShowing())
                    dlg_SetDate = new Dlg_Act_ParSet_SetDate(mContext, mSetTime, true);
                dlg_SetDate.show();
                break;
        }
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.networ_time:
                //同步时间
                Settings.Global.putInt(getActivity().getContentResolver(), Settings.Global.AUTO_TIME, isChecked ? 1 : 0);
                mSetTime.setEnabled(!isChecked);
                break;
            case R.id.voiceflag:
                Utl_SP.setObject(mContext, Utl_Common.VoiceFlag, isChecked);
                break;
            case R.id.mTogBtnHourTime:
                //设置时间模式
                Utl_SP.setObject(mContext, Utl_Common.mTogBtnHourTime, isChecked);
                break;
        }
    }

    @Override
    public void onSetTime(String time) {

    }

    @Override
    public void onColorSuccess(int nidx) {
        // Re-reading every stored value refreshes the colour buttons; it also resets the time text
        // to the current minute.
        initColorAndKuan();
    }

    @Override
    public void onLineSize(int size) {
        initColorAndKuan();
    }

    /**
     * Saves the language preference and then applies the locale system-wide through hidden
     * framework calls made by reflection.
     */
    public void changeSystemLanguage(int index) {
        //设置应用语言类型
        Locale locale = null;
        if (index == 0) {
            locale = Locale.SIMPLIFIED_CHINESE;
            // The preference is written before the reflective calls, so it stays saved even if
            // they throw.
            Utl_SP.saveData("isChinese", true);
        } else {
            locale = Locale.ENGLISH;
            Utl_SP.saveData("isChinese", false);
        }
        if (locale != null) {
            try {
                // Gets the activity manager proxy, reads the current global Configuration, sets
                // the locale, and writes it back with updateConfiguration.
                Class clzAMN = Class.forName("android.app.ActivityManagerNative");
                Method mtdAMNgetDefault = clzAMN.getDeclaredMethod("getDefault");
                Object objIActivityManager = mtdAMNgetDefault.invoke(clzAMN);

                Class clzIAM = Class.forName("android.app.IActivityManager");
                Method mtdgetConfiguration = clzIAM.getDeclaredMethod("getConfiguration");
                Configuration config = (Configuration) mtdgetConfiguration.invoke(objIActivityManager);

                config.setLocale(locale);

                Class clzConfig = Class.forName("android.content.res.Configuration");
                Field userSetLocale = clzConfig.getField("userSetLocale");
                // Setting userSetLocale marks the locale as chosen by the user.
                userSetLocale.set(config, true);

                Class[] tmpClzs = {Configuration.class};
                Method mtdupdateConfiguration = clzIAM.getDeclaredMethod("updateConfiguration", tmpClzs);
                mtdupdateConfiguration.invoke(objIActivityManager, config);

                // Tells the backup service that the settings provider's data changed.
                BackupManager.dataChanged("com.android.providers.settings");
            } catch (Exception e) {
                // Any reflection failure is only printed, so the app keeps running with the new
                // preference but without the system-wide locale.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.sp_language:
                // The old value is read before changeSystemLanguage overwrites it, so the check
                // below compares the new choice with the previous one.
                boolean isChinese = Utl_SP.getData("isChinese", true);
                changeSystemLanguage(position);
                // The activity finishes only on a real change: stored Chinese with position 1
                // finishes it, but stored Chinese with position 0 does not.
                if ((position != 0 && isChinese) || (position != 1 && !isChinese)) {
                    getActivity().finish();
                }
                break;
        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // After the first call is skipped, each later change, from the user or from code, updates
        // the brightness.
        if(isFirst){isFirst = false;return;}
        onChangBrightness(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    private static final int OFF = 0;
    private static final int ON = 1;

    public void onChangBrightness(int value) {
        // The value is kept in BaseApp before it is applied to the app window.
        BaseApp.getInstance().m_nScreen_Value = value;

        Utl_Brightness.changeAppBrightness(mContext, value);
    }
}
