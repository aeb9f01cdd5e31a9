/*
 * Shows an employee's saved search terms, loaded from DBAdapter by the empid extra, and lets the
 * user rerun a term, enter a new one or clear them. Pressing Enter with non-empty text stores the
 * term, appends it to the shown list and opens SearchResultActivity with the term as the "search"
 * extra. Tapping a saved term opens the same screen without storing it. SearchAdapter holds this
 * same list instance, so additions here and deletions there both reach the screen through
 * notifyDataSetChanged. The keyboard is requested after each resume and hidden before leaving.
 */
package wy.com.ecpcontact.ui.mycst.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import wy.com.ecpcontact.R;
import wy.com.ecpcontact.bean.SearchMsg;
import wy.com.ecpcontact.db.DBAdapter;
import wy.com.ecpcontact.tools.InputManager;
import wy.com.ecpcontact.tools.NoDoubleClickListener;
import wy.com.ecpcontact.ui.mycst.searchresult.SearchResultActivity;

public class SearchActivity extends Activity 
{
	private RelativeLayout rl_search;
	private RelativeLayout rl_cancle;
	private LinearLayout mRlSearchimg;
	private EditText mEtSearch;
	private ListView listview;
	private SearchAdapter adapter;
	private List<SearchMsg> list;
	/**
	 * onCreate replaces this default with the intent extra, which is null if no empid extra was
	 * sent.
	 */
	private String empid = "";
	private DBAdapter mDBadapter;
	private RelativeLayout rl_reset;
	private Activity ac;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_search);
		ac = this;
		empid = getIntent().getStringExtra("empid");
		initView();
		mDBadapter = DBAdapter.getInstance(ac);
		// The adapter receives this same list, which search() and the reset button then change in
		// place.
		list = mDBadapter.getListSearchMsg(empid);
		adapter = new SearchAdapter(ac,list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long arg3) 
			{
				// Clears the field before opening the result screen, so the box is empty on
				// return.
				mEtSearch.setText("");
				InputManager.getInstances(ac).hideSoftInput(mEtSearch);
				SearchMsg tts = (SearchMsg) parent.getItemAtPosition(position);
				Intent intents = new Intent(ac,SearchResultActivity.class);
				intents.putExtra("search", tts.name);
				startActivity(intents);
			}
		});
		mEtSearch.setOnKeyListener(new View.OnKeyListener() 
		{
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) 
			{
				// Only the key-down half of Enter triggers a search, so one press does not search
				// twice for its down and up events.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) 
				{  
					InputManager.getInstances(ac).hideSoftInput(mEtSearch);
					if (!mEtSearch.getText().toString().equals(""))
					{
						search(mEtSearch.getText().toString());
					}
					
				}  
				// Returning false leaves the event unconsumed, so the EditText's own key handling
				// still runs.
				return false;
			}
		});
	
		
	}
	


	@Override
	protected void onResume() 
	{
		super.onResume();
		// Focus is requested before the delayed keyboard call, so the field is already focused
		// when the keyboard is requested.
		mEtSearch.setFocusable(true);
		mEtSearch.setFocusableInTouchMode(true);
		mEtSearch.requestFocus();
		
		//注意Timer这个包
		new Timer().schedule(new TimerTask()
		{
			// Runs 500 ms after each resume on the Timer's own thread, not on the UI thread.
			public void run()
			{
				InputManager.getInstances(ac).showSoftInput();
			}
        }, 500);
	}
	
	

	private void search(String str) 
	{
		mEtSearch.setText("");
		// insertSearchMsg takes a list, so the single term is wrapped in a one-item list.
		List<SearchMsg> list2 = new ArrayList<SearchMsg>();
		SearchMsg sm = new SearchMsg();
		sm.name = str;
		sm.empId = empid;
		list2.add(sm);
		mDBadapter.insertSearchMsg(list2);
		// Appends in memory so the list updates without a database reload. Entering the same term
		// twice shows it twice here.
		list.add(sm);
		adapter.notifyDataSetChanged();
		Intent intent = new Intent(ac, SearchResultActivity.class);
		intent.putExtra("search", str);
		startActivity(intent);
	}

	private void initView() 
	{
		mRlSearchimg = (LinearLayout) findViewById(R.id.rl_searchimg);
		rl_search =  (RelativeLayout) findViewById(R.id.rl_search);
		rl_cancle =  (RelativeLayout) findViewById(R.id.rl_cancle);
		mEtSearch =  (EditText) findViewById(R.id.et_search);
		listview = (ListView) findViewById(R.id.listview);
		rl_reset = (RelativeLayout) findViewById(R.id.rl_reset);
		rl_cancle.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		rl_reset.setOnClickListener(new NoDoubleClickListener()
		{
			@Override
			protected void onNoDoubleClick(View v)
			{
				// The database delete runs before the shared list is emptied, so storage and
				// screen are cleared in the same tap.
				mDBadapter.deleteSearchMsg();
				list.clear();
				adapter.notifyDataSetChanged();
			}
		});
	}
}
