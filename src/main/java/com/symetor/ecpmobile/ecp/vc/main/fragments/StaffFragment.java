/*
 * Shows the user's frequent contacts as letter-grouped expandable lists, backed by the local
 * contact database. A header offers shortcuts to contact lists and search. init builds the header,
 * an empty adapter and the contact-list button. Each onResume reloads the data through dealData,
 * which rebuilds the groups with MainUtils.dealStaffData, expands them all and feeds their letters
 * to the sidebar. Deleting a contact removes it from the database and reloads. The empty
 * handleMessage override turns off MainBaseFragment's message handling for this fragment.
 */
package com.symetor.ecpmobile.ecp.vc.main.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.adapter.StaffListAdapter;
import com.symetor.ecpmobile.ecp.utils.CCBNet;
import com.symetor.ecpmobile.ecp.utils.ContactDBUtil;
import com.symetor.ecpmobile.ecp.utils.GData;
import com.symetor.ecpmobile.ecp.utils.MyInfoUtil;
import com.symetor.ecpmobile.ecp.vc.main.home.SearchVC;
import com.symetor.ecpmobile.ecp.vc.main.util.MainUtils;
import com.symetor.ecpmobile.ecp.views.CCBSidebar;
import com.symetor.ecpmobilecore.annotation.HFFindView;
import com.symetor.ecpmobilecore.annotation.HFLayout;
import com.symetor.ecpmobilecore.annotation.HFSetListener;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.IntentHelper;

import java.util.ArrayList;
import java.util.List;

import wy.com.ecpcontact.ui.cstlist.CstListActivity;

