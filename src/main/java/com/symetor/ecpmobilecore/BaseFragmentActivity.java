/*
 * Wires up subclass activities from field and class annotations by reflection, so they do not need
 * hand-written view lookup or state saving. In onCreate, HAInstanceState fields are restored, the
 * HALayout layout is set, and then HABundle fields are filled from the intent extras. Every
 * setContentView overload then scans the fields to inject views, listeners, EditText input filters
 * and system services. onSaveInstanceState writes HAInstanceState fields back into the Bundle
 * under the same names, so that a later restore can read them. The activity also registers itself
 * with the HandlerHelper singleton while it is created or resumed, and unregisters on pause and
 * destroy.
 */
package com.symetor.ecpmobilecore;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.symetor.ecpmobilecore.annotation.HABundle;
import com.symetor.ecpmobilecore.annotation.HAFindView;
import com.symetor.ecpmobilecore.annotation.HAInputFilter;
import com.symetor.ecpmobilecore.annotation.HAInstanceState;
import com.symetor.ecpmobilecore.annotation.HALayout;
import com.symetor.ecpmobilecore.annotation.HASetListener;
import com.symetor.ecpmobilecore.annotation.HASystemService;
import com.symetor.ecpmobilecore.cache.GlobalDataHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.DecimalDigitsInputFilter;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 作用：实现注解信息处理的一个基类Fragment控制器，如果使用注解，必须以该方法作为子类, <br>
 *      如果不使用注解的子类也应该继承该类，方便统一管理 <br>
 */
