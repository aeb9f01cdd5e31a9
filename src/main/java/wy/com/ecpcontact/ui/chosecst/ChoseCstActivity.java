/*
 * Lets the user pick contacts as members of a group send. It loads the contact list from the
 * server page by page and shows it sorted by pinyin, with a letter index bar and a search header.
 * Each pick is recorded twice: in the contact's isChose flag and in a separate selection table of
 * DBAdapter. Server results come back as Messages to the handle field, whose what code picks the
 * next step: fetch the next page, show the empty view, clear picks and finish, submit the picks,
 * or show an error. The persons list is shared with ChoseCstAdapter, so each change to it is
 * followed by notifyDataSetChanged on the header wrapper.
 */
package wy.com.ecpcontact.ui.chosecst;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import wy.com.ecpcontact.dialog.MassNameDialog;
import wy.com.ecpcontact.http.InterfaceBack;
import wy.com.ecpcontact.modle.ImpAddMass;
import wy.com.ecpcontact.modle.ImpCreateMass;
import wy.com.ecpcontact.modle.ImpObtainCstList;
import wy.com.ecpcontact.modle.ImpSearchCstList;
import wy.com.ecpcontact.tools.InputManager;
import wy.com.ecpcontact.tools.LogUtils;
import wy.com.ecpcontact.tools.PinyinComparator;
import wy.com.ecpcontact.tools.PreferenceHelper;
import wy.com.ecpcontact.tools.ToastUtils;
import wy.com.ecpcontact.ui.mymass.MyMassActivity;
import wy.com.ecpcontact.views.IndexView;

public class ChoseCstActivity extends Activity {

