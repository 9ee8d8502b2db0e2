/*
 * A dialog that edits one numeric value, either by picking from a preset grid (NomalAdapter) or by
 * typing on a custom keypad (MyKeyboardView loaded from R.xml.number). The constructor stores the
 * value, presets, [min, max] range and sign/point permissions, and onCreate builds the views
 * through InitView, which picks the starting mode. Every keypad press goes through onKey: ordinary
 * characters are appended and then trimmed by checkRangValue, while DONE runs the full range check
 * and the optional cross-field check from setbL before calling the listener with the field's type
 * code. The listener and title may be set before or after the dialog is shown.
 */
package com.alvara.dt56.utils.keyboard;

import android.app.Dialog;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvara.dt56.R;
import com.alvara.dt56.dialog.Dlg_Warning;

import java.util.regex.Pattern;

//键盘布局
public class KeyboardUtil extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener, KeyboardView.OnKeyboardActionListener {
    //弹出键盘的标题
    private EditText m_et_keyTitle;
    //输入的文本框
    private EditText m_et_keyInput = null;
    //切换键盘按钮
    private ImageView m_iv_keyboard = null;
    //切换普通按钮
    private ImageView m_iv_nomal = null;
    //普通情况下的整体
    private LinearLayout m_ll_nomal = null;
    //Nomaldetail显示
    private GridView m_gv_nomal = null;
    //GridView设配器
    private NomalAdapter m_NomalAdapter = null;
    //键盘面板
    private MyKeyboardView m_keyboardView = null;
    //自定义键盘文件
    private Keyboard m_k2 = null;
    //设备上下文
    private Context mContext = null;
    //传入的值
    private String m_strValue = null;
    //屏幕的Title
    private String m_strTitle = null;
    //布局显示的内容
    private String[] m_strType = null;
    //输入规则类型
    private int m_TextType = -1;
    //是否允许输入“.”
    private boolean m_bPoint = false;
    //取值范围（最小值，最大值）
    private String[] m_strRangValue = null;
    //是否输入负号
    private boolean m_Minus = false;
    //首次输入时是否清空原有内容
    private boolean b_OneClear = false;
    //正则式对象浮点型
    private Pattern m_patternF = null;
    //正则式整型
    private Pattern m_patternI = null;
    //监听传递
    public OnKeyOkListener m_listener = null;

    //布尔类型监听
    private boolean bL1;
    /**
     * With bL2 set, a confirmed value must be greater than fL1. With bL1 set, it must be less than
     * fL2. Being below or above the bound and being equal to it produce two different warnings.
     */
    private boolean bL2;
    private float fL1;
    private float fL2;

    //提示窗口
    private Dlg_Warning m_UIAlertDialog = null;

    //初始化关联
    public KeyboardUtil(Context context, int TextType, String strValue, String[] strType, String[] strRangValue, boolean bMinus, boolean bPoint) {
        // strRangValue must hold two numeric strings, [min, max]. strValue must not be null
        // because InitView calls a method on it. A null strType means there is no preset grid and
        // the dialog opens straight on the keypad.
        super(context);
        this.mContext = context;
        this.m_TextType = TextType;
        this.m_strValue = strValue;
        this.m_strType = strType;
        this.m_bPoint = bPoint;
        this.m_strRangValue = strRangValue;
        this.m_Minus = bMinus;
        // Both fields start null, so each instance compiles its own patterns. The float pattern
        // needs digits followed by a point: "12." and "-3.5" match, but ".5" does not.
        if (m_patternF == null)
            m_patternF = Pattern.compile("^[-\\+]?[0-9]+(\\.)[0-9]*$"); //匹配浮点

        // The digits are optional, so "", "-" and "+" also match. This lets a lone sign survive
        // the per-key trimming.
        if (m_patternI == null)
            m_patternI = Pattern.compile("^[-\\+]?[\\d]*$"); //匹配数字
    }

    /**
     * The parameters are paired crosswise: bL1 enables the check against fL2, and bL2 enables the
     * check against fL1.
     */
    public void setbL(boolean bL1, float fL2, boolean bL2, float fL1) {
        this.bL1 = bL1;
        this.fL2 = fL2;

        this.bL2 = bL2;
        this.fL1 = fL1;
    }

    //设置监听（仅首次有效）
    public void OnKeyOkListener(OnKeyOkListener listener) {
        // Only the first listener is kept; later calls are ignored.
        if (m_listener == null)
            m_listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so these steps come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.keybaord);
        super.onCreate(savedInstanceState);

