/*
 * Shows one employee's contact card. init starts an HTask that queries the server by rlzyId, and a
 * follow-up task on the main thread hides the loading dialog and then either fills the views
 * through dealData or shows a dialog that closes the screen. dealData keeps the parsed BUS_DATA
 * object in contactData, and the click handlers later read it for the favourite toggle, the detail
 * navigation and the empId lookups. The local contact store is both refreshed and queried here,
 * and it decides the toggle label. Each dial button asks for confirmation before a call intent is
 * started.
 */
package com.symetor.ecpmobile.ecp.vc.business.contact;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.CCBNet;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobile.ecp.utils.ContactDBUtil;
import com.symetor.ecpmobile.ecp.utils.DialogUtil;
import com.symetor.ecpmobile.ecp.utils.GData;
import com.symetor.ecpmobile.ecp.vc.main.util.MainUtils;
import com.symetor.ecpmobilecore.BaseActivity;
import com.symetor.ecpmobilecore.annotation.HABundle;
import com.symetor.ecpmobilecore.annotation.HAFindView;
import com.symetor.ecpmobilecore.annotation.HALayout;
import com.symetor.ecpmobilecore.annotation.HASetListener;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.log.DefalutLogger;
import com.symetor.ecpmobilecore.thread.HTask;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.IntentHelper;
import com.symetor.ecpmobilecore.views.AsyncImageView;

/**
 * 联系人详情
 */
@HALayout(layout = R.layout.activity_contactinfo)
public class ContactInfoVC extends BaseActivity implements View.OnClickListener {
    /**
     * Fields marked HASetListener have their clicks routed to onClick, while HAFindView fields are
     * only bound to their views.
     */
    @HASetListener(Id = R.id.back)
    private View back;
    @HAFindView(Id = R.id.ll_layout)
    private LinearLayout layout;
    @HASetListener(Id = R.id.contact_info_pic)
    private AsyncImageView pic;
    @HASetListener(Id = R.id.contact_info_add)
    private TextView add;
    @HAFindView(Id = R.id.contact_info_name)
    private TextView name;
    @HAFindView(Id = R.id.contact_info_duty)
    private TextView duty;
    @HAFindView(Id = R.id.contact_info_empId)
    private TextView empId;
    @HAFindView(Id = R.id.contact_info_address)
    private TextView address;
    @HAFindView(Id = R.id.contact_info_phone_1)
    private TextView phone;
    @HASetListener(Id = R.id.contact_info_phone_2)
    private View callPhone;
    @HAFindView(Id = R.id.contact_info_mobile_1)
    private TextView mobile;
    @HASetListener(Id = R.id.contact_info_mobile_2)
    private View callMobile;
    @HAFindView(Id = R.id.contact_info_mail)
    private TextView mail;
    @HASetListener(Id = R.id.contact_info_detail)
    private View detailClickView;

    /**
     * Injected from the launching bundle key "rlzyId", then used in the server query and forwarded
     * to both detail screens.
     */
    @HABundle(name = "rlzyId")
    private String rlzyId = "";

    /**
     * Set only after BUS_DATA parses, so addContact returns early while it is still null.
     */
    private JSONObject contactData = null;


    @Override
    public void handleMessage(Message msg, boolean anim) {
        super.handleMessage(msg, anim);
        // For message 1076, msg.obj is cast to Float and used as the window alpha, so a sender
        // must put a Float there or the cast throws.
        if (msg.what == 1076) {
            lightChange((Float) msg.obj);
        }
    }

    @Override
    protected void init() {
        CommonUtil.screenShot(this);
        CommHelper.setWindowStatusBarColor(this, getResources().getColor(R.color.headerColor));
        getData();
    }

