/*
 * Moves system parameters between the device-settings fragment and Model_GetSPData. getSystemPar
 * loads a Bean_SystemPar with the view's context and hands it to the view. setSystemPar builds a
 * new bean from the fragment's text fields, toggle and selector, then passes it to the model's
 * setSystemPar.
 */
package com.alvara.dt56.presenter;

import com.alvara.dt56.base.Base_Presenter;
import com.alvara.dt56.bean.Bean_SystemPar;
import com.alvara.dt56.bean.Model_GetSPData;
import com.alvara.dt56.fragment.Frag_System_DevSet;

public class Frag_System_DevSet_Presenter extends Base_Presenter<Frag_System_DevSet>
{
    public Frag_System_DevSet_Presenter(Frag_System_DevSet view)
    {
        super(view);
    }

    public void getSystemPar()
    {
        Model_GetSPData model_getSPData = new Model_GetSPData();
        Bean_SystemPar beanSystemPar = model_getSPData.getSystemPar(getView().getContext());
        getView().setSystemPar(beanSystemPar);
    }

    public void setSystemPar()
    {
        // The bean starts empty and every field is read from the widgets, so only what is on
        // screen is saved and nothing from an earlier load carries over.
        Bean_SystemPar beanSystemPar = new Bean_SystemPar();

        String JianCeDanWei = getView().mEt_Test_company.getText().toString();
        beanSystemPar.setJianCeDanWei(JianCeDanWei);
        String CheShiRen = getView().mEt_Test_man.getText().toString();
        beanSystemPar.setCheShiRen(CheShiRen);
        String ShangGangHao = getView().mEt_Post_no.getText().toString();
        beanSystemPar.setShangGangHao(ShangGangHao);
        String JianDingHao = getView().mEt_Test_no.getText().toString();
        beanSystemPar.setJianDingHao(JianDingHao);
        // The date is taken from the button's displayed text, so it is saved in whatever format
        // the button shows.
        String JianDingData = getView().mBtn_Test_date.getText().toString();
        beanSystemPar.setJianDingData(JianDingData);
        String JianDingWarn;
        // The checked state is stored as the string "1" or "0", not as a boolean.
        if(getView().mBtn_JianDingWarning.isChecked()) JianDingWarn = "1";
        else JianDingWarn = "0";
        beanSystemPar.setJianDingWarn(JianDingWarn);
        // Saves the zero-based position, not the label, so reordering the entries changes what
        // saved values mean; with no selection an AdapterView returns -1.
        int nJianDingZQ = getView().mBtn_JianDingZouQi.getSelectedItemPosition();
        beanSystemPar.setJianDingZhouQi(nJianDingZQ);
        String DevType = getView().mEt_Dev_type.getText().toString();
        beanSystemPar.setDevType(DevType);
        String DevNo = getView().mEt_Dev_no.getText().toString();
        beanSystemPar.setDevNo(DevNo);

        Model_GetSPData model_getSPData = new Model_GetSPData();
        model_getSPData.setSystemPar(getView().getContext(),beanSystemPar);

    }
}
