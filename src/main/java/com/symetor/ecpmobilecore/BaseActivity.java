/*
 * Wires a subclass's fields by reflection, driven by annotations. During onCreate it restores
 * @HAInstanceState fields and GlobalDataHelper state, then sets the content view from getView() or
 * @HALayout, then copies intent extras into @HABundle fields. After that it registers with
 * HandlerHelper and calls init(). Every setContentView overload runs handleViews, which walks the
 * fields and injects views, listener setters, decimal input filters, system services and TextView
 * text. The same type-keyed switch drives both field restore paths, and handleSaveInstanceState
 * writes those fields back, storing JSON values as strings.
 */
package com.symetor.ecpmobilecore;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.ecpmobilecore.annotation.HABundle;
import com.symetor.ecpmobilecore.annotation.HAFindView;
import com.symetor.ecpmobilecore.annotation.HAInputFilter;
import com.symetor.ecpmobilecore.annotation.HAInstanceState;
import com.symetor.ecpmobilecore.annotation.HALayout;
import com.symetor.ecpmobilecore.annotation.HASetListener;
import com.symetor.ecpmobilecore.annotation.HASetTextViewValue;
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
 * 基础Activity
 * 
 */
public abstract class BaseActivity extends FragmentActivity implements HandlerHelper.HandlerListener {
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is added, which is why it precedes
        // handleSetContentView; Android throws if a feature is requested after content exists.
        requestWindowFeature(getWindow().FEATURE_NO_TITLE);
        // GlobalDataHelper is restored before the content view is set because
        // handleTextViewSetValue reads its keys while views are being injected.
        GlobalDataHelper.getInstance().onRestoreInstanceState(savedInstanceState);
        // On a fresh start the Bundle is null and this does nothing; otherwise @HAInstanceState
        // fields get their saved values.
        handleRestoreInstanceState(savedInstanceState);
        // Goes through setContentView and so handleViews, so injected views exist before extras
        // are applied and before init runs.
        handleSetContentView();
        // Intent extras fill @HABundle fields after the views are injected; getExtras() may be
        // null, which handleCreate ignores.
        handleCreate(getIntent().getExtras());
        HandlerHelper.getInstance().addHandleListener(this);
        // init runs last, so an override sees injected views, restored state and extras together.
        init();
    }

    // 固定字体缩放比例，不随系统字体大小变化
    @Override
	public Resources getResources() {
    	Resources res = super.getResources();
        // The Configuration held by the Resources instance is modified in place on every call
        // rather than a copy being made, so later reads of fontScale from it see 1.
        res.getConfiguration().fontScale=1;
        res.updateConfiguration(null, null);
	    return res;
	}
    
    @Override
	protected void onPause() {
		// Only delegates; unlike BaseFragment, the activity stays registered with HandlerHelper
		// while paused and keeps receiving messages.
		super.onPause();
	}

	@Override
	public void finish() {
		// Unregistering here as well as in onDestroy stops message delivery as soon as finish is
		// requested, not only once the activity is destroyed.
		HandlerHelper.getInstance().removeHandleListener(this);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Covers destruction that does not go through finish(), such as teardown started by the
		// system.
		HandlerHelper.getInstance().removeHandleListener(this);
	}

	@Override
	protected void onResume() {
		// Runs on every resume, including the first one, where onCreate has already called
		// addHandleListener for the same listener.
		HandlerHelper.getInstance().addHandleListener(this);
		super.onResume();
	}

	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null intent, or null extras inside handleCreate, changes nothing; otherwise only
        // @HABundle fields whose keys appear in the new extras are overwritten, and the rest keep
        // their values.
        if(intent!=null){
            handleCreate(intent.getExtras());
        }
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Android calls this after onStart, so fields and GlobalDataHelper already restored in
        // onCreate are restored again from the same Bundle, overwriting any change init made to
        // them.
        super.onRestoreInstanceState(savedInstanceState);
        GlobalDataHelper.getInstance().onRestoreInstanceState(savedInstanceState);
        handleRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Called after super so the framework's own state entries are in the Bundle before the
        // shared data and annotated fields are added.
        GlobalDataHelper.getInstance().onSaveInstanceState(outState);
        handleSaveInstanceState(outState);
    }
    
    @Override
    public void setContentView(int layoutResID) {
        // Each overload runs handleViews after the content is in place, so a subclass that calls
        // setContentView itself still gets its annotated fields injected; calling it again
        // re-injects from the new hierarchy.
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
    
    private void handleViews(){
        List<Field> fields = new ArrayList<Field>();
        // Fields come from CommHelper.getField on the runtime class; handleCreate and the
        // instance-state methods instead read only getDeclaredFields of that class.
        CommHelper.getField(fields, getClass());
        for(Field field:fields){
            // Made accessible once here so each handler below can read and write private fields.
            field.setAccessible(true);
            // Order matters per field: handleFindView and handleSetViewListener assign the view
            // first, so the filter and text handlers, which read the same field, see it.
            handleFindView(field);
            handleSetViewListener(field);
            handleEditeTextFilter(field);
            handleSystemService(field);
            handleTextViewSetValue(field);
        }
    }
    
    private void handleTextViewSetValue(Field field){
    	HASetTextViewValue annotation=(HASetTextViewValue) CommHelper.getAnnotation(field, HASetTextViewValue.class);
    	if(annotation==null)return;
    	try {
			// The field must hold a TextView or a subclass; a null value left by a missing id, or
			// any other type, throws inside the try and is only printed.
			TextView textView=(TextView) field.get(this);
			// A GlobalDataHelper entry under the annotation key wins over the fixed text; e.g.
			// with key "title" stored, the TextView shows that stored string, and without it shows
			// annotation.value().
			if(GlobalDataHelper.getInstance().containKey(annotation.key())){
				textView.setText(GlobalDataHelper.getInstance().getString(annotation.key()));
			}else{
				textView.setText(annotation.value());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    private void handleSystemService(Field field){
        HASystemService annotation=(HASystemService) CommHelper.getAnnotation(field, HASystemService.class);
        if(annotation==null)return;
        try {
			// isAssignableFrom matches WindowManager and every supertype of it, so a field
			// declared as ViewManager or Object also receives the window service; the other
			// branches need the exact class.
			if(field.getType().isAssignableFrom(WindowManager.class)){
				field.set(this, getSystemService(WINDOW_SERVICE));
			}else if(field.getType()==android.app.ActivityManager.class){
				field.set(this, getSystemService(ACTIVITY_SERVICE));
			}else if(field.getType()==android.app.AlarmManager.class){
				field.set(this, getSystemService(ALARM_SERVICE));
			}else if(field.getType()==android.media.AudioManager.class){
				field.set(this, getSystemService(AUDIO_SERVICE));
			}else if(field.getType()==android.app.DownloadManager.class){
				field.set(this, getSystemService(DOWNLOAD_SERVICE));
			}else if(field.getType()==android.app.NotificationManager.class){
				// Any other field type gets no service and is left unchanged.
				field.set(this, getSystemService(NOTIFICATION_SERVICE));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    private void handleEditeTextFilter(Field field){
        HAInputFilter annotation=(HAInputFilter) CommHelper.getAnnotation(field, HAInputFilter.class);
        // The type test is an exact match, so fields declared as an EditText subclass are skipped.
        if(annotation==null || field.getType()!=EditText.class)return;
        try {
            EditText editText=(EditText) field.get(this);
            // setFilters replaces every existing filter, so a length limit set in the layout is
            // dropped in favour of this single DecimalDigitsInputFilter built from beforeZero and
            // afterZero.
            editText.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(annotation.beforeZero(), annotation.afterZero())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void handleFindView(Field field){
        HAFindView annotation=(HAFindView) CommHelper.getAnnotation(field, HAFindView.class);
        if(annotation==null)return;
        View view=findViewById(annotation.Id());
        // A missing id leaves the field at its previous value rather than setting it to null.
        if(view==null)return;
        try {
            field.set(this, view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void handleSetViewListener(Field field){
    	HASetListener annotation=(HASetListener) CommHelper.getAnnotation(field, HASetListener.class);
    	if(annotation==null)return;
        View view=findViewById(annotation.Id());
        if(view==null)return;
        try {
            // The view is assigned before listeners are attached, so the field is set even if a
            // later setter call fails.
            field.set(this, view);
            String[] listener = annotation.listeners();
            // With no listener names the annotation only injects the view.
            if(listener==null || listener.length==0)return;
            for (int i = 0; i < listener.length; i++) {
                // listeners()[i] is the setter name and listenersClass()[i] its parameter type,
                // e.g. "setOnClickListener" with View.OnClickListener.class calls
                // view.setOnClickListener(this), so the activity must implement that type.
                // listenersClass needs at least as many entries, and because the try wraps the
                // loop, the first failure skips the remaining setters.
                Method method = CommHelper.getMethod(view.getClass(), listener[i], annotation.listenersClass()[i]);
                if(method!=null)method.invoke(view, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
	/**
	 * Hook called once at the end of onCreate; empty by default.
	 */
	protected void init() {
		
	};
	
	protected View getView(){return null;}
	
    private void handleCreate(Bundle savedInstanceState){
        // Called with intent extras, which may be null, in which case no field is touched.
        if(savedInstanceState==null)return;
        // Only fields declared on the concrete class are scanned, not those inherited from
        // superclasses.
        Field[] fields=getClass().getDeclaredFields();
        for (Field field : fields) {
            HABundle habundle=field.getAnnotation(HABundle.class);
            // An absent key leaves the field at its current value; each field has its own try, so
            // one failure does not stop the others.
            if(habundle!=null && savedInstanceState.containsKey(habundle.name())){
                try {
                    field.setAccessible(true);
                    // The annotation's type, not the field's Java type, picks the Bundle getter;
                    // if the field cannot accept that value, set throws and the error is only
                    // printed.
                    switch (habundle.type()) {
                    case BUNDLE:
                        field.set(this, savedInstanceState.getBundle(habundle.name()));
                        break;
                    case BOOLEAN:
                        field.setBoolean(this, savedInstanceState.getBoolean(habundle.name(),false));
                        break;
                    case BOOLEAN_ARRAY:
                        field.set(this, savedInstanceState.getBooleanArray(habundle.name()));
                        break;
                    case BYTE:
                        field.setByte(this, savedInstanceState.getByte(habundle.name()));
                        break;
                    case BYTE_ARRAY:
                        field.set(this, savedInstanceState.getByteArray(habundle.name()));
                        break;
                    case CHAR:
                        field.setChar(this, savedInstanceState.getChar(habundle.name()));
                        break;
                    case CHAR_ARRAY:
                        field.set(this, savedInstanceState.getCharArray(habundle.name()));
                        break;
                    case DOUBLE:
                        field.setDouble(this, savedInstanceState.getDouble(habundle.name()));
                        break;
                    case DOUBLE_ARRAY:
                        field.set(this, savedInstanceState.getDoubleArray(habundle.name()));
                        break;
                    case FLOAT:
                        field.setFloat(this, savedInstanceState.getFloat(habundle.name()));
                        break;
                    case FLOAT_ARRAY:
                        field.set(this, savedInstanceState.getFloatArray(habundle.name()));
                        break;
                    case INT:
                        // If the key holds a different type, the Bundle getter returns its default
                        // (0 here) instead of failing.
                        field.setInt(this, savedInstanceState.getInt(habundle.name()));
                        break;
                    case INT_ARRAY:
                        field.set(this, savedInstanceState.getIntArray(habundle.name()));
                        break;
                    case LONG:
                        field.setLong(this, savedInstanceState.getLong(habundle.name()));
                        break;
                    case LONG_ARRAY:
                        field.set(this, savedInstanceState.getLongArray(habundle.name()));
                        break;
                    case SHORT:
                        field.setShort(this, savedInstanceState.getShort(habundle.name()));
                        break;
                    case SHOR_ARRAY:
                        field.set(this, savedInstanceState.getShortArray(habundle.name()));
                        break;
                    case STRING:
                        field.set(this, savedInstanceState.getString(habundle.name()));
                        break;
                    case STRING_ARRAY:
                        field.set(this, savedInstanceState.getStringArray(habundle.name()));
                        break;
                    case JSONOBJECT:
                    	// The extra must be a JSON text string, which is parsed into a new
                    	// JSONObject.
                    	field.set(this, new JSONObject(savedInstanceState.getString(habundle.name())));
                    	break;
                    case JSONARRAY:
                    	field.set(this, new JSONArray(savedInstanceState.getString(habundle.name())));
                    	break;
                	default:
						break;
                    }
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
        }
    }
    
    private void handleRestoreInstanceState(Bundle savedInstanceState){
        if(savedInstanceState==null)return;
        Field[] fields=getClass().getDeclaredFields();
        for (Field field : fields) {
            HAInstanceState habundle=field.getAnnotation(HAInstanceState.class);
            if(habundle!=null && savedInstanceState.containsKey(habundle.name())){
                try {
                    field.setAccessible(true);
                    switch (habundle.type()) {
                    case BUNDLE:
                        field.set(this, savedInstanceState.getBundle(habundle.name()));
                        break;
                    case BOOLEAN:
                        field.setBoolean(this, savedInstanceState.getBoolean(habundle.name(),false));
                        break;
                    case BOOLEAN_ARRAY:
                        field.set(this, savedInstanceState.getBooleanArray(habundle.name()));
                        break;
                    case BYTE:
                        field.setByte(this, savedInstanceState.getByte(habundle.name()));
                        break;
                    case BYTE_ARRAY:
                        field.set(this, savedInstanceState.getByteArray(habundle.name()));
                        break;
                    case CHAR:
                        field.setChar(this, savedInstanceState.getChar(habundle.name()));
                        break;
                    case CHAR_ARRAY:
                        field.set(this, savedInstanceState.getCharArray(habundle.name()));
                        break;
                    case DOUBLE:
                        field.setDouble(this, savedInstanceState.getDouble(habundle.name()));
                        break;
                    case DOUBLE_ARRAY:
                        field.set(this, savedInstanceState.getDoubleArray(habundle.name()));
                        break;
                    case FLOAT:
                        field.setFloat(this, savedInstanceState.getFloat(habundle.name()));
                        break;
                    case FLOAT_ARRAY:
                        field.set(this, savedInstanceState.getFloatArray(habundle.name()));
                        break;
                    case INT:
                        field.setInt(this, savedInstanceState.getInt(habundle.name()));
                        break;
                    case INT_ARRAY:
                        field.set(this, savedInstanceState.getIntArray(habundle.name()));
                        break;
                    case LONG:
                        field.setLong(this, savedInstanceState.getLong(habundle.name()));
                        break;
                    case LONG_ARRAY:
                        field.set(this, savedInstanceState.getLongArray(habundle.name()));
                        break;
                    case SHORT:
                        field.setShort(this, savedInstanceState.getShort(habundle.name()));
                        break;
                    case SHOR_ARRAY:
                        field.set(this, savedInstanceState.getShortArray(habundle.name()));
                        break;
                    case STRING:
                        field.set(this, savedInstanceState.getString(habundle.name()));
                        break;
                    case STRING_ARRAY:
                        field.set(this, savedInstanceState.getStringArray(habundle.name()));
                        break;
                    case JSONOBJECT:
                    	// Parses the string form that handleSaveInstanceState stored back into a
                    	// new JSONObject.
                    	field.set(this, new JSONObject(savedInstanceState.getString(habundle.name())));
                    	break;
                    case JSONARRAY:
                    	field.set(this, new JSONArray(savedInstanceState.getString(habundle.name())));
                    	break;
                	default:
						break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    private void handleSaveInstanceState(Bundle outState){
        if(outState==null)return;
        // As in the restore path, only fields declared on the concrete class are saved.
        Field[] fields=getClass().getDeclaredFields();
        for (Field field : fields) {
            HAInstanceState instanceState=field.getAnnotation(HAInstanceState.class);
            if(instanceState!=null){
                try {
                    field.setAccessible(true);
                    // Null fields are skipped, so their keys are absent and restore leaves those
                    // fields untouched; primitive fields are boxed here and never null, so they
                    // are always written.
                    if(field.get(this)==null)continue;
                    switch(instanceState.type()){
                        case BUNDLE:
                            outState.putBundle(instanceState.name(), (Bundle) field.get(this));
                            break;
                        case BOOLEAN:
                            outState.putBoolean(instanceState.name(), field.getBoolean(this));
                            break;
                        case BOOLEAN_ARRAY:
                            Object objArray = field.get(this);
                            if(objArray==null || !objArray.getClass().isArray())return;
                            // Copies element by element through java.lang.reflect.Array into a new
                            // boolean array, so the Bundle gets its own array; e.g. {true, false}
                            // becomes a new boolean[2] with the same values.
                            int length = Array.getLength(objArray);
                            boolean[] valueArray = new boolean[length];
                            for (int i = 0; i < length; i++) {
                                valueArray[i] = Array.getBoolean(objArray, i);
                            }
                            outState.putBooleanArray(instanceState.name(), valueArray);
                            break;
                        case BYTE:
                            outState.putByte(instanceState.name(), field.getByte(this));
                            break;
                        case BYTE_ARRAY:
                            objArray = field.get(this);
                            if(objArray==null || !objArray.getClass().isArray())return;
                            length = Array.getLength(objArray);
                            byte[] byteArray = new byte[length];
                            for (int i = 0; i < length; i++) {
                                byteArray[i] = Array.getByte(objArray, i);
                            }
                            outState.putByteArray(instanceState.name(), byteArray);
                            break;
                        case CHAR:
                            outState.putChar(instanceState.name(), field.getChar(this));
                            break;
                        case CHAR_ARRAY:
                            objArray = field.get(this);
                            if(objArray==null || !objArray.getClass().isArray())return;
                            length = Array.getLength(objArray);
                            char[] charArray = new char[length];
                            for (int i = 0; i < length; i++) {
                                charArray[i] = Array.getChar(objArray, i);
                            }
                            outState.putCharArray(instanceState.name(), charArray);
                            break;
                        case DOUBLE:
                            outState.putDouble(instanceState.name(), field.getDouble(this));
                            break;
                        case DOUBLE_ARRAY:
                            objArray = field.get(this);
                            if(objArray==null || !objArray.getClass().isArray())return;
                            length = Array.getLength(objArray);
                            double[] doubleArray = new double[length];
                            for (int i = 0; i < length; i++) {
                                doubleArray[i] = Array.getDouble(objArray, i);
                            }
                            outState.putDoubleArray(instanceState.name(), doubleArray);
                            break;
                        case FLOAT:
                            outState.putFloat(instanceState.name(), field.getFloat(this));
                            break;
                        case FLOAT_ARRAY:
                            objArray = field.get(this);
                            if(objArray==null || !objArray.getClass().isArray())return;
                            length = Array.getLength(objArray);
                            float[] floatArray = new float[length];
                            for (int i = 0; i < length; i++) {
                                floatArray[i] = Array.getFloat(objArray, i);
                            }
                            outState.putFloatArray(instanceState.name(), floatArray);
                            break;
                        case INT:
                            outState.putInt(instanceState.name(), field.getInt(this));
                            break;
                        case INT_ARRAY:
                            objArray = field.get(this);
                            if(objArray==null || !objArray.getClass().isArray())return;
                            length = Array.getLength(objArray);
                            int[] intArray = new int[length];
                            for (int i = 0; i < length; i++) {
                                intArray[i] = Array.getInt(objArray, i);
                            }
                            outState.putIntArray(instanceState.name(), intArray);
                            break;
                        case LONG:
                            outState.putLong(instanceState.name(), field.getLong(this));
                            break;
                        case LONG_ARRAY:
                            objArray = field.get(this);
                            if(objArray==null || !objArray.getClass().isArray())return;
                            length = Array.getLength(objArray);
                            long[] longArray = new long[length];
                            for (int i = 0; i < length; i++) {
                                longArray[i] = Array.getLong(objArray, i);
                            }
                            outState.putLongArray(instanceState.name(), longArray);
                            break;
                        case SHORT:
                            outState.putShort(instanceState.name(), field.getShort(this));
                            break;
                        case SHOR_ARRAY:
                            objArray = field.get(this);
                            if(objArray==null || !objArray.getClass().isArray())return;
                            length = Array.getLength(objArray);
                            short[] shortArray = new short[length];
                            for (int i = 0; i < length; i++) {
                                shortArray[i] = Array.getShort(objArray, i);
                            }
                            outState.putShortArray(instanceState.name(), shortArray);
                            break;
                        case STRING:
                            // Any non-null object is saved as its toString() text, not only String
                            // values.
                            outState.putString(instanceState.name(), field.get(this).toString());
                            break;
                        case STRING_ARRAY:
                            objArray = field.get(this);
                            if(objArray==null || !objArray.getClass().isArray())return;
                            length = Array.getLength(objArray);
                            String[] stringArray = new String[length];
                            for (int i = 0; i < length; i++) {
                                // A null element throws here; the catch below then leaves this key
                                // unsaved.
                                stringArray[i] = Array.get(objArray, i).toString();
                            }
                            outState.putStringArray(instanceState.name(), stringArray);
                            break;
                        case JSONOBJECT:
                        	JSONObject jsonObject = (JSONObject) field.get(this);
                        	// JSON is stored as its string form, which handleRestoreInstanceState
                        	// parses back.
                        	outState.putString(instanceState.name(), jsonObject.toString());
                        	break;
                        case JSONARRAY:
                        	JSONArray jsonArray = (JSONArray) field.get(this);
                        	outState.putString(instanceState.name(), jsonArray.toString());
                        	break;
                        default:
                        	break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
        }
    }
    
    private void handleSetContentView(){
        // getView is checked first; @HALayout is used only when it returns null.
        View view = getView();
        if(view!=null){
            setContentView(view);
            return;
        }
        HALayout annotation =getClass().getAnnotation(HALayout.class);
        // With neither a view nor @HALayout, no content is set and handleViews does not run from
        // here.
        if(annotation==null)return;
        setContentView(annotation.layout());
    }
    
	/**
	 * Ignores messages by default; subclasses override it to receive what HandlerHelper delivers
	 * while this activity is registered.
	 */
	@Override
	public void handleMessage(Message msg, boolean isSubThread) {
		
	}
}
