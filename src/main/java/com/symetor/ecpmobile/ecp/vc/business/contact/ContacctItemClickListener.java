/*
 * Callback that receives a contact item's string data and its position.
 */
package com.symetor.ecpmobile.ecp.vc.business.contact;

public interface ContacctItemClickListener {
	public void onContacctItemClick(String data,int position);
}