public class BaseFragmentActivity extends FragmentActivity implements HandlerHelper.HandlerListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The feature request comes before handleSetContentView adds any content, because Android
		// rejects window feature requests once content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		GlobalDataHelper.getInstance().onRestoreInstanceState(savedInstanceState);
		// State is restored before the layout is set and before extras are applied. A field
		// carrying both HAInstanceState and HABundle therefore ends up with the extras value when
		// the intent has that key.
		handleRestoreInstanceState(savedInstanceState); // 恢复实例(防止异常退出和内存回收等情况)
		handleSetContentView();
		handleCreate(getIntent().getExtras());
		// Registration happens here and again in onResume, so after creation the listener is added
		// twice in a row; whether that duplicates it depends on HandlerHelper.
		HandlerHelper.getInstance().addHandleListener(this);
	}

	@Override
	public Resources getResources() {
		// Forcing fontScale to 1.0 on the shared Configuration makes text size ignore the system
		// font setting; this runs on every getResources call.
		Resources res = super.getResources(); /* 禁止手机端大小对应用UI的影响 */
		Configuration globalConfig = res.getConfiguration();
		globalConfig.fontScale = 1.0f;
		res.updateConfiguration(null, null);
		return res;
	}

	@Override
	protected void onPause() {
		// Unregistering before super.onPause means a paused activity stops receiving HandlerHelper
		// callbacks until onResume adds it again.
		HandlerHelper.getInstance().removeHandleListener(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HandlerHelper.getInstance().removeHandleListener(this);
	}

	@Override
	protected void onResume() {
		HandlerHelper.getInstance().addHandleListener(this);
		super.onResume();
	}

	/**
	 * Each overload calls handleViews only after super has inflated the content, because the
	 * HAFindView and HASetListener lookups need the views to exist already.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		handleViews();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		handleViews();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		handleViews();
	}

	/**
	 * Empty implementation of the HandlerHelper listener callback; subclasses override it to react
	 * to messages.
	 */
	@Override
	public void handleMessage(Message msg, boolean isBack) {

	}

	/**
	 * 描述：处理所有的view
	 */
	private void handleViews() {
		// Only the runtime class's own declared fields are scanned; the superclass's fields are
		// read only when the subclass declares none, and only one level up.
		Field[] fields = getClass().getDeclaredFields();
		if (fields == null || fields.length == 0) {
			fields = getClass().getSuperclass().getDeclaredFields();
		}
		int length = fields.length;
		for (int i = 0; i < length; i++) {
			Field tempField = fields[i];
			// Private annotated fields become writable here, before the four handlers below run on
			// the same field.
			tempField.setAccessible(true);
			/* 处理findView */
			handleFindView(tempField);
			/* 处理listener */
			handleSetViewListener(tempField);
			/* 处理EdtextViwe过滤 */
			handleEditeTextFilter(tempField);
			/* 处理SystemService注入 */
			handleSystemService(tempField);
		}
	}

	/**
	 * Fills a field marked HASystemService with the matching service from getSystemService. Any
	 * field type outside the six types checked below is left untouched.
	 */
	private void handleSystemService(Field tempField) {
		HASystemService systemService = tempField.getAnnotation(HASystemService.class);
		if (systemService == null) {
			return;
		}
		try {
			// Unlike the exact type matches below, this test also accepts any field type that
			// WindowManager can be assigned to (for example Object), and such a field receives the
			// window service.
			if (tempField.getType().isAssignableFrom(WindowManager.class)) {
				Object sysservice = this.getSystemService(Context.WINDOW_SERVICE);
				tempField.set(this, sysservice);
			} else if (tempField.getType() == ActivityManager.class) {
				Object sysservice = this.getSystemService(Context.ACTIVITY_SERVICE);
				tempField.set(this, sysservice);
			} else if (tempField.getType() == AlarmManager.class) {
				Object sysservice = this.getSystemService(Context.ALARM_SERVICE);
				tempField.set(this, sysservice);
			} else if (tempField.getType() == AudioManager.class) {
				Object sysservice = this.getSystemService(Context.AUDIO_SERVICE);
				tempField.set(this, sysservice);
			} else if (tempField.getType() == DownloadManager.class) {
				Object sysservice = this.getSystemService(Context.DOWNLOAD_SERVICE);
				tempField.set(this, sysservice);
			} else if (tempField.getType() == NotificationManager.class) {
				Object sysservice = this.getSystemService(Context.NOTIFICATION_SERVICE);
				tempField.set(this, sysservice);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This runs after handleFindView for the same field, so an EditText injected by HAFindView
	 * already holds its view when the filter is attached here.
	 */
	private void handleEditeTextFilter(Field tempField) {
		HAInputFilter filter = tempField.getAnnotation(HAInputFilter.class);
		// The type must be exactly EditText; a field declared as a subclass of EditText gets no
		// filter.
		if (filter == null || tempField.getType() != EditText.class) {
			return;
		}
		try {
			// If the field is still null because no view was injected, setFilters throws, and the
			// exception is caught and printed.
			EditText editText = (EditText) tempField.get(this);
			editText.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(filter.beforeZero(), filter.afterZero()) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * # 描述：findView的处理,尔且反射调用赋值 #
	 *
	 * @param tempField
	 */
	private void handleFindView(Field tempField) {
		HAFindView findViewByID = tempField.getAnnotation(HAFindView.class);
		if (findViewByID == null) {
			return;
		}
		// An id with no matching view leaves the field unchanged instead of setting it to null.
		View findViewById = findViewById(findViewByID.Id());
		if (findViewById == null) {
			return;
		}
		try {
			tempField.set(this, findViewById);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * # 描述：处理view的listener,尔且进行赋值反射调用 #
	 *
	 * @param tempField
	 */
	private void handleSetViewListener(Field tempField) {
		HASetListener viewListener = tempField.getAnnotation(HASetListener.class);
		if (viewListener == null) {
			return;
		}
		View listenerView = findViewById(viewListener.Id());
		if (listenerView == null) {
			return;
		}
		try {
			// The view is assigned to the field first, so the field is filled even when no
			// listener methods are listed.
			tempField.set(this, listenerView);
			String[] listeners = viewListener.listeners();
			if (listeners == null || listeners.length == 0) {
				return;
			}
			for (int i = 0; i < listeners.length; i++) {
				// listenersClass must be at least as long as listeners and index-aligned with it.
				// A shorter array throws inside the try, which stops the remaining setters from
				// being called.
				Method method = CommHelper.getMethod(listenerView.getClass(), listeners[i], viewListener.listenersClass()[i]);
				if (method == null) {
					continue;
				}
				// Each setter is called with the activity itself as its only argument, so the
				// activity must implement the listener type named in listenersClass at that index.
				method.invoke(listenerView, BaseFragmentActivity.this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 描述：从传入的Bundle中为有注解的属性赋值
	 *
	 * @param savedInstance
	 */
	private void handleCreate(Bundle savedInstance) {
		// Used for both the launch intent and onNewIntent. With no extras, every HABundle field
		// keeps its current value.
		if (savedInstance == null) {
			return;
		}
		List<Field> fields = new ArrayList<Field>();
		// Unlike the other scans, fields are collected through CommHelper.getField rather than
		// getDeclaredFields on the runtime class alone.
		CommHelper.getField(fields, getClass());
		for (Field field : fields) {
			HABundle keyMap = CommHelper.getAnnotation(field, HABundle.class);
			if (keyMap == null) {
				continue;
			}
			// A field is set only when its key is present, so the getter defaults below matter
			// only when the stored value has a different type.
			if (!savedInstance.containsKey(keyMap.name())) {
				continue;
			}
			try {
				field.setAccessible(true);
				switch (keyMap.type()) {
					case BUNDLE:
						field.set(this, savedInstance.getBundle(keyMap.name()));
						break;
					case BOOLEAN:
						field.setBoolean(this, savedInstance.getBoolean(keyMap.name(), false));
						break;
					case BOOLEAN_ARRAY:
						field.set(this, savedInstance.getBooleanArray(keyMap.name()));
						break;
					case BYTE:
						field.setByte(this, savedInstance.getByte(keyMap.name()));
						break;
					case BYTE_ARRAY:
						field.set(this, savedInstance.getByteArray(keyMap.name()));
						break;
					case CHAR:
						field.setChar(this, savedInstance.getChar(keyMap.name()));
						break;
					case CHAR_ARRAY:
						field.set(this, savedInstance.getCharArray(keyMap.name()));
						break;
					case DOUBLE:
						field.setDouble(this, savedInstance.getDouble(keyMap.name()));
						break;
					case DOUBLE_ARRAY:
						field.set(this, savedInstance.getDoubleArray(keyMap.name()));
						break;
					case FLOAT:
						field.setFloat(this, savedInstance.getFloat(keyMap.name()));
						break;
					case FLOAT_ARRAY:
						field.set(this, savedInstance.getFloatArray(keyMap.name()));
						break;
					case INT:
						field.setInt(this, savedInstance.getInt(keyMap.name()));
						break;
					case INT_ARRAY:
						field.set(this, savedInstance.getIntArray(keyMap.name()));
						break;
					case LONG:
						field.setLong(this, savedInstance.getLong(keyMap.name()));
						break;
					case LONG_ARRAY:
						field.set(this, savedInstance.getLongArray(keyMap.name()));
						break;
					case SHORT:
						field.setShort(this, savedInstance.getShort(keyMap.name()));
						break;
					case SHOR_ARRAY:
						field.set(this, savedInstance.getShortArray(keyMap.name()));
						break;
					case STRING:
						field.set(this, savedInstance.getString(keyMap.name()));
						break;
					case STRING_ARRAY:
						field.set(this, savedInstance.getStringArray(keyMap.name()));
						break;
					case JSONOBJECT:
						// JSON values travel as strings. A missing or malformed string makes the
						// constructor throw, and the field keeps its previous value.
						field.set(this, new JSONObject(savedInstance.getString(keyMap.name())));
						break;
					case JSONARRAY:
						field.set(this, new JSONArray(savedInstance.getString(keyMap.name())));
						break;
					default:
						break;
				}
			} catch (Exception e) {
				// A failure on one field is printed and the loop moves on, so the remaining fields
				// are still filled.
				e.printStackTrace();
				continue;
			}
		}
	}

	/**
	 * 恢复实例
	 *
	 * @param savedInstanceState
	 */
	private void handleRestoreInstanceState(Bundle savedInstanceState) {
		// Called from both onCreate and onRestoreInstanceState, so annotated fields are written
		// twice when the system restores saved state.
		if (savedInstanceState == null) {
			return;
		}
		// Only fields declared directly on the runtime class are read, which matches the fields
		// that handleSaveInstanceState writes.
		Field[] fields = getClass().getDeclaredFields();
		for (Field field : fields) {
			HAInstanceState classKey = field.getAnnotation(HAInstanceState.class);
			if (classKey == null) {
				continue;
			}
			// A key is written only when its field was saved; skipped keys leave the field's
			// initial value in place. For example, an INT field saved under "count" with value 5
			// comes back through setInt as 5.
			if (!savedInstanceState.containsKey(classKey.name())) {
				continue;
			}
			try {
				field.setAccessible(true);
				switch (classKey.type()) {
					case BUNDLE:
						field.set(this, savedInstanceState.getBundle(classKey.name()));
						break;
					case BOOLEAN:
						field.setBoolean(this, savedInstanceState.getBoolean(classKey.name(), false));
						break;
					case BOOLEAN_ARRAY:
						field.set(this, savedInstanceState.getBooleanArray(classKey.name()));
						break;
					case BYTE:
						field.setByte(this, savedInstanceState.getByte(classKey.name()));
						break;
					case BYTE_ARRAY:
						field.set(this, savedInstanceState.getByteArray(classKey.name()));
						break;
					case CHAR:
						field.setChar(this, savedInstanceState.getChar(classKey.name()));
						break;
					case CHAR_ARRAY:
						field.set(this, savedInstanceState.getCharArray(classKey.name()));
						break;
					case DOUBLE:
						field.setDouble(this, savedInstanceState.getDouble(classKey.name()));
						break;
					case DOUBLE_ARRAY:
						field.set(this, savedInstanceState.getDoubleArray(classKey.name()));
						break;
					case FLOAT:
						field.setFloat(this, savedInstanceState.getFloat(classKey.name()));
						break;
					case FLOAT_ARRAY:
						field.set(this, savedInstanceState.getFloatArray(classKey.name()));
						break;
					case INT:
						field.setInt(this, savedInstanceState.getInt(classKey.name()));
						break;
					case INT_ARRAY:
						field.set(this, savedInstanceState.getIntArray(classKey.name()));
						break;
					case LONG:
						field.setLong(this, savedInstanceState.getLong(classKey.name()));
						break;
					case LONG_ARRAY:
						field.set(this, savedInstanceState.getLongArray(classKey.name()));
						break;
					case SHORT:
						field.setShort(this, savedInstanceState.getShort(classKey.name()));
						break;
					case SHOR_ARRAY:
						field.set(this, savedInstanceState.getShortArray(classKey.name()));
						break;
					case STRING:
						field.set(this, savedInstanceState.getString(classKey.name()));
						break;
					case STRING_ARRAY:
						field.set(this, savedInstanceState.getStringArray(classKey.name()));
						break;
					case JSONOBJECT:
						field.set(this, new JSONObject(savedInstanceState.getString(classKey.name())));
						break;
					case JSONARRAY:
						field.set(this, new JSONArray(savedInstanceState.getString(classKey.name())));
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
		}
	}

	/**
	 * 将需要保存的信息扔给bundle
	 *
	 * @param outState
	 */
	private void handleSaveInstanceState(Bundle outState) {
		// Each HAInstanceState field is written under its annotation name using the Bundle method
		// for its declared kind, and a failure on one field does not stop the rest.
		if (outState == null) {
			return;
		}
		Field[] fields = getClass().getDeclaredFields();
		for (Field field : fields) {
			HAInstanceState classKey = field.getAnnotation(HAInstanceState.class);
			if (classKey == null) {
				continue;
			}
			try {
				field.setAccessible(true);
				switch (classKey.type()) {
					case BUNDLE:
						// A BUNDLE field must hold a Bundle or null, otherwise the cast throws and
						// its key is skipped.
						outState.putBundle(classKey.name(), (Bundle) field.get(this));
						break;
					case BOOLEAN:
						outState.putBoolean(classKey.name(), field.getBoolean(this));
						break;
					case BOOLEAN_ARRAY:
						// The array is copied element by element through java.lang.reflect.Array
						// into a new primitive array. For example, an int field holding {1, 2, 3}
						// becomes a new int[3] with the same values.
						Object obj1 = field.get(this);
						if (obj1 != null && obj1.getClass().isArray()) {
							int length = Array.getLength(obj1);
							boolean[] boolArray = new boolean[length];
							for (int i = 0; i < length; i++) {
								boolArray[i] = Array.getBoolean(obj1, i);
							}
							outState.putBooleanArray(classKey.name(), boolArray);
						} else {
							// A null or non-array value is not written, and fields after
							// this one are still saved.
							continue;
						}
						break;
					case BYTE:
						outState.putByte(classKey.name(), field.getByte(this));
						break;
					case BYTE_ARRAY:
						Object obj2 = field.get(this);
						if (obj2 != null && obj2.getClass().isArray()) {
							int length = Array.getLength(obj2);
							// The same copy pattern repeats for every array kind. A null or
							// non-array value skips the key, and the next field is still
							// processed.
							byte[] boolArray = new byte[length];
							for (int i = 0; i < length; i++) {
								boolArray[i] = Array.getByte(obj2, i);
							}
							outState.putByteArray(classKey.name(), boolArray);
						} else {
							continue;
						}
						break;
					case CHAR:
						outState.putChar(classKey.name(), field.getChar(this));
						break;
					case CHAR_ARRAY:
						Object obj3 = field.get(this);
						if (obj3 != null && obj3.getClass().isArray()) {
							int length = Array.getLength(obj3);
							char[] boolArray = new char[length];
							for (int i = 0; i < length; i++) {
								boolArray[i] = Array.getChar(obj3, i);
							}
							outState.putCharArray(classKey.name(), boolArray);
						} else {
							continue;
						}
						break;
					case DOUBLE:
						outState.putDouble(classKey.name(), field.getDouble(this));
						break;
					case DOUBLE_ARRAY:
						Object obj4 = field.get(this);
						if (obj4 != null && obj4.getClass().isArray()) {
							int length = Array.getLength(obj4);
							double[] boolArray = new double[length];
							for (int i = 0; i < length; i++) {
								boolArray[i] = Array.getDouble(obj4, i);
							}
							outState.putDoubleArray(classKey.name(), boolArray);
						} else {
							continue;
						}
						break;
					case FLOAT:
						outState.putFloat(classKey.name(), field.getFloat(this));
						break;
					case FLOAT_ARRAY:
						Object obj5 = field.get(this);
						if (obj5 != null && obj5.getClass().isArray()) {
							int length = Array.getLength(obj5);
							float[] boolArray = new float[length];
							for (int i = 0; i < length; i++) {
								boolArray[i] = Array.getFloat(obj5, i);
							}
							outState.putFloatArray(classKey.name(), boolArray);
						} else {
							continue;
						}
						break;
					case INT:
						outState.putInt(classKey.name(), field.getInt(this));
						break;
					case INT_ARRAY:
						Object obj6 = field.get(this);
						if (obj6 != null && obj6.getClass().isArray()) {
							int length = Array.getLength(obj6);
							int[] boolArray = new int[length];
							for (int i = 0; i < length; i++) {
								boolArray[i] = Array.getInt(obj6, i);
							}
							outState.putIntArray(classKey.name(), boolArray);
						} else {
							continue;
						}
						break;
					case LONG:
						outState.putLong(classKey.name(), field.getLong(this));
						break;
					case LONG_ARRAY:
						Object obj7 = field.get(this);
						if (obj7 != null && obj7.getClass().isArray()) {
							int length = Array.getLength(obj7);
							long[] boolArray = new long[length];
							for (int i = 0; i < length; i++) {
								boolArray[i] = Array.getLong(obj7, i);
							}
							outState.putLongArray(classKey.name(), boolArray);
						} else {
							continue;
						}
						break;
					case SHORT:
						outState.putShort(classKey.name(), field.getShort(this));
						break;
					case SHOR_ARRAY:
						Object obj8 = field.get(this);
						if (obj8 != null && obj8.getClass().isArray()) {
							int length = Array.getLength(obj8);
							short[] boolArray = new short[length];
							for (int i = 0; i < length; i++) {
								boolArray[i] = Array.getShort(obj8, i);
							}
							outState.putShortArray(classKey.name(), boolArray);
						} else {
							continue;
						}
						break;
					case STRING:
						// A null STRING field throws on toString inside the try, so its key is not
						// written and the loop continues with the next field.
						outState.putString(classKey.name(), field.get(this).toString());
						break;
					case STRING_ARRAY:
						Object obj9 = field.get(this);
						if (obj9 != null && obj9.getClass().isArray()) {
							int length = Array.getLength(obj9);
							String[] boolArray = new String[length];
							for (int i = 0; i < length; i++) {
								// Each element is stored as its toString, so a null element throws
								// and the whole array key is skipped.
								boolArray[i] = Array.get(obj9, i).toString();
							}
							outState.putStringArray(classKey.name(), boolArray);
						} else {
							continue;
						}
						break;
					case JSONOBJECT:
						// JSON values are saved as their string form, which the restore path
						// parses back. A null value throws, so the key is not written.
						JSONObject obj10 = (JSONObject) field.get(this);
						outState.putString(classKey.name(), obj10.toString());
						break;
					case JSONARRAY:
						JSONArray obj11 = (JSONArray) field.get(this);
						outState.putString(classKey.name(), obj11.toString());
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
		}
	}

	/**
	 * 描述：注解控制setContentView的调用
	 */
	private void handleSetContentView() {
		// Only the runtime class is checked; an HALayout placed on a superclass counts only if the
		// annotation type is inherited.
		HALayout layout = this.getClass().getAnnotation(HALayout.class);
		if (layout == null) {
			return;
		}
		// This call goes through the overridden setContentView, so handleViews runs as soon as the
		// layout is inflated.
		setContentView(layout.layout());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent fills HABundle fields again from its extras, which overwrites the values
		// taken from the original launch intent.
		if (intent == null) {
			return;
		}
		Bundle extras = intent.getExtras();
		handleCreate(extras);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The GlobalDataHelper cache is restored before this activity's own annotated fields,
		// following the same order as onCreate.
		GlobalDataHelper.getInstance().onRestoreInstanceState(savedInstanceState);
		handleRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The global cache and the annotated fields go into the same Bundle, so their keys share
		// one namespace.
		GlobalDataHelper.getInstance().onSaveInstanceState(outState);
		handleSaveInstanceState(outState);
	}
}
