/*
 * Shows a customer contact list. It reads empid, orgCode, primPid and url from the launching
 * Intent, saves them to preferences, maps primPid to a Retpcd code, and requests customer pages
 * through ImpObtainCstList. Each result comes back as a Handler message: pages are appended to
 * persons until the last one, then the list is sorted by pinyin and the display is refreshed. A
 * header view holds the search and group controls. Typing filters persons through
 * ImpSearchCstList, and clearing the text reloads from page one. The side IndexView scrolls to a
 * letter, and tapping a row opens that customer's details.
 */
package wy.com.ecpcontact.ui.cstlist;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import wy.com.ecpcontact.R;
import wy.com.ecpcontact.bean.ContactMsg;
import wy.com.ecpcontact.dialog.LoadingDialog;
import wy.com.ecpcontact.http.InterfaceBack;
import wy.com.ecpcontact.modle.ImpObtainCstList;
import wy.com.ecpcontact.modle.ImpPageHandle;
import wy.com.ecpcontact.modle.ImpSearchCstList;
import wy.com.ecpcontact.tools.InputManager;
import wy.com.ecpcontact.tools.PinyinComparator;
import wy.com.ecpcontact.tools.PreferenceHelper;
import wy.com.ecpcontact.tools.ToastUtils;
import wy.com.ecpcontact.ui.mymass.MyMassActivity;
import wy.com.ecpcontact.ui.personalmsg.PersonalMsgActivity;
import wy.com.ecpcontact.views.IndexView;

public class CstListActivity extends Activity {

    RelativeLayout mRlLeft;
    ImageView mImgRight;
    TextView mMassName;

    private LinearLayoutManager linearmanger;
    private ContactAdapter adapter;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    /**
     * This is the single list shared with ContactAdapter. Every load, search and reset mutates it
     * in place and then notifies the wrapper.
     */
    private List<ContactMsg> persons;
    private Dialog dialog;
    private Activity ac;
    private String empid;
    private String orgCode;
    IndexView mIndexview;
    RecyclerView mRecyclerview;
    RelativeLayout mRlRight;
    ImageView mImgLeft;
    TextView mTvTitle;
    RelativeLayout mRlHas;
    private String primPid;
    private String url;
    /**
     * Derived from primPid in initDatas and sent with every list request.
     */
    private String Retpcd;
    RelativeLayout mRlNo;

    /**
     * Page size and page cursor for ImpObtainCstList. The cursor starts at 1 and is reset to 1
     * before every fresh load.
     */
    private int pageSize = 500;
    private int pageIndex = 1;


