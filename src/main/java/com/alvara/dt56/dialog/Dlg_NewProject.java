/*
 * Collects the data for a new pile and hands it to the registered OnClickListener: project name,
 * pile number, design length, wave speed, pile shape with its size fields, and a second spinner's
 * index. onCreate builds the window and looks up views. Each show() then refills every field from
 * the Bean_Pile passed to the constructor and wires the shape spinner. Picking a shape in that
 * spinner switches between a diameter row and a length/width row. Confirming runs the field checks
 * in order, then a database check for an existing project and pile number pair; a match opens a
 * Dlg_Warning whose yes button sends the same values. Neither button dismisses this dialog itself;
 * the listener gets the clicked id and acts on it.
 */
package com.alvara.dt56.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alvara.dt56.R;
import com.alvara.dt56.adapter.Adt_Comm_ParaSpinner;
import com.alvara.dt56.bean.Bean_Pile;
import com.alvara.dt56.db.DB_PileManager;
import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.Utl_Name;
import com.alvara.dt56.utils.Utl_Toast;
import com.alvara.dt56.widget.view.ZView_Common_ParaSpinner;
import com.alvara.dt56.widget.watcher.DecimalInputTextWatcher;

public class Dlg_NewProject extends Dialog implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private Context mContext;
    private EditText mEtProName, mEtPileNumber;
    private EditText mEtZhuangChang, mEtBosu, mEtPileDir;
    @BindView(R.id.sp_pile_shape)
    ZView_Common_ParaSpinner mSpPileShape;
    private Adt_Comm_ParaSpinner mPileShapeAdapter;
    TextView mTvPileType;
    LinearLayout mLinChangKuan;
    LinearLayout mRlZhuangjing;
    EditText mEtChang;
    EditText mEtKuan;
    private Adt_Comm_ParaSpinner mTongDengjiAdapter;
    ZView_Common_ParaSpinner mSpTongDengji;
    private LinearLayout lin;
    private Button m_bt_yes = null;
    private Button m_bt_cancel = null;
    private int pos = 0;
    private Dlg_Warning dlgWarning = null;
    /**
     * Receives both cancel and confirm; until setOnClickListener is called it is null, and both
     * buttons then do nothing.
     */
    private OnClickListener onClickListener;
    /**
     * Source of the prefill in show(); when null, show() leaves every field empty and neither
     * spinner gets its options, adapter or selection.
     */
    private Bean_Pile pile;

    /**
     * Called with the clicked view id, R.id.bt_cancel or R.id.bt_yes; for cancel the strings are
     * empty and every number is 0, so the id is what tells the two cases apart.
     */
    public interface OnClickListener {
        void onClickListener(int id, String porjName, String pileNo, float designLenth, int waveSpeed, int pileDiameter, int pileShape, int cahng, int kuan, int tongdengji);
    }

    public Dlg_NewProject(Context context, Bean_Pile projectInfo) {
        super(context);
        mContext = context;
        pile  = projectInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.dialog_new_project_layout);
        setCanceledOnTouchOutside(false);
        initView();
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        mEtZhuangChang = findViewById(R.id.et_zhuangchang);
        mEtZhuangChang.addTextChangedListener(new DecimalInputTextWatcher(mEtZhuangChang, 3, 2));
        mEtBosu = findViewById(R.id.et_bosu);
        mEtBosu.addTextChangedListener(new DecimalInputTextWatcher(mEtBosu, 5,2));
        mEtPileDir = findViewById(R.id.et_zhuangJing);
        mSpPileShape  = findViewById(R.id.sp_pile_shape);
        mTvPileType  = findViewById(R.id.tv_pile_type);
        mLinChangKuan   = findViewById(R.id.lin_chang_kuan);
        mRlZhuangjing    = findViewById(R.id.rl_zhuangjing);
        mEtChang   = findViewById(R.id.et_chang);
        mEtKuan   = findViewById(R.id.et_kuan);
        mSpTongDengji   = findViewById(R.id.sp_tong_dengji);
        m_bt_yes = findViewById(R.id.bt_yes);
        m_bt_cancel = findViewById(R.id.bt_cancel);
        mEtProName = findViewById(R.id.et_proName);
        mEtPileNumber = findViewById(R.id.et_pileNumber);
        lin = findViewById(R.id.lin);
        m_bt_yes.setOnClickListener(this);
        findViewById(R.id.lin_add).setOnClickListener(this);
        findViewById(R.id.lin_sub).setOnClickListener(this);
        m_bt_cancel.setOnClickListener(this);
        // Focus starts on the pile number field, and the soft input mode set below asks for the
        // keyboard to be shown with it.
        mEtPileNumber.setFocusable(true);
        mEtPileNumber.setFocusableInTouchMode(true);
        mEtPileNumber.requestFocus();

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void show() {
        // super.show() must come first: on the first call it runs onCreate, which assigns the
        // views filled in below, so filling them earlier would hit null fields.
        super.show();
        String[] m_pileShapeList = new String[]{
                        mContext.getResources().getString(R.string.sp_round),
                        mContext.getResources().getString(R.string.sp_square)};
        // Runs on every show(), so any edits made before an earlier dismissal are overwritten with
        // the pile's stored values.
        if(pile != null){
            mEtZhuangChang.setText(String.valueOf(pile.getfYushePileLenth()));
            mEtBosu.setText(String.valueOf(pile.fYusheWaveSpeed));
            mEtProName.setText(pile.strProjName);
            Log.d("","lxp,strProjName:"+ DB_PileManager.getInstence(mContext).dbReadPeojectNameForPileno(pile.strProjName));
            // Proposes a pile number computed by Utl_Name.PileNoAdd1 from the project name and the
            // stored pile number; the cursor is then moved to the end of that text.
            mEtPileNumber.setText(Utl_Name.PileNoAdd1(pile.strProjName,pile.strPileNo));
            mEtPileNumber.setSelection(mEtPileNumber.getText().length());

            mPileShapeAdapter = new Adt_Comm_ParaSpinner(mContext, R.layout.simple_spinner_item,m_pileShapeList);
            mSpPileShape.setTitle(mContext.getString(R.string.pile_pile_shape));
            mSpPileShape.setOptions(m_pileShapeList);
            mSpPileShape.setAdapter(mPileShapeAdapter);
            // Index 0 is the R.string.sp_round entry and 1 the R.string.sp_square entry, the order
            // of m_pileShapeList, so the stored shape value must be one of these indexes.
            mSpPileShape.setSelection(pile.getiPileShape());
            mSpPileShape.setOnItemSelectedListener(this);

            mTongDengjiAdapter = new Adt_Comm_ParaSpinner(mContext, R.layout.simple_spinner_item,Utl_Common.m_tongdengjiList);
            mSpTongDengji.setTitle(mContext.getString(R.string.pile_tong_dengji));
            mSpTongDengji.setOptions(Utl_Common.m_tongdengjiList);
            mSpTongDengji.setAdapter(mTongDengjiAdapter);
            mSpTongDengji.setSelection(pile.getiTongdengji());

            // String concatenation of a float keeps the decimal part, e.g. a diameter of 800 shows
            // as "800.0", which parseDim later reads back as 800.
            mEtPileDir.setText(""+pile.getfZhuangjing());
            mEtChang.setText(""+pile.getfChang());
            mEtKuan.setText(""+pile.getfKuan());
            // Shape 0 shows the diameter row; every other value shows the length/width row, the
            // same split that onItemSelected applies when the user changes the spinner.
            if(pile.getiPileShape()==0){
                mTvPileType.setText(mContext.getString(R.string.pile_zhuangjing));
                mLinChangKuan.setVisibility(View.GONE);
                mRlZhuangjing.setVisibility(View.VISIBLE);
            }else{
                mTvPileType.setText(mContext.getString(R.string.pile_chang_kuan));
                mLinChangKuan.setVisibility(View.VISIBLE);
                mRlZhuangjing.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_cancel:
                if(onClickListener!=null){
                    // Cancel only reports to the listener with blank values; closing the dialog is
                    // left to the listener.
                    onClickListener.onClickListener(v.getId(),"","",0f,0,0,0,0,0,0);
                }
                break;
            case R.id.lin_add:
                // The plus and minus buttons step the number in the pile number field through
                // Utl_Name, using the trimmed project name as it stands now, not the one loaded
                // from the pile.
                mEtPileNumber.setText(Utl_Name.PileNoAdd1(mEtProName.getText().toString().trim(),mEtPileNumber.getText().toString()));
                break;
            case R.id.lin_sub:
                mEtPileNumber.setText(Utl_Name.PileNoDec1(mEtProName.getText().toString().trim(),mEtPileNumber.getText().toString()));
                break;
            case R.id.bt_yes:
                // Design length must be non-empty and inside (0, 150]: "0" and "150.5" are
                // rejected, "150" and "12.5" pass.
                if(TextUtils.isEmpty(mEtZhuangChang.getText().toString())||Float.parseFloat(mEtZhuangChang.getText().toString())<=0
                        ||Float.parseFloat(mEtZhuangChang.getText().toString())>150) {
                    Utl_Toast.showToast(getContext().getString(R.string.toase_1)+"：0.01~150");
                    return;
                }
                // Wave speed must be non-empty and inside (0, 10000]: "10000" passes, "10000.5" is
                // rejected.
                if(TextUtils.isEmpty(mEtBosu.getText().toString())||Float.parseFloat(mEtBosu.getText().toString())<=0
                        ||Float.parseFloat(mEtBosu.getText().toString())>10000) {
                    Utl_Toast.showToast(getContext().getString(R.string.toase_2)+"：1~10000");
                    return;
                }
                if(TextUtils.isEmpty(mEtProName.getText().toString())){
                  Utl_Toast.showToast(getContext().getString(R.string.dialog_hint_2)+getContext().getString(R.string.pro_name));
                  return;
                }
                if(TextUtils.isEmpty(mEtPileNumber.getText().toString())){
                    Utl_Toast.showToast(getContext().getString(R.string.dialog_hint_2)+getContext().getString(R.string.pile_number));
                    return;
                }
                // The size fields of the selected shape must not be empty either.
                if(mSpPileShape.getSelectionPosition()==0 ? TextUtils.isEmpty(mEtPileDir.getText().toString())
                        : TextUtils.isEmpty(mEtChang.getText().toString())||TextUtils.isEmpty(mEtKuan.getText().toString())){
                    Utl_Toast.showToast(getContext().getString(R.string.dialog_hint_2)+mTvPileType.getText());
                    return;
                }
                // Runs only after every field check has passed; the project name and pile number
                // are passed to the lookup untrimmed.
                if(DB_PileManager.getInstence(mContext).dbReadPeojectNamePileNoExist(mEtProName.getText().toString(),mEtPileNumber.getText().toString())){
                    UiDialog(mContext.getResources().getString(R.string.dialog_hint_1), mContext.getResources().getString(R.string.dialog_hint_info), true, R.id.btn_ok);
                    return;
                }
                if (onClickListener != null){
                    // Design length is read as a float and wave speed (up to two decimals) is
                    // truncated to whole m/s. Diameter, length and width are truncated to whole
                    // numbers, an empty field counting as 0, and all three dimension fields are
                    // read whichever shape is selected.
                    onClickListener.onClickListener(v.getId(),mEtProName.getText().toString(),mEtPileNumber.getText().toString(),
                            Float.parseFloat(mEtZhuangChang.getText().toString()),
                            (int) Float.parseFloat(mEtBosu.getText().toString()),parseDim(mEtPileDir.getText().toString()),mSpPileShape.getSelectionPosition(),
                            parseDim(mEtChang.getText().toString()),parseDim(mEtKuan.getText().toString()),mSpTongDengji.getSelectionPosition());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new Dlg_Warning only when none exists or the previous one is no longer showing, so
     * repeated confirm taps don't stack warnings; strPro, title and bCancel are passed straight to
     * it.
     */
    protected void UiDialog(String strPro, String title, boolean bCancel, int id) {
        if(dlgWarning == null || !dlgWarning.isShowing()) {
            dlgWarning = new Dlg_Warning(mContext, title , strPro, bCancel);
            dlgWarning.setCanceledOnTouchOutside(false);
            dlgWarning.show();
            // Button handlers are attached after show(), once the warning has run its own setup.
            dlgWarning.SetButtonYes(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (onClickListener != null){
                        // Reads the fields again at tap time and reports R.id.bt_yes, so the
                        // listener sees the same call a plain confirm would make; only the warning
                        // is dismissed afterwards.
                        onClickListener.onClickListener(R.id.bt_yes,mEtProName.getText().toString(),mEtPileNumber.getText().toString(),
                                Float.parseFloat(mEtZhuangChang.getText().toString()),
                                (int) Float.parseFloat(mEtBosu.getText().toString()),parseDim(mEtPileDir.getText().toString()),mSpPileShape.getSelectionPosition(),
                                parseDim(mEtChang.getText().toString()),parseDim(mEtKuan.getText().toString()),mSpTongDengji.getSelectionPosition());
                    }
                    dlgWarning.dismiss();
                }
            });
            dlgWarning.SetButtonCancel(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dlgWarning.dismiss();
                }
            });
        }
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Empty text gives 0; other text is parsed as a float and truncated toward zero, e.g. "1.9"
     * gives 1 and "800.0" gives 800.
     */
    private int parseDim(String s) {
        return TextUtils.isEmpty(s) ? 0 : (int) Float.parseFloat(s);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the shape spinner is handled; any other spinner's selection has no effect here.
        switch (parent.getId()){
            case R.id.sp_pile_shape:
                if(position == 0){
                    mTvPileType.setText(mContext.getString(R.string.pile_zhuangjing));
                    mLinChangKuan.setVisibility(View.GONE);
                    mRlZhuangjing.setVisibility(View.VISIBLE);
                }else{
                    mTvPileType.setText(mContext.getString(R.string.pile_chang_kuan));
                    mLinChangKuan.setVisibility(View.VISIBLE);
                    mRlZhuangjing.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on its first press, not a key repeat, cancels the dialog; every key event returns
        // false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            cancel();
            return false;
        } else {
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so the keyboard is hidden at most once per tap and not on
        // move or up events.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // No focus (e.g. the focused row was hidden): no keyboard to hide.
            if (v != null && isShouldHideInput(v, ev)) {
                // The tap is consumed only when the keyboard was actually hidden; if it was
                // already hidden, the touch reaches the views as usual.
                if(hideInputMethod(mContext, v)) {
                    return true;//隐藏键盘时，其他控件不响应点击事件
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns false only for touches strictly inside lin's bounds in window coordinates. With lin
     * at (20, 100) and 400×300 in size, x must lie in (20, 420) and y in (100, 400); a touch at y
     * = 400 counts as outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        int[] leftTop = {0,0};
        //获取输入区域当前的location位置
        lin.getLocationInWindow(leftTop);
        int left = leftTop[0];
        int top = leftTop[1];
        int bottom = top +lin.getHeight();
        int right = left + lin.getWidth();
        if(event.getX() > left && event.getX() < right
                && event.getY() > top && event.getY() < bottom) {
            // 点击输入区域时软键盘不消失
            return false;
        } else {
            return true;
        }
    }

    /**
     * Description: 隐藏键盘
     */
    public Boolean hideInputMethod(Context context, View v) {
        // Without an InputMethodManager this returns false, so the touch is passed on.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }

}
