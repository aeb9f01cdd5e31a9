/*
 * Shows the contacts that match the "search" extra. They are read with DBAdapter.getSearchList,
 * sorted with PinyinComparator and rendered through MycstAdapter wrapped in a
 * HeaderAndFooterWrapper. Either the results panel or the empty panel is shown, depending on
 * whether anything matched. Tapping a row opens PersonalMsgActivity with that contact's Cst_ID and
 * Idv_Lgl_Nm. On creation the activity also calls ImpPageHandle.pageHandle with the stored empid
 * and orgCode, the search text and a handler that reaches the activity only through a weak
 * reference.
 */
package wy.com.ecpcontact.ui.mycst.searchresult;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import wy.com.ecpcontact.R;
import wy.com.ecpcontact.bean.ContactMsg;
import wy.com.ecpcontact.db.DBAdapter;
import wy.com.ecpcontact.dialog.LoadingDialog;
import wy.com.ecpcontact.modle.ImpPageHandle;
import wy.com.ecpcontact.tools.LogUtils;
import wy.com.ecpcontact.tools.PinyinComparator;
import wy.com.ecpcontact.tools.PreferenceHelper;
import wy.com.ecpcontact.ui.mycst.MycstAdapter;
import wy.com.ecpcontact.ui.personalmsg.PersonalMsgActivity;

public class SearchResultActivity extends Activity 
{
	RelativeLayout mRlLeft ;
	RecyclerView mRecyclerview;
	private Activity ac;
	private LinearLayoutManager linearmanger;
	 /**
	  * A sorted copy of the query results; the adapter draws from it and the click handler indexes
	  * into it.
	  */
	 private List<ContactMsg> persons;//核心数据原
	 private String search = "";
	 private DBAdapter dbAdapter;
	 private MycstAdapter adapter;
	 private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
	 private Dialog dialog;
	 RelativeLayout mRlHas;
	 RelativeLayout mRlNo;
	 @Override
	 protected void onCreate(Bundle savedInstanceState) 
	 {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_searchresult);
		ac = this;
		// Null if the extra is absent; it is passed unchanged to pageHandle and getSearchList.
		search = getIntent().getStringExtra("search");
		initView();
		// empid and orgCode are read from the ecpcst preferences with an empty-string default.
		// handle is a field initializer, so it already exists when onCreate passes it here.
		new ImpPageHandle().pageHandle(this, PreferenceHelper.readString(ac, "ecpcst", "empid", ""), PreferenceHelper.readString(ac, "ecpcst", "orgCode", ""),"1", "搜索", search, handle);
		dbAdapter = DBAdapter.getInstance(ac);
		dialog = LoadingDialog.loadingDialog(this,1);
		linearmanger = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
		
		List<ContactMsg> list  = dbAdapter.getSearchList(search);
		LogUtils.d("xxsearch", new Gson().toJson(list));
		// Sorts the database list in place before the copy, so persons keeps the pinyin order.
		Collections.sort(list, new PinyinComparator());
		persons = new ArrayList<ContactMsg>();
		// persons is a separate ArrayList, so the adapter works on a copy rather than on the list
		// the database returned.
		persons.addAll(list);
		// With zero matches only the empty-state panel is visible; with one or more only the
		// results panel is.
		if(persons.size()>0)
		{
			mRlHas.setVisibility(View.VISIBLE);
			mRlNo.setVisibility(View.GONE);
		}
		else
		{
			mRlHas.setVisibility(View.GONE);
			mRlNo.setVisibility(View.VISIBLE);
		}
		mRecyclerview.setLayoutManager(linearmanger);
		adapter = new MycstAdapter(ac,persons);
		// The RecyclerView gets the wrapper, while the click listener is set on the inner
		// MycstAdapter.
		mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(adapter);
		mRecyclerview.setAdapter(mHeaderAndFooterWrapper);
		adapter.setOnItemClickListener(new MycstAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClick(View view, int position) 
			{
				LogUtils.d("xxlist",position+"");
				// Indexes persons directly; this matches the clicked row because no headers or
				// footers are added to the wrapper in this class.
				ContactMsg cm = persons.get(position);
				Intent intent = new Intent(ac,PersonalMsgActivity.class);
				intent.putExtra("cstId", cm.Cst_ID);
				intent.putExtra("cstNm", cm.Idv_Lgl_Nm);
				startActivity(intent);
			}
		});
	}

	/**
	 * Runs the base handleMessage first, then acts only while the weak reference still returns the
	 * activity.
	 */
	private MyHandler handle = new MyHandler(this) {
		@Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
			
            Activity activity = (Activity) this.mActivityReference.get();
            if (activity != null) {
                switch (msg.what) {
               
                }
            }
        }
    };

    /**
     * Being static, it holds no implicit reference to an enclosing activity; it reaches the
     * activity only through the weak reference, which returns null once the activity has been
     * collected.
     */
    static class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        MyHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final Activity activity = mActivityReference.get();
            if (activity != null) {

                switch (msg.what) {

                }
            }
        }

    }
	
	private void initView() 
	{
		mRlLeft = (RelativeLayout) findViewById(R.id.rl_left);
		mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
		mRlHas = (RelativeLayout) findViewById(R.id.rl_has);
		mRlNo = (RelativeLayout) findViewById(R.id.rl_no);
		// The back control only finishes this activity, returning to the screen that started it.
		mRlLeft.setOnClickListener(new View.OnClickListener() 
		{ 
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
	}
}
