/*
 * Lets the user pick members of one mass-send group and remove them from it. The member list comes
 * from the "cstlist" intent extra, or, when that is absent or empty, from a server request whose
 * result arrives on the handler. It is kept in persons, which the adapter shares, while allcst
 * keeps the full set for search. Each tap flips a row's isChose flag and mirrors it into a local
 * database selection table, whose size drives the right-hand button label. The button sends that
 * selection with massid through ImpAddMass, and the success message clears the table, sets
 * preference flags and closes the screen.
 */
package wy.com.ecpcontact.ui.mass.deletemasscst;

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
import java.util.HashSet;
import java.util.List;

import wy.com.ecpcontact.R;
import wy.com.ecpcontact.bean.ContactMsg;
import wy.com.ecpcontact.db.DBAdapter;
import wy.com.ecpcontact.dialog.LoadingDialog;
import wy.com.ecpcontact.modle.ImpAddMass;
import wy.com.ecpcontact.modle.ImpObtainMassCustList;
import wy.com.ecpcontact.tools.InputManager;
import wy.com.ecpcontact.tools.LogUtils;
import wy.com.ecpcontact.tools.PinyinComparator;
import wy.com.ecpcontact.tools.PreferenceHelper;
import wy.com.ecpcontact.tools.ToastUtils;
import wy.com.ecpcontact.ui.mymass.MyMassActivity;
import wy.com.ecpcontact.views.IndexView;

public class DeleteMassCstActivity extends Activity {
    RelativeLayout mRlLeft;
    TextView mTvTitle;
    TextView mTvRight;
    RelativeLayout mRlRight;
    RecyclerView mRecyclerview;
    IndexView mIndexview;
    RelativeLayout mRlHas;
    TextView mMassName;
    RelativeLayout mRlNo;

    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private LinearLayoutManager linearmanger;
    private DeleteMassCstAdapter adapter;
    /**
     * The same list object is handed to DeleteMassCstAdapter, so after onCreate it is only changed
     * in place with clear and addAll; assigning a new list would leave the adapter showing the old
     * one.
     */
    private List<ContactMsg> persons;
    /**
     * The full, unfiltered member set used as the source whenever the search text changes; persons
     * becomes a filtered, sorted view of it.
     */
    private List<ContactMsg> allcst = new ArrayList<>();
    private Activity ac;
    private Dialog dialog;
    private DBAdapter mDBAdapter;
    private String empid;
    private String orgCode;
    private String massid;
    /**
     * Scratch list reused by each search keystroke to collect matches before they are copied into
     * persons.
     */
    private List<ContactMsg> choselist = new ArrayList<>();

    /**
     * Each branch dismisses the loading dialog that was shown before the request was sent; 18 and
     * 555 only show msg.obj as a toast.
     */
    private MyHandler handle = new MyHandler(DeleteMassCstActivity.this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Returns early when the weak reference has been cleared, so no view is touched after
            // the activity is gone.
            Activity activity = mActivityReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 18:
                    dialog.dismiss();
                    ToastUtils.showToast(ac, msg.obj.toString());
                    break;
                case 111:
                    // Carries the fetched member list: the list area is shown, persons is replaced
                    // and sorted, and the members are added to allcst so that clearing the search
                    // restores them.
                    List<ContactMsg> msgs = (List<ContactMsg>) msg.obj;
                    dialog.dismiss();
                    mRlHas.setVisibility(View.VISIBLE);
                    mRlNo.setVisibility(View.GONE);
                    persons.clear();
                    persons.addAll(msgs);
                    allcst.addAll(msgs);
                    Collections.sort(persons, new PinyinComparator());
                    mHeaderAndFooterWrapper.notifyDataSetChanged();
                    break;
                case 222:
                    dialog.dismiss();
                    // Shows the empty-state layout instead of the list.
                    mRlHas.setVisibility(View.GONE);
                    mRlNo.setVisibility(View.VISIBLE);
                    break;
                case 333:
                    dialog.dismiss();
                    // Clears the whole local selection table, then sets the addcst and massdetail
                    // flags under "ecpcst" to true before closing.
                    mDBAdapter.deleteCSContactMsg();
                    PreferenceHelper.write(ac, "ecpcst", "addcst", true);
                    PreferenceHelper.write(ac, "ecpcst", "massdetail", true);
                    finish();
                    break;
                case 555:
                    dialog.dismiss();
                    ToastUtils.showToast(ac, msg.obj.toString());
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chosecst);
        ac = this;
        initView();
        mTvTitle.setText("选择群发成员");
        mTvRight.setText("移除");
        // The label starts dimmed and turns white, with a count appended, only once the selection
        // table holds at least one row.
        mTvRight.setTextColor(getResources().getColor(R.color.alpahwhite));
        mDBAdapter = DBAdapter.getInstance(ac);
        dialog = LoadingDialog.loadingDialog(this, 1);
        // Whatever arrives here, persons is non-null before the adapter is built, because the
        // branch below replaces a null or empty list.
        persons = (ArrayList) getIntent().getSerializableExtra("cstlist");
        if (persons != null) {
            allcst.addAll(persons);
        }
        empid = PreferenceHelper.readString(ac, "ecpcst", "empid", "");
        orgCode = PreferenceHelper.readString(ac, "ecpcst", "orgCode", "");
        massid = getIntent().getStringExtra("massid");

