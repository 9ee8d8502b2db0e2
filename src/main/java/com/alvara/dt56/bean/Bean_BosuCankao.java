/*
 * Holds three strings that are set and read through plain accessors, with no validation and no
 * defaults.
 */
package com.alvara.dt56.bean;

public class Bean_BosuCankao {
    /**
     * No constructor sets these fields, so a fresh instance returns null from all three getters
     * until each setter has run.
     */
    private String strXinghao;
    private String strBosu;
    private String strSheDing;

    public void setStrXinghao(String strXinghao) {
        this.strXinghao = strXinghao;
    }

    public void setStrBosu(String strBosu) {
        this.strBosu = strBosu;
    }

    public void setStrSheDing(String strSheDing) {
        this.strSheDing = strSheDing;
    }

    public String getStrXinghao() {
        return strXinghao;
    }

    public String getStrBosu() {
        return strBosu;
    }

    public String getStrSheDing() {
        return strSheDing;
    }
}
