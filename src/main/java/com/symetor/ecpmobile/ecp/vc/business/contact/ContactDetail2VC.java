/*
 * Shows one employee's profile as a long scrolling page. The page has an image carousel, sections
 * filled from four chained detail requests, and at the end four report pages in WebViews. init
 * starts the carousel image request and the detail chain; in the chain, each response is parsed on
 * the main thread, masked with the dataAuthSet field list, and then the next part is requested.
 * The loading dialog closes after part four or when any part returns null. As sections fill,
 * catalogueData gains top-level entries and child entries that the catalog popup uses to jump to
 * title views, and photo taps lazily fetch image lists before opening a photo viewer.
 */
package com.symetor.ecpmobile.ecp.vc.business.contact;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.adapter.AchievementAdapter;
import com.symetor.ecpmobile.ecp.adapter.AuditAdapter;
import com.symetor.ecpmobile.ecp.adapter.EduExperienceAdapter;
import com.symetor.ecpmobile.ecp.adapter.EvaluationResultAdapter;
import com.symetor.ecpmobile.ecp.adapter.FamilyAdapter;
import com.symetor.ecpmobile.ecp.adapter.InterestAdapter;
import com.symetor.ecpmobile.ecp.adapter.JobSummarytAdapter;
import com.symetor.ecpmobile.ecp.adapter.LanguageAdapter;
import com.symetor.ecpmobile.ecp.adapter.OtherWorkAdapter;
import com.symetor.ecpmobile.ecp.adapter.PaperAdapter;
import com.symetor.ecpmobile.ecp.adapter.Professional2Adapter;
import com.symetor.ecpmobile.ecp.adapter.ProfessionalAdapter;
import com.symetor.ecpmobile.ecp.adapter.RenMianAdapter;
import com.symetor.ecpmobile.ecp.adapter.ReviewDataAdapter;
import com.symetor.ecpmobile.ecp.adapter.RewardInfoAdapter;
import com.symetor.ecpmobile.ecp.adapter.TrackRecordAdapter;
import com.symetor.ecpmobile.ecp.adapter.Train0Adapter;
import com.symetor.ecpmobile.ecp.adapter.Train1Adapter;
import com.symetor.ecpmobile.ecp.pop.CatalogWindow;
import com.symetor.ecpmobile.ecp.utils.CCBNet;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobile.ecp.utils.DialogUtil;
import com.symetor.ecpmobile.ecp.utils.GData;
import com.symetor.ecpmobile.ecp.utils.MyInfoUtil;
import com.symetor.ecpmobile.ecp.vc.main.util.MainUtils;
import com.symetor.ecpmobile.ecp.views.AdWidget;
import com.symetor.ecpmobile.ecp.views.utils.DashlineItemDivider;
import com.symetor.ecpmobilecore.BaseActivity;
import com.symetor.ecpmobilecore.annotation.BundleType;
import com.symetor.ecpmobilecore.annotation.HABundle;
import com.symetor.ecpmobilecore.annotation.HAFindView;
import com.symetor.ecpmobilecore.annotation.HAInstanceState;
import com.symetor.ecpmobilecore.annotation.HALayout;
import com.symetor.ecpmobilecore.annotation.HASetListener;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.thread.HTask;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.IntentHelper;
import com.symetor.ecpmobilecore.views.AsyncImageView;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Activity whose views and launch extras are bound through the HA annotations. onClick handles the
 * id of each field marked HASetListener. It also serves as the carousel's item listener and as the
 * item listener handed to several section adapters.
 */
