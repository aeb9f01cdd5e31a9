/*
 * Shows one person's detail screen. The bundle-injected ids are used to fetch a record through
 * CCBNet on an HTask, and a main-thread follow-up task parses BUS_DATA and fills the screen. The
 * screen gets base-info rows, work and education timelines sorted by start date, relation rows and
 * then a watermark. A null or rejected reply shows a confirm dialog that closes the activity.
 * InfoDBHelper is opened in init and closed in onDestroy. Clicks open the full-info screen or the
 * header image screen.
 */
package com.symetor.ecpmobile.ecp.vc.business.contact;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.CCBNet;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobile.ecp.utils.DialogUtil;
import com.symetor.ecpmobile.ecp.utils.GData;
import com.symetor.ecpmobile.ecp.utils.MyInfoUtil;
import com.symetor.ecpmobile.ecp.vc.main.HeaderImageActivity;
import com.symetor.ecpmobile.ecp.vc.main.util.MainUtils;
import com.symetor.ecpmobilecore.BaseActivity;
import com.symetor.ecpmobilecore.annotation.BundleType;
import com.symetor.ecpmobilecore.annotation.HABundle;
import com.symetor.ecpmobilecore.annotation.HAFindView;
import com.symetor.ecpmobilecore.annotation.HALayout;
import com.symetor.ecpmobilecore.annotation.HASetListener;
import com.symetor.ecpmobilecore.db.InfoDBHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.thread.HTask;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.IntentHelper;
import com.symetor.ecpmobilecore.views.AsyncImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 任务描述：通讯录详情
 */

@HALayout(layout = R.layout.person_info_all)
public class ContactDetailInfoVC extends BaseActivity implements View.OnClickListener {
    /**
     * HASetListener wires clicks on this view to onClick, as it does for photo and allView.
     */
    @HASetListener(Id = R.id.back)
    private ImageView back;

    /**
     * The key sent to the detail query; it is forwarded to the full-info screen and passed to
     * HeaderImageActivity under the name "empId".
     */
    @HABundle(name = "rlzyId", type = BundleType.STRING)
    private String rlzyId;
    @HABundle(name = "empId", type = BundleType.STRING)
    private String empId;
    @HABundle(name = "empName", type = BundleType.STRING)
    private String empName;
    @HABundle(name = "photoUrl", type = BundleType.STRING)
    private String photoUrl;
    @HASetListener(Id = R.id.photo)
    private AsyncImageView photo;
    @HAFindView(Id = R.id.name)
    private TextView name;
    @HAFindView(Id = R.id.number)
    private TextView number;
    /**
     * Only "1" shows the full-info link; any other value, null included, hides it. INVISIBLE keeps
     * its space in the layout.
     */
    @HABundle(name = "detailFlag", type = BundleType.STRING)
    private String detailFlag;
    @HASetListener(Id = R.id.tv_allinfo)
    private TextView allView;
    @HAFindView(Id = R.id.all_info)
    private LinearLayout all_info;
    @HAFindView(Id = R.id.base_info)
    private LinearLayout base_info;
    @HAFindView(Id = R.id.job_info)
    private LinearLayout job_info;
    @HAFindView(Id = R.id.edu_info)
    private LinearLayout edu_info;
    @HAFindView(Id = R.id.edu_title)
    private TextView edu_title;
    @HAFindView(Id = R.id.job_title)
    private TextView job_title;
    @HAFindView(Id = R.id.guanxi_title)
    private TextView guanxi_title;
    @HAFindView(Id = R.id.guanxi_info)
    private LinearLayout guanxi_info;

    /**
     * Record parsed from the reply's BUS_DATA; setAll_info reads every field from it.
     */
    private JSONObject wodeData;

    @Override
    protected void init() {
        CommonUtil.screenShot(this);
        CommHelper.setWindowStatusBarColor(this, getResources().getColor(R.color.headerColor));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // "1".equals is used so that a missing bundle value gives false instead of throwing.
        if ("1".equals(detailFlag)) {
            allView.setVisibility(View.VISIBLE);
        } else {
            allView.setVisibility(View.INVISIBLE);
        }
        // Paired with closeDB in onDestroy, so the database stays open for the whole life of the
        // activity.
        InfoDBHelper.instance.openDB();
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        InfoDBHelper.instance.closeDB();
    }

