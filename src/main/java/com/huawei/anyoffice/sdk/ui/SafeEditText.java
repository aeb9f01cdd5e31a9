/*
 * An EditText whose cut, copy and paste use an SDK-held clipboard instead of the system one while
 * data isolation is on, which it is by default. Menu actions are intercepted in
 * onTextContextMenuItem, and the edits go through reflection into TextView's private mText buffer
 * and hidden methods. Long clicks and quick double taps put a single space on the system clipboard
 * when the SDK clipboard has text but TextView reports it cannot paste. Reflection failures are
 * logged and swallowed, and clearing the flag returns every intercepted path to stock behaviour.
 */
package com.huawei.anyoffice.sdk.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.huawei.anyoffice.sdk.log.Log;
import com.huawei.anyoffice.sdk.sandbox.SDKClipboard;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Registers itself as its own long-click and touch listener, so a listener set later by outside
 * code replaces this one and the clipboard handling with it.
 */
public class SafeEditText extends EditText implements View.OnLongClickListener,View.OnTouchListener {
	private static final String TAG = "Clipboard -> ";
	private ClipboardManager clipboardManager;
	private SDKClipboard sdkClipboard;
	private Context mContext;
	/**
	 * When false, the menu and listener overrides step aside and the widget acts like a plain
	 * EditText.
	 */
	private boolean dataIsolationEn = true;

	/**
	 * Counts ACTION_DOWN events toward a double tap; it is 0 or 1 between events and is reset
	 * after each pair is judged.
	 */
	private int clickCount = 0;
	private long firstClickTime;
	private long secondClickTime;

	public SafeEditText(Context context) {
		this(context, null);
	}

