/*
 * Callback a host implements to show a date dialog from three strings.
 */
package com.symetor.ecpmobile.ecp.vc.main.me.activity;

public interface InfoViewClickListener {
    void showDateDialog(String DGR_SERV_CERT_VG_EXP_DTS,String TME_EXP_DTS,String EMPE_P_A_EXP_DTS);
}
