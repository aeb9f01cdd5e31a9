/*
 * Shows one personal-information record as rows inside all_info and returns the edited record to
 * the caller as a result. When the injected JSON value has entries, type picks the row builder and
 * title, and modify turns on saving and, for types 37 and 38, deletion. When value is empty, types
 * 51 and 52 open an editable add form. Each builder maps JSON keys to InfoItem rows, setInfoItems
 * writes the rows back under the same keys, and the result intent carries an opera code plus the
 * JSON text. Date rows go through showDateDialog and return in onDateSet with a tag identifying
 * the row.
 */
package com.symetor.ecpmobile.ecp.vc.main.me.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobile.ecp.utils.DialogUtil;
import com.symetor.ecpmobile.ecp.utils.GData;
import com.symetor.ecpmobile.ecp.utils.MyInfoUtil;
import com.symetor.ecpmobile.ecp.vc.main.me.views.info.InfoDetailView;
import com.symetor.ecpmobile.ecp.vc.main.me.views.info.InfoItem;
import com.symetor.ecpmobilecore.BaseFragmentActivity;
import com.symetor.ecpmobilecore.annotation.BundleType;
import com.symetor.ecpmobilecore.annotation.HABundle;
import com.symetor.ecpmobilecore.annotation.HAFindView;
import com.symetor.ecpmobilecore.annotation.HALayout;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.data.WheelCalendar;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 个人信息详情
 */
@HALayout(layout = R.layout.wode_info_detail)
public class InfoDetailActivity extends BaseFragmentActivity implements OnDateSetListener, InfoViewClickListener {
    @HAFindView(Id = R.id.back)
    private ImageButton back;
    @HAFindView(Id = R.id.tv_title)
    private TextView tv_title;
    @HAFindView(Id = R.id.tv_sure)
    private TextView tv_sure;
    @HAFindView(Id = R.id.all_info)
    private LinearLayout all_info;
    @HAFindView(Id = R.id.bt_info)
    private Button bt_info;
    /**
     * Built in onCreate only for the type numbers listed there; for any other type it stays null,
     * which is why every listener and callback checks it before use.
     */
    private InfoDetailView infoDetailView;
    /**
     * Rows passed to infoDetailView.initValue; the values written back on confirm are read from
     * infoDetailView.getValue(), not from this list.
     */
    private List<InfoItem> infoItems;
    /**
     * Year-month pattern used both to format in onDateSet and to parse in showDateDialog, so a
     * value written by the picker parses back to the same month.
     */
    private SimpleDateFormat sf_date_day = new SimpleDateFormat("yyyy.MM");
    //任职经历状态码
    public static final int REQUEST_CLICK_WBTUNIT_CODE = 97;
    public static final int REQUEST_CLICK_NAME_CODE = 98;
    public static final int REQUEST_CLICK_WORK_CODE = 99;
    public static final int REQUEST_CLICK_POSTNAME_CODE = 100;
    //成员状态码
    public static final int REQUEST_CLICK_EDDGR_CODE = 101;
    public static final int REQUEST_CLICK_RELATION_CODE = 102;
    public static final int REQUEST_CLICK_SEX_CODE = 103;
    public static final int REQUEST_CLICK_POST_CODE = 104;
    public static final int REQUEST_CLICK_PLTCLPARTY_CODE = 105;
    // 是否可编辑
    @HABundle(name = "modify", type = BundleType.BOOLEAN)
    private boolean modify;

    /**
     * Selects the row builder and title; it is only compared against literal numbers, in onCreate
     * and in the add-path confirm listener.
     */
    @HABundle(name = "type", type = BundleType.INT)
    private int type;  //类型
    /**
     * Starts as an empty JSON object; if it has no entries when onCreate runs, the add path is
     * taken and it is replaced with a fresh object.
     */
    @HABundle(name = "value", type = BundleType.JSONOBJECT)
    private JSONObject value = new JSONObject();
    /**
     * Built once in onCreate and reused; showDateDialog overwrites its config fields before every
     * show.
     */
    private TimePickerDialog mDialogDate;

    public static final int REQUEST_CLICK_NOTE_CODE = 112; //备注
    //个人学历信息
    public static final int REQUEST_CLICK_STUDY_CODE = 113;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtil.screenShot(this);