    /**
     * Messages from the ImpObtainCstList requests and the ImpPageHandle call all arrive here. Code
     * 111 carries a page in obj and the total page count in arg1. Code 222 switches to the empty
     * layout. Code 333 dismisses the dialog and shows a toast.
     */
    private MyHandler handle = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops the message if the activity has already been collected or is finishing.
            Activity ac = mActivityReference.get();
            if (ac != null && !ac.isFinishing()) {
                switch (msg.what) {
                    case 111:
                        List<ContactMsg> myList = (List<ContactMsg>) msg.obj;
                        int totalPage = msg.arg1;
                        // With totalPage 3, pages 1 and 2 are appended here and each triggers a
                        // request for the next page. Page 3 takes the else branch, which appends,
                        // sorts and refreshes once, and the loading dialog stays up until then.
                        if (pageIndex < totalPage) {
                            persons.addAll(myList);
                            pageIndex = pageIndex + 1;
                            new ImpObtainCstList().obtainCstList(CstListActivity.this, true, false, empid, orgCode, Retpcd, pageSize, pageIndex, handle);

                        } else {
                            dialog.dismiss();
                            mRlHas.setVisibility(View.VISIBLE);
                            mRlNo.setVisibility(View.GONE);
                            persons.addAll(myList);
                            // Sorting happens only after the final page, which keeps the whole
                            // list in pinyin order. The adapter's letter grouping and getWord's
                            // first-match search both rely on that order.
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
                        ToastUtils.showToast(ac, "刷新客户列表失败，请检查网络状况后再重新刷新！");
                        break;
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        ac = this;
        initView();
        initDatas();

    }


    private void initDatas() {

        mTvTitle.setText("通讯录");
        mImgRight.setBackgroundResource(R.mipmap.reset);
        dialog = LoadingDialog.loadingDialog(this, 1);
        empid = getIntent().getStringExtra("empid");
        orgCode = getIntent().getStringExtra("orgCode");
        primPid = getIntent().getStringExtra("primPid");
        url = getIntent().getStringExtra("url");

        // Any unlisted primPid falls back to the same Retpcd as G00000000004. A missing primPid
        // extra makes the switch throw NullPointerException, because switching on a null String
        // throws.
        switch (primPid) {
            case ("G00000000004"):
                this.Retpcd = "0970012";
                break;
            case ("G00000000005"):
                this.Retpcd = "0970013";
                break;
            case ("G00000001661"):
                this.Retpcd = "0970009";
                break;
            default:
                this.Retpcd = "0970012";
                break;
        }

        // The four Intent values are persisted under the ecpcst preference name before any request
        // starts.
        PreferenceHelper.write(ac, "ecpcst", "empid", empid);
        PreferenceHelper.write(ac, "ecpcst", "orgCode", orgCode);
        PreferenceHelper.write(ac, "ecpcst", "primPid", primPid);
        PreferenceHelper.write(ac, "ecpcst", "url", url);

        linearmanger = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // persons is created before the adapter, so the adapter and this activity hold the same
        // list object.
        persons = new ArrayList<>();
        pageIndex = 1;
        mRecyclerview.setLayoutManager(linearmanger);
        adapter = new ContactAdapter(ac, persons);
        // The wrapper adds the header_contact view above the rows. The wrapper, not the adapter,
        // is what the RecyclerView shows and what gets notified, and its header count offsets
        // positions in getWord.
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(adapter);
        View view5 = LayoutInflater.from(ac).inflate(R.layout.header_contact, null);
        // This overload wires the search and group controls inside the header view. The
        // no-argument initView binds the activity's own layout instead.
        initView(view5);
        mHeaderAndFooterWrapper.addHeaderView(view5);
        mRecyclerview.setAdapter(mHeaderAndFooterWrapper);

        // Only the handler dismisses this dialog: after the last page, or on code 222 or 333.
        dialog.show();
        new ImpObtainCstList().obtainCstList(this, false, false, empid, orgCode, Retpcd, pageSize, pageIndex, handle);

        // This call runs alongside the list request and reports to the same handler.
        new ImpPageHandle().pageHandle(this, empid, orgCode, "1", "通讯录", "", handle);


        mIndexview.setListener(new IndexView.OnIndexSelectListener() {
            @Override
            public void onItemSelect(int position, String s) {
                getWord(s);
            }
        });


        adapter.setOnItemClickListener(new ContactAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position comes from the row tag, which is an index into persons, so no header
                // offset is needed.
                ContactMsg msg = persons.get(position);
                Intent intent = new Intent(ac, PersonalMsgActivity.class);
                intent.putExtra("cstId", msg.Cst_ID);
                intent.putExtra("cstNm", msg.Idv_Lgl_Nm);
                startActivity(intent);
            }
        });

    }