    private void getData() {
        // Dismissed at the start of the follow-up task, so it closes on success and on failure
        // alike.
        MainUtils.showLoadingDialog(ContactDetailInfoVC.this, null);
        new HTask() {

            @Override
            public Object doTask(Object param) {
                // The JSONObject returned here is the param that the main-thread follow-up task
                // casts and checks.
                JSONObject resultJson = CCBNet.getA0862A013(GData.getUserId(), rlzyId, GData.getOrgCode());
                return resultJson;
            }
        }.addTaskAfter(new HTask() {
            @Override
            public Object doTask(Object param) {
                MainUtils.dismissLoadingDialog();
                if (param == null) {
                    dealNoData("查询数据失败，请稍候重试");
                    return null;
                }
                JSONObject jo = null;
                if (param != null) {
                    jo = (JSONObject) param;
                    // BUS_DATA is parsed only when MainUtils.is12zero accepts the reply; otherwise
                    // the failure dialog is shown.
                    if (MainUtils.is12zero(jo)) {
                        // BUS_DATA arrives as JSON text and is parsed a second time into an
                        // object.
                        wodeData = new JSONObject(jo.optString("BUS_DATA"));
                        setAll_info();
                    } else {
                        dealNoData("查询数据失败，请稍候重试");
                    }
                } else {
                    dealNoData("查询数据失败，请稍候重试");
                }
                return null;
            }

        }.setMainThread(true)).exe();

    }

