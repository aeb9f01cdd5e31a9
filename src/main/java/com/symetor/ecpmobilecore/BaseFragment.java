/*
 * Wires a fragment's annotated fields by reflection when its view is created. The root comes from
 * @HFLayout or, failing that, from getView(inflater), and handleViews then injects child views,
 * calls listener setters and applies decimal input filters against that root. It stores the host
 * activity in onAttach. It registers with HandlerHelper in onCreateView and onResume and removes
 * itself in onPause, onDestroyView and onDetach.
 */
package com.symetor.ecpmobilecore;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.symetor.ecpmobilecore.annotation.HFFindView;
import com.symetor.ecpmobilecore.annotation.HFInputFilter;
import com.symetor.ecpmobilecore.annotation.HFLayout;
import com.symetor.ecpmobilecore.annotation.HFSetListener;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.DecimalDigitsInputFilter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 基础Fragment
 * 
 */
public abstract class BaseFragment extends Fragment implements HandlerHelper.HandlerListener {
    
    protected Activity mActivity;
    protected View rootView;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	// The annotated layout wins; getView is asked only when there is no @HFLayout.
    	View rootView = findlayoutView(inflater);
    	if(rootView==null){
    		// The default getView returns the stored rootView, which is null on the first
    		// creation, so a subclass without @HFLayout must override it.
    		rootView = getView(inflater);
    	}
        this.rootView = rootView;
        handleViews(rootView);
        HandlerHelper.getInstance().addHandleListener(this);
        // init runs after child views are injected and the listener is registered.
        init();
        getFragmentManager().saveFragmentInstanceState(this);
        return rootView;
    }
    
    public void init() {
        
    }
    
    @Override
    public void onDestroyView() {
    	HandlerHelper.getInstance().removeHandleListener(this);
    	super.onDestroyView();
    }
    
    @Override
    public void onDetach() {
    	HandlerHelper.getInstance().removeHandleListener(this);
    	super.onDetach();
    }
    
	@Override
	public void onPause() {
		super.onPause();
		// Unlike BaseActivity, messages stop while the fragment is paused; onResume registers it
		// again.
		HandlerHelper.getInstance().removeHandleListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		HandlerHelper.getInstance().addHandleListener(this);
	}
	
	public View getView(LayoutInflater inflater){return rootView;}
	
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }
    
    @Override
    public void handleMessage(Message msg, boolean isSubThread) {
        
    }
	
    private View findlayoutView(LayoutInflater inflater){
		HFLayout annotation = getClass().getAnnotation(HFLayout.class);
		if(annotation==null)return null;
		// Inflating with a null parent means layout parameters on the XML root are not resolved
		// against a container.
		return inflater.inflate(annotation.layout(), null);
	}
    
    private void handleEditeTextFilter(Field field){
        HFInputFilter annotation=(HFInputFilter) CommHelper.getAnnotation(field, HFInputFilter.class);
        // Exact type match, so fields declared as an EditText subclass are skipped.
        if(annotation==null || field.getType()!=EditText.class)return;
        try {
            EditText editText=(EditText) field.get(this);
            editText.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(annotation.beforeZero(), annotation.afterZero())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void handleFindView(View rootView,Field field){
        HFFindView annotation=(HFFindView) CommHelper.getAnnotation(field, HFFindView.class);
        if(annotation==null)return;
        View view=rootView.findViewById(annotation.Id());
        if(view==null)return;
        try {
            field.set(this, view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void handleViews(View view){
        List<Field> fields = new ArrayList<Field>();
        getField(fields, getClass());
        for(Field field:fields){
            field.setAccessible(true);
            handleFindView(view,field);
            handleSetViewListener(view, field);
            handleEditeTextFilter(field);
        }
    }
    
    /**
     * Recursion collects declared fields from the concrete class up to and including BaseFragment,
     * stopping before Fragment, so mActivity and rootView are scanned too.
     */
    private void getField(List<Field> fields, Class<?> cls){
        Field[] fs = cls.getDeclaredFields();
        for (Field field : fs) {
            fields.add(field);
        }
        if(cls.getSuperclass()!=Fragment.class){
            getField(fields, cls.getSuperclass());
        }
    }
    
    private void handleSetViewListener(View rootView,Field field){
    	HFSetListener annotation=(HFSetListener) CommHelper.getAnnotation(field, HFSetListener.class);
    	if(annotation==null)return;
        View view=rootView.findViewById(annotation.Id());
        if(view==null)return;
        try {
            field.set(this, view);
            String[] listener = annotation.listeners();
            if(listener==null || listener.length==0)return;
            for (int i = 0; i < listener.length; i++) {
                // listeners()[i] names a setter on the view and listenersClass()[i] is its
                // parameter type; the fragment itself is passed as the listener.
                Method method = CommHelper.getMethod(view.getClass(), listener[i], annotation.listenersClass()[i]);
                if(method!=null)method.invoke(view, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