    /**
     * Sets up the search and group controls found in the given header view.
     */
    private void initView(View view) {
        RelativeLayout fenzuLayout = (RelativeLayout) view.findViewById(R.id.rl_fenzu);//分组
        LinearLayout mRlSearchimg = (LinearLayout) view.findViewById(R.id.rl_searchimg);//搜索
        RelativeLayout rl_search = (RelativeLayout) view.findViewById(R.id.rl_search);//搜索框
        RelativeLayout cancelLayout = (RelativeLayout) view.findViewById(R.id.rl_cancle);//取消
        EditText mEtSearch;//搜索栏
        mEtSearch = (EditText) view.findViewById(R.id.et_search);
        // Opening search swaps the search icon for the input box and forces focus and the soft
        // keyboard onto it.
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
                // Empty text means the search was cleared. persons is emptied and reloaded from
                // page 1 with the same paging as the first load, which restores the full list
                // after a search narrowed it.
                if (s.toString().equals("")) {
                    persons.clear();
                    mHeaderAndFooterWrapper.notifyDataSetChanged();
                    pageIndex = 1;
                    new ImpObtainCstList().obtainCstList(CstListActivity.this, false, false, empid, orgCode, Retpcd, pageSize, pageIndex, handle);
                } else {
                    // The search runs over the current contents of persons, which hold the
                    // previous result if an earlier keystroke already ran a search.
                    new ImpSearchCstList().getSearchList(CstListActivity.this, persons, s.toString(), new InterfaceBack() {
                        @Override
                        public void onResponse(Object data) {
                            List<ContactMsg> arrayList = (List<ContactMsg>) data;
                            // Because persons is cleared before addAll, the returned list must be
                            // a separate object. If it were persons itself, the results would be
                            // lost.
                            persons.clear();
                            persons.addAll(arrayList);
                            mHeaderAndFooterWrapper.notifyDataSetChanged();
                        }

                        @Override
                        public void onErrorResponse(Object data) {

                        }
                    });
                }
            }
        });

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_search.setVisibility(View.GONE);
                // Setting the text to empty fires afterTextChanged, which reloads the full list
                // from page 1.
                mEtSearch.setText("");
                mRlSearchimg.setVisibility(View.VISIBLE);
                InputManager.getInstances(ac).hideSoftInput(mEtSearch);
            }
        });

        fenzuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the group screen with the same empid and orgCode this screen received.
                Intent intent = new Intent(ac, MyMassActivity.class);
                intent.putExtra("empid", empid);
                intent.putExtra("orgCode", orgCode);
                startActivity(intent);
            }
        });


    }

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
        mRlLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Refresh clears the list and reloads from page 1, like clearing the search. It differs in
        // that it shows the dialog first and passes true as the third argument.
        mRlRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
                pageIndex = 1;
                persons.clear();
                mHeaderAndFooterWrapper.notifyDataSetChanged();
                new ImpObtainCstList().obtainCstList(CstListActivity.this, false, true, empid, orgCode, Retpcd, pageSize, pageIndex, handle);
            }
        });


    }


    /**
     * Scrolls to the first person whose PinYin starts with the selected letter, comparing the
     * upper-cased first character with word exactly. "↑" scrolls to position 0, where the header
     * sits. If nothing matches, the list does not move, and an empty PinYin makes substring throw.
     */
    private void getWord(String word) {

        if (!word.equals("↑")) {
            for (int j = 0; j < persons.size(); j++) {
                // The size check is always true inside the loop. j indexes the inner list, so the
                // wrapper's header rows are added to get the RecyclerView position.
                if (persons.get(j).PinYin.substring(0, 1).toUpperCase().equals(word) && persons.size() >= j) {
                    View view = mRecyclerview.getChildAt(j);
                    // With one header view, persons index 5 is RecyclerView position 6.
                    MoveToPosition(linearmanger, mRecyclerview, j + mHeaderAndFooterWrapper.getHeadersCount());
                    break;
                }
            }
        } else {
            MoveToPosition(linearmanger, mRecyclerview, 0);
        }
    }

    /**
     * Brings position n to the top where it can. If n is at or above the first visible row, or
     * below the last, scrollToPosition is used. If n is already on screen, scrollBy moves the list
     * by that child's top offset so it lands at the top. For example, with first visible 3 and n
     * 7, child 4's top of 400px gives scrollBy(0, 400).
     */
    public void MoveToPosition(LinearLayoutManager manager, RecyclerView recycleView, int n) {
        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            recycleView.scrollToPosition(n);
        } else if (n <= lastItem) {
            // getChildAt takes an index among the attached children, so the adapter position is
            // converted by subtracting firstItem.
            int top = recycleView.getChildAt(n - firstItem).getTop();
            recycleView.scrollBy(0, top);
        } else {
            recycleView.scrollToPosition(n);
        }
    }


    @Override
    protected void onDestroy() {
        // Pending messages are removed first, so no queued page result requests another page or
        // touches the dialog after destruction.
        handle.removeCallbacksAndMessages(null);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
        mIndexview.removieView();
    }

    /**
     * Holds the activity only through a WeakReference. Its own handleMessage does no work; the
     * anonymous subclass above calls super and then does the real handling.
     */
    static class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        MyHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final Activity activity = mActivityReference.get();
        }
    }
}