    /**
     * The dialog's only button finishes the activity, so a failed load leaves no empty screen
     * behind.
     */
    private void dealNoData(String text) {
        DialogUtil.getInstance(this).showConfirmDialog(this, "提示", text, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }

    private void setAll_info() {
        // The placeholder image depends on the sex name returned by MyInfoUtil; anything other
        // than "男", empty included, gets the female placeholder.
        if ("男".equalsIgnoreCase(MyInfoUtil.get_Info_Name(wodeData.optString("sex")))) {
            photo.setImageUrl(MainUtils.getRLZYUrl(wodeData.optString("imgUrl")), R.drawable.wo_photo_male);
        } else {
            photo.setImageUrl(MainUtils.getRLZYUrl(wodeData.optString("imgUrl")), R.drawable.wo_photo_female);
        }
        name.setText(wodeData.optString("empName"));
        // Uses the bundle's empId, not a value from the reply.
        number.setText("员工编号: " + empId);

        //基本信息
        addBaseView("性        别:", MyInfoUtil.get_Info_Name(wodeData.optString("sex")));
        // An empty age means the birth year could not be worked out, so the row shows the date
        // alone.
        String age = get_Age(wodeData.optString("birth"));
        if (!"".equals(age)) {
            addBaseView("出生日期:", MyInfoUtil.getTime_str(wodeData.optString("birth"), null)
                    + "  (" + age + "岁)");
        } else {
            addBaseView("出生日期:", MyInfoUtil.getTime_str(wodeData.optString("birth"), null));
        }

        addBaseView("所在机构:", wodeData.optString("orgName"));
        addBaseView("所在部门:", wodeData.optString("deptName"));

        // The same pattern repeats below: a date is added in parentheses only when non-empty,
        // giving "postName  (postDt)" or "postName" alone.
        if (!"".equals(wodeData.optString("postDt"))) {
            addBaseView("现任职务:", wodeData.optString("postName") + "  (" + wodeData.optString("postDt") + ")");
        } else {
            addBaseView("现任职务:", wodeData.optString("postName"));
        }
        if (!"".equals(wodeData.optString("levelDt"))) {
            addBaseView("职务等级:", wodeData.optString("level") + "  (" + wodeData.optString("levelDt") + ")");
        } else {
            addBaseView("职务等级:", wodeData.optString("level"));
        }

        if (!"".equals(wodeData.optString("joinPartyDt"))) {
            addBaseView("政治面貌:", wodeData.optString("pltclParty") + "  (" + wodeData.optString("joinPartyDt") + ")");
        } else {
            addBaseView("政治面貌:", wodeData.optString("pltclParty"));
        }

        addBaseView("学历(全日制):", wodeData.optString("studyRecord"));
        addBaseView("学历(在    职):", wodeData.optString("inServEduNm"));

        if (!"".equals(wodeData.optString("proTm"))) {
            addBaseView("技术资格:", wodeData.optString("proTechnic") + "  (" + wodeData.optString("proTm") + ")");
        } else {
            addBaseView("技术资格:", wodeData.optString("proTechnic"));
        }

        addBaseView("民        族:", wodeData.optString("nation"));
        addBaseView("身份证号:", wodeData.optString("crdNo"));
        addBaseView("家庭住址:", wodeData.optString("addr"));

        //工作经历
        JSONArray jar = wodeData.optJSONArray("workExpLst");
        // Entries are sorted by beginDate before rows are built, so the first row is also the one
        // whose top indicator is hidden.
        MyInfoUtil.sortListByTime(jar, "beginDate");
        if (jar != null) {
            // The section title is shown only when at least one entry exists.
            if (jar.length() > 0) {
                job_title.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < jar.length(); i++) {
                addJob_View(i, jar.getJSONObject(i));
            }
        }

        //教育经历
        JSONArray jar2 = wodeData.optJSONArray("educationList");
        // Sorted by a004015, the same field addEdu_View shows as the start of the time range.
        MyInfoUtil.sortListByTime(jar2, "a004015");
        if (jar2 != null) {
            if (jar2.length() > 0) {
                edu_title.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < jar2.length(); i++) {
                addEdu_View(i, jar2.getJSONObject(i));
            }
        }

        //关系信息
        JSONArray jar3 = wodeData.optJSONArray("a079List");
        // Relation entries are not sorted and appear in the order the reply lists them.
        if (jar3 != null) {
            if (jar3.length() > 0) {
                guanxi_title.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < jar3.length(); i++) {
                addRelation_View(jar3.getJSONObject(i));
            }
        }
        // The watermark is added only after all rows exist.
        MyInfoUtil.setWaterMarkTextBg(all_info, this, GData.getUserName(), GData.getUserId());
    }

    /**
     * Rows are sized full width, with a height given in dp and converted to pixels for this
     * screen's density.
     */
    private void setViewHeight(View v, float size) {
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                CommHelper.dip2px(ContactDetailInfoVC.this, size));
        v.setLayoutParams(p);
    }

    //添加基本信息
    private void addBaseView(String key, String value) {
        LayoutInflater inflater = LayoutInflater.from(ContactDetailInfoVC.this);
        // With a null parent the layout's root parameters are dropped, so setViewHeight supplies
        // them, giving a 40 dp row.
        View view = inflater.inflate(R.layout.item_person_info1, null);
        setViewHeight(view, 40);
        ((TextView) view.findViewById(R.id.info_name)).setText(key);
        ((TextView) view.findViewById(R.id.info_value)).setText(value);
        base_info.addView(view);
    }

    //添加工作信息
    private void addJob_View(int position, JSONObject item) {
        LayoutInflater inflater = LayoutInflater.from(ContactDetailInfoVC.this);
        View view = inflater.inflate(R.layout.item_person_info2, null);
        // The first timeline entry hides its top indicator; the same is done in addEdu_View.
        if (position == 0) {
            view.findViewById(R.id.top_indic).setVisibility(View.INVISIBLE);
        }
        ((TextView) view.findViewById(R.id.menu_time)).setText(MyInfoUtil.getTime_str(item.optString("beginDate"), null)
                + "-" + MyInfoUtil.getTime_str(item.optString("endDate"), "endDate"));
        ((TextView) view.findViewById(R.id.menu_address)).setText(item.optString("resumeUnit"));
        ((TextView) view.findViewById(R.id.menu_job)).setText(item.optString("resumeDuty"));
        job_info.addView(view);
    }

