/*
 * Clipboard replacement that keeps copied text in native storage instead of the system clipboard.
 * setText clears the system clipboard and stores the text natively, and getText prefers real
 * system content over the native copy. onPause saves the system text and replaces it with spaces.
 * onResume writes the saved text back unless other content has appeared in the meantime.
 */
package com.huawei.anyoffice.sdk.sandbox;

import android.content.Context;
import android.text.ClipboardManager;

import com.huawei.anyoffice.sdk.SDKContext;
import com.huawei.anyoffice.sdk.log.Log;

public class SDKClipboard extends ClipboardManager {
	private String TAG = "SDKClipboard";
	private static SDKClipboard instance = null;
	private String text;

	private SDKClipboard() {

	}

	public static SDKClipboard getInstance() {
		if (instance == null) {
			instance = new SDKClipboard();
		}
		return instance;
	}

	@SuppressWarnings("deprecation")
	public void onPause(Context context) {
		if (null == context) {
			Log.e(TAG, " SVN_API_Clipboard_FrontToBack para is null ");
			return;
		}
		ClipboardManager cm = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		if (cm == null)
			return;
		if (cm.getText() != null) {
			text = cm.getText().toString();
			// Builds strings of 1 to 20 spaces and writes each one in turn, ending on a single
			// space, which is the value onResume checks for.
			String empty[] = new String[20];
			empty[0] = " ";
			for (int i = 1; i < empty.length; i++) {
				empty[i] = empty[i - 1] + " ";
			}
			for (int i = 0; i < empty.length; i++) {
				cm.setText(empty[i]);
			}
			cm.setText(" ");
			Log.d(TAG, " SVN_API_Clipboard_FrontToBack ");
		}
	}

	@SuppressWarnings("deprecation")
	public void onResume(Context context) {
		if (null == context) {
			Log.e(TAG, " SVN_API_Clipboard_BackToFront para is null ");
			return;
		}
		ClipboardManager cm = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		if (cm == null)
			return;
		// A null clipboard, or one still equal to the single-space string, lets the restore go
		// ahead; any other content is left alone. An empty saved text is never written back.
		if (cm.getText() != null) {
			if (!" ".equals(cm.getText())) {
				return;
			}
		}
		if (text != null && !text.equals(""))
			cm.setText(text);
		Log.d(TAG, " SVN_API_Clipboard_BackToFront ");
	}

	@SuppressWarnings("deprecation")
	@Override
	public CharSequence getText() {
		Context context = SDKContext.getInstance().getAppContext();
		if (context != null) {
			ClipboardManager cm = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			if (cm != null && cm.getText() != null) {
				String sCopy = cm.getText().toString();
				// Empty text and the single space both count as nothing in the system clipboard,
				// so the native store is read instead.
				if (!sCopy.equals("") && !sCopy.equals(" ")) {
					Log.i(TAG, "gettext from sys");
					return cm.getText();
				}
			}
		}
		Log.i(TAG, "gettext from sdk");
		String strText = nativeGetText();
		return strText;
	}

	@SuppressWarnings("deprecation")
	private void clearSysClipboard() {
		Context context = SDKContext.getInstance().getAppContext();
		if (context == null) {
			Log.e(TAG, "clearSysClipboard: SDK not init");
			return;
		}
		ClipboardManager cm = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		if (cm == null) {
			Log.e(TAG, "clearSysClipboard: get sys clip service failed");
			return;
		}
		// Writes a space and then empty text, leaving nothing that getText would take from the
		// system.
		cm.setText(" ");
		cm.setText("");
	}

	@Override
	public void setText(CharSequence text) {
		clearSysClipboard();
		// text must not be null, since toString is called on it.
		nativeSetText(text.toString());
	}

	@Override
	public boolean hasText() {
		return nativeHasText();
	}

	private native String nativeGetText();

	private native void nativeSetText(String text);

	private native boolean nativeHasText();
}
