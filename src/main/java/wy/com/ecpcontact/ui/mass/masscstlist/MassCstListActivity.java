/*
 * Shows the members of one mass-send group as a letter-indexed, searchable contact list. The
 * members come either from the "masslist" intent extra or from ImpObtainMassCustList, whose result
 * arrives through the handler as message 111, or as 0 or 222 to show the empty view. alllist keeps
 * the full member set while persons is the filtered, pinyin-sorted list the adapter displays.
 * persons is only ever changed in place, because the adapter holds that same list object. Taps on
 * the index bar scroll to a letter, the header search filters persons, and onResume fetches the
 * members again when another screen has set the "addcst" preference flag.
 */
package wy.com.ecpcontact.ui.mass.masscstlist;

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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import wy.com.ecpcontact.R;
import wy.com.ecpcontact.bean.ContactMsg;
import wy.com.ecpcontact.dialog.LoadingDialog;
import wy.com.ecpcontact.modle.ImpObtainMassCustList;
import wy.com.ecpcontact.tools.InputManager;
import wy.com.ecpcontact.tools.PinyinComparator;
import wy.com.ecpcontact.tools.PreferenceHelper;
import wy.com.ecpcontact.tools.ToastUtils;
import wy.com.ecpcontact.ui.chosecst.ChoseCstActivity;
import wy.com.ecpcontact.ui.mass.deletemasscst.DeleteMassCstActivity;
import wy.com.ecpcontact.ui.personalmsg.PersonalMsgActivity;
import wy.com.ecpcontact.views.IndexView;

public class MassCstListActivity extends Activity {
    RecyclerView mRecyclerview;
    IndexView mIndexview;
    ImageView mImgLeft;
    RelativeLayout mRlLeft;
    TextView mTvTitle;
    ImageView mImgRight;
    RelativeLayout mRlRight;
    RelativeLayout mRlHas;
    TextView mMassName;
    RelativeLayout mRlNo;
    LinearLayout li_add;
    LinearLayout li_delete;
    private Activity ac;
    private LinearLayoutManager linearmanger;
    /**
     * Wraps the adapter to add the search header, so scroll positions include the header count and
     * change notifications go through the wrapper.
     */
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    /**
     * The list the adapter displays; filtering clears and refills it rather than replacing it.
     */
    private List<ContactMsg> persons;
    private MassCstAdapter adapter;
    /**
     * Unfiltered members; search results are always rebuilt from this list.
     */
    private List<ContactMsg> alllist = new ArrayList<>();
    /**
     * Scratch list reused by each search to gather matches before they are copied into persons.
     */
    private List<ContactMsg> choselist = new ArrayList<>();

    private String empid;
    private String orgCode;
    private String massid;

    private Dialog dialog;


