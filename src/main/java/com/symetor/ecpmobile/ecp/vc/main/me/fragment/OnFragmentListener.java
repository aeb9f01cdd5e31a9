/*
 * Callbacks a host activity implements to receive tapped rows and toolbar button presses.
 */
package com.symetor.ecpmobile.ecp.vc.main.me.fragment;

import com.symetor.ecpmobilecore.json.JSONObject;

public interface OnFragmentListener {

    void onFragmentInteraction(JSONObject json);

    void onLeftClick();

    void onRightClick();

}
