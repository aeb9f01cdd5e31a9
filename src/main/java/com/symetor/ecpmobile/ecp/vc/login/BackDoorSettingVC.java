/*
 * Lets the user edit connection settings at runtime: whether traffic goes through the gateway held
 * by the AnyOfficeUtil singleton, that gateway's IP and port, and the service base URL. init
 * copies the current values from AnyOfficeUtil and GData into the form. onCheckedChanged then
 * shows or hides the two gateway rows as the checkbox flips. Nothing is saved while editing;
 * doFinish, reached from both the back view and the system back key, writes the form back to
 * AnyOfficeUtil, GData and CCBNet and closes the screen.
 */
package com.symetor.ecpmobile.ecp.vc.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.AnyOfficeUtil;
import com.symetor.ecpmobile.ecp.utils.CCBNet;
import com.symetor.ecpmobile.ecp.utils.GData;
import com.symetor.ecpmobilecore.BaseActivity;
import com.symetor.ecpmobilecore.annotation.HAFindView;
import com.symetor.ecpmobilecore.annotation.HALayout;
import com.symetor.ecpmobilecore.annotation.HASetListener;
import com.symetor.ecpmobilecore.util.CommHelper;

/**
 * 后门设置界面
 */
@HALayout(layout = R.layout.activity_backdoorsetting)
public class BackDoorSettingVC extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    @HASetListener(Id = R.id.back)
    private View back;
    @HAFindView(Id = R.id.anyofficeFlag)
    private CheckBox anyofficeFlag;
    @HAFindView(Id = R.id.anyofficeIp)
    private EditText anyofficeIp;
    @HAFindView(Id = R.id.anyofficePort)
    private EditText anyofficePort;
    @HAFindView(Id = R.id.serviceUrl)
    private EditText serviceUrl;
    @HAFindView(Id = R.id.checkBindDevice)
    private CheckBox checkBindDevice;

    private String str_anyofficceIP = "";
    private String str_anyofficePort = "";
    private String str_checkBindDeviceFlag = "";


    @Override
    protected void init() {
        CommHelper.setWindowStatusBarColor(this, getResources().getColor(R.color.headerColor));

        str_anyofficceIP = AnyOfficeUtil.getInstance().getAnyofficeIp();
        // The port is kept as a number, so concatenating with "" turns it into field text, e.g.
        // 8443 becomes "8443".
        str_anyofficePort = AnyOfficeUtil.getInstance().getAnyofficePort() + "";

        anyofficeIp.setText(str_anyofficceIP);
        anyofficePort.setText(str_anyofficePort);

        // The stored flag has the opposite sense to the checkbox: jumping the gateway means it is
        // off, so the box is unchecked and the IP and port rows are hidden.
        if (AnyOfficeUtil.getInstance().isJumpAnyoffice()) {
            anyofficeFlag.setChecked(false);
            findViewById(R.id.anyoffice_1).setVisibility(View.GONE);
            findViewById(R.id.anyoffice_0).setVisibility(View.GONE);
        } else {
            anyofficeFlag.setChecked(true);
            findViewById(R.id.anyoffice_1).setVisibility(View.VISIBLE);
            findViewById(R.id.anyoffice_0).setVisibility(View.VISIBLE);
        }

        serviceUrl.setText(GData.getAPP_BASE_URL());

        this.checkBindDevice.setChecked("1".equals(str_checkBindDeviceFlag));

        // Registered only after the setChecked calls above, so filling in the saved state does not
        // fire onCheckedChanged.
        anyofficeFlag.setOnCheckedChangeListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            doFinish();
        }
    }

    private void doFinish() {

        // A checked box clears the jump flag and saves IP and port. An unchecked box only sets the
        // jump flag and leaves the stored IP and port as they were.
        if (anyofficeFlag.isChecked()) {
            AnyOfficeUtil.getInstance().setJump_anyoffice(false);
            AnyOfficeUtil.getInstance().setAnyofficeIp(anyofficeIp.getText().toString().trim());
            // An empty or non-numeric port makes parseInt throw before the setter runs, so the old
            // port stays while the new IP is already saved.
            try {
                AnyOfficeUtil.getInstance().setAnyofficePort(Integer.parseInt(anyofficePort.getText().toString().trim()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AnyOfficeUtil.getInstance().setJump_anyoffice(true);
        }

        // The same trimmed URL goes to both GData and CCBNet, so later reads and network calls use
        // one address.
        GData.setAPP_BASE_URL(serviceUrl.getText().toString().trim());
        CCBNet.setBaseURLNet(serviceUrl.getText().toString().trim());

        this.finish();
    }


    @Override
    public void onBackPressed() {
        // The back key saves like the back view instead of dropping the edits.
        doFinish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            findViewById(R.id.anyoffice_1).setVisibility(View.VISIBLE);
            findViewById(R.id.anyoffice_0).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.anyoffice_1).setVisibility(View.GONE);
            findViewById(R.id.anyoffice_0).setVisibility(View.GONE);
        }
    }
}