        //设置状态栏颜色
        CommHelper.setWindowStatusBarColor(this, getResources().getColor(R.color.headerColor));
        //时间选择器
        mDialogDate = new TimePickerDialog.Builder()
                .setCallBack(this)
                .setCancelStringId("取消")
                .setSureStringId("完成")
                .build();

        // A record with at least one key is an existing entry to view or edit; otherwise the
        // screen becomes an add form.
        if (value.length() > 0) {
            // Types 37 and 38 are the only existing-entry types that can offer deletion; types 55
            // to 65 hide bt_info even when modify is true.
            if (37 == type) {
                //设置标题
                tv_title.setText("简历");
                infoDetailView = new InfoDetailView(this);
                infoDetailView.setmInfoViewClickListener(this);
                infoDetailView.setModify(modify);
                infoItems = new ArrayList<>();
                // The builder appends rows in display order and then numbers them, so initValue
                // receives fully coded items.
                getRmsInfoItems(infoItems, value);
                infoDetailView.initValue(infoItems);
                all_info.addView(infoDetailView);
                if (modify) {
                    bt_info.setText("删除此简历");
                    //删除
                    bt_info.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //弹框
                            DialogUtil.getInstance(InfoDetailActivity.this).showConfirmOrCancel(InfoDetailActivity.this, "是否确认删除？", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Only the positive button deletes; any other button just
                                    // closes the dialog and leaves the screen open.
                                    if (DialogInterface.BUTTON_POSITIVE == which) {
                                        Intent it = new Intent();
                                        // opera 2 marks deletion; the current row values are still
                                        // merged into value so the caller receives the whole
                                        // record including any edits.
                                        it.putExtra("opera", 2);
                                        if (infoDetailView != null && InfoDetailActivity.this.value != null) {
                                            setInfoItems(infoDetailView.getValue(), InfoDetailActivity.this.value);
                                            it.putExtra("value", InfoDetailActivity.this.value.toString());

                                        }
                                        // The result is set before finish so it reaches the
                                        // caller's onActivityResult.
                                        setResult(Activity.RESULT_OK, it);
                                        finish();
                                    }
                                }
                            });

                        }
                    });
                } else {
                    //不能编辑不显示删除按钮
                    bt_info.setVisibility(View.GONE);
                }
            } else if (38 == type) {
                tv_title.setText("家庭成员");
                infoDetailView = new InfoDetailView(this);
                infoDetailView.setmInfoViewClickListener(this);
                infoDetailView.setModify(modify);
                infoItems = new ArrayList<>();
                getFnMbInfoItems(infoItems, value);
                infoDetailView.initValue(infoItems);
                all_info.addView(infoDetailView);
                if (modify) {
                    bt_info.setText("删除此成员");
                    bt_info.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil.getInstance(InfoDetailActivity.this).showConfirmOrCancel(InfoDetailActivity.this, "是否确认删除？", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (DialogInterface.BUTTON_POSITIVE == which) {
                                        Intent it = new Intent();
                                        it.putExtra("opera", 2);
                                        if (infoDetailView != null && InfoDetailActivity.this.value != null) {
                                            setInfoItems(infoDetailView.getValue(), InfoDetailActivity.this.value);
                                            it.putExtra("value", InfoDetailActivity.this.value.toString());

                                        }
                                        setResult(Activity.RESULT_OK, it);
                                        finish();
                                    }
                                }
                            });
                        }
                    });
                } else {
                    //不能编辑则不显示删除
                    bt_info.setVisibility(View.GONE);
                }
            } else if (55 == type) {
                tv_title.setText("专业技术资格");
                infoDetailView = new InfoDetailView(this);
                infoDetailView.setmInfoViewClickListener(this);
                infoDetailView.setModify(modify);
                infoItems = new ArrayList<>();
                getProInfoItems(infoItems, value);
                infoDetailView.initValue(infoItems);
                all_info.addView(infoDetailView);
                // Deletion is not offered for this record kind regardless of modify.
                bt_info.setVisibility(View.GONE);
            } else if (56 == type) {
                tv_title.setText("全日制学位");
                infoDetailView = new InfoDetailView(this);
                infoDetailView.setModify(modify);
                infoDetailView.setmInfoViewClickListener(this);
                infoItems = new ArrayList<>();
                getDegreeInfoItems(infoItems, value);
                infoDetailView.initValue(infoItems);
                all_info.addView(infoDetailView);
                bt_info.setVisibility(View.GONE);
            } else if (57 == type) {
                tv_title.setText("在职学位");
                infoDetailView = new InfoDetailView(this);
                infoDetailView.setmInfoViewClickListener(this);
                infoDetailView.setModify(modify);
                infoItems = new ArrayList<>();
                // Types 56 and 57 share the degree builder and differ only in title.
                getDegreeInfoItems(infoItems, value);
                infoDetailView.initValue(infoItems);
                all_info.addView(infoDetailView);
                bt_info.setVisibility(View.GONE);
            } else if (64 == type) { //全日制学历
                tv_title.setText("全日制学历");
                infoDetailView = new InfoDetailView(this);
                infoDetailView.setmInfoViewClickListener(this);
                infoDetailView.setModify(modify);
                infoItems = new ArrayList<>();
                // Types 64 and 65 share the study builder and differ only in title.
                getStudyInfoItems(infoItems, value);
                infoDetailView.initValue(infoItems);
                all_info.addView(infoDetailView);
                bt_info.setVisibility(View.GONE);
            } else if (65 == type) { //在职学历
                tv_title.setText("在职学历");
                infoDetailView = new InfoDetailView(this);
                infoDetailView.setmInfoViewClickListener(this);
                infoDetailView.setModify(modify);
                infoItems = new ArrayList<>();
                getStudyInfoItems(infoItems, value);
                infoDetailView.initValue(infoItems);
                all_info.addView(infoDetailView);
                bt_info.setVisibility(View.GONE);
            }
            //保存
            if (modify) {
                tv_sure.setVisibility(View.VISIBLE);
                tv_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击确认按钮
                        Intent it = new Intent();
                        // opera 3 marks an update of the existing record.
                        it.putExtra("opera", 3);
                        if (infoDetailView != null && value != null) {
                            setInfoItems(infoDetailView.getValue(), value);
                            it.putExtra("value", value.toString());

                        }
                        setResult(Activity.RESULT_OK, it);
                        finish();
                    }
                });
            }
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            //添加页面
            //设置标题
            value = new JSONObject();
            // Only 51 and 52 build a form; for any other type infoDetailView stays null, so
            // confirming returns opera 0 with no value extra.
            if (51 == type) {
                tv_title.setText("添加简历");
                infoDetailView = new InfoDetailView(this);
                infoDetailView.setmInfoViewClickListener(this);
                // Add forms ignore modify and are always editable.
                infoDetailView.setModify(true);
                infoItems = new ArrayList<>();
                getRmsInfoItems(infoItems, value);
                infoDetailView.initValue(infoItems);
                all_info.addView(infoDetailView);
                bt_info.setVisibility(View.GONE);
            } else if (52 == type) {
                tv_title.setText("添加成员");
                infoDetailView = new InfoDetailView(this);
                infoDetailView.setmInfoViewClickListener(this);
                infoDetailView.setModify(true);
                infoItems = new ArrayList<>();
                getFnMbInfoItems(infoItems, value);
                infoDetailView.initValue(infoItems);
                all_info.addView(infoDetailView);
                bt_info.setVisibility(View.GONE);
            }
            tv_sure.setVisibility(View.VISIBLE);
            tv_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击确认按钮
                    Intent it = new Intent();
                    // opera 0 marks a new record.
                    it.putExtra("opera", 0);
                    if (infoDetailView != null && value != null) {
                        setInfoItems(infoDetailView.getValue(), value);
                        it.putExtra("value", value.toString());

                    }
                    // Validation runs after value has been filled from the rows; on failure a
                    // toast shows and the screen stays open, and the next tap rebuilds value and
                    // the extra from the current rows.
                    if (51 == type) {
                        if (!judgeRms(value)) {
                            return;
                        }
                    } else if (52 == type) {
                        if (!judgeFmMb(value)) {
                            return;
                        }
                    }
                    setResult(Activity.RESULT_OK, it);
                    finish();
                }
            });
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        //加水印
        MyInfoUtil.setWaterMarkTextBg(all_info,this, GData.getUserName(),GData.getUserId());
    }


    /**
     * Copies each row's value into value under the row's content key, overwriting keys already
     * present and adding missing ones; type 0 rows carry no key and are skipped. Example: a row
     * with content "name" and value "X" leaves value holding name = "X" whether or not that key
     * existed before.
     */
    private void setInfoItems(List<InfoItem> list, JSONObject value) {
        for (int i = 0; i < list.size(); i++) {
            InfoItem infoItem = list.get(i);
            if (infoItem.getType() != 0) {
                value.put(infoItem.getContent(), infoItem.getValue());
            }
        }
    }

    /**
     * 要显示的个人信息组件
     *
     * @param items
     * @param name    表头显示名
     * @param value   内容
     * @param type    当前holder类型
     * @param content 对应json中key
     */
    private void getInfoItem(List<InfoItem> items, String name, String value, int type, String content) {
        // Items are appended in call order, which is the display order; the code field is filled
        // later by setInfoCode.
        InfoItem infoItem = new InfoItem();
        infoItem.setType(type);
        infoItem.setValue(value);
        infoItem.setContent(content);
        infoItem.setName(name);

        items.add(infoItem);
    }

    /**
     * 为所有的信息组件添加角标
     */
    private void setInfoCode(List<InfoItem> infoItems) {
        // Numbers rows from 1 in list order; the seven family rows, for example, get codes 1 to 7.
        int i = 0;
        for (InfoItem infoItem : infoItems) {
            infoItem.setCode(++i);
        }
    }

    /**
     * 工作经历信息组件
     */
    private void getRmsInfoItems(List<InfoItem> items, JSONObject value) {
        // optString yields an empty string for a missing key, so an empty JSON object produces a
        // blank form. The first two rows have no title: a type 3 row bound to curFlag and a
        // keyless type 0 row with a fixed value that is never written back.
        getInfoItem(items, null, value.optString("curFlag"), 3, "curFlag");
        getInfoItem(items, null, "10", 0, null);
        getInfoItem(items, "起始时间", MyInfoUtil.getTime_str(value.optString("startTm"), null), 4, "startTm");
        getInfoItem(items, "终止时间", MyInfoUtil.getTime_str(value.optString("endTm"), "endTm"), 4, "endTm");
        getInfoItem(items, "所在单位", value.optString("wbtUnit"), 1, "wbtUnit");
        getInfoItem(items, "从事工作", value.optString("work"), 1, "work");
        getInfoItem(items, "职务名称", value.optString("postName"), 1, "postName");
        setInfoCode(items);
    }

    /**
     * 判断简历（任职经历）
     *
     * @param value
     * @return
     */
    private boolean judgeRms(JSONObject value) {
        // Only startTm is required for a new résumé entry; every other field may be left blank.
        if ("".equals(value.optString("startTm"))) {
            showToast("请选择起始时间");
            return false;
        }
        return true;
    }

    /**
     * 家庭成员信息组件
     */
    private void getFnMbInfoItems(List<InfoItem> items, JSONObject value) {
        // Family rows have no flag row or keyless row, so every row here is bound to a key and
        // written back.
        getInfoItem(items, "关系", value.optString("relation"), 2, "relation");
        getInfoItem(items, "姓名", value.optString("name"), 1, "name");
        getInfoItem(items, "性别", value.optString("sex"), 2, "sex");
        getInfoItem(items, "出生日期", MyInfoUtil.getTime_str(value.optString("birth"), null), 4, "birth");
        getInfoItem(items, "政治面貌", value.optString("pltclParty"), 2, "pltclParty");
        getInfoItem(items, "工作单位及职务", value.optString("wbtUnit"), 1, "wbtUnit");
        getInfoItem(items, "学历", value.optString("edDgr"), 2, "edDgr");
        setInfoCode(items);
    }

    //专业技术资格
    private void getProInfoItems(List<InfoItem> items, JSONObject value) {
        // Unlike the résumé and family builders, the date value here is used as stored rather than
        // passed through getTime_str; the study and degree builders do the same.
        getInfoItem(items, null, value.optString("proCurFlag"), 3, "proCurFlag");
        getInfoItem(items, null, "10", 0, null);
        getInfoItem(items, "专业技术资格", value.optString("proTechnic"), 1, "proTechnic");
        getInfoItem(items, "取得资格途径", value.optString("proWay"), 1, "proWay");
        getInfoItem(items, "资格授予单位", value.optString("proUnit"), 1, "proUnit");
        getInfoItem(items, "取得资格时间", value.optString("proTime"), 4, "proTime");
        getInfoItem(items, "资格证书编号", value.optString("proNo"), 1, "proNo");
        setInfoCode(items);
    }

    /**
     * 个人学历信息
     *
     * @param items
     * @param value
     */
    private void getStudyInfoItems(List<InfoItem> items, JSONObject value) {
        getInfoItem(items, null, value.optString("studyCurFlag"), 3, "studyCurFlag");
        getInfoItem(items, null, "10", 0, null);
        getInfoItem(items, "学历", value.optString("studyXl"), 1, "studyXl");
        getInfoItem(items, "文化程度", value.optString("studyWhcd"), 1, "studyWhcd");
        getInfoItem(items, "专业名称", value.optString("studyZymc"), 1, "studyZymc");
        getInfoItem(items, "入学时间", value.optString("studyRxsj"), 4, "studyRxsj");
        getInfoItem(items, "学习形式", value.optString("studyXxxs"), 1, "studyXxxs");
        getInfoItem(items, "学制", value.optString("studyXz"), 1, "studyXz");
        getInfoItem(items, "毕业时间", value.optString("studyBysj"), 4, "studyBysj");
        getInfoItem(items, "毕业学校", value.optString("studyByxx"), 1, "studyByxx");
        getInfoItem(items, "学校性质", value.optString("studyXxxz"), 1, "studyXxxz");
        setInfoCode(items);
    }

    //(全日制/在职)学位
    private void getDegreeInfoItems(List<InfoItem> items, JSONObject value) {
        getInfoItem(items, null, value.optString("degreeCurFlag"), 3, "degreeCurFlag");
        getInfoItem(items, null, "10", 0, null);
        getInfoItem(items, "学位", value.optString("degreeXw"), 1, "degreeXw");
        getInfoItem(items, "学位授予时间", value.optString("degreeXwTm"), 4, "degreeXwTm");
        getInfoItem(items, "学位授予单位", value.optString("degreeXwDw"), 1, "degreeXwDw");
        getInfoItem(items, "学位授予国家", value.optString("degreeXwGj"), 1, "degreeXwGj");
        getInfoItem(items, "学习形式", value.optString("degreeXxxs"), 1, "degreeXxxs");
        getInfoItem(items, "专业名称", value.optString("degreeZymc"), 1, "degreeZymc");
        setInfoCode(items);
    }

    /**
     * 判断家庭成员
     *
     * @param value
     * @return
     */
    private boolean judgeFmMb(JSONObject value) {
        // relation is checked before name, so when both are blank only the relation prompt
        // appears.
        if ("".equals(value.optString("relation"))) {
            showToast("请选择与本人关系");
            return false;
        } else if ("".equals(value.optString("name"))) {
            showToast("请填写姓名");
            return false;
        }
        return true;
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every request code and result unchanged to the view; when no view was built for
        // this type the result is dropped.
        if (null != infoDetailView)
            infoDetailView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // Formats the picked time as a four-digit year, a dot and a two-digit month, then hands it
        // to the view along with the tag stored by showDateDialog so the matching row is updated.
        String text = sf_date_day.format(new Date(millseconds));
        if (null != infoDetailView)
            infoDetailView.setViewDate(timePickerView.getmPickerConfig().mTag, text);
    }

    @Override
    public void showDateDialog(String mTitleString, String mTag, String mTime) {
        try {
            // Each call resets the shared dialog's mode, title and tag, so the tag read in
            // onDateSet belongs to the most recent call.
            mDialogDate.getmPickerConfig().mType = Type.YEAR_MONTH;
            mDialogDate.getmPickerConfig().mTitleString = mTitleString;
            mDialogDate.getmPickerConfig().mTag = mTag;
            // The picker opens on the row's current month; an empty or non-matching string throws
            // ParseException and the picker falls back to the current time.
            mDialogDate.getmPickerConfig().mCurrentCalendar = new WheelCalendar(sf_date_day.parse(mTime).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            mDialogDate.getmPickerConfig().mCurrentCalendar = new WheelCalendar(System.currentTimeMillis());
        }
        mDialogDate.show(getSupportFragmentManager(), "year_month");
    }
}