	public SafeEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}
	
	public SafeEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		// init runs after super so mContext is set before the clipboard service is looked up.
		init();
	}

	private void init() {
		sdkClipboard = SDKClipboard.getInstance();
		clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		setOnLongClickListener(this);
		setOnTouchListener(this);
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		if (!dataIsolationEn) {
			return super.onTextContextMenuItem(id);
		}

		// Unfocused, the range is the whole text, so for "hello" it is 0 to 5. Focused, a reversed
		// selection is normalised: start 4 and end 1 give min 1 and max 4, and a -1 is clamped to
		// 0.
		int min = 0;
		int max = getText().toString().length();
		if (isFocused()) {
			final int selStart = getSelectionStart();
			final int selEnd = getSelectionEnd();
			min = Math.max(0, Math.min(selStart, selEnd));
			max = Math.max(0, Math.max(selStart, selEnd));
		}
		try {
			switch (id) {
				case android.R.id.cut:
					Log.i(TAG, "sdk cut");
					// Cut copies the range to the SDK clipboard and deletes it straight from
					// mText. setText then rebuilds the buffer from the plain string and resets the
					// selection, so the end is read first and reapplied.
					sdkClipboard.setText(getTransformedText(min, max));
					deleteText_internal_2(min, max);
					int selectionEnd = getSelectionEnd();
					setText(getmText().toString());
					Selection.setSelection(getText(), selectionEnd);
					stopSelectionActionMode();
					return true;
				case android.R.id.copy:
					Log.i(TAG, "sdk copy");
					// Copy writes only to the SDK clipboard and leaves the system clipboard
					// unchanged.
					sdkClipboard.setText(getTransformedText(min, max));
					stopSelectionActionMode();
					return true;
				case android.R.id.paste:
					Log.i(TAG, "sdk paste");
					paste(min, max);
					return true;
				default:
					return super.onTextContextMenuItem(id);
			}
		} catch (NoSuchMethodException e) {
			Log.e(TAG,"NoSuchMethodException");
		} catch (ClassNotFoundException e) {
			Log.e(TAG,"ClassNotFoundException");
		} catch (IllegalAccessException e) {
			Log.e(TAG,"IllegalAccessException");
		} catch (IllegalArgumentException e) {
			Log.e(TAG,"IllegalArgumentException");
		}  catch (InvocationTargetException e) {
			Log.e(TAG,"InvocationTargetException");
		} catch (NoSuchFieldException e) {
			Log.e(TAG,"NoSuchFieldException");
		}
		// Reached only when a reflection step throws; any change made before the throw is kept.
		return false;
	}

    /**
    * 说明：粘贴文本至EditText
    * @Param [min, max]
    * @throws NoSuchMethodException
    * @throws ClassNotFoundException
    * @throws IllegalAccessException
    * @throws IllegalArgumentException
    * @throws InvocationTargetException
    * @throws NoSuchFieldException
    * @return void
    */
	private void paste(int min, int max) throws NoSuchMethodException,
			ClassNotFoundException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException,
			NoSuchFieldException {

		CharSequence text = sdkClipboard.getText();
		// An empty SDK clipboard makes paste a no-op, yet the caller still returns true.
		if (text != null) {
			// On KitKat or older, the hidden helper may widen the range and returns both ends
			// packed in one long: min 3 and max 5 arrive as (3L << 32) | 5 and unpack back to 3
			// and 5.
			if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {
				long minMax = prepareSpacesAroundPaste(min, max, text);
				Log.d("Clipboard", "minMax = " + minMax);
				// range is packed as (min << 32) | max
				min = (int) (minMax >>> 32);
				max = (int) (minMax & 0xffffffffL);
			}
			// The cursor is set at max before the replace, so it moves to the end of the inserted
			// text. For min 2, max 4 and "abc", it ends at 5.
			Selection.setSelection((Spannable) getmText(), max);
			((Editable) getmText()).replace(min, max, text);

			int selectionEnd = getSelectionEnd();
			Log.i(TAG, "getSelectionEnd:" + getSelectionEnd());
			// As in cut, the buffer is rebuilt from its string, so the cursor position captured
			// just before is restored afterwards.
			setText(getmText().toString());

			Selection.setSelection(getText(), selectionEnd);

			stopSelectionActionMode();
		}
	}

	/**
	 * Returns TextView's live private text buffer, so edits made on it skip the public setText
	 * path; callers cast it to Editable or Spannable.
	 */
	private Object getmText() throws ClassNotFoundException,
			NoSuchFieldException, IllegalAccessException,
			IllegalArgumentException {
		Class<?> clazz = Class.forName("android.widget.TextView");
		Field field = clazz.getDeclaredField("mText");
		field.setAccessible(true);
		Object mText = field.get(this);
		Log.i(TAG, "getmText");
		return mText;

	}

	/**
	 * Invokes TextView's hidden prepareSpacesAroundPaste and returns its packed range unchanged;
	 * it is called only from the KitKat-or-older branch.
	 */
	private long prepareSpacesAroundPaste(int min, int max, CharSequence paste)
			throws NoSuchMethodException, ClassNotFoundException,
			IllegalAccessException, IllegalArgumentException,
			InvocationTargetException {
		Log.i(TAG, "prepareSpacesAroundPaste");

		Class<?> clazz = Class.forName("android.widget.TextView");
		Method method = clazz.getDeclaredMethod("prepareSpacesAroundPaste",
				int.class, int.class, CharSequence.class);
		method.setAccessible(true);

		long result = (Long) method.invoke(this, min, max, paste);
		return result;
	}

	/**
	 * Closes the selection action mode through TextView's hidden method once a clipboard action
	 * finishes.
	 */
	private void stopSelectionActionMode() throws ClassNotFoundException,
            NoSuchMethodException,
			IllegalAccessException, IllegalArgumentException,
			InvocationTargetException {

		Log.i(TAG, "stopSelectionActionMode");
		Class<?> clazz = Class.forName("android.widget.TextView");
		Method method = clazz.getDeclaredMethod("stopSelectionActionMode");
		method.setAccessible(true);
		method.invoke(this);
	}

	/**
	 * Asks TextView's hidden getTransformedText for the text between start and end, and this is
	 * what cut and copy store.
	 */
	private CharSequence getTransformedText(int start, int end)
			throws ClassNotFoundException, NoSuchMethodException,
			IllegalAccessException, IllegalArgumentException,
			InvocationTargetException {

		Class<?> clazz = Class.forName("android.widget.TextView");
		Method method = clazz.getDeclaredMethod("getTransformedText", int.class,
				int.class);
		method.setAccessible(true);
		CharSequence charSequence = ((CharSequence) method.invoke(this, start, end));
		Log.i(TAG, "getTransformedText");
		return charSequence;
	}

	private void deleteText_internal_2(int start, int end)
			throws ClassNotFoundException, NoSuchFieldException,
			IllegalAccessException, IllegalArgumentException {
		Log.i(TAG, "deleteText_internal");
		((Editable) getmText()).delete(start, end);
	}

	@Override
	public boolean onLongClick(View v) {
		Log.i(TAG, "onLongClick");
		if (!dataIsolationEn) {
			return false;
		}
		try {
			// The check uses the SDK clipboard, not the system one; on a match a single space
			// becomes the system clip.
			if (hasText() && !canPaste_2()) {
				Log.i(TAG, "onLoginClick: dataIsolationEn");
				ClipData clip = ClipData.newPlainText(null, " ");
				clipboardManager.setPrimaryClip(clip);
			}
		} catch (ClassNotFoundException e) {
			Log.i(TAG, "ClassNotFoundException");
		} catch (NoSuchMethodException e) {
			Log.i(TAG, "NoSuchMethodException");
		} catch (IllegalAccessException e) {
			Log.i(TAG, "IllegalAccessException");
		} catch (IllegalArgumentException e) {
			Log.i(TAG, "IllegalArgumentException");
		}catch (InvocationTargetException e) {
			Log.i(TAG, "InvocationTargetException");
		}
		return false;
	}


	/**
	 * Unboxes the result of TextView's hidden canPaste.
	 */
	private boolean canPaste_2() throws ClassNotFoundException,
			NoSuchMethodException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException {
		Class<?> clazz = Class.forName("android.widget.TextView");
		Method method = clazz.getDeclaredMethod("canPaste");
		method.setAccessible(true);
		Boolean bln = (Boolean) method.invoke(this);
		Log.i(TAG, "canPaste: " + bln);
		return bln;
	}
	/**
	 * Reports whether the SDK clipboard holds text, not whether this field does.
	 */
	public boolean hasText() {
		if (sdkClipboard.hasText()) {
			Log.i(TAG, "hasText()true");
			return true;
		}else {
			Log.i(TAG, "hasText()false");
			return false;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!dataIsolationEn) {
			return false;
		}
		try {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				clickCount++;
				if (clickCount == 1) {
					firstClickTime = System.currentTimeMillis();
				} else {
					secondClickTime = System.currentTimeMillis();
					if (secondClickTime - firstClickTime < 1000) {
						if (hasText() && !canPaste_2()) {
							Log.i(TAG, "onDoubleClick: dataIsolationEn");
							ClipData clip = ClipData.newPlainText(null, " ");
							clipboardManager.setPrimaryClip(clip);
						}
						clickCount = 0;
					} else {//判定为双击不成功，把第二次的点击值存入
						clickCount = 1;
						firstClickTime = secondClickTime;
					}
				}
			}
		} catch (ClassNotFoundException e) {
			Log.i(TAG, "ClassNotFoundException");
		} catch (NoSuchMethodException e) {
			Log.i(TAG, "NoSuchMethodException");
		} catch (IllegalAccessException e) {
			Log.i(TAG, "IllegalAccessException");
		} catch (IllegalArgumentException e) {
			Log.i(TAG, "IllegalArgumentException");
		}catch (InvocationTargetException e) {
			Log.i(TAG, "InvocationTargetException");
		}
		return false;
	}



	public void setDataIsolationEn(boolean dataIsolationEn) {
		this.dataIsolationEn = dataIsolationEn;
	}

	@Override
	public ActionMode startActionMode(ActionMode.Callback callback) {
		// The mode from super passes through CustomViewUtils.resolveViewActionMode, and that
		// result is returned.
		ActionMode actionMode =super.startActionMode(callback);

		return CustomViewUtils.resolveViewActionMode(actionMode);
	}


	@Override
	public ActionMode startActionMode(ActionMode.Callback callback, int type) {
		// Same as the one-argument overload, for the typed variant.
		ActionMode actionMode =super.startActionMode(callback, type);
		return CustomViewUtils.resolveViewActionMode(actionMode);
	}
}
