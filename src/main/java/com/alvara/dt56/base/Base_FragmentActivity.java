/*
 * Base for activities that host fragments. onCreate hides the title bar, sets a 32-bit window
 * format, registers with the shared app manager, inflates the layout and keeps the support
 * fragment manager. It then binds views and calls initViews, createPresenter, initVariables and
 * loadData in order. switchContent shows one fragment at a time in the R.id.content container by
 * hiding the current one. Warning dialogs send both buttons to abstract hooks along with a
 * caller-chosen id, and onDestroy detaches the presenter and unregisters the activity.
 */
package com.alvara.dt56.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;

import butterknife.ButterKnife;

import com.alvara.dt56.R;
import com.alvara.dt56.dialog.Dlg_Warning;
import com.alvara.dt56.utils.Utl_AppManager;
import com.alvara.dt56.widget.TitleView;

public abstract class Base_FragmentActivity<V extends Base_View, P extends Base_Presenter<V>>
        extends FragmentActivity
        implements Base_View {
    protected P mPresenter;
    protected Context mContext;
    /**
     * The fragment currently shown in the container; it stays null until the first switchContent
     * call.
     */
    private Fragment mContent;
    private FragmentManager fragmentManager;
    protected Utl_AppManager utlAppManager;
    protected P presenter;
    private Dlg_Warning dlgWarning = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, which is why it comes first
        // here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBX_8888);
        mContext = this;

        mPresenter = presenter;
        // Activity管理初始化
        utlAppManager = Utl_AppManager.getInstance(); // 单例模式
        utlAppManager.addActivity(this);
        setContentView(getContentLayout());
        // Obtained before the subclass's initViews or loadData run, since those may call
        // switchContent or findFragmentByTag.
        fragmentManager = getSupportFragmentManager();
        ButterKnife.bind(this);
        // 初始化
        initViews();
        presenter = createPresenter();
        initVariables();
        loadData();
    }


    /**
     * 第一个： // strPro 提示语
     * 第二个： String title, // 标题
     * 第三个： bool bCancel,  // 是否带取消按钮
     */
    protected void UiDialog(String strPro, String title, boolean bCancel,final int id) {
        // strPro 提示语
        // String title, // 标题
        //  bool bCancel  // 是否带取消按钮
        if(dlgWarning == null || !dlgWarning.isShowing()){
            dlgWarning = new Dlg_Warning(mContext, title, strPro, bCancel);
            dlgWarning.setCanceledOnTouchOutside(false);
            dlgWarning.show();
            dlgWarning.SetButtonYes(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogButtonYes(id);
                    dlgWarning.dismiss();
                }
            });
            dlgWarning.SetButtonCancel(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogButtonCancel(id);
                    dlgWarning.dismiss();
                }
            });
        }
    }

    /**
     * Same as the four-argument form, but also passes the string yes to the Dlg_Warning
     * constructor.
     */
    protected void UiDialog(String strPro, String title, boolean bCancel, final int id,String yes) {
        // strPro 提示语
        // String title, // 标题
        //  bool bCancel  // 是否带取消按钮
        if(dlgWarning == null || !dlgWarning.isShowing()){
            dlgWarning = new Dlg_Warning(mContext, title, strPro, bCancel,yes);
            dlgWarning.setCanceledOnTouchOutside(false);
            dlgWarning.show();
            dlgWarning.SetButtonYes(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogButtonYes(id);
                    dlgWarning.dismiss();
                }
            });
            dlgWarning.SetButtonCancel(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogButtonCancel(id);
                    dlgWarning.dismiss();
                }
            });
        }
    }

    /**
     * Subclasses receive the id given to UiDialog, so one pair of hooks can serve several dialogs.
     */
    protected abstract void dialogButtonCancel(int id);
    protected abstract void dialogButtonYes(int id);

    /**
     * Needs a TitleView with id title_view in the current layout.
     */
    protected void initToolBar(int strTitleId, int strLeft) {
        TitleView tvTitle = (TitleView) findViewById(R.id.title_view);
        tvTitle.setTitle(strTitleId);
        tvTitle.setStyle(strLeft);
    }

    /**
     * Both setInfo overloads forward a flag, and optionally a state, to the TitleView.
     */
    protected void setTitleInfo(int iFlag){
        TitleView tvTitle = (TitleView) findViewById(R.id.title_view);
        tvTitle.setInfo(iFlag);
    }
    protected void setTitleInfo(int iFlag,int state){
        TitleView tvTitle = (TitleView) findViewById(R.id.title_view);
        tvTitle.setInfo(iFlag,state);
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 获取布局文件ContentView
     */
    protected abstract int getContentLayout();

    /**
     * 创建Presenter层
     */
    protected abstract P createPresenter();
    /**
     * 使用fragment
     */
    protected abstract void showFragment(String fragmentTag);

    /**
     * Returns null if no fragment with that tag has been added.
     */
    protected Fragment findFragmentByTag(String tag) {
        return fragmentManager.findFragmentByTag(tag);
    }

    /**
     * Trace: a first call with A finds mContent null and adds A. Switching to B hides A and adds
     * B, or shows B if it was already added. Switching back to A hides B and shows A. Calling with
     * the current fragment simply shows it again.
     */
    protected void switchContent(Fragment to, String tag) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (mContent != null && to != mContent) {
            if (!to.isAdded()) {
                ft.hide(mContent).add(R.id.content, to, tag).commit();
            } else {
                ft.hide(mContent).show(to).commit();
            }
        } else if (mContent == null) {
            if (!to.isAdded()) {
                ft.add(R.id.content, to, tag).commit();
            }
        } else {
            ft.show(to).commit();
        }
        // Recorded even when nothing was committed, for example on a first call with a fragment
        // that is already added.
        mContent = to;
    }

    /**
     * Each launcher builds an explicit intent from mContext. The bundle overloads copy all of the
     * bundle's extras into it.
     */
    protected <T extends Activity> void startActivity(Class<T> targetActivity) {
        Intent intent = new Intent(mContext, targetActivity);
        startActivity(intent);
    }

    protected <T extends Activity> void startActivity(Class<T> targetActivity,Bundle bundle) {
        Intent intent = new Intent(mContext, targetActivity);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    protected <T extends Activity> void startActivityForResult(Class<T> targetActivity, int nRet) {
        Intent intent = new Intent(mContext, targetActivity);
        startActivityForResult(intent, nRet);
    }

    protected <T extends Activity> void startActivityForResult(Class<T> targetActivity,Bundle bundle, int nRet) {
        Intent intent = new Intent(mContext, targetActivity);
        intent.putExtras(bundle);
        startActivityForResult(intent, nRet);
    }

    /**
     * The presenter is detached before super.onDestroy; the activity is removed from the manager
     * last.
     */
    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        mContext = null;
        super.onDestroy();
        utlAppManager.removeActivity(this);
    }



}
