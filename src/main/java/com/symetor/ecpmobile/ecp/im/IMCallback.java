/*
 * Receives push-service events and passes them on. A successful registration is relayed as
 * ON_IM_REGISTER through MessageCenter, where IMConnMgr clears its pending flag and pulls cached
 * messages. Each arriving message is parsed into a JSONObject and stored with
 * IMMsgUtils.saveMessage. Init failures are shown to the user as a long toast, whose text is
 * chosen by status code.
 */
package com.symetor.ecpmobile.ecp.im;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.symetor.ecpmobile.ecp.utils.MessageCenter;
import com.symetor.ecpmobile.ecp.utils.MessageID;
import com.symetor.ecpmobilecore.cache.GlobalDataHelper;
import com.rallerex.android.push.api.PushCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class IMCallback implements PushCallBack {
    private static final String TAG = "IMCallback";
    /**
     * Held for the life of the callback; used for toasts and for saving arriving messages.
     */
    private Context context;

    public IMCallback(Context context) {
        this.context = context;
    }
    
	@Override
	public void networkChange(int status) {
		if (status == 1) {
            GlobalDataHelper.getInstance().containKey("_loginOk__");
        }
	}

	@Override
	public void registerGroup(boolean arg0, String arg1) {
		
	}

	@Override
	public void registerStatus(boolean status, String arg1, int arg2) {
        Log.i(TAG, "registerStatus: "+status+"-----"+arg1);
        // Only success is relayed; on failure IMConnMgr keeps processing true, so its register
        // skips further attempts until connect resets the flags.
        if(status){
            MessageCenter.trigger(MessageID.ON_IM_REGISTER, status, arg1);
        }
	}

	@Override
    public void onMessageArrived(int messageType, String message) {
        Log.i(TAG, "onMessageArrived: "+message);
        // If the text is not valid JSON, msg stays null and saveMessage is still called with null.
        JSONObject msg = null;
        try {
            msg = new JSONObject(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        IMMsgUtils.saveMessage(context, msg);
    }

	@Override
	public void unRegisterGroup(boolean status, String arg1) {
	}

	@Override
	public void unRegisterStatus(boolean status, String arg1) {
	}
	
	@Override
	public void initStatus(int status, String arg1) {
		String result = "";

        // Known codes map to fixed texts; anything else falls to default, e.g. status 5 gives
        // "未知错误，错误码5".
        switch (status) {
            case 1:
                result = "设备上未安装华为移动服务,请在华为应用商店中安装华为移动服务，提升应用使用体验";
                break;
            case 2:
                result = "设备上安装的华为移动服务需要升级，请在华为应用商店中升级华为移动服务，提升应用使用体验";
                break;
            case 3:
                result = "设备上的华为移动服务已经不可用，请在华为应用商店中重新华为移动服务，提升应用使用体验";
                break;
            case 6:
                result = "设备上安装的华为移动服务不是真实的,设备上安装的华为移动服务应用有伪造嫌疑，请确认华为移动服务应用来源是否正确。";
                break;
            case 907135005:
                result = " 当前区域不支持此业务区域不支持此业务。";
                break;
            default:
                result = "未知错误，错误码" + status;
                break;
        }
        // A toast is shown for every status value passed in, whether or not it is listed above.
        Toast.makeText(this.context, "华为移动服务连接失败:"+result, Toast.LENGTH_LONG).show();
	}

	/**
	 * Has an empty body, so calling it does nothing.
	 */
	private void log(final String msg) {
    }
}