    private void getData() {
        // The dialog opened here is closed in the follow-up task on both the failure path and the
        // success path.
        MainUtils.showLoadingDialog(this, null);
        new HTask() {
            @Override
            public Object doTask(Object object) {
                // The value this returns arrives as object in the follow-up task, where null means
                // the query gave nothing back.
                return CCBNet.getA0862A005(GData.getUserId(), GData.getOrgCode(), rlzyId);
            }
        }.addTaskAfter(new HTask() {
            // setMainThread(true) runs this step on the UI thread, which the view updates and
            // dialogs below require.
            @Override
            public Object doTask(Object object) {
                MainUtils.dismissLoadingDialog();
                if (object == null) {
                    // dealNoData's button finishes the activity, so a failed query never leaves an
                    // empty card on screen.
                    dealNoData("查询数据失败，请稍候重试");
                    return null;
                }
                dealData((JSONObject) object);
                return null;
            }
        }.setMainThread(true)).exe();

    }

    private void dealData(JSONObject jsonObject){
        // Only a response that passes is12zero is rendered; any other response shows its BK_DESC
        // text in the closing dialog.
        if(MainUtils.is12zero(jsonObject)){
            String jsonobject = jsonObject.optString("BUS_DATA");
            // BUS_DATA holds a JSON string nested inside the response, so it is parsed a second
            // time, and a parse error takes the same closing path as a network failure.
            try {
                contactData = new JSONObject(jsonobject);
            } catch (Exception e) {
                dealNoData("查询数据失败，请稍候重试");
                return;
            }

            // R.drawable.femal is passed as the default image, next to the URL that getRLZYUrl
            // builds from photoUrl.
            pic.setImageUrl(MainUtils.getRLZYUrl(contactData.optString("photoUrl")), R.drawable.femal);
            name.setText(contactData.optString("empName"));
            duty.setText(""+contactData.optString("postNm"));
            empId.setText("员工编号:"+contactData.optString("empId"));
            address.setText(contactData.optString("workUnit"));
            // Both number rows show the "tel" field, and the two checks below hide each dial
            // button when that field is empty, so neither button can dial an empty number.
            phone.setText(contactData.optString("tel"));
            mobile.setText(contactData.optString("tel"));
            if(TextUtils.isEmpty(contactData.optString("tel"))){
                callMobile.setVisibility(View.GONE);
            }
            if(TextUtils.isEmpty(contactData.optString("tel"))) {
                callPhone.setVisibility(View.GONE);
            }
            mail.setText(contactData.optString("email"));
            // A detailFlag of "0" hides the detail entry, and onClick acts only on "1" and "2".
            if("0".equals(contactData.optString("detailFlag"))){
                detailClickView.setVisibility(View.GONE);
            }
            // Rewrites the stored copy of this contact with fresh server fields before hasContact
            // is checked. Unlike addContact, it does not pass "id".
            ContactDBUtil.updateContact(GData.getUserId(),
                    contactData.optString("empId"),
                    contactData.optString("empName"),
                    contactData.optString("photoUrl"),
                    contactData.optString("sex"),
                    contactData.optString("orgCd"),
                    contactData.optString("postNm"));
            boolean hasContact = ContactDBUtil.hasContact(GData.getUserId(),
                    contactData.optString("empId"));
            // The label mirrors the store: stored contacts get the remove text, all others the add
            // text.
            if (hasContact) {
                add.setText("移出常用联系人");
            }else {
                add.setText("加入常用联系人");
            }
        }else {
            dealNoData(jsonObject.optString("BK_DESC"));
        }

    }

