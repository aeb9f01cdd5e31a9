/*
 * Shows up to four three-column photo grids for work, education, interest and family, built from
 * JSON arrays passed in the launch bundle. dealData reads only the first object of each array and
 * makes that section visible only when its imgCtlNum is positive, handing its imgUrlList to a
 * MorePhotoAdapter tagged 1 to 4. Tapping a photo returns result code 1001 with the section tag
 * and position, then finishes. The back button and the system back key both navigate to
 * ContactDetail2VC instead.
 */
package com.symetor.ecpmobile.ecp.vc.business.contact;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.adapter.MorePhotoAdapter;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobilecore.BaseActivity;
import com.symetor.ecpmobilecore.annotation.BundleType;
import com.symetor.ecpmobilecore.annotation.HABundle;
import com.symetor.ecpmobilecore.annotation.HAFindView;
import com.symetor.ecpmobilecore.annotation.HALayout;
import com.symetor.ecpmobilecore.annotation.HASetListener;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.IntentHelper;

/**
 * 更多图集界面
 */
@HALayout(layout = R.layout.activity_photo_more_vc)
public class PhotoMoreVC extends BaseActivity implements View.OnClickListener, MorePhotoAdapter.OnPhotoClickListener {

    @HAFindView(Id = R.id.tv_edu_total)
    private TextView tvEdu;
    @HAFindView(Id = R.id.tv_work_total)
    private TextView tvWork;
    @HAFindView(Id = R.id.tv_family_total)
    private TextView tvFamily;
    @HAFindView(Id = R.id.tv_interest_total)
    private TextView tvInterest;

    @HAFindView(Id = R.id.rc_edu)
    private android.support.v7.widget.RecyclerView rcEdu;
    @HAFindView(Id = R.id.rc_work)
    private android.support.v7.widget.RecyclerView rcWork;
    @HAFindView(Id = R.id.rc_family)
    private android.support.v7.widget.RecyclerView rcFamily;
    @HAFindView(Id = R.id.rc_interest)
    private android.support.v7.widget.RecyclerView rcInterest;

    /**
     * Each manager is shared by one RecyclerView and its adapter: 1 for work, 2 for education, 3
     * for interest, 4 for family. They must be created before dealData, which passes them to the
     * adapter constructors.
     */
    private GridLayoutManager   layoutManager1;
    private GridLayoutManager   layoutManager2;
    private GridLayoutManager   layoutManager3;
    private GridLayoutManager   layoutManager4;
    @HASetListener(Id = R.id.tv_back)
    private View tv_back;
    /**
     * These arrays start empty so a missing bundle key leaves them usable, and dealData still
     * checks them for null. Only element 0 of each array is read.
     */
    @HABundle(name="picdata_workExp",type = BundleType.JSONARRAY)
    private JSONArray pic_data_workExp = new JSONArray();
    @HABundle(name="picdata_education",type = BundleType.JSONARRAY)
    private JSONArray pic_data_education = new JSONArray();
    @HABundle(name="picdata_specialInterest",type = BundleType.JSONARRAY)
    private JSONArray pic_data_specialInterest = new JSONArray();
    @HABundle(name="picdata_family",type = BundleType.JSONARRAY)
    private JSONArray pic_data_family = new JSONArray();

    @HAFindView(Id = R.id.ll_edu)
    private View ll_edu;
    @HAFindView(Id = R.id.ll_work)
    private View ll_work;
    @HAFindView(Id = R.id.ll_family)
    private View ll_family;
    @HAFindView(Id = R.id.ll_interest)
    private View ll_interest;

    private MorePhotoAdapter workAdapter;
    private MorePhotoAdapter eduAdapter;
    private MorePhotoAdapter interestAdapter;
    private MorePhotoAdapter familyAdapter;

