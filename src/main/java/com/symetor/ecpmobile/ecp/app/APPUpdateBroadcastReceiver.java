/*
 * Receives the result broadcast of an app update and turns its integer result code into a
 * HandlerHelper message. Failure codes also show a short toast.
 */
package com.symetor.ecpmobile.ecp.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.symetor.ecpmobilecore.HandlerHelper;

public class APPUpdateBroadcastReceiver extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.rallerex.mdm.action.AppUpdate.result")) {
			// A missing resultcode extra reads as 0, which falls into the failure group below.
			// Codes not listed in any case are ignored.
			int result = intent.getIntExtra("resultcode", 0);
			switch (result) {
			case 0:
			case 400:
			case 209:
			case 309:
				Toast.makeText(context, "升级失败。", Toast.LENGTH_SHORT).show();
				HandlerHelper.getInstance().sendMessage(true, 0, 101);
				break;
			case 100:
			case 200:
			case 300:
				HandlerHelper.getInstance().sendMessage(true, 0, 115);
				break;
			case 301:
			case 402:
				HandlerHelper.getInstance().sendMessage(true, 0, 115);
				break;
			default:
				break;
			}
		}
	}
}
