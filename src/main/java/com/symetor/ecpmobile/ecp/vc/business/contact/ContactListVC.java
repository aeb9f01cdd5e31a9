/*
 * Browses an organisation tree of contacts for one directory type. Each level lists employees
 * (flag 1) followed by sub-organisations (flag 0). Tapping an organisation loads its children, and
 * tapping an employee opens a contact screen with that row's id as rlzyId. Each level's rows are
 * cached by org code in contactCache, so revisiting a level skips the server. guideDatas is a
 * breadcrumb row that starts with a root entry; entering a level appends to it, and tapping a
 * crumb or pressing back trims it. The adapters are built on contactDatas and guideDatas held
 * here, so each change to those lists is followed by notifyDataSetChanged.
 */
package com.symetor.ecpmobile.ecp.vc.business.contact;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.adapter.ContactAdapter;
import com.symetor.ecpmobile.ecp.adapter.ContactData;
import com.symetor.ecpmobile.ecp.adapter.GuideAdapter;
import com.symetor.ecpmobile.ecp.adapter.GuideData;
import com.symetor.ecpmobile.ecp.utils.CCBNet;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobile.ecp.utils.DialogUtil;
import com.symetor.ecpmobile.ecp.utils.GData;
import com.symetor.ecpmobile.ecp.utils.MyInfoUtil;
import com.symetor.ecpmobile.ecp.vc.main.home.SearchVC;
import com.symetor.ecpmobile.ecp.vc.main.util.MainUtils;
import com.symetor.ecpmobilecore.BaseActivity;
import com.symetor.ecpmobilecore.annotation.HABundle;
import com.symetor.ecpmobilecore.annotation.HAFindView;
import com.symetor.ecpmobilecore.annotation.HALayout;
import com.symetor.ecpmobilecore.annotation.HASetListener;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.thread.HTask;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.IntentHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 内部联系人
 */
@HALayout(layout = R.layout.activity_contactlist)
public class ContactListVC extends BaseActivity implements View.OnClickListener{
    /**
     * Injected from the bundle key "type". It is sent with every query and picks the title through
     * getTitle, which maps unknown values to the same title as "01".
     */
    @HABundle(name = "type")
    private String type = "01";
    @HASetListener(Id = R.id.search_bar)
    private View searchView;
    @HASetListener(Id = R.id.back)
    private View back;
    @HAFindView(Id = R.id.rc_contact_list)
    private RecyclerView rcContactList;
    @HAFindView(Id = R.id.layout)
    private LinearLayout layout;
    @HAFindView(Id = R.id.container)
    private RelativeLayout container;
    @HAFindView(Id = R.id.rc_guide)
    private RecyclerView rcGuide;
    @HAFindView(Id = R.id.title)
    private TextView title;

    private ContactAdapter contactAdapter;
    private List<ContactData> contactDatas;
    private GuideAdapter guideAdapter;
    private List<GuideData> guideDatas;
    /**
     * Keys are org codes, with "" for the top level; each value is a separate copy of the rows
     * shown for that code.
     */
    private Map<String,List<ContactData>> contactCache;


    @Override
    protected void init() {
        CommonUtil.screenShot(this);
        CommHelper.setWindowStatusBarColor(this, getResources().getColor(R.color.headerColor));
        title.setText(getTitle(type));
        setRecyclerViewData();
        // Draws a watermark made from the user's name and id behind the contact list.
        MyInfoUtil.setWaterMarkTextBg(rcContactList, this, GData.getUserName(), GData.getUserId());

    }

