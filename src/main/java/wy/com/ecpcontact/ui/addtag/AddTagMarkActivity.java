/*
 * A screen that edits a contact's remark (capped at 600 characters) and sends it through
 * ImpChangeMark. onCreate reads the contact id and current remark from the launching Intent, fills
 * the editor and its counter, and adds a watcher that keeps the counter in step and trims
 * overflow. The back button saves only after a confirmation dialog, and only if the text changed;
 * the finish button always saves. An empty remark is sent as a single space. The result arrives as
 * a Message on the handler, which closes the loading dialog and then either sets a preference flag
 * and finishes or shows the error text.
 */
package wy.com.ecpcontact.ui.addtag;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

import wy.com.ecpcontact.R;
import wy.com.ecpcontact.bean.TagMsg;
import wy.com.ecpcontact.dialog.ChangeRemarkDialog;
import wy.com.ecpcontact.dialog.LoadingDialog;
import wy.com.ecpcontact.http.InterfaceBack;
import wy.com.ecpcontact.modle.ImpChangeMark;
import wy.com.ecpcontact.tools.ActivityStack;
import wy.com.ecpcontact.tools.PreferenceHelper;
import wy.com.ecpcontact.tools.ToastUtils;
import wy.com.ecpcontact.ui.personalmsg.TagAdapter;

//设置备注名以及添加标签
public class AddTagMarkActivity extends Activity {
    RelativeLayout mRlLeft;
    TextView mTvTitle;
    TextView mTvRight;
    RelativeLayout mRlRight;
    TextView mTvNew;
    EditText mEtName;
    RecyclerView mRecyclerview;
    TextView mTvNum;
    private TagAdapter recyAdapter;
    private LinearLayoutManager layoutManager;
    private Activity ac;
    private String cstId;
    private Dialog dialog;
    private List<TagMsg> list;
    /**
     * The remark passed in at launch; the back button compares the editor text with it to decide
     * whether to leave at once or ask about saving.
     */
    private String mark;

    /**
     * The weak-reference check only confirms the activity is still reachable; the cases then use
     * the outer fields dialog and ac directly. Messages with a what other than 111 or 222 are
     * ignored.
     */
    private MyHandler handler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Activity mActivity = mActivityReference.get();
            if (mActivity != null) {
                switch (msg.what) {
                    // remark saved
                    case 111:
                        dialog.dismiss();
                        // Stores true under key "mark" in the "ecpcst" preferences before closing
                        // the screen.
                        PreferenceHelper.write(ac, "ecpcst", "mark", true);
                        finish();
                        break;

                    // remark save failed
                    case 222:
                        dialog.dismiss();
                        // The failure message is expected to carry its text in obj; a null obj
                        // would throw here.
                        ToastUtils.showToast(ac, msg.obj.toString());
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setmark_tag);
        ac = this;
        initView();
        ActivityStack.create().addActivity(ac);
        mTvTitle.setText("设置备注及标签");
        mTvRight.setText("完成");
        cstId = getIntent().getStringExtra("cstId");
        mark = getIntent().getStringExtra("mark");
        // One loading dialog is created here and shown before every save request; the handler
        // dismisses it on either outcome.
        dialog = LoadingDialog.loadingDialog(this, 1);
        // Requires the "mark" extra to be present, since equals is called on it. With an empty
        // remark, the editor and counter keep their layout defaults.
        if (!mark.equals(""))
        {
            mEtName.setText(mark);
            mTvNum.setText(mark.length()+"/600字");

        }
        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().equals(""))
                {
                    mTvNum.setText("0/600字");
                }
                else
                {
                    int length = s.toString().length();
                    // Example: pasting up to 605 characters shows the toast, sets the counter to
                    // 600/600 and replaces the text with its first 600 characters. That setText
                    // fires this watcher again with length 600, which only rewrites the counter,
                    // so trimming does not loop.
                    if(length >600)
                    {
                        ToastUtils.showToast(ac,"不能超过600个字");
                        mTvNum.setText("600/600字");
                        mEtName.setText(s.toString().subSequence(0, 600));
                        // setText moves the cursor to the start, so it is placed back at the end
                        // of the kept text.
                        mEtName.setSelection(mEtName.getText().toString().length());
                    }
                    else
                    {
                        mTvNum.setText(length+"/600字");
                    }
                }
            }
        });
    }

    private void initView() {
        mRlLeft = (RelativeLayout) findViewById(R.id.rl_left);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvRight = (TextView) findViewById(R.id.tv_right);
        mRlRight = (RelativeLayout) findViewById(R.id.rl_right);
        mTvNew = (TextView) findViewById(R.id.tv_new);
        mEtName = (EditText) findViewById(R.id.et_name);
        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mTvNum = (TextView) findViewById(R.id.tv_num);

        //返回主界面
        mRlLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchanged text leaves without a request. Any edit, even one undone to a
                // different value, opens the save prompt.
                if (mark.equals(mEtName.getText().toString()))
                {
                    ActivityStack.create().finishActivity(ac);
                }
                else
                {
                    ChangeRemarkDialog.changeRemarkDialog(AddTagMarkActivity.this, "是否保存本次修改？", 1, new InterfaceBack() {
                        @Override
                        public void onResponse(Object response) {
                            // Confirming saves; an emptied editor is sent as a single space rather
                            // than an empty string.
                            if (mEtName.getText().toString().equals(""))
                            {
                                dialog.show();
                                new ImpChangeMark().changeMark(AddTagMarkActivity.this, PreferenceHelper.readString(ac, "ecpcst", "empid", ""), PreferenceHelper.readString(ac,"ecpcst","orgCode",""),cstId,
                                        " ",  handler);
                            }
                            else
                            {
                                dialog.show();
                                new ImpChangeMark().changeMark(AddTagMarkActivity.this, PreferenceHelper.readString(ac, "ecpcst", "empid", ""), PreferenceHelper.readString(ac,"ecpcst","orgCode",""),cstId,
                                        mEtName.getText().toString(),  handler);
                            }

                        }

                        @Override
                        public void onErrorResponse(Object response) {
                            ActivityStack.create().finishActivity(ac);
                        }
                    });
                }
            }
        });
        mRlRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same request as the confirmed back path, but with no prompt and no check for
                // changes.
                if (mEtName.getText().toString().equals(""))
                {
                    dialog.show();
                    new ImpChangeMark().changeMark(AddTagMarkActivity.this, PreferenceHelper.readString(ac, "ecpcst", "empid", ""), PreferenceHelper.readString(ac,"ecpcst","orgCode",""),cstId,
                            " ",  handler);
                }
                else
                {
                    dialog.show();
                    new ImpChangeMark().changeMark(AddTagMarkActivity.this, PreferenceHelper.readString(ac, "ecpcst", "empid", ""), PreferenceHelper.readString(ac,"ecpcst","orgCode",""),cstId,
                            mEtName.getText().toString(),  handler);
                }
            }

        });


    }

    /**
     * Holds the activity through a WeakReference, so a queued message does not keep a closed
     * screen reachable. The base handleMessage only reads the reference; the real handling is in
     * the anonymous subclass above.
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
