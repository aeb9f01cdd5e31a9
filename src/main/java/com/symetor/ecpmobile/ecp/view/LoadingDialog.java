/*
 * Keeps one shared progress dialog. getInstance returns the cached dialog, or builds a new one
 * when none exists or the cached one belongs to a different Context. The message takes effect only
 * when onCreate inflates the layout, and dismiss clears the cache so the next getInstance builds a
 * fresh dialog.
 */
package com.symetor.ecpmobile.ecp.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;

public class LoadingDialog extends ProgressDialog {
	private String msg = "";
	private Context mContext;
	private ProgressBar pb;
	private TextView tvMsg;
	private static LoadingDialog instance;
	private LoadingDialog(Context context, String msg) {
		super(context);
		mContext = context;
		this.msg = msg;
	}

	public static LoadingDialog getInstance(Context context, String msg){
		// Contexts are compared by reference. If an instance already exists for this context, the
		// new msg is ignored.
		if(instance == null || instance.mContext != context){
			instance = new LoadingDialog(context, msg);
		}
		return instance;
	}

	public ProgressBar getProgressBar(){
		// Null until onCreate has run, which happens on the first show.
		return pb;
	}
	
	public static LoadingDialog getInstance(Context context){
		if(instance == null || instance.mContext != context){
			instance = new LoadingDialog(context, "");
		}
		return instance;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.load_progress);
		setCancelable(false);
		pb = (ProgressBar) findViewById(R.id.pb);
		tvMsg = (TextView) findViewById(R.id.msg);
		// An empty message keeps the layout's default text.
		if(!"".equals(msg)){
			tvMsg.setText(msg);
		}
	}

	@Override
	public void dismiss() {
		if(instance != null){
			try {
				super.dismiss();
				// The cache is cleared only if super.dismiss does not throw. Exceptions are
				// printed and swallowed.
				instance =null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void show() {
		super.show();
	}

}