    private void setRecyclerViewData(){
        // The lists are created before the adapters that are given them, and the adapters must see
        // the same instances that later code mutates.
        contactDatas = new ArrayList<>();
        guideDatas = new ArrayList<>();
        contactCache = new HashMap<String, List<ContactData>>();

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcGuide.setLayoutManager(manager);
        guideAdapter = new GuideAdapter(this,guideDatas);
        guideAdapter.setListener(new GuideAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Reloads the tapped crumb's level, then drops every crumb after it. For example,
                // crumbs [root, A, B] with A tapped (index 1) shrink to [root, A].
                GuideData data = guideDatas.get(position);
                getData(data.getSelectOrg(),data.getName());
                int index = guideDatas.indexOf(data);
                while (guideDatas.size() > index + 1){
                    guideDatas.remove(guideDatas.size() - 1);
                }
                guideAdapter.notifyDataSetChanged();
            }
        });
        rcGuide.setAdapter(guideAdapter);


        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        rcContactList.setLayoutManager(manager1);
        contactAdapter = new ContactAdapter(contactDatas,this);
        contactAdapter.setListener(new ContactAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                ContactData contactData = contactDatas.get(position);
                // Flag 0 rows are organisations and drill down one level; flag 1 rows are
                // employees and open a contact screen.
                if (contactData.getFlag() == 0) {
                    getData(contactData.getOrgCd(), contactData.getOrgName());
                } else if (contactData.getFlag() == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("rlzyId",contactData.getId());
                    // The row's getId value travels as rlzyId to the screen registered under this
                    // name.
                    IntentHelper.startIntent2Activity(ContactListVC.this,"ccbmobileecpapp_contactInfo",bundle);
                }
            }
        });
        rcContactList.setAdapter(contactAdapter);

        // The root crumb has an empty org code. getData("","") then loads the top level, and
        // because the code is empty no second crumb is added.
        guideDatas.add(new GuideData(0,"",getTitle(type)));
        guideAdapter.notifyDataSetChanged();
        rcGuide.setVisibility(View.VISIBLE);
        getData("","");
    }

    private void getData(final String selectOrg,final String selectOrgName){
        // Cache hit: the shown rows are replaced by the cached copy, and a crumb is appended only
        // for a non-root org that guideDatas.contains does not already report.
        if (contactCache.containsKey(selectOrg)) {
            List<ContactData> datas = contactCache.get(selectOrg);
            contactDatas.clear();
            contactDatas.addAll(datas);
            contactAdapter.notifyDataSetChanged();

            if (!TextUtils.isEmpty(selectOrg)) {
                GuideData data = new GuideData(0, selectOrg, selectOrgName);
                if (!guideDatas.contains(data)) {
                    guideDatas.add(data);
                    guideAdapter.notifyDataSetChanged();
                    rcGuide.setVisibility(View.VISIBLE);
                }

            }
        }else {
            // Cache miss: the query carries user id, type, the selected org and the user's own org
            // code, and the follow-up runs on the main thread.
            MainUtils.showLoadingDialog(this, null);
            new HTask() {
                @Override
                public Object doTask(Object o) {
                    return CCBNet.getA0862A008(GData.getUserId(), type, selectOrg, GData.getOrgCode());
                }
            }.addTaskAfter(new HTask() {
                @Override
                public Object doTask(Object o) {
                    // A null result opens a dialog that finishes the activity, and the loading
                    // dialog is dismissed on this path and on the normal path.
                    if (o == null) {
                        dealNoData();
                        MainUtils.dismissLoadingDialog();
                        return null;
                    }
                    // Parse or cast errors inside dealData are caught and reported with a toast
                    // instead of reaching the task runner.
                    try{
                        dealData((JSONObject) o,selectOrg,selectOrgName);
                    }catch (Exception e){
                        e.printStackTrace();
                        Toast.makeText(ContactListVC.this,"获取人员信息失败",Toast.LENGTH_LONG).show();
                    }
                    MainUtils.dismissLoadingDialog();
                    return null;
                }
            }.setMainThread(true)).exe();
        }
    }

    private void dealData(JSONObject jsonObject,String selectOrg,String selectOrgName){
        Log.i("TAG", "dealData: "+jsonObject.toString());
        // Only a response that passes is12zero changes the list, the cache or the crumbs.
        if(MainUtils.is12zero(jsonObject)){
            String busData = jsonObject.optString("BUS_DATA");
            JSONObject object = new JSONObject(busData);
            JSONArray org = object.optJSONArray("orgList");
            JSONArray emp = object.optJSONArray("empList");
            // Rows are rebuilt with employees first and organisations after, so 2 employees and 3
            // orgs give 5 rows, the first two with flag 1.
            contactDatas.clear();
            if(emp!=null&&emp.length()>0){
                for(int i=0;i<emp.length();i++){
                    JSONObject jsonObject1 = emp.getJSONObject(i);
                    ContactData data = new ContactData(1,
                            jsonObject1.optString("empID"),
                            jsonObject1.optString("empName"),
                            jsonObject1.optString("id"),
                            jsonObject1.optString("orgCd"),
                            jsonObject1.optString("orgName"),
                            jsonObject1.optString("photoUrl",""),
                            jsonObject1.optString("postNm"),
                            jsonObject1.optString("sex"));
                    contactDatas.add(data);
                }
            }
            if(org!=null&&org.length()>0){
                for(int i=0;i<org.length();i++){
                    JSONObject jsonObject1 = org.getJSONObject(i);
                    // Organisation rows carry the current type. A missing orgEmpNum becomes 0
                    // through optInt, and a missing viewFlag becomes "0".
                    ContactData data = new ContactData(0,type, jsonObject1.optString("orgName"),jsonObject1.optInt("orgEmpNum"),jsonObject1.optString("orgCd"),jsonObject1.optString("viewFlag","0"));
                    contactDatas.add(data);
                }
            }
            // A copy is cached, so the next contactDatas.clear() cannot empty this cache entry.
            List<ContactData> cacheData = new ArrayList<>();
            cacheData.addAll(contactDatas);
            contactCache.put(selectOrg,cacheData);
            contactAdapter.notifyDataSetChanged();

            // Non-root loads always append a crumb here, while the cache-hit path first checks for
            // duplicates.
            if (!TextUtils.isEmpty(selectOrg)) {
                GuideData data = new GuideData(0, selectOrg, selectOrgName);
                guideDatas.add(data);
                guideAdapter.notifyDataSetChanged();
                rcGuide.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Maps the directory type code to the page title and the root crumb name; unknown codes fall
     * back to the "01" title.
     */
    private String getTitle(String type){
        if("01".equals(type)){
            return "全行人员";
        }else if("02".equals(type)){
            return "所在单位";
        }else if("03".equals(type)){
            return "所在部门";
        }else if("04".equals(type)){
            return "分组";
        }
        return "全行人员";

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:{
                // With more than the root crumb, the last crumb is dropped and the new last level
                // is reloaded, so [root, A, B] becomes [root, A] with A shown again. With only the
                // root left, the screen finishes.
                if(guideDatas.size()>1){
                    guideDatas.remove(guideDatas.size()-1);
                    GuideData guideData = guideDatas.get(guideDatas.size() - 1);
                    getData(guideData.getSelectOrg(),guideData.getName());
                    if(guideDatas.size()<1){
                        rcGuide.setVisibility(View.GONE);
                    }else {
                        rcGuide.setVisibility(View.VISIBLE);
                    }
                    guideAdapter.notifyDataSetChanged();
                }else {
                    finish();
                }
                break;
            }
            case R.id.search_bar:{
                Bundle bundle = new Bundle();
                // Opens SearchVC with "content" set to 0 in its extras.
                bundle.putInt("content",0);
                Intent intent = new Intent(this,SearchVC.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
        }
    }


    private void dealNoData(){
        // The single confirm button finishes the activity, so a failed query closes this screen.
        DialogUtil.getInstance(this).showConfirmDialog(this, "提示", "查询信息失败", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
    }
}
