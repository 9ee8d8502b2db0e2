/*
 * Base for plain activities in a view/presenter setup. onCreate registers the activity with the
 * shared app manager, inflates the subclass layout and binds views. It then calls initViews,
 * createPresenter, initVariables and loadData in that order, so views exist before the presenter
 * is made and data loads last. The class also offers one warning dialog at a time, toolbar setup
 * on a TitleView and activity launch helpers. onDestroy detaches the presenter and unregisters the
 * activity from the manager.
 */
package com.alvara.dt56.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.alvara.dt56.R;
import com.alvara.dt56.dialog.Dlg_Warning;
import com.alvara.dt56.utils.Utl_AppManager;
import com.alvara.dt56.widget.TitleView;

public abstract class Base_Activity<V extends Base_View, P extends Base_Presenter<V>>
        extends Activity
        implements Base_View {
    protected Activity mContext = null;
    protected Utl_AppManager utlAppManager;
    /**
     * After onCreate, presenter and mPresenter point to the same instance; only presenter is
     * cleared in onDestroy.
     */
    protected P presenter;
    protected P mPresenter;
    private Dlg_Warning dlgWarning = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        // Activity管理初始化
        utlAppManager = Utl_AppManager.getInstance(); // 单例模式
        utlAppManager.addActivity(this);
        setContentView(getContentLayout());
        // Must follow setContentView, because binding looks up views in the inflated layout.
        ButterKnife.bind(this);

        // 初始化
        initViews();
        // Created after initViews, so a subclass's initViews cannot use the presenter yet.
        presenter = createPresenter();
        mPresenter = presenter;
        initVariables();
        loadData();
    }

    /**
     * 第一个： // strPro 提示语
     * 第二个： String title, // 标题
     * 第三个： bool bCancel,  // 是否带取消按钮
     */
    protected void UiDialog(String strPro, String title, boolean bCancel,final int id) {
        // Does nothing if a warning is already on screen. Otherwise it builds a new dialog;
        // pressing Yes dismisses it and passes id to SetButtonYes, so one subclass hook can tell
        // several dialogs apart.
        if(dlgWarning == null || !dlgWarning.isShowing()){
            dlgWarning = new Dlg_Warning(mContext, title, strPro, bCancel);
            dlgWarning.setCanceledOnTouchOutside(false);
            dlgWarning.show();
            dlgWarning.SetButtonYes(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlgWarning.dismiss();
                    SetButtonYes(id);
                }
            });
            dlgWarning.SetButtonCancel(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlgWarning.dismiss();
                }
            });
        }
    }

    /**
     * Same as the four-argument form with id fixed at 0, so SetButtonYes receives 0 for these
     * dialogs.
     */
    protected void UiDialog(String strPro, String title, boolean bCancel) {

        if(dlgWarning == null || !dlgWarning.isShowing()){
            dlgWarning = new Dlg_Warning(mContext, title, strPro, bCancel);
            dlgWarning.setCanceledOnTouchOutside(false);
            dlgWarning.show();
            dlgWarning.SetButtonYes(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlgWarning.dismiss();
                    SetButtonYes(0);
                }
            });
            dlgWarning.SetButtonCancel(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlgWarning.dismiss();
                }
            });
        }
    }

    /**
     * Empty hook. Subclasses override it to act on a confirmed dialog and receive the id given to
     * UiDialog.
     */
    protected void SetButtonYes(int id) {

    }

    /**
     * Both overloads need a TitleView with id title_view in the current layout; otherwise
     * findViewById returns null and the call throws.
     */
    protected void initToolBar(int strTitleId, int strLeft) {
        TitleView tvTitle = (TitleView) findViewById(R.id.title_view);
        tvTitle.setTitle(strTitleId);
        tvTitle.setStyle(strLeft);
    }

    protected void initToolBar(String strTitleId, int strLeft) {
        TitleView tvTitle = (TitleView) findViewById(R.id.title_view);
        tvTitle.setTitle(strTitleId);
        tvTitle.setStyle(strLeft);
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
     *
     *  获取布局文件ContentView
     */
    protected abstract int getContentLayout();

    /**
     *
     *  创建Presenter层
     */
    protected abstract P createPresenter();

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
     * The presenter is detached before super.onDestroy so it drops its view reference. The
     * activity is removed from the manager last.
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