        // No list passed in: load the mass members from the server
        if (persons == null || persons.size() == 0) {
            // The handler's list message later fills this empty list in place; until then the
            // adapter shows no rows.
            persons = new ArrayList<>();
            dialog.show();
            new ImpObtainMassCustList().obtainMassCstList(this, empid, orgCode, massid, handle);
        }


        linearmanger = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerview.setLayoutManager(linearmanger);
        adapter = new DeleteMassCstAdapter(ac, persons);
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(adapter);
        // The header row holds the search box and sits before every member row, so a wrapper
        // position is a member index plus getHeadersCount().
        View headerview = LayoutInflater.from(ac).inflate(R.layout.header_contact,  null);
        initView(headerview);
        mHeaderAndFooterWrapper.addHeaderView(headerview);
        mRecyclerview.setAdapter(mHeaderAndFooterWrapper);
        mIndexview.setListener(new IndexView.OnIndexSelectListener() {
            @Override
            public void onItemSelect(int position, String item) {
                getWord(item);
            }
        });


        // position is the index into persons taken from the row tag, so it matches the filtered
        // list on screen. The tapped item is flipped in memory and either inserted into the
        // selection table or deleted from it by Cst_ID, so the check mark and the database agree.
        adapter.setOnItemClickListener(new DeleteMassCstAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ContactMsg msg = persons.get(position);
                Gson gson = new Gson();
                LogUtils.d("xx", gson.toJson(msg));
                if (msg.isChose == 1) {
                    mDBAdapter.deleteCSContactMsg(msg.Cst_ID);
                    msg.isChose = 0;
                    persons.get(position).isChose = 0;
                } else {
                    msg.isChose = 1;
                    persons.get(position).isChose = 1;
                    List<ContactMsg> msgs = new ArrayList<>();
                    msgs.add(msg);
                    mDBAdapter.insertCSContactMsg(msgs);
                }
                mHeaderAndFooterWrapper.notifyDataSetChanged();
                // The count is re-read from the table for the current empid rather than kept in a
                // field; for example, three selected rows give the label "移除(3)".
                List<ContactMsg> msgs = mDBAdapter.getCSListContactMsg(PreferenceHelper.readString(ac, "ecpcst", "empid", ""));
                if (msgs.size() > 0) {
                    mTvRight.setText("移除(" + msgs.size() + ")");
                    mTvRight.setTextColor(getResources().getColor(R.color.white));
                } else {
                    mTvRight.setText("移除");
                    mTvRight.setTextColor(getResources().getColor(R.color.alpahwhite));
                }
            }
        });


    }


    private void initView() {
        mRlLeft = (RelativeLayout) findViewById(R.id.rl_left);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvRight = (TextView) findViewById(R.id.tv_right);
        mRlRight = (RelativeLayout) findViewById(R.id.rl_right);
        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mIndexview = (IndexView) findViewById(R.id.indexview);
        mRlHas = (RelativeLayout) findViewById(R.id.rl_has);
        mMassName = (TextView) findViewById(R.id.mass_name);
        mRlNo = (RelativeLayout) findViewById(R.id.rl_no);


        mRlLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mRlRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent while the selection is empty; otherwise the loading dialog is
                // shown and the result comes back to handle.
                List<ContactMsg> msgs = mDBAdapter.getCSListContactMsg(PreferenceHelper.readString(ac, "ecpcst", "empid", ""));
                if (msgs.size() > 0) {
                    dialog.show();
                    new ImpAddMass().addMass(DeleteMassCstActivity.this,
                            PreferenceHelper.readString(ac, "ecpcst", "empid", ""),
                            PreferenceHelper.readString(ac, "ecpcst", "orgCode", ""), "3", massid, msgs, handle);
                }

            }
        });


    }


    /**
     * Every finish call, including the one after a successful removal, plays the exitalpha exit
     * animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.exitalpha);
    }

    private void initView(View headerview) {
        RelativeLayout rlFenzu = (RelativeLayout) headerview.findViewById(R.id.rl_fenzu);
        LinearLayout mRlSearchimg = (LinearLayout) headerview.findViewById(R.id.rl_searchimg);
        RelativeLayout rl_search = (RelativeLayout) headerview.findViewById(R.id.rl_search);
        RelativeLayout rlCancle = (RelativeLayout) headerview.findViewById(R.id.rl_cancle);
        EditText mEtSearch = (EditText) headerview.findViewById(R.id.et_search);

        // The group entry in the header is hidden on this screen.
        rlFenzu.setVisibility(View.GONE);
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
                // Empty text restores all of allcst. Otherwise a member matches when the text is a
                // substring of its PinYin or of Idv_Lgl_Nm; typing "li" keeps a member whose
                // PinYin contains "li" even if the name does not.
                if (s.toString().equals("")) {
                    persons.clear();
                    persons.addAll(allcst);
                    Collections.sort(persons, new PinyinComparator());
                    mHeaderAndFooterWrapper.notifyDataSetChanged();
                } else {
                    choselist.clear();
                    for (int i = 0; i < allcst.size(); i++) {
                        if (allcst.get(i).PinYin.contains(s.toString())) {
                            choselist.add(allcst.get(i));
                        }
                        if (allcst.get(i).Idv_Lgl_Nm.contains(s.toString())) {
                            choselist.add(allcst.get(i));
                        }
                    }

                    // Drop entries matched by both pinyin and name
                    HashSet<ContactMsg> contactMsgs = new HashSet<ContactMsg>(choselist);
                    choselist.clear();
                    choselist.addAll(contactMsgs);

                    persons.clear();
                    persons.addAll(choselist);
                    // The HashSet does not keep order, so the matches are sorted again before the
                    // list is refreshed.
                    Collections.sort(persons, new PinyinComparator());
                    mHeaderAndFooterWrapper.notifyDataSetChanged();
                }
            }
        });


        rlCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_search.setVisibility(View.GONE);
                // Setting empty text triggers afterTextChanged with an empty string, which
                // restores the full list.
                mEtSearch.setText("");
                mRlSearchimg.setVisibility(View.VISIBLE);
                InputManager.getInstances(ac).hideSoftInput(mEtSearch);
            }
        });

        rlFenzu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ac, MyMassActivity.class);
                intent.putExtra("empid", PreferenceHelper.readString(ac, "ecpcst", "empid", ""));
                intent.putExtra("orgCode", PreferenceHelper.readString(ac, "ecpcst", "empid", ""));
                startActivity(intent);

            }
        });
    }

    /**
     * Called by the side index with a letter; "↑" jumps to the header at position 0. Otherwise it
     * finds the first member whose PinYin starts with that letter, compared upper-case, and shifts
     * that index by the header count. With one header and the first "B" member at index 3, the
     * list scrolls to position 4. A letter with no member does nothing.
     */
    private void getWord(String str) {
        if (str.equals("↑")) {
            MoveToPosition(linearmanger, mRecyclerview, 0);
        } else {
            for (int i = 0; i < persons.size(); i++) {

                if (persons.get(i).PinYin.substring(0, 1).toUpperCase().equals(str)) {
                    if (persons.size() >= i) {
                        mRecyclerview.getChildAt(i);

                        MoveToPosition(linearmanger, mRecyclerview, i + mHeaderAndFooterWrapper.getHeadersCount());
                    }
                    return;
                }
            }
        }
    }

    /**
     * Handles three cases by where n lies. At or above the first visible row, scrollToPosition
     * brings it into view at the top. Within the visible range, it scrolls by the child's top
     * offset so the row lands at the top. Below the last visible row, scrollToPosition only
     * scrolls until it is visible. With rows 2 to 8 visible and n = 5, child index 3 is used,
     * because getChildAt counts from the first visible row.
     */
    public void MoveToPosition(LinearLayoutManager llm, RecyclerView recyclerview, int n) {

        int firstItem = llm.findFirstVisibleItemPosition();
        int lastItem = llm.findLastVisibleItemPosition();
        if (n <= firstItem) {
            recyclerview.scrollToPosition(n);
        } else if (n <= lastItem) {
            int top = recyclerview.getChildAt(n - firstItem).getTop();
            recyclerview.scrollBy(0, top);
        } else {
            recyclerview.scrollToPosition(n);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mIndexview.removieView();
        // The selection table is emptied whenever the screen is destroyed, so picks do not carry
        // over to the next visit.
        mDBAdapter.deleteCSContactMsg();
    }


    /**
     * Holds the activity only through a WeakReference, which the subclass above checks before
     * touching views; the base handleMessage does nothing.
     */
    static class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        MyHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

        }
    }
}