    private void dealNoData(String message){
        // A single confirm button that finishes the activity, so every failure message ends this
        // screen.
        DialogUtil.getInstance(this).showConfirmDialog(this,
                "提示", message, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:{
                finish();
                break;
            }
            case R.id.contact_info_add:{
                String text = ((TextView) v).getText().toString();
                // Whether to add or remove is decided by the store, not by the label text, so the
                // store wins if the two ever disagree.
                boolean hasContact = ContactDBUtil.hasContact(GData.getUserId(), contactData.optString("empId"));
                if (!hasContact) {
                    addContact();
                }else {
                    deleteContact();
                }
                break;
            }
            case R.id.contact_info_detail:{
               // Flag "1" opens ContactDetail2VC behind an isFastClick guard. Flag "2" opens
               // ContactDetailInfoVC and also passes photoUrl. Both forward rlzyId, empId, empName
               // and detailFlag.
               if("1".equals(contactData.optString("detailFlag"))){
                   if (MainUtils.isFastClick()) return;
                   Bundle bundle = new Bundle();
                   bundle.putString("rlzyId",rlzyId);
                   bundle.putString("empId",contactData.optString("empId"));
                   bundle.putString("empName",contactData.optString("empName"));
                   bundle.putString("detailFlag",contactData.optString("detailFlag"));
                   IntentHelper.startIntent2Activity(this,"ContactDetail2VC",bundle);
                   return;
               }else if("2".equals(contactData.optString("detailFlag"))){
                   Bundle bundle = new Bundle();
                   bundle.putString("rlzyId",rlzyId);
                   bundle.putString("empId",contactData.optString("empId"));
                   bundle.putString("empName",contactData.optString("empName"));
                   bundle.putString("detailFlag",contactData.optString("detailFlag"));
                   bundle.putString("photoUrl",contactData.optString("photoUrl"));
                   IntentHelper.startIntent2Activity(this,"ContactDetailInfoVC",bundle);
                   return;
               }
                break;
            }
            case R.id.contact_info_mobile_2:{
                // Dials whatever the row currently shows, which is the "tel" value set in
                // dealData.
                callPhone(mobile.getText().toString());
                break;
            }
            case R.id.contact_info_phone_2:{
                callPhone(phone.getText().toString());
                break;
            }
        }

    }

    private void addContact() {
        if (contactData == null) {
            return;
        }
        // Stores the full record, including the server "id" field that updateContact does not
        // take.
        boolean insertOrUpdate = ContactDBUtil.insertOrUpdateContact(
                GData.getUserId(),
                contactData.optString("empId"),
                contactData.optString("id"),
                contactData.optString("empName"),
                contactData.optString("photoUrl"),
                contactData.optString("sex"),
                contactData.optString("orgCd"),
                contactData.optString("postNm"));
        if (insertOrUpdate) {
            Toast.makeText(this, "加入常用联系人成功", Toast.LENGTH_SHORT).show();
            // Switching the label means the next tap takes the removal branch, matching the store.
            add.setText("移出常用联系人");
        }else {
            Toast.makeText(this, "添加常用联系人失败", Toast.LENGTH_SHORT).show();
        }

    }

    private void deleteContact() {
        // The label and toast update right after this call, whatever it does.
        ContactDBUtil.delteContact(GData.getUserId(), contactData.optString("empId"));
        add.setText("加入常用联系人");
        Toast.makeText(this, "移出常用联系人成功", Toast.LENGTH_SHORT).show();
    }

    private void callPhone(final String phone){
        // Only BUTTON_POSITIVE dials, and any other button just closes the dialog.
        DialogUtil.getInstance(this).showConfirmOrCancel(this, "您正在拨号:" + phone, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if(i== DialogInterface.BUTTON_POSITIVE){
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    Uri data = Uri.parse("tel:" + phone);
                    intent.setData(data);
                    // ACTION_CALL needs the CALL_PHONE permission, so without it the method
                    // returns with no call and no message.
                    if (ActivityCompat.checkSelfPermission(ContactInfoVC.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                        return;
                    }
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Sets the window's alpha attribute, where 1.0 is fully opaque and a value such as 0.5 makes
     * the whole window half transparent, and logs each value applied.
     */
    public void lightChange(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        DefalutLogger.getInstance().OnInfo("alpha--" + bgAlpha);
        getWindow().setAttributes(lp);
    }


}