    RecyclerView mRecyclerview;
    IndexView mIndexview;
    TextView mTvRight;
    RelativeLayout mRlLeft;
    TextView mTvTitle;
    RelativeLayout mRlRight;
    /**
     * The same list object the adapter reads. It is only created once, in onCreate, and is then
     * refilled in place, so the adapter always sees the current contents.
     */
    private List<ContactMsg> persons;
    RelativeLayout mRlHas,mRlNo;
    TextView mMassName;
    /**
     * Wraps the adapter to add the search header above the contacts. RecyclerView positions are
     * therefore higher than indexes into persons by getHeadersCount(), and refreshes must go
     * through the wrapper.
     */
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private ChoseCstAdapter adapter;
    private LinearLayoutManager linearmanger;
    private Activity ac;
    private String from;
    private DBAdapter mDBAdapter;
    /**
     * Id of the existing group that picks are added to when the screen was not opened with from
     * set to "mymass".
     */
    private String massid;
    private Dialog dialog;
    /**
     * Dispatches on what: 111 appends a page of contacts, 222 shows the empty view, 333 clears
     * picks and finishes, 444 submits the picks under the name in obj, and 555 shows the error
     * text in obj. Each case only runs while the weak reference still holds the activity.
     */
    private MyHandler handle =new MyHandler((Activity)this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Activity activity = mActivityReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case 111:
                        List<ContactMsg> persons1= (List<ContactMsg>) msg.obj;
                        int cc=msg.arg1;
                        // arg1 acts as the last page number. With arg1 = 3, pages 1 and 2 are
                        // appended and the next page is requested. Only page 3 reaches the else
                        // branch, which hides the loading dialog, sorts the whole list once and
                        // refreshes. pageIndex is advanced before the request so the request asks
                        // for the following page.
                        if(pageIndex<cc){
                           persons.addAll(persons1);
                            pageIndex++;
                      new ImpObtainCstList().obtainCstList(ChoseCstActivity.this,true,false, PreferenceHelper.readString(ac,"ecpcst","empid",""),PreferenceHelper.readString(ac,"ecpcst","orgCode",""),"0970012",pageSize,pageIndex,handle);

                        }else {
                            //结束加载动画
                            dialog.dismiss();
                            mRlHas.setVisibility(View.VISIBLE);
                            mRlNo.setVisibility(View.GONE);
                            persons.addAll(persons1);
                            // Sorting only after the last page keeps the index letters and section
                            // headers consistent across the whole list.
                            Collections.sort(persons, new PinyinComparator());
                            mHeaderAndFooterWrapper.notifyDataSetChanged();
                        }
                        break;
                    case 222:
                        dialog.dismiss();
                        mRlHas.setVisibility(View.GONE);
                        mRlNo.setVisibility(View.VISIBLE);
                        break;
                    case 333:
                        dialog.dismiss();
                        // Clears every pick before leaving. isChose is reset on the chosen
                        // records, they are written back to the contact table, and then the
                        // selection table is emptied; onDestroy runs the same steps.
                        List<ContactMsg> pp = mDBAdapter.getCSListContactMsg(PreferenceHelper.readString(ac,"ecpcst","empid",""));
                        for(ContactMsg c : pp){
                            c.isChose=0;
                        }
                        mDBAdapter.insertContactMsg(pp);
                        mDBAdapter.deleteCSContactMsg();
                        // The preference flag written depends on which screen opened this one. The
                        // from extra must be set in the Intent, because equals is called on it.
                        if(from.equals("mymass")){
                            PreferenceHelper.write(ac,"ecpcst","add",true);
                        }else {
                            PreferenceHelper.write(ac,"ecpcst","addcst",true);
                            PreferenceHelper.write(ac,"ecpcst","massdetail",true);
                        }
                        finish();
                        break;
                    case 444:
                        // The text of obj fills the same argument slot that massid fills in the
                        // right-button handler. It is sent together with the current picks from
                        // the selection table.
                        String msgname=msg.obj.toString();
                        new ImpAddMass().addMass(ChoseCstActivity.this,
                                PreferenceHelper.readString(ac,"ecpcst","empid",""),
                                PreferenceHelper.readString(ac,"ecpcst","orgCode",""),"1",msgname,
                                mDBAdapter.getCSListContactMsg(PreferenceHelper.readString(ac,"ecpcst","empid","")),handle);
                        break;
                    case 555:
                        dialog.dismiss();
                        ToastUtils.showToast(ac,msg.obj.toString());
                        break;

                }
            }
        }
    };
    /**
     * Contacts requested per page. pageIndex starts at 1 and is reset to 1 when the search text is
     * cleared.
     */
    private int pageSize=500;
    private int pageIndex=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chosecst);
        ac=this;
        initView();
        mTvTitle.setText("选择群发成员");
        mTvRight.setText("完成");
        mTvRight.setTextColor(getResources().getColor(R.color.alpahwhite));
        mDBAdapter=DBAdapter.getInstance(ac);
        // Created once and reused before each submit. The handler dismisses it for every result
        // except a non-final page and case 444.
        dialog = LoadingDialog.loadingDialog(this, 1);
        from=getIntent().getStringExtra("from");
        massid=getIntent().getStringExtra("massid");
        linearmanger = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        persons = new ArrayList<>();
        mRecyclerview.setLayoutManager(linearmanger);
        adapter = new ChoseCstAdapter(ac,persons);
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(adapter);
        View headerContact = LayoutInflater.from(ac).inflate(R.layout.header_contact, null);
        initView(headerContact);
        mHeaderAndFooterWrapper.addHeaderView(headerContact);
        mRecyclerview.setAdapter(mHeaderAndFooterWrapper);

        // Requests the first page; later pages are chained from case 111 of the handler.
        new ImpObtainCstList().obtainCstList(this,false,false, PreferenceHelper.readString(ac,"ecpcst","empid",""),PreferenceHelper.readString(ac,"ecpcst","orgCode",""),"0970012",pageSize,pageIndex,handle);
        mIndexview.setListener(new IndexView.OnIndexSelectListener() {
            @Override
            public void onItemSelect(int item, String word) {
                getWord(word);
            }
        });
        adapter.setOnItemClickListener(new ChoseCstAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
              // position is the adapter's own index into persons, taken from the tag it sets in
              // onBindViewHolder, so no header offset needs subtracting.
              ContactMsg contact=  persons.get(position);
                Gson gson=new Gson();
                LogUtils.d("xx", gson.toJson(contact));
                // Toggles the pick. Unpicking removes the row from the selection table and picking
                // inserts it. Either way the new isChose is also written to the contact table.
                if(contact.isChose==1){
                    mDBAdapter.deleteCSContactMsg(contact.Cst_ID);
                    contact.isChose=0;
                    mDBAdapter.updateContactMsg(contact,contact.Cst_ID);
                    persons.get(position).isChose=0;
                }else {
                    contact.isChose=1;
                    persons.get(position).isChose=1;
                    mDBAdapter.updateContactMsg(contact,contact.Cst_ID);
                    List<ContactMsg> pp=new ArrayList<>();
                    pp.add(contact);
                    mDBAdapter.insertCSContactMsg(pp);
                }
                mHeaderAndFooterWrapper.notifyDataSetChanged();
                // The button label counts rows in the selection table, not in persons, so picks
                // hidden by a search are still counted. For example, 3 stored picks give "完成(3)".
                List<ContactMsg> cc=mDBAdapter.getCSListContactMsg(PreferenceHelper.readString(ac,"ecpcst","empid",""));

                if(cc.size()>0){
                    mTvRight.setText("完成("+cc.size()+")");
                    mTvRight.setTextColor(getResources().getColor(R.color.white));
                }else {
                    mTvRight.setText("完成");
                    mTvRight.setTextColor(getResources().getColor(R.color.alpahwhite));
                }
            }
        });

    }

    private void initView() {
        mRlLeft =  findViewById(R.id.rl_left);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvRight = findViewById(R.id.tv_right);
        mRlRight = findViewById(R.id.rl_right);
        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mIndexview = (IndexView) findViewById(R.id.indexview);
        mRlHas =  findViewById(R.id.rl_has);
        mMassName = (TextView) findViewById(R.id.mass_name);
        mRlNo = (RelativeLayout) findViewById(R.id.rl_no);

        mRlLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Does nothing while the selection table is empty.
        mRlRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ContactMsg> chosen=mDBAdapter.getCSListContactMsg(PreferenceHelper.readString(ac,"ecpcst","empid",""));
                if(chosen.size()>0){
                    // When opened from the group list, asks for a name and creates the group with
                    // it. Otherwise it adds the picks straight to the group massid.
                    if(from.equals("mymass")){
                        MassNameDialog.massNameDialog(ChoseCstActivity.this, 1, new InterfaceBack() {
                            @Override
                            public void onResponse(final Object response) {
                                dialog.show();
                                new ImpCreateMass().createMass(ChoseCstActivity.this,PreferenceHelper.readString(ac,"ecpcst","empid",""),PreferenceHelper.readString(ac,"ecpcst","orgCode",""),"5",response.toString(),"",handle);

                            }

                            @Override
                            public void onErrorResponse(Object error) {

                            }
                        });

                    }else {
                        dialog.show();
                       new ImpAddMass().addMass(ChoseCstActivity.this,PreferenceHelper.readString(ac,"ecpcst","empid",""),PreferenceHelper.readString(ac,"ecpcst","orgCode",""),"1", massid,mDBAdapter.getCSListContactMsg(PreferenceHelper.readString(ac,"ecpcst","empid","")),handle);

                    }
                }

            }
        });
    }

    /**
     * Every exit, including the one in case 333 and the back area, uses the exitalpha exit
     * animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.exitalpha);
    }

    /**
     * Wires the search header row. Tapping the search image swaps in the text field, focuses it
     * and opens the keyboard.
     */
    private void initView(View v) {

        RelativeLayout rl_fenzu= v.findViewById(R.id.rl_fenzu);
        LinearLayout mRlSearchimg=v.findViewById(R.id.rl_searchimg);
        final RelativeLayout rl_search =v.findViewById(R.id.rl_search);
        RelativeLayout rl_cancle =v.findViewById(R.id.rl_cancle);
        EditText mEtSearch =v.findViewById(R.id.et_search);
        // The group entry in the shared header layout is hidden on this screen.
        rl_fenzu.setVisibility(View.GONE);
        mRlSearchimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_search.setVisibility(View.VISIBLE);
                mRlSearchimg.setVisibility(View.GONE);
                mEtSearch.setFocusable(true);
                mEtSearch.setFocusableInTouchMode(true);
                mEtSearch.requestFocus();
                InputManager.getInstances(ac).showSoftInput();
            }
        });

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Clearing the search text reloads the full list from the server, starting again
                // from page 1.
                if(s.toString().equals("")){
                    persons.clear();
                    mHeaderAndFooterWrapper.notifyDataSetChanged();
                    pageIndex=1;
                    new ImpObtainCstList().obtainCstList(ChoseCstActivity.this,false,false, PreferenceHelper.readString(ac,"ecpcst","empid",""),PreferenceHelper.readString(ac,"ecpcst","orgCode",""),"0970012",pageSize,pageIndex,handle);
                }else {
                    // A non-empty query replaces the contents of persons with the search result
                    // and refreshes the list. Errors leave the list unchanged.
                    new ImpSearchCstList().getSearchList(ChoseCstActivity.this, persons, s.toString(), new InterfaceBack() {
                        @Override
                        public void onResponse(Object response) {
                            List<ContactMsg> p=(List<ContactMsg>) response;
                            persons.clear();
                            persons.addAll(p);
                            mHeaderAndFooterWrapper.notifyDataSetChanged();
                        }

                        @Override
                        public void onErrorResponse(Object error) {

                        }
                    });

                }
            }
        });

        rl_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_search.setVisibility(View.GONE);
                // Emptying the text fires afterTextChanged, which reloads the full list from page
                // 1.
                mEtSearch.setText("");
                mRlSearchimg.setVisibility(View.VISIBLE);
                InputManager.getInstances(ac).hideSoftInput(mEtSearch);
            }
        });


        rl_fenzu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ac,MyMassActivity.class);
                intent.putExtra("empid",PreferenceHelper.readString(ac,"ecpcst","empid",""));
                intent.putExtra("orgCode",PreferenceHelper.readString(ac,"ecpcst","empid",""));
                startActivity(intent);
            }
        });
    }

    /**
     * Jumps to the first contact whose PinYin starts with the letter picked on the index bar,
     * while "↑" goes to the very top. The index into persons is shifted by the header count: with
     * one header and the first "B" at index 4, it scrolls to position 5. If no contact matches,
     * the list does not move.
     */
    private void getWord(String word) {
        if (word.equals("↑")) {
            MoveToPosition(linearmanger, mRecyclerview, 0);
        } else {
            for (int i = 0; i < persons.size(); i++) {
                String pinyin=persons.get(i).PinYin;
                String firstLetter=pinyin.substring(0,1).toUpperCase();

                if (firstLetter.equals(word)) {
                    if (persons.size() < i) {
                        break;
                    }
                    View view = mRecyclerview.getChildAt(i);
                    MoveToPosition(linearmanger, mRecyclerview, i + mHeaderAndFooterWrapper.getHeadersCount());
                    break;
                }


            }
        }

    }

    /**
     * Item n is brought to the top when it is above the visible range or inside it. Above the
     * range, scrollToPosition aligns it at the top. Inside it, the list scrolls by the child's top
     * offset: with the first visible item at 10 and n = 14, child 4 is used. Below the range,
     * scrollToPosition only scrolls until the item is visible.
     */
    public void MoveToPosition(LinearLayoutManager manager, RecyclerView mRecyclerView, int n) {
        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            mRecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            mRecyclerView.scrollToPosition(n);
        }
    }


    /**
     * Clears picks the same way as case 333, so picks do not carry over to the next visit however
     * the screen is left.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mIndexview.removieView();
        List<ContactMsg> pp = mDBAdapter.getCSListContactMsg(PreferenceHelper.readString(ac,"ecpcst","empid",""));
        for(ContactMsg c : pp){
            c.isChose=0;
        }
        mDBAdapter.insertContactMsg(pp);
        mDBAdapter.deleteCSContactMsg();

    }

    /**
     * Holds the activity weakly. The base handleMessage does no work; the anonymous subclass in
     * the handle field checks the reference before acting.
     */
    static class MyHandler extends Handler{
        WeakReference<Activity> mActivityReference;

        MyHandler(Activity activity) {
            mActivityReference= new WeakReference<Activity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            final Activity activity = mActivityReference.get();
        }
    }

}