        // While this flag is set, the first typed character replaces the pre-filled value instead
        // of being appended to it.
        b_OneClear = true;
        InitView();
    }

    //设置标题
    public void SetKeyTitle(String strTitle) {
        // If the views do not exist yet, the title is only stored, and InitView applies it later.
        this.m_strTitle = strTitle;
        if (m_et_keyTitle != null)
            m_et_keyTitle.setText(m_strTitle + ":");
    }

    //初始化
    private void InitView() {
        m_et_keyTitle = (EditText) findViewById(R.id.et_keyTitle);
        if (m_et_keyTitle != null && m_strTitle != null)
            m_et_keyTitle.setText(m_strTitle + ":");
        m_et_keyInput = (EditText) findViewById(R.id.et_keyInput);
        if (m_et_keyInput != null) {
            if (!m_strValue.equals(null))
                m_et_keyInput.setText(m_strValue + "");
            m_et_keyInput.setOnClickListener(this);
        }

        m_iv_keyboard = (ImageView) findViewById(R.id.iv_keyboard);
        if (m_iv_keyboard != null)
            m_iv_keyboard.setOnClickListener(this);

        // Uses the input field's context, so the layout must contain et_keyInput.
        m_k2 = new Keyboard(m_et_keyInput.getContext(), R.xml.number);
        m_keyboardView = (MyKeyboardView) findViewById(R.id.keyboard_view);
        if (m_k2 != null && m_keyboardView != null) {
            // Any exception during keypad setup is swallowed; the dialog still opens, but its
            // keypad may not respond.
            try {
                m_keyboardView.setContext(m_et_keyInput.getContext());
                m_keyboardView.setKeyboard(m_k2); //设置参数
                m_keyboardView.setEnabled(true);
                m_keyboardView.setPreviewEnabled(false);//默认设置是true.弹出大的预览按钮
                m_keyboardView.setOnKeyboardActionListener(this);
            } catch (Exception e) {
            }
        }

        m_ll_nomal = (LinearLayout) findViewById(R.id.ll_nomal);
        m_iv_nomal = (ImageView) findViewById(R.id.iv_nomal);
        m_gv_nomal = (GridView) findViewById(R.id.gv_nomal);
        if (m_strType != null) {
            if (m_iv_nomal != null) {
                m_iv_nomal.setVisibility(View.VISIBLE);
                m_iv_nomal.setOnClickListener(this);
            }
            m_NomalAdapter = new NomalAdapter(mContext, m_strType);
            boolean bOtherValue = true;
            // Highlights the preset that equals the current value. If none matches, the last entry
            // (the manual-entry item) is highlighted. For example, with presets
            // {"10","20","manual"} and value "15", position 2 is highlighted.
            for (int i = 0; i < m_strType.length; i++) {
                if (m_strType[i].equals(m_strValue)) {
                    m_NomalAdapter.SetnPos(i);
                    bOtherValue = false;
                    break;
                }
            }

            if (bOtherValue && m_strType.length > 0)
                m_NomalAdapter.SetnPos(m_strType.length - 1);
            m_gv_nomal.setAdapter(m_NomalAdapter);
            m_gv_nomal.setOnItemClickListener(this);
            // The dialog opens in preset mode when presets exist and in keypad mode otherwise.
            SwichView(false);
        } else {
            if (m_iv_nomal != null)
                m_iv_nomal.setVisibility(View.GONE);
            SwichView(true);
        }
    }

    //切换视图
    private void SwichView(boolean bKeyBoard) {
        if (bKeyBoard) {
            InitKeyBoard();
        } else {
            hideKeyboard();
            if (m_ll_nomal != null)
                m_ll_nomal.setVisibility(View.VISIBLE);
            if (m_iv_nomal != null)
                m_iv_nomal.setBackgroundResource(R.mipmap.keybaord_nomal_press);
            if (m_iv_keyboard != null)
                m_iv_keyboard.setBackgroundResource(R.mipmap.keybaord_down);
        }
    }

    //初始化键盘
    private void InitKeyBoard() {
        if (m_ll_nomal != null)
            m_ll_nomal.setVisibility(View.GONE);
        if (m_iv_nomal != null)
            m_iv_nomal.setBackgroundResource(R.mipmap.keybaord_nomal_up);
        if (m_iv_keyboard != null)
            m_iv_keyboard.setBackgroundResource(R.mipmap.keybaord_down_press);

        // The input type is set to TYPE_NULL while the keypad is shown, then the original type is
        // restored, so the field keeps its configured type.
        int inputback = m_et_keyInput.getInputType();
        m_et_keyInput.setInputType(InputType.TYPE_NULL);
        showKeyboard();
        m_et_keyInput.setInputType(inputback);
    }

    //键盘显示模式
    public void showKeyboard() {
        // Only changes visibility when the view is hidden, so repeated calls have no further
        // effect.
        if (m_keyboardView != null) {
            int visibility = m_keyboardView.getVisibility();
            if (visibility == View.GONE || visibility == View.INVISIBLE) {
                m_keyboardView.setVisibility(View.VISIBLE);
            }
        }
    }

    //键盘隐藏模式
    public void hideKeyboard() {
        if (m_keyboardView != null) {
            int visibility = m_keyboardView.getVisibility();
            if (visibility == View.VISIBLE) {
                m_keyboardView.setVisibility(View.GONE);
            }
        }
    }

    //获取输入框中的值
    public String getEdValue() {
        // Returns "" when the input field was never found.
        String strEtValue = "";
        if (m_et_keyInput != null && !m_et_keyInput.getText().toString().equals(null))
            strEtValue = m_et_keyInput.getText().toString();
        return strEtValue;
    }

    //物理键点击事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back without repeat closes the dialog. Both paths return false, so the event is not
        // reported as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dismiss();
            return false;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Tapping the field or the keyboard icon shows the keypad; the preset icon returns to the
        // grid.
        switch (view.getId()) {
            case R.id.et_keyInput:
                SwichView(true);
                break;

            case R.id.iv_keyboard:
                SwichView(true);
                break;

            case R.id.iv_nomal:
                SwichView(false);
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        if (m_NomalAdapter != null)
            m_NomalAdapter.SetnPos(pos); //更新视图
        if (m_et_keyInput != null) {
            // m_strType is non-null here because the grid only gets its click listener when
            // presets exist. The last entry clears the field and switches to the keypad. Any other
            // entry copies its text and notifies the listener at once, without the range checks
            // that DONE applies.
            if (pos == m_strType.length - 1) { //如果点击了手动录入
                SwichView(true);
                m_et_keyInput.setText("");
            } else { //配置项
                m_et_keyInput.setText(m_strType[pos] + "");
                if (m_listener != null)
                    m_listener.OnKeyOk(m_TextType);
            }
        }
    }

    //*********************************************************键盘事件的处理*****************************************************


    //具体按键事件的勾子监听事件
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // editable stays null if the input field is missing.
        Editable editable = null;
        int nLength = 0;
        if (m_et_keyInput != null) {
            editable = m_et_keyInput.getText();
            nLength = m_et_keyInput.getText().length();
        }
        if (primaryCode == Keyboard.KEYCODE_DONE) { //确定
            // An empty field or a lone "-" cannot be parsed, so it gets the range warning. For
            // example, with range ["0","100"], confirming "150" fails the third check and shows [0
            // , 100].
            if (TextUtils.isEmpty(m_et_keyInput.getText().toString()) || m_et_keyInput.getText().toString().equals("-")) {
                UiDialog(m_strTitle + mContext.getResources().getString(R.string.dialog_hint_13) + ":\n[" + m_strRangValue[0] + " , " + m_strRangValue[1] + "]");
                return;
            } else if (Float.parseFloat(m_et_keyInput.getText().toString()) < Float.parseFloat(m_strRangValue[0])) {
                UiDialog(m_strTitle + mContext.getResources().getString(R.string.dialog_hint_13) + ":\n[" + m_strRangValue[0] + " , " + m_strRangValue[1] + "]");
                return;
            } else if (Float.parseFloat(m_et_keyInput.getText().toString()) > Float.parseFloat(m_strRangValue[1])) {
                UiDialog(m_strTitle + mContext.getResources().getString(R.string.dialog_hint_13) + ":\n[" + m_strRangValue[0] + " , " + m_strRangValue[1] + "]");
                return;
            } else if ((bL2 && Float.parseFloat(m_et_keyInput.getText().toString()) < fL1) || (bL1 && Float.parseFloat(m_et_keyInput.getText().toString()) > fL2)) {
                UiDialog(mContext.getResources().getString(R.string.dialog_hint_7));
                return;
            } else if ((bL2 && Float.parseFloat(m_et_keyInput.getText().toString()) == fL1) || (bL1 && Float.parseFloat(m_et_keyInput.getText().toString()) == fL2)) {
                UiDialog(mContext.getResources().getString(R.string.dialog_hint_9));
                return;
            }
            // The keypad hides, but the dialog is not dismissed here.
            hideKeyboard();
            if (m_listener != null)
                m_listener.OnKeyOk(m_TextType);
        } else if (primaryCode == Keyboard.KEYCODE_DELETE) { //删除输入框中的最后1个字符
            // Deleting also clears the first-entry flag, so later typing appends to what remains.
            if (editable != null && editable.length() > 0 && nLength > 0) {
                editable.delete(nLength - 1, nLength);
                b_OneClear = false;
            }
        } else if (primaryCode == Keyboard.KEYCODE_CANCEL) { //取消
            hideKeyboard();
            if (m_listener != null)
                m_listener.OnKeyOk(EditTextType.CANCEL);
        } else if (m_Minus != true && primaryCode == 45) { //没有负号
            UiDialog(m_strTitle + mContext.getResources().getString(R.string.dialog_hint_14));
        } else if (m_bPoint != true && primaryCode == 46) {
            UiDialog(m_strTitle + mContext.getResources().getString(R.string.dialog_hint_15));
        } else { //普通
            // Only the first ordinary key after opening wipes the pre-filled text.
            if (b_OneClear) {
                editable.clear();
                b_OneClear = false;
            }
            // The key code is taken as the character itself, appended at the end, then validated.
            editable.insert(m_et_keyInput.getText().length(), Character.toString((char) primaryCode));
            checkRangValue(editable);
        }
    }

    //输入的验证
    private void checkRangValue(Editable editable) {
        // If parsing throws — for example Float.valueOf("-") or Integer.valueOf("1.5") —
        // validation stops and the text is kept as typed.
        try {
            // Text matching neither pattern loses its last character. For example, "1.2." becomes
            // "1.2", and "--" becomes "-".
            if (m_patternF.matcher(m_et_keyInput.getText().toString()).matches() != true && m_patternI.matcher(m_et_keyInput.getText().toString()).matches() != true) {
                editable.delete(m_et_keyInput.getText().length() - 1, m_et_keyInput.getText().length());
                return;
            } else if (m_et_keyInput.getText().length() < m_strRangValue[0].length()) {
                return;
            } else if (m_patternF.matcher(m_strRangValue[1]).matches()) { //浮点
                if ((Float.valueOf(m_et_keyInput.getText().toString()) < 0 && Float.valueOf(m_et_keyInput.getText().toString()) < (Float.valueOf(m_strRangValue[0]) - 0.00001f)) || Float.valueOf(m_et_keyInput.getText().toString()) > (Float.valueOf(m_strRangValue[1]) + 0.00001f)) {
                    editable.delete(m_et_keyInput.getText().length() - 1, m_et_keyInput.getText().length());
                    UiDialog(m_strTitle + mContext.getResources().getString(R.string.dialog_hint_13) + ":\n[" + m_strRangValue[0] + " , " + m_strRangValue[1] + "]");
                }
            } else if (m_patternI.matcher(m_strRangValue[1]).matches()) { //数字
                // When min equals max, the integer check is skipped entirely.
                if (!Integer.valueOf(m_strRangValue[0]).equals(Integer.valueOf(m_strRangValue[1]))) {
                    if ((Integer.valueOf(m_et_keyInput.getText().toString()).intValue() < 0 && Integer.valueOf(m_et_keyInput.getText().toString()).intValue() < Integer.valueOf(m_strRangValue[0]).intValue()) || Integer.valueOf(m_et_keyInput.getText().toString()).intValue() > Integer.valueOf(m_strRangValue[1]).intValue()) {
                        editable.delete(m_et_keyInput.getText().length() - 1, m_et_keyInput.getText().toString().length());
                        UiDialog(m_strTitle + mContext.getResources().getString(R.string.dialog_hint_13) + ":\n[" + Integer.valueOf(m_strRangValue[0]) + " , " + Integer.valueOf(String.valueOf(m_strRangValue[1])) + "]");
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Required by OnKeyboardActionListener. All key handling happens in onKey.
     */
    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }

    //提示
    protected void UiDialog(String strPro) {
        // Only one warning shows at a time; a new message is dropped while another is still
        // visible.
        if (m_UIAlertDialog == null || !m_UIAlertDialog.isShowing()) {
            m_UIAlertDialog = new Dlg_Warning(mContext, mContext.getResources().getString(R.string.dialog_hint_info), strPro, false);
            m_UIAlertDialog.setCanceledOnTouchOutside(false); //设置窗口其外部点击时不自动退出
            m_UIAlertDialog.show();
            // Both buttons only close the warning. The keypad dialog and its text are left
            // unchanged.
            m_UIAlertDialog.SetButtonYes(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    m_UIAlertDialog.dismiss();
                }
            });

            m_UIAlertDialog.SetButtonCancel(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    m_UIAlertDialog.dismiss();
                }
            });
        }
    }


    @Override
    public void onDetachedFromWindow() {
        // Clears the first-entry flag on detach; onCreate sets it again on the next show.
        b_OneClear = false;
        super.onDetachedFromWindow();
    }


}