@HALayout(layout = R.layout.activity_contact_detail2)
public class ContactDetail2VC extends BaseActivity implements View.OnClickListener,
        AdWidget.OnItemClickListener, ContacctItemClickListener {
    @HASetListener(Id = R.id.back)
    private View back;
    @HAFindView(Id = R.id.title)
    private TextView tvTitle;
    @HASetListener(Id = R.id.tv_base_view)
    private TextView baseView;
    @HAFindView(Id = R.id.ad)
    private AdWidget ad;
    @HAFindView(Id = R.id.tv_detail)
    private TextView tvDetail;
    @HAFindView(Id = R.id.rc_track_record)
    private RecyclerView rcTrackRecord;
    @HAFindView(Id = R.id.rc_other_work)
    private RecyclerView rcOtherWork;
    /**
     * rcAchievement and rcJobSummary are both filled from the same performanceInfoList, so they
     * appear or hide together.
     */
    @HAFindView(Id = R.id.rc_achievement)
    private RecyclerView rcAchievement;
    @HAFindView(Id = R.id.rc_job_summary)
    private RecyclerView rcJobSummary;
    /**
     * Reward and punishment lists share the single rewardinfo_title header, which shows when
     * either list has items.
     */
    @HAFindView(Id = R.id.rewardinfo)
    private RecyclerView rewardinfo;
    @HAFindView(Id = R.id.punishmentinfo)
    private RecyclerView punishmentinfo;
    /**
     * welfare_more is shown only when salary details exist, and tapping it only shows a toast.
     */
    @HASetListener(Id = R.id.welfare_more)
    private View welfare_more;
    @HAFindView(Id = R.id.welfate_time)
    private TextView welfate_time;
    @HAFindView(Id = R.id.welfate_info)
    private TextView welfate_info;
    @HAFindView(Id = R.id.welfare_piechart)
    private PieChart welfare_piechart;
    /**
     * Holds the legend rows that customizeLegend builds in place of the chart's own legend.
     */
    @HAFindView(Id = R.id.welfare_piechart_legend)
    private LinearLayout welfare_piechart_legend;
    @HAFindView(Id = R.id.interest)
    private RecyclerView interest;
    @HAFindView(Id = R.id.family)
    private RecyclerView family;
    @HAFindView(Id = R.id.renmian)
    private RecyclerView renmian;
    @HAFindView(Id = R.id.audit)
    private RecyclerView audit;
    @HAFindView(Id = R.id.eduExperience)
    private RecyclerView eduExperience;
    @HAFindView(Id = R.id.train0)
    private RecyclerView train0;
    @HAFindView(Id = R.id.train1)
    private RecyclerView train1;
    @HAFindView(Id = R.id.professional)
    private RecyclerView professional;
    @HAFindView(Id = R.id.professional2)
    private RecyclerView professional2;
    @HAFindView(Id = R.id.paper)
    private RecyclerView paper;
    @HAFindView(Id = R.id.language)
    private RecyclerView language;
    /**
     * container and sc are handed to CatalogWindow so the popup can scroll the page to a catalog
     * entry's title view.
     */
    @HAFindView(Id = R.id.container)
    private LinearLayout container;
    @HAFindView(Id = R.id.sc)
    private ScrollView sc;
    @HASetListener(Id = R.id.bt_catalog)
    private ImageButton btCatalog;
    /**
     * doWhat, doHow and learnWhat supply the view ids stored in catalogueData for top-level
     * categories; learnWhat serves as the target for two of them.
     */
    @HAFindView(Id = R.id.doWhat)
    private View doWhat;
    @HAFindView(Id = R.id.doHow)
    private View doHow;
    @HAFindView(Id = R.id.learnWhat)
    private TextView learnWhat;
    @HAFindView(Id = R.id.powerHow)
    private View powerHow;
    @HASetListener(Id = R.id.bt_top)
    private ImageButton bt_top;
    /**
     * all_info receives the user watermark in init.
     */
    @HAFindView(Id = R.id.all_info)
    private View all_info;
    /**
     * Photo badge for the work history section; dealPicInfoMap makes it visible, and a tap opens
     * the viewer as type 1.
     */
    @HASetListener(Id = R.id.rc_track_record_pic)
    private View rc_track_record_pic;
    @HAFindView(Id = R.id.rc_track_record_title)
    private View rc_track_record_title;

    @HAFindView(Id = R.id.rc_achievement_title)
    private View rc_achievement_title;
    /**
     * rc_achievement_title2 is only ever hidden, when there is no performance data.
     */
    @HAFindView(Id = R.id.rc_achievement_title2)
    private View rc_achievement_title2;
    @HAFindView(Id = R.id.rc_job_summary_title)
    private View rc_job_summary_title;
    @HAFindView(Id = R.id.rewardinfo_title)
    private View rewardinfo_title;

    @HAFindView(Id = R.id.audit_title)
    private View audit_title;

    @HAFindView(Id = R.id.eduExperience_title)
    private View eduExperience_title;

    @HAFindView(Id = R.id.train0_title)
    private View train0_title;

    @HAFindView(Id = R.id.train1_title)
    private View train1_title;

    @HAFindView(Id = R.id.professional_title)
    private View professional_title;

    @HAFindView(Id = R.id.professional2_title)
    private View professional2_title;

    @HAFindView(Id = R.id.paper_title)
    private View paper_title;

    @HAFindView(Id = R.id.language_title)
    private View language_title;

    @HAFindView(Id = R.id.interest_title)
    private View interest_title;

    @HAFindView(Id = R.id.family_title)
    private View family_title;

    @HAFindView(Id = R.id.renmian_title)
    private View renmian_title;

    @HAFindView(Id = R.id.rc_other_work_title)
    private View rc_other_work_title;
    @HAFindView(Id = R.id.evaluation_result)
    private RecyclerView evaluation_result;
    @HAFindView(Id = R.id.evaluation_result_title)
    private View evaluation_result_title;
    @HAFindView(Id = R.id.reviewData)
    private RecyclerView reviewData;
    @HAFindView(Id = R.id.reviewData_title)
    private View reviewData_title;

    /**
     * eduExperience_pic, interest_pic and family_pic are photo badges like rc_track_record_pic,
     * opening viewer types 2, 3 and 4.
     */
    @HASetListener(Id = R.id.eduExperience_pic)
    private View eduExperience_pic;
    @HAFindView(Id = R.id.eduExperience_pic_pic)
    private AsyncImageView eduExperience_pic_pic;
    @HAFindView(Id = R.id.eduExperience_pic_num)
    private TextView eduExperience_pic_num;

    @HASetListener(Id = R.id.interest_pic)
    private View interest_pic;
    @HAFindView(Id = R.id.interest_pic_pic)
    private AsyncImageView interest_pic_pic;
    @HAFindView(Id = R.id.interest_pic_num)
    private TextView interest_pic_num;

    @HASetListener(Id = R.id.family_pic)
    private View family_pic;
    @HAFindView(Id = R.id.family_pic_pic)
    private AsyncImageView family_pic_pic;
    @HAFindView(Id = R.id.family_pic_num)
    private TextView family_pic_num;

    @HAFindView(Id = R.id.rc_track_record_pic_pic)
    private AsyncImageView rc_track_record_pic_pic;
    @HAFindView(Id = R.id.rc_track_record_pic_num)
    private TextView rc_track_record_pic_num;

    /**
     * Per-section photo summaries from part three, keyed workExpPic, educationPic,
     * specialInterestPic and familyLifePic, each with rdcCoverImg and picCount.
     */
    @HAInstanceState(name = "picInfoMap", type = BundleType.JSONOBJECT)
    private JSONObject picInfoMap;
    /**
     * The ids and name start empty and are filled from the launching Bundle through HABundle;
     * empId and rlzyId select the person in every request.
     */
    @HABundle(name = "empId", type = BundleType.STRING)
    private String empId = "";
    @HABundle(name = "rlzyId", type = BundleType.STRING)
    private String rlzyId = "";
    @HABundle(name = "empName", type = BundleType.STRING)
    private String empName = "";
    @HABundle(name = "orgCode", type = BundleType.STRING)
    private String orgCode = "";

    /**
     * Image lists for the photo viewer. A null list means it has not been fetched yet, or the
     * fetch failed, so dealPic2Look fetches again only while the list is null.
     */
    @HAInstanceState(name = "picdata_basic", type = BundleType.JSONARRAY)
    private JSONArray pic_data_basic;

    @HAInstanceState(name = "picdata_workExp", type = BundleType.JSONARRAY)
    private JSONArray pic_data_workExp;

    @HAInstanceState(name = "picdata_education", type = BundleType.JSONARRAY)
    private JSONArray pic_data_education;

    @HAInstanceState(name = "picdata_specialInterest", type = BundleType.JSONARRAY)
    private JSONArray pic_data_specialInterest;

    @HAInstanceState(name = "picdata_family", type = BundleType.JSONARRAY)
    private JSONArray pic_data_family;

    @HAFindView(Id = R.id.welfare_eara)
    private View welfare_eara;

    /**
     * Created on the first catalog tap and reused afterwards; onBackPressed dismisses it first.
     */
    private CatalogWindow catalogWindow;

    /**
     * Each list gets its own vertical, non-reversed manager. Auto-measure lets a RecyclerView
     * inside the ScrollView size itself to all of its items.
     */
    private LinearLayoutManager getAutoMeasureEnabledLinearLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setAutoMeasureEnabled(true);
        return linearLayoutManager;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each badge's current URL is set again with the noimg2 placeholder every time the
        // activity resumes.
        rc_track_record_pic_pic.setImageUrl(rc_track_record_pic_pic.getImageUrl(),R.drawable.noimg2,true);
        eduExperience_pic_pic.setImageUrl(eduExperience_pic_pic.getImageUrl(),R.drawable.noimg2,true);
        interest_pic_pic.setImageUrl(interest_pic_pic.getImageUrl(),R.drawable.noimg2,true);
        family_pic_pic.setImageUrl(family_pic_pic.getImageUrl(),R.drawable.noimg2,true);
    }

    @Override
    protected void init() {
        // Screen setup runs before any data loads: CommonUtil.screenShot is applied to this
        // activity, the status bar takes headerColor, and all_info gets a watermark of the
        // signed-in user's name and id.
        CommonUtil.screenShot(this);
        CommHelper.setWindowStatusBarColor(this, getResources().getColor(R.color.headerColor));
        MyInfoUtil.setWaterMarkTextBg(all_info, this, GData.getUserName(), GData.getUserId());

        tvTitle.setText(empName);
        // Every list gets an auto-measuring manager. Every list except rcAchievement and
        // evaluation_result also gets a dashed gray divider between items.
        rcTrackRecord.setLayoutManager(getAutoMeasureEnabledLinearLayoutManager());
        rcTrackRecord.addItemDecoration(new DashlineItemDivider(getResources().getColor(android.R.color.darker_gray)));

        rcOtherWork.setLayoutManager(getAutoMeasureEnabledLinearLayoutManager());
        rcOtherWork.addItemDecoration(new DashlineItemDivider(getResources().getColor(android.R.color.darker_gray)));

        rcAchievement.setLayoutManager(getAutoMeasureEnabledLinearLayoutManager());

        rcJobSummary.setLayoutManager(getAutoMeasureEnabledLinearLayoutManager());
        rcJobSummary.addItemDecoration(new DashlineItemDivider(getResources().getColor(android.R.color.darker_gray)));

        evaluation_result.setLayoutManager(getAutoMeasureEnabledLinearLayoutManager());

        reviewData.setLayoutManager(getAutoMeasureEnabledLinearLayoutManager());
        reviewData.addItemDecoration(new DashlineItemDivider(getResources().getColor(android.R.color.darker_gray)));

        rewardinfo.setLayoutManager(getAutoMeasureEnabledLinearLayoutManager());
        rewardinfo.addItemDecoration(new DashlineItemDivider(getResources().getColor(android.R.color.darker_gray)));

        punishmentinfo.setLayoutManager(getAutoMeasureEnabledLinearLayoutManager());
        punishmentinfo.addItemDecoration(new DashlineItemDivider(getResources().getColor(android.R.color.darker_gray)));

        audit.setLayoutManager(getAutoMeasureEnabledLinearLayoutManager());
        audit.addItemDecoration(new DashlineItemDivider(getResources().getColor(android.R.color.darker_gray)));

        eduExperience.setLayoutManager(getAutoMeasureEnabledLinearLayoutManager());
        eduExperience.addItemDecoration(new DashlineItemDivider(getResources().getColor(android.R.color.darker_gray)));

        train0.setLayoutManager(getAutoMeasureEnabledLinearLayoutManager());
        train0.addItemDecoration(new DashlineItemDivider(getResources().getColor(android.R.color.darker_gray)));

        train1.setLayoutManager(getAutoMeasureEnabledLinearLayoutManager());
        train1.addItemDecoration(new DashlineItemDivider(getResources().getColor(android.R.color.darker_gray)));


        professional.setLayoutManager(getAutoMeasureEnabledLinearLayoutManager());
        professional.addItemDecoration(new DashlineItemDivider(getResources().getColor(android.R.color.darker_gray)));

        professional2.setLayoutManager(getAutoMeasureEnabledLinearLayoutManager());
        professional2.addItemDecoration(new DashlineItemDivider(getResources().getColor(android.R.color.darker_gray)));

        paper.setLayoutManager(getAutoMeasureEnabledLinearLayoutManager());
        paper.addItemDecoration(new DashlineItemDivider(getResources().getColor(android.R.color.darker_gray)));

        language.setLayoutManager(getAutoMeasureEnabledLinearLayoutManager());
        language.addItemDecoration(new DashlineItemDivider(getResources().getColor(android.R.color.darker_gray)));

        interest.setLayoutManager(getAutoMeasureEnabledLinearLayoutManager());
        interest.addItemDecoration(new DashlineItemDivider(getResources().getColor(android.R.color.darker_gray)));

        family.setLayoutManager(getAutoMeasureEnabledLinearLayoutManager());
        family.addItemDecoration(new DashlineItemDivider(getResources().getColor(android.R.color.darker_gray)));

        renmian.setLayoutManager(getAutoMeasureEnabledLinearLayoutManager());
        renmian.addItemDecoration(new DashlineItemDivider(getResources().getColor(android.R.color.darker_gray)));

        // The carousel request runs independently of the detail chain. Only getDetailDataPart1
        // opens the loading dialog, and the part one to part four chain is what closes it.
        getbasicInfoPic();
        getDetailDataPart1(empId, rlzyId);
    }

    /**
     * Case-insensitive membership test. For example, Mobile matches mobile in the list. An empty
     * delArray matches nothing.
     */
    public boolean checkDel(String[] delArray, String string) {
        for (String d : delArray) {
            if (d.equalsIgnoreCase(string)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Comma-separated key names read from part one's response. These keys are masked in every
     * part's data, and the string is also sent with the part two to four requests.
     */
    private String dataAuthSet = "";

    /**
     * Masks the response in place before any section reads it. Example: dataAuthSet
     * "mobile,a079List" masks any key named Mobile at any depth to "***" and removes a079List, so
     * the family section later finds no list and hides itself. When CommHelper.checkNull accepts
     * dataAuthSet, nothing is changed.
     */
    public void dealNetData(JSONObject object) {
        if (CommHelper.checkNull(dataAuthSet)) {
            return;
        }
        String[] del = dataAuthSet.split(",");

        objectParamDel(object, del);

    }

    /**
     * Walks one object's keys. Matching keys are only collected while the key iterator is live and
     * are changed after the loop, so the object is not modified during iteration. Non-matching
     * values go to paramDelDispatch, which recurses into nested objects and arrays. A matched
     * value is not descended into, because it is replaced or removed whole.
     */
    public void objectParamDel(JSONObject object, String[] delArray) {
        Iterator<?> list = object.keys();
        if (list == null)
            return;

        List<String> dellist = new ArrayList<>();
        while (list.hasNext()) {
            String string = list.next().toString();
            if (checkDel(delArray, string)) {
                dellist.add(string);
            } else {
                Object newobject = object.opt(string);
                paramDelDispatch(newobject, delArray);
            }
        }

        // restricted plain values are masked, restricted arrays/objects are dropped
        for (String string : dellist) {
            Object obj = object.opt(string);
            if (obj instanceof JSONArray || obj instanceof JSONObject) {
                object.remove(string);
            } else {
                object.put(string, "***");
            }
        }

        dellist.clear();
    }

    /**
     * Null values and plain values such as strings or numbers end the recursion here.
     */
    public void paramDelDispatch(Object object, String[] delArray) {
        if (object == null)
            return;

        if (object instanceof JSONArray)
            arrayParamDel((JSONArray) object, delArray);
        else if (object instanceof JSONObject)
            objectParamDel((JSONObject) object, delArray);
    }

    /**
     * Only object elements are visited, because optJSONObject gives null for strings, numbers and
     * nested arrays, which paramDelDispatch then ignores.
     */
    public void arrayParamDel(JSONArray array, String[] delArray) {
        for (int i = 0; i < array.length(); i++) {
            Object object = array.optJSONObject(i);
            paramDelDispatch(object, delArray);
        }
    }

    /**
     * First step of the detail chain. It shows the loading dialog, fetches part one off the main
     * thread, then renders it on the main thread and starts part two. A null response closes the
     * dialog and stops the chain. Any other response leads to part two, even when dealDataPart1
     * only showed its error dialog.
     */
    private void getDetailDataPart1(final String qEmpId, final String rlzyId) {
        MainUtils.showLoadingDialog(this, null);
        new HTask() {

            @Override
            public Object doTask(Object obj) {
                return CCBNet.getA0862AY01(GData.getUserId(), qEmpId, rlzyId, GData.getOrgCode());
            }
        }.addTaskAfter(new HTask() {
            @Override
            public Object doTask(Object obj) {
                if (obj == null) {
                    MainUtils.dismissLoadingDialog();
                    return null;
                }
                dealDataPart1((JSONObject) obj);
                // Part two is requested only after dealDataPart1 has stored dataAuthSet, which
                // that request sends. dealDataPart1 has also appended the category whose children
                // dealDataPart2 extends.
                getDetailDataPart2(empId,rlzyId);
                return null;
            }
        }.setMainThread(true)).exe();
    }

    /**
     * Organisation tree id from generalInfo.contact.treeid. It stays empty if part one lacks it,
     * and loadWebView derives every report parameter from it.
     */
    private String treeId = "";
    /**
     * Renders the profile text and the work and performance sections, and appends the first three
     * top-level catalog entries. A response that MainUtils.is12zero rejects shows BK_DESC in a
     * dialog that closes the activity. A parse failure is printed, and the sections and catalog
     * stay as far as they had got.
     */
    private void dealDataPart1(JSONObject obj) {
        if (!MainUtils.is12zero(obj)) {
            dealNoData(obj.optString("BK_DESC"));
            return;
        }
        // BUS_DATA holds JSON as a string inside the envelope, so it is parsed a second time;
        // generalInfo is parsed again from its string form in the same way.
        String data = obj.optString("BUS_DATA");
        JSONObject busDataObj;
        try {
            busDataObj = new JSONObject(data);
            // dataAuthSet must be read before dealNetData, since masking uses it. It comes from
            // this response and then also applies to parts two to four.
            dataAuthSet = busDataObj.optString("dataAuthSet");

            dealNetData(busDataObj);
            JSONObject generalInfoObj = new JSONObject(busDataObj.optString("generalInfo"));
            JSONArray detail = generalInfoObj.optJSONArray("detail");
            if (detail != null && detail.length() > 0) {
                // Each detail line is trimmed and followed by a blank line. For example, "a " and
                // " b" become a, blank line, b, blank line.
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < detail.length(); i++) {
                    sb.append(detail.optString(i).trim());
                    sb.append("\n\n");
                }
                tvDetail.setText(sb.toString());
            }

            JSONObject contractObj = generalInfoObj.optJSONObject("contact");
            if (contractObj != null) {
                treeId = contractObj.optString("treeid");
            }
            // Catalog ids are positions. A top-level entry takes the current length of
            // catalogueData, and a child takes the current length of its children array, so
            // entries must be appended in page order and never removed. This first entry uses a
            // layout id directly, because no field holds tv_detail_title.
            JSONObject cata = new JSONObject();
            cata.put("id", catalogueData.length());//category id
            cata.put("name", "个人简介");//category name
            cata.put("viewId", R.id.tv_detail_title);//title view id
            catalogueData.put(cata);

            cata = new JSONObject();
            cata.put("id", catalogueData.length());//category id
            cata.put("name", "干过什么");//category name
            cata.put("viewId", doWhat.getId());//title view id
            // catachild is stored in cata before it is filled; the sections below append their
            // entries to this same array.
            JSONArray catachild = new JSONArray();
            cata.put("children", catachild);//sub title
            catalogueData.put(cata);

            JSONArray workExpList = busDataObj.optJSONArray("workExpLst");
            if (workExpList != null && workExpList.length() > 0) {
                rcTrackRecord.setAdapter(new TrackRecordAdapter(workExpList,this));
                rcTrackRecord.setVisibility(View.VISIBLE);
                rc_track_record_title.setVisibility(View.VISIBLE);

                JSONObject object = new JSONObject();
                object.put("id", catachild.length());//sub category id
                object.put("name", "工作履历");//sub category name
                object.put("viewId", rc_track_record_title.getId());//title view id
                catachild.put(object);

            } else {
                rcTrackRecord.setVisibility(View.GONE);
                rc_track_record_title.setVisibility(View.GONE);
            }

            JSONArray partTimeJobLst = busDataObj.optJSONArray("partTimeJobLst");
            if (partTimeJobLst != null && partTimeJobLst.length() > 0) {
                rcOtherWork.setAdapter(new OtherWorkAdapter(partTimeJobLst,this));
                rc_other_work_title.setVisibility(View.VISIBLE);
                rcOtherWork.setVisibility(View.VISIBLE);

                JSONObject object = new JSONObject();
                object.put("id", catachild.length());//sub category id
                object.put("name", "行外兼职");//sub category name
                object.put("viewId", rc_other_work_title.getId());//title view id
                catachild.put(object);
            } else {
                rc_other_work_title.setVisibility(View.GONE);
                rcOtherWork.setVisibility(View.GONE);
            }

            cata = new JSONObject();
            cata.put("id", catalogueData.length());//category id
            cata.put("name", "干得如何");//category name
            cata.put("viewId", doHow.getId());//title view id
            catachild = new JSONArray();
            cata.put("children", catachild);//sub title
            catalogueData.put(cata);

            JSONArray performanceInfoList = busDataObj.optJSONArray("performanceInfoList");
            if (performanceInfoList != null && performanceInfoList.length() > 0) {
                rcAchievement.setAdapter(new AchievementAdapter(performanceInfoList,this));
                rc_achievement_title.setVisibility(View.VISIBLE);
                rcAchievement.setVisibility(View.VISIBLE);

                JSONObject object = new JSONObject();
                object.put("id", catachild.length());//sub category id
                object.put("name", "业绩概况");//sub category name
                object.put("viewId", rc_achievement_title.getId());//title view id
                catachild.put(object);


                // The job summary reuses performanceInfoList, so its catalog child is added
                // together with the achievement child.
                object = new JSONObject();
                object.put("id", catachild.length());//sub category id
                object.put("name", "工作总结");//sub category name
                object.put("viewId", rc_job_summary_title.getId());//title view id
                catachild.put(object);

                JobSummarytAdapter adapter = new JobSummarytAdapter(performanceInfoList,this,"工作总结");
                // This activity is passed as the adapter's listener; its onContacctItemClick only
                // shows a toast.
                adapter.setListner(this);
                rcJobSummary.setAdapter(adapter);
                rc_job_summary_title.setVisibility(View.VISIBLE);
                rcJobSummary.setVisibility(View.VISIBLE);
            } else {
                rc_achievement_title2.setVisibility(View.GONE);
                rc_achievement_title.setVisibility(View.GONE);
                rcAchievement.setVisibility(View.GONE);
                rc_job_summary_title.setVisibility(View.GONE);
                rcJobSummary.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds the evaluation, review, reward and punishment, and audit sections. Their catalog
     * children go under the last top-level entry, which must be the one dealDataPart1 appended
     * last. Rejected responses and parse failures are handled as in dealDataPart1.
     */
    private void dealDataPart2(JSONObject object) {
        if (!MainUtils.is12zero(object)) {
            dealNoData(object.optString("BK_DESC"));
            return;
        }
        String data = object.optString("BUS_DATA");
        JSONObject busDataObj;
        try {
            busDataObj = new JSONObject(data);
            dealNetData(busDataObj);

            JSONObject lastCata = catalogueData.optJSONObject(catalogueData.length() - 1);
            JSONArray catachild = lastCata.optJSONArray("children");


            JSONArray checkResultList = busDataObj.optJSONArray("checkResultList");
            if (checkResultList != null && checkResultList.length() > 0) {
                evaluation_result_title.setVisibility(View.VISIBLE);
                evaluation_result.setVisibility(View.VISIBLE);
                JSONObject cata = new JSONObject();
                cata.put("id", catachild.length());//sub category id
                cata.put("name", "考核结果");//sub category name
                cata.put("viewId", evaluation_result_title.getId());//title view id
                catachild.put(cata);
                evaluation_result.setAdapter(new EvaluationResultAdapter(this,checkResultList,rlzyId,empName));
            } else {
                evaluation_result_title.setVisibility(View.GONE);
                evaluation_result.setVisibility(View.GONE);
            }


            JSONArray a231List = busDataObj.optJSONArray("a231List");
            if (a231List != null && a231List.length() > 0) {
                reviewData_title.setVisibility(View.VISIBLE);
                reviewData.setVisibility(View.VISIBLE);
                JSONObject cata = new JSONObject();
                cata.put("id", catachild.length());//sub category id
                cata.put("name", "考察材料");//sub category name
                cata.put("viewId", reviewData_title.getId());//title view id
                catachild.put(cata);
                ReviewDataAdapter adapter = new ReviewDataAdapter(this,a231List,"考察材料");
                adapter.setListner(this);
                reviewData.setAdapter(adapter);
            } else {
                reviewData_title.setVisibility(View.GONE);
                reviewData.setVisibility(View.GONE);
            }


            JSONArray a026Lists = busDataObj.optJSONArray("a026Lists");
            JSONArray a265List = busDataObj.optJSONArray("a265List");
            // One catalog child covers both reward and punishment lists. Example: an empty
            // a026Lists and a two-item a265List show the shared title, hide rewardinfo and show
            // punishmentinfo.
            if ((a026Lists != null && a026Lists.length() > 0) || (a265List != null && a265List.length() > 0)) {
                rewardinfo_title.setVisibility(View.VISIBLE);
                JSONObject cata = new JSONObject();
                cata.put("id", catachild.length());//sub category id
                cata.put("name", "奖惩信息");//sub category name
                cata.put("viewId", rewardinfo_title.getId());//title view id
                catachild.put(cata);
            } else {
                rewardinfo_title.setVisibility(View.GONE);
            }

            if (a026Lists != null && a026Lists.length() > 0) {
                rewardinfo.setVisibility(View.VISIBLE);
                // The shared RewardInfoAdapter is told which list it shows by its int argument: 0
                // for a026Lists and 1 for a265List.
                RewardInfoAdapter adapter = new RewardInfoAdapter(this,a026Lists,0,"奖惩信息");
                adapter.setListner(this);
                rewardinfo.setAdapter(adapter);
            } else {
                rewardinfo.setVisibility(View.GONE);
            }
            if (a265List != null && a265List.length() > 0) {
                punishmentinfo.setVisibility(View.VISIBLE);
                RewardInfoAdapter adapter = new RewardInfoAdapter(this,a265List,1,"惩戒信息");
                adapter.setListner(this);
                punishmentinfo.setAdapter(adapter);
            } else {
                punishmentinfo.setVisibility(View.GONE);
            }


            JSONArray a256List = busDataObj.optJSONArray("a256List");
            if (a256List != null && a256List.length() > 0) {
                audit_title.setVisibility(View.VISIBLE);
                audit.setVisibility(View.VISIBLE);
                JSONObject cata = new JSONObject();
                cata.put("id", catachild.length());//sub category id
                cata.put("name", "审计报告");//sub category name
                cata.put("viewId", audit_title.getId());//title view id
                catachild.put(cata);
                AuditAdapter adapter = new AuditAdapter(this,a256List,"审计报告");
                adapter.setListner(this);
                audit.setAdapter(adapter);
            } else {
                audit_title.setVisibility(View.GONE);
                audit.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the basic-info image list for the carousel. A null response is dropped with no
     * dialog, because this request does not own the loading dialog.
     */
    private void getbasicInfoPic() {
        new HTask() {

            @Override
            public Object doTask(Object obj) {
                return CCBNet.getA0862A006(GData.getUserId(), rlzyId, "basicInfoPic", GData.getOrgCode());
            }
        }.addTaskAfter(new HTask() {
            @Override
            public Object doTask(Object obj) {

                if (obj == null) {
                    return null;
                }
                dealBasicInfoPic((JSONObject) obj);
                return null;
            }
        }.setMainThread(true)).exe();
    }

    /**
     * Caches imgList in pic_data_basic for the photo viewer and fills the carousel from the first
     * item's imgUrlList. An empty list is stored as null so dealPic2Look may fetch it again. A
     * first item without URLs keeps the cache but leaves the carousel untouched.
     */
    private void dealBasicInfoPic(JSONObject obj) {
        if (!MainUtils.is12zero(obj)) {
            dealNoData(obj.optString("BK_DESC"));
            return;
        }
        String data = obj.optString("BUS_DATA");
        JSONArray arrayImg;
        try {
            JSONObject busDataObj = new JSONObject(data);
            pic_data_basic = busDataObj.optJSONArray("imgList");

            if (pic_data_basic == null || pic_data_basic.length() == 0) {
                pic_data_basic = null;
                return;
            }

            arrayImg = pic_data_basic.optJSONObject(0).optJSONArray("imgUrlList");
            if (arrayImg == null || arrayImg.length() == 0) {
                return;
            }
            JSONArray imgArray = new JSONArray();
            for (int i = 0; i < arrayImg.length(); i++) {
                JSONObject lrgUrlObj = arrayImg.optJSONObject(i);
                String lrgUrl = lrgUrlObj.optString("lrgUrl");
                // Each lrgUrl passes through MainUtils.getRLZYUrl before display, the same way
                // dealPicInfoMap builds cover image URLs.
                String url = MainUtils.getRLZYUrl(lrgUrl);
                imgArray.put(url);
            }
            ad.setVisibility(View.VISIBLE);
            ad.setIndicatorGravity(Gravity.RIGHT);
            ad.setData(imgArray, R.drawable.dot_2, R.drawable.dot_0, R.drawable.dot_1, false);
            // Carousel taps arrive in onItemClick, which opens the viewer as type 0 at the tapped
            // position.
            ad.setOnItemClickListener(this);

        } catch (Exception e1) {
            e1.printStackTrace();
        }


    }

    /**
     * A rejected response ends the page: the dialog's confirm button finishes the activity.
     */
    private void dealNoData(String msg) {
        DialogUtil.getInstance(this).showConfirmDialog(this, "提示", msg, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }

    /**
     * Sends part one's dataAuthSet with the request. As in part one, a null response closes the
     * dialog and stops the chain, and any other response is rendered and leads to part three.
     */
    private void getDetailDataPart2(final String qEmpId, final String rlzyId) {
        new HTask() {
            @Override
            public Object doTask(Object obj) {
                return CCBNet.getA0862AY02(GData.getUserId(), qEmpId, rlzyId, GData.getOrgCode(),dataAuthSet);
            }
        }.addTaskAfter(new HTask() {
            @Override
            public Object doTask(Object obj) {
                if (obj == null) {
                    MainUtils.dismissLoadingDialog();
                    return null;
                }
                dealDataPart2((JSONObject) obj);
                getDetailDataPart3(empId, rlzyId);
                return null;
            }
        }.setMainThread(true)).exe();
    }

    private void getDetailDataPart3(final String empId, final String rlzyId) {
        new HTask() {
            @Override
            public Object doTask(Object obj) {
                return CCBNet.getA0862AY03(GData.getUserId(), empId, rlzyId, GData.getOrgCode(),dataAuthSet);
            }
        }.addTaskAfter(new HTask() {
            @Override
            public Object doTask(Object obj) {
                if (obj == null) {
                    MainUtils.dismissLoadingDialog();
                    return null;
                }
                dealDataPart3((JSONObject) obj);
                getDetailDataPart4(empId, rlzyId);
                return null;
            }
        }.setMainThread(true)).exe();
    }

    /**
     * Adds two top-level entries, both aimed at learnWhat's id. Education and training children go
     * under the first, and qualification, qualification-requirement, paper and language children
     * under the second. picInfoMap is stored first so dealPicInfoMap at the end can place photo
     * badges.
     */
    public void dealDataPart3(JSONObject obj) {
        if (!MainUtils.is12zero(obj)) {
            dealNoData(obj.optString("BK_DESC"));
            return;
        }
        String data = obj.optString("BUS_DATA");
        JSONObject busDataObj;
        try {
            busDataObj = new JSONObject(data);

            dealNetData(busDataObj);
            picInfoMap = busDataObj.optJSONObject("picInfoMap");

            JSONObject cata = new JSONObject();
            cata.put("id", catalogueData.length());//category id
            cata.put("name", "学过什么");//category name
            cata.put("viewId", learnWhat.getId());//title view id
            JSONArray catachild = new JSONArray();
            cata.put("children", catachild);//sub title
            catalogueData.put(cata);

            JSONArray educationList = busDataObj.optJSONArray("educationList");
            if (educationList != null && educationList.length() > 0) {
                JSONObject cata0 = new JSONObject();
                cata0.put("id", catachild.length());//sub category id
                cata0.put("name", "学习经历");//sub category name
                cata0.put("viewId", eduExperience_title.getId());//title view id
                catachild.put(cata0);

                eduExperience_title.setVisibility(View.VISIBLE);
                eduExperience.setVisibility(View.VISIBLE);
                // EduExperienceAdapter also receives a840List, which is null when the response
                // lacks that key.
                EduExperienceAdapter adapter = new EduExperienceAdapter(this,educationList,busDataObj.optJSONArray("a840List"));
                eduExperience.setAdapter(adapter);
            } else {
                eduExperience_title.setVisibility(View.GONE);
                eduExperience.setVisibility(View.GONE);
            }

            JSONArray train0List = busDataObj.optJSONArray("domesticList");
            if (train0List != null && train0List.length() > 0) {
                cata = new JSONObject();
                cata.put("id", catachild.length());//sub category id
                cata.put("name", "境内培训");//sub category name
                cata.put("viewId", train0_title.getId());//title view id
                catachild.put(cata);

                train0_title.setVisibility(View.VISIBLE);
                train0.setVisibility(View.VISIBLE);
                Train0Adapter adapter = new Train0Adapter(this, train0List);
                train0.setAdapter(adapter);
            } else {
                train0_title.setVisibility(View.GONE);
                train0.setVisibility(View.GONE);
            }

            JSONArray train1List = busDataObj.optJSONArray("overseaList");
            if (train1List != null && train1List.length() > 0) {
                cata = new JSONObject();
                cata.put("id", catachild.length());//sub category id
                cata.put("name", "境外培训");//sub category name
                cata.put("viewId", train1_title.getId());//title view id
                catachild.put(cata);

                train1_title.setVisibility(View.VISIBLE);
                train1.setVisibility(View.VISIBLE);
                Train1Adapter adapter = new Train1Adapter(this, train1List);
                train1.setAdapter(adapter);
            } else {
                train1_title.setVisibility(View.GONE);
                train1.setVisibility(View.GONE);

            }

            // This second entry reuses learnWhat's id as its scroll target, so both entries lead
            // to the same title view.
            cata = new JSONObject();
            cata.put("id", catalogueData.length());//category id
            cata.put("name", "水平如何");//category name
            cata.put("viewId", learnWhat.getId());//title view id
            catachild = new JSONArray();
            cata.put("children", catachild);//sub title
            catalogueData.put(cata);

            JSONArray prsQuaLst = busDataObj.optJSONArray("prsQuaLst");
            if (prsQuaLst != null && prsQuaLst.length() > 0) {
                cata = new JSONObject();
                cata.put("id", catachild.length());//sub category id
                cata.put("name", "专业水平");//sub category name
                cata.put("viewId", professional_title.getId());//title view id
                catachild.put(cata);
                professional_title.setVisibility(View.VISIBLE);
                professional.setVisibility(View.VISIBLE);
                ProfessionalAdapter adapter = new ProfessionalAdapter(this,prsQuaLst,"专业水平");
                adapter.setListner(this);
                professional.setAdapter(adapter);
            } else {
                professional_title.setVisibility(View.GONE);
                professional.setVisibility(View.GONE);
            }

            JSONArray pracReqLst = busDataObj.optJSONArray("pracReqLst");
            if (pracReqLst != null && pracReqLst.length() > 0) {
                cata = new JSONObject();
                cata.put("id", catachild.length());//sub category id
                cata.put("name", "专业资质");//sub category name
                cata.put("viewId", professional2_title.getId());//title view id
                catachild.put(cata);
                professional2_title.setVisibility(View.VISIBLE);
                professional2.setVisibility(View.VISIBLE);
                Professional2Adapter adapter = new Professional2Adapter(this,pracReqLst);
                professional2.setAdapter(adapter);
            } else {
                professional2_title.setVisibility(View.GONE);
                professional2.setVisibility(View.GONE);
            }

            JSONArray paperLst = busDataObj.optJSONArray("paperLst");
            if (paperLst != null && paperLst.length() > 0) {
                cata = new JSONObject();
                cata.put("id", catachild.length());//sub category id
                cata.put("name", "论文著作");//sub category name
                cata.put("viewId", paper_title.getId());//title view id
                catachild.put(cata);
                paper_title.setVisibility(View.VISIBLE);
                paper.setVisibility(View.VISIBLE);

                PaperAdapter adapter = new PaperAdapter(this,paperLst,"论文著作");
                adapter.setListner(this);
                paper.setAdapter(adapter);
            } else {
                paper_title.setVisibility(View.GONE);
                paper.setVisibility(View.GONE);
            }

            JSONArray frnLanLvlLst = busDataObj.optJSONArray("frnLanLvlLst");
            if (frnLanLvlLst != null && frnLanLvlLst.length() > 0) {
                cata = new JSONObject();
                cata.put("id", catachild.length());//sub category id
                cata.put("name", "外语水平");//sub category name
                cata.put("viewId", language_title.getId());//title view id
                catachild.put(cata);
                language_title.setVisibility(View.VISIBLE);
                language.setVisibility(View.VISIBLE);
                LanguageAdapter adapter = new LanguageAdapter(this,frnLanLvlLst);
                language.setAdapter(adapter);
            } else {
                language_title.setVisibility(View.GONE);
                language.setVisibility(View.GONE);
            }

            // Only the work history and education titles are settled at this point. Interest and
            // family are shown or hidden in dealDataPart4, which calls dealPicInfoMap again.
            dealPicInfoMap();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a photo badge for each section that is currently visible and has an entry in
     * picInfoMap, with a cover image and a count label. Example: workExpPic with picCount 5 labels
     * the work history badge 共5张. It only ever shows badges, so the second call after
     * dealDataPart4 repeats the first two harmlessly.
     */
    private void dealPicInfoMap() {
        if (picInfoMap == null) {
            return;
        }
        JSONObject obj;

        if (rc_track_record_title.getVisibility() == View.VISIBLE) {
            obj = picInfoMap.optJSONObject("workExpPic");
            if (obj != null) {
                rc_track_record_pic.setVisibility(View.VISIBLE);
                rc_track_record_pic_pic.setImageUrl(MainUtils.getRLZYUrl(obj.optString("rdcCoverImg")),R.drawable.noimg2,true);
                rc_track_record_pic_num.setText("共"+obj.optInt("picCount")+"张");
            }
        }
        if (eduExperience_title.getVisibility() == View.VISIBLE) {
            obj = picInfoMap.optJSONObject("educationPic");
            if (obj != null) {
                eduExperience_pic.setVisibility(View.VISIBLE);
                eduExperience_pic_pic.setImageUrl(MainUtils.getRLZYUrl(obj.optString("rdcCoverImg")),R.drawable.noimg2,true);
                eduExperience_pic_num.setText("共"+obj.optInt("picCount")+"张");
            }
        }
        if (interest.getVisibility() == View.VISIBLE) {
            obj = picInfoMap.optJSONObject("specialInterestPic");
            if (obj != null) {
                interest_pic.setVisibility(View.VISIBLE);
                interest_pic_pic.setImageUrl(MainUtils.getRLZYUrl(obj.optString("rdcCoverImg")),R.drawable.noimg2,true);
                interest_pic_num.setText("共"+obj.optInt("picCount")+"张");
            }
        }
        if (family.getVisibility() == View.VISIBLE) {
            obj = picInfoMap.optJSONObject("familyLifePic");
            if (obj != null) {
                family_pic.setVisibility(View.VISIBLE);
                family_pic_pic.setImageUrl(MainUtils.getRLZYUrl(obj.optString("rdcCoverImg")),R.drawable.noimg2,true);
                family_pic_num.setText("共"+obj.optInt("picCount")+"张");
            }
        }
    }

    /**
     * Last step of the chain. The loading dialog closes before dealDataPart4 runs, since no
     * request follows.
     */
    private void getDetailDataPart4(final String empId, final String rlzyId) {

        new HTask() {
            @Override
            public Object doTask(Object obj) {
                return CCBNet.getA0862AY04(GData.getUserId(), empId, rlzyId, GData.getOrgCode(),dataAuthSet);
            }
        }.addTaskAfter(new HTask() {
            @Override
            public Object doTask(Object obj) {
                if (obj == null) {
                    MainUtils.dismissLoadingDialog();
                    return null;
                }
                MainUtils.dismissLoadingDialog();
                dealDataPart4((JSONObject) obj);
                return null;
            }
        }.setMainThread(true)).exe();
    }

    /**
     * Adds the salary, interest, family, appointment and team entries to the catalog, renders
     * those sections, and finally loads the report WebViews. The catalog entries are added whether
     * or not their lists exist. Rejected responses and parse failures are handled as in the
     * earlier parts.
     */
    public void dealDataPart4(JSONObject obj) {
        if (!MainUtils.is12zero(obj)) {
            dealNoData(obj.optString("BK_DESC"));
            return;
        }
        String data = obj.optString("BUS_DATA");
        JSONObject busDataObj;
        try {
            busDataObj = new JSONObject(data);
            dealNetData(busDataObj);
            JSONObject cata = new JSONObject();
            cata.put("id", catalogueData.length());//category id
            cata.put("name", "薪酬福利");//category name
            cata.put("viewId", welfare_eara.getId());//title view id
            JSONArray catachild = new JSONArray();
            cata.put("children", catachild);//sub title
            catalogueData.put(cata);

            // The four salary views are first shown, then hidden again when yearMonth is empty. A
            // missing salaryInfo hides them all, but the salary catalog entry above stays either
            // way.
            JSONObject salaryInfo = busDataObj.optJSONObject("salaryInfo");
            if (salaryInfo != null) {
                welfare_more.setVisibility(View.VISIBLE);
                welfate_time.setVisibility(View.VISIBLE);
                welfate_info.setVisibility(View.VISIBLE);
                welfare_piechart.setVisibility(View.VISIBLE);

                String yearMonth = salaryInfo.optString("yearMonth");
                if (CommHelper.checkNull(yearMonth)) {//无工资明细数据
                    welfare_more.setVisibility(View.GONE);
                    welfate_time.setVisibility(View.GONE);
                    welfate_info.setVisibility(View.GONE);
                    welfare_piechart.setVisibility(View.GONE);
                } else {
                    welfate_time.setText(yearMonth + " 工资：");
                    String yfgz = salaryInfo.optString("yfgz");
                    String sfgz = salaryInfo.optString("sfgz");
                    // Offsets are recorded while building the text. With sfgz 8000 and yfgz 10000:
                    // the first prefix ends at 3, the net amount spans 3 to 7, the second prefix
                    // ends at 11, and the gross amount spans 11 to 16.
                    StringBuffer sb = new StringBuffer();
                    sb.append("实发 ");
                    int span0Len0 = sb.length();
                    int span0Len1 = 0;
                    if (!CommHelper.checkNull(sfgz)) {
                        span0Len1 = sfgz.length();
                        sb.append(sfgz);
                    }
                    sb.append("\n");
                    sb.append("应发 ");
                    int span1Len0 = sb.length();
                    int span1Len1 = 0;
                    if (!CommHelper.checkNull(yfgz)) {
                        span1Len1 = yfgz.length();
                        sb.append(yfgz);
                    }
                    SpannableString spannableString = new SpannableString(sb.toString());
                    // The prefixes get one color and the amounts another. A missing amount has
                    // length 0, so its amount span is skipped rather than set empty.
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, span0Len0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (span0Len1 > 0)
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F6A27F")), span0Len0, span0Len0 + span0Len1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), span0Len0 + span0Len1, span1Len0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (span1Len1 > 0)
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F6A27F")), span1Len0, span1Len0 + span1Len1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    welfate_info.setText(spannableString);

                    JSONArray SalaryYFList = salaryInfo.optJSONArray("salaryYFList");
                    if (SalaryYFList == null || SalaryYFList.length() == 0) {
                        welfare_piechart.setVisibility(View.GONE);
                    } else {
                        // Each salaryYFList item becomes a slice valued by its itemValue as an int
                        // and named by itemName. The same ints go into arrayVal as the legend's
                        // value text.
                        ArrayList<PieEntry> yValues = new ArrayList<PieEntry>();
                        JSONArray arrayVal = new JSONArray();
                        for (int i = 0; i < SalaryYFList.length(); i++) {
                            yValues.add(new PieEntry(SalaryYFList.optJSONObject(i).optInt("itemValue"), SalaryYFList.optJSONObject(i).optString("itemName")));
                            arrayVal.put(SalaryYFList.optJSONObject(i).optInt("itemValue"));
                        }

                        PieDataSet dataSet = new PieDataSet(yValues, "应发工资");
                        dataSet.setSliceSpace(3f);
                        dataSet.setValueLinePart1OffsetPercentage(80.f);
                        dataSet.setValueLinePart1Length(0.3f);
                        dataSet.setValueLinePart2Length(0.4f);
                        // Slice values are drawn outside the slices, joined to them by leader
                        // lines.
                        dataSet.setValueLineColor(0xFF333333);
                        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

                        dataSet.setSelectionShift(5f);

                        // Five library palettes plus holo blue are joined into one list, and the
                        // slices take colors from it in order.
                        ArrayList<Integer> colors = new ArrayList<Integer>();

                        for (int c : ColorTemplate.VORDIPLOM_COLORS)
                            colors.add(c);

                        for (int c : ColorTemplate.JOYFUL_COLORS)
                            colors.add(c);

                        for (int c : ColorTemplate.COLORFUL_COLORS)
                            colors.add(c);

                        for (int c : ColorTemplate.LIBERTY_COLORS)
                            colors.add(c);

                        for (int c : ColorTemplate.PASTEL_COLORS)
                            colors.add(c);

                        colors.add(ColorTemplate.getHoloBlue());

                        dataSet.setColors(colors);

                        PieData data1 = new PieData(dataSet);
                        data1.setValueFormatter(new PercentFormatter());
                        data1.setValueTextSize(11f);
                        data1.setValueTextColor(Color.DKGRAY);
                        welfare_piechart.setRotationEnabled(false);
                        // Percent values make the chart show each slice as its share of the total,
                        // which PercentFormatter prints. Example: items 6000 and 2000 show as 75%
                        // and 25%.
                        welfare_piechart.setUsePercentValues(true);
                        welfare_piechart.getDescription().setEnabled(false);
                        // Entry labels are not drawn on the slices, so item names appear only in
                        // the custom legend.
                        welfare_piechart.setDrawEntryLabels(false);
                        welfare_piechart.setExtraOffsets(5, 10, 5, 5);

                        welfare_piechart.setDragDecelerationFrictionCoef(0.95f);

                        welfare_piechart.setDrawHoleEnabled(true);
                        welfare_piechart.setHoleColor(Color.WHITE);

                        welfare_piechart.setTransparentCircleColor(Color.WHITE);
                        welfare_piechart.setTransparentCircleAlpha(110);

                        welfare_piechart.setData(data1);

                        // the built-in legend is replaced by customizeLegend below
                        Legend l = welfare_piechart.getLegend();
                        l.setEnabled(false);

                        welfare_piechart.setEntryLabelColor(Color.BLACK);
                        welfare_piechart.setEntryLabelTextSize(12f);
                        welfare_piechart.invalidate();
                        // The legend's colors and labels are paired by index with arrayVal. The
                        // legend container's current width is the budget for wrapping rows.
                        customizeLegend(l.getColors(), l.getLabels(), arrayVal, welfare_piechart_legend.getWidth());

                    }
                }
            } else {
                welfare_more.setVisibility(View.GONE);
                welfate_time.setVisibility(View.GONE);
                welfate_info.setVisibility(View.GONE);
                welfare_piechart.setVisibility(View.GONE);
            }


            // Interest, family and appointment entries get empty children arrays, and each is
            // added even when its list is hidden.
            cata = new JSONObject();
            cata.put("id", catalogueData.length());//category id
            cata.put("name", "兴趣特长");//category name
            cata.put("viewId", interest_title.getId());//title view id
            catachild = new JSONArray();
            cata.put("children", catachild);//sub title
            catalogueData.put(cata);

            JSONArray a260List = busDataObj.optJSONArray("a260List");
            if (a260List != null && a260List.length() > 0) {
                interest.setVisibility(View.VISIBLE);
                InterestAdapter adapter = new InterestAdapter(this, a260List);
                interest.setAdapter(adapter);
            } else {
                interest.setVisibility(View.GONE);
            }


            cata = new JSONObject();
            cata.put("id", catalogueData.length());//category id
            cata.put("name", "家庭成员");//category name
            cata.put("viewId", family_title.getId());//title view id
            catachild = new JSONArray();
            cata.put("children", catachild);//sub title
            catalogueData.put(cata);

            JSONArray a079List = busDataObj.optJSONArray("a079List");
            if (a079List != null && a079List.length() > 0) {
                family.setVisibility(View.VISIBLE);
                FamilyAdapter adapter = new FamilyAdapter(this,a079List);
                family.setAdapter(adapter);
            } else {
                family.setVisibility(View.GONE);
            }


            cata = new JSONObject();
            cata.put("id", catalogueData.length());//category id
            cata.put("name", "任免进度");//category name
            cata.put("viewId", renmian_title.getId());//title view id
            catachild = new JSONArray();
            cata.put("children", catachild);//sub title
            catalogueData.put(cata);

            JSONArray appointDismissList = busDataObj.optJSONArray("appointDismissList");
            if (appointDismissList != null && appointDismissList.length() > 0) {
                renmian.setVisibility(View.VISIBLE);
                RenMianAdapter adapter = new RenMianAdapter(this,appointDismissList);
                renmian.setAdapter(adapter);
            } else {
                renmian.setVisibility(View.GONE);
            }



            // Runs again now that interest and family visibility is known, so their badges can
            // appear.
            dealPicInfoMap();

            // The team entry points at the banzi_title layout id directly and is the last catalog
            // entry.
            cata = new JSONObject();
            cata.put("id", catalogueData.length());//category id
            cata.put("name", "所在班子");//category name
            cata.put("viewId", R.id.banzi_title);//title view id
            catachild = new JSONArray();
            cata.put("children", catachild);//sub title
            catalogueData.put(cata);

            // Reports load only after part four parses, so treeId from part one is already set by
            // then.
            loadWebView();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds four report URLs from the stored report host, a shared identity suffix and a company
     * or tree id taken from a prefix of treeId. It then configures and loads one WebView per URL.
     */
    private void loadWebView() {
        String baseUrl0 = "";
        String baseUrl1 = "";
        String baseUrl2 = "";
        String baseUrl3 = "";

        // Shared query suffix. mid and safeId carry the user id and id carries rlzyId; safeId is
        // the two joined. Example: user u1 and rlzyId r9 give &mid=u1&id=r9&safeId=u1r9.
        String cf = "&mid="+GData.getUserId()+"&id="+rlzyId+"&safeId="+GData.getUserId()+rlzyId;
        // The report host is read from GData's local store under _report_url_, with a built-in
        // default when nothing is stored.
        String report = GData.js_localGet("_report_url_", "http://203.0.113.41:1384");

        // Both prefixes fall back to the whole treeId when it is shorter. Example: 001001002003
        // gives treeId6 001001 and treeId9 001001002. An empty treeId leaves both empty and takes
        // the else branch.
        String treeId6 = treeId;
        String treeId9 = treeId;
        if (treeId.length() >= 9) {
            treeId9 = treeId.substring(0,9);
        }

        if (treeId.length() >= 6) {
            treeId6 = treeId.substring(0,6);
        }

        // Trees whose six-character prefix is 001001 use the nine-character prefix and one set of
        // report forms; all others use the six-character prefix and a different set.
        if ("001001".equals(treeId6)) {
            baseUrl0 = report + "/reportPj/AppInitReportFormToPageShow?mgFlag=1&reportFormId=11531664BA861138&chFlag=1&cbFlag=1&epFlag=1&isSearchFlag=true&height=40"+cf+"&companyId="+treeId9;
            baseUrl1 = report + "/reportPj/AppCRST?&reportFormId=971&height=300"+cf+"&companyId="+treeId9;
            baseUrl2 = report + "/reportPj/AppInitReportFormToPageShow?mgFlag=1&reportFormId=2153167634001150&chFlag=1&cbFlag=1&epFlag=1&isSearchFlag=true&height=350"+cf+"&companyId="+treeId9;
            baseUrl3 = report + "/reportPj/AppBranchPositionServlet?reportFormId=018&oldUrl=http://203.0.113.41:1158&personType=1&height=350"+cf+"&treeId="+treeId9;
        } else {
            baseUrl0 = report + "/reportPj/AppInitReportFormToPageShow?mgFlag=1&reportFormId=114F784D1FC6143F&chFlag=1&cbFlag=1&epFlag=1&isSearchFlag=true&height=40"+cf+"&companyId="+treeId6;
            baseUrl1 = report + "/reportPj/AppCRST?&reportFormId=A0031&height=300"+cf+"&companyId="+treeId6;
            baseUrl2 = report + "/reportPj/AppInitReportFormToPageShow?mgFlag=1&reportFormId=214FA6B1C8C311HZ&chFlag=1&cbFlag=1&epFlag=1&isSearchFlag=true&height=350"+cf+"&companyId="+treeId6;
            baseUrl3 = report + "/reportPj/AppBranchPositionServlet?oldUrl=http://203.0.113.41:1158&personType=1&height=350"+cf+"&treeId="+treeId6;
        }

        // Each WebView is configured before it gets its own ContactWebviewclient instance and
        // loads its URL.
        setWebview(web0);
        web0.setWebViewClient(new ContactWebviewclient());
        web0.loadUrl(baseUrl0);
        setWebview(web1);
        web1.setWebViewClient(new ContactWebviewclient());
        web1.loadUrl(baseUrl1);
        setWebview(web2);
        web2.setWebViewClient(new ContactWebviewclient());
        web2.loadUrl(baseUrl2);
        setWebview(web3);
        web3.setWebViewClient(new ContactWebviewclient());
        web3.loadUrl(baseUrl3);
    }


    /**
     * Four report WebViews, filled only by loadWebView.
     */
    @HAFindView(Id = R.id.web0)
    private WebView web0;

    @HAFindView(Id = R.id.web1)
    private WebView web1;

    @HAFindView(Id = R.id.web2)
    private WebView web2;

    @HAFindView(Id = R.id.web3)
    private WebView web3;

    /**
     * Applies the same settings to each report WebView.
     */
    private void setWebview(WebView web) {
        WebSettings webSettings = web.getSettings();
        // Mixed-content mode and per-view third-party cookie acceptance exist only from API 21,
        // hence the version check. Earlier versions keep their defaults.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(web, true);
        }
        // JavaScript, DOM storage and database storage are on, while saved passwords, form data
        // and all file access are off. Wide viewport together with overview mode scales the page
        // to the view's width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

    }

    /**
     * Returns the pixel width of the view's current text as drawn with its paint. It does not
     * depend on layout, so it works on views not yet measured.
     */
    public float getTextViewLength(TextView textView){

        TextPaint paint=textView.getPaint();

        //得到使用该paint写上text的时候,像素为多少
        float textLength = paint.measureText(textView.getText().toString());


        return textLength;

    }

    /**
     * Builds the pie legend as rows in welfare_piechart_legend. Each entry is a 20-pixel color
     * swatch, its label and its raw value from jsonArray. colors and q must have at least
     * jsonArray.length() entries, because all three are read at index i. Each row's measure starts
     * at 0 and decides when the next entry wraps.
     */
    private void customizeLegend(int[] colors, String[] q, JSONArray jsonArray,int measureTotal) {
        int measure = 0;
        LinearLayout layout = null;
        LinearLayout.LayoutParams layoutParams = null;
        boolean isShowPic = true;
        for (int i = 0; i < jsonArray.length(); i++) {
            // start a new legend row
            if (isShowPic) {
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layout = new LinearLayout(this);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setGravity(Gravity.CENTER_VERTICAL);
                layout.setLayoutParams(layoutParams);
                welfare_piechart_legend.addView(layout);
                measure = 0;
            }

            // The swatch size and margins are raw pixels, not dp.
            layoutParams = new LinearLayout.LayoutParams(20, 20);
            layoutParams.setMargins(20, 0, 20,0);

            LinearLayout form = new LinearLayout(this);
            form.setLayoutParams(layoutParams);
            form.setBackgroundColor(colors[i]);

            layout.addView(form);
            // measure counts 40 for the swatch, then adds measured text widths below.
            measure += 40;

            TextView tv = new TextView(this);
            tv.setText(q[i] + " ");
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(layoutParams);
            tv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            tv.setSingleLine(true);

            tv.setTextColor(0xFF666666);
            layout.addView(tv);

            measure += getTextViewLength(tv);

            TextView tv1 = new TextView(this);
            tv1.setText(jsonArray.optString(i));
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tv1.setTextColor(0xFF666666);
            layout.addView(tv1);

            measure += getTextViewLength(tv);

            // The next entry opens a new row once measure plus 120 reaches the container width.
            // Example: with measureTotal 600, measure 480 gives 600 >= 600 and a new row, while
            // 470 stays on this row. A measureTotal of 0 puts every entry on its own row.
            if ((measure + 60 + 60) >= measureTotal) {
                isShowPic = true;
            } else {
                isShowPic = false;
            }
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Back closes the catalog popup first; only a second back leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if (catalogWindow != null && catalogWindow.isShowing()) {
            catalogWindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Photo badges map to viewer types 1 to 4, as numbered in dealPic2Look, and always start
        // at the first image.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.rc_track_record_pic:
                dealPic2Look(1, 0);
                break;
            case R.id.eduExperience_pic:
                dealPic2Look(2, 0);
                break;
            case R.id.interest_pic:
                dealPic2Look(3, 0);
                break;
            case R.id.family_pic:
                dealPic2Look(4, 0);
                break;

            case R.id.tv_base_view:
                // Opens the detail info screen by its registered name, passing the same person's
                // ids and detailFlag 1.
                Bundle bundle = new Bundle();
                bundle.putString("rlzyId",rlzyId);
                bundle.putString("empId",empId);
                bundle.putString("empName",empName);
                bundle.putString("detailFlag","1");
                IntentHelper.startIntent2Activity(this,"ContactDetailInfoVC",bundle);
                break;
            case R.id.bt_top:
                sc.smoothScrollTo(0, 0);
                break;
            case R.id.bt_catalog:
                // The popup is built once, on the first tap, from container, sc and catalogueData.
                if (catalogWindow == null) {
                    catalogWindow = new CatalogWindow(this,container,sc,catalogueData);
                }
                catalogWindow.show();
                break;
            case R.id.welfare_more:
                Toast.makeText(this, "请在PC端上查看", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Catalog tree for CatalogWindow. It holds top-level objects with id, name, viewId and a
     * children array of the same shape, appended by the dealDataPart methods in page order.
     */
    private JSONArray catalogueData = new JSONArray();

    /**
     * @param type         0基本信息，1工作履历,2教育经历,3兴趣特长，4家庭生活
     * @param itemPosition 要显示的位置
     */
    private void dealPic2Look(final int type, final int itemPosition) {
        // The background step fetches every image list that is still null for a visible section,
        // not only the requested one, so one viewer launch carries all of them. Lists already
        // cached are not fetched again.
        MainUtils.showLoadingDialog(this, "获取数据中...");

        new HTask() {

            @Override
            public Object doTask(Object obj) {
                // The basic list is parsed and cached through dealBasicInfoPic, the same path the
                // first carousel load uses.
                if (ad.getVisibility() == View.VISIBLE && pic_data_basic == null) {
                    JSONObject obj0 = CCBNet.getA0862A006(GData.getUserId(), rlzyId, "basicInfoPic", GData.getOrgCode());
                    if (obj0 != null) {
                        dealBasicInfoPic(obj0);
                    }
                }

                if (rc_track_record_title.getVisibility() == View.VISIBLE && pic_data_workExp == null) {
                    JSONObject obj1 = CCBNet.getA0862A006(GData.getUserId(), rlzyId, "workExpPic", GData.getOrgCode());
                    // A null or rejected response leaves the field null, so a later tap tries
                    // again.
                    if (obj1 != null && MainUtils.is12zero(obj1)) {
                        String data = obj1.optString("BUS_DATA");
                        JSONObject busDataObj;
                        try {
                            busDataObj = new JSONObject(data);
                            pic_data_workExp = busDataObj.optJSONArray("imgList");
                            if (pic_data_workExp == null) {
                                pic_data_workExp = null;
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }

                if (eduExperience_title.getVisibility() == View.VISIBLE && pic_data_education == null) {
                    JSONObject obj2 = CCBNet.getA0862A006(GData.getUserId(), rlzyId, "educationPic", GData.getOrgCode());
                    if (obj2 != null && MainUtils.is12zero(obj2)) {
                        String data = obj2.optString("BUS_DATA");
                        JSONObject busDataObj;
                        try {
                            busDataObj = new JSONObject(data);
                            pic_data_education = busDataObj.optJSONArray("imgList");
                            if (pic_data_education == null) {
                                pic_data_education = null;
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                }

                if (interest.getVisibility() == View.VISIBLE && pic_data_specialInterest == null) {
                    JSONObject obj3 = CCBNet.getA0862A006(GData.getUserId(), rlzyId, "specialInterestPic", GData.getOrgCode());

                    if (obj3 != null && MainUtils.is12zero(obj3)) {
                        String data = obj3.optString("BUS_DATA");
                        JSONObject busDataObj;
                        try {
                            busDataObj = new JSONObject(data);
                            pic_data_specialInterest = busDataObj.optJSONArray("imgList");
                            if (pic_data_specialInterest == null) {
                                pic_data_specialInterest = null;
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                }

                if (family.getVisibility() == View.VISIBLE && pic_data_family == null) {
                    JSONObject obj4 = CCBNet.getA0862A006(GData.getUserId(), rlzyId, "familyLifePic", GData.getOrgCode());

                    if (obj4 != null && MainUtils.is12zero(obj4)) {
                        String data = obj4.optString("BUS_DATA");
                        JSONObject busDataObj;

                        try {
                            busDataObj = new JSONObject(data);
                            pic_data_family = busDataObj.optJSONArray("imgList");
                            if (pic_data_family == null) {
                                pic_data_family = null;
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                }
                return null;
            }
        }.addTaskAfter(new HTask() {
            @Override
            public Object doTask(Object obj) {
                Bundle bundle = new Bundle();
                // Every cached list is passed on. A missing list aborts the launch only when it
                // belongs to the tapped type and its section is visible. Example: type 3 with
                // interest visible and no specialInterest list shows a toast and stops, while a
                // missing family list would simply be left out.
                if (pic_data_basic != null) {
                    bundle.putString("picdata_basic", pic_data_basic.toString());
                } else {
                    if (ad.getVisibility() == View.VISIBLE && type == 0) {
                        showToast("获取基本信息图片失败");
                        return null;
                    }
                }

                if (pic_data_workExp != null) {
                    bundle.putString("picdata_workExp", pic_data_workExp.toString());
                } else {
                    if (rc_track_record_title.getVisibility() == View.VISIBLE && type == 1) {
                        showToast("获取工作履历图片信息失败");
                        return null;
                    }
                }

                if (pic_data_education != null) {
                    bundle.putString("picdata_education", pic_data_education.toString());
                } else {
                    if (eduExperience.getVisibility() == View.VISIBLE && type == 2) {
                        showToast("获取教育经历图片信息失败");
                        return null;
                    }
                }

                if (pic_data_specialInterest != null) {
                    bundle.putString("picdata_specialInterest", pic_data_specialInterest.toString());
                } else {
                    if (interest.getVisibility() == View.VISIBLE && type == 3) {
                        showToast("获取兴趣特长图片信息失败");
                        return null;
                    }
                }

                if (pic_data_family != null) {
                    bundle.putString("picdata_family", pic_data_family.toString());
                } else {
                    if (family.getVisibility() == View.VISIBLE && type == 4) {
                        showToast("获取家庭生活图片信息失败");
                        return null;
                    }
                }

                // type and index tell the viewer which list to open and which image to start on.
                bundle.putInt("type", type);
                bundle.putInt("index", itemPosition);
                MainUtils.dismissLoadingDialog();
                // The dialog is closed before the viewer starts, and the viewer is started by its
                // registered name.
                IntentHelper.startIntent2Activity(ContactDetail2VC.this, "ccbmobileecpapp_photo_detail", bundle);
                return null;
            }
        }.setMainThread(true)).exe();
    }

    /**
     * Closes the loading dialog first, because the failure paths return before the normal dismiss
     * would run.
     */
    private void showToast(String msg) {
        MainUtils.dismissLoadingDialog();
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Carousel taps open the viewer on the basic-info list at the tapped image.
     */
    @Override
    public void onItemClick(int position, String url) {
        dealPic2Look( 0,position);
    }

    /**
     * Taps reported by the section adapters only show the same toast as welfare_more.
     */
    @Override
    public void onContacctItemClick(String url, int position) {
        Toast.makeText(this, "请在PC端上查看", Toast.LENGTH_SHORT).show();
    }

    private void getDetailDataPart5(String empId, String rlzyId) {}
}