    /**
     * Receives the fetch result on the main thread; views are touched only if the referenced
     * activity still exists and is not finishing.
     */
    private MyHandler handle = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Activity activity = mActivityReference.get();
            if (activity != null && !activity.isFinishing()) {
                switch (msg.what) {
                    // Message codes 0 and 222 are handled the same way: both lists are cleared and
                    // the empty layout replaces the list.
                    case 0:
                        persons.clear();
                        alllist.clear();
                        dialog.dismiss();
                        mRlHas.setVisibility(View.GONE);
                        mRlNo.setVisibility(View.VISIBLE);
                        break;
                    case 111:
                        // The payload is a member list; alllist keeps it in received order, while
                        // only persons is sorted for display.
                        List<ContactMsg> msgs = (List<ContactMsg>) msg.obj;
                        dialog.dismiss();
                        mRlHas.setVisibility(View.VISIBLE);
                        mRlNo.setVisibility(View.GONE);
                        persons.clear();
                        alllist.clear();
                        persons.addAll(msgs);
                        alllist.addAll(msgs);
                        Collections.sort(persons, new PinyinComparator());
                        // The wrapper is the adapter attached to the RecyclerView, so it is what
                        // gets notified.
                        mHeaderAndFooterWrapper.notifyDataSetChanged();
                        break;
                    case 222:
                        persons.clear();
                        alllist.clear();
                        dialog.dismiss();
                        mRlHas.setVisibility(View.GONE);
                        mRlNo.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_masscst);
        ac = this;
        // Views must be looked up before the title and right icon are set below.
        initView();
        mTvTitle.setText("群发成员");
        mImgRight.setVisibility(View.GONE);
        // The dialog is created before any fetch starts because the handler dismisses it when the
        // result arrives.
        dialog = LoadingDialog.loadingDialog(this, 1);


        empid = PreferenceHelper.readString(ac, "ecpcst", "empid", "");
        orgCode = PreferenceHelper.readString(ac, "ecpcst", "orgCode", "");
        massid = getIntent().getStringExtra("massid");
        persons = (List<ContactMsg>) getIntent().getSerializableExtra("masslist");
        // Falls back to a network fetch when no members were passed in; persons gets an empty list
        // first so the adapter created below is never given null.
        if (persons == null || persons.size() == 0) {
            persons = new ArrayList<>();
            dialog.show();
            //2.获取客户数据
            ImpObtainMassCustList mOCL = new ImpObtainMassCustList();
            mOCL.obtainMassCstList(MassCstListActivity.this, empid, orgCode, massid, handle);
        } else {
            // alllist is copied before sorting, so it keeps the intent's order.
            alllist.addAll(persons);
            Collections.sort(persons, new PinyinComparator());
        }


        linearmanger = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerview.setLayoutManager(linearmanger);
        adapter = new MassCstAdapter(ac, persons);
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper<>(adapter);
        // The search header is inflated with no parent, then wired up by the one-argument initView
        // before it is added to the wrapper.
        View headerView = LayoutInflater.from(ac).inflate(R.layout.header_contact, null);
        initView(headerView);
        mHeaderAndFooterWrapper.addHeaderView(headerView);
        mRecyclerview.setAdapter(mHeaderAndFooterWrapper);
        mIndexview.setListener(new IndexView.OnIndexSelectListener() {
            @Override
            public void onItemSelect(int position, String letter) {
                getWord(letter);
            }
        });
        adapter.setOnItemClickListener(new MassCstAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position is the adapter's own index (the row tag), so it indexes persons
                // directly, including when a search has filtered it.
                ContactMsg personalBean = persons.get(position);
                Intent intent = new Intent(ac, PersonalMsgActivity.class);
                intent.putExtra("cstId", personalBean.Cst_ID);
                intent.putExtra("cstNm", personalBean.Idv_Lgl_Nm);
                startActivity(intent);

            }
        });
    }


    /**
     * Binds the title bar and action views and sets their click handlers; it must run after
     * setContentView.
     */
    private void initView() {
        mImgLeft = (ImageView) findViewById(R.id.img_left);
        mRlLeft = (RelativeLayout) findViewById(R.id.rl_left);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mImgRight = (ImageView) findViewById(R.id.img_right);
        mRlRight = (RelativeLayout) findViewById(R.id.rl_right);
        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mIndexview = (IndexView) findViewById(R.id.indexview);
        mRlHas = (RelativeLayout) findViewById(R.id.rl_has);
        mMassName = (TextView) findViewById(R.id.mass_name);
        mRlNo = (RelativeLayout) findViewById(R.id.rl_no);
        li_add = (LinearLayout) findViewById(R.id.li_add);
        li_delete = (LinearLayout) findViewById(R.id.li_delete);
        // 左上角返回
        mRlLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        li_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(ac, ChoseCstActivity.class);
                // "from" and "massid" tell the chooser which screen it came from and which group
                // to add members to.
                it.putExtra("from", "masscst");
                it.putExtra("massid", massid);
                startActivity(it);
                overridePendingTransition(R.anim.enteralpha, 0);
            }
        });

        li_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list currently shown is sent, so during a search only the filtered members
                // reach the delete screen.
                if (persons.size() > 0) {
                    Intent it = new Intent(ac, DeleteMassCstActivity.class);
                    it.putExtra("cstlist", (Serializable) persons);
                    it.putExtra("massid", massid);
                    startActivity(it);
                    overridePendingTransition(R.anim.enteralpha, 0);
                } else {
                    ToastUtils.showToast(ac, "该群发组没有成员");
                }

            }
        });
    }

    /**
     * Sets up the search bar inside the list header; the views are found on the header view, not
     * the activity layout.
     */
    private void initView(View view) {
        RelativeLayout re_new = (RelativeLayout) view.findViewById(R.id.rl_fenzu);
        LinearLayout mRlSearchimg = (LinearLayout) view.findViewById(R.id.rl_searchimg);
        RelativeLayout rl_search = (RelativeLayout) view.findViewById(R.id.rl_search);
        RelativeLayout rl_cancle = (RelativeLayout) view.findViewById(R.id.rl_cancle);
        EditText mEtSearch = (EditText) view.findViewById(R.id.et_search);
        mRlSearchimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_search.setVisibility(View.VISIBLE);
                mRlSearchimg.setVisibility(View.GONE);
                //强制显示键盘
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
                // An empty query restores every member from alllist in sorted order.
                if (s.toString().equals("")) {
                    persons.clear();
                    persons.addAll(alllist);
                    Collections.sort(persons, new PinyinComparator());
                    mHeaderAndFooterWrapper.notifyDataSetChanged();
                } else {
                    choselist.clear();
                    for (int i = 0; i < alllist.size(); i++) {
                        // Matching is a case-sensitive substring test on PinYin and on the name.
                        // An item that matches both is added twice: typing "li" against PinYin
                        // "lili" and a name containing "li" adds it once per test.
                        if (alllist.get(i).PinYin.contains(s.toString())) {
                            choselist.add(alllist.get(i));
                        }
                        if (alllist.get(i).Idv_Lgl_Nm.contains(s.toString())) {
                            choselist.add(alllist.get(i));
                        }
                    }
                    // The HashSet removes the duplicates added above but loses order, so persons
                    // is re-sorted afterwards.
                    HashSet<ContactMsg> h = new HashSet<>(choselist);
                    choselist.clear();
                    choselist.addAll(h);
                    persons.clear();
                    persons.addAll(choselist);
                    Collections.sort(persons, new PinyinComparator());
                    mHeaderAndFooterWrapper.notifyDataSetChanged();

                }
            }
        });
        rl_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the search hides the bar, clears the text, hides the keyboard and shows
                // all members again.
                rl_search.setVisibility(View.GONE);
                mEtSearch.setText("");
                mRlSearchimg.setVisibility(View.VISIBLE);
                InputManager.getInstances(ac).hideSoftInput(mEtSearch);
                persons.clear();
                persons.addAll(alllist);
                Collections.sort(persons, new PinyinComparator());
                mHeaderAndFooterWrapper.notifyDataSetChanged();
            }
        });
        // The group row in the shared header layout is not used on this screen.
        re_new.setVisibility(View.GONE);
    }

    /**
     * Scrolls to the first displayed member whose PinYin starts with the letter tapped on the
     * index bar, compared in upper case; if no member matches, nothing scrolls. "↑" scrolls to
     * position 0, the header.
     */
    private void getWord(String s) {
        if (!s.equals("↑")) {
            for (int i = 0; i < persons.size(); i++) {
                String c = persons.get(i).PinYin;
                if (c.substring(0, 1).toUpperCase().equals(s)) {
                    if (persons.size() >= i) {
                        View view = mRecyclerview.getChildAt(i);
                        // The header count is added because wrapper positions include the header:
                        // with one header, a first "B" at index 3 becomes position 4.
                        MoveToPosition(linearmanger, mRecyclerview, i + mHeaderAndFooterWrapper.getHeadersCount());
                        break;
                    }

                }
            }
        } else {
            MoveToPosition(linearmanger, mRecyclerview, 0);
        }


    }

    /**
     * Scrolls so that wrapper position n is visible, choosing the method from where n sits
     * relative to the visible range.
     */
    public void MoveToPosition(LinearLayoutManager manager, RecyclerView mRecyclerView, int n) {
        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();
        // A target at or above the first visible item can be reached with scrollToPosition alone.
        if (n <= firstItem) {
            mRecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            // A target already on screen is scrolled by its child's top offset so it lands at the
            // top. With first visible 5 and last visible 12, n = 8 is child 3.
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            // A target below the visible range is brought into view with scrollToPosition.
            mRecyclerView.scrollToPosition(n);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending fetch results are dropped so the handler does not update views after the
        // activity is destroyed.
        handle.removeCallbacksAndMessages(null);
        // The loading dialog is dismissed so its window is not left attached to the destroyed
        // activity.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        mIndexview.removieView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another screen sets this flag after adding members; it is reset before fetching, so each
        // set flag triggers only one reload.
        boolean isnow = PreferenceHelper.readBoolean(ac, "ecpcst", "addcst", false);
        if (isnow) {
            dialog.show();
            PreferenceHelper.write(ac, "ecpcst", "addcst", false);
            //2.获取客户数据
            ImpObtainMassCustList mOCL = new ImpObtainMassCustList();
            mOCL.obtainMassCstList(MassCstListActivity.this, empid, orgCode, massid, handle);

        }
    }

    /**
     * Keeps only a weak reference to the activity, so a queued message does not hold it in memory;
     * the activity's anonymous subclass does the real message handling.
     */
    static class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        MyHandler(Activity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final Activity activity = mActivityReference.get();
        }
    }


}
