/*
 * A settings screen with four sections (device, network, personalisation, about), each shown as a
 * fragment. A tapped radio button turns bold and its section is shown through showFragment, which
 * reuses a fragment found by tag before creating one. dispatchTouchEvent hides the soft keyboard
 * when a touch-down lands outside the focused EditText. The language flag is read from preferences
 * in loadData.
 */
package com.alvara.dt56.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;

import com.alvara.dt56.R;
import com.alvara.dt56.base.Base_FragmentActivity;
import com.alvara.dt56.base.Base_Presenter;
import com.alvara.dt56.fragment.Frag_System_AboutUs;
import com.alvara.dt56.fragment.Frag_System_DevSet;
import com.alvara.dt56.fragment.Frag_System_GeXingSet;
import com.alvara.dt56.fragment.Frag_System_NetSet;
import com.alvara.dt56.utils.Utl_SP;

public class Act_Setting extends Base_FragmentActivity {

    /**
     * This screen handles no dialog actions, so both dialog callbacks are empty.
     */
    @Override
    protected void dialogButtonYes(int res) {

    }

    @Override
    protected void dialogButtonCancel(int res) {

    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_setting;
    }

    /**
     * This screen has no presenter.
     */
    @Override
    protected Base_Presenter createPresenter() {
        return null;
    }

    @Override
    protected void showFragment(String key) {
        // Each branch creates a fragment only when none is found under the key. A key that matches
        // no flag leaves mFragment as found, so nothing may be switched.
        mFragment = findFragmentByTag(key);
        if (mFragment == null && key.equals(FLAG_DEVSET)) {                 //设备信息
            mFragment = new Frag_System_DevSet();
        } else if (mFragment == null && key.equals(FLAG_NETSET)) {          //网络设置
            mFragment = new Frag_System_NetSet();
        } else if (mFragment == null && key.equals(FLAG_GEXING)) {          //个性化
            mFragment = new Frag_System_GeXingSet();
        } else if (mFragment == null && key.equals(FLAG_ABOUTUS)) {         //关于我们
            mFragment = new Frag_System_AboutUs();
        }
        Fragment FORWARD = mFragment;
        if (FORWARD != null) {
            switchContent(FORWARD, key);
        }
    }

    /**
     * These strings select the section and are also the tags used to find fragments again.
     */
    private final String FLAG_DEVSET = "FLAG_DEVSET";
    private final String FLAG_NETSET = "FLAG_NETSET";
    private final String FLAG_GEXING = "FLAG_GEXING";
    private final String FLAG_ABOUTUS = "FLAG_ABOUTUS";

    @Override
    public void initViews() {
        initToolBar(R.string.home_setting_title, 0);
        // The device section is shown first. The radio button typefaces are not changed here.
        showFragment(FLAG_DEVSET);
    }

    private Fragment mFragment;
    RadioButton mRbSet_SheBei, mRbSet_Net, mRbSet_GeXingHua, mRbSet_AboutUs;

    /**
     * All buttons are reset to normal, then only the tapped one is made bold. An unmatched id
     * leaves the key empty.
     */
    public void OnClick(View v) {
        String strFlagXTSZ = "";
        clearRadioButtonTextBold();
        switch (v.getId()) {
            case R.id.shebeixinxi_set:
                strFlagXTSZ = FLAG_DEVSET;
                mRbSet_SheBei.setTypeface(Typeface.DEFAULT_BOLD);   //设为加粗
                break;
            case R.id.net_set:
                strFlagXTSZ = FLAG_NETSET;
                mRbSet_Net.setTypeface(Typeface.DEFAULT_BOLD);
                break;
            case R.id.gexinghua_set:
                strFlagXTSZ = FLAG_GEXING;
                mRbSet_GeXingHua.setTypeface(Typeface.DEFAULT_BOLD);
                break;
            case R.id.about_us:
                strFlagXTSZ = FLAG_ABOUTUS;
                mRbSet_AboutUs.setTypeface(Typeface.DEFAULT_BOLD);
                break;
        }
        showFragment(strFlagXTSZ);
    }

    //把RadioButton上面的粗体全部设置为Default，在其他RadioButton点击后，被点击的变粗
    public void clearRadioButtonTextBold() {
        mRbSet_GeXingHua.setTypeface(Typeface.DEFAULT);
        mRbSet_Net.setTypeface(Typeface.DEFAULT);
        mRbSet_AboutUs.setTypeface(Typeface.DEFAULT);
        mRbSet_SheBei.setTypeface(Typeface.DEFAULT);
    }

    @Override
    public void initVariables() {

    }

    boolean bIsChinese;
    @Override
    public void loadData() {
        // 多语言(中英文) bIsChinese == true 中文；bIsChinese == false 英文
        bIsChinese = Utl_SP.getData("isChinese", true);
        Log.i("**********", "bIsChinese = " + bIsChinese);
    }

    //------------------------解决键盘问题（点击Edittext的外面，键盘消失）---------------------

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked. The event always goes on to super, whether or not the
        // keyboard was hidden.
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
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * bounds. Edges are exclusive: with left 100 and width 200, right is 300, so x = 300 counts as
     * outside. A null or non-EditText view gives false.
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
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    public static Boolean hideInputMethod(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Returns whether the keyboard was actually hidden.
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }
}