    //添加教育经历
    private void addEdu_View(int position, JSONObject item) {
        LayoutInflater inflater = LayoutInflater.from(ContactDetailInfoVC.this);
        View view = inflater.inflate(R.layout.item_person_info2, null);
        if (position == 0) {
            view.findViewById(R.id.top_indic).setVisibility(View.INVISIBLE);
        }
        ((TextView) view.findViewById(R.id.menu_time)).setText(MyInfoUtil.getTime_str(item.optString("a004015"), null)
                + "-" + MyInfoUtil.getTime_str(item.optString("a004030"), "a004030"));
        ((TextView) view.findViewById(R.id.menu_address)).setText(item.optString("a004035") + " " + item.optString("a004012"));
        // The qualifier name is added in parentheses only when a004020Name is non-empty.
        if (!"".equals(item.optString("a004020Name"))) {
            ((TextView) view.findViewById(R.id.menu_job)).setText(item.optString("a004005Name")
                    + "  (" + item.optString("a004020Name") + ")");
        } else {
            ((TextView) view.findViewById(R.id.menu_job)).setText(item.optString("a004005Name"));
        }
        edu_info.addView(view);
    }

    //添加关系信息
    private void addRelation_View(JSONObject item) {
        LayoutInflater inflater = LayoutInflater.from(ContactDetailInfoVC.this);
        View view = inflater.inflate(R.layout.item_person_info3, null);
        ((TextView) view.findViewById(R.id.relation)).setText(item.optString("a079010Name"));
        ((TextView) view.findViewById(R.id.menu_name)).setText(item.optString("a079005"));
        // Collects only the non-empty fields, in a fixed order; the birth date gets the suffix 出生.
        List<String> lst = new ArrayList<>();
        if (!"".equals(item.optString("a079201Name"))) {
            lst.add(item.optString("a079201Name"));
        }
        if (!"".equals(item.optString("a079015"))) {
            lst.add(MyInfoUtil.getTime_str(item.optString("a079015"), null) + "出生");
        }
        if (!"".equals(item.optString("a079025Name"))) {
            lst.add(item.optString("a079025Name"));
        }
        if (!"".equals(item.optString("a079020"))) {
            lst.add(item.optString("a079020"));
        }
        if (!"".equals(item.optString("a079205Name"))) {
            lst.add(item.optString("a079205Name"));
        }

        // Joins with commas and no trailing comma: three items A, B and C give "A,B,C", and an
        // empty list gives "".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lst.size(); i++) {
            if (i < lst.size() - 1) {
                sb.append(lst.get(i));
                sb.append(",");
            } else {
                sb.append(lst.get(i));
            }
        }
        ((TextView) view.findViewById(R.id.menu_job)).setText(sb.toString());
        guanxi_info.addView(view);
    }

    //算出年龄
    private String get_Age(String text) {
        // Takes the text before the first "-" as the birth year and returns the current year minus
        // it. Month and day are ignored, so "Y-M-D" gives currentYear − Y. A non-numeric or empty
        // year throws and is caught, and a result of 0 or less also gives "".
        if (text == null) {
            return "";
        }
        try {
            String sub = text.split("-")[0];
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int result = year - Integer.parseInt(sub);
            if (result > 0) {
                return result + "";
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id to the three click targets wired by the annotations above.
        int vid = v.getId();
        if (vid == R.id.back) {
            finish();
        } else if (vid == R.id.tv_allinfo) {
            // Forwards the same bundle keys this activity reads and opens the next screen by its
            // name.
            Bundle bn = new Bundle();
            bn.putString("rlzyId", rlzyId);
            bn.putString("empId", empId);
            bn.putString("empName", empName);
            bn.putString("detailFlag", detailFlag);
            IntentHelper.startIntent2Activity(this, "ContactDetail2VC", bn);
        } else if(vid == R.id.photo){
            // Passes rlzyId under the key "empId", and the bundle's photoUrl instead of the imgUrl
            // from the reply.
            Intent intent = new Intent(this , HeaderImageActivity.class);
            intent.putExtra("empId",rlzyId);
            intent.putExtra("imgUrl",photoUrl);
            startActivity(intent);
        }
    }
}