@HFLayout(layout = R.layout.fragment_staff)
public class StaffFragment extends MainBaseFragment implements
        View.OnClickListener, ExpandableListView.OnGroupClickListener,
        AdapterView.OnItemClickListener,
        ExpandableListView.OnChildClickListener, StaffListAdapter.OnStaffDelectClickListener {

    @HFFindView(Id = R.id.list)
    private ExpandableListView listView;

    @HFFindView(Id = R.id.sidebar)
    private CCBSidebar sidebar;

    /**
     * Its clicks arrive in onClick under the tv_contact_list case.
     */
    @HFSetListener(Id = R.id.tv_contact_list)
    private View tvContactList;

    /**
     * Set by showContactButton and later sent as "primPid" when CstListActivity is opened; it is
     * null until init has run.
     */
    private String positionId;

    /**
     * Created in initHeader; dealData and the click handlers use it, so initHeader must run before
     * any of them.
     */
    private StaffListAdapter adapter;

    @Override
    public void init() {
        initHeader();
        updateUI();
    }

    /**
     * 初始化头部
     */
    private void initHeader() {
        View header = LayoutInflater.from(mActivity).inflate(R.layout.staff_header, null);

        MyInfoUtil.setWaterMarkTextBg(header,getContext(),GData.getUserName(), GData.getUserId());
        // The same user-name and user-id watermark is applied to both the header and the list.
        MyInfoUtil.setWaterMarkTextBg(listView,getContext(),GData.getUserName(), GData.getUserId());

        header.findViewById(R.id.staff_header_0).setOnClickListener(this);
        header.findViewById(R.id.staff_header_1).setOnClickListener(this);
        header.findViewById(R.id.staff_header_2).setOnClickListener(this);
        header.findViewById(R.id.staff_header_3).setOnClickListener(this);
        header.findViewById(R.id.staff_search).setOnClickListener(this);
        listView.addHeaderView(header);

        listView.setOnGroupClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnChildClickListener(this);
        // The adapter starts empty; real groups arrive only when dealData runs.
        listView.setAdapter(adapter = new StaffListAdapter(mActivity, new JSONArray(), listView));
        adapter.setOnStaffDelectClickListener(this);

        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }

        showContactButton();
    }

    public void showContactButton() {
        positionId = GData.getPositionId();
        // The button is visible only for positions that MainUtils.contactPositionCheck accepts;
        // otherwise it is GONE and takes no space.
        if (MainUtils.contactPositionCheck(positionId)) {
            tvContactList.setVisibility(View.VISIBLE);
        } else {
            tvContactList.setVisibility(View.GONE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        dealData();
    }

    /**
     * 处理数据
     */
    private void dealData() {
        JSONArray data = ContactDBUtil.queryContact(GData.getUserId());
        // A null query result becomes an empty array, so the adapter empties and the sidebar gets
        // no letters.
        if (data == null) data = new JSONArray();
        data = MainUtils.dealStaffData(data);

        adapter.setData(data);
        adapter.notifyDataSetChanged();

        List<String> letter = new ArrayList<>();
        // Group index i is assumed to match data index i, and each group object carries a
        // "letter"; for example, groups for A and B give the sidebar ["A", "B"].
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
            letter.add(data.optJSONObject(i).optString("letter"));
        }
        sidebar.setLetter((String[]) letter.toArray(new String[0]), listView);
    }


    public void updateUI() {
    }

    /**
     * The empty body replaces MainBaseFragment.handleMessage, so no message opens RN or pops views
     * here.
     */
    @Override
    public void handleMessage(Message msg, boolean inSubThread) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The four header entries map to the type codes "01" to "04" sent to the contact-list
            // page.
            case R.id.staff_header_0:
                gotoContactList("01");
                break;
            case R.id.staff_header_1:
                gotoContactList("02");
                break;
            case R.id.staff_header_2:
                gotoContactList("03");
                break;
            case R.id.staff_header_3:
                gotoContactList("04");
                break;
            case R.id.staff_search:
                // Search opens SearchVC with type "01" and content 0.
                Bundle bundle = new Bundle();
                bundle.putString("type", "01");
                bundle.putInt("content", 0);
                Intent mIntent = new Intent(getActivity(), SearchVC.class);
                mIntent.putExtras(bundle);
                startActivity(mIntent);
                break;
            case R.id.tv_contact_list:
                // Opens the external contact list with the user id, the org code, the cached
                // position id and the ECP JSON URL.
                Intent intent = new Intent(mActivity, CstListActivity.class);
                intent.putExtra("empid", GData.getUserId());
                intent.putExtra("orgCode", GData.getOrgCode());
                intent.putExtra("primPid", positionId);
                intent.putExtra("url", CCBNet.getEcpJsonURL());
                startActivity(intent);
                break;
        }
    }


    /**
     * 跳转到特定通讯录列表页
     */
    private void gotoContactList(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        IntentHelper.startIntent2Activity(mActivity, "ccbmobileecpapp_contactList", bundle);
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true marks group clicks as handled, so the list does not collapse or expand
        // groups on tap; they stay expanded.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        JSONObject child = (JSONObject) adapter.getChild(groupPosition, childPosition);
        // A missing child returns false without launching anything.
        if (child == null) return false;
        Bundle bundle = new Bundle();
        bundle.putString("rlzyId", child.optString("rlzyId"));
        IntentHelper.startIntent2Activity(mActivity, "ccbmobileecpapp_contactInfo", bundle);
        return false;
    }

    @Override
    public void onStaffDelectClick(int groupPosition, int childPosition) {
        // Removes the child from the in-memory group and deletes it from the database by "empId".
        // dealData then reloads everything from the database. If childPosition is out of range,
        // nothing is removed, but the toast still appears.
        JSONObject group = adapter.getData().optJSONObject(groupPosition);
        JSONArray data = group.optJSONArray("data");
        if (childPosition < data.length()) {
            JSONObject remove = (JSONObject) data.remove(childPosition);

            // 数据库移除
            ContactDBUtil.delteContact(GData.getUserId(), remove.optString("empId"));

            // A group left with no contacts is dropped so the adapter data stays consistent until
            // dealData replaces it.
            if (data.length() == 0)
                adapter.getData().remove(groupPosition);
            dealData();
        }
        Toast.makeText(mActivity, "移出常用联系人成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStaffItemClick(int groupPosition, int childPosition) {
        // Same action as onChildClick: opens contact details by "rlzyId", ignoring a null child.
        JSONObject child = (JSONObject) adapter.getChild(groupPosition, childPosition);
        if (child == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("rlzyId", child.optString("rlzyId"));
        IntentHelper.startIntent2Activity(mActivity, "ccbmobileecpapp_contactInfo", bundle);
    }
}
