package com.alvara.dt56.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.alvara.dt56.dialog.Dlg_Warning;

/**
 * Base for MVP fragments, the fragment counterpart of Base_Activity. The hosts switch fragments
 * with hide/show, so attachView and detachView follow onHiddenChanged.
 */
public abstract class Base_Fragment<V extends Base_View, P extends Base_Presenter<V>>
        extends Fragment
        implements Base_View, ActionFragmentInterface {
    protected Context mContext;
    protected P presenter;
    private Dlg_Warning dlgWarning = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getContentLayout(), container, false);
        // An Activity context, because the dialogs built from it need a window token.
        mContext = getActivity();
        ButterKnife.bind(this, view);
        // 初始化
        initViews();
        presenter = createPresenter();
        initVariables();
        loadData();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            detachView();
        } else {
            attachView();
        }
    }

    /**
     * 第一个： // strPro 提示语
     * 第二个： String title, // 标题
     * 第三个： bool bCancel,  // 是否带取消按钮
     */
    protected void UiDialog(String strPro, String title, boolean bCancel) {
        // Only one warning dialog at a time. A call while one is showing is ignored.
        if (dlgWarning == null || !dlgWarning.isShowing()) {
            dlgWarning = new Dlg_Warning(mContext, title, strPro, bCancel);
            dlgWarning.setCanceledOnTouchOutside(false);
            dlgWarning.show();
            dlgWarning.SetButtonYes(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlgWarning.dismiss();
                    SetButtonYes();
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
     * Does nothing by default. Override it to handle the confirm button.
     */
    protected void SetButtonYes() {

    }

    /**
     * 获取布局文件ContentView
     */
    protected abstract int getContentLayout();

    /**
     * 创建Presenter层
     */
    protected abstract P createPresenter();

    @Override
    public void loadData() {

    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        super.onDestroyView();
    }
}
