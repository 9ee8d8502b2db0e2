/*
 * Shows a static about page with no presenter; the return button closes the host activity.
 */
package com.alvara.dt56.fragment;

import android.view.View;

import com.alvara.dt56.R;
import com.alvara.dt56.base.Base_Fragment;
import com.alvara.dt56.base.Base_Presenter;

public class Frag_System_AboutUs extends Base_Fragment {
    @Override
    protected int getContentLayout() {
        return R.layout.frag_system_aboutus;
    }

    @Override
    protected Base_Presenter createPresenter() {
        return null;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void attachView() {

    }

    @Override
    public void detachView() {

    }

    @Override
    public void initVariables() {

    }
    /**
     * Only btn_return is handled; any other id does nothing.
     */
    public void onClick(View view){
        switch (view.getId()){
            case R.id.btn_return:
                getActivity().finish();
                break;
        }
    }
}
