/*
 * Handles screen brightness and startup data for the home view. onClickBrightness reads the system
 * brightness into the shared BaseApp.m_nScreen_Value and shows it on a seek bar. onChangBrightness
 * stores new progress there and applies it to the app. onLoadData sends the version name and the
 * checkWarn result to the view.
 */
package com.alvara.dt56.presenter;

import android.content.Context;

import com.alvara.dt56.base.BaseApp;
import com.alvara.dt56.base.Base_Presenter;
import com.alvara.dt56.utils.Utl_App;
import com.alvara.dt56.utils.Utl_Brightness;
import com.alvara.dt56.utils.Utl_CheckJianDingDate;
import com.alvara.dt56.view.HomeView;

public class HomePresenter extends Base_Presenter<HomeView>
{
    private Context mContext;

    public HomePresenter(HomeView view, Context context)
    {
        super(view);
        mContext = context;

    }
    public void onClickBrightness()
    {
        BaseApp.getInstance().m_nScreen_Value = Utl_Brightness.getSystemBrightness(mContext);
        getView().onShowSeekBar(BaseApp.getInstance().m_nScreen_Value);
    }

    public void onChangBrightness(int progress)
    {
        // Stored before applying, so the shared value always matches the last progress set.
        BaseApp.getInstance().m_nScreen_Value = progress;
        Utl_Brightness.changeAppBrightness(mContext,progress);
    }

    public void onLoadData()
    {
        getView().onSetVersion(Utl_App.getVersionName(mContext));
        getView().onCheckJianDingDate(Utl_CheckJianDingDate.checkWarn(mContext));
    }
}