    @Override
    protected void init() {
        CommonUtil.screenShot(this);
        CommHelper.setWindowStatusBarColor(this,getResources().getColor(R.color.headerColor));
        // A span count of 3 lays photos out three per row. For example, 7 photos fill three rows,
        // the last holding one.
        layoutManager1 = new GridLayoutManager(this, 3);
        layoutManager2 =  new GridLayoutManager(this, 3);
        layoutManager3 =  new GridLayoutManager(this, 3);
        layoutManager4 =  new GridLayoutManager(this, 3);
        rcWork.setLayoutManager(layoutManager1);
        rcEdu.setLayoutManager(layoutManager2);
        rcInterest.setLayoutManager(layoutManager3);
        rcFamily.setLayoutManager(layoutManager4);
        // This must come after the layout managers are set, because each adapter receives the same
        // manager its RecyclerView uses.
        dealData();
    }

    /**
     * 处理数据
     */
    private void dealData() {
        // optInt returns 0 when imgCtlNum is absent, so such a section is never made visible. The
        // label takes the server's count, not the length of imgUrlList. For example, imgCtlNum 12
        // produces "共12张".
        if(pic_data_workExp!=null&&pic_data_workExp.length()>0){
            JSONObject object = pic_data_workExp.optJSONObject(0);
            int imgCtlNum = object.optInt("imgCtlNum");
            if(imgCtlNum>0){
                ll_work.setVisibility(View.VISIBLE);
                tvWork.setText("共"+imgCtlNum+"张");
                // The third argument is the section tag that comes back as "type" in onPhotoClick:
                // work 1, education 2, interest 3, family 4.
                workAdapter = new MorePhotoAdapter(this,object.optJSONArray("imgUrlList"),1,layoutManager1);
                rcWork.setAdapter(workAdapter);
                workAdapter.setOnPhotoClickListener(this);
            }
        }

        if(pic_data_education!=null&&pic_data_education.length()>0){
            JSONObject object = pic_data_education.optJSONObject(0);
            int imgCtlNum = object.optInt("imgCtlNum");
            if(imgCtlNum>0){
                ll_edu.setVisibility(View.VISIBLE);
                tvEdu.setText("共"+imgCtlNum+"张");
                eduAdapter = new MorePhotoAdapter(this,object.optJSONArray("imgUrlList"), 2,layoutManager2);
                eduAdapter.setOnPhotoClickListener(this);
                rcEdu.setAdapter(eduAdapter);
            }
        }

        if(pic_data_specialInterest!=null&&pic_data_specialInterest.length()>0){
            JSONObject object = pic_data_specialInterest.optJSONObject(0);
            int imgCtlNum = object.optInt("imgCtlNum");
            if(imgCtlNum>0){
                ll_interest.setVisibility(View.VISIBLE);
                tvInterest.setText("共"+imgCtlNum+"张");
                interestAdapter = new MorePhotoAdapter(this,object.optJSONArray("imgUrlList"),3,layoutManager3);
                interestAdapter.setOnPhotoClickListener(this);
                rcInterest.setAdapter(interestAdapter);
            }
        }

        if(pic_data_family!=null&&pic_data_family.length()>0){
            JSONObject object = pic_data_family.optJSONObject(0);
            int imgCtlNum = object.optInt("imgCtlNum");
            if(imgCtlNum>0){
                ll_family.setVisibility(View.VISIBLE);
                tvFamily.setText("共"+imgCtlNum+"张");
                familyAdapter = new MorePhotoAdapter(this,object.optJSONArray("imgUrlList"),4,layoutManager4);
                familyAdapter.setOnPhotoClickListener(this);
                rcFamily.setAdapter(familyAdapter);
            }
        }
    }

    /**
     * Only tv_back is registered through HASetListener, so that is the only id handled here.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            IntentHelper.backIntent2Activity(this,"ContactDetail2VC", null);
        }
    }

    /**
     * super is not called, so the activity is not simply finished. Like the back button, it
     * returns to ContactDetail2VC with no extras.
     */
    @Override
    public void onBackPressed() {
        IntentHelper.backIntent2Activity(this,"ContactDetail2VC", null);
    }

    /**
     * The caller receives code 1001 with "type" set to the section tag and "index" set to the
     * position the adapter reports. For example, a tap in the family grid sends type 4.
     */
    @Override
    public void onPhotoClick(int type, int position) {
        Intent intent = new Intent();
        intent.putExtra("type",type);
        intent.putExtra("index",position);
        setResult(1001,intent);
        finish();
    }
}
